/*
 * Shows a paged list of requirement items fetched by page number. A pull-down resets the page to 1
 * and replaces the list; a pull-up, enabled only while the last page was full, appends the next
 * page. refresh() starts a pull-down at startup and whenever an activity result arrives with
 * REQUEST_CODE and RESULT_OK.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.RequirementAdapter;
import com.obverix.raised.bean.baseinfo.RequirementModel;
import com.obverix.raised.bean.baseinfo.result.RequirementResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_requirement)
public class RequirementFragment extends BaseFragment {
	
	private static final String TAG = "RequirementFragment";
	private Activity activity;
	@ViewById(R.id.raised_item_list)
	PullToRefreshListView mRefreshListView;
	private List<RequirementModel> dataItemList = new ArrayList<RequirementModel>();
	RequirementAdapter adapter;
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	/**
	 * Next page to request; reset to 1 by pull-down and advanced only by a successful response.
	 */
	private int pageIndex = 1;
	/**
	 * Whether the last page looked full; decides whether scroll loading is enabled once a request
	 * finishes.
	 */
	private boolean hasMoreData = false;
	public static final int REQUEST_CODE = 0;

	@AfterViews
	void init() {
		mRefreshListView.setTag(TAG);
		activity = getActivity();
		mRefreshListView.setScrollLoadEnabled(false);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getMyRequiredData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyRequiredData(false);
			}
		});
		mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The adapter is set before the first response so the empty view state is correct right
		// away.
		setListAdapter();
		refresh();
	}

	private void getMyRequiredData(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("p", pageIndex + "");
		HttpClient.get(activity, "http://webapi.farm-service.example/?ctl=api&act=personal_need_list&", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseRequiredData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				// Set after each request, so pull-up is offered only when the last successful page
				// held at least 20 items.
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	private void parseRequiredData(String content, boolean isRefresh) {
		RequirementResult result = JsonUtil.jsonObjToJava(content, RequirementResult.class);
		if (result != null) {
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				// Advanced before the list update: after the first refresh page 2 is next, so a
				// pull-up requests p=2. A result code of 0 leaves the page unchanged, so the same
				// page is asked for again.
				pageIndex++;
				if (isRefresh) {
					dataItemList.clear();
				}
				List<RequirementModel> data = result.getData();
				if (data != null) {
					dataItemList.addAll(data);
				}
				// Exactly 20 items counts as more data; 19 items or a null list ends paging.
				if (data != null && data.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
		}
		setListAdapter();
	}

	/**
	 * dataItemList is never reassigned, only cleared and refilled, so after the first call a
	 * change notification is enough.
	 */
	private void setListAdapter() {
		if (adapter == null) {
			adapter = new RequirementAdapter(activity, dataItemList);
			mRefreshListView.getRefreshableView().setAdapter(adapter);
			mRefreshListView.getRefreshableView().setClickable(true);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	private LinearLayout getEmptyView() {
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText("暂无数据");
		return emptyView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
