/*
 * Turns local file paths into loader URIs and shows images in an ImageView through UIUtils' image
 * loader.
 */
package com.obverix.raised.util;

import android.widget.ImageView;

/**
 * 本地图片显示工具类
 */
public class ImageUtil {

	/**
	 * 本地文件路径转为图片加载器用的uri
	 */
	public static String getFileUri(String path) {
		return "file://" + path;
	}

	/**
	 * 把uri指向的图片显示到ImageView
	 */
	public static void displayImage(String uri, ImageView imageView) {
		UIUtils.getImageLoader(imageView.getContext()).displayImage(uri, imageView);
	}
}
