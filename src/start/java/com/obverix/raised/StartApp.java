package com.obverix.raised;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

/**
 * The start command (see README): launches the manifest's launcher activity on the Robolectric host
 * against the backend stand-in, lets its delay pass and prints each screen it reaches.
 */
public class StartApp extends AppTest {

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(shownTexts(activity.getWindow().getDecorView()));
	}

	/** Lets queued work and server replies run for a while. */
	private static void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in on 127.0.0.1:" + server.port());
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Activity activity = launch(launcher);
		print(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		activity = follow(activity);
		settle();
		print(activity);
		if (activity.findViewById(R.id.startBtn) != null) {
			System.out.println("(pressing the guide's start button)");
			activity.findViewById(R.id.startBtn).performClick();
			activity = follow(activity);
			settle();
			print(activity);
		}
	}
}
