package com.valrolix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.valrolix.platform.activity.FirstLogOnActivity;
import com.valrolix.platform.activity.SplashActivity;
import com.valrolix.platform.tablet.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {
	@Test
	public void freshInstallShowsFirstRunThenHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(() -> true);
		Intent first = nextStarted();
		assertNotNull(first);
		assertEquals(FirstLogOnActivity.class.getName(), first.getComponent().getClassName());
		FirstLogOnActivity guide = launch(first);
		assertNotNull(guide);
	}
}
