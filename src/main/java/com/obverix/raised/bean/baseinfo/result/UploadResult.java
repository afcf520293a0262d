/*
 * Upload response with its own status besides Result's result; the documented success check uses
 * status.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.io.Serializable;

/**
 * 图片上传结果: status 为1时成功, url为图片地址
 */
public class UploadResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String url;

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
