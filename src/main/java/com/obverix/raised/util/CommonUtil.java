/*
 * Checks external storage state; only the fully mounted state counts, so a read-only mount returns
 * false.
 */
package com.obverix.raised.util;

import android.os.Environment;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * 是否有可用的sd卡(外部存储已挂载)
	 */
	public static boolean haveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
