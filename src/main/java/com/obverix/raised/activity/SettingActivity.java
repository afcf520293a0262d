/*
 * Settings screen that sets its title and creates a progress dialog; clearOver dismisses that
 * dialog and shows a "cache cleared" toast, and its @UiThread annotation has the generated code
 * run it on the main thread whichever thread calls it.
 */
package com.obverix.raised.activity;

import com.obverix.raised.R;
import com.obverix.raised.widget.AwaitProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	
	private AwaitProgressBar progressBar;
	
	
	@AfterViews
	void init() {
		actionBar.setTitle(R.string.setting);
		progressBar = new AwaitProgressBar(this);
	}
	
	
	@UiThread
	void clearOver() {
		progressBar.dismiss();
		showToast("缓存已清除");
	}
	
}
