/*
 * Read-only serializable record of one delivery address, delivered in lists by GoodsAddressResult;
 * with no setters, its string fields can only be filled reflectively, as Gson does when parsing a
 * response.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class GoodsAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 地址ID */
	private String id;
	/** 收货人 */
	private String consignee;
	/** 联系电话 */
	private String mobile;
	/** 省市 */
	private String city;
	/** 详细地址 */
	private String address;
	/** 邮编 */
	private String zip;

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getZip() {
		return zip;
	}
}
