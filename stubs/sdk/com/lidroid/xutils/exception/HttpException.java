// Replacement for the xUtils HTTP library, written for this project.
package com.lidroid.xutils.exception;

/**
 * A failed download: an HTTP error status or an I/O error.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
