/*
 * Small string helpers plus a builder for a download file uri; that uri names a file that does not
 * exist yet.
 */
package com.obverix.raised.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 是否为null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为http(s)地址
	 */
	public static boolean startWithHttp(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 价格前加人民币符号, 如 "100" 得到 "¥100"
	 */
	public static String getCNYStr(String price) {
		return "¥" + (isEmpty(price) ? "0" : price);
	}

	/**
	 * 外部存储下载目录中的一个新文件, 扩展名为下载类型(如 "apk")
	 */
	public static Uri getOutputMediaFileUri(String type) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// Names differ by millisecond timestamp; for example, type "apk" yields
		// download_<time>.apk.
		File file = new File(dir, "download_" + System.currentTimeMillis() + "." + type);
		return Uri.fromFile(file);
	}
}
