/*
 * Binds a list of deal options to list rows, each showing a price, a category label, a description
 * and two buttons. The price string is parsed to a double, passed through Utils.round, and shown
 * with a currency suffix. The category label is chosen from the item's is_delivery value. The
 * "support" button serializes the item into a bundle and opens the pay confirmation screen, which
 * needs the context to be an Activity. The "more" button builds the same bundle and writes it to
 * the verbose log.
 */
package com.obverix.raised.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.FarmProductPayConfirmActivity_;
import com.obverix.raised.bean.baseinfo.DealItemList;
import com.obverix.raised.util.Utils;

import java.util.List;

public class ComboListAdapter extends BaseAdapter {
	private static final String TAG = "ComboListAdapter";
	private Context context;
	/**
	 * The caller's list itself; click handlers read from it again at click time.
	 */
	private List<DealItemList> dataItemList;

	public ComboListAdapter(Context context, List<DealItemList> dataItemList) {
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
		return position;
	}

	/**
	 * Holds each row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		LinearLayout itemView;
		TextView tvComboPrice;
		TextView tvComboCategory;
		ImageButton comboMore;
		TextView tvComboDesciption;
		Button btnSupport;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row exists, so a new one is inflated and its holder stored
		// in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_combo_list, null);
			holder = new ViewHolder();
			holder.itemView = (LinearLayout) view.findViewById(R.id.item_view);
			holder.tvComboPrice = (TextView) view.findViewById(R.id.comboPrice);
			holder.tvComboCategory = (TextView) view
					.findViewById(R.id.comboCategory);
			holder.comboMore = (ImageButton) view.findViewById(R.id.comboMore);
			holder.tvComboDesciption = (TextView) view
					.findViewById(R.id.comboDesciption);
			holder.btnSupport = (Button) view.findViewById(R.id.btnSupport);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DealItemList dataItem = dataItemList.get(position);
		// An empty price becomes "0" before parsing, so "" gives 0.0 and "12.5" gives 12.5. The
		// price must not be null, and any other non-numeric text makes parseDouble throw.
		double price = Double.parseDouble(""
				.equals(dataItem.getPrice()) ? "0"
				: dataItem.getPrice());
		// The result of Utils.round(price, 2) is turned into text and the currency suffix is
		// appended.
		holder.tvComboPrice.setText(Utils.round(price, 2) + "元");
		// Only the exact string "0" picks the first label; any other value, including null, picks
		// the second. With the constant on the left, a null value does not throw.
		if ("0".equals(dataItem.getIs_delivery())) {
			holder.tvComboCategory.setText("[邮寄]");
		} else {
			holder.tvComboCategory.setText("[实地体验]");
		}

		holder.tvComboDesciption.setText(dataItem.getDescription());
		holder.comboMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The item is looked up again by the captured position when the click happens, so
				// it is whatever now sits at that position.
				DealItemList dataItem = dataItemList.get(position);
				// putSerializable only accepts this because DealItemList is Serializable.
				bundle.putSerializable("DealItemList", dataItem);
				Log.v(TAG, "comboMore|DealItemList" + dataItem.toString());
			}
		});

		holder.btnSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				DealItemList dataItem = dataItemList.get(position);
				bundle.putSerializable("DealItemList", dataItem);
				Log.v(TAG, "btnSupport|DealItemList" + dataItem.toString());

				// The pay confirmation screen gets the bundle whose "DealItemList" entry holds the
				// selected item.
				Intent intent = new Intent(context,
						FarmProductPayConfirmActivity_.class);
				intent.putExtras(bundle);
				((Activity) context).startActivity(intent);
			}
		});

		return view;
	}
}
