/*
 * Response for a project list: Result's status and message plus DataItem entries in data.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.DataItem;

import java.io.Serializable;
import java.util.List;

public class DataItemResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DataItem> data;

	public List<DataItem> getData() {
		return data;
	}
}
