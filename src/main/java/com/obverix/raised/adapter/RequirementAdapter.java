/*
 * Binds requirement records to rows showing a title, an image, a description and three counters.
 * Null description text becomes an empty string and null counters become "0", so every row shows
 * something. A tap on a row passes the whole model to the requirement detail screen through its
 * generated intent builder, with request code 1. getCount treats a null list as empty, while
 * getView indexes the list directly.
 */
package com.obverix.raised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.RequireItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.RequirementModel;
import com.obverix.raised.util.UIUtils;

import java.util.List;

public class RequirementAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "RequirementAdapter";
	private Context context;
	/**
	 * The list passed in is stored as is; rows reflect its contents when the list view redraws.
	 */
	private List<RequirementModel> dataItemList;

	public RequirementAdapter(Context context,
			List<RequirementModel> dataItemList) {
		this.context = context;
		this.dataItemList = dataItemList;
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
		// The position is used as the id.
		return position;
	}

	private static class ViewHolder {
		LinearLayout llItemView;
		ImageView ivItemIcon;
		TextView tvTitle;
		TextView tvCreateTime;
		TextView tvDescription;
		TextView tvSeen;
		TextView tvSignUp;
		TextView tvSupportCount;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row exists, so one is inflated and its child views are cached in the holder
		// in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_requirement_list_item, null);
			holder = new ViewHolder();
			holder.llItemView = (LinearLayout) view
					.findViewById(R.id.item_view);
			holder.ivItemIcon = (ImageView) view.findViewById(R.id.imageCover);
			holder.tvTitle=(TextView)view.findViewById(R.id.itemTitle);
			holder.tvCreateTime = (TextView) view.findViewById(R.id.send_time);
			holder.tvDescription = (TextView) view
					.findViewById(R.id.description);
			holder.tvSupportCount = (TextView) view
					.findViewById(R.id.tv_support);
			holder.tvSignUp = (TextView) view.findViewById(R.id.tv_signup);
			holder.tvSeen = (TextView) view.findViewById(R.id.tv_seen);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final RequirementModel dataItem = dataItemList.get(position);
		holder.tvTitle.setText(dataItem.getTitle());
		// The image URL from getImg_url is passed as is, with img_default as the drawable resource
		// argument.
		UIUtils.loadListItemImage(context, dataItem.getImg_url(),
				holder.ivItemIcon, view, R.drawable.img_default);
		holder.tvDescription.setText(dataItem.getContent()==null?"":dataItem.getContent());
		// The view named for support count shows the share count; like the other counters it falls
		// back to "0" when the value is null.
		holder.tvSupportCount.setText(dataItem.getShare_count()==null?"0":dataItem.getShare_count());
		holder.tvSeen.setText(dataItem.getView_count()==null?"0":dataItem.getView_count());
		holder.tvSignUp.setText(dataItem.getEnroll_count()==null?"0":dataItem.getEnroll_count());
		// The listener is replaced on each bind, so a recycled row opens the record it now shows.
		holder.llItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole model is handed to the detail screen, and request code 1 identifies
				// its result when the calling screen receives it.
				RequireItemDetailActivity_.intent(context)
						.requirementModel(dataItem).startForResult(1);
			}
		});
		return view;
	}
}
