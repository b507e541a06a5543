/*
 * Tests the two ways the splash moves on. On a fresh install it opens the first-run guide, whose
 * start button leads to the home. That home must fill its pagebase table, switch its five tabs to
 * their fragments and schedule an alarm that reaches NoticeService. Once the "tag" setting reads
 * "1", the splash opens the home by itself after a delay.
 */
package com.valrolix.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.valrolix.platform.activity.FirstLogOnActivity;
import com.valrolix.platform.activity.LatestNewsActivity;
import com.valrolix.platform.activity.SplashActivity;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.fragment.FragmentInformationOnTimeActivity;
import com.valrolix.platform.fragment.FragmentPersonalCenterActivity;
import com.valrolix.platform.fragment.FragmentShareOnlineActivity;
import com.valrolix.platform.service.NoticeService;
import com.valrolix.platform.tablet.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {
	@Test
	public void freshInstallShowsFirstRunThenHomeWithItsTabs() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		FirstLogOnActivity guide = next(FirstLogOnActivity.class);
		guide.findViewById(R.id.start).performClick();
		HomeActivity home = launch(nextStarted());
		// The home counts as ready once its content fragment exists and its database's pagebase
		// table holds at least one row.
		waitUntil(() -> current(home) != null && DatabaseUtils.queryNumEntries(home.db, "pagebase") > 0);
		assertEquals(FragmentHomeActivity.class, current(home).getClass());
		// Each tab id pairs with the fragment class at the same index; the home tab comes last, so
		// it is checked again after the others.
		int[] tabs = { R.id.rb_scheme, R.id.rb_share, R.id.rb_interaction, R.id.rb_personalcenter, R.id.rb_home };
		Class<?>[] shown = { FragmentInformationOnTimeActivity.class, FragmentShareOnlineActivity.class,
				LatestNewsActivity.class, FragmentPersonalCenterActivity.class, FragmentHomeActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(shown[i], current(home).getClass());
		}
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// The next alarm's PendingIntent keeps its intent; resolving that intent through the
		// package manager shows that it reaches NoticeService as declared.
		Intent poll = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NoticeService.class.getName(),
				home.getPackageManager().resolveService(poll, 0).serviceInfo.name);
	}

	@Test
	public void laterStartPlaysSplashThenOpensHome() {
		// A stored "tag" of "1" marks a later start, so the guide is skipped.
		prefs().edit().putString("tag", "1").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the looper clock by three seconds, enough to run the splash's delayed step,
		// which a plain idle would not reach.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		started(HomeActivity.class);
	}

	private static Fragment current(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}
}
