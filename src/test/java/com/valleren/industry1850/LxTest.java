package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.host.Host;
import com.valleren.lxcenter.LXCenterApp;

import java.util.concurrent.Callable;

import lxxmpp.LxXmppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import shopapi.ShopApiServer;

/**
 * The lx side: the member's login signs in to the lx account too, against the lx stand-in
 * (stubs/shopapi LxApi) and its push server (stubs/lxxmpp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxTest {

	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;
	private LxXmppServer xmpp;

	@After
	public void stopServers() {
		if (xmpp != null) {
			xmpp.stop();
		}
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void loginSignsInToTheLxAccountAndItsPushServer() throws Exception {
		login("zhangsan", "123456");
		assertTrue("the lx account of zhangsan is signed in", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LXCenterApp.getInstance().getAccountId() == 301;
			}
		}));
		assertTrue("NotificationService connects to the push server", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return xmpp.isOnline(301);
			}
		}));
	}

	/** From the launcher: the side menu's business area asks for the login, where the member logs in. */
	private Activity login(String name, String password) throws Exception {
		shop = Host.startShop();
		xmpp = Host.startXmpp(shop);
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		Host.runStartedServices();
		final Fragment menu = Host.fragment(main, MenuFragment.class);
		final String module = moduleName(37);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(menu.getView()).contains(module);
			}
		}, TIMEOUT_MS));
		tap(menu.getView(), module);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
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

	/** Taps the grid cell that shows text, as a user would. */
	private static void tap(View root, String text) {
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				View cell = v;
				ViewParent parent = v.getParent();
				while (!(parent instanceof AdapterView)) {
					cell = (View) parent;
					parent = parent.getParent();
				}
				AdapterView<?> grid = (AdapterView<?>) parent;
				int position = grid.getPositionForView(cell);
				grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " is not shown");
	}
}
