/*
 * Checks the project detail screen in two cases. For id 1, the header and combos come from
 * deal_detail, the description opens in the web screen, and each share target reports its own
 * toast. For unknown id 999, the links tapped before the detail loads start nothing and the screen
 * stays open after the request.
 */
package com.obverix.raised.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obverix.raised.R;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.activity.WebActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The project detail: header and combos from deal_detail, the description, the share menu. */
public class ProjectDetailTest extends ProjectBase {

	@Test
	public void detailShowsProjectAndCombosOpensDescriptionAndReportsEachShare() throws Exception {
		Intent open = new Intent(context(), PaisedItemDetailActivity_.class).putExtra("id", "1").putExtra("name", "x");
		Activity detail = launch(open);
		// Waits until the project's name is shown, meaning deal_detail has been answered and
		// bound.
		await(() -> shown(detail).contains("高山有机大米预定"));
		String screen = shown(detail);
		for (String s : new String[] { "海拔八百米梯田种植，当季新米直发。", "云岭合作社", "32500.00", "50000.00", "65%", "18天",
				"99.0元", "[邮寄]", "有机大米5公斤装", "368.0元", "有机大米全年套餐，每季度寄送5公斤" }) {
			assertTrue(s, screen.contains(s));
		}

		detail.findViewById(R.id.itemLookDesc).performClick();
		Intent web = next(detail);
		assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
		assertEquals("<p>梯田大米全程人工除草，不施化肥。</p><p>秋收后十五天内发货。</p>", web.getStringExtra("htmlContent"));

		// Parallel arrays: tapping menu item i must produce toast i.
		int[] items = { R.id.sina_weibo, R.id.weixin_friend, R.id.weixin_friends, R.id.qq_zone };
		String[] toasts = { "分享出错", "未安装微信客户端", "未安装微信客户端", "分享出错" };
		for (int i = 0; i < items.length; i++) {
			// The menu is opened afresh each round, and the latest popup is read.
			detail.findViewById(R.id.ab_right_btn).performClick();
			View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// The count is taken before the tap and the wait is for a new toast, so an earlier
			// toast with the same text can't end the wait.
			int count = ShadowToast.shownToastCount();
			menu.findViewById(items[i]).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > count);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void linksTappedBeforeTheDetailLoadsAndAnUnknownProjectLeaveTheScreenStanding() throws Exception {
		Activity detail = launch(new Intent(context(), PaisedItemDetailActivity_.class).putExtra("id", "999"));
		detail.findViewById(R.id.itemLookDesc).performClick();
		detail.findViewById(R.id.ab_right_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sina_weibo).performClick();
		// Neither the description link nor a share started a screen while the detail had not
		// loaded.
		assertNull(next(detail));
		// Waits until deal_detail was asked for id 999 and the refreshing text has gone, then
		// checks the activity did not finish.
		await(() -> server.calls("deal_detail").stream().anyMatch(p -> "999".equals(p.get("id"))) && !shown(detail).contains("正在刷新..."));
		assertFalse(detail.isFinishing());
	}
}
