/*
 * A ViewPager that only adds the inflation constructor and no behaviour of its own.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面中使用的ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
