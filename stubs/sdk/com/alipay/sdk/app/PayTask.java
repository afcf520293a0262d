// Stand-in for the Alipay billing service, written for this project: no payment is ever made, every
// order answers as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order. The app never changes resultStatus; only a test may set it (e.g. to "9000") to see
 * the paid path.
 */
public class PayTask {

	/** Status every pay() answers with: 6001, cancelled by the user. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Returns the result string for the order, e.g. "resultStatus={6001};memo={用户取消};result={}".
	 */
	public String pay(String orderInfo) {
		String status = resultStatus;
		String memo = "6001".equals(status) ? "用户取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
