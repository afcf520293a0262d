/*
 * Response for delivery addresses: Result's status and message plus the GoodsAddress list in data.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.GoodsAddress;

import java.io.Serializable;
import java.util.List;

public class GoodsAddressResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GoodsAddress> data;

	public List<GoodsAddress> getData() {
		return data;
	}
}
