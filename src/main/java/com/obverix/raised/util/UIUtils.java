/*
 * Central access to the Universal Image Loader singleton, initialized lazily with memory and disk
 * caching, plus screen-width and soft-keyboard helpers. loadListItemImage rewrites relative server
 * paths onto the image host before loading, and getImageOptions supplies one placeholder used
 * while loading, for empty addresses and on failure.
 */
package com.obverix.raised.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 界面工具类: 图片加载、屏幕尺寸、输入法
 */
public class UIUtils {
	/** 服务器返回的相对图片路径所属的站点 */
	private static final String IMAGE_HOST = "http://www.cropfunding.example";

	/**
	 * 图片加载器, 第一次使用时初始化(默认缓存到内存和磁盘)
	 */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Double-checked: the outer check skips the lock once initialized, and the inner one stops
		// two threads from both calling init.
		if (!imageLoader.isInited()) {
			synchronized (UIUtils.class) {
				if (!imageLoader.isInited()) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context.getApplicationContext())
							.defaultDisplayImageOptions(options).build();
					imageLoader.init(config);
				}
			}
		}
		return imageLoader;
	}

	/**
	 * 加载中、地址为空和加载失败时都显示placeholderRes的显示选项
	 */
	public static DisplayImageOptions getImageOptions(int placeholderRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 加载列表项等处的网络图片, 相对路径(如 ./upload/a.jpg)补上站点地址, 未加载出来时显示defaultRes
	 * 
	 * @param parent 图片所在的列表、翻页或行视图, 可为null, 加载不依赖它
	 */
	public static void loadListItemImage(Context context, String url, ImageView imageView,
			View parent, int defaultRes) {
		// Null, empty and absolute http(s) addresses pass through untouched; an empty one shows
		// the placeholder.
		if (!StringUtil.isEmpty(url) && !StringUtil.startWithHttp(url)) {
			if (url.startsWith("./")) {
				// Example: "./upload/a.jpg" becomes "/upload/a.jpg", and "upload/a.jpg" gains the
				// leading slash, so both end as the host followed by /upload/a.jpg.
				url = url.substring(1);
			}
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			url = IMAGE_HOST + url;
		}
		getImageLoader(context).displayImage(url, imageView, getImageOptions(defaultRes));
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 弹出输入法, view 为输入框或包含已获得焦点输入框的视图
	 */
	public static void showInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Prefers the focused descendant and falls back to the given view when nothing inside it
		// has focus.
		View focused = view.findFocus();
		imm.showSoftInput(focused != null ? focused : view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
