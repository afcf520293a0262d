/*
 * Reads login state from the private USER_INFO preferences; every getter defaults to an empty
 * string, and login is judged only by a non-empty person ID, not by the session ID.
 */
package com.obverix.raised.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息, 存于 USER_INFO 配置中(登录时写入)
 */
public class UserUtil {
	private static final String PREFS_NAME = "USER_INFO";

	/**
	 * 当前用户ID, 未登录时为 ""
	 */
	public static String getPersonId(Context context) {
		return getPrefs(context).getString("personId", "");
	}

	/**
	 * 会话ID, 没有时为 ""
	 */
	public static String getSessionId(Context context) {
		return getPrefs(context).getString("sessionId", "");
	}

	/**
	 * 是否已登录(存有用户ID)
	 */
	public static boolean isLogin(Context context) {
		return !StringUtil.isEmpty(getPersonId(context));
	}

	private static SharedPreferences getPrefs(Context context) {
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
