/*
 * Shows the farm_user_register layout; its after-views hook has an empty body, so no setup runs.
 */
package com.obverix.raised.activity;

import com.obverix.raised.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.farm_user_register)
public class FarmUserRegisterActivity extends BaseActivity {
	@AfterViews
	void init() {
	}
}
