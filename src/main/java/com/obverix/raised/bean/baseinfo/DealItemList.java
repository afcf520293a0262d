/*
 * Describes one support tier of a project: its price, the supporters and money it has drawn,
 * delivery and quantity-limit settings, the reward day and a list of images. Values are Strings
 * passed through unchanged, except images, which is a List kept by reference. Unlike DealInfo, it
 * fixes serialVersionUID, so adding fields keeps older serialized forms readable.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 项目的项目档次
 * 
 * 
 */
public class DealItemList implements Serializable {

	/**
	 * Fixed version id; change it only when older serialized tiers must stop deserializing.
	 */
	private static final long serialVersionUID = 8479450878208141371L;
	/**
	 * 应用档次ID
	 */
	private String id;
	/**
	 * 应用项目ID
	 */
	private String deal_id;
	/**
	 * 档次价格
	 */
	private String price;
	/**
	 * 支持人数
	 */
	private String support_count;
	/**
	 * 支持总金额
	 */
	private String support_amount;
	/**
	 * 档次内容描述
	 */
	private String description;
	/**
	 * 是否启用配送地址(0否,1是)
	 */
	private String is_delivery;
	/**
	 * 默认基本运费
	 */
	private String delivery_fee;
	/**
	 * 是否限制开放
	 */
	private String is_limit_user;
	/**
	 * 限制数量
	 */
	private String limit_user;
	/**
	 * 回报日
	 */
	private String repaid_day;

	private List<ImageItemModel> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSupport_count() {
		return support_count;
	}

	public void setSupport_count(String support_count) {
		this.support_count = support_count;
	}

	public String getSupport_amount() {
		return support_amount;
	}

	public void setSupport_amount(String support_amount) {
		this.support_amount = support_amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	public String getDelivery_fee() {
		return delivery_fee;
	}

	public void setDelivery_fee(String delivery_fee) {
		this.delivery_fee = delivery_fee;
	}

	/**
	 * is_limit_user and limit_user are stored separately, and nothing here checks support_count
	 * against limit_user.
	 */
	public String getIs_limit_user() {
		return is_limit_user;
	}

	public void setIs_limit_user(String is_limit_user) {
		this.is_limit_user = is_limit_user;
	}

	public String getLimit_user() {
		return limit_user;
	}

	public void setLimit_user(String limit_user) {
		this.limit_user = limit_user;
	}

	public String getRepaid_day() {
		return repaid_day;
	}

	public void setRepaid_day(String repaid_day) {
		this.repaid_day = repaid_day;
	}

	/**
	 * getImages and setImages hand over the same list object without copying, so a caller that
	 * edits the returned list changes this tier's images; the field is null until set.
	 */
	public List<ImageItemModel> getImages() {
		return images;
	}

	public void setImages(List<ImageItemModel> images) {
		this.images = images;
	}

	@Override
	public String toString() {
		// Prints images unquoted using the list's own string form, so each element contributes its
		// toString, and a null list prints as images=null.
		return "DealItemList{" +
				"id='" + id + '\'' +
				", deal_id='" + deal_id + '\'' +
				", price='" + price + '\'' +
				", support_count='" + support_count + '\'' +
				", support_amount='" + support_amount + '\'' +
				", description='" + description + '\'' +
				", is_delivery='" + is_delivery + '\'' +
				", delivery_fee='" + delivery_fee + '\'' +
				", is_limit_user='" + is_limit_user + '\'' +
				", limit_user='" + limit_user + '\'' +
				", repaid_day='" + repaid_day + '\'' +
				", images=" + images +
				'}';
	}
}
