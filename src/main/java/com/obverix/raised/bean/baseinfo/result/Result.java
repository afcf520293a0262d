/*
 * Base class the response types here extend, each adding its own payload fields.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 接口返回结果: result 大于0为成功, 0为失败, message为提示信息
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an omitted result stays 0 and reads as failure.
	 */
	private int result;
	private String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
