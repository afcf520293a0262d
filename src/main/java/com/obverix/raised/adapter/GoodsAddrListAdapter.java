/*
 * Binds delivery addresses to rows on a screen used to pick an address. A tap on a row hands the
 * chosen address back to the calling screen with RESULT_OK and finishes this screen. A long press
 * builds a context menu with one delete entry for that address. The modify area opens the address
 * edit screen for a result. Each of these handlers casts the context to BaseActivity, so it must
 * be one.
 */
package com.obverix.raised.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;
import com.obverix.raised.activity.FarmRevAddrAddActivity_;
import com.obverix.raised.bean.baseinfo.GoodsAddress;

import java.util.List;

public class GoodsAddrListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "GoodsAddrListAdapter";
	private Context context;
	/**
	 * The caller's list, read by index in getItem and getView.
	 */
	private List<GoodsAddress> dataItemList;

	public GoodsAddrListAdapter(Context context,
			List<GoodsAddress> dataItemList) {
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
		// The id is the position, the same value the context menu item later carries as its item
		// id.
		return position;
	}

	/**
	 * Holds each row's child views so that a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		RelativeLayout rlRevAddrShow;
		RelativeLayout rlModifyAddr;
		TextView tvConsignee;
		TextView tvMobile;
		TextView tvZip;
		TextView tvCity;
		TextView tvAddress;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row is available, so the layout is inflated and its holder
		// stored in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.farm_rev_addr_show, null);
			holder = new ViewHolder();
			holder.rlRevAddrShow = (RelativeLayout) view
					.findViewById(R.id.rl_rev_addr_show);
			holder.rlModifyAddr = (RelativeLayout) view
					.findViewById(R.id.rl_modify_addr);
			holder.tvConsignee = (TextView) view.findViewById(R.id.revGoodsName);
			holder.tvMobile = (TextView) view.findViewById(R.id.contactPhone);
			holder.tvZip = (TextView) view.findViewById(R.id.revGoodsZip);
			holder.tvCity = (TextView) view.findViewById(R.id.revGoodsArea);
			holder.tvAddress = (TextView) view.findViewById(R.id.revGoodsAddr);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final GoodsAddress dataItem = dataItemList.get(position);
		holder.tvConsignee.setText(dataItem.getConsignee());
		holder.tvMobile.setText(dataItem.getMobile());
		holder.tvZip.setText(dataItem.getZip());
		holder.tvCity.setText(dataItem.getCity());
		holder.tvAddress.setText(dataItem.getAddress());

		holder.rlRevAddrShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap returns the chosen address with RESULT_OK. A long press that shows the
				// context menu is not followed by a click.
				Intent intent = new Intent();
				// putExtra with an object compiles only because GoodsAddress is Serializable or
				// Parcelable.
				intent.putExtra("GoodsAddress", dataItem);
				((BaseActivity) context).setResult(
						Activity.RESULT_OK, intent);
				((BaseActivity) context).finish();
			}
		});

		// This final copy lets the anonymous long-click listener below reach the holder.
		final ViewHolder finalHolder = holder;
		holder.rlRevAddrShow.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The menu listener is set inside the long-click handler, which runs before the
				// view builds its context menu for the same press. That menu then uses this row's
				// current address and position.
				finalHolder.rlRevAddrShow
						.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu,
									View v, ContextMenu.ContextMenuInfo menuInfo) {
								menu.setHeaderTitle("操作");

								// The group id carries the parsed address id and the item id
								// carries the row position, so a menu handler can read both from
								// the MenuItem. The id must be decimal integer text, or parseInt
								// throws NumberFormatException.
								menu.add(Integer.parseInt(dataItem.getId()),
										position, 0, "删除选中的地址");
							}
						});
				// Returning false leaves the long press unconsumed, so the context menu shows; once
				// it shows, the release fires no click.
				return false;
			}
		});

		holder.rlModifyAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The edit screen receives the address under the same "GoodsAddress" key that the
				// row tap returns.
				intent.putExtra("GoodsAddress", dataItem);
				intent.setClass(context, FarmRevAddrAddActivity_.class);
				((BaseActivity) context).startActivityForResult(intent, 201);
			}
		});

		return view;
	}
}
