/*
 * Wrapper that LoginResult carries as user_info, nesting the logged-in User object.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;

	public User getUser() {
		return user;
	}
}
