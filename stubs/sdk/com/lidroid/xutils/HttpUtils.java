// Replacement for the xUtils HTTP library, written for this project: downloads over
// HttpURLConnection, which honours the JVM proxy settings (http.proxyHost, http.proxyPort).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files on a background thread and calls back on the main thread.
 */
public class HttpUtils {

	private static final int BUFFER_SIZE = 8192;
	/** Least time between two progress callbacks, in milliseconds. */
	private static final long PROGRESS_INTERVAL = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into the file at target, creating its folder if needed. The callback gets
	 * onStart, onLoading while bytes arrive (when the length is known), then onSuccess with the file
	 * or onFailure.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), callback);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download").start();
	}

	private File fetch(String url, File file, final RequestCallBack<File> callback) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLength();
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				long current = 0;
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && (now - lastReport >= PROGRESS_INTERVAL || current == total)) {
						lastReport = now;
						final long loaded = current;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onLoading(total, loaded, false);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
