package com.obverix.raised.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obverix.raised.R;
import com.obverix.raised.widget.IndicatePager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the pager layout and binds the pager. The build methods return instances that are ready
 * to use.
 */
public final class MainTopBannerView_ extends MainTopBannerView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainTopBannerView_(Context context) {
        super(context);
        init_();
    }

    public MainTopBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainTopBannerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MainTopBannerView build(Context context) {
        MainTopBannerView_ instance = new MainTopBannerView_(context);
        // build calls onFinishInflate itself because no layout inflation triggers it for these
        // instances.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the layout get added and init run only once, however often
        // onFinishInflate is called.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_indicate_pager, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainTopBannerView build(Context context, AttributeSet attrs) {
        MainTopBannerView_ instance = new MainTopBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainTopBannerView build(Context context, AttributeSet attrs, int defStyle) {
        MainTopBannerView_ instance = new MainTopBannerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager must be bound before init, because init sizes it and may set its adapter.
        indicatePager = ((IndicatePager) hasViews.findViewById(R.id.indicate_pager_view));
        init();
    }
}
