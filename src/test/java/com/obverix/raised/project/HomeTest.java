/*
 * Drives the main activity's home page. It waits for three banner indicators and the listed
 * projects, then checks that the list holds only the hot and recommended items. A pull refresh
 * must send the advert and hot-list requests again. Each section button must switch the main pager
 * to its tab, and a tapped item must open its detail.
 */
package com.obverix.raised.project;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.widget.IndicatePager;
import com.obverix.raised.widget.RefreshLayout;

import org.junit.Test;

/** The home page: adverts, the hot and recommended list, the pull refresh, the section buttons. */
public class HomeTest extends ProjectBase {

	@Test
	public void homeShowsAdvertsAndHotListRefreshesAndOpensSectionsAndDetail() throws Exception {
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		View home = main.findViewById(R.id.main_guess_you_like_view);
		IndicatePager banner = (IndicatePager) main.findViewById(R.id.indicate_pager_view);
		// await first lets the home page's delay pass. The banner counts as ready when its
		// indicator view holds three children.
		await(() -> banner.getIndicateView().getChildCount() == 3 && shownTexts(home).contains("山区小学爱心午餐"));
		String list = shownTexts(home);
		// The first entry checks one row's whole text in order: name, summary, target, completion
		// label and percent.
		for (String s : new String[] { "高山有机大米预定\n海拔八百米梯田种植，当季新米直发。\n¥50000.00\n已完成 \n65%",
				"古村落两日农家体验", "亲子果园认养一棵桃树", "山区小学爱心午餐" }) {
			assertTrue(s, list.contains(s));
		}
		// hot only, recommended only
		assertFalse(list.contains("山地散养土鸡蛋") || list.contains("高原红富士苹果"));

		RefreshLayout refresh = (RefreshLayout) main.findViewById(R.id.main_refresh_layout);
		// Counts taken before the drag, so index deals is the first deal_list request the refresh
		// sends.
		int adverts = server.calls("adver_list").size(), deals = server.calls("deal_list").size();
		drag(refresh, 600);
		assertTrue(refresh.isRefreshing());
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(adverts + 1, server.calls("adver_list").size());
		assertEquals("true", server.calls("deal_list").get(deals).get("is_hot"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		int[] buttons = { R.id.main_see_xcny, R.id.main_see_ncyd, R.id.main_see_ncgy };
		// The pager is reset to page 0 before each button, so landing on index i + 1 can only come
		// from that button.
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(0);
			main.findViewById(buttons[i]).performClick();
			assertEquals(i + 1, pager.getCurrentItem());
		}
		pager.setCurrentItem(0);
		// The first item_view on home is the project with id 1, whose id must reach the detail
		// intent.
		home.findViewById(R.id.item_view).performClick();
		Intent detail = next(main);
		assertEquals(PaisedItemDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}
}
