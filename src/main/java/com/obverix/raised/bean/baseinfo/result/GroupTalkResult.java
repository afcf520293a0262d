/*
 * Response for a topic list: Result's status and message plus GroupTalk entries in data.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.GroupTalk;

import java.io.Serializable;
import java.util.List;

public class GroupTalkResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GroupTalk> data;

	public List<GroupTalk> getData() {
		return data;
	}
}
