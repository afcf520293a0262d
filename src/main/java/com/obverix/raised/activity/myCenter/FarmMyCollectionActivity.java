/*
 * Favourites screen whose code only sets the action bar title once the views are bound; all other
 * content comes from its layout.
 */
package com.obverix.raised.activity.myCenter;

import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 我的收藏
 *
 */
@EActivity(R.layout.farm_my_collection)
public class FarmMyCollectionActivity extends BaseActivity {


	@AfterViews
	void init() {
		actionBarTitle.setText("我的收藏");
	}

}
