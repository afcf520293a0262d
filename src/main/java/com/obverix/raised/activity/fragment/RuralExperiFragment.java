/*
 * Shows a paged, pull-to-refresh list of items from the item-list endpoint, filtered by category
 * id 2. When the views are bound, the list is first filled from the cache kept under the request
 * URL, the adapter is bound, and a pull-down refresh is started to fetch page 1. Each response
 * goes to parseDataItemData, which clears the list on a refresh, appends the page, overwrites the
 * cache and decides whether more pages exist. onFinish then ends the indicators and applies that
 * decision. pageIndex, hasMoreData and dataItemList are shared state between the refresh listener,
 * the HTTP handler and the adapter.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.adapter.DataItemAdapter;
import com.obverix.raised.bean.baseinfo.DataItem;
import com.obverix.raised.bean.baseinfo.result.DataItemResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ruralexperi)
public class RuralExperiFragment extends BaseFragment {

	/**
	 * onActivityResult refreshes the list only for this request code, and only when the result is
	 * RESULT_OK.
	 */
	public static final int REQUEST_CODE = 0;
	private static final String TAG = "RuralExperiFragment";

	private Activity activity;


	/**
	 * The adapter is built on this same list object, so after setListAdapter has run the list must
	 * only be cleared and appended in place. Reassigning it would leave the adapter showing the
	 * old list.
	 */
	private List<DataItem> dataItemList = new ArrayList<DataItem>();

	@ViewById(R.id.raised_item_list)
	PullToRefreshListView mRefreshListView;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	@SystemService
	LayoutInflater inflater;

	private DataItemAdapter adapter;

	/**
	 * The 1-based page to request next. It is reset to 1 on pull-down and advanced only when the
	 * server returns a non-zero result.
	 */
	private int pageIndex = 1;
	/**
	 * This is true only when the last page held at least 20 items. onFinish uses it to switch
	 * scroll loading on or off.
	 */
	private boolean hasMoreData = false;
	@AfterViews
	void init() {

		mRefreshListView.setTag(TAG);
		activity = this.getActivity();

		// Scroll loading stays off until a response shows a full page.
		mRefreshListView.setScrollLoadEnabled(false);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is reset before the request so that a pull-down always fetches
						// page 1, and isRefresh true makes the parser replace the list instead of
						// appending.
						pageIndex = 1;
						getMyDataItem(true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMyDataItem(false);
					}

				});

		mRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.v(TAG, "------->position:" + position);
					}
				});
		// The cached items are restored before setListAdapter creates the adapter, because the
		// adapter keeps the list it was built with. If nothing usable is cached, an empty list is
		// used instead.
		dataItemList = JsonUtil.jsonArrayToJava(
				recoverCache("http://webapi.farmapp.example/?ctl=api&act=deal_list&"), new TypeToken<List<DataItem>>() {
				}.getType());
		if (dataItemList == null)
			dataItemList = new ArrayList<DataItem>();
		setListAdapter();
		refresh();
	}

	public void refresh() {
		// Starts the pull-down refresh after a 500 ms delay, which runs onPullDownToRefresh and so
		// requests page 1.
		mRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE)
			if (resultCode == Activity.RESULT_OK)
				refresh();
	}

	/**
	 * Sends the current page as p, an empty k and cate_id 2. isRefresh is true from a pull-down,
	 * so the parser replaces the list; it is false from a pull-up, so the page is appended.
	 */
	private void getMyDataItem(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("p", "" + pageIndex);
		params.put("k", "");
		params.put("cate_id","2");
		HttpClient.get(activity, "http://webapi.farmapp.example/?ctl=api&act=deal_list&", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess( final String content) {
				parseDataItemData(content,isRefresh);
			}
			@Override
			public void onFinish() {
				// Both indicators are ended whichever gesture started the request, then scroll
				// loading is set from hasMoreData as left by the parser.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	/**
	 * A null parse result leaves the list and page unchanged but still updates the view. A result
	 * of 0 means no data: the list is cleared only on a refresh, and the page and cache stay as
	 * they were.
	 */
	private void parseDataItemData(final String content,final boolean isRefresh){
		DataItemResult result = JsonUtil.jsonObjToJava(content,
				DataItemResult.class);
		if (result != null) {
			if (result.getResult() == 0) {
				if (isRefresh)
					dataItemList.clear();
				hasMoreData = false;
			} else {
				// For example, page 1 with 20 items sets pageIndex to 2 and hasMoreData to true. A
				// pull-up then asks for p=2, and if that returns 5 items, scroll loading is turned
				// off.
				pageIndex++;
				if (isRefresh)
					dataItemList.clear();
				List<DataItem> list = result.getData();
				if (list != null)
					dataItemList.addAll(list);
				// add 缓存, 覆盖
				addCache("http://webapi.farmapp.example/?ctl=api&act=deal_list&", dataItemList);

				// The cache now holds the whole accumulated list, not only this page. A page of 20
				// or more items is taken to mean another page may follow.
				if (list != null && list.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
		}
		// This runs even when parsing failed, so the empty view is re-evaluated after every
		// response.
		setListAdapter();
	}
	/**
	 * The first call creates and binds the adapter, and later calls only notify it. The empty view
	 * is then shown exactly when the adapter has no rows.
	 */
	private void setListAdapter() {
		if (adapter == null) {
			adapter = new DataItemAdapter(activity, dataItemList,0);
			mRefreshListView.getRefreshableView().setAdapter(adapter);
			mRefreshListView.getRefreshableView().setClickable(true);
		} else
			adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	/**
	 * The empty text depends on the login state at each call. When the user is logged out, tapping
	 * the text opens LoginActivity_ with flag 1 in the extras. When logged in, the listener is
	 * cleared so that a login handler left from an earlier call is removed.
	 */
	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
		if (UserUtil.isLogin(activity)) {
			textView.setText("暂无乡村旅游项目");
			textView.setOnClickListener(null);
		} else {
			textView.setText("登录后查看乡村旅游项目");
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity,LoginActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag",1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		return emptyView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
