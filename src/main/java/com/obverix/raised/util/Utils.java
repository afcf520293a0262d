/*
 * Stateless helpers for connectivity, decimal rounding and dp-to-px conversion.
 */
package com.obverix.raised.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 网络、数值及尺寸工具类
 */
public class Utils {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double round(double value, int scale) {
		// Going through Double.toString avoids binary artefacts: round(2.675, 2) gives 2.68,
		// whereas new BigDecimal(2.675) would round to 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP)
				.doubleValue();
	}

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results: 3dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
