package com.obverix.raised.activity.myCenter.order;

import android.content.Context;
import android.view.LayoutInflater;

import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.result.OrderState;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderManagerListLayout_
    extends OrderManagerListLayout
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public OrderManagerListLayout_(Context context, List<OrderState> orderStates, int index) {
        super(context, orderStates, index);
        init_();
    }

    public static OrderManagerListLayout build(Context context, List<OrderState> orderStates, int index) {
        OrderManagerListLayout_ instance = new OrderManagerListLayout_(context, orderStates, index);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_order_manager_all_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pull_list_all = ((PullToRefreshListView) hasViews.findViewById(R.id.pull_list_all));
        init();
    }

}
