/*
 * Shows an order's number, amount and delivery address, taken from the launching intent's extras,
 * and starts its payment through PayHelper. The intent must carry orderNo, description, payMoney
 * and goodsAddr. The activity is also the PayHelper listener, and each payment outcome shows a
 * message, sets RESULT_OK and closes the screen.
 */
package com.obverix.raised.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obverix.raised.R;
import com.obverix.raised.alipay.PayHelper;
import com.obverix.raised.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_select_pay_style)
public class FarmSelectPayStyleActivity extends BaseActivity implements PayHelper.PayListener {
	private static final String TAG = "FarmSelectPayStyle";
	@ViewById(R.id.payMoney)
	TextView payMoney;
	@ViewById(R.id.orderNo)
	TextView orderNo;
	@ViewById(R.id.recGoodsAddr)
	TextView recGoodsAddr;
	private String orderNoValue;
	private Bundle bundleParam;
	private String subject;

	@AfterViews
	void init() {
		actionBarTitle.setText("确认支付");
		bundleParam = this.getIntent().getExtras();
		// getExtras must not be null here, or this line throws.
		orderNoValue = bundleParam.getString("orderNo");
		orderNo.setText(orderNoValue);

		subject = bundleParam.getString("description");
		// payMoney must be a numeric string: parseDouble throws on null or non-numeric text.
		payMoney.setText("¥"+Utils.round(Double.parseDouble(bundleParam.getString("payMoney")), 2) +"元");
		recGoodsAddr.setText("收货地址："+bundleParam.getString("goodsAddr"));
	}

	@Click({R.id.btn_confirm_pay, R.id.ll_pay_style})
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.ll_pay_style:
				Log.v(TAG, "支付方式选择");
				break;
			case R.id.btn_confirm_pay:
				// The amount is parsed and rounded again the same way as in init, so the amount
				// paid matches the amount shown. The description is passed as both the third and
				// fourth argument.
				PayHelper.getHelper().pay(this, orderNoValue, subject, subject, Utils.round(Double.parseDouble(bundleParam.getString("payMoney")), 2)+"");
				break;
		}
	}

	@Override
	public void onPaySucceed() {
		Toast.makeText(FarmSelectPayStyleActivity.this, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onPayFailure() {
		Toast.makeText(FarmSelectPayStyleActivity.this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
		// Failure also returns RESULT_OK, so the caller cannot tell success, failure and pending
		// apart by result code.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPayConfirming() {
		Toast.makeText(FarmSelectPayStyleActivity.this, getResources().getString(R.string.pay_on_time), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}
