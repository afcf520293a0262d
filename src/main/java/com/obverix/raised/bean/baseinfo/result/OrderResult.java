/*
 * Response wrapper whose public data field holds a list of Order entries next to the fields
 * inherited from Result.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.Order;

import java.io.Serializable;
import java.util.List;

public class OrderResult extends Result implements Serializable{

	private static final long serialVersionUID = -4473034033571658885L;

	public List<Order> data;


}
