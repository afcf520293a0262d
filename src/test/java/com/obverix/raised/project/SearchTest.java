/*
 * Drives search. Six hot keywords load. An empty box is refused with a toast. A tapped keyword or
 * typed text opens the result screen with its matches. On that screen, empty input is refused
 * again and text with no match shows the empty view.
 */
package com.obverix.raised.project;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obverix.raised.R;
import com.obverix.raised.activity.FarmProductSearchActivity_;
import com.obverix.raised.activity.FarmProductSearchJumpActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search: hot keywords, a keyword or typed text opens the matches, empty input is refused. */
public class SearchTest extends ProjectBase {

	@Test
	public void hotKeywordsAndTypedTextFindProjects() throws Exception {
		Activity search = launch(new Intent(context(), FarmProductSearchActivity_.class));
		LinearLayout keys = (LinearLayout) search.findViewById(R.id.ll_hot_key);
		// The hot keyword list is ready when it holds six views.
		await(() -> keys.getChildCount() == 6);
		assertTrue(shownTexts(keys).startsWith("大米\n鸡蛋\n苹果\n采茶\n农家\n爱心"));

		// Searching with an empty box shows a toast and starts no screen.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(next(search));

		keys.getChildAt(2).findViewById(2).performClick(); // 苹果, its index as id
		Intent found = next(search);
		assertEquals(FarmProductSearchJumpActivity_.class.getName(), found.getComponent().getClassName());
		// The result screen gets the keyword in its own box, and its list holds only matching
		// projects.
		Activity result = launch(found);
		assertEquals("苹果", text(result, R.id.etSearch));
		await(() -> shown(result).contains("高原红富士苹果"));
		assertFalse(shown(result).contains("高山有机大米预定"));
		assertFalse(result.findViewById(R.id.empty_view).isShown());

		((EditText) search.findViewById(R.id.etSearch)).setText("梯田");
		// Typed text follows the same path as a keyword. Both projects with 梯田 in them must be
		// listed.
		search.findViewById(R.id.btnSearch).performClick();
		Activity typed = launch(next(search));
		await(() -> shown(typed).contains("高山有机大米预定"));
		assertTrue(shown(typed).contains("梯田徒步一日游"));

		EditText box = (EditText) typed.findViewById(R.id.etSearch);
		box.setText("");
		int toasts = ShadowToast.shownToastCount();
		typed.findViewById(R.id.btnSearch).performClick();
		// Exactly one new toast, the refusal, shows for the empty box.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		box.setText("没有这样的项目");
		typed.findViewById(R.id.btnSearch).performClick();
		// A query with no match shows the empty view with its 暂无数据 text.
		await(() -> typed.findViewById(R.id.empty_view).isShown());
		assertEquals("暂无数据", text(typed, R.id.empty_text));
	}
}
