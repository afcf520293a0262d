/*
 * Adds the user_info wrapper to Result; the User object itself sits one level deeper inside it.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.UserInfo;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserInfo user_info;

	public UserInfo getUser_info() {
		return user_info;
	}
}
