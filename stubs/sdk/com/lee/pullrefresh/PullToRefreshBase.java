// Pull-to-refresh widget, a working replacement for the one the app was built with, written for
// this project. Header and footer are plain text views built in code.
package com.lee.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshing header, the refreshable view and a loading footer. Pulling
 * down while the view is at its top, or doPullRefreshing(), starts a pull-down refresh; reaching the
 * end with scroll loading on starts a pull-up load (see PullToRefreshListView). Each lasts until the
 * matching on...RefreshComplete() call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Told when a refresh or a load starts.
	 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Height of the header while refreshing, and the pull needed to start a refresh, in dp. */
	private static final int HEADER_HEIGHT_DP = 50;
	/** The header grows by half the finger's travel. */
	private static final float FRICTION = 2.0f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int headerHeight;
	private final int touchSlop;

	private OnRefreshListener<T> refreshListener;
	private boolean scrollLoadEnabled = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;
	private boolean beingDragged = false;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = createTextView(context);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerView.setVisibility(View.GONE);

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		footerView = createTextView(context);
		footerView.setText("正在加载...");
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		footerView.setVisibility(View.GONE);
	}

	private static TextView createTextView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** Builds the view that scrolls; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Whether reaching the end starts a pull-up load. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	/**
	 * Shows the refreshing header now and calls onPullDownToRefresh after delayMillis.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		showRefreshingHeader();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshListener != null) {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}, delayMillis);
	}

	/** Ends a pull-down refresh: hides the header. */
	public void onPullDownRefreshComplete() {
		pullRefreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a pull-up load: hides the footer. */
	public void onPullUpRefreshComplete() {
		pullLoading = false;
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Starts a pull-up load if scroll loading is on and nothing is running. Subclasses call it when
	 * their view reaches its end.
	 */
	protected void startLoading() {
		if (!scrollLoadEnabled || pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		footerView.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void showRefreshingHeader() {
		pullRefreshing = true;
		headerView.setText("正在刷新...");
		setHeaderHeight(headerHeight);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
		headerView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean canPull() {
		return !pullRefreshing && !pullLoading && isReadyForPullDown();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && ev.getY() - downY > touchSlop && canPull()) {
				beingDragged = true;
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing below took the touch: keep it to follow a pull.
			downY = ev.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				if (ev.getY() - downY > touchSlop && canPull()) {
					beingDragged = true;
					downY = ev.getY();
				}
				return true;
			}
			int height = (int) (Math.max(0, ev.getY() - downY) / FRICTION);
			headerView.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
			setHeaderHeight(height);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& headerView.getLayoutParams().height >= headerHeight) {
					showRefreshingHeader();
					if (refreshListener != null) {
						refreshListener.onPullDownToRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
