/*
 * Splash screen that waits 6000 ms and then reports the channel: type 2 when the "isFrist"
 * preference is still at its default of true, and type 1 on every launch. It then stores the
 * current version code and opens the guide on a first run or after the version code rises,
 * otherwise the main screen, and finishes itself. Back is ignored meanwhile, and Umeng analytics
 * is told about resume and pause.
 */
package com.obverix.raised.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obverix.raised.R;
import com.obverix.raised.util.http.RepeatHttp;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;

@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends Activity {
	
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delayed runnable reads sp, so it must be assigned here in onCreate.
		sp = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
		MobclickAgent.updateOnlineConfig(this);
	}
	
	@AfterViews
	protected void init() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				boolean isFrist = sp.getBoolean("isFrist", true);
				if (isFrist) {
					RepeatHttp.channelReport(WelcomeActivity.this, 2, null);
				}
				int oVersionCode = sp.getInt("versionCode", 0);
				int nVersionCode = getVersionCode();
				//接口调用
				RepeatHttp.channelReport(WelcomeActivity.this, 1, null);
				// Saved before the comparison, which uses oVersionCode read above: a stored 3 with
				// a current 4 opens the guide once, and the next launch compares 4 with 4 and goes
				// to the main screen.
				sp.edit().putInt("versionCode", nVersionCode).commit();
				if (isFrist || nVersionCode > oVersionCode) {
					Intent intent = new Intent(WelcomeActivity.this, GuideActivity_.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(WelcomeActivity.this, AppMainActivity_.class);
					startActivity(intent);
				}
				finish();
			}
		}, 6000);
	}
	// 获取版本号（内部识别号）
	public int getVersionCode() {
		// Returns -1 if the package lookup fails, and -1 is never greater than a stored code of 0
		// or more, so only the first-run flag can then open the guide.
		int versionCode;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = -1;
		}
		
		return versionCode;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the splash cannot be closed before the timer routes
		// onward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
	}
	
	@Override
	protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
	}
	

}
