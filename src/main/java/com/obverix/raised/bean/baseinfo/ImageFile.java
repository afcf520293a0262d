/*
 * Mutable, serializable holder for one browsed image; unlike the read-only response beans beside
 * it, callers fill the uri and the netFile flag through setters.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 浏览的图片: 本地路径或网络地址
 */
public class ImageFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片路径或地址 */
	private String uri;
	/** 是否网络图片 */
	private boolean netFile;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isNetFile() {
		return netFile;
	}

	public void setNetFile(boolean netFile) {
		this.netFile = netFile;
	}
}
