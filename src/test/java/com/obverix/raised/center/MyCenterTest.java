/*
 * Tests the personal centre and the screens it opens, through the app and the test server. newUser
 * registers a fresh account with plain HTTP requests to the server and stores the returned id as
 * the logged-in user, so each test edits its own account. openCentre and openData reach the
 * screens the way a user would. rows and row read a pull-to-refresh list once its first load has
 * arrived. The tests cover the entry links, profile edits and their saving, an avatar upload from
 * a picked picture, logout, messages, and the history and collection lists.
 */
package com.obverix.raised.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.FarmGoodsAddrListActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.activity.myCenter.BrowsingHistoryActivity_;
import com.obverix.raised.activity.myCenter.FarmMyMsgActivity_;
import com.obverix.raised.activity.myCenter.MyCenterActivity_;
import com.obverix.raised.activity.myCenter.MyCenterForDataActivity_;
import com.obverix.raised.activity.myCenter.MyCenterForSettingActivity_;
import com.obverix.raised.activity.myCenter.order.OrderManagerActivity_;
import com.obverix.raised.bean.baseinfo.UserPersonInfo;
import com.obverix.raised.util.http.RepeatHttp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and the screens it opens: my data, messages, history, collection, settings. */
public class MyCenterTest extends AppTest {

