/*
 * Tests RepeatHttp's attention, praise and accusation calls, made from a bare Activity. The
 * handler records each result in outcomes, and a failure records the latest toast, so expect()
 * checks both the result and the message in the order they arrive. Calls repeated on the same
 * target fail with the server's message. Logged out, each call opens login for a result with
 * REQUEST_LOGIN and flag 1 and reports a failure.
 */
package com.obverix.raised.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.util.http.RepeatHttp;
import com.obverix.raised.util.http.RepeatHttp.Attention;
import com.obverix.raised.util.http.RepeatHttp.PraiseType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The RepeatHttp calls no screen makes yet: attention, praise of a reply or a person, accusation. */
public class RepeatCallsTest extends Screens {

	/**
	 * Results queue up in arrival order, and expect() takes them from the front.
	 */
	private final List<String> outcomes = new ArrayList<String>();
	private final RepeatHttp.RepeatHttpHandler handler = new RepeatHttp.RepeatHttpHandler() {
		@Override
		public void onSuccess() {
			outcomes.add("ok");
		}

		@Override
		public void onFail() {
			// A failure is recorded as "fail " followed by the latest toast, which carries the
			// reason checked in each test.
			outcomes.add("fail " + ShadowToast.getTextOfLatestToast());
		}
	};
	private Activity host;

	@Before
	public void openHost() {
		// A plain Activity is enough as the host, because RepeatHttp only needs something to start
		// login from.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void expect(String outcome) throws Exception {
		// The calls finish asynchronously, so this waits for a result before taking the oldest
		// one.
		waitFor(() -> !outcomes.isEmpty());
		assertEquals(outcome, outcomes.remove(0));
	}

	@Test
	public void attentionIsAddedOnceAndCancelled() throws Exception {
		logIn();
		RepeatHttp.attention(host, "7", Attention.ADD_ATTENTION, handler);
		expect("ok");
		assertEquals("7", lastCall("addFocus").get("focusPid"));
		assertEquals("1", lastCall("addFocus").get("personId"));
		// Adding attention to the same person a second time fails.
		RepeatHttp.attention(host, "7", Attention.ADD_ATTENTION, handler);
		expect("fail 您已经关注过了");
		RepeatHttp.attention(host, "7", Attention.CANCEL_ATTENTION, handler);
		expect("ok");
		assertEquals("7", lastCall("cancelFocus").get("focusPid"));
	}

	@Test
	public void aReplyAndAPersonArePraisedOnce() throws Exception {
		logIn();
		RepeatHttp.praise(host, "8", PraiseType.PRAISE_COMMENT, handler);
		expect("ok");
		assertEquals("8", lastCall("praiseResponseTalk").get("responseId"));
		// nanoTime gives a new friend id, so the first praise succeeds even if an earlier run
		// already praised someone.
		String friend = String.valueOf(System.nanoTime());
		RepeatHttp.praise(host, friend, PraiseType.PRAISE_PERSON, handler);
		expect("ok");
		assertEquals(friend, lastCall("praisePerson").get("friendId"));
		RepeatHttp.praise(host, friend, PraiseType.PRAISE_PERSON, handler);
		expect("fail 您已经赞过了");
	}

	@Test
	public void anAccusationNamesItsContent() throws Exception {
		logIn();
		RepeatHttp.accusation(host, "3", "广告", "1", handler);
		expect("ok");
		assertEquals("广告", lastCall("addAssusation").get("remark"));
		assertEquals("3", lastCall("addAssusation").get("contentId"));
		assertEquals("1", lastCall("addAssusation").get("contentType"));
		// An empty content id fails because the reported content does not exist.
		RepeatHttp.accusation(host, "", "广告", "1", handler);
		expect("fail 举报的内容不存在");
	}

	@Test
	public void loggedOutEachOpensLoginForAResultInstead() throws Exception {
		// The count is taken first, so the check at the end shows the logged-out calls sent no
		// addFocus.
		int focus = server.calls("addFocus").size();
		RepeatHttp.attention(host, "7", Attention.ADD_ATTENTION, handler);
		RepeatHttp.attention(host, "7", Attention.CANCEL_ATTENTION, handler);
		RepeatHttp.praise(host, "8", PraiseType.PRAISE_COMMENT, handler);
		RepeatHttp.praise(host, "1", PraiseType.PRAISE_PERSON, handler);
		RepeatHttp.accusation(host, "3", "广告", "1", handler);
		// Five calls give five login starts in call order, and each failure is already recorded
		// because the list is read without waiting.
		for (int i = 0; i < 5; i++) {
			IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
			assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(RepeatHttp.REQUEST_LOGIN, login.requestCode);
			assertEquals(1, login.intent.getIntExtra("flag", 0));
			assertTrue(outcomes.get(i).startsWith("fail"));
		}
		assertEquals(focus, server.calls("addFocus").size());
	}
}
