/*
 * Hosts six tab pages in a view pager and keeps the bottom radio group, the action bar title and
 * the publish button in step with the page on screen. Checking a radio button moves the pager.
 * Every page change, from a swipe or a check, calls onTabSelected, which checks the matching
 * button and copies its text into the title. The pager adapter records each fragment instance it
 * actually attaches, so the publish button can start the publish screen from the requirement
 * page's fragment, and that fragment then receives the result.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obverix.raised.R;
import com.obverix.raised.activity.fragment.AgriProductFragment_;
import com.obverix.raised.activity.fragment.CharityFragment_;
import com.obverix.raised.activity.fragment.CommunityFragment_;
import com.obverix.raised.activity.fragment.MainFragment_;
import com.obverix.raised.activity.fragment.RequirementFragment;
import com.obverix.raised.activity.fragment.RequirementFragment_;
import com.obverix.raised.activity.fragment.RuralExperiFragment_;
import com.obverix.raised.activity.myCenter.MyCenterActivity_;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面: 首页、乡村、农产、公益、需求、社区六个页面
 */
@EActivity(R.layout.activity_app_main)
public class AppMainActivity extends BaseActivity {

	/**
	 * Must equal both the number of radio buttons in the tab bar and the number of pages getItem
	 * builds, because onTabSelected casts the child at the page index to RadioButton.
	 */
	private static final int MAX_TAB_SIZE = 6;
	/** 需求页面下标 */
	private static final int REQUIREMENT_INDEX = 4;

	@ViewById(R.id.main_pager) CustomViewPager mViewPager;
	@ViewById(R.id.main_tab_bar) RadioGroup mainTabBar;

	/** 发布需求 */
	private View abPublish;
	/** 页面中实际使用的fragment */
	private Fragment[] fragments = new Fragment[MAX_TAB_SIZE];

	@AfterViews
	protected void init() {
		// 主界面不需要返回
		actionBar.getCustomView().findViewById(R.id.ab_back).setVisibility(View.GONE);
		abRightText.setText("搜索");
		abRightText.setVisibility(View.VISIBLE);
		abRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentTo(FarmProductSearchActivity_.class, null);
			}
		});
		abRightBtn.setText("我的");
		abRightBtn.setVisibility(View.VISIBLE);
		abRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.isLogin(AppMainActivity.this)) {
					intentTo(MyCenterActivity_.class, null);
				} else {
					intentTo(LoginActivity_.class, null);
				}
			}
		});
		abPublish = actionBar.getCustomView().findViewById(R.id.ab_publish);
		abPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 由需求页面启动, 发布成功后其onActivityResult刷新列表
				Intent intent = new Intent(AppMainActivity.this, FarmPublicRequiredActivity_.class);
				// The activity is started through the fragment so that the fragment's
				// onActivityResult gets the result; this relies on fragments[4] having been filled
				// by instantiateItem.
				fragments[REQUIREMENT_INDEX].startActivityForResult(intent, RequirementFragment.REQUEST_CODE);
			}
		});

		// With six pages, a limit of five keeps every page attached from any position, so pages
		// are not destroyed and rebuilt when the user jumps between distant tabs.
		mViewPager.setOffscreenPageLimit(MAX_TAB_SIZE - 1);
		mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		mainTabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked id back into a page by the button's position among the group's
				// children, so the button order in the layout must follow the page order of
				// getItem.
				mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				onTabSelected(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first page gets no onPageSelected call when the adapter is set, so its check, title
		// and publish visibility are applied here by hand.
		onTabSelected(0);
	}

	/**
	 * 选中页面后同步底部标签和标题栏
	 * 
	 * @param index
	 */
	private void onTabSelected(int index) {
		RadioButton rb = (RadioButton) mainTabBar.getChildAt(index);
		// Checking the button fires the group's listener, which asks the pager for the page it is
		// already on, so the two listeners settle instead of bouncing between each other.
		rb.setChecked(true);
		actionBarTitle.setText(rb.getText());
		// Shows the publish button only on the requirement page, index 4.
		abPublish.setVisibility(index == REQUIREMENT_INDEX ? View.VISIBLE : View.GONE);
	}

	/**
	 * 滚动到指定页面
	 * 
	 * @param index
	 */
	public void scrollToItem(int index) {
		// When other code switches tabs through this method, the pager's page-change listener then
		// brings the tab bar and title up to date.
		mViewPager.setCurrentItem(index);
	}

	/**
	 * 适配器
	 * 
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			switch (pos) {
			case 0:
				return new MainFragment_();
			case 1:
				return new RuralExperiFragment_();
			case 2:
				return new AgriProductFragment_();
			case 3:
				return new CharityFragment_();
			case 4:
				return new RequirementFragment_();
			default:
				return new CommunityFragment_();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 恢复时由FragmentManager取回已有的fragment, 这里记下实际使用的实例
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments[position] = fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return MAX_TAB_SIZE;
		}

	}
}
