/*
 * Shows recommended communities as a pull-to-refresh list with two header rows (an image carousel
 * and a search box) and a footer grid. A pull-down fires three requests: a five-item community
 * list for the main list adapter, a hundred-item list for the footer grid and the search filter,
 * and a carousel image list. Each successful response is cached under a request-derived key, and
 * getCache restores all three from that cache at start so the screen fills before the network
 * answers. initListView must run before getCache, because the headers, footer and first adapter
 * have to exist before cached data is applied.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.activity.TopicDetailsActivity_;
import com.obverix.raised.bean.baseinfo.Community;
import com.obverix.raised.bean.baseinfo.UrlString;
import com.obverix.raised.bean.baseinfo.result.CommunityResult;
import com.obverix.raised.bean.baseinfo.result.UrlStringResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.Utils;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.CircularImage;
import com.obverix.raised.widget.HorizontalGridView;
import com.obverix.raised.widget.IndicatePager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 推荐圈子
 */
@EFragment(R.layout.fragment_rec_group_list)
public class RecommendGroupFragment extends BaseFragment{
	
	private static final String TAG = "RecommendGroupFragment";
	
	private LayoutInflater inflater;
	
	private Activity activity;
	
	@ViewById(R.id.rec_group_list)
	PullToRefreshListView recommendCommunityListView;
	
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	
	private RecommendCommunityAdapter adapter;
	
	private ListView mListView;
	
	private HorizontalGridView horizontalGridView;
	
	/**
	 * Hundred-item list from the recommend request; shown by the footer grid and the only list
	 * searched by getSearchData. Filled in place by parseRecommendCommunityData and reassigned
	 * only by getCache.
	 */
	private List<Community> recommendCommunityList = new ArrayList<Community>();
	
	/**
	 * Five-item list shown by the main list adapter; it is also the list restored when the search
	 * box is cleared.
	 */
	private List<Community> specialCommunityList = new ArrayList<Community>();
	
	/**
	 * Background colors for main list rows, cycled by position; each entry has to be parseable by
	 * Color.parseColor.
	 */
	@StringArrayRes(R.array.group_colors)
	protected String[] colors;
	
