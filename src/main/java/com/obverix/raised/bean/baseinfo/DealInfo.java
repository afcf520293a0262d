/*
 * Holds the full detail record of one funding project as String fields: identity and name, media,
 * funding window and targets, counters and amounts, SEO text, tags, location ids, owner and a set
 * of flags. Every accessor is a direct read or write of its field with no parsing, trimming or
 * defaulting, so timestamps, amounts and flags stay as the text that was set, and unset fields
 * read as null. The *_match and *_match_row values sit beside name and tags as separate fields,
 * and nothing here derives one from another. No serialVersionUID is declared, so changing the
 * field list changes the computed version of the serialized form.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 项目详情
 * 
 * 
 */
public class DealInfo implements Serializable {
	/**
	 * 应用项目ID
	 */
	private String id;
	/**
	 * 应用项目名称
	 */
	private String name;

	/**
	 * 项目名称（变色处理）
	 */
	private String name_match;

	/**
	 * 项目名称（变色处理，子集）
	 */
	private String name_match_row;

	/**
	 * 项目图片地址
	 */
	private String image;

	/**
	 * source_vedio and vedio have no format checks; their accessors pass the text through
	 * unchanged and toString prints both.
	 */
	private String source_vedio;

	private String vedio;

	/**
	 * 筹集天数
	 */
	private String deal_days;


	/**
	 * 筹集开始时间（时间戳）
	 */
	private String begin_time;


	/**
	 * 筹集结束时间（时间戳）
	 */
	private String end_time;

	/**
	 * 项目推荐星级
	 */
	private String star;

	/**
	 * 是否生效（0表示不生效 1表示生效）
	 */
	private String is_effect;

	/**
	 * 项目筹集目标最小值
	 */
	private String min_price;

	/**
	 * 项目筹集目标最大值
	 */
	private String limit_price;

	/**
	 * 项目摘要简介
	 */
	private String brief;

	/**
	 * 点评次数
	 */
	private String comment_count;

	/**
	 * 支持次数
	 */
	private String support_count;

	/**
	 * 关注次数
	 */
	private String focus_count;

	/**
	 * 浏览次数
	 */
	private String view_count;
	/**
	 * 日志数量
	 */
	private String log_count;

	/**
	 * 当前已经支持总额
	 */
	private String support_amount;

	/**
	 * 当前已经支付的总额
	 */
	private String pay_amount;

	/**
	 * 基本运费设置，类型为金额
	 */
	private String delivery_fee_amo;

	/**
	 * 创建时间
	 */
	private String create_time;

	/**
	 * seo标题
	 */
	private String seo_title;

	/**
	 * seo关键词
	 */
	private String seo_keyword;

	/**
	 * seo描述
	 */
	private String seo_description;

	/**
	 * 标签
	 */
	private String tags;

	/**
	 * 标签（变色处理）
	 */
	private String tags_match;

	/**
	 * 标签（变色处理，子集）
	 */
	private String tags_match_row;

	/**
	 * 成功时间
	 */
	private String success_time;

	/**
	 * 筹集结果（0表示未成功 1表示已成功）
	 */
	private String is_success;

	/**
	 * 应用类型ID
	 */
	private String cate_id;

	/**
	 * 领域地区省ID
	 */
	private String province;

	/**
	 * 领域地区市ID
	 */
	private String city;

	/**
	 * 所有者ID
	 */
	private String user_id;

	/**
	 * 排序值
	 */
	private String sort;

	/**
	 * 发起人名字
	 */
	private String user_name;

	/**
	 * 是否推荐
	 */
	private String is_recommend;

	/**
	 * 是否银联
	 */
	private String is_chang;

	/**
	 * 是否热门推荐(0否,1是)
	 */
	private String is_hot;

	/**
	 * 是否预热(0否,1是)
	 */
	private String is_yure;

	/**
	 * 是否经典(0否,1是)
	 */
	private String is_classic;

	/**
	 * 是否删除(0否,1是)
	 */
	private String is_delete;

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

	/**
	 * Returns the highlighted name as stored; it is independent of name, so setting a new name
	 * does not refresh it.
	 */
	public String getName_match() {
		return name_match;
	}

	public void setName_match(String name_match) {
		this.name_match = name_match;
	}

	/**
	 * The subset variant of the highlighted name is likewise stored on its own, with no link to
	 * name_match.
	 */
	public String getName_match_row() {
		return name_match_row;
	}

