// Replacement for the xUtils HTTP library, written for this project.
package com.lidroid.xutils.http;

/**
 * The outcome of a successful request.
 */
public class ResponseInfo<T> {

	/** For a download, the target file. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
