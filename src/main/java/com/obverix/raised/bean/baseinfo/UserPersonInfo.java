/*
 * Read-only personal profile delivered by UserPersonInfoResult; every field is a string as sent by
 * the server.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 个人资料
 */
public class UserPersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 头像 */
	private String photo;
	/** 昵称 */
	private String real_name;
	/** 性别("0" 女) */
	private String sex;
	private String email;
	private String mobile;
	private String province;
	private String city;
	/** 简介 */
	private String intro;

	public String getPhoto() {
		return photo;
	}

	public String getReal_name() {
		return real_name;
	}

	/**
	 * Only "0" has a documented meaning (female); other values are not interpreted here, so
	 * callers decide how to show them.
	 */
	public String getSex() {
		return sex;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getIntro() {
		return intro;
	}
}
