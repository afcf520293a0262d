/*
 * Mutable pair of an order state ID and its display name; unlike the response types in this
 * package it does not extend Result, so it carries no status or message.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 订单状态
 */
public class OrderState implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 状态ID */
	private String state_id;
	/** 状态名称 */
	private String state_name;

	public String getState_id() {
		return state_id;
	}

	public void setState_id(String state_id) {
		this.state_id = state_id;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}
}
