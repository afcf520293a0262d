/*
 * Broadcast receiver, enhanced by AndroidAnnotations through @EReceiver, that on each JPush
 * broadcast takes the intent's extras and reads the JPush extra string.
 */
package com.obverix.raised.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;

/**
 * 自定义收到消息
 */
@EReceiver
public class JPushMessageReceiver extends BroadcastReceiver {

    private static final String EXTRA_TYPE = "type";

    /**
     * Filled in by the AndroidAnnotations-generated subclass from the system notification service.
     */
    @SystemService
    protected NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle.getString(JPushInterface.EXTRA_EXTRA);
    }

}
