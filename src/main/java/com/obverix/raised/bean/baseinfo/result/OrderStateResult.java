/*
 * Response wrapper pairing Result with a list of OrderState entries, read and replaced through a
 * plain getter and setter.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.util.List;

public class OrderStateResult extends Result {

	private List<OrderState> data;

	public List<OrderState> getData() {
		return data;
	}

	public void setData(List<OrderState> data) {
		this.data = data;
	}

}
