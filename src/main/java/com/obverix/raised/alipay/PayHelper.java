/*
 * Singleton that runs a payment on a new thread and reports the outcome on the main thread to the
 * activity that started it, which must implement PayListener. The resultStatus value in the
 * returned string picks the callback: success, confirming, or failure for any other value,
 * including a missing one.
 */
package com.obverix.raised.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付帮助类: 在后台线程调用支付, 在主线程把结果交给界面的 PayListener
 */
public class PayHelper {

	/** 支付成功 */
	private static final String STATUS_SUCCEED = "9000";
	/** 支付结果确认中 */
	private static final String STATUS_CONFIRMING = "8000";

	private static PayHelper helper;

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 支付结果回调, 由发起支付的 Activity 实现
	 */
	public interface PayListener {
		void onPaySucceed();

		void onPayFailure();

		void onPayConfirming();
	}

	private PayHelper() {
	}

	public static synchronized PayHelper getHelper() {
		if (helper == null)
			helper = new PayHelper();
		return helper;
	}

	/**
	 * 发起支付, activity 须实现 PayListener
	 */
	public void pay(final Activity activity, String orderNo, String subject, String body, String price) {
		// Each value is wrapped in double quotes and joined with & into the order string given to
		// the payment task.
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		// The cast happens before the thread starts, so an activity without PayListener fails
		// here.
		final PayListener listener = (PayListener) activity;
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, which is why it runs off the main
				// thread.
				String result = new PayTask(activity).pay(orderInfo);
				final String status = getResultStatus(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (STATUS_SUCCEED.equals(status))
							listener.onPaySucceed();
						else if (STATUS_CONFIRMING.equals(status))
							listener.onPayConfirming();
						else
							listener.onPayFailure();
					}
				});
			}
		}.start();
	}

	/**
	 * 从支付结果中取出 resultStatus={NNNN} 的值, 没有时返回 null
	 */
	private String getResultStatus(String result) {
		if (result == null)
			return null;
		// Takes the text inside the first braces after resultStatus=. For example,
		// resultStatus={9000};memo={} gives 9000, which maps to success.
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(result);
		return m.find() ? m.group(1) : null;
	}
}
