/*
 * Carries one entry of the browsing history for a project: identity, display data, funding limits,
 * counters and status, every value held as a String exactly as set. Each field has a plain getter
 * and setter with no validation or conversion, so numbers, times and flags reach callers as
 * unparsed text, and fields never set read as null. The class is Serializable but declares no
 * serialVersionUID, so the runtime derives one from the class shape, and adding, removing or
 * retyping a field changes it.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 浏览记录
 * 
 * 
 */
public class BrowsingHistoryModel implements Serializable {
	/**
	 * 项目id
	 */
	private String id;
	/**
	 * 项目名字
	 */
	private String name;
	/**
	 * 项目图片
	 */
	private String image;
	/**
	 * 筹集天数(天数)
	 */
	private String deal_days;
	/**
	 * 项目上线开始时间
	 */
	private String begin_time;
	/**
	 * 项目上线结束时间
	 */
	private String end_time;
	/**
	 * 项目星级 0-5颗星
	 */
	private String star;
	/**
	 * 项目最小金额
	 */
	private String min_price;
	/**
	 * 项目最大金额
	 */
	private String limit_price;
	/**
	 * 项目的摘要
	 */
	private String brief;
	/**
	 * 已支持总金额(单位 元)
	 */
	private String support_amount;
	/**
	 * 点评数
	 */
	private String comment_count;
	/**
	 * 支持人数
	 */
	private String support_count;
	/**
	 * 关注数
	 */
	private String focus_count;
	/**
	 * 浏览总数
	 */
	private String view_count;
	/**
	 * 是否成功筹
	 */
	private String is_success;
	/**
	 * 记录id
	 */
	private String user_id;
	/**
	 * 完成百分比
	 */
	private String percent;
	/**
	 * 是否关注
	 */
	private String fid;
	/**
	 * 剩余天数
	 */
	private String remain_days;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDeal_days() {
		return deal_days;
	}

	public void setDeal_days(String deal_days) {
		this.deal_days = deal_days;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * The star rating is text; the 0 to 5 range in the field note is not checked here, so a caller
	 * that parses it must cope with null, non-numeric or out-of-range values.
	 */
	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/**
	 * Minimum and limit prices are independent strings; nothing here keeps min_price at or below
	 * limit_price.
	 */
	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public String getLimit_price() {
		return limit_price;
	}

	public void setLimit_price(String limit_price) {
		this.limit_price = limit_price;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * The supported total in yuan is text, so comparing amounts needs numeric parsing first; as
	 * strings, "900" sorts after "1000".
	 */
	public String getSupport_amount() {
		return support_amount;
	}

	public void setSupport_amount(String support_amount) {
		this.support_amount = support_amount;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getSupport_count() {
		return support_count;
	}

	public void setSupport_count(String support_count) {
		this.support_count = support_count;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	/**
	 * The success flag stays raw text; this class gives no meaning to any particular value.
	 */
	public String getIs_success() {
		return is_success;
	}

	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * The percentage is stored as given and is not derived from support_amount and the prices
	 * here, so it can disagree with them if they are set separately.
	 */
	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getRemain_days() {
		return remain_days;
	}

	public void setRemain_days(String remain_days) {
		this.remain_days = remain_days;
	}

	
	
	@Override
	public String toString() {
		// Joins every field in declaration order as name='value'; an unset field prints as 'null'
		// inside the quotes, e.g. id='null', so the output cannot tell null from the text "null".
		return "BrowsingHistoryModel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", image='" + image + '\'' +
				", deal_days='" + deal_days + '\'' +
				", begin_time='" + begin_time + '\'' +
				", end_time='" + end_time + '\'' +
				", star='" + star + '\'' +
				", min_price='" + min_price + '\'' +
				", limit_price='" + limit_price + '\'' +
				", brief='" + brief + '\'' +
				", support_amount='" + support_amount + '\'' +
				", comment_count='" + comment_count + '\'' +
				", support_count='" + support_count + '\'' +
				", focus_count='" + focus_count + '\'' +
				", view_count='" + view_count + '\'' +
				", is_success='" + is_success + '\'' +
				", user_id='" + user_id + '\'' +
				", percent='" + percent + '\'' +
				", fid='" + fid + '\'' +
				", remain_days='" + remain_days + '\'' +
				'}';
	}
}
