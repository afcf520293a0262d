package com.obverix.raised.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.widget.IndicatePager;

import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Test;

/** What the start asks of the backend: the channel report and the home tab's banner and list. */
public class HomeTest extends AppTest {

	@Test
	public void firstLaunchReportsTheChannel() throws Exception {
		String device = "dev" + System.nanoTime();
		Settings.System.putString(context().getContentResolver(), Settings.System.ANDROID_ID, device);
		launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// type 2 on a first run, 1 on every launch
		waitFor(() -> "12".equals(server.calls("appReport").stream().filter(p -> device.equals(p.get("imei"))
				&& "1".equals(p.get("channelId")) && "1.0".equals(p.get("version")))
				.map(p -> p.get("type")).sorted().collect(Collectors.joining())));
	}

	@Test
	public void homeTabShowsBannerAndRecommendedProjects() throws Exception {
		Activity main = launch(new Intent(context(), AppMainActivity_.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		IndicatePager banner = (IndicatePager) main.findViewById(R.id.indicate_pager_view);
		ListView list = (ListView) main.findViewById(R.id.guess_you_like_view);
		waitFor(() -> banner.getIndicateView().getChildCount() == 3 && list.getChildCount() == 4);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(text(list.getChildAt(i), R.id.txt_title)).append('\n');
		}
		assertTrue(rows.toString(), rows.indexOf("高山有机大米预定\n") == 0);
		assertTrue(rows.toString().contains("山区小学爱心午餐"));
		assertFalse(rows.toString().contains("茶园采茶一日游"));
	}
}
