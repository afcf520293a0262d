/*
 * Downloads one file to a path that StringUtil picks by type, and reports progress in a single
 * status-bar notification. The constructor stores the URL, records it in the static downloadingUrl
 * and prepares the notification. download then starts the transfer, and its callbacks update the
 * notification, switch the static isDownloading flag, and clear downloadingUrl when the transfer
 * ends. For the type apk, the finished file is handed to the package installer.
 */
package com.obverix.raised.util.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obverix.raised.R;
import com.obverix.raised.util.StringUtil;

import java.io.File;

/**
 * 下载工具类 <br>
 * 
 * 文件名：DownloadUtil.java<br>
 */
public class DownloadUtil {
    /**
     * A fixed id, so every update replaces the same notification and clearNotification removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager nm;
    private Notification notification;
    private Context mContext;
    private String downLoadUrl;       //下载地址
    private String type;             //类型
    /**
     * Static, so it is shared by all instances; it is set in onStart and cleared on success or
     * failure.
     */
    public static boolean isDownloading = false;       //是否正在下载
    public static String downloadingUrl = "";

    public DownloadUtil(Context context, String downLoadUrl, String type) {
        mContext = context;
        this.downLoadUrl = downLoadUrl;
        this.downloadingUrl = downLoadUrl;
        this.type = type;

        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon_launcher, "下载中...", System.currentTimeMillis());
    }

    public void download() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downLoadUrl, StringUtil.getOutputMediaFileUri(type).getPath(), new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                showNotification("开始下载");
                isDownloading = true;
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                isDownloading = false;
                downloadingUrl = "";
                clearNotification();
                if (type.equals("apk")) { //进行安装包安装
                    Intent intent = new Intent();
                    // mContext may be any Context, and starting an activity from outside an
                    // Activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    String mimeType = "application/vnd.android.package-archive";
                    // Builds a file URI from the saved path and pairs it with the package-archive
                    // MIME type.
                    intent.setDataAndType(Uri.parse("file://" + responseInfo.result.getPath()), mimeType);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The notification stays up showing the failure text; only success cancels it.
                showNotification("安装包下载失败，请重试");
                isDownloading = false;
                downloadingUrl = "";
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The percentage comes from integer division of longs; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25%.
                showNotification(current * 100 / total + "%");
            }

        });
    }

    private void showNotification(String content) {
        notification.setLatestEventInfo(mContext, "安装包下载中", content, null);
        nm.notify(NOTIFICATION_ID, notification);
    }

    private void clearNotification() {
        nm.cancel(NOTIFICATION_ID);
    }

}
