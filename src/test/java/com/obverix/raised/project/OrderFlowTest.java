/*
 * Walks a supporter from a project's detail to a paid order and the order list. The confirm screen
 * refuses to pay until an address is picked. Picking goes through the address list, where an
 * address is added and then tapped, and each screen's result is handed back by hand. Confirming
 * then sends go_pay and opens the pay screen. The payment answer comes from PayTask.resultStatus,
 * which the second test sets per case and restores in finally, because the field is static and
 * shared with the first test. The order list is checked per tab, and a second order appears after
 * a pull.
 */
package com.obverix.raised.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.obverix.raised.R;
import com.obverix.raised.activity.FarmGoodsAddrListActivity_;
import com.obverix.raised.activity.FarmProductPayConfirmActivity_;
import com.obverix.raised.activity.FarmSelectPayStyleActivity_;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.activity.myCenter.order.OrderManagerActivity_;
import com.obverix.raised.bean.baseinfo.GoodsAddress;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Supporting a combo: pay confirmation, choosing an address, the order, payment, the order list. */
public class OrderFlowTest extends ProjectBase {

	/** The project names of an order page's rows. */
	private static String names(View orderPage) {
		// Builds each row's view from the adapter instead of reading shown children, so rows
		// outside the visible area are counted too.
		ListView list = list(orderPage, R.id.pull_list_all);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Every title ends with a newline, so the checks below can use endsWith and equals on
			// whole names.
			sb.append(text(list.getAdapter().getView(i, null, list), R.id.item_title)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void supportingAComboOrdersPaysAndListsTheOrder() throws Exception {
		logIn();
		Activity detail = launch(new Intent(context(), PaisedItemDetailActivity_.class).putExtra("id", "3"));
		// The support button only exists once the detail has loaded.
		await(() -> detail.findViewById(R.id.btnSupport) != null);
		detail.findViewById(R.id.btnSupport).performClick();
		Activity confirm = follow(detail);
		assertTrue(confirm instanceof FarmProductPayConfirmActivity_);
		String screen = shown(confirm);
		for (String s : new String[] { "请选择您的寄送地址", "红富士苹果10斤装", "注:项目成功结束10天后发放回报", "¥79.0元", "(含运费：¥12.0元)" }) {
			assertTrue(s, screen.contains(s));
		}
		// With no address chosen, confirming only shows a toast and starts no screen.
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		assertEquals("请选择您的寄送地址", ShadowToast.getTextOfLatestToast());
		assertNull(next(confirm));

		confirm.findViewById(R.id.rl_select_addr).performClick();
		IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(FarmGoodsAddrListActivity_.class.getName(), pick.intent.getComponent().getClassName());
		Activity addrs = launch(pick.intent);
		addrs.findViewById(R.id.btnRevAddrAdd).performClick();
		IntentForResult add = shadowOf(addrs).getNextStartedActivityForResult();
		Activity form = launch(add.intent);
		String name = "钱" + System.nanoTime() % 100000;
		fill(form, name, "13912345678", "浙江 宁波", "中山路1号", "315000");
		waitForToast("添加地址成功");
		shadowOf(addrs).receiveResult(add.intent, Activity.RESULT_OK, null);
		ListView list = list(addrs.getWindow().getDecorView(), R.id.goods_addr_list);
		await(() -> row(list, name) != null);
		// a long press whose menu is dismissed leaves the next tap to pick the address
		row(list, name).findViewById(R.id.rl_rev_addr_show).performLongClick();
		idle();
		ShadowDialog.getLatestDialog().cancel();
		row(list, name).findViewById(R.id.rl_rev_addr_show).performClick();
		// Once the cancelled menu is out of the way, a plain tap picks the address and finishes
		// the list. Its result is forwarded to the confirm screen with the picker's original
		// request intent.
		assertTrue(addrs.isFinishing());
		Intent chosen = shadowOf(addrs).getResultIntent();
		shadowOf(confirm).receiveResult(pick.intent, shadowOf(addrs).getResultCode(), chosen);
		assertEquals(name + " 13912345678\n浙江 宁波中山路1号", text(confirm, R.id.consignee));

		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		// Skips any earlier started intents until the pay style screen's intent appears.
		Intent payIntent = started(confirm, FarmSelectPayStyleActivity_.class);
		// The last go_pay request must carry the combo id, the logged-in user, the https scheme
		// and the id of the address just chosen.
		Map<String, String> call = server.calls("go_pay").get(server.calls("go_pay").size() - 1);
		assertEquals("31", call.get("id"));
		assertEquals("1", call.get("user_id"));
		assertEquals("https", call.get("(scheme)"));
		assertEquals(((GoodsAddress) chosen.getSerializableExtra("GoodsAddress")).getId(), call.get("consignee_id"));
		Activity pay = launch(payIntent);
		String orderNo = payIntent.getStringExtra("orderNo");
		assertFalse(orderNo.isEmpty());
		screen = shown(pay);
		for (String s : new String[] { orderNo, "¥79.0元", "收货地址：" + name + " 13912345678\n浙江 宁波中山路1号" }) {
			assertTrue(s, screen.contains(s));
		}
		pay.findViewById(R.id.btn_confirm_pay).performClick();
		// Here resultStatus holds the value the second test restores in finally; that payment
		// answer gives pay_fail and closes the pay screen.
		waitForToast(context().getString(R.string.pay_fail));
		assertTrue(pay.isFinishing());

		Activity orders = launch(new Intent(context(), OrderManagerActivity_.class));
		ViewGroup tabs = (ViewGroup) orders.findViewById(R.id.layoutContainer);
		assertEquals("全部\n待支付\n待收货\n待发货\n待体验\n", shownTexts(tabs));
		ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
		// The first tab's first row is the new order, with its project number and amount.
		await(() -> shownTexts(pager.getChildAt(0)).startsWith("高原红富士苹果\n项目编号：\n3\n￥79.00\n"));
		// each tab lists its own state: 全部 both, 待支付 (0) the new order, 待收货 (3) the seed's order
		await(() -> names(pager.getChildAt(0)).endsWith("山地散养土鸡蛋\n") && names(pager.getChildAt(2)).equals("山地散养土鸡蛋\n")
				&& names(pager.getChildAt(1)).startsWith("高原红富士苹果\n"));
		assertFalse(names(pager.getChildAt(1)).contains("山地散养土鸡蛋"));
		// a second order shows after a pull on the page
		ListView page = list(pager.getChildAt(0), R.id.pull_list_all);
		int rows = page.getCount();
		// A one-element array lets the anonymous observer count notifications.
		int[] changes = { 0 };
		page.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// A second confirm places another order; waiting for the pay screen's intent ensures
		// go_pay was sent before the pull.
		confirm.findViewById(R.id.btn_confirm_pay).performClick();
		started(confirm, FarmSelectPayStyleActivity_.class);
		drag(pager.getChildAt(0).findViewById(R.id.pull_list_all), 400);
		await(() -> page.getCount() == rows + 1);
		// The pull must notify the adapter exactly once for the added row.
		assertEquals("the list is told of the new rows", 1, changes[0]);
		List<Map<String, String>> loads = server.calls("my_support");
		// The refresh starts again from page 1.
		assertEquals("1", loads.get(loads.size() - 1).get("p"));
		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void paymentAnswersMapToSucceededAndConfirming() throws Exception {
		// Each pair is a PayTask answer and the toast it must produce: 9000 gives pay_success,
		// 8000 gives pay_on_time.
		String[][] cases = { { "9000", context().getString(R.string.pay_success) }, { "8000", context().getString(R.string.pay_on_time) } };
		try {
			for (String[] c : cases) {
				PayTask.resultStatus = c[0];
				Activity pay = launch(new Intent(context(), FarmSelectPayStyleActivity_.class).putExtra("orderNo", "1")
						.putExtra("payMoney", "10.00").putExtra("goodsAddr", "x").putExtra("description", "y"));
				pay.findViewById(R.id.btn_confirm_pay).performClick();
				waitForToast(c[1]);
				assertTrue(pay.isFinishing());
			}
		} finally {
			// Put back so later tests get the payment failure path again.
			PayTask.resultStatus = "6001";
		}
	}
}
