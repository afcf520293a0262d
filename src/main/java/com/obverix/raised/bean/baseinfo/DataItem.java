/*
 * Plain serializable holder for one crowdfunding project in a list; with getters only, its fields
 * can be filled only reflectively, as the Gson-based JsonUtil does. Amounts and day counts stay
 * server strings; only the completion percent is numeric.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 众筹项目列表项
 */
public class DataItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 项目ID */
	private String id;
	/** 项目名称 */
	private String name;
	/** 项目图片 */
	private String image;
	/** 目标金额 */
	private String limit_price;
	/** 已筹金额 */
	private String support_amount;
	/** 筹集天数 */
	private String deal_days;
	/** 完成百分比 */
	private Double percent;
	/** 项目摘要 */
	private String brief;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getLimit_price() {
		return limit_price;
	}

	public String getSupport_amount() {
		return support_amount;
	}

	public String getDeal_days() {
		return deal_days;
	}

	/**
	 * Boxed, so it is null when the field is absent; unboxing it then throws.
	 */
	public Double getPercent() {
		return percent;
	}

	public String getBrief() {
		return brief;
	}
}
