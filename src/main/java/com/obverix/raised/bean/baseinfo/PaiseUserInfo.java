/*
 * Read-only initiator profile, nested inside RequirementModel as user_info, holding a nickname and
 * an avatar image string.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 发起人信息
 */
public class PaiseUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发起人昵称 */
	private String user_name;
	/** 发起人头像 */
	private String photo;

	public String getUser_name() {
		return user_name;
	}

	public String getPhoto() {
		return photo;
	}
}
