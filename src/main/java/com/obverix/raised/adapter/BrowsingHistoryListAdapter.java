/*
 * Binds a list of browsing-history records to rows of an Android list view. Each row shows one
 * record's image, name and brief, and a tap on the row opens the item detail screen for that
 * record. getCount treats a null list as empty, but getItem and getView index the list directly,
 * so any row that is drawn comes from a non-null list. Rows are recycled, and a ViewHolder is kept
 * in each row's tag so the child views are looked up only once. The context is cast to Activity
 * when a row is tapped, so it must be an Activity.
 */
package com.obverix.raised.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.BrowsingHistoryModel;
import com.obverix.raised.util.UIUtils;

import java.util.List;

public class BrowsingHistoryListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "BrowsingHistoryListAdapter";
	/**
	 * Used both to inflate rows and to start the detail screen.
	 */
	private Context context;
	/**
	 * Only the reference passed to the constructor is stored, so the caller's later changes to
	 * this list are what the rows show once the list view redraws.
	 */
	private List<BrowsingHistoryModel> dataItemList;

	public BrowsingHistoryListAdapter(Context context,
			List<BrowsingHistoryModel> dataItemList) {
		this.context = context;
		this.dataItemList = dataItemList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a row.
		return dataItemList != null ? dataItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a record's id changes if the list is reordered.
		return position;
	}

	private static class ViewHolder {
		LinearLayout llItemView;
		ImageView ivItemIcon;
		ImageView ivItemFlag;
		TextView tvItemTitle;
		TextView tvItemDesc;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row is available, so one is inflated and its holder built. Inflating with a
		// null parent means the root's own layout parameters are not applied against the list.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_browsing_history, null);
			holder = new ViewHolder();
			holder.llItemView = (LinearLayout) view
					.findViewById(R.id.item_view);
			holder.ivItemIcon = (ImageView) view.findViewById(R.id.item_icon);
			holder.ivItemFlag = (ImageView) view.findViewById(R.id.item_flag);
			holder.tvItemTitle = (TextView) view.findViewById(R.id.item_title);
			holder.tvItemDesc = (TextView) view.findViewById(R.id.item_desc);
			// The holder is stored in the tag so the else branch can recover it when this row is
			// reused.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final BrowsingHistoryModel dataItem = dataItemList.get(position);
		// The same image URL is loaded into both the flag view and the icon view; getImage() must
		// not be null because toString is called on it.
		UIUtils.loadListItemImage(context, dataItem.getImage().toString(),
				holder.ivItemFlag, view, R.drawable.img_default);
		UIUtils.loadListItemImage(context, dataItem.getImage().toString(),
				holder.ivItemIcon, view, R.drawable.img_default);
		holder.tvItemTitle.setText(dataItem.getName());
		holder.tvItemDesc.setText(dataItem.getBrief());

		// The listener is replaced on every bind, so a recycled row opens the record it now shows
		// rather than one it showed before.
		holder.llItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen receives the record under the keys "id" and "name".
				bundle.putString("id", dataItem.getId());
				bundle.putString("name", dataItem.getName());
				Intent intent = new Intent(context,
						PaisedItemDetailActivity_.class);
				intent.putExtras(bundle);
				((Activity) context).startActivity(intent);
			}
		});
		return view;
	}
}
