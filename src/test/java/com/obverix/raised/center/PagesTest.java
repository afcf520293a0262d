/*
 * Robolectric tests for several app screens and helpers: the description web page, the roulette
 * page's URL building and back handling, screens checked only for one text from their layout,
 * downloads through DownloadUtil and the bound DownLoadService, and how the two push receivers are
 * registered. Both download tests share notifications(), which runs the main looper until an
 * installer starts or the failure text shows. They also share assertInstallerFor(), which fetches
 * the same URL again and compares it byte for byte with the saved file. launch, text, logIn and
 * context come from AppTest.
 */
package com.obverix.raised.center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.FarmMobileVerifyActivity_;
import com.obverix.raised.activity.FarmModifyPwdActivity_;
import com.obverix.raised.activity.FarmOrderDetailActivity_;
import com.obverix.raised.activity.FarmUserRegisterActivity_;
import com.obverix.raised.activity.RouletteActivity_;
import com.obverix.raised.activity.SettingActivity_;
import com.obverix.raised.activity.WebActivity_;
import com.obverix.raised.activity.myCenter.FarmMyCollectionActivity_;
import com.obverix.raised.receiver.JPushMessageReceiver_;
import com.obverix.raised.receiver.JPushNoticationReceiver_;
import com.obverix.raised.service.DownLoadService;
import com.obverix.raised.util.download.DownloadUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Web pages, the screens that are only a layout, downloads and the push receivers. */
public class PagesTest extends AppTest {

	/**
	 * Both download tests fetch this URL, and assertInstallerFor fetches it a second time to
	 * compare the bytes.
	 */
	private static final String FILE = "http://download.farmapp.example/upload/raised.apk";
	/**
	 * notifications() stops on this text, so it must match the download failure notification
	 * exactly.
	 */
	private static final String FAILED = "安装包下载失败，请重试";

	@Test
	public void webActivityShowsTheDescriptionItIsGiven() throws Exception {
		// The htmlContent extra goes in through loadDataWithBaseURL, so the check reads the
		// shadow's last loaded data and not a loaded URL.
		WebActivity_ web = launch(new Intent(context(), WebActivity_.class).putExtra("htmlContent", "<p>梯田大米</p>"));
		assertEquals("项目描述", text(web, R.id.ab_title));
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<p>梯田大米</p>"));
	}

