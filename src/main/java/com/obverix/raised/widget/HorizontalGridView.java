/*
 * Pages a ListAdapter across an IndicatePager as a row of GridViews, each showing up to pageSize
 * consecutive items. setAdapter does all the work: it computes the page count, builds one grid per
 * page with a HorizontalGridViewAdapter that offsets positions into the source adapter, and hands
 * the grids to the pager. The page size, column count and spacing are read only there, so their
 * setters must be called before setAdapter to take effect.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridView extends IndicatePager{

	private List<GridView> gridViewList = new ArrayList<GridView>();
	private ListAdapter mAdapter;
	private int pageSize = 8;
	private int numColumns = 4;
	private int verticalSpacing = 10;
	private int horizontalSpacing = 10;
	private Context mContext;
	
	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HorizontalGridView(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}
	
	public void setAdapter(ListAdapter adapter) {
		
		gridViewList.clear();
		
		this.mAdapter = adapter;
		
		int maxDataNum = adapter.getCount();
		
		// Ceiling division: 10 items with pageSize 8 give 10/8 + 1 = 2 pages, 16 items give
		// exactly 2, and an empty adapter gives none.
		int maxPageCount = 0;
		if(maxDataNum%pageSize == 0){
			maxPageCount = maxDataNum/pageSize;
		}else
			maxPageCount = maxDataNum/pageSize + 1;
		
		for (int i = 0; i < maxPageCount; i++) {
			GridView gv = new GridView(mContext);
			HorizontalGridViewAdapter gridAdapter = new HorizontalGridViewAdapter(i);
			gv.setAdapter(gridAdapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			
			gv.setNumColumns(numColumns);
			gv.setVerticalSpacing(verticalSpacing);
			gv.setHorizontalSpacing(horizontalSpacing);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			
			gridViewList.add(gv);
		}
		
		// The new pager adapter wraps the same list object that the next setAdapter call clears
		// and refills.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(gridViewList); 
		setViewPagerAdapter(pagerAdapter);
	}
	
	private class ViewPagerAdapter extends PagerAdapter {

		private List<GridView> list;
		
		public ViewPagerAdapter(List<GridView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			GridView gridView = list.get(position);
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	
	/**
	 * A window over the shared source adapter whose bounds are fixed when it is built; if the
	 * source count changes, pages stay as they were until setAdapter runs again.
	 */
	public class HorizontalGridViewAdapter extends BaseAdapter{

		private int begin;
		private int end;
		
		public HorizontalGridViewAdapter(int page) {
			begin = page*pageSize;
			end = begin+pageSize;
			// Clamps the last page: page 1 of 10 items with pageSize 8 spans 8 to 16, cut to 8 to
			// 10, so it holds 2 items.
			if(end>mAdapter.getCount()){
				end = mAdapter.getCount();
			}
		}

		@Override
		public int getCount() {
			return end-begin;
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(begin+position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are absolute source positions, so they stay distinct across pages.
			return begin+position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mAdapter.getView(begin+position, convertView, parent);
		}
	}
}
