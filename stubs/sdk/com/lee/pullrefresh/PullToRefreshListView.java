// Pull-to-refresh widget, a working replacement for the one the app was built with, written for
// this project.
package com.lee.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll loading on, scrolling to the last item starts a
 * pull-up load; so does a scroll gesture that ends at the last item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Whether the last item was shown at the previous scroll report. */
	private boolean atEnd = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isLastItemVisible()) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only the move onto the last item counts, so a list that stays at its end does not
				// start one load after another.
				boolean end = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (end && !atEnd) {
					startLoading();
				}
				atEnd = end;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first.getTop() >= listView.getPaddingTop();
	}

	private boolean isLastItemVisible() {
		ListView listView = getRefreshableView();
		int count = listView.getCount();
		return count > 0 && listView.getLastVisiblePosition() >= count - 1;
	}
}
