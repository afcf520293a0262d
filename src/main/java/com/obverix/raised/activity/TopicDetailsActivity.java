/*
 * Loads one talk by the id it was started with and shows its title, author, date, content, images
 * and replies, and lets the user praise, forward and share it. getTalkDetail fetches the detail,
 * and setTalk fills every view and stores the talk. The praise, forward and share actions check
 * that stored talk before doing anything. Praise and forward counts are kept as local ints parsed
 * from the server's strings, and each goes up by one after a successful request.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.util.BottomMenuUtil;
import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.bean.baseinfo.ImageFile;
import com.obverix.raised.bean.baseinfo.Response;
import com.obverix.raised.bean.baseinfo.result.GroupTalkDetailResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.Utils;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.http.RepeatHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 话题详情: 内容、图片、回复, 赞、转发和分享
 */
@EActivity(R.layout.activity_topic_details)
public class TopicDetailsActivity extends BaseActivity {

	/**
	 * Filled from the intent extra named talkId, the key GroupListActivity uses when it opens this
	 * screen.
	 */
	@Extra String talkId;

	@ViewById(R.id.topic_details_view) LinearLayout detailsView;
	@ViewById(R.id.topic_title) TextView topicTitle;
	@ViewById(R.id.topic_author_photo) ImageView authorPhoto;
	@ViewById(R.id.topic_author) TextView author;
	@ViewById(R.id.topic_date) TextView topicDate;
	@ViewById(R.id.topic_content) TextView topicContent;
	@ViewById(R.id.topic_images) LinearLayout imagesLayout;
	@ViewById(R.id.topic_praise) TextView praiseView;
	@ViewById(R.id.topic_forward) TextView forwardView;
	@ViewById(R.id.topic_responses) LinearLayout responsesLayout;

	/**
	 * Null until the detail loads; praise, forward and share return early while it is null.
	 */
	private GroupTalk groupTalk;
	private int praiseCount;
	private int forwardCount;

	@AfterViews
	void init() {
		actionBarTitle.setText("话题详情");
		abRightBtn.setText("分享");
		abRightBtn.setVisibility(View.VISIBLE);
		abRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// The share button shows at once but does nothing until the detail arrives.
		getTalkDetail();
	}

