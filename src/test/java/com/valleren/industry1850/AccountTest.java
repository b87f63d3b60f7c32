package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.host.Host;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * The account jobs against the shop-API stand-in (AccountApi): log in and out from the side menu,
 * register, retrieve and change the password, the user centre, the enterprise account, the avatar
 * and the message centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;

	@Before
	public void startShop() throws Exception {
		shop = Host.startShop();
	}

	@After
	public void stopShop() {
		shop.stop();
		Host.clearProxy();
	}

	@Test
	public void loginFromMenuKeepsMemberAndLogoutClearsIt() throws Exception {
		Activity main = startMain();
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.login);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);

		submitLogin(login, "", "123456");
		assertEquals(login.getString(R.string.login_need_username), ShadowToast.getTextOfLatestToast());
		submitLogin(login, "zhangsan", "654321");
		waitForToast(login.getString(R.string.login_failed));
		assertFalse(IndustryApplication.isLogin());

		submitLogin(login, "zhangsan", "123456");
		waitUntilFinished(login);
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
		waitForText(menu.getView(), "zhangsan");
		assertEquals(View.GONE, menu.getView().findViewById(R.id.loginLayout).getVisibility());
		String kept = main.getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null);
		assertEquals(9101, new JSONObject(kept).getLong("memberID"));

		// the next start restores the member from the preferences
		IndustryApplication.getInstance().setMemberUser(null);
		Activity again = startMain();
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
		MenuFragment menu2 = Host.fragment(again, MenuFragment.class);
		assertEquals(View.VISIBLE, menu2.getView().findViewById(R.id.userLayout).getVisibility());

		click(menu2.getView(), R.id.logout);
		Host.pump(300);
		assertFalse(IndustryApplication.isLogin());
		assertNull(again.getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null));
		assertEquals(View.VISIBLE, menu2.getView().findViewById(R.id.loginLayout).getVisibility());
	}

	// ---- helpers ----

	private Activity startMain() throws Exception {
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	private static void submitLogin(Activity login, String name, String password) {
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		assertTrue("toast " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
	}

	private static void waitUntilFinished(final Activity activity) throws Exception {
		assertTrue(activity.getClass().getSimpleName() + " finishes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}, TIMEOUT_MS));
	}

	private static void waitForText(final View root, final String text) throws Exception {
		assertTrue("shows " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS));
	}
}
