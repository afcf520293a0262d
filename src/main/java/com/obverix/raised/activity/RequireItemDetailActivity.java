/*
 * Shows the detail page of one requirement: a list header filled from the requirementModel extra
 * (publisher, location, description, category, sign-up and support counts, images) sits above a
 * paged comment list, with a reply box below and a share popup on the action-bar button. init
 * builds the header, wires the pull-to-refresh callbacks and starts a pull-down. Each load runs
 * getMyDataItem, then parseRequireItemDetailData, then setListAdapter, and these share pageIndex,
 * hasMoreData, dataItemList and requirementModel. When a comment, sign-up, support or removal post
 * succeeds, it calls refresh, so counts and comments are reloaded from page 1.
 */
package com.obverix.raised.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.CommentListAdapter;
import com.obverix.raised.bean.baseinfo.CommentList;
import com.obverix.raised.bean.baseinfo.RequirementModel;
import com.obverix.raised.bean.baseinfo.result.RequirementResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.http.ShareUtil;
import com.obverix.raised.widget.CircularImage;
import com.obverix.raised.widget.PopupWindows;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.farm_requirement_item_detail)
public class RequireItemDetailActivity extends BaseActivity {
	@ViewById(R.id.tv_reply_content)
	EditText tvReplyContent;
	/**
	 * Arrives as an intent extra, and the header needs it and its user_info to be non-null. Each
	 * response with data replaces it with the server's first element, so later clicks read the
	 * server's has_fav and counts.
	 */
	@Extra
	RequirementModel requirementModel;
	@ViewById(R.id.require_data_list)
	PullToRefreshListView myRequireListView;
	private CommentListAdapter adapter;
	/**
	 * One-based page sent as "p". Pull-down resets it to 1, and each response whose result is not
	 * 0 advances it, so a pull-up asks for the page after the last one loaded.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter is built once over this same instance, so clear and addAll here followed by
	 * notifyDataSetChanged is how the list changes.
	 */
	private List<CommentList> dataItemList = new ArrayList<CommentList>();
	@ViewById(R.id.empty_view)
	LinearLayout emptyView;
	@ViewById(R.id.requirement_item_detail_view)
	LinearLayout requireItemDetailView;
	/**
	 * Written by the parser and read in onFinish to switch scroll-loading on or off.
	 */
	private boolean hasMoreData = false;
	private final static String TAG = "RequireItemDetail";
	private LinearLayout headView;
	TextView itemPublisherName;
	TextView itemDescription;
	ImageButton imageCover;
	CircularImage defaultHeaderIcon;
	TextView tvLocation;
	TextView tvCategory;
	TextView tvSingin;
	TextView tvSupport;
	private LinearLayout llSignin;
	private LinearLayout llSupport;

