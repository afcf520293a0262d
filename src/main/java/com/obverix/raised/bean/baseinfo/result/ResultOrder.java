/*
 * Adds the order number, notice_sn, to Result's status and message.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 下单结果
 */
public class ResultOrder extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单号 */
	private String notice_sn;

	public String getNotice_sn() {
		return notice_sn;
	}
}
