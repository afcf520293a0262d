/*
 * Shows the user's delivery addresses in a pull-to-refresh list that loads pages from the server.
 * Pull-down reloads from page 1 and pull-up appends the next page. Results build up in
 * dataItemList, which the adapter shares, so every change ends with setListAdapter refreshing rows
 * and toggling the empty view. A context-menu delete removes the row locally and posts the
 * deletion, reloading if the server does not confirm it, and adding an address opens another
 * screen and reloads when it returns OK.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.GoodsAddrListAdapter;
import com.obverix.raised.bean.baseinfo.GoodsAddress;
import com.obverix.raised.bean.baseinfo.result.GoodsAddressResult;
import com.obverix.raised.bean.baseinfo.result.Result;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_goods_addr_list)
public class FarmGoodsAddrListActivity extends BaseActivity {

	private static final String TAG = "FarmGoodsAddrListActivity";
	@ViewById(R.id.goods_addr_list)
	PullToRefreshListView myAddressListView;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	@ViewById(R.id.btnRevAddrAdd)
	Button btnRevAddrAdd;
	private GoodsAddrListAdapter adapter;
	/**
	 * The next page to request. It is reset to 1 on pull-down and advanced only after a page with
	 * a nonzero result.
	 */
	private int pageIndex = 1;
	/**
	 * Decides whether pull-up loading is enabled after each request finishes.
	 */
	private boolean hasMoreData = false;
	/**
	 * This is the same list instance the adapter holds, so it is changed in place rather than
	 * replaced.
	 */
	private List<GoodsAddress> dataItemList = new ArrayList<GoodsAddress>();

	@AfterViews
	void init() {
		// 初始化顶部标题栏
		actionBarTitle.setText("我的收货地址");
		abRightText.setVisibility(View.VISIBLE);
		abRightText.setText("编辑");
		myAddressListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageIndex is reset before the request so a refresh always starts from
						// the first page.
						pageIndex = 1;
						getMyDataItem(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMyDataItem(false);
					}
				});
		// 从服务器获取数据
		setListAdapter();
		refresh();
	}

	private void getMyDataItem(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("p", pageIndex + "");
		params.put("user_id", UserUtil.getPersonId(this));
		HttpClient
				.get(this,
						"http://webapi.farmapp.example/?ctl=api&act=list_consignee&",
						params, new HttpClient.HttpClientHandler(this) {
							@Override
							public void onSuccess(String content) {
								parseGoodsAddrListData(content, isRefresh);
							}

							@Override
							public void onFinish() {
								// Both completion calls run whichever direction started the load,
								// which ends the refresh indicator on success or failure.
								myAddressListView.onPullDownRefreshComplete();
								myAddressListView.onPullUpRefreshComplete();
								myAddressListView
										.setScrollLoadEnabled(hasMoreData);
								super.onFinish();
							}
						});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu item's id is taken as the row position, and its group id as the address id sent
		// to the server.
		dataItemList.remove(item.getItemId());
		int delId = item.getGroupId();
		setListAdapter();
		RequestParams params = new RequestParams();
		params.put("ctl", "api");
		params.put("act", "del_consignee");
		params.put("user_id", UserUtil.getPersonId(this));
		params.put("id", delId + "");
		HttpClient.post(this, "http://webapi.farmapp.example/?ctl=api&", params,
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content, Result.class);
						if (result != null && result.getResult() > 0) {
							showToast("地址删除成功");
						} else {
							// If the deletion is not confirmed, a full reload brings the list back
							// to the server's state.
							refresh();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
		return super.onContextItemSelected(item);
	}

	private void parseGoodsAddrListData(String content, boolean isRefresh) {
		GoodsAddressResult result = JsonUtil.jsonObjToJava(content,
				GoodsAddressResult.class);
		if (result != null) {
			// A zero result means no further data. A refresh empties the list and paging stops,
			// and pageIndex is left unchanged.
			if (result.getResult() == 0) {
				if (isRefresh) {
					dataItemList.clear();
				}
				hasMoreData = false;
			} else {
				pageIndex++;
				if (isRefresh) {
					dataItemList.clear();
				}
				List<GoodsAddress> list = result.getData();
				if (list != null) {
					dataItemList.addAll(list);
				}
				// Caches the whole accumulated list under the list URL, not only the new page.
				this.addCache("http://webapi.farmapp.example/?ctl=api&act=list_consignee&",dataItemList);
				// A page shorter than 20 entries is taken as the last one. A page of 20 keeps
				// pull-up enabled, while a page of 7 turns it off.
				if (list == null || list.size() < 20) {
					hasMoreData = false;
				} else {
					hasMoreData = true;
				}
			}
		}
		// Runs even when parsing fails, so the empty view always matches the current list.
		setListAdapter();
	}

	private void setListAdapter() {
		// The adapter is created once around dataItemList, and later calls only notify it of
		// changes.
		if (adapter == null) {
			adapter = new GoodsAddrListAdapter(this, dataItemList);
			myAddressListView.getRefreshableView().setAdapter(adapter);
			myAddressListView.getRefreshableView().setClickable(true);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	/**
	 * 手动刷新
	 */
	public void refresh() {
		// Starts a pull-down refresh after 500 ms, which runs onPullDownToRefresh and so reloads
		// page 1.
		myAddressListView.doPullRefreshing(true, 500);
	}

	/**
	 * 控制数据为空时显示的信息
	 */
	private LinearLayout getEmptyView() {
		TextView emptyText = (TextView) emptyView
				.findViewById(R.id.empty_text);
		emptyText.setText("暂无数据");
		return emptyView;
	}

	/**
	 * 点击监听
	 */
	@Click({ R.id.btnRevAddrAdd })
	protected void click(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btnRevAddrAdd:
			intent.setClass(this, FarmRevAddrAddActivity_.class);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 200 comes from the add screen started above, and 201 is handled the same way.
		// Either one reloads the list only on RESULT_OK.
		case 200:
		case 201:
			if (resultCode == RESULT_OK) {
				refresh();
			}
			break;
		default:
			break;
		}
	}
}
