/*
 * Read-only record of one personal requirement, delivered in lists by RequirementResult; it nests
 * the publisher as a PaiseUserInfo and its comments as CommentList entries. Every count and flag
 * is kept as a server string, so numeric checks such as has_fav being greater than 0 need parsing
 * first.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 个人需求
 */
public class RequirementModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 需求ID */
	private String id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 图片地址 */
	private String img_url;
	/** 省份 */
	private String province;
	/** 城市 */
	private String city;
	/** 发布人 */
	private PaiseUserInfo user_info;
	/** 报名人数 */
	private String enroll_count;
	/** 支持人数 */
	private String support_count;
	/** 分享次数 */
	private String share_count;
	/** 浏览次数 */
	private String view_count;
	/** 类别(1农产预定, 2乡村旅游, 3爱心项目) */
	private String type_id;
	/** 当前用户已报名时大于0 */
	private String has_fav;
	/** 评论列表 */
	private List<CommentList> comment_list;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public PaiseUserInfo getUser_info() {
		return user_info;
	}

	public String getEnroll_count() {
		return enroll_count;
	}

	public String getSupport_count() {
		return support_count;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getView_count() {
		return view_count;
	}

	public String getType_id() {
		return type_id;
	}

	/**
	 * Returns the raw string, so a null or non-numeric value has to be handled before comparing it
	 * with 0.
	 */
	public String getHas_fav() {
		return has_fav;
	}

	/**
	 * Null when the response omits comment_list, since nothing here initializes the field.
	 */
	public List<CommentList> getComment_list() {
		return comment_list;
	}
}
