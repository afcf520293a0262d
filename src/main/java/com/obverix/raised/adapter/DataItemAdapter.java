/*
 * Binds funding-project items to list rows showing a title, target price, support amount, days
 * left, a progress bar with percent text, and a cover image. The iCategory value is fixed at
 * construction. When it is 1, the holder also looks up comment-count, publisher-name and avatar
 * views. A tap on the cover image opens the item detail screen with the item's id and name. That
 * tap casts the context to Activity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.DataItem;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.widget.CircularImage;

import java.util.List;

public class DataItemAdapter extends BaseAdapter {
	private Context context;
	private List<DataItem> dataItemList;
	/**
	 * Only the value 1 changes behavior, making the extra publisher and comment views get looked
	 * up.
	 */
	private int iCategory;

	public DataItemAdapter(Context context, List<DataItem> dataItemList,
			int category) {
		this.context = context;
		this.dataItemList = dataItemList;
		this.iCategory = category;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not reached for it.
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

	/**
	 * Caches each row's child views so a recycled row skips findViewById. The last three fields
	 * stay null unless iCategory is 1.
	 */
	private static class ViewHolder {
		LinearLayout itemView;
		ImageButton coverImage;
		TextView tvItemTitle;
		TextView tvItemResidualDay;
		TextView tvItemSupportPrice;
		TextView tvItemTargetPrice;
		ProgressBar progressBar;
		TextView tvItemPercent;
		CircularImage imgPublisherAvatar;
		TextView tvPublisherName;
		TextView tvCommentCount;

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered, and its holder is then
		// stored in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_rural_list_item, null);
			holder = new ViewHolder();
			holder.itemView = (LinearLayout) view.findViewById(R.id.item_view);
			holder.coverImage = (ImageButton) view
					.findViewById(R.id.imageCover);
			holder.tvItemTitle = (TextView) view.findViewById(R.id.itemTitle);
			holder.tvItemTargetPrice = (TextView) view
					.findViewById(R.id.itemTargetPrice);
			holder.tvItemSupportPrice = (TextView) view
					.findViewById(R.id.itemSupportPrice);
			holder.tvItemResidualDay = (TextView) view
					.findViewById(R.id.itemResidualDay);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.itemProgress);
			holder.tvItemPercent = (TextView) view
					.findViewById(R.id.itemPercent);
			// Because iCategory never changes after construction, every holder created by one
			// adapter has the same set of fields filled.
			if (iCategory == 1) {
				holder.tvCommentCount = (TextView) view
						.findViewById(R.id.commentCount);
				holder.tvPublisherName = (TextView) view
						.findViewById(R.id.publisherName);
				holder.imgPublisherAvatar = (CircularImage) view
						.findViewById(R.id.default_header_icon);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final DataItem dataItem = dataItemList.get(position);
		holder.tvItemTitle.setText(dataItem.getName());
		// The limit price and support amount strings go straight into the views with no parsing.
		holder.tvItemTargetPrice.setText(dataItem.getLimit_price());
		holder.tvItemSupportPrice.setText(dataItem.getSupport_amount());
		// Days left come from getDeal_days() with the 天 suffix appended.
		holder.tvItemResidualDay.setText(dataItem.getDeal_days() + "天");
		// A percent whose intValue is 0 is shown as 1, so a new project never shows an empty bar.
		// For example, 0 gives progress 1 and "1%", while 45 gives 45 and "45%".
		holder.progressBar
				.setProgress(dataItem.getPercent().intValue() == 0 ? 1 : dataItem
						.getPercent().intValue());
		// The same substitution is repeated here so the text matches the bar.
		holder.tvItemPercent.setText((dataItem.getPercent().intValue() == 0 ? 1 : dataItem
				.getPercent().intValue()) + "%");

		// 載入 ListItem 的 coverImage
		UIUtils.loadListItemImage(context, dataItem.getImage().toString(),
				holder.coverImage, view, R.drawable.default_head);

		// Only the cover image opens the detail screen. The item is fetched again by the captured
		// position at click time.
		holder.coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				DataItem dataItem = dataItemList.get(position);
				// The detail screen reads the same "id" and "name" keys that the browsing-history
				// adapter sends.
				bundle.putString("id", dataItem.getId()); // 項目 ID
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
