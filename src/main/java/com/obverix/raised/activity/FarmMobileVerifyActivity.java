/*
 * Binds the mobile-verification layout to a BaseActivity screen whose after-views hook is empty.
 */
package com.obverix.raised.activity;

import com.obverix.raised.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.farm_mobile_verify)
public class FarmMobileVerifyActivity extends BaseActivity {

	@AfterViews
	void init() {

	}
  
}
