/*
 * Response for a browsing history list: the status and message from Result plus a data list of
 * BrowsingHistoryModel entries.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.BrowsingHistoryModel;

import java.io.Serializable;
import java.util.List;

public class BrowsingHistoryModelResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BrowsingHistoryModel> data;

	public List<BrowsingHistoryModel> getData() {
		return data;
	}
}
