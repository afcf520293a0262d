/*
 * Drives the talk page through Robolectric against the test server's data. One test reads a seeded
 * talk, its replies and pictures, and checks that a logged-out praise asks for a login. One uses
 * the share popup. One publishes a new talk from a community page, then praises and forwards it
 * and reopens it. The talk helper launches by id and waits for the title, so every assertion reads
 * a loaded page. The last test needs logIn and provideUploadService before publishing, and must
 * praise before it looks up the talkId from the last praiseTalk call.
 */
package com.obverix.raised.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.R;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.activity.ImageBrowseActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.TopicDetailsActivity_;
import com.obverix.raised.util.http.RepeatHttp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A talk's page: the talk and its replies, pictures, praise, forward and the share menu. */
public class TalkPageTest extends Screens {

	/**
	 * Passes the id as the talkId extra, then blocks until the title text is non-empty, so callers
	 * never assert against the layout before the reply has been bound.
	 */
	private TopicDetailsActivity_ talk(String id) throws Exception {
		TopicDetailsActivity_ page = launch(new Intent(context(), TopicDetailsActivity_.class).putExtra("talkId", id));
		waitFor(() -> text(page, R.id.topic_title).length() > 0);
		return page;
	}

	@Test
	public void theTalkShowsWithItsRepliesAndAPictureOpensTheBrowserThere() throws Exception {
		TopicDetailsActivity_ page = talk("1");
		assertEquals("稻田养鸭真的能除草吗", text(page, R.id.topic_title));
		assertEquals("云岭合作社", text(page, R.id.topic_author));
		assertEquals("2024-06-02 08:30", text(page, R.id.topic_date));
		assertEquals("今年试了稻鸭共作，效果比想象的好。", text(page, R.id.topic_content));
		assertEquals("赞 12", text(page, R.id.topic_praise));
		assertEquals("转发 2", text(page, R.id.topic_forward));
		ViewGroup replies = (ViewGroup) page.findViewById(R.id.topic_responses);
		assertEquals(2, replies.getChildCount());
		assertEquals("秧苗返青后放半斤左右的小鸭。", text(replies.getChildAt(0), R.id.topic_response_content));
		assertEquals("田园小李", text(replies.getChildAt(1), R.id.topic_response_name));

		// logged out, praise asks for a login
		page.findViewById(R.id.topic_praise).performClick();
		// Praise doesn't count up here: it starts the login screen for a result, and both the
		// target class and the RepeatHttp.REQUEST_LOGIN request code are checked.
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(RepeatHttp.REQUEST_LOGIN, login.requestCode);

		ViewGroup pictures = (ViewGroup) page.findViewById(R.id.topic_images);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second of two pictures opens the browser on that picture, so its counter
		// reads 2/2; paging the browser to index 0 turns it to 1/2.
		pictures.getChildAt(1).performClick();
		ImageBrowseActivity_ browser = follow(page);
		assertEquals("2/2", text(browser, R.id.num));
		((ViewPager) browser.findViewById(R.id.image_viewpager)).setCurrentItem(0);
		assertEquals("1/2", text(browser, R.id.num));
	}

	@Test
	public void theShareMenuSharesTheTalkAndReportsTheOutcome() throws Exception {
		TopicDetailsActivity_ page = talk("3");
		page.findViewById(R.id.ab_right_btn).performClick();
		// The share menu is a popup window, so it is found through the application shadow as the
		// latest popup rather than among the page's views.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.qq_zone).performClick();
		waitForToast("分享出错");
		// A second of looper time lets the menu close after the failed share, so the next tap
		// opens a fresh popup, which is why it is looked up again.
		pass(1000);
		assertFalse(menu.isShowing());
		page.findViewById(R.id.ab_right_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.weixin_friend).performClick();
		waitForToast("未安装微信客户端");
	}

	@Test
	public void praiseAndForwardCountUpOnceEach() throws Exception {
		logIn();
		// The community page publishes through the upload service, so the real service's binder
		// must be registered before the publish click.
		provideUploadService();
		GroupListActivity_ community = communityPage("3", "果园日记", false);
		// The nanoTime suffix makes the title unique on every run, so the row search and the later
		// title checks can only match this talk.
		String fresh = "梨树嫁接" + System.nanoTime();
		((EditText) community.findViewById(R.id.group_list_talk_title)).setText(fresh);
		((EditText) community.findViewById(R.id.group_list_talk_content)).setText("三月中旬嫁接成活率高");
		community.findViewById(R.id.group_list_talk_publish).performClick();
		ListView talks = ((PullToRefreshListView) community.findViewById(R.id.group_list_talks)).getRefreshableView();
		// Each poll moves the looper on by 100 ms so the list's refresh after publishing can run
		// before the rows are read again.
		waitFor(() -> {
			pass(100);
			return rows(talks).contains(fresh);
		});
		// The header count is the position of the first real row, so this opens the top talk,
		// which must be the one just published for the title wait below to end.
		talks.performItemClick(null, talks.getHeaderViewsCount(), 0);
		TopicDetailsActivity_ page = follow(community);
		waitFor(() -> fresh.equals(text(page, R.id.topic_title)));
		assertEquals("田园小李", text(page, R.id.topic_author));
		assertEquals("赞 0", text(page, R.id.topic_praise));

		View praise = page.findViewById(R.id.topic_praise);
		praise.performClick();
		waitFor(() -> "赞 1".equals(text(page, R.id.topic_praise)));
		// One praise disables the button. Forward stays clickable, but a second forward is refused
		// with a toast and its count stays at 1.
		assertFalse(praise.isEnabled());
		page.findViewById(R.id.topic_forward).performClick();
		waitFor(() -> "转发 1".equals(text(page, R.id.topic_forward)));
		page.findViewById(R.id.topic_forward).performClick();
		waitForToast("您已经转发过了");
		assertEquals("转发 1", text(page, R.id.topic_forward));

		// The new talk's id is taken from the last praiseTalk request. Reopening it shows that the
		// praise count and both disabled buttons are still there.
		TopicDetailsActivity_ again = talk(lastCall("praiseTalk").get("talkId"));
		assertEquals(fresh, text(again, R.id.topic_title));
		assertEquals("赞 1", text(again, R.id.topic_praise));
		assertFalse(again.findViewById(R.id.topic_praise).isEnabled());
		assertFalse(again.findViewById(R.id.topic_forward).isEnabled());
	}
}