	@AfterViews
	void init() {
		recommendCommunityListView.setTag(TAG);
		activity = getActivity();
		inflater = getLayoutInflater();
		// Only pull-down is used: there is no paging on scroll, and onPullUpToRefresh does
		// nothing.
		recommendCommunityListView.setScrollLoadEnabled(false);
		
		recommendCommunityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The two community requests share the refresh indicator, so whichever finishes
				// first ends it; the carousel request does not touch it.
				getRecommendCommunity(true);
				getSpecialCommunity(true);
				getBoutiqueTopic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
		mListView = recommendCommunityListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the two header rows first, so with both headers present position
				// 2 maps to index 0; the footer's position gives index == getCount() and is
				// dropped.
				int index = position - mListView.getHeaderViewsCount();
				// header and footer rows have no community
				if (index < 0 || index >= adapter.getCount()) {
					return;
				}
				Bundle bundle = new Bundle();
				// Reads from the adapter rather than specialCommunityList, so while a search
				// filter is shown the tapped row maps to the filtered result.
				Community community = adapter.getData().get(index);
				bundle.putString("id", community.getCommunity_id());
				bundle.putString("name", community.getCommunity_name());
				bundle.putString("content", community.getDescription());
				bundle.putString("url", community.getPhoto_img());
				bundle.putBoolean("isTakePartIn", community.isHas_takepart_in());
				Intent intent = new Intent(activity, GroupListActivity_.class);
				intent.putExtras(bundle);
				// Started through the parent fragment, so the result is delivered to the parent
				// rather than to this fragment.
				getParentFragment().startActivityForResult(intent, CommunityFragment.REQUEST_CODE);
			}
		});
		// Headers, footer and the initial adapter are built first, then cached data fills them,
		// then the first network refresh is triggered.
		initListView();
		getCache();
		// Starts the pull-down refresh once; later calls to this no-arg overload do nothing
		// because hasLoadData stays true.
		getRecommendCommunity();
	}
	
	private void initListView() {
		// Header and footer views are inflated without a parent, so list layout params are set
		// here; heights are dip values converted to pixels, 120 for the carousel and 220 for the
		// footer.
		LinearLayout specialCarousel= (LinearLayout) inflater.inflate(R.layout.group_special_carousel, null);
		mViewPager = (IndicatePager) specialCarousel.findViewById(R.id.indicatePager);
		specialCarousel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 120f)));
		
		LinearLayout specialSearch= (LinearLayout) inflater.inflate(R.layout.group_special_search, null);
		searchText = (EditText) specialSearch.findViewById(R.id.search_text);
		
		LinearLayout guess= (LinearLayout) inflater.inflate(R.layout.group_special_guess, null);
		guess.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 220f)));
		horizontalGridView = (HorizontalGridView) guess.findViewById(R.id.guess);
		
		// Header order sets the offsets used by the item click handler: carousel at position 0,
		// search box at 1. Both headers and the footer are added before setListAdapter assigns the
		// adapter.
		mListView.addHeaderView(specialCarousel);
		mListView.addHeaderView(specialSearch);
		mListView.addFooterView(guess);
		
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Any non-empty text refilters on every keystroke; clearing the box restores the
				// five-item list.
				if (s.length() > 0) {
					getSearchData(s.toString());
				}else {
					if (adapter != null) {
						adapter.setData(specialCommunityList);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Creates the adapter over the still-empty specialCommunityList so the list has an adapter
		// before any data arrives.
		setListAdapter();
	}
	
	private IndicatePager mViewPager;
	
	/**
	 * Shows and starts an endlessly rolling carousel for a non-empty list, with the indicator
	 * aligned right; a null or empty list hides the pager, which is how a missing cache entry ends
	 * up here.
	 */
	private void  setTopPager(final List<UrlString> urlList) {
		if (urlList != null && urlList.size() > 0) {
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setInfinitiRoll(true);
			mViewPager.setViewPagerAdapter(new ImagePagerAdapter(urlList));
			mViewPager.getIndicateView().setGravity(Gravity.RIGHT);
			mViewPager.startRoll();
		}else{
			mViewPager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each page is a plain ImageView added to the container; isViewFromObject works because
	 * instantiateItem returns that same view as the page key, and destroyItem removes it.
	 */
	private class ImagePagerAdapter extends PagerAdapter{
		
		private List<UrlString> urlList;
		
		public ImagePagerAdapter(List<UrlString> urlList){
			this.urlList = urlList;
		}

		@Override
		public int getCount() {
			return urlList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final UrlString urlString = urlList.get(position);
			UIUtils.loadListItemImage(activity, urlString.getImg_url(), imageView, mViewPager, R.drawable.loading_img);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The image's link value is passed on as the topic id for the detail screen.
					String talkId = urlString.getLink();
					bundle.putString("talkId", talkId);
					intentTo(TopicDetailsActivity_.class , bundle);
				}
			});
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
	
	private EditText searchText;
	
	/**
	 * Hides the footer grid when there are no recommended communities; otherwise installs a fresh
	 * grid adapter on every call.
	 */
	private void setRecommendCommunity(List<Community> list){
		if (list == null || list.size() == 0) {
			horizontalGridView.setVisibility(View.GONE);
			return;
		}else{
			horizontalGridView.setVisibility(View.VISIBLE);
		}
		horizontalGridView.setIndicatorRes(R.drawable.point_gary, R.drawable.point_a);
		horizontalGridView.setAdapter(new MoreClssifyAdapter());
	}
	
	/**
	 * Case-sensitive substring match over the hundred-item list, so a search can list communities
	 * that are not among the five shown by default; the matches replace the main list's data.
	 */
	private void getSearchData(String name){
		List<Community> searchList = new ArrayList<Community>();
		for (int i = 0; i < recommendCommunityList.size(); i++) {
			Community item = recommendCommunityList.get(i);
			String communityName = item.getCommunity_name();
			if (communityName.contains(name)) {
				searchList.add(item);
			}
		}
		if (adapter != null) {
			adapter.setData(searchList);
		}
	}
	
	/**
	 * Restores the three lists saved by the request callbacks, using the same keys addCache was
	 * given. A missing or unparsable entry becomes an empty list for the two community lists; for
	 * the carousel, null goes to setTopPager, which hides it.
	 */
	private void getCache(){
		 String content = recoverCache("http://api.circle-app.example/AppService/Service/loadRecommendCommunityList5");
		 specialCommunityList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<Community>>(){}.getType());
		if (specialCommunityList == null) {
			specialCommunityList = new ArrayList<Community>();
		}
		// Has to follow the reassignment above: specialCommunityList now points at a new list, and
		// setListAdapter hands that new list to the adapter so later in-place updates reach it.
		setListAdapter();
		
		content = recoverCache("http://api.circle-app.example/AppService/Service/loadRecommendCommunityList");
		recommendCommunityList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<Community>>(){}.getType());
		if (recommendCommunityList == null) {
			recommendCommunityList = new ArrayList<Community>();
		}
		setRecommendCommunity(recommendCommunityList);
		
		content = recoverCache("http://api.circle-app.example/AppService/Service/loadAdverImgListadverPosId16");
		List<UrlString> pagerList = JsonUtil.jsonArrayToJava(content, new TypeToken<List<UrlString>>(){}.getType());
		setTopPager(pagerList);
	}
	
	/**
	 * Guards the no-arg getRecommendCommunity so it starts a refresh at most once per instance;
	 * refresh() ignores it.
	 */
	private boolean hasLoadData = false;
	
	public void getRecommendCommunity() {
		if (!hasLoadData) {
			recommendCommunityListView.doPullRefreshing(true, 500);
		}
		hasLoadData = true;
	}
	
	/**
	 * Always starts a pull-down refresh, which fires all three requests through the refresh
	 * listener.
	 */
	public void refresh() {
		recommendCommunityListView.doPullRefreshing(true, 500);
	}
	
	private void getBoutiqueTopic(){
		RequestParams params = new RequestParams();
		// The adverPosId value sent here matches the suffix of the cache key written below and
		// read in getCache.
		params.put("adverPosId", "16");
		HttpClient.get(activity, "http://api.circle-app.example/AppService/Service/loadAdverImgList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				UrlStringResult result = JsonUtil.jsonObjToJava(content, UrlStringResult.class);
				// Only a result code of 1 updates the cache and carousel; anything else leaves the
				// current pages in place.
				if (result != null && result.getResult() == 1) {
					List<UrlString> list = result.getData();
					addCache("http://api.circle-app.example/AppService/Service/loadAdverImgListadverPosId16", list);
					setTopPager(list);
				}
			}
		});
	}
	
	/**
	 * 获取推荐的圈子
	 * @param isRefresh 是否是刷新
	 */
	private void getRecommendCommunity(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		// Same endpoint as getSpecialCommunity with only the page size differing (100 here, 5
		// there); the two responses go to different lists and cache keys.
		params.put("pageSize", "100");
		HttpClient.get(activity, "http://api.circle-app.example/AppService/Service/loadRecommendCommunityList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseRecommendCommunityData(content, isRefresh);
			}
			@Override
			public void onFinish() {
				recommendCommunityListView.onPullDownRefreshComplete();
				recommendCommunityListView.onPullUpRefreshComplete();
				super.onFinish();
			}
		});
	}
	
	private void parseRecommendCommunityData(String content, boolean isRefresh) {
		CommunityResult result = JsonUtil.jsonObjToJava(content, CommunityResult.class);
		if (result != null) {
			// A result code of 0 shows the server message and keeps the old list; any other code
			// is handled as success.
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				if (isRefresh) {
					// Clearing on refresh keeps a single batch; without it every pull-down would
					// append another copy of the same hundred items.
					recommendCommunityList.clear();
				}
				List<Community> list = result.getData();
				recommendCommunityList.addAll(list);
				// The whole held list is cached, not just this response.
				addCache("http://api.circle-app.example/AppService/Service/loadRecommendCommunityList", recommendCommunityList);
			}
		}
		// Runs whatever the outcome, so the grid is rebuilt from the list currently held.
		setRecommendCommunity(recommendCommunityList);
	}
	
	
	/**
	 * 获取特色的圈子
	 * @param isRefresh 是否是刷新
	 */
	private void getSpecialCommunity(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		// Page size 5 caps the main list at five communities per refresh.
		params.put("pageSize", "5");
		HttpClient.get(activity, "http://api.circle-app.example/AppService/Service/loadRecommendCommunityList", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				parseSpecialCommunityData(content, isRefresh);
			}
			@Override
			public void onFinish() {
				recommendCommunityListView.onPullDownRefreshComplete();
				recommendCommunityListView.onPullUpRefreshComplete();
				super.onFinish();
			}
		});
	}
	
	private void parseSpecialCommunityData(String content, boolean isRefresh) {
		CommunityResult result = JsonUtil.jsonObjToJava(content, CommunityResult.class);
		if (result != null) {
			if (result.getResult() == 0) {
				showToast(result.getMessage());
			} else {
				if (isRefresh) {
					specialCommunityList.clear();
				}
				List<Community> list = result.getData();
				specialCommunityList.addAll(list);
				addCache("http://api.circle-app.example/AppService/Service/loadRecommendCommunityList5", specialCommunityList);
			}
		}
		// Called whatever the outcome, updating the adapter and the empty view.
		setListAdapter();
	}
	
	/**
	 * Points the adapter at the current specialCommunityList, creating it on the first call, and
	 * shows the empty view only when that list has no rows. Any search filter being shown is
	 * replaced.
	 */
	private void setListAdapter() {
		if (adapter == null) {
			adapter = new RecommendCommunityAdapter(specialCommunityList);
			mListView.setAdapter(adapter);
		} else {
			adapter.setData(specialCommunityList);
		}
		if (adapter.getCount() == 0) {
			getEmptyView().setVisibility(View.VISIBLE);
		} else {
			getEmptyView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets the empty view's message each time it is fetched.
	 */
	private LinearLayout getEmptyView() {
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText("没有找到推荐的圈子");
		return emptyView;
	}

	/**
	 * Main list adapter whose list reference is swapped by setData, used by both setListAdapter
	 * and the search filter; getData returns whichever list is currently shown.
	 */
	private class RecommendCommunityAdapter extends BaseAdapter {

		private List<Community> list;

		public RecommendCommunityAdapter(List<Community> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; the holder keeps the four
			// subviews in the view's tag so rebinding skips the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_list_item, null);
				holder = new ViewHolder();
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.group_item_view);
				holder.groupIcon = (CircularImage) convertView.findViewById(R.id.group_item_icon);
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.groupContent = (TextView) convertView.findViewById(R.id.group_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Community community = list.get(position);
			// Colors cycle by row index: with three colors, row 4 gets colors[4 % 3] = colors[1].
			// Position is within the current data, so filtered results are colored from the first
			// entry.
			holder.itemView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
			holder.groupName.setText(community.getCommunity_name());
			holder.groupContent.setText(community.getDescription());
			UIUtils.loadListItemImage(activity, community.getPhoto_img(), holder.groupIcon,
				recommendCommunityListView, R.drawable.loading_img);
			return convertView;
		}

		public List<Community> getData() {
			return list;
		}

		public void setData(List<Community> list) {
			this.list = list;
			notifyDataSetChanged();
		}

	}
	
	private static class ViewHolder {
		LinearLayout itemView;
		CircularImage groupIcon;
		TextView groupName;
		TextView groupContent;
	}
	
	/**
	 * Footer grid adapter with no list of its own: every call reads the recommendCommunityList
	 * field, so it follows both in-place changes and reassignment.
	 */
	private class MoreClssifyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return recommendCommunityList != null ? recommendCommunityList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recommendCommunityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused, but subviews are looked up and styled again on every
				// bind.
				convertView = getLayoutInflater().inflate(R.layout.group_special_guess_item, null);
			}
			CircularImage imageView = (CircularImage) convertView.findViewById(R.id.image);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			
			int padding = Utils.dip2px(activity, 4f);
			imageView.setPadding(padding, padding, padding, padding);
			textView.setSingleLine();
			
			Community community = recommendCommunityList.get(position);
			textView.setText(community.getCommunity_name());
			imageView.setBackgroundResource(R.color.transparent);
			UIUtils.loadListItemImage(activity, community.getPhoto_img(), imageView,
					horizontalGridView, R.drawable.loading_img);
			// A new listener is set on each bind so a recycled view opens the community at its
			// current position, with the same extras as the main list's item click.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Community community = recommendCommunityList.get(position);
					bundle.putString("id", community.getCommunity_id());
					bundle.putString("name", community.getCommunity_name());
					bundle.putString("content", community.getDescription());
					bundle.putString("url", community.getPhoto_img());
					bundle.putBoolean("isTakePartIn", community.isHas_takepart_in());
					Intent intent = new Intent(activity, GroupListActivity_.class);
					intent.putExtras(bundle);
					getParentFragment().startActivityForResult(intent, CommunityFragment.REQUEST_CODE);
				}
			});
			return convertView;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
