/*
 * A SwipeRefreshLayout that only adds the inflation constructor; the refresh behaviour comes from
 * the parent class.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
