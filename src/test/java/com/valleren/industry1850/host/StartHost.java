package com.valleren.industry1850.host;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.activity.MenuFragment;

import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopapi.ShopApiServer;

/**
 * Runs the program under Robolectric, its host here, against the shop-API stand-in, and prints
 * what the home page and the side menu show:
 *
 * <pre>
 * mvn -B test -Dtest=StartHost -DstartHost=true
 * </pre>
 *
 * It starts the manifest's launcher activity and follows the activities the program starts until
 * MainActivity. Without -DstartHost=true (the ordinary test run) it skips itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartHost {

	/**
	 * Real time each activity gets to start the next: at most 1000 turns of at least 20 ms, so up
	 * to 100 s of fake time.
	 */
	private static final long STEP_TIMEOUT_MS = 20000;
	/**
	 * The fake clock meanwhile moves up to about 20 s, 200 turns of 100 ms.
	 */
	private static final long LOAD_MS = 4000;

	private static shopapi.AnaApi ana;

	/** The analytics stand-in is up before the program starts, which posts its user info then. */
	@BeforeClass
	public static void onlyWhenAsked() throws Exception {
		// Assume in @BeforeClass skips the whole class, so nothing is started; Boolean.getBoolean
		// is true only when the system property startHost equals true, ignoring case.
		Assume.assumeTrue("run with -DstartHost=true", Boolean.getBoolean("startHost"));
		ana = new shopapi.AnaApi();
		ana.start(shopapi.AnaApi.PORT);
	}

	@Test
	public void start() throws Exception {
		ShopApiServer shop = Host.startShop();
		lxxmpp.LxXmppServer xmpp = Host.startXmpp(shop);
		System.out.println("shop API stand-in on 127.0.0.1:" + shop.getPort() + " (HTTP proxy)");
		try {
			Activity activity = Host.start(Host.launcherIntent());
			System.out.println("launcher: " + activity.getClass().getName());
			// Each hop replaces activity with the one it started; the earlier ones are not
			// finished.
			while (!(activity instanceof MainActivity)) {
				Activity next = Host.follow(activity, STEP_TIMEOUT_MS);
				if (next == null) {
					System.out.println(activity.getClass().getSimpleName() + " started nothing; it shows "
							+ Host.texts(activity.getWindow().getDecorView()));
					return;
				}
				System.out.println(" -> " + next.getClass().getName());
				activity = next;
			}
			// the home page loads its articles and pictures in the background
			Host.pump(LOAD_MS);
			// BiteHomeActivity is looked up as a support Fragment, as Host.fragment's type bound
			// requires; a missing fragment gives null, which the print methods report as not
			// shown.
			printHome(Host.fragment(activity, BiteHomeActivity.class));
			printMenu(Host.fragment(activity, MenuFragment.class));
		} finally {
			System.out.println("analytics stand-in: user info " + ana.records("postUserInfo.jsp"));
			ana.stop();
			xmpp.stop();
			shop.stop();
			Host.clearProxy();
		}
	}

	/** The home page section by section: banner, module grid, windows. */
	private static void printHome(Fragment home) {
		System.out.println();
		if (home == null || home.getView() == null) {
			System.out.println("== Home page: not shown");
			return;
		}
		System.out.println("== Home page (" + home.getClass().getSimpleName() + ")");
		// Sections are numbered by child index, so hidden ones leave gaps: with the second of
		// three children GONE, section 1 and section 3 are printed.
		ViewGroup sections = (ViewGroup) home.getView().findViewById(R.id.container);
		for (int i = 0; i < sections.getChildCount(); i++) {
			View section = sections.getChildAt(i);
			if (section.getVisibility() != View.VISIBLE) {
				continue;
			}
			System.out.println("-- section " + (i + 1) + ": " + section.getClass().getSimpleName());
			printContent(section);
		}
	}

	private static void printMenu(Fragment menu) {
		System.out.println();
		if (menu == null || menu.getView() == null) {
			System.out.println("== Side menu: not shown");
			return;
		}
		System.out.println("== Side menu (" + menu.getClass().getSimpleName() + ")");
		printContent(menu.getView());
	}

	/**
	 * pictures counts ImageViews that have a drawable, and tags joins the non-null tags with
	 * commas: three images, two with drawables, tags a and b print "3 shown, 2 with a picture;
	 * tags: a, b".
	 */
	private static void printContent(View view) {
		System.out.println("   texts:  " + Host.texts(view));
		List<ImageView> images = Host.images(view);
		int pictures = 0;
		StringBuilder tags = new StringBuilder();
		for (ImageView iv : images) {
			if (iv.getDrawable() != null) {
				pictures++;
			}
			if (iv.getTag() != null) {
				tags.append(tags.length() == 0 ? "" : ", ").append(iv.getTag());
			}
		}
		System.out.println("   images: " + images.size() + " shown, " + pictures + " with a picture"
				+ (tags.length() == 0 ? "" : "; tags: " + tags));
	}
}