	/**
	 * The header is built before the refresh starts, so it is added to the ListView before
	 * setListAdapter first sets an adapter; older Android releases accept header views only before
	 * setAdapter.
	 */
	@AfterViews
	void init() {
		actionBarTitle.setText("需求详情");
		abRightBtn.setVisibility(View.VISIBLE);
		abRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionMorePopup();
			}
		});
		getHeadView();
		myRequireListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1 and passes true so the old comments are cleared;
				// pull-up passes false and appends the page that pageIndex already points to.
				pageIndex = 1;
				getMyDataItem(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyDataItem(false);
			}
		});
		// Starts a pull-down from code, which fires onPullDownToRefresh and loads the first page.
		refresh();
	}
	
	/**
	 * Requests one page of the requirement's detail with its comments; isRefresh is carried
	 * through to the parser to decide whether the list is cleared first.
	 */
	private void getMyDataItem(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("need_id", requirementModel.getId());
		Log.v(TAG, ">>>>requirementModel.getId()=" + requirementModel.getId());
		params.put("user_id", UserUtil.getPersonId(this));
		params.put("p", "" + pageIndex);
		HttpClient.get(this, "http://webapi.example/?ctl=api&act=personal_need_detail", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parseRequireItemDetailData(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// onFinish runs after success and after failure, so both refresh indicators always
				// stop; on failure scroll-loading keeps the hasMoreData value from the last
				// successful parse.
				myRequireListView.onPullDownRefreshComplete();
				myRequireListView.onPullUpRefreshComplete();
				myRequireListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}
	
	/**
	 * A result of 0 means nothing more to show: the list is emptied only on a refresh, and paging
	 * stops. Any other result updates the header counts, advances the page, appends the comments,
	 * caches the list and sets hasMoreData.
	 */
	private void parseRequireItemDetailData(String content, boolean isRefresh) {
		RequirementResult result = JsonUtil.jsonObjToJava(content, RequirementResult.class);
		if (result != null) {
			if (result.getResult() == 0) {
				if (isRefresh) {
					dataItemList.clear();
				}
				hasMoreData = false;
			} else {
				if(result.getData() != null && result.getData().size() > 0){
					// If data is null or empty, requirementModel stays as it was, and its earlier
					// comment_list is the one read below.
					requirementModel = result.getData().get(0);
					tvSingin.setText(requirementModel.getEnroll_count());
					tvSupport.setText(requirementModel.getSupport_count());
				}
				pageIndex++;
				if (isRefresh) {
					dataItemList.clear();
				}
				List<CommentList> list = requirementModel.getComment_list();
				if (list != null) {
					dataItemList.addAll(list);
				}
				// Caches the whole accumulated list, not just this page, keyed by the request
				// endpoint.
				addCache("http://webapi.example/?ctl=api&act=personal_need_detail", dataItemList);
				// A full page of 20 or more comments means another page may exist: 20 comments
				// turns pull-up loading on, while 7 turns it off.
				if (list != null && list.size() >= 20) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
		}
		// Runs even when the JSON could not be parsed, so the empty view still matches the list.
		setListAdapter();
	}
	
	/**
	 * Creates the adapter and attaches it on the first call only, and later calls just notify. The
	 * empty view shows whenever the adapter reports zero items.
	 */
	private void setListAdapter() {
		if (adapter == null) {
			adapter = new CommentListAdapter(this, dataItemList);
			myRequireListView.getRefreshableView().setAdapter(adapter);
			myRequireListView.getRefreshableView().setClickable(true);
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
	 * Each user action that changes the requirement ends here, so counts and comments always come
	 * back from page 1.
	 */
	public void refresh() {
		myRequireListView.doPullRefreshing(true, 500);
	}
	
	/**
	 * Sets the placeholder text ("no data yet") on every call before returning the view.
	 */
	private LinearLayout getEmptyView() {
		((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无数据");
		return emptyView;
	}

	/**
	 * Inflates the header layout, binds the views to requirementModel and adds the header to the
	 * list. A type_id of "1", "2" or "3" picks one of three category labels; any other value
	 * leaves the layout's own text.
	 */
	private void getHeadView() {
		headView = (LinearLayout) getLayoutInflater().inflate(R.layout.farm_requirement_item_detail_view, null);
		llSignin = (LinearLayout) headView.findViewById(R.id.ll_signin);
		llSupport = (LinearLayout) headView.findViewById(R.id.ll_support);
		tvLocation = (TextView) headView.findViewById(R.id.tv_location);
		itemPublisherName = (TextView) headView.findViewById(R.id.tv_publisher_name);
		imageCover = (ImageButton) headView.findViewById(R.id.image_cover);
		defaultHeaderIcon = (CircularImage) headView.findViewById(R.id.default_header_icon);
		itemDescription = (TextView) headView.findViewById(R.id.item_description);
		tvSingin = (TextView)headView.findViewById(R.id.tv_singin);
		tvSupport = (TextView)headView.findViewById(R.id.tv_support);
		tvCategory = (TextView)headView.findViewById(R.id.tv_category);
		tvLocation.setText(requirementModel.getProvince() + requirementModel.getCity());
		itemPublisherName.setText(requirementModel.getUser_info().getUser_name());
		tvLocation.setText(requirementModel.getProvince() + requirementModel.getCity());
		itemDescription.setText(requirementModel.getContent());
		tvSingin.setText(requirementModel.getEnroll_count());
		tvSupport.setText(requirementModel.getSupport_count());
		if("1".equals(requirementModel.getType_id())){
			tvCategory.setText("农产预定");
		} else if("2".equals(requirementModel.getType_id())){
			tvCategory.setText("乡村旅游");
		} else if("3".equals(requirementModel.getType_id())){
			tvCategory.setText("爱心项目");
		}

		UIUtils.loadListItemImage(this, requirementModel.getImg_url(), imageCover, null, R.drawable.img_default);
		UIUtils.loadListItemImage(this, requirementModel.getUser_info().getPhoto(), defaultHeaderIcon, null, R.drawable.default_head);
		llSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// has_fav must hold an integer string, since Integer.parseInt throws on null or
				// non-numeric text. Above 0 removes the "sc" record, otherwise adds one, so this
				// row acts as a toggle.
				if(Integer.parseInt(requirementModel.getHas_fav())>0){
					delNeedSupportLog("sc");
				}else{
					supportPersonalNeed("sc");
				}

			}
		});
		llSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Support always posts an add with "zc" and has no removal path here.
				supportPersonalNeed("zc");
			}
		});
		myRequireListView.getRefreshableView().addHeaderView(headView);
	}
	@Click(R.id.btn_confir_send)
	protected void Click(View view) {
		switch (view.getId()) {
			case R.id.btn_confir_send:
				// Only an exactly empty string is rejected; text of spaces alone is still posted.
				if("".equals(tvReplyContent.getText().toString())){
					showToast("评论内容不能为空");
				}else{
					publicReplyContent();
				}
				break;
		}
	}

	private void publicReplyContent(){
		// Posts the comment; on success the box is cleared and refresh reloads page 1 so the new
		// comment can appear.
		RequestParams params = new RequestParams();
		params.put("act", "add_need_comment");
		params.put("user_id", UserUtil.getPersonId(this));
		params.put("need_id", requirementModel.getId());
		params.put("content", tvReplyContent.getText());
		HttpClient.post(this, "http://webapi.example/?ctl=api&", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				showToast("评论发布成功");
				tvReplyContent.setText("");
				refresh();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 报名或支持
	 * @param operType
     */
	private void supportPersonalNeed(final String operType){
		// operType "zc" shows the support toast and any other value shows the sign-up toast. The
		// following refresh replaces requirementModel, which updates has_fav for the next tap on
		// the sign-up row.
		RequestParams params = new RequestParams();
		params.put("act", "support_personal_need");
		params.put("user_id", UserUtil.getPersonId(this));
		params.put("type", operType);
		params.put("need_id", requirementModel.getId());
		HttpClient.post(this, "http://webapi.example/?ctl=api&", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				if("zc".equals(operType)){
					showToast("支持成功");
				}else{
					showToast("报名成功");
				}
				refresh();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * 删除报名或支持
	 * @param operType
	 */
	private void delNeedSupportLog(final String operType){
		// Same request shape as supportPersonalNeed but with the removal action; refresh
		// afterwards reloads has_fav and the counts.
		RequestParams params = new RequestParams();
		params.put("act", "del_need_support_log");
		params.put("user_id", UserUtil.getPersonId(this));
		params.put("type", operType);
		params.put("need_id", requirementModel.getId());
		HttpClient.post(this, "http://webapi.example/?ctl=api&", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				if("zc".equals(operType)){
					showToast("删除支持成功");
				}else{
					showToast("删除报名成功");
				}
				refresh();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * 菜单更多
	 */
	private void actionMorePopup() {
		// Inflates the popup, shows it at the bottom and hands all six entries one shared
		// listener, which owns dismissing the popup.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.topic_details_action_more, null);
		TextView sinaWeibo = (TextView) layout.findViewById(R.id.sina_weibo);
		TextView weixinFriends = (TextView) layout.findViewById(R.id.weixin_friends);
		TextView weixinFriend = (TextView) layout.findViewById(R.id.weixin_friend);
		TextView qqZone = (TextView) layout.findViewById(R.id.qq_zone);
		TextView report = (TextView) layout.findViewById(R.id.report);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);

		PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
		popup.showPopupBottom();
		ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);
		sinaWeibo.setOnClickListener(clickListener);
		weixinFriends.setOnClickListener(clickListener);
		weixinFriend.setOnClickListener(clickListener);
		qqZone.setOnClickListener(clickListener);
		report.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}
	
	/**
	 * Maps each popup entry to a ShareUtil call using the current requirementModel; report, cancel
	 * and any other id fall to default and only close the popup.
	 */
	private class ActionMorePopupClickListener implements View.OnClickListener {
		private PopupWindows popup;
		
		public ActionMorePopupClickListener(PopupWindows popup) {
			this.popup = popup;
		}
		
		@Override
		public void onClick(View v) {
			ShareUtil shareUtil = new ShareUtil(RequireItemDetailActivity.this);
			String imageUrl = requirementModel.getImg_url();
			switch (v.getId()) {
			case R.id.sina_weibo:
				String title = requirementModel.getContent();
				// An empty image URL is passed as null; this target takes the content as its
				// title, while the other targets get title and content separately.
				shareUtil.shareSina(title, StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
				break;
			case R.id.weixin_friends:
				shareUtil.shareWeiXinFriend(requirementModel.getTitle(), requirementModel.getContent(), StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
				break;
			case R.id.weixin_friend:
				shareUtil.shareWeiXin(requirementModel.getTitle(), requirementModel.getContent(), StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
				break;
			case R.id.qq_zone:
				shareUtil.shareQQ(requirementModel.getTitle(), requirementModel.getContent(), StringUtil.isEmpty(imageUrl) ? null: imageUrl, "");
				break;
			default:
				break;
			}
			// Runs after every branch, so any tap closes the popup.
			popup.dismiss();
		}
	}
}
