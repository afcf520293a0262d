/*
 * Tests the community page (GroupListActivity_). The first test opens the page from the fifth
 * recommended row of the community tab and checks the header. It then joins and quits the
 * community, feeds the join result back so the tab reloads, and opens a talk. The second test
 * posts a talk with two pictures through the upload service and finds it first in the list and on
 * its details page. Screens supplies the tab and page builders, the waiting helpers and the
 * server's recorded calls.
 */
package com.obverix.raised.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.activity.ImageFileActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.TopicDetailsActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A community's page: the community, joining and quitting, its talks and posting a talk. */
public class CommunityPageTest extends Screens {

	@Test
	public void joinAndQuitFlipTheControlAndTheTabReloadsOnReturn() throws Exception {
		logIn();
		AppMainActivity_ main = communityTab();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.rec_group_list);
		ListView rows = list.getRefreshableView();
		pass(600);
		waitFor(() -> rows(rows).size() == 5);
		// Row positions include the list headers, so the header count plus 4 is the fifth row, the
		// community with id 5 checked at the join.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 4, 0);
		// The tab opens the page for a result; the test launches the page from the captured intent
		// and later feeds the result back to the tab.
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		GroupListActivity_ page = launch(opened.intent);
		assertEquals("农家美食", text(page, R.id.group_list_name));
		assertEquals("农家菜做法分享。", text(page, R.id.group_list_content));
		assertEquals("加入社区", text(page, R.id.group_list_join));
		ListView talks = ((PullToRefreshListView) page.findViewById(R.id.group_list_talks)).getRefreshableView();
		pass(600);
		waitFor(() -> rows(talks).contains("柴火灶焖饭"));
		// Community 5 has exactly one talk.
		assertEquals(1, rows(talks).size());

		page.findViewById(R.id.group_list_join).performClick();
		waitFor(() -> "退出社区".equals(text(page, R.id.group_list_join)));
		// Joining sends addCommunity with the page's id and sets RESULT_OK on the page.
		assertEquals("5", lastCall("addCommunity").get("communityId"));
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		ListView mine = ((PullToRefreshListView) main.findViewById(R.id.my_group_list)).getRefreshableView();
		// The count is taken before the result is delivered, so a larger count later proves the
		// recommended list was requested again.
		int recommended = server.calls("loadRecommendCommunityList").size();
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
		pass(600);
		waitFor(() -> rows(mine).contains("农家美食") && server.calls("loadRecommendCommunityList").size() > recommended);

		// The same control now quits, which sends quitCommunity and turns the label back to
		// joining.
		page.findViewById(R.id.group_list_join).performClick();
		waitFor(() -> "加入社区".equals(text(page, R.id.group_list_join)));
		assertEquals("5", lastCall("quitCommunity").get("communityId"));

		// The first talk row opens the talk details with talkId 6.
		talks.performItemClick(null, talks.getHeaderViewsCount(), 0);
		Intent talk = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicDetailsActivity_.class.getName(), talk.getComponent().getClassName());
		assertEquals("6", talk.getStringExtra("talkId"));
	}

	@Test
	public void aTalkIsPostedThroughTheUploadServiceAndAppearsInTheList() throws Exception {
		// Posting goes through the upload service, so it is provided before the page opens.
		provideUploadService();
		GroupListActivity_ page = communityPage("2", "周末去乡下", false);
		ListView talks = ((PullToRefreshListView) page.findViewById(R.id.group_list_talks)).getRefreshableView();
		pass(600);
		waitFor(() -> rows(talks).contains("溪头村两日游攻略"));
		// Logged out, publish opens login instead of posting.
		page.findViewById(R.id.group_list_talk_publish).performClick();
		assertEquals(LoginActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		logIn();
		page.findViewById(R.id.group_list_talk_picture).performClick();
		IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(ImageFileActivity_.class.getName(), album.intent.getComponent().getClassName());
		// The album may return at most 4 pictures.
		assertEquals(4, album.intent.getIntExtra("allCount", 0));
		ArrayList<String> chosen = new ArrayList<String>(Arrays.asList(jpeg(new File(context().getCacheDir(), "a.jpg")).getPath(),
				jpeg(new File(context().getCacheDir(), "b.jpg")).getPath()));
		// Two real JPEG files come back as image_path, which gives the fileCount of 2 checked
		// below.
		shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_path", chosen));
		EditText title = (EditText) page.findViewById(R.id.group_list_talk_title);
		EditText content = (EditText) page.findViewById(R.id.group_list_talk_content);
		// The title is checked before the content, and each empty field stops the post with its
		// own toast.
		page.findViewById(R.id.group_list_talk_publish).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the title unique, so the list check cannot match a talk left over from an
		// earlier run.
		String fresh = "周末拼车" + System.nanoTime();
		title.setText(fresh);
		page.findViewById(R.id.group_list_talk_publish).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		content.setText("周六早上八点出发");
		page.findViewById(R.id.group_list_talk_publish).performClick();
		assertEquals("帖子上传中", ShadowToast.getTextOfLatestToast());
		// The title field is cleared as soon as the upload is handed off, before it finishes.
		assertEquals("", title.getText().toString());

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The upload reports success as notification 0, which is found through its ticker text.
		waitFor(() -> nm.getActiveNotifications().length > 0
				&& "帖子上传成功".equals(shadowOf(nm).getNotification(0).tickerText.toString()));
		Map<String, String> sent = lastCall("addCommunityComment");
		assertEquals("2", sent.get("communityId"));
		assertEquals(fresh, sent.get("title"));
		assertEquals("周六早上八点出发", sent.get("content"));
		assertEquals("2", sent.get("fileCount"));
		// When the upload finishes, a broadcast carries the community's id, and after it the list
		// shows the new talk at the top.
		Intent done = shadowOf(page.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.jinshan.talk.upload", done.getAction());
		assertEquals("2", done.getStringExtra("communityId"));
		pass(600);
		waitFor(() -> rows(talks).contains(fresh));
		assertEquals(fresh, rows(talks).get(0));

		talks.performItemClick(null, talks.getHeaderViewsCount(), 0);
		TopicDetailsActivity_ talk = follow(page);
		waitFor(() -> fresh.equals(text(talk, R.id.topic_title)));
		// The details page shows both uploaded pictures.
		assertEquals(2, ((ViewGroup) talk.findViewById(R.id.topic_images)).getChildCount());
	}
}
