/*
 * Read-only bean holding a single image address for a project tier.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 项目档次图片
 */
public class ImageItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String image;

	public String getImage() {
		return image;
	}
}
