/*
 * Bound service that downloads a file over HTTP with xUtils and reports progress in a single
 * notification. A client binds, calls MyBinder.setUrl with the address and a type, then
 * startDownload; setUrl must come first because it creates the NotificationManager and
 * Notification that every callback uses. The file is saved to the path
 * StringUtil.getOutputMediaFileUri derives from the type, and when the type is "apk" a successful
 * download opens the package installer on the saved file.
 */
package com.obverix.raised.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obverix.raised.R;
import com.obverix.raised.util.StringUtil;

import java.io.File;

public class DownLoadService extends Service {
	/**
	 * Fixed id, so every progress or failure update replaces one notification entry and
	 * clearNotification removes it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager nm;
	private Notification notification;
	private String downLoadUrl;
	private MyBinder binder = new MyBinder();
	private String type;

	/**
	 * 自定义的内部类Binder，实现Ibinder接口
	 * 
	 */
	public class MyBinder extends Binder {
		public void setUrl(String url, String type) {
			downLoadUrl = url;
			DownLoadService.this.type = type;
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.icon_launcher, "安装包下载中...", System.currentTimeMillis());
		}

		public void startDownload() {
			download();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 文件下载
	 */
	private void download() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downLoadUrl, StringUtil.getOutputMediaFileUri(type).getPath(), new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Drops the progress notification on success for every type, before any installer
				// is opened.
				clearNotification();
				if (type.equals("apk")) {
					Intent intent = new Intent();
					// 执行动作
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					String mimeType = "application/vnd.android.package-archive";
					// 执行的数据类型
					intent.setDataAndType(Uri.parse("file://" + responseInfo.result.getPath()), mimeType);
					// FLAG_ACTIVITY_NEW_TASK, added above, is required to start an activity from a
					// Service context.
					startActivity(intent);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure reuses the progress entry, leaving the error text in place of the last
				// percentage.
				showNotification("安装包下载失败，请重试");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Skips the update when total is unknown (zero or less), avoiding division by
				// zero; e.g. current 512 of total 2048 gives 512 * 100 / 2048 and shows "25%".
				if (total > 0) {
					showNotification(current * 100 / total + "%");
				}

			}

		});
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String text) {
		notification.setLatestEventInfo(this, "安装包下载中", text, null);
		nm.notify(NOTIFICATION_ID, notification);
	}

	private void clearNotification() {
		nm.cancel(NOTIFICATION_ID);
	}

}
