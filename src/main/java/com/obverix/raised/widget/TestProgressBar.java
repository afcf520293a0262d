/*
 * A ProgressBar subclass whose three constructors pass straight to the superclass; it adds two int
 * fields for current and total progress, which start at zero.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TestProgressBar extends ProgressBar {

	/**
	 * 当前进度
	 */
	private int mCurrentProgress;

	/**
	 * 总进度
	 */
	private int mTotalProgress;

	public TestProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TestProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestProgressBar(Context context) {
		super(context);
	}

}
