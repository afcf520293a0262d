/*
 * Shows one community from the extras it was started with, lets the user join or leave it, lists
 * its talks page by page and posts a new talk with up to four chosen images. Listing goes through
 * the pull-to-refresh view: pulling down resets pageIndex to 1 and replaces the list, pulling up
 * appends the next page, and each successful page advances pageIndex. Posting is handed to a bound
 * upload service. When that service broadcasts an upload for this community, the list refreshes.
 * The receiver and the binding are set up in onCreate and released in onDestroy.
 */
package com.obverix.raised.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.bean.baseinfo.result.GroupTalkResult;
import com.obverix.raised.service.UploadTalkService;
import com.obverix.raised.service.UploadTalkService_;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.http.RepeatHttp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 社区: 社区信息、加入/退出、话题列表和发帖
 */
@EActivity(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity {

	/** 帖子上传成功的广播 */
	private static final String ACTION_TALK_UPLOAD = "com.jinshan.talk.upload";
	/**
	 * Request code for the image picker, matched in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 1;

	@Extra("id") String communityId;
	@Extra("name") String communityName;
	@Extra("content") String description;
	@Extra("url") String photoUrl;
	/**
	 * Starts as the caller's membership state and is flipped after each successful join or quit.
	 */
	@Extra("isTakePartIn") boolean takePartIn;

	@ViewById(R.id.group_list_header) LinearLayout header;
	@ViewById(R.id.group_list_photo) ImageView groupPhoto;
	@ViewById(R.id.group_list_name) TextView groupName;
	@ViewById(R.id.group_list_content) TextView groupContent;
	@ViewById(R.id.group_list_join) Button joinBtn;
	@ViewById(R.id.group_list_talk_title) EditText talkTitle;
	@ViewById(R.id.group_list_talk_content) EditText talkContent;
	@ViewById(R.id.group_list_talks) PullToRefreshListView mRefreshListView;

	private List<GroupTalk> talkList = new ArrayList<GroupTalk>();
	private TalkAdapter adapter;
	/**
	 * Next page to request, starting at 1. It is reset on pull down and raised only after a page
	 * loads successfully.
	 */
	private int pageIndex = 1;
	/**
	 * Set from the size of the last page loaded and used after each request to turn scroll loading
	 * on or off.
	 */
	private boolean hasMoreData = false;
	/** 帖子的图片路径(相册选择) */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Null until the service connects and again after it disconnects; publish skips the upload
	 * while it is null.
	 */
	private UploadTalkService.MyBinder binder;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UploadTalkService.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	/** 本社区的帖子上传成功后刷新列表 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is not tied to one screen, so the community id it carries is compared
			// with this screen's before refreshing.
			if (communityId != null && communityId.equals(intent.getStringExtra("communityId"))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls are paired with unregisterReceiver and unbindService in onDestroy.
		registerReceiver(uploadReceiver, new IntentFilter(ACTION_TALK_UPLOAD));
		// BIND_AUTO_CREATE creates the service when needed. The binder arrives later through the
		// connection callback.
		bindService(new Intent(this, UploadTalkService_.class), connection, Context.BIND_AUTO_CREATE);
	}

	@AfterViews
	void init() {
		actionBarTitle.setText(communityName);
		groupName.setText(communityName);
		groupContent.setText(description);
		UIUtils.loadListItemImage(this, photoUrl, groupPhoto, header, R.drawable.default_head);
		setJoinText();

		// Scroll loading stays off until a page comes back full.
		mRefreshListView.setScrollLoadEnabled(false);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reset comes before the request, so a pull down always fetches page 1.
				pageIndex = 1;
				getTalkList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTalkList(false);
			}
		});
		mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions can include header or footer rows from the pull-to-refresh view,
				// so the item is fetched through the parent and anything that is not a GroupTalk
				// is ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof GroupTalk) {
					Bundle bundle = new Bundle();
					bundle.putString("talkId", ((GroupTalk) item).getTalk_id());
					intentTo(TopicDetailsActivity_.class, bundle);
				}
			}
		});
		adapter = new TalkAdapter();
		mRefreshListView.getRefreshableView().setAdapter(adapter);
		// Starts a pull-down refresh, which runs onPullDownToRefresh and loads the first page.
		refresh();
	}

	private void setJoinText() {
		joinBtn.setText(takePartIn ? "退出社区" : "加入社区");
	}

	public void refresh() {
		mRefreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * 加入或退出社区
	 */
	@Click(R.id.group_list_join)
	void joinOrQuit() {
		// The request sent depends on the current state. Only onSuccess flips takePartIn, and
		// setting RESULT_OK tells the calling screen that membership changed.
		RepeatHttp.addOrQuitCommunity(this, communityId,
				takePartIn ? RepeatHttp.AddOrQuitCommunity.QUIT_COMMUNITY : RepeatHttp.AddOrQuitCommunity.ADD_COMMUNITY,
				new RepeatHttp.RepeatHttpHandler() {
					@Override
					public void onSuccess() {
						takePartIn = !takePartIn;
						setJoinText();
						setResult(RESULT_OK);
					}

					@Override
					public void onFail() {
					}
				});
	}

	/**
	 * 从相册选择帖子的图片, 最多4张
	 */
	@Click(R.id.group_list_talk_picture)
	void choosePictures() {
		// Passes the current selection and a maximum of 4 to the picker; its result later replaces
		// imagePaths.
		ImageFileActivity_.intent(this).imagePathList(imagePaths).allCount(4).startForResult(REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			// Replaces the whole selection instead of adding to it.
			imagePaths = data.getStringArrayListExtra(ImageFileActivity.IMAGE_PATH);
		}
	}

	/**
	 * 发表话题
	 */
	@Click(R.id.group_list_talk_publish)
	void publish() {
		// If the user is not logged in, this opens login and leaves the typed title and content in
		// place.
		if (!UserUtil.isLogin(this)) {
			intentTo(LoginActivity_.class, null);
			return;
		}
		String title = talkTitle.getText().toString().trim();
		String text = talkContent.getText().toString().trim();
		// The title is checked before the content, so at most one toast shows per attempt.
		if (StringUtil.isEmpty(title)) {
			showToast("请输入标题");
		} else if (StringUtil.isEmpty(text)) {
			showToast("请输入内容");
		} else if (binder != null) {
			// The current paths go to the service. imagePaths then gets a new list instead of
			// being cleared, so the list handed over is left as it was.
			binder.setTalk(communityId, title, text, imagePaths);
			binder.startUpLoad();
			talkTitle.setText("");
			talkContent.setText("");
			imagePaths = new ArrayList<String>();
			showToast("帖子上传中");
		}
	}

	private void getTalkList(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("communityId", communityId);
		// The page size is fixed at 20, and parseTalkList uses that number to decide whether
		// another page may exist.
		params.put("pageNo", "" + pageIndex);
		params.put("pageSize", "20");
		HttpClient.get(this, "http://api.service.example/AppService/Service/loadTalkList", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parseTalkList(content, isRefresh);
			}

			@Override
			public void onFinish() {
				// Both refresh indicators are stopped whichever pull started the request, and
				// scroll loading then follows hasMoreData.
				mRefreshListView.onPullDownRefreshComplete();
				mRefreshListView.onPullUpRefreshComplete();
				mRefreshListView.setScrollLoadEnabled(hasMoreData);
				super.onFinish();
			}
		});
	}

	private void parseTalkList(String content, boolean isRefresh) {
		GroupTalkResult result = JsonUtil.jsonObjToJava(content, GroupTalkResult.class);
		if (result != null) {
			// Any result other than 1 shows the server message and leaves the list and pageIndex
			// unchanged.
			if (result.getResult() != 1) {
				showToast(result.getMessage());
			} else {
				// pageIndex advances only here. For example, after the first refresh it is 2, so
				// the next pull up asks for page 2. A page of fewer than 20 talks then turns
				// scroll loading off.
				pageIndex++;
				if (isRefresh) {
					talkList.clear();
				}
				List<GroupTalk> list = result.getData();
				if (list != null) {
					talkList.addAll(list);
				}
				// 满一页(20条)时才可能还有下一页
				hasMoreData = list != null && list.size() >= 20;
			}
		}
		// Runs even when the content could not be parsed.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Releases in the opposite order to onCreate, before super.onDestroy.
		unregisterReceiver(uploadReceiver);
		unbindService(connection);
		super.onDestroy();
	}

	private class TalkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared talkList directly, so every change to that list must be followed by
			// notifyDataSetChanged, as parseTalkList does.
			return talkList.size();
		}

		@Override
		public Object getItem(int position) {
			return talkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused, with their holder kept in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.group_talk_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.group_talk_title);
				holder.content = (TextView) convertView.findViewById(R.id.group_talk_content);
				holder.date = (TextView) convertView.findViewById(R.id.group_talk_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupTalk talk = talkList.get(position);
			holder.title.setText(talk.getTitle());
			holder.content.setText(talk.getTcontent());
			holder.date.setText(talk.getAdd_date());
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
	}
}
