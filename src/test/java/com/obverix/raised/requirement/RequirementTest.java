/*
 * Exercises the requirements list on the main screen's tab and the requirement detail screen
 * against the app's HTTP server. newNeed creates requirements by posting straight to the API, the
 * list is paged by scrolling, and the detail screen's comment, support, sign-up and share actions
 * are checked through their toasts and the calls in server.calls. fresh, rows, until and needList
 * are shared with PublishRequirementTest. Each test makes its own titles with fresh() and reads
 * only the last recorded call of each kind, so rows left by other tests do not matter.
 */
package com.obverix.raised.requirement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.RequireItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.RequirementModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The requirements list (main screen tab 4) and the requirement detail screen. */
public class RequirementTest extends AppTest {

	static String fresh() {
		// Appends System.nanoTime in base 36 to a fixed prefix, so titles differ from earlier
		// calls while the clock moves forward.
		return "需求" + Long.toString(System.nanoTime(), 36);
	}

	/** A requirement of the seed user (type 3, 浙江杭州, no picture), as another device publishes it. */
	static void newNeed(String title) throws Exception {
		// Posts form parameters straight to the API as user 1, without the app. The title goes in
		// unencoded, so it must not contain & or =, and the content is the title followed by 的内容.
		HttpURLConnection c = (HttpURLConnection) new URL("http://webapi.example/?ctl=api").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("act=save_personal_need&user_id=1&type_id=3&province=浙江&city=杭州&content=" + title
					+ "的内容&title=" + title).getBytes("UTF-8"));
		}
		// Opening the response waits for the server's answer, so the requirement exists before the
		// caller goes on; the body is not read.
		c.getInputStream().close();
	}

	/** Like waitFor, but lets the clock run on: the lists load after a delay. */
	static void until(Callable<Boolean> condition) throws Exception {
		// Each try moves the main looper 100 ms of fake time forward so that delayed posts run,
		// then sleeps briefly in real time so other threads can deliver. It fails after 30 s of
		// real time.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The texts of every row the list's adapter makes, shown or not. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh view for every position, so rows that are off screen count too.
			texts(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/**
	 * Depth first, a TextView's text comes before its children's, each followed by a newline; a
	 * row with a title and its content gives "title\ncontent\n".
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	static ListView needList(AppMainActivity_ main) {
		// Tab 4 holds the requirements. Its PullToRefreshListView is found by its tag, and the
		// inner ListView is returned.
		main.scrollToItem(4);
		return ((PullToRefreshListView) main.getWindow().getDecorView().findViewWithTag("RequirementFragment"))
				.getRefreshableView();
	}

	/** Taps the row showing this title; returns the intent it started. */
	static Intent tapRow(Activity main, ListView list, String title) {
		// Every matching row is clicked, but only the first started intent is returned. If no row
		// matches, the result is whatever activity was started next, if any.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, R.id.itemTitle))) {
				row.findViewById(R.id.item_view).performClick();
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Opens a new main screen each time, waits until the title shows in its list, and launches the
	 * detail screen from that row.
	 */
	private Activity openDetail(String title) throws Exception {
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		ListView list = needList(main);
		until(() -> rows(list).contains(title));
		return launch(tapRow(main, list, title));
	}

	private static ListView comments(Activity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.require_data_list)).getRefreshableView();
	}

	private static String last(List<Map<String, String>> calls, String key) {
		return calls.get(calls.size() - 1).get(key);
	}

	private static String needId(Activity detail) {
		// The detail screen gets its requirement as a serialized RequirementModel extra; its id is
		// what the API calls must carry as need_id.
		return ((RequirementModel) detail.getIntent().getSerializableExtra("requirementModel")).getId();
	}

	/** How many requirements the stand-in holds. */
	static int needCount() throws Exception {
		// A pageSize of 100000 brings the whole list in one response, and the \A delimiter makes
		// the Scanner read the body as one token.
		try (Scanner in = new Scanner(new URL("http://webapi.example/?ctl=api&act=personal_need_list&pageSize=100000").openStream(), "UTF-8")) {
			return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data").size();
		}
	}

	@Test
	public void listLoadsPageOneThenTheNextPageAndARowOpensTheDetailWithItsModel() throws Exception {
		String tag = fresh();
		// older ones first, so that the list ends on a full page
		int total = needCount();
		// Adds fillers until total + 21 is a multiple of 20. For example, with 35 existing, 35 +
		// 21 = 56, so four fillers make 60, and the 21 tagged ones fill page one plus the first
		// row of page two.
		for (; (total + 21) % 20 != 0; total++) {
			newNeed(fresh());
		}
		for (int i = 0; i < 21; i++) {
			newNeed(tag + "-" + i);
		}
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		ListView list = needList(main);
		// Page one holds 20 rows, tag-20 down to tag-1, newest first, each title followed by its
		// content.
		until(() -> list.getAdapter().getCount() == 20);
		assertEquals("1", last(server.calls("personal_need_list"), "p"));
		assertTrue(rows(list).contains(tag + "-20\n" + tag + "-20的内容"));
		assertFalse(rows(list).contains(tag + "-0\n"));

		// Selecting the last row of page one reaches the end and starts the load of page 2.
		list.setSelection(19);
		until(() -> list.getAdapter().getCount() > 20);
		assertEquals("2", last(server.calls("personal_need_list"), "p"));
		assertTrue(rows(list).contains(tag + "-0\n"));
		// on to the end: the page after the last full one comes without data and ends the loading
		View footer = ((ViewGroup) list.getParent()).getChildAt(2);
		// The page after the last full one: with 60 requirements, 60 / 20 + 1 = 4.
		String end = String.valueOf((total + 21) / 20 + 1);
		until(() -> {
			// Each try scrolls to the current end to load more, until that empty page has been
			// requested and the footer is hidden again.
			list.setSelection(list.getAdapter().getCount() - 1);
			return end.equals(last(server.calls("personal_need_list"), "p")) && footer.getVisibility() == View.GONE;
		});
		// The row count equals every requirement on the server, fillers and older ones included.
		assertEquals(total + 21, list.getAdapter().getCount());

		Intent open = tapRow(main, list, tag + "-7");
		assertEquals(RequireItemDetailActivity_.class.getName(), open.getComponent().getClassName());
		RequirementModel model = (RequirementModel) open.getSerializableExtra("requirementModel");
		assertEquals(tag + "-7的内容", model.getContent());
	}

	@Test
	public void detailShowsTheRequirementAndItsCommentsAndTakesAComment() throws Exception {
		logIn();
		String title = fresh();
		newNeed(title);
		Activity detail = openDetail(title);
		ListView list = comments(detail);
		until(() -> list.getAdapter() != null);
		// Row 0 of the comment list is the requirement's head, built from the model; comment rows
		// follow it.
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("田园小李", text(head, R.id.tv_publisher_name));
		assertEquals("浙江杭州", text(head, R.id.tv_location));
		assertEquals("爱心项目", text(head, R.id.tv_category));
		assertEquals(title + "的内容", text(head, R.id.item_description));
		// There are no comments yet, so the empty view shows.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view).getVisibility());
		assertEquals(needId(detail), last(server.calls("personal_need_detail"), "need_id"));

		// Counted before sending: the empty reply is refused with a toast, so only the second
		// press adds a call.
		int sent = server.calls("add_need_comment").size();
		detail.findViewById(R.id.btn_confir_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.tv_reply_content)).setText("蜂场在哪里" + title);
		detail.findViewById(R.id.btn_confir_send).performClick();
		waitForToast("评论发布成功");
		assertEquals(sent + 1, server.calls("add_need_comment").size());
		// The new comment shows as the user's name followed by its text.
		until(() -> rows(list).contains("田园小李\n蜂场在哪里" + title));
		assertEquals(View.GONE, detail.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void supportCountsUpAndSignUpTogglesForThisRequirement() throws Exception {
		logIn();
		String title = fresh();
		newNeed(title);
		Activity detail = openDetail(title);
		String id = needId(detail);
		ListView list = comments(detail);
		until(() -> list.getAdapter() != null);
		View head = list.getAdapter().getView(0, null, list);
		// A one-element array, so the anonymous observer can count adapter changes.
		int[] loads = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads[0]++;
			}
		});
		head.findViewById(R.id.ll_support).performClick();
		waitForToast("支持成功");
		assertEquals(id, last(server.calls("support_personal_need"), "need_id"));
		assertEquals("zc", last(server.calls("support_personal_need"), "type"));

		head.findViewById(R.id.ll_signin).performClick();
		waitForToast("报名成功");
		assertEquals("sc", last(server.calls("support_personal_need"), "type"));
		// Waits for two adapter changes after support and sign-up, so the second sign-up tap acts
		// on the head after those reloads.
		until(() -> loads[0] == 2);
		head.findViewById(R.id.ll_signin).performClick();
		waitForToast("删除报名成功");
		assertEquals(id, last(server.calls("del_need_support_log"), "need_id"));
		assertEquals("sc", last(server.calls("del_need_support_log"), "type"));

		// A new detail screen reloads the counts from the server: support stays at 1, and sign-up
		// is back to 0 after its removal.
		ListView again = comments(openDetail(title));
		until(() -> again.getAdapter() != null);
		head = again.getAdapter().getView(0, null, again);
		assertEquals("1", text(head, R.id.tv_support));
		assertEquals("0", text(head, R.id.tv_singin));
	}

	@Test
	public void shareMenuHandsTheRequirementToTheShareServiceAndShowsItsError() throws Exception {
		String title = fresh();
		newNeed(title);
		Activity detail = openDetail(title);
		int[] items = { R.id.qq_zone, R.id.sina_weibo, R.id.weixin_friends };
		// QZone and Weibo report a share error, while WeChat friends reports the missing client,
		// each as its own toast.
		String[] toasts = { "分享出错", "分享出错", "未安装微信客户端" };
		for (int i = 0; i < items.length; i++) {
			// Cleared each round, since the first two items expect the same text.
			ShadowToast.reset();
			detail.findViewById(R.id.ab_right_btn).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(items[i]).performClick();
			waitForToast(toasts[i]);
		}
	}
}
