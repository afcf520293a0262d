/*
 * Generic list adapter that inflates every row from one layout through ViewHolder and has a
 * subclass fill each row in convertView. The whole list can be swapped with dataSetChanged.
 */
package com.obverix.raised.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: 每行使用同一布局, 子类在 convertView 中填充一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	private int layoutId;

	public CommonAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is not called for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		// The holder may come from a reused row, so convertView must set every view it uses or old
		// values remain.
		convertView(position, holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 填充一行
	 */
	public abstract void convertView(int position, ViewHolder holder, T item);

	/**
	 * 替换数据并刷新
	 */
	public void dataSetChanged(List<T> list) {
		// Keeps the given list itself, so later changes to it appear after another
		// notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}
}
