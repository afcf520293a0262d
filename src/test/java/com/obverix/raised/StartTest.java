/*
 * Drives the app's start flow on Robolectric. startFromLauncher launches the launcher activity,
 * advances the main looper past its delay and follows the activity it started. The first test
 * walks the guide's pages with made-up swipes, checks the page dots, presses start and reaches the
 * main screen. It then checks that a second launch skips the guide. The second test checks that
 * the tab bar follows the pager, and where the bar's buttons lead before and after a login is
 * stored.
 */
package com.obverix.raised;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.FarmProductSearchActivity_;
import com.obverix.raised.activity.GuideActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.myCenter.MyCenterActivity_;

import java.time.Duration;

import org.junit.Test;

/** The start job: Welcome, the guide on a first run, the main screen with its six tabs and its bar. */
public class StartTest extends AppTest {

	private Activity startFromLauncher() throws Exception {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Activity welcome = launch(launcher);
		// Six seconds of looper time let the welcome screen's delayed start run; after that it
		// must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(welcome.isFinishing());
		return follow(welcome);
	}

	/**
	 * One down near the right edge, two moves and an up at the left cover the whole width in 30
	 * ms, so both distance and velocity point to the next page.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth() / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}

	@Test
	public void firstRunShowsGuideThenMainScreenLaterRunsGoStraightToMain() throws Exception {
		Activity guide = startFromLauncher();
		assertTrue(guide instanceof GuideActivity_);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		View pages = guide.findViewById(R.id.ScrollLayout);
		// The current page's dot is the disabled one. After a swipe, page 0's dot is enabled again
		// and page 1's is turned off.
		assertFalse(dots.getChildAt(0).isEnabled());
		swipeLeft(pages);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		swipeLeft(pages);
		assertFalse(dots.getChildAt(2).isEnabled());
		guide.findViewById(R.id.startBtn).performClick();
		Activity main = follow(guide);
		assertTrue(main instanceof AppMainActivity_);
		assertEquals(6, ((RadioGroup) main.findViewById(R.id.main_tab_bar)).getChildCount());

		// A second launch in the same test keeps the preferences of the first run, so this time
		// the guide is skipped.
		assertTrue(startFromLauncher() instanceof AppMainActivity_);
	}

	@Test
	public void mainScreenTabsFollowThePagerAndTheBarOpensSearchAndLogin() throws Exception {
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_bar);
		// Moving the pager to item 2 must check the third radio button of the bar.
		main.scrollToItem(2);
		idle();
		RadioButton checked = (RadioButton) main.findViewById(tabs.getCheckedRadioButtonId());
		assertEquals("农产", checked.getText().toString());
		assertEquals(2, tabs.indexOfChild(checked));

		main.findViewById(R.id.ab_right_text).performClick();
		assertEquals(FarmProductSearchActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ab_right_btn).performClick();
		assertEquals(LoginActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A stored personId is what makes the right button open the personal centre instead of
		// login.
		context().getSharedPreferences("USER_INFO", 0).edit().putString("personId", "1").commit();
		main.findViewById(R.id.ab_right_btn).performClick();
		assertEquals(MyCenterActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
