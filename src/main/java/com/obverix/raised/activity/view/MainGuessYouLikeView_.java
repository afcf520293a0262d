package com.obverix.raised.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obverix.raised.R;
import com.obverix.raised.widget.NoScrollListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the layout, binds the list view and injects the inflater. The build methods return
 * instances that are ready to use.
 */
public final class MainGuessYouLikeView_ extends MainGuessYouLikeView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainGuessYouLikeView_(Context context) {
        super(context);
        init_();
    }

    public MainGuessYouLikeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainGuessYouLikeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MainGuessYouLikeView build(Context context) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context);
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
            inflate(getContext(), R.layout.view_main_guess_you_like, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering. The previous one is restored
        // afterwards so other views' registrations are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in the constructor, before onViewChanged calls init and the adapter starts inflating
        // rows.
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainGuessYouLikeView build(Context context, AttributeSet attrs) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainGuessYouLikeView build(Context context, AttributeSet attrs, int defStyle) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list view must be bound before init, because the reply handler sets its adapter.
        guessYouLikeView = ((NoScrollListView) hasViews.findViewById(R.id.guess_you_like_view));
        init();
    }

}
