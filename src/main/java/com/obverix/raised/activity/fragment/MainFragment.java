/*
 * Home screen holding a banner view and a guess-you-like view inside a swipe-refresh layout.
 * loadData resets two completion flags and asks both views to load. Each view calls
 * onViewRefreshFinish with itself, and the spinner stops only after both have reported. The first
 * load runs one second after the views are bound, and a swipe runs loadData again. Three buttons
 * switch the host AppMainActivity to items 1, 2 or 3.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity;
import com.obverix.raised.activity.view.MainGuessYouLikeView;
import com.obverix.raised.activity.view.MainTopBannerView;
import com.obverix.raised.activity.view.OnViewRefreshListener;
import com.obverix.raised.widget.RefreshLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 项目主界面(首页)
 */
@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements OnViewRefreshListener {

	public static final int REQUEST_CODE = 0;
	private static final String TAG = "MainFragment";
	
	@ViewById(R.id.main_refresh_layout) protected RefreshLayout refreshLayout;
	@ViewById(R.id.main_top_banner_view) protected MainTopBannerView mainTopBannerView;
	@ViewById(R.id.main_guess_you_like_view) protected MainGuessYouLikeView mainGuessYouLikeView;

	
	private Activity activity;
	private boolean loadTopAdImageFinish = false;
	private boolean loadGuessYouLikeFinish = false;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; the delayed first load is
	 * posted through it.
	 */
	private Handler handler = new Handler();
	
	@AfterViews
	protected void init() {
		activity = getActivity();

		mainTopBannerView.setOnViewRefreshListener(this);
		mainGuessYouLikeView.setOnViewRefreshListener(this);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		
		// Delays the first load by 1000 ms instead of loading at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1000);
		
	}

	private void loadData() {
		// Both flags are reset so the spinner waits for both views to report again.
		loadTopAdImageFinish = false;
		loadGuessYouLikeFinish = false;
		//获取广告图
		mainTopBannerView.getAdImage();
		//获得“猜你喜欢”接口
		mainGuessYouLikeView.getGuessYouLike();
	}
	
	private void onRefreshFinish() {
		// Example: the banner reports first and only its flag becomes true, so the spinner keeps
		// going; once the guess-you-like view reports, both are true and refreshing stops.
		if(loadTopAdImageFinish && loadGuessYouLikeFinish){
			//停止刷新
			refreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onViewRefreshFinish(View v) {
		// Matches the view by id; any other id changes no flag and only rechecks.
		switch (v.getId()) {
		case R.id.main_top_banner_view:
			loadTopAdImageFinish = true;
			break;
		case R.id.main_guess_you_like_view:
			loadGuessYouLikeFinish = true;
			break;
		}
		onRefreshFinish();
	}
	
	@Click({
		R.id.main_see_xcny,
		R.id.main_see_ncyd,
		R.id.main_see_ncgy
	})
	protected void click(View v) {
		// The cast needs the host activity to be an AppMainActivity; any other host throws
		// ClassCastException.
		switch (v.getId()) {
		case R.id.main_see_xcny:
			((AppMainActivity) activity).scrollToItem(1);
			break;
		case R.id.main_see_ncyd:
			((AppMainActivity) activity).scrollToItem(2);
			break;
		case R.id.main_see_ncgy:
			((AppMainActivity) activity).scrollToItem(3);
			break;
		}
	}

}
