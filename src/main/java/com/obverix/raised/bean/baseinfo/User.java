/*
 * Holds one user account as text: sign-in and profile data, balance and counters, a third-party
 * login id, and an id, token, secret and url for each of two external platforms. Every getter
 * returns its field as stored and every setter replaces it, with no checks or conversion, so
 * numbers and times stay strings and unset fields stay null. Only toString hides some values;
 * every other path out of the object, the getters and Java serialization, gives them in full.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 用户对象
 *
 */
public class User implements Serializable {
    /**
     * Fixed so that User objects serialized earlier still deserialize after compatible changes;
     * changing the value makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3411593735963002242L;
    /**
     * Static, so callers can read the constant without an instance; as a static method it is not
     * treated as a bean property.
     */
    public static long getSerialVersionUID() {
                return serialVersionUID;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * String is immutable, so returning or storing the reference needs no copy and a
             * caller cannot change a User through a value it got back.
             */
            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            /**
             * Returns the password exactly as stored; the masking in toString does not apply here,
             * so printing this result shows the real value.
             */
            public String getUser_pwd() {
                return user_pwd;
            }

            /**
             * Stores whatever text is passed, with no hashing or check in this class, so
             * getUser_pwd reads back exactly what was set.
             */
            public void setUser_pwd(String user_pwd) {
                this.user_pwd = user_pwd;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            /**
             * is_effect is a string, not a boolean, and this class gives its values no meaning.
             */
            public String getIs_effect() {
                return is_effect;
            }

            public void setIs_effect(String is_effect) {
                this.is_effect = is_effect;
            }

            public String getAccount_type() {
                return account_type;
            }

            public void setAccount_type(String account_type) {
                this.account_type = account_type;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            /**
             * create_time, update_time and login_time are plain strings; nothing here parses or
             * compares them.
             */
            public String getLogin_time() {
                return login_time;
            }

            public void setLogin_time(String login_time) {
                this.login_time = login_time;
            }

            public String getLogin_ip() {
                return login_ip;
            }

            public void setLogin_ip(String login_ip) {
                this.login_ip = login_ip;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            /**
             * Like user_pwd, this comes back unmasked; only toString hides it.
             */
            public String getPassword_verify() {
                return password_verify;
            }

            public void setPassword_verify(String password_verify) {
                this.password_verify = password_verify;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getBuild_count() {
                return build_count;
            }

            public void setBuild_count(String build_count) {
                this.build_count = build_count;
            }

            public String getSupport_count() {
                return support_count;
            }

            public void setSupport_count(String support_count) {
                this.support_count = support_count;
            }

            public String getFocus_count() {
                return focus_count;
            }

            public void setFocus_count(String focus_count) {
                this.focus_count = focus_count;
            }

            public String getIntegrate_id() {
                return integrate_id;
            }

            public void setIntegrate_id(String integrate_id) {
                this.integrate_id = integrate_id;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getEx_real_name() {
                return ex_real_name;
            }

            public void setEx_real_name(String ex_real_name) {
                this.ex_real_name = ex_real_name;
            }

            public String getEx_account_info() {
                return ex_account_info;
            }

            public void setEx_account_info(String ex_account_info) {
                this.ex_account_info = ex_account_info;
            }

            public String getEx_contact() {
                return ex_contact;
            }

            public void setEx_contact(String ex_contact) {
                this.ex_contact = ex_contact;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * The sina_* and tencent_* groups each hold one external account as an id, a token, a
             * secret and a url; their getters return the token and secret in full.
             */
            public String getSina_id() {
                return sina_id;
            }

            public void setSina_id(String sina_id) {
                this.sina_id = sina_id;
            }

            public String getSina_token() {
                return sina_token;
            }

            public void setSina_token(String sina_token) {
                this.sina_token = sina_token;
            }

            public String getSina_secret() {
                return sina_secret;
            }

            public void setSina_secret(String sina_secret) {
                this.sina_secret = sina_secret;
            }

            public String getSina_url() {
                return sina_url;
            }

            public void setSina_url(String sina_url) {
                this.sina_url = sina_url;
            }

            public String getTencent_id() {
                return tencent_id;
            }

            public void setTencent_id(String tencent_id) {
                this.tencent_id = tencent_id;
            }

            public String getTencent_token() {
                return tencent_token;
            }

            public void setTencent_token(String tencent_token) {
                this.tencent_token = tencent_token;
            }

            public String getTencent_secret() {
                return tencent_secret;
            }

            public void setTencent_secret(String tencent_secret) {
                this.tencent_secret = tencent_secret;
            }

            public String getTencent_url() {
                return tencent_url;
            }

            public void setTencent_url(String tencent_url) {
                this.tencent_url = tencent_url;
            }

            /**
             * Unlike PaiseItemDetail.getImage, the photo path comes back as stored, with no host
             * put in front.
             */
            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            /**
             * Fields sit below the accessors; Java resolves them anywhere in the class body, so
             * their position has no effect. None is transient, so Java serialization writes every
             * value, passwords and tokens included, whatever toString hides.
             */
            private String id;
    private String user_name;
    private String real_name;
    private String mobile;
    private String user_pwd;
    private String create_time;
    private String update_time;
    private String is_effect;
    private String account_type;
    private String email;

    /**
     * money is text like every other field; this class does no arithmetic on it, so parsing and
     * rounding happen in callers.
     */
    private String money;
    private String login_time;
    private String login_ip;
    private String province;
    private String city;
    private String password_verify;
            private String sex;
            /**
             * These counts are kept as text, and a count never set is null rather than zero.
             */
            private String build_count;
            private String support_count;
            private String focus_count;
            private String integrate_id;  //第三方平台登陆id
    private String intro;
    private String ex_real_name;
    private String ex_account_info;
    private String ex_contact;
    private String code;
            private String sina_id;
            private String sina_token;
            private String sina_secret;
            private String sina_url;
            private String tencent_id;
            private String tencent_token;
            private String tencent_secret;
            private String tencent_url;
    private String photo;

    /**
     * Unset fields print as the word null inside quotes, e.g. email='null', because string
     * concatenation turns a null reference into that text; masked fields always print *** even
     * when they are null.
     */
    @Override
    public String toString() {
        // Prints every field but masks user_pwd, password_verify and the sina/tencent tokens and
        // secrets, so nothing that logs or shows a User outputs those values. The list is
        // written out by hand, so a new field only appears here once it is added to this method.
        return "User{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", real_name='" + real_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", user_pwd='***'" +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", is_effect='" + is_effect + '\'' +
                ", account_type='" + account_type + '\'' +
                ", email='" + email + '\'' +
                ", money='" + money + '\'' +
                ", login_time='" + login_time + '\'' +
                ", login_ip='" + login_ip + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", password_verify='***'" +
                ", sex='" + sex + '\'' +
                ", build_count='" + build_count + '\'' +
                ", support_count='" + support_count + '\'' +
                ", focus_count='" + focus_count + '\'' +
                ", integrate_id='" + integrate_id + '\'' +
                ", intro='" + intro + '\'' +
                ", ex_real_name='" + ex_real_name + '\'' +
                ", ex_account_info='" + ex_account_info + '\'' +
                ", ex_contact='" + ex_contact + '\'' +
                ", code='" + code + '\'' +
                ", sina_id='" + sina_id + '\'' +
                ", sina_token='***'" +
                ", sina_secret='***'" +
                ", sina_url='" + sina_url + '\'' +
                ", tencent_id='" + tencent_id + '\'' +
                ", tencent_token='***'" +
                ", tencent_secret='***'" +
                ", tencent_url='" + tencent_url + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}
