/*
 * Bound service that posts a community talk with a title, content and optional images, and reports
 * its state through one notification. A client binds, calls MyBinder.setTalk to store the fields
 * and obtain the NotificationManager, then startUpLoad; that order matters because
 * showNotification relies on nm. addImageFile runs on a background thread to shrink and encode
 * each image into RequestParams, then hands them to upLoadTalk on the UI thread, which adds the
 * text fields and posts them. On success it broadcasts an upload action carrying the community id.
 */
package com.obverix.raised.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.result.Result;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.image.BitmapUtil;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class UploadTalkService extends Service {
	private static final int NOTIFICATION_ID = 0;
	private MyBinder binder = new MyBinder();
	private NotificationManager nm;
	private List<String> fileList;
	private String content;
	private String communityId, title;
	/**
	 * Bound to the main looper because the service is created on the main thread; used to clear
	 * the success notice later.
	 */
	private Handler handler = new Handler();

	public class MyBinder extends Binder {
		public void setTalk(String communityId, String title, String content, List<String> list) {
			UploadTalkService.this.communityId = communityId;
			UploadTalkService.this.title = title;
			UploadTalkService.this.content = content;
			fileList = list;
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		public void startUpLoad() {
			addImageFile();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 拼接帖子发送的参数
	 */
	@Background
	void addImageFile() {

		RequestParams params = new RequestParams();
		// fileCount is the number of paths as text: "0" with no list, "3" for three paths.
		params.put("fileCount", "" + (fileList == null ? 0 : fileList.size()));
		// 将图片添加到请求参数中
		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				try {
					String path = fileList.get(i);
					// Keys are 1-based, so the first path goes under photo1[] and the second under
					// photo2[]; an image that throws is skipped after its stack trace is printed,
					// so fileCount can exceed the number of photos sent.
					params.put("photo" + (i + 1) + "[]",
							BitmapUtil.saveImage2(BitmapUtil.revitionImageSize(path)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Called from the background thread; through the generated subclass, @UiThread moves the
		// post onto the main thread.
		upLoadTalk(params);
	}

	@UiThread
	void upLoadTalk(RequestParams params) {
		params.put("communityId", communityId);
		params.put("title", title);
		params.put("content", content);
		HttpClient.post(UploadTalkService.this, "http://api.service.example/AppService/Service/addCommunityComment",
				params, new HttpClient.HttpClientHandler(
				UploadTalkService.this) {
			@Override
			public void onStart() {
				// Shown before the request is sent, using the title stored by setTalk as the
				// notification heading.
				showNotification("帖子上传中");
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result != null) {
					// A result code of 1 counts as success; any other code shows the server's
					// message as the notification text.
					if (result.getResult() == 1) {
						showNotification("帖子上传成功");
						Intent intent = new Intent();
						intent.setAction("com.jinshan.talk.upload");
						intent.putExtra("communityId", communityId);
						sendBroadcast(intent);
						// Leaves the success notice visible for 10000 ms, ten seconds, before
						// removing it.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								clearNotification();
							}
						}, 10000);
					} else {
						showNotification(result.getMessage());
					}
				} else {
					// A null Result from JsonUtil is reported as an upload failure.
					showNotification("帖子上传失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// Uses the throwable's message, or a generic failure text when no throwable is
				// given.
				showNotification(t == null ? "帖子上传失败" : t.getMessage());
				super.onFailure(t);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String text) {
		// Builds a fresh Notification each time, but the fixed NOTIFICATION_ID makes it replace
		// the previous entry; nm must already be set by setTalk.
		Notification notification = new Notification(R.drawable.icon_launcher, text, System.currentTimeMillis());
		notification.setLatestEventInfo(this, title, text, null);
		nm.notify(NOTIFICATION_ID, notification);
	}

	private void clearNotification() {
		nm.cancel(NOTIFICATION_ID);
	}
}
