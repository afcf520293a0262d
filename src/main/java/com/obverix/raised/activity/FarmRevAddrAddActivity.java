/*
 * Lets a signed-in user enter a delivery address, or edit one passed in, and save it to the
 * server. When the intent carries a GoodsAddress extra, init copies it into the fields and keeps
 * its id in nId. The save click checks login, then validates the fields, then posts them with nId.
 * An empty nId means add and a non-empty one means update. On success the activity returns
 * RESULT_OK and closes.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.GoodsAddress;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_rev_addr_add)
public class FarmRevAddrAddActivity extends BaseActivity {
	private static final String TAG = "FarmRevAddrAddActivity";
	Intent intent;
	GoodsAddress ga;
	String nId;		// 为空标识添加地址，不为空标识修改地址
	@ViewById(R.id.etRevName)
	EditText etRevName;			// 收货人名称
	@ViewById(R.id.etContactPhone)
	EditText etContactPhone;	// 联系电话
	@ViewById(R.id.etProvinceCity)
	EditText etProvinceCity;	// 省市
	@ViewById(R.id.etDetailAddr)
	EditText etDetailAddr;		// 详细地址
	@ViewById(R.id.etZip)
	EditText etZip;				// 邮编
	@AfterViews
	void init() {
		actionBarTitle.setText("收货地址输入");
		// Reset to "" so that with no GoodsAddress extra the screen works in add mode.
		nId = "";
		intent = getIntent();
		ga = (GoodsAddress) intent.getSerializableExtra("GoodsAddress");
		if(ga != null) {
			// A null id becomes "", so an address with no id is saved as a new one.
			nId = (ga.getId() == null)?"":ga.getId();
			etRevName.setText(ga.getConsignee());
			etContactPhone.setText(ga.getMobile());
			etProvinceCity.setText(ga.getCity());
			etDetailAddr.setText(ga.getAddress());
			etZip.setText(ga.getZip());
		}
	}

	@Click({R.id.btnRevAddrAdd, R.id.rl_select_area})
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btnRevAddrAdd:
			// An empty person id means nobody is signed in; the user is sent to login and nothing
			// is posted.
			if("".equals(UserUtil.getPersonId(this))) {
				this.intentTo(LoginActivity_.class, null);
			}else{
				// Checks run in order and stop at the first failure, which shows one toast; e.g. a
				// 10-digit phone fails the second check because exactly 11 characters are needed.
				// The zip code is not checked.
				if("".equals(etRevName.getText()) || (etRevName.getText().length() < 2)) {
					showToast("你输入的收货人名称不正确");
				}else if("".equals(etContactPhone.getText()) || (etContactPhone.getText().length() != 11)) {
					showToast("你输入的联系电话不正确");
				}else if("".equals(etProvinceCity.getText()) || (etProvinceCity.getText().length() < 2)) {
					showToast("请输入你收货所在的省市");
				}else if("".equals(etDetailAddr.getText()) || (etDetailAddr.getText().length() < 2)) {
					showToast("你输入的收货地址不正确");
				}else{
					RequestParams rp = new RequestParams();
					rp.put("act", 		"save_consignee");
					rp.put("user_id", 	UserUtil.getPersonId(this));
					rp.put("city", 		etProvinceCity.getText());
					rp.put("consignee", etRevName.getText());
					// The single province/city field is sent as both city and province.
					rp.put("province", 	etProvinceCity.getText());
					rp.put("address", 	etDetailAddr.getText());
					rp.put("mobile", 	etContactPhone.getText());
					// The zip code is optional; a null text is sent as "".
					rp.put("zip", 		((etZip.getText() == null)? "":etZip.getText()));
					// The server gets "" for a new address, or the edited address's id.
					rp.put("id",		nId);
					Log.v(TAG, rp.toString());
					HttpClient.post(this, "http://webapi.example/?ctl=api&", rp, new HttpClient.HttpClientHandler(this) {
						@Override
						public void onSuccess(String content) {
							// nId only picks the toast wording; both add and edit then return
							// RESULT_OK to the starting activity.
							if("".equals(nId)) {
								showToast("添加地址成功");
							}else{
								showToast("修改地址成功");
							}
							setResult(RESULT_OK, null);
							finish();
						}

						@Override
						public void onFinish() {
						}

					});
				}

			}
			break;
		case R.id.rl_select_area:
			// Tapping the area row only shows a toast; the area is typed by hand into
			// etProvinceCity.
			showToast("选择我的地区");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code falls to the default branch and returns without action.
		switch(requestCode) {
		default:
			return;
		}
	}
}
