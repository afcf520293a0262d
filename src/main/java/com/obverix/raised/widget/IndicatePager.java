/*
 * Stacks a ViewPager under a row of indicator dots aligned to the bottom, keeping one dot per page
 * and highlighting the current one. setViewPagerAdapter rebuilds the dots and installs the
 * adapter, either directly or, in infinite mode, wrapped in a near-endless adapter that maps
 * positions back onto the real pages by modulo. startRoll and stopRoll drive a self-reposting
 * Runnable on a Handler that advances one page every autoRollTime milliseconds. setInfinitiRoll
 * must precede setViewPagerAdapter, which reads the flag once to choose the adapter.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obverix.raised.R;
import com.obverix.raised.util.Utils;

public class IndicatePager extends RelativeLayout {

	private PagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private LinearLayout indicateView;
	private Context mContext;
	private Handler handler = new Handler();
	private int autoRollTime = 3000;
	private int indicatorSelectedRes = R.drawable.point_a;
	private int indicatorRes = R.drawable.point_n;
	private boolean infinitiRoll = false;

	public IndicatePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IndicatePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndicatePager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mViewPager = createViewPager(context);
		indicateView = createIndicateView(context);
		setGravity(Gravity.BOTTOM);
		
		addView(mViewPager);

		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		
		addView(indicateView, params);
		
	}

	private ViewPager createViewPager(Context context) {
		return new ViewPager(context);
	}

	private LinearLayout createIndicateView(Context context) {
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		int dp2px = Utils.dip2px(mContext, 4);
		ll.setPadding(dp2px, dp2px, dp2px, dp2px);
		return ll;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public LinearLayout getIndicateView() {
		return indicateView;
	}

	/**
	 * Gives the ViewPager the same width and height as this layout, as fresh RelativeLayout
	 * params.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

		int w = params.width;
		int h = params.height;

		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		
		
	}

	@SuppressWarnings("unchecked")
	public <T> void setViewPagerAdapter(PagerAdapter pagerAdapter) {
		mPagerAdapter = pagerAdapter;

		final int size = pagerAdapter.getCount();

		setPagerIndex(size);

		if (infinitiRoll) {
			mViewPager.setAdapter(new InfinitiRollAdapter());
			// Starts far from position 0 so swiping left works at once. With 3 pages the start
			// item is 300000, and 300000 % 3 and 150000 % 3 are both 0, so the first dot matches
			// the first real page.
			mViewPager.setCurrentItem(size * 100000);
			setSeleter((100000*size/2)%size);
		} else {
			mViewPager.setAdapter(pagerAdapter);
			setSeleter(0);
		}
		
	
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (infinitiRoll) {
					// In infinite mode adapter positions run far past the page count, so the dot
					// index is the position modulo size.
					setSeleter(position % size);
				} else {
					setSeleter(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds one transparent ImageButton per page, with ids 0 to size-1; setSeleter replaces each
	 * dot's initial image right after.
	 */
	private void setPagerIndex(int size) {
		
		indicateView.removeAllViews();
		
		for (int i = 0; i < size; i++) {
			ImageButton ib = new ImageButton(mContext);
			ib.setId(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ib.setLayoutParams(params);
			ib.setBackgroundColor(Color.TRANSPARENT);
			int dp2px = Utils.dip2px(mContext, 2);
			ib.setPadding(dp2px, dp2px, dp2px, dp2px);
			ib.setImageResource(R.drawable.ico_home_indicator);
			indicateView.addView(ib);
		}
	}

	/**
	 * Resets every dot to the normal image, then marks the one at index; an index outside 0 to
	 * count-1 leaves all dots unmarked.
	 */
	private void setSeleter(int index) {
		int count = indicateView.getChildCount();
		for (int i = 0; i < count; i++) {
			((ImageButton) indicateView.getChildAt(i)).setImageResource(indicatorRes);
			if (i == index) {
				((ImageButton) indicateView.getChildAt(i)).setImageResource(indicatorSelectedRes);
			}
		}

	}

	public void setIndicatorRes(int indicator, int indicatorSelected) {
		this.indicatorSelectedRes = indicatorSelected;
		this.indicatorRes = indicator;
	}

	public void setInfinitiRoll(boolean infinitiRoll) {
		this.infinitiRoll = infinitiRoll;
	}

	public void setIndicatorVisibility(boolean visible) {
		if(visible){
			indicateView.setVisibility(View.VISIBLE);
		}else{
			indicateView.setVisibility(View.GONE);
		}
	}
	
	public void startRoll() {
		if (mViewPager.getAdapter() == null) {
			throw new RuntimeException("Must set up the adapter, in began to roll");
		}

		// Rolling only happens in infinite mode; removing the callback first keeps repeated
		// startRoll calls from stacking extra callbacks.
		if (infinitiRoll) {
			handler.removeCallbacks(aotuRoll);
			handler.postDelayed(aotuRoll, autoRollTime);
		}
	}

	public void stopRoll() {
		handler.removeCallbacks(aotuRoll);
	}

	public void setAutoRollTime(int time) {
		this.autoRollTime = time;
	}

	private Runnable aotuRoll = new Runnable() {

		@Override
		public void run() {

			int page = mViewPager.getCurrentItem();
			if(page + 1 >Integer.MAX_VALUE)
				mViewPager.setCurrentItem(0);
			else
				mViewPager.setCurrentItem(page + 1);
			// Reposting itself keeps the roll going until stopRoll removes the pending callback.
			handler.postDelayed(aotuRoll, autoRollTime);

		}
	};

	/**
	 * Reports Integer.MAX_VALUE pages and builds each by asking the wrapped adapter for position %
	 * its count, so position 7 with 3 real pages shows real page 1.
	 */
	private class InfinitiRollAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return mPagerAdapter.instantiateItem(container, position % mPagerAdapter.getCount());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
