package com.valleren.industry1850;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.EntranceActivity;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.host.Host;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopapi.ShopApiServer;

/**
 * The start job: launcher -> EntranceActivity -> MainActivity with the home page, against the
 * shop-API stand-in; and without a reachable server, EntranceActivity's failure message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;

	@After
	public void stopShop() {
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void startOpensHomePageWithTheShopsModules() throws Exception {
		shop = Host.startShop();
		Activity entrance = Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS);
		assertTrue("launcher opens EntranceActivity", entrance instanceof EntranceActivity);
		Activity main = Host.follow(entrance, TIMEOUT_MS);
		assertTrue("EntranceActivity opens MainActivity", main instanceof MainActivity);

		final Fragment home = Host.fragment(main, BiteHomeActivity.class);
		assertNotNull("MainActivity shows the home page", home);
		final String module = shop.getStore().all("modularList").get(0).optString("modularName");
		assertTrue("home page shows the module " + module, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(home.getView()).contains(module);
			}
		}, TIMEOUT_MS));
	}

	@Test
	public void startWithoutServerShowsFailureMessage() throws Exception {
		Host.useProxy(Host.closedPort());
		final Activity entrance = Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS);
		assertTrue("launcher opens EntranceActivity", entrance instanceof EntranceActivity);
		final String failed = entrance.getString(R.string.entrance_failed);
		assertTrue("EntranceActivity shows " + failed, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(entrance.getWindow().getDecorView()).contains(failed);
			}
		}, TIMEOUT_MS));
		assertNull("no MainActivity without the index", shadowOf(entrance).peekNextStartedActivity());
	}
}
