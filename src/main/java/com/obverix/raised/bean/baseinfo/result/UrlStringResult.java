/*
 * Response wrapper that adds a list of UrlString entries to Result, exposed through a getter and a
 * setter that stores the list it is given.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.UrlString;

import java.io.Serializable;
import java.util.List;

public class UrlStringResult extends Result implements Serializable {

	private static final long serialVersionUID = 1108907791157405662L;

	private List<UrlString> data;

	public List<UrlString> getData() {
		return data;
	}

	public void setData(List<UrlString> data) {
		this.data = data;
	}

}