	private static String get(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole response body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	private static String newMobile() {
		// The offset gives 10000000 to 99999999, always eight digits, so the number always has 11.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Registers a fresh user with the stand-in and stores its id as the logged-in user; gives its mobile. */
	private String newUser() throws Exception {
		String m = newMobile();
		// A query shared by all calls for this user; each call appends its own act.
		String api = "http://api.example/?ctl=api&mobile=" + m + "&uid=" + m + "&user_pwd=123456&act=";
		get("http://api.example/?ctl=sms&act=sendOk&mobile=" + m);
		get(api + "do_register&real_name=N" + m + "&code=" + server.smsCode(m));
		// The new user's id is read from user_info.user.id in the login reply.
		String id = JsonParser.parseString(get(api + "login")).getAsJsonObject().getAsJsonObject("user_info")
				.getAsJsonObject("user").get("id").getAsString();
		context().getSharedPreferences("USER_INFO", 0).edit().putString("personId", id).commit();
		return m;
	}

	/** The personal centre as the main screen's bar opens it, once user_info has shown the nickname. */
	private Activity openCentre() throws Exception {
		Activity main = launch(new Intent(context(), AppMainActivity_.class));
		main.findViewById(R.id.ab_right_btn).performClick();
		final Activity centre = follow(main);
		// The nickname arrives from the server later, so non-empty text marks the centre as
		// loaded.
		waitFor(() -> text(centre, R.id.tv_nick).length() > 0);
		return centre;
	}

	private Activity openData() throws Exception {
		Activity centre = openCentre();
		centre.findViewById(R.id.rl_my_info).performClick();
		return follow(centre);
	}

	/** The list's rows once its first refresh came back. */
	private static ListView rows(Activity activity, int id) throws Exception {
		final ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		// One second of looper time lets the first refresh start; the wait then runs until the
		// adapter holds rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !list.getAdapter().isEmpty());
		return list;
	}

	private static View row(ListView list, int i) {
		// Adapter positions count header views first, so data row i sits after them.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void centreShowsTheUserAndOpensEachEntry() throws Exception {
		String mobile = newUser();
		Activity centre = openCentre();
		assertEquals("N" + mobile, text(centre, R.id.tv_nick));
		final ImageView head = (ImageView) centre.findViewById(R.id.tv_head);
		// The avatar counts as loaded once its bitmap is 160 pixels wide.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 160);

		// Each entry lists the control to click, the activity it must start, and the "category"
		// extra expected (null where none is sent).
		Object[][] entries = { { R.id.rl_my_info, MyCenterForDataActivity_.class, null },
				{ R.id.linear_message, FarmMyMsgActivity_.class, null },
				{ R.id.linear_support, OrderManagerActivity_.class, null },
				{ R.id.linear_collect, BrowsingHistoryActivity_.class, "collect" },
				{ R.id.linear_revaddr, FarmGoodsAddrListActivity_.class, null },
				{ R.id.linear_history, BrowsingHistoryActivity_.class, "history" },
				{ R.id.linear_setting, MyCenterForSettingActivity_.class, null } };
		for (Object[] entry : entries) {
			centre.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only its
			// own click's intent.
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			assertEquals(entry[2], next.getStringExtra("category"));
		}

		// my data opens with a profile only: none when user_info failed, and one may have no photo
		context().getSharedPreferences("USER_INFO", 0).edit().putString("personId", "0").commit();
		Activity unknown = launch(new Intent(context(), MyCenterActivity_.class));
		waitForToast("请先登录");
		unknown.findViewById(R.id.rl_my_info).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());
		// Without a UserPersonInfo extra the screen finishes at once; an empty profile is enough
		// to keep it open.
		assertTrue(launch(new Intent(context(), MyCenterForDataActivity_.class)).isFinishing());
		assertFalse(launch(new Intent(context(), MyCenterForDataActivity_.class).putExtra("UserPersonInfo", new UserPersonInfo())).isFinishing());
	}

	@Test
	public void myDataShowsTheProfileAndSavesEachEdit() throws Exception {
		String mobile = newUser();
		final Activity data = openData();
		assertEquals("N" + mobile, text(data, R.id.tv_nick));
		assertEquals(mobile, text(data, R.id.tv_mobile));
		assertEquals("男", text(data, R.id.tv_sex));

		// One shared input box serves every text edit; the clicked row decides which field it
		// saves.
		final TextView input = (TextView) data.findViewById(R.id.alterContent);
		String[] values = { "昵称" + mobile, newMobile(), mobile + "@farm.example", "签名" + mobile };
		// Each pair is the row to click and the field that must then show the new value.
		int[][] rows = { { R.id.nick_name_view, R.id.tv_nick }, { R.id.linear_mobile, R.id.tv_mobile },
				{ R.id.linear_email, R.id.tv_email }, { R.id.linear_introue, R.id.et_introue } };
		for (int i = 0; i < rows.length; i++) {
			data.findViewById(rows[i][0]).performClick();
			assertTrue(data.findViewById(R.id.input_view).isShown());
			input.setText(values[i]);
			data.findViewById(R.id.confirm).performClick();
			assertFalse(data.findViewById(R.id.input_view).isShown());
			assertEquals(values[i], text(data, rows[i][1]));
			// The box is cleared only after the save reply, so waiting for it to empty waits for
			// the server.
			waitFor(() -> input.length() == 0);
			assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		}
		// The count is taken before the sex change, so the wait below notices any new toast.
		int toasts = ShadowToast.shownToastCount();
		data.findViewById(R.id.linear_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
		assertEquals("女", text(data, R.id.tv_sex));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// a mobile in use is refused: the screen says so and keeps the saved one
		data.findViewById(R.id.linear_mobile).performClick();
		// The seed account's number is already registered, so the server refuses it.
		input.setText("13800000001");
		data.findViewById(R.id.confirm).performClick();
		waitForToast("该手机号已被使用");
		assertEquals(values[1], text(data, R.id.tv_mobile));

		// A fresh screen loads the profile again, so matching values show the edits were saved on
		// the server.
		Activity again = openData();
		int[] shown = { R.id.tv_nick, R.id.tv_mobile, R.id.tv_email, R.id.et_introue };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(values[i], text(again, shown[i]));
		}
		assertEquals("女", text(again, R.id.tv_sex));
	}

	@Test
	public void aPickedPictureUploadsAsTheAvatar() throws Exception {
		logIn();
		final Activity data = openData();
		final File picture = new File(context().getExternalFilesDir(null), "pick.png");
		// Copies a picture from the server into a local file that the cursor below reports as the
		// picked image.
		try (InputStream in = new URL("http://img.farmapp.example/upload/pick.png").openStream()) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// a picked entry without a row says so and tries no upload
		Uri none = Uri.parse("content://gallery.example/images/8");
		// An array lets the anonymous cursor record that the screen closed it, even with no row.
		boolean[] closed = { false };
		shadowOf(data.getContentResolver()).setCursor(none, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		});
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// Every column read gives the local file's path, as a gallery row for the picked image
		// would.
		shadowOf(data.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}

			@Override
			public void close() {
			}
		});
		data.findViewById(R.id.rl_select_header).performClick();
		// The gallery choice sits in the latest popup window the screen opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Counted beforehand so the empty pick can be shown to start no upload.
		int sent = server.calls("upload").size();
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(none));
		assertTrue(closed[0]);
		assertEquals("头像上传失败，找不到图片文件", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.calls("upload").size());
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitForToast("头像上传成功");
		List<Map<String, String>> uploads = server.calls("upload");
		Map<String, String> upload = uploads.get(uploads.size() - 1);
		assertEquals("1", upload.get("user_id"));
		// The recorded image_file holds a path under the server's upload folder.
		assertTrue(upload.get("image_file").contains("/upload/"));
		// the screen shows the picked file as read for the avatar (RGB_565), not the loaded photo
		Drawable head = ((ImageView) data.findViewById(R.id.my_head)).getDrawable();
		assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) head).getBitmap().getConfig());
	}

	@Test
	public void exitClearsTheUserAndReturnsToTheMainScreenLoggedOut() throws Exception {
		// Every key is set to "1" first, so the check below can see each one emptied.
		String[] keys = { "personId", "loginDate", "lastLoginIp", "realName", "accountType", "email", "sex", "intro", "photo" };
		SharedPreferences prefs = context().getSharedPreferences("USER_INFO", 0);
		for (String key : keys) {
			prefs.edit().putString(key, "1").commit();
		}
		Activity setting = launch(new Intent(context(), MyCenterForSettingActivity_.class));
		setting.findViewById(R.id.btn_exit).performClick();
		assertTrue(setting.isFinishing());
		for (String key : keys) {
			// Naming the key in the message points a failure at it. Each value is expected to be
			// "", not removed, or the null default would show.
			assertEquals(key, "", prefs.getString(key, null));
		}
		Activity main = follow(setting);
		assertTrue(main instanceof AppMainActivity_);
		main.findViewById(R.id.ab_right_btn).performClick();
		assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesListTheStandInsMessages() throws Exception {
		logIn();
		Activity msg = launch(new Intent(context(), FarmMyMsgActivity_.class));
		ListView list = rows(msg, R.id.message_list);
		// Header and footer views are taken off the adapter count, leaving the two message rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("欢迎加入", text(row(list, 0), R.id.msg_title));
		assertEquals("2024-07-01 10:30", text(row(list, 1), R.id.msg_date));
	}

	@Test
	public void anOpenedProjectShowsInHistoryAndAFocusedOneInCollectionARowOpensIt() throws Exception {
		newUser();
		// Counted beforehand so the wait sees this screen's own detail request.
		int views = server.calls("deal_detail").size();
		Activity detail = launch(new Intent(context(), PaisedItemDetailActivity_.class).putExtra("id", "3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> server.calls("deal_detail").size() > views);
		int focus = server.calls("addFocus").size();
		// Project 4 is followed directly through RepeatHttp rather than through a screen button.
		RepeatHttp.attention(detail, "4", RepeatHttp.Attention.ADD_ATTENTION, null);
		waitFor(() -> server.calls("addFocus").size() > focus);

		// Each case gives the category extra, the screen title, the id the first row must open,
		// and that row's title.
		String[][] cases = { { "history", "浏览历史", "3", "高原红富士苹果" }, { "collect", "我的收藏", "4", "古村落两日农家体验" } };
		for (String[] c : cases) {
			Activity screen = launch(new Intent(context(), BrowsingHistoryActivity_.class).putExtra("category", c[0]));
			assertEquals(c[1], text(screen, R.id.ab_title));
			ListView list = rows(screen, R.id.history_list);
			View first = row(list, 0);
			assertEquals(c[3], text(first, R.id.item_title));
			// Clicking the row's item_view must start the detail screen with the row's id.
			first.findViewById(R.id.item_view).performClick();
			Intent open = shadowOf(screen).getNextStartedActivity();
			assertEquals(PaisedItemDetailActivity_.class.getName(), open.getComponent().getClassName());
			assertEquals(c[2], open.getStringExtra("id"));
		}
	}
}
