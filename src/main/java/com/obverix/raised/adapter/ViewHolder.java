package com.obverix.raised.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obverix.raised.util.UIUtils;

/**
 * 通用的行视图持有者, 作为行视图的 tag 复用, 并缓存查找过的子视图
 */
public class ViewHolder {
	private Context context;
	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * 取得行视图的持有者, convertView 为 null 时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 按 id 取得子视图
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (V) view;
	}

	/**
	 * 把图片 uri 显示到 ImageView
	 */
	public void setImage(int viewId, String uri) {
		ImageView imageView = getView(viewId);
		UIUtils.getImageLoader(context).displayImage(uri, imageView);
	}
}
