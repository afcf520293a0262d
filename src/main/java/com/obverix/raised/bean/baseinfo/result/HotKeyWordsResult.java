/*
 * Response for hot search terms: Result's status and message plus a data list of HotKeyWordsModel
 * entries.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.HotKeyWordsModel;

import java.io.Serializable;
import java.util.List;

public class HotKeyWordsResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HotKeyWordsModel> data;

	public List<HotKeyWordsModel> getData() {
		return data;
	}
}
