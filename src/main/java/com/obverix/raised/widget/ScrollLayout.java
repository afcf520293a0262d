/*
 * Lays out its children side by side, each the size of the whole view, and pages between them by
 * scrolling this view horizontally. onInterceptTouchEvent takes over a gesture once it moves past
 * the touch slop, or at once while a snap is still animating. onTouchEvent then drags the scroll
 * position within the first and last page. On release it snaps to a page by fling velocity or to
 * the nearest page. mCurScreen is the page that layout and snapping share, and the listener hears
 * each change of it.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obverix.raised.callback.OnViewChangeListener;

/**
 * 横向翻页布局：子View并排摆放，每个占满整个布局，左右滑动切换
 */
public class ScrollLayout extends ViewGroup {

	/** 超过这个速度(像素/秒)即翻到相邻一页 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Runs the snap animations; computeScroll copies its position onto the view each frame.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the current page; onLayout scrolls back to it whenever no animation is running.
	 */
	private int mCurScreen;
	/**
	 * Shared by intercept and touch handling, so a drag taken over mid-gesture continues from the
	 * last seen x.
	 */
	private float mLastMotionX;
	private int mTouchSlop;
	private boolean mIsBeingDragged;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置页面变化监听，翻页后收到新页的序号
	 */
	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly this view's size, so each page fills the layout.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// 第i个子View就是第i页
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Example: with width 1080, child 2 spans 2160 to 3240.
				child.layout(i * width, 0, (i + 1) * width, height);
			}
		}
		// Repositioning only when the scroller is idle keeps a relayout from jumping over a snap
		// in progress.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame until the scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// 还在滚动时直接接管手势
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts. The last x is reset here so the drag starts from
			// this point without a jump by the slop.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops the animation where it is, so the finger picks the page
			// up from there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不滑出第一页和最后一页
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// Example: 3 pages of width 1000 give maxX 2000, so scrollX 1950 plus delta 100 is
			// clamped to 2000.
			int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second, the unit of SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling back to the previous page. A slow release,
			// or a fling at either end, snaps to the nearest page instead.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			recycleVelocityTracker();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			recycleVelocityTracker();
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 滚到离当前位置最近的一页
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest page. With width 1000, scrollX 1400 gives (1400 + 500) / 1000
			// = 1 and scrollX 1500 gives 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	/**
	 * 滚到指定页，页码变化时通知监听
	 */
	private void snapToScreen(int whichScreen) {
		// Clamped so no index outside the children can scroll past the first or last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0);
			invalidate();
		}
		// The index and the listener change at once, before the animation has ended; an unchanged
		// page calls no listener.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}
}
