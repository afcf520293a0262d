/*
 * Read-only advertisement entry pairing an image address with the link it leads to.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 广告图片及其链接
 */
public class UrlString implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String img_url;
	/** 链接 */
	private String link;

	public String getImg_url() {
		return img_url;
	}

	public String getLink() {
		return link;
	}
}
