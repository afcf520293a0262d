/*
 * Serializable holder for one community's id, name, description, image and whether the current
 * user has joined, with underscore field names and getters but no setters.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 社区
 */
public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 社区ID */
	private String community_id;
	/** 社区名称 */
	private String community_name;
	/** 社区简介 */
	private String description;
	/** 社区图片 */
	private String photo_img;
	/** 当前用户是否已加入 */
	private boolean has_takepart_in;

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getDescription() {
		return description;
	}

	public String getPhoto_img() {
		return photo_img;
	}

	public boolean isHas_takepart_in() {
		return has_takepart_in;
	}
}
