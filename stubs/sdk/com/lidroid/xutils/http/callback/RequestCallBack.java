// Replacement for the xUtils HTTP library, written for this project.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks of a request, all called on the main thread.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * Progress: total is the length the server announced, current the bytes so far. Called only
	 * when the length is known.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
