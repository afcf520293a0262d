package com.obverix.raised.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lee.pullrefresh.PullToRefreshListView;
import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.fragment.BaseFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Config;

/** Helpers shared by the project and ordering tests; a tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
abstract class ProjectBase extends AppTest {

	/**
	 * Lets the screens' delays (pull refresh 0.5 s, home 1 s) pass, then waits for the condition,
	 * moving the clock on so that replies get laid out.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.call();
		});
	}

	/** Waits until the lists' cache writers (threads of BaseFragment.addCache) have ended. */
	static void cached() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(BaseFragment.class.getName() + "$")));
	}

	static String shown(Activity a) {
		return shownTexts(a.getWindow().getDecorView());
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The intent by which this activity starts the given one, once it has (earlier ones are passed over). */
	static Intent started(Activity a, Class<?> cls) throws Exception {
		Intent[] i = { null };
		waitFor(() -> (i[0] = next(a)) != null && i[0].getComponent().getClassName().equals(cls.getName()));
		return i[0];
	}

	/** The shown row of the list that holds this text, or null. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shownTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Fills the address form (name, phone, area, address, zip) and saves it. */
	static void fill(Activity form, String... values) {
		int[] ids = { R.id.etRevName, R.id.etContactPhone, R.id.etProvinceCity, R.id.etDetailAddr, R.id.etZip };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		form.findViewById(R.id.btnRevAddrAdd).performClick();
	}

	/** A finger dragged down by dy pixels. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 5 + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5 + dy, 0));
	}
}