	public void setName_match_row(String name_match_row) {
		this.name_match_row = name_match_row;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSource_vedio() {
		return source_vedio;
	}

	public void setSource_vedio(String source_vedio) {
		this.source_vedio = source_vedio;
	}

	public String getVedio() {
		return vedio;
	}

	public void setVedio(String vedio) {
		this.vedio = vedio;
	}

	public String getDeal_days() {
		return deal_days;
	}

	public void setDeal_days(String deal_days) {
		this.deal_days = deal_days;
	}

	/**
	 * Begin and end times are timestamp strings per the field notes; nothing here checks that
	 * begin_time precedes end_time or that deal_days matches their span.
	 */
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

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/**
	 * is_effect should be "0" or "1" by its note, but any text is accepted; a check such as
	 * "1".equals(getIs_effect()) treats null and every other value as not effective.
	 */
	public String getIs_effect() {
		return is_effect;
	}

	public void setIs_effect(String is_effect) {
		this.is_effect = is_effect;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	/**
	 * As with min_price, the limit is kept as text with no check that it is at least the minimum.
	 */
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

	public String getLog_count() {
		return log_count;
	}

	public void setLog_count(String log_count) {
		this.log_count = log_count;
	}

	/**
	 * Supported and paid totals are separate fields; pay_amount is not computed from
	 * support_amount here, so either can be set without the other.
	 */
	public String getSupport_amount() {
		return support_amount;
	}

	public void setSupport_amount(String support_amount) {
		this.support_amount = support_amount;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	/**
	 * The base delivery fee of the project is stored as text, separate from the per-tier
	 * delivery_fee held by DealItemList.
	 */
	public String getDelivery_fee_amo() {
		return delivery_fee_amo;
	}

	public void setDelivery_fee_amo(String delivery_fee_amo) {
		this.delivery_fee_amo = delivery_fee_amo;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSeo_title() {
		return seo_title;
	}

	public void setSeo_title(String seo_title) {
		this.seo_title = seo_title;
	}

	public String getSeo_keyword() {
		return seo_keyword;
	}

	public void setSeo_keyword(String seo_keyword) {
		this.seo_keyword = seo_keyword;
	}

	public String getSeo_description() {
		return seo_description;
	}

	public void setSeo_description(String seo_description) {
		this.seo_description = seo_description;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * tags_match and tags_match_row are stored apart from tags, so updating tags leaves both
	 * unchanged.
	 */
	public String getTags_match() {
		return tags_match;
	}

	public void setTags_match(String tags_match) {
		this.tags_match = tags_match;
	}

	public String getTags_match_row() {
		return tags_match_row;
	}

	public void setTags_match_row(String tags_match_row) {
		this.tags_match_row = tags_match_row;
	}

	public String getSuccess_time() {
		return success_time;
	}

	public void setSuccess_time(String success_time) {
		this.success_time = success_time;
	}

	/**
	 * is_success is "0" or "1" by its note; success_time is set independently, so an object can
	 * carry one without the other.
	 */
	public String getIs_success() {
		return is_success;
	}

	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	/**
	 * Province and city are ids per the notes, and they are not cross-checked here, so nothing
	 * ensures the city lies in the province.
	 */
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * The sort value is text; ordering by it as a string puts "10" before "9", so parse it before
	 * comparing.
	 */
	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getIs_chang() {
		return is_chang;
	}

	public void setIs_chang(String is_chang) {
		this.is_chang = is_chang;
	}

	/**
	 * The flags from is_hot through is_delete each use "0" or "1" text by their notes; none is
	 * interpreted here, so is_delete marks removal only as data and the object stays fully usable.
	 */
	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_yure() {
		return is_yure;
	}

	public void setIs_yure(String is_yure) {
		this.is_yure = is_yure;
	}

	public String getIs_classic() {
		return is_classic;
	}

	public void setIs_classic(String is_classic) {
		this.is_classic = is_classic;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	@Override
	public String toString() {
		// Prints every one of the 44 fields in declaration order, unset ones as name='null'; long
		// text such as brief or seo_description appears in full.
		return "DealInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", name_match='" + name_match + '\'' +
				", name_match_row='" + name_match_row + '\'' +
				", image='" + image + '\'' +
				", source_vedio='" + source_vedio + '\'' +
				", vedio='" + vedio + '\'' +
				", deal_days='" + deal_days + '\'' +
				", begin_time='" + begin_time + '\'' +
				", end_time='" + end_time + '\'' +
				", star='" + star + '\'' +
				", is_effect='" + is_effect + '\'' +
				", min_price='" + min_price + '\'' +
				", limit_price='" + limit_price + '\'' +
				", brief='" + brief + '\'' +
				", comment_count='" + comment_count + '\'' +
				", support_count='" + support_count + '\'' +
				", focus_count='" + focus_count + '\'' +
				", view_count='" + view_count + '\'' +
				", log_count='" + log_count + '\'' +
				", support_amount='" + support_amount + '\'' +
				", pay_amount='" + pay_amount + '\'' +
				", delivery_fee_amo='" + delivery_fee_amo + '\'' +
				", create_time='" + create_time + '\'' +
				", seo_title='" + seo_title + '\'' +
				", seo_keyword='" + seo_keyword + '\'' +
				", seo_description='" + seo_description + '\'' +
				", tags='" + tags + '\'' +
				", tags_match='" + tags_match + '\'' +
				", tags_match_row='" + tags_match_row + '\'' +
				", success_time='" + success_time + '\'' +
				", is_success='" + is_success + '\'' +
				", cate_id='" + cate_id + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", user_id='" + user_id + '\'' +
				", sort='" + sort + '\'' +
				", user_name='" + user_name + '\'' +
				", is_recommend='" + is_recommend + '\'' +
				", is_chang='" + is_chang + '\'' +
				", is_hot='" + is_hot + '\'' +
				", is_yure='" + is_yure + '\'' +
				", is_classic='" + is_classic + '\'' +
				", is_delete='" + is_delete + '\'' +
				'}';
	}
}
