/*
 * Collects the server endpoint addresses; every one after ROOT is a path appended to ROOT, so
 * changing ROOT moves all of them together.
 */
package com.obverix.raised.util.http;

public class HttpUrl {

    /**
     * 域名
     */
    public static final String ROOT = "https://demo1.backend.example";
    /**
     * Each endpoint is ROOT plus a path, folded into a compile-time constant.
     */
    public static final String REGISTER = ROOT + "/index.php/user/usernameRegister";
    public static final String LOGIN = ROOT + "/index.php/user/login";

    /**
     * 退出
     */
    public static final String LOGOUT = ROOT + "/api/v1/tokens/";
    /**
     * 疾病类别
     */
    public static final String ILLNESS_CATEGORY = ROOT + "/index.php/event/getEventClass";

    /**
     * 升级地址
     */
    public static final String UTIL_VERSION = ROOT + "/client/util/data/newversion";
    public static final String UTIL_UPLOAD_ERROR_REPORT = ROOT + "/client/util/data/upload_error_report";

}
