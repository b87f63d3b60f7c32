/*
 * Drives the app from its launcher intent under Robolectric and checks where the start sequence
 * leads. With the shop server running, EntranceActivity hands over to MainActivity, whose home
 * fragment lists the seeded modules, and a tapped module starts either its fragment in
 * ContainerActivity or LoginActivity. With requests routed to a closed port, EntranceActivity
 * stays and shows its failure text. Tests that need the server keep it in shop, and stopShop
 * undoes the server and any proxy after every test so nothing leaks into the next one.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.EntranceActivity;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.activity.SearchActivity;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.host.Host;

import java.util.concurrent.Callable;

import org.json.JSONObject;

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

	/**
	 * Upper bound for every wait: an activity hand-over in follow or a view condition in
	 * pumpUntil.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Set only by the tests that start the server; it stays null in
	 * startWithoutServerShowsFailureMessage, hence the null check in stopShop.
	 */
	private ShopApiServer shop;

	@After
	public void stopShop() {
		if (shop != null) {
			shop.stop();
		}
		// Runs after every test whether or not a proxy was set, so the closed-port route of the
		// failure test cannot reach later tests.
		Host.clearProxy();
	}

	@Test
	public void startOpensHomePageWithTheShopsModules() throws Exception {
		shop = Host.startShop();
		// start launches the launcher intent and follow waits up to the timeout for the activity
		// it starts next, so each follow moves one step along the chain.
		Activity entrance = Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS);
		assertTrue("launcher opens EntranceActivity", entrance instanceof EntranceActivity);
		Activity main = Host.follow(entrance, TIMEOUT_MS);
		assertTrue("EntranceActivity opens MainActivity", main instanceof MainActivity);

		final Fragment home = Host.fragment(main, BiteHomeActivity.class);
		assertNotNull("MainActivity shows the home page", home);
		// The expected name comes from the server's own seed, its first modularList entry, so the
		// test holds for whatever the seed contains.
		final String module = shop.getStore().all("modularList").get(0).optString("modularName");
		// The home page fills only after its load, so the check repeats until the module name is
		// among the texts under the fragment's view or the timeout passes.
		assertTrue("home page shows the module " + module, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(home.getView()).contains(module);
			}
		}, TIMEOUT_MS));
	}

	@Test
	public void startWithoutServerShowsFailureMessage() throws Exception {
		// No server is started; requests go to a port with nothing listening, so the index load
		// fails.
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
		// peek leaves the intent queued; null means EntranceActivity started nothing after the
		// failure.
		assertNull("no MainActivity without the index", shadowOf(entrance).peekNextStartedActivity());
	}

	@Test
	public void homeModuleOpensItsFragmentOrLogin() throws Exception {
		shop = Host.startShop();
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		final Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// Type 8 is the module this test expects to open SearchActivity; moduleName fails the test
		// if the seed has none.
		final String search = moduleName(8);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(home.getView()).contains(search);
			}
		}, TIMEOUT_MS));

		tap(home.getView(), search);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
		// The container learns which fragment to host from the class passed under the extra
		// "fragment".
		assertEquals(SearchActivity.class, opened.getSerializableExtra("fragment"));
		assertNotNull("ContainerActivity shows the module's fragment",
				Host.fragment(Host.start(opened), SearchActivity.class));

		// No one has logged in during this test, so the type 9 module must start LoginActivity
		// instead of its own screen.
		tap(home.getView(), moduleName(9));
		assertEquals("a module that needs login opens LoginActivity", LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the first module of that type in the seed; throwing instead of returning null fails
	 * the test with a clear message.
	 */
	private String moduleName(int type) {
		for (JSONObject m : shop.getStore().all("modularList")) {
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
				// Climbs from the label to the child sitting directly in the AdapterView, because
				// getPositionForView and performItemClick need that cell, not a nested view. Only
				// the first exact match is used.
				ViewParent parent = v.getParent();
				while (!(parent instanceof AdapterView)) {
					cell = (View) parent;
					parent = parent.getParent();
				}
				AdapterView<?> grid = (AdapterView<?>) parent;
				int position = grid.getPositionForView(cell);
				// Fires the grid's item listener as a real tap would, with the id its adapter
				// gives for the position.
				grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " is not shown");
	}
}
