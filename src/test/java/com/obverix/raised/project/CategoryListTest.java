package com.obverix.raised.project;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.DataItem;

import java.util.Map;

import org.junit.Test;

/** The three category tabs: 乡村 (cate 2), 农产 (cate 1), 公益 (cate 3). */
public class CategoryListTest extends ProjectBase {

	private static View tab(AppMainActivity_ main, int index) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + index);
		return f.getView();
	}

	private static int pages(String cate, String p) {
		int n = 0;
		for (Map<String, String> c : server.calls("deal_list")) {
			n += cate.equals(c.get("cate_id")) && p.equals(c.get("p")) ? 1 : 0;
		}
		return n;
	}

	/** The project a tab's list shows at this position. */
	private static String name(View tab, int position) {
		return ((DataItem) list(tab, R.id.raised_item_list).getItemAtPosition(position)).getName();
	}

	@Test
	public void eachTabListsItsCategoryCachesItAndPagesOnFullPages() throws Exception {
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		View rural = tab(main, 1), agri = tab(main, 2), charity = tab(main, 3);
		// logged out, the 公益 tab's empty text leads to the login screen
		charity.findViewById(R.id.empty_text).performClick();
		Intent login = next(main);
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
		View empty = agri.findViewById(R.id.empty_view);
		assertTrue(empty.isShown());
		assertEquals("暂无数据", text(empty, R.id.empty_text));
		ListView ruralList = list(rural, R.id.raised_item_list);
		await(() -> ruralList.getCount() == 20 && list(agri, R.id.raised_item_list).getCount() == 3
				&& list(charity, R.id.raised_item_list).getCount() == 3);
		assertFalse(empty.isShown());
		assertEquals("古村落两日农家体验", name(rural, 0));
		assertEquals("高山有机大米预定", name(agri, 0));
		assertEquals("乡村图书角", name(charity, 2));

		charity.findViewById(R.id.imageCover).performClick();
		Intent detail = next(main);
		assertEquals(PaisedItemDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("id"));

		// a short page loads no more; a full one loads the next at its end, and a pull starts again at page 1
		int agriPage2 = pages("1", "2");
		list(agri, R.id.raised_item_list).setSelection(2);
		ruralList.setSelection(19);
		waitFor(() -> ruralList.getCount() == 21);
		assertEquals("夜观萤火虫", name(rural, 20));
		assertEquals(agriPage2, pages("1", "2"));
		ruralList.setSelection(0);
		idle();
		int page1 = pages("2", "1");
		drag(rural.findViewById(R.id.raised_item_list), 400);
		waitFor(() -> ruralList.getCount() == 20);
		assertEquals(page1 + 1, pages("2", "1"));

		// reopened, each tab shows its own cached list before asking again
		cached();
		AppMainActivity_ again = launch(new Intent(context(), AppMainActivity_.class));
		assertEquals(20, list(tab(again, 1), R.id.raised_item_list).getCount());
		assertEquals("高山有机大米预定", name(tab(again, 2), 0));
		assertEquals("山区小学爱心午餐", name(tab(again, 3), 0));
	}
}
