/*
 * Shows a pull-to-refresh list of data items loaded page by page from the deal_list endpoint with
 * cate_id 1. init first fills the list from the file cache so items appear before any network
 * reply, then starts a pull-down refresh. Pull-down reloads page 1 and replaces the list, and
 * pull-up fetches the next page and appends to it. Each reply goes through parseDataItemData,
 * which updates the shared dataItemList, pageIndex and hasMoreData, rewrites the cache and calls
 * setListAdapter. onFinish then closes the refresh indicators and turns scroll loading on or off
 * from hasMoreData.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.obverix.raised.adapter.DataItemAdapter;
import com.obverix.raised.bean.baseinfo.DataItem;
import com.obverix.raised.bean.baseinfo.result.DataItemResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * Description:农产品品牌界面
 */
@EFragment(R.layout.fragment_agriproduct)
public class AgriProductFragment extends BaseFragment {

	/**
	 * A result with this request code and RESULT_OK triggers a full reload in onActivityResult.
	 */
	public static final int REQUEST_CODE = 0;
	private static final String TAG = "AgriProductFragment";
	
	@ViewById(R.id.raised_item_list) PullToRefreshListView mRefreshListView;
	@ViewById(R.id.empty_view) LinearLayout emptyView;
	@SystemService LayoutInflater inflater;
	
	private Activity activity;
	private DataItemAdapter adapter;
	/**
	 * Replaced only once in init, with the cached list; after setListAdapter has built the adapter
	 * it is only cleared and appended to in place.
	 */
	private List<DataItem> dataItemList = new ArrayList<DataItem>();
	/**
	 * Next page to request: starts at 1, is reset to 1 on pull-down, and grows by one after each
	 * reply whose result is nonzero.
	 */
	private int pageIndex = 1;
	private boolean hasMoreData = false;
	int width;

	@AfterViews
	void init() {
		mRefreshListView.setTag(TAG);
		activity = getActivity();
		// Scroll loading stays off until a reply shows that a full page came back.
		mRefreshListView.setScrollLoadEnabled(false);

		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						getMyDataItem(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No reset here, because parseDataItemData already advanced pageIndex past
						// the last page it loaded.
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

		// 带缓存的数据解析展示
		String jsonObj = recoverCache("http://webapi.platform.example/?ctl=api&act=deal_list&");
		dataItemList = JsonUtil.jsonArrayToJava(jsonObj,
				new TypeToken<List<DataItem>>() {
				}.getType());
		// Covers the case where there is no cache entry or it fails to parse, so the later clear
		// and addAll calls always have a list.
		if (dataItemList == null)
			dataItemList = new ArrayList<DataItem>();
		// Builds the adapter from the cached items, or shows the empty view if there are none,
		// before the network reply arrives.
		setListAdapter();

		refresh();
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// Starts the refresh through the widget, so it takes the same listener path as a user pull
		// and loads page 1.
		mRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK)
			refresh();
	}

	/**
	 * Description:获取项目信息数据
	 */
	private void getMyDataItem(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// Sends the page as a string; cate_id 1 picks this screen's category, and CharityFragment
		// sends 3 to the same endpoint.
		params.put("p", pageIndex + "");
		params.put("k", "");
		params.put("cate_id", 1+"");
		HttpClient.get(activity, "http://webapi.platform.example/?ctl=api&act=deal_list&",params,
				new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onSuccess(String content) {
						parseDataItemData(content, isRefresh);
					}

					@Override
					public void onFinish() {
						// Both indicators are completed because this handler does not know which
						// direction started the request.
						mRefreshListView.onPullDownRefreshComplete();
						mRefreshListView.onPullUpRefreshComplete();
						// Uses the hasMoreData value that parseDataItemData set for this reply.
						mRefreshListView.setScrollLoadEnabled(hasMoreData);
						super.onFinish();
					}
				});
	}

	/**
	 * Description:解析项目信息数据
	 */
	private void parseDataItemData(String content, final boolean isRefresh) {
		DataItemResult result = JsonUtil.jsonObjToJava(content,
				DataItemResult.class);
		// A null parse leaves the list, page and flag as they were, but setListAdapter still runs.
		if (result != null) {
			// A result of 0 means no data: a refresh empties the list, paging stops and pageIndex
			// is not advanced.
			if (result.getResult() == 0) {
				if (isRefresh) {
					dataItemList.clear();
				}
				hasMoreData = false;
			} else {
				// 返回数据
				pageIndex++;
				if (isRefresh) {
					dataItemList.clear();
				}
				List<DataItem> list = result.getData();
				if (list != null)
					dataItemList.addAll(list);

				// Caches the whole accumulated list, not just this page. After pages 1 and 2 of 20
				// items each, the 40 items are written.
				addCache("http://webapi.platform.example/?ctl=api&act=deal_list&",
						dataItemList);

				// Page size is taken as 20: a page of 20 items keeps paging on, while 13 items or
				// a null list stop it.
				if (list == null || list.size() < 20)
					hasMoreData = false;
				else
					hasMoreData = true;
			}
		}
		setListAdapter();
	}

	/**
	 * Description:设置适配器
	 */
	private void setListAdapter() {
		// The adapter is created on the first call only; later calls just notify it of changes.
		if(adapter == null){
			adapter = new DataItemAdapter(activity, dataItemList,0);
			mRefreshListView.getRefreshableView().setAdapter(adapter);
			mRefreshListView.getRefreshableView().setClickable(true);
		}else{
			adapter.notifyDataSetChanged();
		}
		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	/**
	 * Description:获得empty view
	 * 
	 * @return
	 */
	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
		textView.setText("暂无数据");
		return emptyView;
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
