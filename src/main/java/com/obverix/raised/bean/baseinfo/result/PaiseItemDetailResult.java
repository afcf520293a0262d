/*
 * Response whose data is a list of PaiseItemDetail entries, alongside the status and message
 * inherited from Result.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.PaiseItemDetail;

import java.io.Serializable;
import java.util.List;

public class PaiseItemDetailResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PaiseItemDetail> data;

	public List<PaiseItemDetail> getData() {
		return data;
	}
}
