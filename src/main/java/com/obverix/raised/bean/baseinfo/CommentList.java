/*
 * Serializable holder for one comment on a requirement: the commenter's photo and name, the text
 * and the time, read through getters only.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 需求评论
 */
public class CommentList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 评论人头像 */
	private String photo;
	/** 评论人昵称 */
	private String user_name;
	/** 评论内容 */
	private String content;
	/** 评论时间 */
	private String add_date;

	public String getPhoto() {
		return photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_date() {
		return add_date;
	}
}
