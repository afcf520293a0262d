/*
 * Response for my messages: Result's status and message plus MyMessageModel entries in data.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.MyMessageModel;

import java.io.Serializable;
import java.util.List;

public class MyMessageModelResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MyMessageModel> data;

	public List<MyMessageModel> getData() {
		return data;
	}
}
