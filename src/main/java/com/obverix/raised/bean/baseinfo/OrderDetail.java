/*
 * Read-only record of one supported order, delivered in lists by OrderDetailResult; the price
 * stays a string, so any arithmetic on it needs parsing first.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 我的支持(订单)
 */
public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 项目ID */
	private String deal_id;
	/** 项目名称 */
	private String deal_name;
	/** 支持金额 */
	private String deal_price;
	/** 地址, 订单列表把它作为图片地址加载 */
	private String address;

	public String getDeal_id() {
		return deal_id;
	}

	public String getDeal_name() {
		return deal_name;
	}

	public String getDeal_price() {
		return deal_price;
	}

	public String getAddress() {
		return address;
	}
}
