/*
 * Fills one row per message from the list given to it, reusing rows through a holder in the tag so
 * that each row's three text views are looked up only once.
 */
package com.obverix.raised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.MyMessageModel;

import java.util.List;

/**
 * Adapter for my messages: one row per message with its title, content and date.
 */
public class MyMessageListAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessageModel> dataItemList;

	public MyMessageListAdapter(Context context, List<MyMessageModel> dataItemList) {
		this.context = context;
		this.dataItemList = dataItemList;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return dataItemList != null ? dataItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvDate;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with no parent and its three text views are cached in the tag.
		// Recycled rows reuse that holder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.farm_my_msg_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.msg_title);
			holder.tvContent = (TextView) view.findViewById(R.id.msg_content);
			holder.tvDate = (TextView) view.findViewById(R.id.msg_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the constructor's list directly, so changes made to it elsewhere appear after
		// notifyDataSetChanged.
		MyMessageModel message = dataItemList.get(position);
		holder.tvTitle.setText(message.getTitle());
		holder.tvContent.setText(message.getContent());
		// add_date is shown as the server sends it.
		holder.tvDate.setText(message.getAdd_date());
		return view;
	}
}