	/**
	 * Sends both halves of a back press, so the activity sees it whether it handles back on key
	 * down or on key up.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void roulettePassesTheUserOnlyToTheAppsHostAndBackGoesBackInThePage() throws Exception {
		logIn();
		// The roulette page reads sessionId from USER_INFO, which gives the s9 in the URLs below,
		// and logIn supplies personId 1.
		context().getSharedPreferences("USER_INFO", 0).edit().putString("sessionId", "s9").commit();
		Intent other = new Intent(context(), RouletteActivity_.class).putExtra("url", "http://other.example/p?a=1");
		// A URL on another host loads unchanged, with no personId or sessionId added.
		assertEquals("http://other.example/p?a=1", shadowOf(((RouletteActivity_) launch(other)).webView).getLastLoadedUrl());

		// With no url extra the page loads the app's own host, and the user is the only query:
		// personId=1&sessionId=s9.
		RouletteActivity_ home = launch(new Intent(context(), RouletteActivity_.class));
		assertEquals("http://m.example?personId=1&sessionId=s9", shadowOf(home.webView).getLastLoadedUrl());
		// The host check ignores case (M.example), and the user parameters are joined with & to
		// the existing query: a=1 becomes a=1&personId=1&sessionId=s9.
		RouletteActivity_ page = launch(new Intent(context(), RouletteActivity_.class).putExtra("url", "http://M.example/t?a=1"));
		ShadowWebView web = shadowOf(page.webView);
		assertEquals("http://M.example/t?a=1&personId=1&sessionId=s9", web.getLastLoadedUrl());
		// A link followed inside the page loads exactly as given, without the user parameters.
		web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://m.example/next");
		assertEquals("http://m.example/next", web.getLastLoadedUrl());
		// the page's history: the first page, then the link followed in it
		web.pushEntryToHistory("http://M.example/t?a=1&personId=1&sessionId=s9");
		web.pushEntryToHistory("http://m.example/next");
		// With two history entries the first press goes back in the WebView and keeps the
		// activity, and the second press finishes it.
		back(page);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void layoutOnlyScreensOpenWithTheirLayouts() throws Exception {
		// Each row pairs a screen with one text its layout shows straight after launch.
		Object[][] screens = { { SettingActivity_.class, "清除缓存" }, { FarmMyCollectionActivity_.class, "暂无收藏的项目" },
				{ FarmMobileVerifyActivity_.class, "手机验证" }, { FarmModifyPwdActivity_.class, "确认修改" },
				{ FarmOrderDetailActivity_.class, "订单编号：" }, { FarmUserRegisterActivity_.class, "用户注册" } };
		for (Object[] screen : screens) {
			Activity activity = launch(new Intent(context(), (Class<?>) screen[0]));
			// The texts are collected from the whole content root, so the expected text can sit in
			// any child view.
			assertTrue(shownTexts(activity.findViewById(android.R.id.content)).contains((String) screen[1]));
		}
	}

	/**
	 * Runs the main looper one task at a time until the installer is started or the download failed,
	 * and gives the text of the download notification after each task ("" when none shows).
	 */
	private List<String> notifications() throws Exception {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> seen = new ArrayList<String>();
		// The download runs off the main thread and posts to the main looper, so the loop needs a
		// wall-clock limit of 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		// peekNextStartedActivity leaves the installer intent in place, so assertInstallerFor can
		// still take it.
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && !seen.contains(FAILED)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// An idle looper means the download thread has not posted yet, so the loop sleeps
			// briefly and waits rather than spinning.
			if (looper.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			looper.runOneTask();
			// The download notification uses id 1; once it is cancelled this reads null and is
			// recorded as "".
			Notification n = shadowOf(nm).getNotification(1);
			seen.add(n == null ? "" : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return seen;
	}

	/** The installer the download started, for the file it fetched whole from the stand-in. */
	private void assertInstallerFor(String url) throws Exception {
		// getNextStartedActivity consumes the intent, so a later null check sees only activities
		// started after this one.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertTrue(file.getName().endsWith(".apk"));
		// createTempFile already creates the file, so the copy needs REPLACE_EXISTING.
		File served = File.createTempFile("served", ".apk");
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Equal bytes show the download saved the whole file.
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloadUtilFetchesIntoExternalStorageWithProgressOrNotifiesAFailure() throws Exception {
		// DownloadUtil writes to external storage, so the storage state is set to mounted before
		// it starts.
		ShadowEnvironment.setExternalStorageState("mounted");
		new DownloadUtil(context(), FILE, "apk").download();
		List<String> seen = notifications();
		assertTrue(seen.toString(), seen.contains("开始下载") && seen.contains("100%"));
		// The last entry is "", which shows the notification was cancelled once the installer
		// started.
		assertEquals("", seen.get(seen.size() - 1));
		// isDownloading is a static flag and is cleared after a success as well as after a
		// failure.
		assertFalse(DownloadUtil.isDownloading);
		assertInstallerFor(FILE);

		// A file the server does not have ends the loop on FAILED, and no installer starts.
		new DownloadUtil(context(), "http://download.farmapp.example/none.apk", "apk").download();
		assertTrue(notifications().contains(FAILED));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(DownloadUtil.isDownloading);
	}

	@Test
	public void boundDownloadServiceFetchesWithProgressOrNotifiesAFailure() throws Exception {
		ShadowEnvironment.setExternalStorageState("mounted");
		// The service is only created, never started, so the downloads are driven through the
		// binder that onBind returns.
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		DownLoadService.MyBinder binder = (DownLoadService.MyBinder) service.onBind(new Intent(context(), DownLoadService.class));
		// setUrl has to come before startDownload, and the same binder is reused for the second
		// download with a new URL.
		binder.setUrl(FILE, "apk");
		binder.startDownload();
		List<String> seen = notifications();
		assertTrue(seen.toString(), seen.contains("100%"));
		assertEquals("", seen.get(seen.size() - 1));
		assertInstallerFor(FILE);

		binder.setUrl("http://download.farmapp.example/none.apk", "apk");
		binder.startDownload();
		assertTrue(notifications().contains(FAILED));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pushReceiversAreRegisteredAndHandleTheirIntents() throws Exception {
		Object[][] pushes = { { "cn.jpush.android.intent.MESSAGE_RECEIVED", JPushMessageReceiver_.class },
				{ "cn.jpush.android.intent.NOTIFICATION_RECEIVED", JPushNoticationReceiver_.class } };
		for (Object[] push : pushes) {
			// Each receiver gets a JSON extra with type 1 and notification id 5, and is called
			// directly to check it handles them without throwing.
			Intent intent = new Intent((String) push[0]).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}")
					.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5);
			// queryBroadcastReceivers reads the manifest, so exactly one receiver must match each
			// action.
			List<ResolveInfo> found = context().getPackageManager().queryBroadcastReceivers(intent, 0);
			assertEquals(1, found.size());
			assertEquals(((Class<?>) push[1]).getName(), found.get(0).activityInfo.name);
			((BroadcastReceiver) ((Class<?>) push[1]).newInstance()).onReceive(context(), intent);
		}
	}
}
