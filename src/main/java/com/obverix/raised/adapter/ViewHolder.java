/*
 * Per-row holder that owns an inflated row view and stores itself in that view's tag, so a
 * recycled row gives back its own holder through get.
 */
package com.obverix.raised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obverix.raised.util.ImageUtil;

/**
 * 通用的行视图持有者, 作为行视图的 tag 复用
 */
public class ViewHolder {
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Setting the tag here is what lets get recover this holder from a reused row.
		convertView.setTag(this);
	}

	/**
	 * 取得行视图的持有者, convertView 为 null 时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		// A non-null convertView must have been created by this class, because its tag is cast to
		// ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 把图片 uri 显示到 ImageView
	 */
	public void setImage(int viewId, String uri) {
		ImageUtil.displayImage(uri, (ImageView) convertView.findViewById(viewId));
	}
}
