/*
 * Response whose data is a single UserPersonInfo object rather than a list.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.UserPersonInfo;

import java.io.Serializable;

public class UserPersonInfoResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserPersonInfo data;

	public UserPersonInfo getData() {
		return data;
	}
}
