/*
 * Checks that launching the app sends the channel report. It sets a fresh ANDROID_ID, launches,
 * advances past the start delay, and waits until the server holds report types 1 and 2 for that
 * device with channel 1 and version 1.0. The sorted, joined types must be exactly "12", so each
 * type must arrive once and no more.
 */
package com.obverix.raised.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.obverix.raised.AppTest;

import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Test;

/** What the start asks of the backend: the channel report. */
public class LaunchReportTest extends AppTest {

	@Test
	public void firstLaunchReportsTheChannel() throws Exception {
		// A device id unique to this run keeps reports from earlier runs out of the match.
		String device = "dev" + System.nanoTime();
		Settings.System.putString(context().getContentResolver(), Settings.System.ANDROID_ID, device);
		launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// type 2 on a first run, 1 on every launch
		waitFor(() -> "12".equals(server.calls("appReport").stream().filter(p -> device.equals(p.get("imei"))
				&& "1".equals(p.get("channelId")) && "1.0".equals(p.get("version")))
				.map(p -> p.get("type")).sorted().collect(Collectors.joining())));
	}
}
