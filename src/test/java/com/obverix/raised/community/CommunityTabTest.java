/*
 * Tests the community tab of the main activity. The two radio buttons and the ViewPager stay in
 * step in both directions. The "mine" page asks for login while logged out, and once logged in it
 * loads the joined communities page by page. The recommended page loads the list, the horizontal
 * strip and the advert carousel, filters the list as text is typed, and opens the matching
 * community or talk page from each entry.
 */
package com.obverix.raised.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.TopicDetailsActivity_;
import com.obverix.raised.activity.fragment.CommunityFragment;
import com.obverix.raised.widget.HorizontalGridView;
import com.obverix.raised.widget.IndicatePager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The community tab: its two pages and top bar, the recommended page and my communities. */
public class CommunityTabTest extends Screens {

	@Test
	public void topBarFollowsThePagesAndMineAsksForLoginThenLoadsTheJoinedCommunities() throws Exception {
		AppMainActivity_ main = communityTab();
		ViewPager pages = (ViewPager) main.findViewById(R.id.group_pager);
		RadioButton mine = (RadioButton) main.findViewById(R.id.group_my);
		// Pressing the "mine" radio button moves the pager to page 1.
		mine.performClick();
		assertEquals(1, pages.getCurrentItem());
		pass(600);
		final View empty = ((ViewGroup) main.findViewById(R.id.my_group_list).getParent()).findViewById(R.id.empty_view);
		// Logged out, the empty view shows a login prompt, and clicking its text opens login for a
		// result.
		waitFor(() -> "登录后查看加入的圈子".equals(text(empty, R.id.empty_text)) && empty.isShown());
		empty.findViewById(R.id.empty_text).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity_.class.getName(), login.intent.getComponent().getClassName());

		logIn();
		// After logging in, the tab is built again so the fragment reads the logged-in state from
		// the start.
		main = communityTab();
		pages = (ViewPager) main.findViewById(R.id.group_pager);
		((RadioButton) main.findViewById(R.id.group_my)).performClick();
		pass(600);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.my_group_list);
		final ListView rows = list.getRefreshableView();
		waitFor(() -> rows(rows).contains("有机种植交流"));
		// The first load asks for page 1 with a page size of 20.
		assertEquals("1", lastCall("myCommunityList").get("pageNo"));
		assertEquals("20", lastCall("myCommunityList").get("pageSize"));
		int shown = rows(rows).size();
		// a pull starts again from the first page and replaces the rows (the header hides when it ends)
		int calls = server.calls("myCommunityList").size();
		pull(list);
		// Child 0 of the PullToRefreshListView is its header, which turns GONE when the refresh
		// has ended.
		waitFor(() -> server.calls("myCommunityList").size() > calls && list.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("1", lastCall("myCommunityList").get("pageNo"));
		// The row count stays the same, so the pull replaced the rows instead of adding to them.
		assertEquals(shown, rows(rows).size());

		// Moving the pager checks the matching radio button, and scrollToMyGroup moves the pager
		// back to page 1.
		pages.setCurrentItem(0);
		assertTrue(((RadioButton) main.findViewById(R.id.group_main)).isChecked());
		fragment(main.getSupportFragmentManager().getFragments(), CommunityFragment.class).scrollToMyGroup();
		assertEquals(1, pages.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.group_my)).isChecked());
	}

	@Test
	public void theFirstViewLoadsFeaturedAllAndAdvertsSearchFiltersAllAndEachEntryOpensItsPage() throws Exception {
		AppMainActivity_ main = communityTab();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.rec_group_list);
		final ListView rows = list.getRefreshableView();
		final HorizontalGridView strip = (HorizontalGridView) main.findViewById(R.id.guess);
		IndicatePager carousel = (IndicatePager) main.findViewById(R.id.indicatePager);
		pass(600);
		// The list rows and the strip's adapter load separately, so the wait covers both.
		waitFor(() -> rows(rows).size() == 5 && strip.getViewPager().getAdapter() != null);
		assertEquals(Arrays.asList("有机种植交流", "周末去乡下", "果园日记", "乡村公益行动", "农家美食"), rows(rows));
		waitFor(() -> carousel.getVisibility() == View.VISIBLE);

		EditText search = (EditText) main.findViewById(R.id.search_text);
		search.setText("养蜂");
		// The filter applies as soon as the text changes, with no wait before the rows are read.
		assertEquals(Arrays.asList("养蜂人"), rows(rows));
		search.setText("");
		assertEquals(5, rows(rows).size());

		// Header count plus 1 is the second row, the community with id 2.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupListActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("2", page.getStringExtra("id"));
		assertEquals("周末去乡下", page.getStringExtra("name"));

		// The view scrolls to the last row so the strip's grid is laid out before its children are
		// read.
		rows.setSelection(rows.getCount() - 1);
		pass(100);
		GridView grid = (GridView) strip.getViewPager().getChildAt(0);
		pass(100);
		// The strip's first grid holds 6 entries, and the sixth opens community 6.
		assertEquals(6, grid.getAdapter().getCount());
		grid.getChildAt(5).performClick();
		page = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupListActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("6", page.getStringExtra("id"));

		rows.setSelection(0);
		pass(100);
		ViewPager adverts = carousel.getViewPager();
		// The ViewPager keeps neighbouring pages as children; the one whose left edge equals
		// scrollX is on screen, so only that one is clicked.
		for (int i = 0; i < adverts.getChildCount(); i++) {
			if (adverts.getChildAt(i).getLeft() == adverts.getScrollX()) {
				adverts.getChildAt(i).performClick();
			}
		}
		Intent talk = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicDetailsActivity_.class.getName(), talk.getComponent().getClassName());
		assertEquals("1", talk.getStringExtra("talkId"));
		// The adverts are requested for position id 16.
		assertEquals("16", lastCall("loadAdverImgList").get("adverPosId"));
	}
}
