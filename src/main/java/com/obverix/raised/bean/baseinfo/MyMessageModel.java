/*
 * Read-only message entry whose title, content and send time all stay server strings;
 * MyMessageModelResult delivers them as a list.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 我的消息
 */
public class MyMessageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 发送时间 */
	private String add_date;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_date() {
		return add_date;
	}
}
