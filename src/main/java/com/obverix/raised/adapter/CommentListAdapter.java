/*
 * Binds a list of comments to rows that show the commenter's avatar, nickname, comment text and
 * date. Rows are recycled through a ViewHolder kept in the view's tag. getCount treats a null list
 * as empty. Rows have no click handling.
 */
package com.obverix.raised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.CommentList;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.widget.CircularImage;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "CommentListAdapter";
	private Context context;
	/**
	 * The list passed to the constructor is stored as is and is not copied.
	 */
	private List<CommentList> dataItemList;

	public CommentListAdapter(Context context, List<CommentList> commentList) {
		this.context = context;
		this.dataItemList = commentList;
	}

	@Override
	public int getCount() {
		return dataItemList != null ? dataItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are only stable while the list order stays the
		// same.
		return position;
	}

	private static class ViewHolder {
		/**
		 * CircularImage is a project widget; it is passed to UIUtils.loadListItemImage as the
		 * avatar target.
		 */
		CircularImage headImage;
		TextView tvNick;
		TextView tvContent;
		TextView tvReplyTime;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row exists, so the layout is inflated once and its child
		// views are cached in the holder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_require_comment_item, null);
			holder = new ViewHolder();
			holder.headImage = (CircularImage) view.findViewById(R.id.head);
			holder.tvNick = (TextView) view.findViewById(R.id.tv_nick);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.tvReplyTime = (TextView) view
					.findViewById(R.id.tv_reply_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final CommentList dataItem = dataItemList.get(position);
		// Unlike the other adapters here, this call passes null instead of the row view, and
		// default_head is the drawable resource argument.
		UIUtils.loadListItemImage(context, dataItem.getPhoto(),
				holder.headImage, null, R.drawable.default_head);
		holder.tvNick.setText(dataItem.getUser_name());
		holder.tvContent.setText(dataItem.getContent());
		// The date string is shown exactly as the model holds it, with no formatting.
		holder.tvReplyTime.setText(dataItem.getAdd_date());
		return view;
	}
}
