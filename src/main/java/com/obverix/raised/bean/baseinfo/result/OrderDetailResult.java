/*
 * Response for supported orders: Result's status and message plus OrderDetail entries in data.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.OrderDetail;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<OrderDetail> data;

	public List<OrderDetail> getData() {
		return data;
	}
}
