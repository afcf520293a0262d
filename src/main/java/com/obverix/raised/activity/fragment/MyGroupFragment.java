/*
 * Shows the user's joined communities in a pull-to-refresh list, seeded on view setup from the
 * string recoverCache returns for the list endpoint and then paged from the server twenty at a
 * time. Pull-down resets to page 1 and replaces the rows, pull-up appends the next page, and
 * parseMyGroupData fills the shared myCommunityList that MyGroupAdapter renders. Every data change
 * goes through setListAdapter, which also toggles an empty view whose text and click action depend
 * on login state. Item taps and login taps start activities through the parent fragment with
 * CommunityFragment.REQUEST_CODE.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.bean.baseinfo.Community;
import com.obverix.raised.bean.baseinfo.result.CommunityResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_my_group_list)
public class MyGroupFragment extends BaseFragment {

	private static final String TAG = "MyGroupFragment";
	private Activity activity;

	@ViewById(R.id.my_group_list)
	PullToRefreshListView myGroupListView;

	/**
	 * Read by the adapter and the item click handler each time; init replaces it with the parsed
	 * seed data, and later responses clear and refill it in place.
	 */
	private List<Community> myCommunityList = new ArrayList<Community>();

	@ViewById(R.id.empty_view)
	LinearLayout emptyView;

	/**
	 * Next page to request, starting at 1; pull-down resets it and each response with a nonzero
	 * result advances it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Set after each nonzero result from the size of the returned page; onFinish uses it to enable
	 * or disable pull-up loading.
	 */
	private boolean hasMoreData = true;
	/**
	 * Lets getMyGroup start only one automatic refresh for this fragment instance.
	 */
	private boolean hasLoadData = false;

	@AfterViews
	void init() {

		myGroupListView.setTag(TAG);

		activity = getActivity();

		myGroupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting first makes the request fetch page 1, and isRefresh true makes the
				// parse clear the old rows before adding.
				pageIndex = 1;
				getMyCommunity(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps pageIndex, so it asks for the page after the last one parsed.
				getMyCommunity(false);
			}

		});

		myGroupListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				// The position indexes myCommunityList directly, so rows must stay in list order.
				Community community = myCommunityList.get(position);
				bundle.putString("id", community.getCommunity_id());
				bundle.putString("name", community.getCommunity_name());
				bundle.putString("content", community.getDescription());
				bundle.putString("url", community.getPhoto_img());
				bundle.putBoolean("isTakePartIn", true);

				Intent intent = new Intent(activity, GroupListActivity_.class);
				intent.putExtras(bundle);
				// Started from the parent fragment so the result is delivered there under
				// CommunityFragment.REQUEST_CODE.
				getParentFragment().startActivityForResult(intent, CommunityFragment.REQUEST_CODE);
			}
		});

		String response = recoverCache("http://api.community.example/AppService/Service/myCommunityList");

		myCommunityList = JsonUtil.jsonArrayToJava(response, new TypeToken<List<Community>>() {
		}.getType());

		// A null parse result becomes an empty list so the adapter and click handler never read
		// null.
		if (myCommunityList == null) {
			myCommunityList = new ArrayList<Community>();
		}

		setListAdapter();
	}

	public void refresh() {
		// Unlike getMyGroup, this refreshes on every call.
		myGroupListView.doPullRefreshing(true, 500);
	}

	public void getMyGroup() {
		// Only the first call refreshes; later calls leave the list as it is.
		if (!hasLoadData) {
			myGroupListView.doPullRefreshing(true, 500);
		}
		hasLoadData = true;
	}

	private void getMyCommunity(final boolean isRefresh) {

		RequestParams params = new RequestParams();
		// The page size of 20 must match the 20 that parseMyGroupData uses to decide whether more
		// pages exist.
		params.put("pageNo", "" + pageIndex);
		params.put("pageSize", "20");

		HttpClient.get(activity, "http://api.community.example/AppService/Service/myCommunityList", params,
				new HttpClient.HttpClientHandler(activity) {

			@Override
			public void onSuccess(String content) {
				parseMyGroupData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// 停止刷新动画
				myGroupListView.onPullDownRefreshComplete();
				// Both are stopped because the same handler serves pull-down and pull-up requests.
				myGroupListView.onPullUpRefreshComplete();
				// 设置是否可以进行上拉刷新
				myGroupListView.setScrollLoadEnabled(hasMoreData);

				super.onFinish();
			}
		});
	}

	private void parseMyGroupData(String content, boolean isRefresh) {

		CommunityResult result = JsonUtil.jsonObjToJava(content, CommunityResult.class);

		if (result != null) {

			// A result of 0 empties the list without touching pageIndex or hasMoreData; any other
			// value is treated as a page of data.
			if (result.getResult() == 0) {

				myCommunityList.clear();

			} else {
				// Advanced before the data is checked, so a nonzero result with no rows still
				// moves to the next page.
				pageIndex++;
				if (isRefresh) {
					myCommunityList.clear();
				}

				List<Community> list = result.getData();
				if (list != null) {
					myCommunityList.addAll(list);
				}

				// The whole accumulated list is stored, not just this page.
				addCache("http://api.community.example/AppService/Service/myCommunityList", myCommunityList);

				// A full page of 20 rows keeps pull-up enabled; a page of 7, or no data, ends
				// paging.
				if (list != null && list.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}

			}
		}

		// Runs even when the result is null, so the empty view is re-evaluated after every
		// response.
		setListAdapter();
	}

	private MyGroupAdapter adapter;

	private void setListAdapter() {

		// The adapter is attached once; later calls only notify it, since it reads myCommunityList
		// on each call.
		if (adapter == null) {
			adapter = new MyGroupAdapter();
			myGroupListView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}

	private LinearLayout getEmptyView() {
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
		// Checked on every setListAdapter call, so the message follows the current login state;
		// the listener is cleared when logged in so an old login click does not stay active.
		if (UserUtil.isLogin(activity)) {
			textView.setText("你还没有加入的圈子");
			textView.setOnClickListener(null);
		} else {
			textView.setText("登录后查看加入的圈子");
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					getParentFragment().startActivityForResult(intent, CommunityFragment.REQUEST_CODE);

				}
			});
		}

		return emptyView;
	}

	private class MyGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myCommunityList != null ? myCommunityList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return myCommunityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Rows are inflated once and reused through the ViewHolder kept in the view's tag,
				// so findViewById runs only for new rows.
				convertView = getLayoutInflater().inflate(R.layout.group_list_item, null);
				holder = new ViewHolder();
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.group_item_view);
				holder.groupIcon = (CircularImage) convertView.findViewById(R.id.group_item_icon);
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.groupContent = (TextView) convertView.findViewById(R.id.group_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Community community = myCommunityList.get(position);
			// Colors cycle by position; with three colors, row 4 takes index 1.
			holder.itemView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));

			holder.groupName.setText(community.getCommunity_name());
			holder.groupContent.setText(community.getDescription());
			UIUtils.loadListItemImage(activity, community.getPhoto_img(), holder.groupIcon, myGroupListView,
					R.drawable.default_head);

			return convertView;
		}
	}

	private static class ViewHolder {
		LinearLayout itemView;
		CircularImage groupIcon;
		TextView groupName;
		TextView groupContent;
	}

	/**
	 * Each entry must be a color string that Color.parseColor accepts.
	 */
	@StringArrayRes(R.array.group_colors)
	protected String[] colors;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
