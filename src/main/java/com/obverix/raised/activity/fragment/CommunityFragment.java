/*
 * Hosts two child fragments in a pager: recommended groups on page 0 and my groups on page 1. A
 * radio-button bar is kept in step with the pager in both directions. The child fragments are
 * created once as fields and handed out by the pager adapter, so the outside refresh methods act
 * on the same instances the pager shows. Selecting page 0 loads recommendations and clears
 * isChange. Selecting page 1 loads my groups and also refreshes them when isChange is set.
 * onActivityResult with RESULT_OK refreshes both pages.
 */
package com.obverix.raised.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obverix.raised.R;
import com.obverix.raised.widget.CustomViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @PackageName:com.obverix.raised.activity.fragment
 * @ClassName:CommunityFragment.java
 * @Description:内容Tab窗口
 * 
 */
@EFragment(R.layout.fragment_community)
public class CommunityFragment extends BaseFragment {

	public static final int REQUEST_CODE = 0;
	/**
	 * Serves as both the pager's page count and its offscreen limit, so both pages stay in memory.
	 */
	private static final int MAX_TAB_SIZE = 2;

	@ViewById(R.id.group_pager) CustomViewPager mViewPager;
	@ViewById(R.id.group_top_bar) RadioGroup groupTopBar;
	@ViewById(R.id.group_main) RadioButton groupMain;
	@ViewById(R.id.group_my) RadioButton groupMy;

	/**
	 * Cleared whenever page 0 is selected; when it is true as page 1 is selected, the my-groups
	 * page also runs refresh.
	 */
	public boolean isChange = false;

	private RecommendGroupFragment_ recommendGroupFragment = new RecommendGroupFragment_();
	private MyGroupFragment_ myGroupFragment = new MyGroupFragment_();

	@AfterViews
	protected void init() {
		initView();
	}

	/**
	 * 初始化页面显示
	 */
	private void initView() {
		mViewPager.setOffscreenPageLimit(MAX_TAB_SIZE);
		mViewPager.setAdapter(new TabFragmentPagerAdapter(
				getChildFragmentManager()));

		groupTopBar
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the checked button to its position: checking the second button
						// gives 1, so the pager moves to page 1.
						int checkedIndex = getCheckedIndex(group, checkedId);
						mViewPager.setCurrentItem(checkedIndex);
					}
				});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Assumes the bar's children are in the same order as the pages. Checking the
				// button fires the group listener, which sets the pager to the same index.
				RadioButton rb = (RadioButton) groupTopBar.getChildAt(index);
				rb.setChecked(true);
				switch (index) {
				case 0:
					recommendGroupFragment.getRecommendCommunity();
					isChange = false;
					break;
				case 1:
					myGroupFragment.getMyGroup();
					if(isChange)
						myGroupFragment.refresh();
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Checks the first button to match the pager's starting page 0.
		groupMain.setChecked(true);
	}

	/**
	 * 获得按钮的下标
	 * 
	 * @param group
	 * @param checkedId
	 * @return
	 */
	private int getCheckedIndex(final RadioGroup group, final int checkedId) {
		// Stays 0 if no child has the id, for example when checkedId is -1 after the group is
		// cleared.
		int index = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 刷新我的圈子
	 */
	public void callMyGroupRefresh() {
		myGroupFragment.refresh();
	}

	/**
	 * 刷新推荐圈子
	 */
	public void callRecGroupRefresh() {
		recommendGroupFragment.refresh();
	}

	/**
	 * 获得热门话题
	 */
	public void getRecommendTopic() {
	}

	/**
	 * 滚动到MyGroup
	 */
	public void scrollToMyGroup() {
		mViewPager.setCurrentItem(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child refreshes run before the call to super.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			recommendGroupFragment.refresh();
			myGroupFragment.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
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
			// Any position other than 0 or 1 returns null; getCount limits the pager to those two.
			BaseFragment frag = null;
			switch (pos) {
			case 0:
				frag = recommendGroupFragment;
				break;
			case 1:
				frag = myGroupFragment;
				break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			return MAX_TAB_SIZE;
		}

	}
}
