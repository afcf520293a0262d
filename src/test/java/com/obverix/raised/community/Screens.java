package com.obverix.raised.community;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obverix.raised.AppTest;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.GroupListActivity_;
import com.obverix.raised.bean.baseinfo.Community;
import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.service.UploadTalkService_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the community tests share: the community tab, pulls, list rows and the upload service. */
abstract class Screens extends AppTest {

	/** Lets time pass on the main looper (a pull's delay, a refresh after a result). */
	static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger pulling a list down from its top far enough to refresh it. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		int[] ys = { 10, 40, 600, 600 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acts[i], x, ys[i], 0));
		}
		idle();
	}

	/** The names (communities) or titles (talks) of the rows a list holds. */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Community) {
				names.add(((Community) item).getCommunity_name());
			} else if (item instanceof GroupTalk) {
				names.add(((GroupTalk) item).getTitle());
			}
		}
		return names;
	}

	static Map<String, String> lastCall(String name) {
		List<Map<String, String>> calls = server.calls(name);
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	/** The main screen showing its community tab. */
	AppMainActivity_ communityTab() throws Exception {
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		main.scrollToItem(5);
		idle();
		return main;
	}

	static <T> T fragment(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** Runs the real upload service and hands its binder to whoever binds it. */
	void provideUploadService() {
		UploadTalkService_ service = Robolectric.buildService(UploadTalkService_.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), UploadTalkService_.class), service.onBind(null));
	}

	/** A community page opened as the community lists open it. */
	GroupListActivity_ communityPage(String id, String name, boolean joined) throws Exception {
		Intent intent = new Intent(context(), GroupListActivity_.class).putExtra("id", id).putExtra("name", name)
				.putExtra("content", "").putExtra("url", "").putExtra("isTakePartIn", joined);
		return launch(intent);
	}
}
