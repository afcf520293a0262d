/*
 * Logs the user out from the settings screen by blanking every stored profile key in the private
 * USER_INFO preferences, then opening the main activity and closing itself.
 */
package com.obverix.raised.activity.myCenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 *设置
 */
@EActivity(R.layout.my_center_for_setting)
public class MyCenterForSettingActivity extends BaseActivity {

	private SharedPreferences sp;

	@AfterViews
	void init() {
		actionBarTitle.setText("设置");
		sp = this.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	@Click({ R.id.btn_exit })
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_exit:
			SharedPreferences.Editor edit = sp.edit();
			// Keys are set to empty strings rather than removed, and each putString is committed
			// on its own, so the keys are written one at a time.
			edit.putString("personId", "").commit();
			edit.putString("loginDate", "").commit();
			edit.putString("lastLoginIp", "").commit();
			edit.putString("realName", "").commit();
			edit.putString("accountType", "").commit();
			edit.putString("email", "").commit();
			edit.putString("sex", "").commit();
			edit.putString("intro", "").commit();
			edit.putString("photo", "").commit();
			intentTo(AppMainActivity_.class, null);
			finish();
			break;
		}
	}
	
}
