/*
 * Shows the user's orders as a row of tappable tabs above a ViewPager, with one list page per
 * order state. init fills orderStates with five fixed states and then calls afterRequest, which
 * inflates one tab per state into layoutContainer. It also links the two views: tapping a tab
 * moves the pager, and a page change moves the highlight and scrolls that tab to the center.
 * updatePager runs last and installs an adapter that builds one OrderManagerListLayout_ per
 * position. orderStates and size must be filled before afterRequest runs, since tab count, page
 * count and page filters all come from them.
 */
package com.obverix.raised.activity.myCenter.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;
import com.obverix.raised.bean.baseinfo.result.OrderState;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * Description:订单管理
 */
@EActivity(R.layout.farm_order_manager)
public class OrderManagerActivity extends BaseActivity{
    private static final String TAG = "OrderManagerActivity";
    @ViewById
     HorizontalScrollView layout_scroll;
    @ViewById
    ViewPager vp;
    @ViewById
    ViewGroup layoutContainer;

    @SystemService
    LayoutInflater inflater;

    private LinearLayout selectLayout;

    private int size;
    /**
     * List position is both the tab tag and the pager position, and each page is given this same
     * list together with its position to pick its status filter.
     */
    private List<OrderState> orderStates = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @AfterViews
    public void init() {
        actionBarTitle.setText("我的支持");
        layout_scroll.scrollTo(0, 0);
        // States are inserted at explicit positions 0 to 4, and display order is not id order:
        // position 2 holds id "3" and position 3 holds id "1", so a position must never be used as
        // a state id.
        OrderState orderState = new OrderState();
        orderState.setState_id("-1");
        orderState.setState_name("全部");
        orderStates.add(0,orderState);
        OrderState  orderState1= new OrderState();
        orderState1.setState_id("0");
        orderState1.setState_name("待支付");
        orderStates.add(1,orderState1);
        OrderState  orderState2= new OrderState();
        orderState2.setState_id("3");
        orderState2.setState_name("待收货");
        orderStates.add(2,orderState2);
        OrderState  orderState3= new OrderState();
        orderState3.setState_id("1");
        orderState3.setState_name("待发货");
        orderStates.add(3, orderState3);
        OrderState  orderState4= new OrderState();
        orderState4.setState_id("2");
        orderState4.setState_name("待体验");
        orderStates.add(4,orderState4);
        afterRequest();
    }

    /**
     * Builds the tab strip, sets the starting selection and the page listener, then attaches the
     * adapter.
     */
    private void afterRequest() {
        size = orderStates.size();
        for (int i = 0; i < size; i ++) {
            // The item layout's first child must be a TextView, because the click and
            // page-selected code both read the label through getChildAt(0).
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_order_manager_title_item, null);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView tvName = (TextView) ll.getChildAt(0);
            // Tab 0 keeps the item layout's own styling as the selected look, which matches
            // selectLayout starting at child 0 and the pager starting on page 0.
            if(i != 0){
                tvName.setTextColor(Color.GRAY);
                tvName.setBackgroundColor(Color.TRANSPARENT);
            }
            tvName.setText(orderStates.get(i).getState_name());
            // The index is stored as a string tag and parsed back on click, so tag "3" leads to
            // setCurrentItem(3), which fires onPageSelected to restyle the tabs.
            ll.setTag(i+"");
            layoutContainer.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    vp.setCurrentItem(position);
                }
            });
        }
        // Remembers the highlighted tab so the next onPageSelected can gray it out before
        // highlighting the new one.
        selectLayout = (LinearLayout) layoutContainer.getChildAt(0);
        // A limit of 10 is more than the five pages, so once created no page is destroyed, and
        // each keeps its loaded list instead of being rebuilt and requesting its data again.
        vp.setOffscreenPageLimit(10);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the previously selected tab to gray on a clear background before moving
                // the selection.
                TextView textView = (TextView) selectLayout.getChildAt(0);
                textView.setTextColor(Color.GRAY);
                textView.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout ll = (LinearLayout) layoutContainer.getChildAt(position);
                selectLayout = ll;
                TextView tvName = (TextView) ll.getChildAt(0);
                tvName.setBackgroundColor(Color.TRANSPARENT);
                tvName.setTextColor(Color.WHITE);
                tvName.setBackgroundResource(R.drawable.selector_order_manager_menu_bg);
                // keep the selected tab centered in the scroll view
                View v = ((LinearLayout) layout_scroll.getChildAt(0)).getChildAt(position);
                // Scrolls so the tab's center lines up with the scroll view's center: a tab at
                // left 300 with width 100 in a 400-wide scroll view gives 300 - 200 + 50 = 150, so
                // the tab's center at 350 sits at 150 + 200.
                layout_scroll.smoothScrollTo(v.getLeft() - layout_scroll.getWidth() / 2 + v.getMeasuredWidth() / 2,
                        layout_scroll.getScrollY());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updatePager();

    }

    /**
     * Page count is the size field set in afterRequest, so this must run after size is assigned.
     */
    private void updatePager() {
        vp.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return size;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets the shared state list and its own position, which it uses as an
                // index to choose the status it requests.
                View v = OrderManagerListLayout_.build(OrderManagerActivity.this, orderStates, position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View v, Object key) {
                // instantiateItem returns the page view itself as the key, so matching is a plain
                // identity check.
                return v == key;
            }
        });

    }

}
