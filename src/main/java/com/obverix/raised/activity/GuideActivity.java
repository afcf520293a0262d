/*
 * Shows a set of swipeable intro pages with a row of indicator dots. The start button records that
 * the intro has been seen and opens the main screen. init pairs each page of the ScrollLayout with
 * the ImageView at the same index in the dot row, then registers itself as the page-change
 * listener so that OnViewChange keeps the disabled dot on the visible page.
 */
package com.obverix.raised.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obverix.raised.R;
import com.obverix.raised.callback.OnViewChangeListener;
import com.obverix.raised.widget.ScrollLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends Activity implements OnViewChangeListener {
	@ViewById(R.id.llayout) LinearLayout pointLLayout;
	@ViewById(R.id.mainRLayout) RelativeLayout mainRLayout;
	@ViewById(R.id.ScrollLayout) ScrollLayout mScrollLayout;
	
	private SharedPreferences sp;
	private ImageView[] imgs;
	private int count; //页面数量
	private int currentItem;
	
	@AfterViews
	protected void init(){
		sp = getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);  
		
		// The dot array is sized by the page count, so the dot row must hold at least that many
		// ImageView children or the cast or setEnabled call fails.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for(int i = 0; i < count; i++){
			imgs[i] = (ImageView)pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentItem = 0;
		// A disabled dot marks the current page and every other dot stays enabled; this indexing
		// assumes at least one page.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	@Click({R.id.startBtn})
	protected void click(View view){
		switch(view.getId()){
		case R.id.startBtn:
			// commit writes the flag synchronously, before the intro views are hidden and the
			// activity is replaced.
			sp.edit().putBoolean("isFrist", false).commit();
			mScrollLayout.setVisibility(View.GONE);
			pointLLayout.setVisibility(View.GONE);
			mainRLayout.setBackgroundResource(R.drawable.white_drawable);
			Intent intent = new Intent(GuideActivity.this, AppMainActivity_.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	


	@Override
	public void OnViewChange(int position) {
		setCurrentPoint(position);
	}

	//设置当前的引导页
	private void setCurrentPoint(int position){
		// Out-of-range and repeated positions are ignored; with 3 pages, position -1, 3 or the
		// current index leaves the dots unchanged.
		if(position < 0 || position > count - 1 || currentItem == position){
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
	
	
}
