/*
 * Base layout for refreshable views that lets one listener learn when a subclass has finished
 * refreshing. Subclasses call onRefreshFinish, which passes the view itself to the listener and
 * does nothing while no listener is set.
 */
package com.obverix.raised.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页刷新视图基类: 刷新结束时通知监听者
 */
public class BaseView extends RelativeLayout {

	private OnViewRefreshListener onViewRefreshListener;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnViewRefreshListener(OnViewRefreshListener onViewRefreshListener) {
		this.onViewRefreshListener = onViewRefreshListener;
	}

	/**
	 * 刷新结束
	 */
	protected void onRefreshFinish() {
		if (onViewRefreshListener != null) {
			onViewRefreshListener.onViewRefreshFinish(this);
		}
	}
}
