/*
 * Response carrying Result's status and message plus a data list of Community entries.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.Community;

import java.io.Serializable;
import java.util.List;

public class CommunityResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Community> data;

	public List<Community> getData() {
		return data;
	}
}
