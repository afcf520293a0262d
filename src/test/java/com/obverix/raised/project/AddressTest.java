/*
 * Takes one address through the list and its form. First four bad inputs are rejected, then a good
 * one is added, then the address is edited and finally deleted from the long-press menu. Rows are
 * found by a generated recipient name. After each save, RESULT_OK is handed back to the list by
 * hand so that it reloads. Server call counts and the id in the last recorded request check what
 * reached save_consignee and del_consignee.
 */
package com.obverix.raised.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.obverix.raised.R;
import com.obverix.raised.activity.FarmGoodsAddrListActivity_;
import com.obverix.raised.bean.baseinfo.GoodsAddress;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list: adding with the form's checks, editing, deleting through the long-press menu. */
public class AddressTest extends ProjectBase {

	@Test
	public void addressesAreCheckedAddedEditedAndDeleted() throws Exception {
		logIn();
		Activity addrs = launch(new Intent(context(), FarmGoodsAddrListActivity_.class));
		ListView list = list(addrs.getWindow().getDecorView(), R.id.goods_addr_list);
		addrs.findViewById(R.id.btnRevAddrAdd).performClick();
		IntentForResult add = shadowOf(addrs).getNextStartedActivityForResult();
		Activity form = launch(add.intent);
		// 孙 plus up to five digits of nanoTime gives a name that row() matches only to this run's
		// address.
		String name = "孙" + System.nanoTime() % 100000;
		// Each row gives name, phone, area, address and the expected toast. Each one breaks a
		// single field of the good values used later, so every check is hit on its own.
		String[][] bad = { { "孙", "13912345678", "浙江 宁波", "中山路1号", "你输入的收货人名称不正确" },
				{ name, "1391234567", "浙江 宁波", "中山路1号", "你输入的联系电话不正确" },
				{ name, "13912345678", "浙", "中山路1号", "请输入你收货所在的省市" },
				{ name, "13912345678", "浙江 宁波", "1", "你输入的收货地址不正确" } };
		// Baseline count. It must be unchanged after the four rejected saves, showing that the
		// checks stop the request before it is sent.
		int saves = server.calls("save_consignee").size();
		for (String[] b : bad) {
			// The zip is left empty in these cases; only the good save supplies 315000.
			fill(form, b[0], b[1], b[2], b[3], "");
			assertEquals(b[4], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(saves, server.calls("save_consignee").size());
		fill(form, name, "13912345678", "浙江 宁波", "中山路1号", "315000");
		waitForToast("添加地址成功");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The launched form doesn't report back to the list on its own, so its result is delivered
		// by hand, which makes the list load again.
		shadowOf(addrs).receiveResult(add.intent, Activity.RESULT_OK, null);
		await(() -> row(list, name) != null);
		// The expected block holds phone, labels, area, address and zip in that order, so a field
		// shown in the wrong place fails.
		assertTrue(shownTexts(row(list, name)).contains("13912345678\n地址：\n浙江 宁波\n中山路1号\n邮编：\n315000"));

		row(list, name).findViewById(R.id.rl_modify_addr).performClick();
		IntentForResult edit = shadowOf(addrs).getNextStartedActivityForResult();
		// The edit intent carries the GoodsAddress being edited. Its id must reach both the edit's
		// save and the later delete.
		String id = ((GoodsAddress) edit.intent.getSerializableExtra("GoodsAddress")).getId();
		Activity editForm = launch(edit.intent);
		assertEquals(name, text(editForm, R.id.etRevName));
		assertEquals("中山路1号", text(editForm, R.id.etDetailAddr));
		fill(editForm, name, "13912345678", "浙江 宁波", "中山路2号", "315000");
		waitForToast("修改地址成功");
		// An edit uses the same save_consignee call as an add; the id parameter is what marks it
		// as a change to this address.
		assertEquals(id, last("save_consignee").get("id"));
		shadowOf(addrs).receiveResult(edit.intent, Activity.RESULT_OK, null);
		await(() -> row(list, name) != null && shownTexts(row(list, name)).contains("中山路2号"));

		row(list, name).findViewById(R.id.rl_rev_addr_show).performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除选中的地址", shownTexts(menu.getListView()).trim());
		// The menu's only entry, at position 0, is the delete.
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		waitForToast("地址删除成功");
		assertNull(row(list, name));
		assertEquals(id, last("del_consignee").get("id"));
	}

	/**
	 * Expects at least one recorded call of this name; with none, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static Map<String, String> last(String call) {
		return server.calls(call).get(server.calls(call).size() - 1);
	}
}
