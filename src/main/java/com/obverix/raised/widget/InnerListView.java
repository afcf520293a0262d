/*
 * Lets a ListView nested in the ScrollView held in pView share vertical drags with it. Each touch
 * starts by forbidding the parent to intercept, and records the start Y and whether the list is at
 * its top. A move hands the gesture back to the parent, by allowing interception again and
 * returning false, when pulling down at the list top or pushing up before the parent reaches its
 * bottom. setAdapter sizes the list to its content, at least pView's measured height.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * @Description: 嵌套在ScrollView的ListView
 */
public class InnerListView extends ListView {

	/**
	 * Must be set before touches or a non-null setAdapter call; while it is null, touch handling
	 * falls through to the plain ListView.
	 */
	public ScrollView pView;
	/**
	 * Last Y seen; if a move's Y is larger than this value, the finger moved down.
	 */
	private int currentY;
	/**
	 * Captured once per gesture on ACTION_DOWN and not refreshed during moves.
	 */
	private boolean isTop;

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pView == null)
			return super.onInterceptTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			currentY = (int) ev.getY();
			isTop = isFirstItemVisible();
			setParentScrollAble(false);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isParentViewFoot()) {
					setParentScrollAble(false);
				} else {
					setParentScrollAble(true);
					return false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				if (currentY < y) {
					if (isTop) {
						setParentScrollAble(true);
						return false;
					} else {
						setParentScrollAble(false);
					}
				} else if (currentY > y) {
					if (isParentViewFoot()) {
						setParentScrollAble(false);
					} else {
						setParentScrollAble(true);
						return false;
					}
				}
				currentY = y;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		if (adapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, this);
			listItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		// Example: three rows of 100 px with a 2 px divider give 300 + 4 = 304; with pView
		// measured at 500, the height becomes 500.
		int dividerTotalHeight = getDividerHeight() * (adapter.getCount() - 1);
		totalHeight += dividerTotalHeight;

		int pHeight = pView.getMeasuredHeight();
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = totalHeight > pHeight ? totalHeight : pHeight;
		setLayoutParams(params);
	}

	private void setParentScrollAble(boolean flag) {
		// true lets the ScrollView intercept and scroll; false keeps the events in this list.
		pView.requestDisallowInterceptTouchEvent(!flag);
	}

	/**
	 * listview第一条是否在顶部
	 */
	public boolean isFirstItemVisible() {
		final Adapter adapter = this.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		}

		int mostTop = (this.getChildCount() > 0) ? this.getChildAt(0).getTop() : 0;

		if (this.getChildCount() > 0 && this.getFirstVisiblePosition() == 0 && mostTop >= this.getPaddingTop()) {
			return true;
		}

		return false;
	}

	/**
	 * ScrollView是否滑到底部
	 */
	private boolean isParentViewFoot() {
		View view = pView.getChildAt(0);
		// Example: a 1500 px child in an 800 px ScrollView counts as at the bottom once scrollY is
		// 700 or more; with no child, it counts as not at the bottom.
		if (null != view && pView.getScrollY() >= view.getHeight() - pView.getHeight()) {
			return true;
		}
		return false;
	}
}
