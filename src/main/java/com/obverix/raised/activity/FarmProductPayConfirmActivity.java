/*
 * Confirms a purchase of an item passed in the launching intent as a DealItemList, showing its
 * reward description, price and delivery fee. The user picks a delivery address from the address
 * list screen. That address comes back through onActivityResult into goodsAddress and fills the
 * consignee text. Confirming posts a go_pay order with the item, address and memo. A successful
 * response forwards the order number, amount, address and description to the payment-style screen.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.DealItemList;
import com.obverix.raised.bean.baseinfo.GoodsAddress;
import com.obverix.raised.bean.baseinfo.result.ResultOrder;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.Utils;
import com.obverix.raised.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_product_pay_confirm)
public class FarmProductPayConfirmActivity extends BaseActivity {

	private static final String TAG = "FarmProductPayConfirm";
	@ViewById(R.id.consignee)
	TextView consignee;
	@ViewById(R.id.in_freight)
	TextView inFreight;
	@ViewById(R.id.comment)
	EditText comment;
	@ViewById(R.id.payBackInfo)
	TextView payBackInfo;
	@ViewById(R.id.payMoney)
	TextView payMoney;
	private DealItemList dealItemList;
	private GoodsAddress goodsAddress;

	@AfterViews
	void init() {
		// 初始化顶部标题栏
		actionBarTitle.setText("确认信息");
		// The "DealItemList" extra is required, since every field shown below is read from it.
		dealItemList = (DealItemList) getIntent().getSerializableExtra(
				"DealItemList");
		payBackInfo
				.setText(Html
						.fromHtml(dealItemList.getDescription()
								+ "<br><br><font color=\"gray\">注:项目成功结束"
								+ dealItemList.getRepaid_day()
								+ "天后发放回报</font>"));
		// Unless the layout already supplied text, consignee shows the prompt. The pay button
		// treats this prompt as meaning no address has been chosen.
		if ("".equals(consignee.getText())) {
			consignee.setText("请选择您的寄送地址");
		}
		// Price and delivery fee arrive as strings and go through Double.parseDouble, which throws
		// NumberFormatException on a non-numeric value, before being rounded to two decimals.
		payMoney.setText("¥"
				+ Utils.round(
						Double.parseDouble(dealItemList
								.getPrice()), 2) + "元");
		inFreight
				.setText("(含运费：¥"
						+ Utils.round(
								Double.parseDouble(dealItemList
										.getDelivery_fee()), 2) + "元)");
		comment.clearFocus();
	}

	@Click({ R.id.btn_confirm_pay, R.id.rl_goods_addr, R.id.rl_select_addr })
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.rl_select_addr:
		case R.id.rl_goods_addr:
			Intent intent = new Intent();
			intent.setClass(this, FarmGoodsAddrListActivity_.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.btn_confirm_pay:
			// An address counts as chosen only when consignee is neither empty nor the prompt.
			// goodsAddress is set in the same step that replaces the prompt.
			if (!("".equals(consignee.getText()) || "请选择您的寄送地址"
					.equals(consignee.getText()))) {
				Log.v(TAG, "goodsAddress.id=" + goodsAddress.getId());
				RequestParams params = new RequestParams();
				params.put("ctl", "api");
				params.put("act", "go_pay");
				params.put("user_id", UserUtil.getPersonId(this));
				params.put("id", dealItemList.getId());
				params.put("consignee_id", goodsAddress.getId());
				// These credit and payment values are fixed and sent with every order.
				params.put("credit", "27");
				params.put("memo",
						comment.getText() == null ? "" : comment.getText());
				params.put("payment", "Alipay");
				HttpClient.post(this, "https://webapi.farmapp.example/?ctl=api&", params,
						new HttpClient.HttpClientHandler(this) {
							@Override
							public void onSuccess(String content) {
								ResultOrder result = JsonUtil.jsonObjToJava(
										content, ResultOrder.class);
								if (result != null) {
									// A zero result shows the server's message and stays on this
									// screen. Any other result carries the order number to the
									// payment selection screen.
									if (result.getResult() == 0) {
										showToast(result.getMessage());
									} else {
										Bundle bundle = new Bundle();
										bundle.putString("goodsAddr",
												consignee.getText().toString());
										bundle.putString("payMoney",
												dealItemList.getPrice());
										bundle.putString("orderNo",
												result.getNotice_sn());
										bundle.putString("description",
												dealItemList.getDescription());
										intentTo(
												FarmSelectPayStyleActivity_.class,
												bundle);
									}
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			} else {
				showToast("请选择您的寄送地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK) {
				// Request 200 is the address list started above. The chosen address arrives as the
				// "GoodsAddress" extra and is shown as name and phone on one line, then city and
				// street on the next.
				goodsAddress = (GoodsAddress) data
						.getSerializableExtra("GoodsAddress");
				consignee
						.setText(Html.fromHtml(goodsAddress.getConsignee()
								+ "  " + goodsAddress.getMobile() + "<br>"
								+ goodsAddress.getCity()
								+ goodsAddress.getAddress()));
			}
			break;
		default:
			break;
		}
	}
}
