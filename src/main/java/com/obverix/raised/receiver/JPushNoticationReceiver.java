/*
 * Broadcast receiver, enhanced by AndroidAnnotations, for JPush notifications: onReceive reads the
 * notification id and the extra string from the intent's extras. A static map remembers the last
 * notification id shown for each type, and replace_notification_id uses it with the injected
 * NotificationManager to cancel a type's earlier notification before recording the new id.
 */
package com.obverix.raised.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;

/**
 * 自定义接收推送通知
 */
@EReceiver
public class JPushNoticationReceiver extends BroadcastReceiver {

    private static final String EXTRA_NOTICATION_TYPE = "notication_type";

    private static final String EXTRA_ID = "id";

    @SuppressWarnings("unused")
    private static final String EXTRA_SHOW_TYPE = "show_type";

    private static final String EXTRA_URL = "url";

    private static final String TYPE_APP_UPDATE = "app_update";

    @SystemService
    protected NotificationManager notificationManager;

    /**
     * Static, so one type-to-id record outlives each broadcast and is shared by all receiver
     * instances in the process.
     */
    private static final Map<String, Integer> NOTIFICATION_IDS = new HashMap<String, Integer>(3);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
    }

    /**
     * 使用此方法确保一个类型的信息只显示一条
     */
    private void replace_notification_id(String type, Integer new_id) {
        // Example: if "app_update" maps to 5 and new_id is 8, notification 5 is cancelled and 8 is
        // stored; a type seen for the first time cancels nothing.
        Integer pre_nid = NOTIFICATION_IDS.get(type);
        if (pre_nid != null) {
            notificationManager.cancel(pre_nid);
        }
        NOTIFICATION_IDS.put(type, new_id);
    }
}
