/*
 * Sends GET and POST requests through one shared AsyncHttpClient and turns failures into short
 * user messages. With no network, both request methods call the handler's onFailure with null and
 * then onFinish. Otherwise they add sessionId and personId to the parameters and hand the request
 * to the shared client. HttpClientHandler decodes successful bodies as UTF-8 for
 * onSuccess(String), and on failure it toasts the text that getErrorMsg picks.
 */
package com.obverix.raised.util.http;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpClient {
	
	private static AsyncHttpClient httpClient;
	
	private HttpClient() {
	}
	
	/**
	 * 获取Http Client实例
	 * @return
	 */
	private static AsyncHttpClient getHttpClient(Context context) {
		// Double-checked locking creates the client once. The session cookie and proxy are read
		// only at that moment, so later changes to the stored sessionId do not reach this header.
		if (httpClient == null) {
			synchronized (HttpClient.class) {
				if (httpClient == null) {
					httpClient = new AsyncHttpClient();
					httpClient.setTimeout(30 * 1000);
					httpClient.setURLEncodingEnabled(false);
					String sessionId = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("sessionId", "");
					httpClient.addHeader("Cookie", "PHPSESSID=" + sessionId);
					String proxyHost = System.getProperty("http.proxyHost");
					String proxyPort = System.getProperty("http.proxyPort");
					// The proxy is applied only when both system properties are set, and the port
					// must parse as an integer.
					if (proxyHost != null && proxyPort != null) {
						httpClient.setProxy(proxyHost, Integer.parseInt(proxyPort));
					}
				}
			}
		}
		return httpClient;
	}
	
	/**
	 * get请求
	 * @param context
	 * @param url
	 * @param params 默认会加入sessionId,personId两个参数
	 * @param clientHandler
	 */
	public static synchronized void get(Context context, String url, RequestParams params, HttpClientHandler clientHandler) {
		// 若没有网络连接，直接结束结束请求
		if (!Utils.isNetworkAvailable(context)) {
			// Only GET shows a no-connection toast here; POST fails without one on the same path.
			Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
			// A null error makes the handler's onFailure skip its toast, and this call runs before
			// onFinish clears the handler's context.
			clientHandler.onFailure(null);
			clientHandler.onFinish();
			return ;
		}
		if (params == null) {
			params = new RequestParams();
		}
		params.put("sessionId", UserUtil.getSessionId(context));
		params.put("personId", UserUtil.getPersonId(context));
		getHttpClient(context).get(context, url, params, clientHandler);
	}
	
	/**
	 * post请求
	 * @param context
	 * @param url
	 * @param params
	 * @param clientHandler
	 */
	public static synchronized void post(Context context, String url, RequestParams params, HttpClientHandler clientHandler) {
		// 若没有网络连接，直接结束结束请求
		if (!Utils.isNetworkAvailable(context)) {
			clientHandler.onFailure(null);
			clientHandler.onFinish();
			return ;
		}
		if (params == null) {
			params = new RequestParams();
		}
		params.put("sessionId", UserUtil.getSessionId(context));
		params.put("personId", UserUtil.getPersonId(context));
		getHttpClient(context).post(context, url, params, clientHandler);
	}
	
	/**
	 * 获取错误信息
	 * @param error
	 * @return
	 */
	private static String getErrorMsg(Throwable error) {
		String msg = null;
		if (error instanceof HttpResponseException) {
			HttpResponseException hre = (HttpResponseException)error;
			int code = hre.getStatusCode();
			// For example, status 401 gives the re-login message, and 403 falls through to the
			// unknown-error default.
			switch (code) {
				case 400:
					msg = "服务器拒绝请求";
					break;
				case 401:
					msg = "请重新登录";
					break;
				case 404: //页面 或 服务不存在，直接忽略
					// The empty string tells onFailure to show no toast.
					msg = "";
					break;
				case 500:
					msg = "服务器执行错误";
					break;
				default:
					msg = "未知错误";
					break;
			}
		} else if (error instanceof ConnectException) {
			msg = "服务器离家出走了,稍后再试吧";
		} else if (error instanceof ConnectTimeoutException) {
			msg = "连接服务器超时,稍后再试吧";
		} else {
			msg = "网络连接错误，稍后再试吧";
		}
		return msg;
	}
	
	/**
	 * Base for callers: subclasses supply onSuccess(String) and may override onFailure(Throwable),
	 * calling super to keep the toast.
	 */
	public static abstract class HttpClientHandler extends AsyncHttpResponseHandler {
		
		private Context context;
		
		public HttpClientHandler(Context context) {
			this.context = context;
		}
		
		@Override
		public void onFinish() {
			// Drops the context reference once the request ends, so any toast must happen before
			// this runs.
			context = null;
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// The body is decoded as UTF-8; if decoding throws, the stack trace is printed and
				// onSuccess(String) is not called.
				String content = new String(responseBody, "utf-8");
				onSuccess(content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			onFailure(error);
		}
		
		public void onFailure(Throwable error) {
			if (error != null) {
				String msg = HttpClient.getErrorMsg(error);
				if (!"".equals(msg)) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		public abstract void onSuccess(String content);
		
	}
	
}
