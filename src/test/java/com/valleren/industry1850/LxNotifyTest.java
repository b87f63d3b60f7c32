package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.host.Host;
import com.valleren.lxcenter.LXCenterApp;

import java.util.List;
import java.util.concurrent.Callable;

import lxxmpp.LxXmppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import shopapi.AnaApi;
import shopapi.ShopApiServer;

/**
 * The lx side's analytics, notifications and sent comments, against the lx stand-in (stubs/shopapi
 * LxApi), its push server (stubs/lxxmpp) and the analytics stand-in (AnaApi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxNotifyTest {

	private static final long TIMEOUT_MS = 20000;
	private static AnaApi ana;
	private ShopApiServer shop;
	private LxXmppServer xmpp;

	/** Up before the app starts: the app posts its user info from Application.onCreate. */
	@BeforeClass
	public static void startAnalytics() throws Exception {
		ana = new AnaApi();
		ana.start(AnaApi.PORT);
	}

	@AfterClass
	public static void stopAnalytics() {
		ana.stop();
	}

	@After
	public void stopServers() {
		Host.stopServices();
		Host.keepHost();
		if (xmpp != null) {
			xmpp.stop();
		}
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void analyticsPostsReachTheStandIn() throws Exception {
		final int before = ana.records("postUserInfo.jsp").size();
		login("zhangsan", "123456");
		assertTrue("the app's user info is posted at its start", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ana.records("postUserInfo.jsp").size() > before;
			}
		}));
		List<JSONObject> posted = ana.records("postUserInfo.jsp");
		JSONObject info = posted.get(posted.size() - 1);
		assertEquals("Android", info.optString("oType"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), info.optString("clientName"));
	}

	/** From the launcher: the side menu's business area asks for the login, where the member logs in. */
	private Activity login(String name, String password) throws Exception {
		shop = Host.startShop();
		xmpp = Host.startXmpp(shop);
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		Host.runStartedServices();
		Host.onTop(main);
		final Fragment menu = Host.fragment(main, MenuFragment.class);
		final String module = moduleName(37);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(menu.getView()).contains(module);
			}
		}, TIMEOUT_MS));
		Host.tap(menu.getView(), module);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		assertTrue("signed in to the lx account", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LXCenterApp.getInstance().getAccountId() > 0;
			}
		}));
		return main;
	}

	/** Pumps the looper, running the services the app starts, until done or the timeout. */
	private static boolean pump(final Callable<Boolean> done) throws Exception {
		return Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Host.runStartedServices();
				return done.call();
			}
		}, TIMEOUT_MS);
	}

	private String moduleName(int type) {
		for (JSONObject m : shop.getStore().all("slideModularList")) {
			if (m.optInt("type") == type) {
				return m.optString("modularName");
			}
		}
		throw new AssertionError("no module of type " + type + " in the seed");
	}
}