	private void getTalkDetail() {
		RequestParams params = new RequestParams();
		params.put("talkId", talkId);
		HttpClient.get(this, "http://api.service.example/AppService/Service/loadTalkDetail", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				GroupTalkDetailResult result = JsonUtil.jsonObjToJava(content, GroupTalkDetailResult.class);
				if (result != null) {
					// Needs both a result of 1 and non-null data. Otherwise the server message is
					// shown and the views stay empty.
					if (result.getResult() == 1 && result.getData() != null) {
						setTalk(result.getData(), result.getResponse_list());
					} else {
						showToast(result.getMessage());
					}
				}
			}
		});
	}

	private void setTalk(GroupTalk talk, List<Response> responseList) {
		groupTalk = talk;
		topicTitle.setText(talk.getTitle());
		author.setText(talk.getPnick_name());
		UIUtils.loadListItemImage(this, talk.getPhoto(), authorPhoto, detailsView, R.drawable.default_head);
		topicDate.setText(talk.getAdd_date());
		topicContent.setText(talk.getTcontent());
		// Counts arrive as strings, and toInt turns a null or non-numeric value into 0.
		praiseCount = toInt(talk.getPraise_count());
		forwardCount = toInt(talk.getForward_count());
		setCountText();
		// The enabled state also serves as the guard in praise and forward, so a disabled view
		// ignores clicks.
		praiseView.setEnabled(talk.isAllow_praise());
		forwardView.setEnabled(talk.isAllow_forward());
		setImages(talk.getImg_list());
		setResponses(responseList);
	}

	/**
	 * 图片, 点击后浏览全部图片
	 */
	private void setImages(List<String> imgList) {
		// Cleared first so that a second call does not add the images again.
		imagesLayout.removeAllViews();
		if (imgList == null) {
			return;
		}
		// One ImageFile list is built for all images and shared by every click listener, so the
		// browser opens on the full set with select set to the tapped index. For example, tapping
		// the third image passes 2.
		final ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
		for (String uri : imgList) {
			ImageFile imageFile = new ImageFile();
			imageFile.setUri(uri);
			imageFile.setNetFile(true);
			imageFiles.add(imageFile);
		}
		for (int i = 0; i < imgList.size(); i++) {
			// Copied into a final local so each listener keeps its own index.
			final int index = i;
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 200f));
			lp.topMargin = Utils.dip2px(this, 8f);
			imagesLayout.addView(imageView, lp);
			UIUtils.loadListItemImage(this, imgList.get(i), imageView, imagesLayout, R.drawable.img_default);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TopicDetailsActivity.this, ImageBrowseActivity_.class);
					intent.putExtra("imageList", (Serializable) imageFiles);
					intent.putExtra("select", index);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 回复列表
	 */
	private void setResponses(List<Response> responseList) {
		responsesLayout.removeAllViews();
		if (responseList == null) {
			return;
		}
		for (Response response : responseList) {
			// Inflated against the parent for layout params but not attached, then added
			// explicitly below.
			View item = getLayoutInflater().inflate(R.layout.topic_response_item, responsesLayout, false);
			((TextView) item.findViewById(R.id.topic_response_name)).setText(response.getPnick_name());
			((TextView) item.findViewById(R.id.topic_response_content)).setText(response.getRes_content());
			((TextView) item.findViewById(R.id.topic_response_time)).setText(response.getRes_time());
			responsesLayout.addView(item);
		}
	}

	private void setCountText() {
		praiseView.setText("赞 " + praiseCount);
		forwardView.setText("转发 " + forwardCount);
	}

	/**
	 * Parses a decimal count and returns 0 for null or malformed input. For example, "12" gives 12
	 * and "abc" gives 0.
	 */
	private static int toInt(String count) {
		try {
			return Integer.parseInt(count);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 点赞话题
	 */
	@Click(R.id.topic_praise)
	void praise() {
		// Both checks block a second praise, because the view is disabled after the first success.
		if (groupTalk == null || !praiseView.isEnabled()) {
			return;
		}
		RepeatHttp.praise(this, talkId, RepeatHttp.PraiseType.PRAISE_TOPIC, new RepeatHttp.RepeatHttpHandler() {
			@Override
			public void onSuccess() {
				// The count goes up locally instead of reloading the detail, for example from 5 to
				// 6.
				praiseCount++;
				setCountText();
				// 每人只能赞一次
				praiseView.setEnabled(false);
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 转发话题
	 */
	@Click(R.id.topic_forward)
	void forward() {
		// Unlike praise, the forward view stays enabled after success, so each further click sends
		// another forward and adds one.
		if (groupTalk == null || !forwardView.isEnabled()) {
			return;
		}
		RepeatHttp.forward(this, talkId, new RepeatHttp.RepeatHttpHandler() {
			@Override
			public void onSuccess() {
				forwardCount++;
				setCountText();
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 分享菜单
	 */
	private void share() {
		if (groupTalk == null) {
			return;
		}
		BottomMenuUtil bottomMenu = new BottomMenuUtil(this, getWindow());
		bottomMenu.setShareTitle(groupTalk.getTitle());
		bottomMenu.setShareContent(groupTalk.getTcontent());
		// Only the first image is shared, and only when the list is not empty.
		List<String> imgList = groupTalk.getImg_list();
		if (imgList != null && imgList.size() > 0) {
			bottomMenu.setShareImageUrl(imgList.get(0));
		}
		bottomMenu.setShareUrl(groupTalk.getShare_url());
		bottomMenu.setGroupTalk(groupTalk);
		bottomMenu.getBottomMenu().showPopupBottom();
	}
}
