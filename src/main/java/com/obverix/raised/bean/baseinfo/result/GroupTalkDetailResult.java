/*
 * Response where data is a single GroupTalk rather than a list, with that topic's replies kept in
 * a separate response_list beside it.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.bean.baseinfo.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情: 话题及其回复列表
 */
public class GroupTalkDetailResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private GroupTalk data;

	private List<Response> response_list;

	public GroupTalk getData() {
		return data;
	}

	public List<Response> getResponse_list() {
		return response_list;
	}
}
