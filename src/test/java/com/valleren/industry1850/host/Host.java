package com.valleren.industry1850.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.valleren.droid.xmpp.XmppConfig;

import lxxmpp.LxXmppServer;

import shopapi.ShopApiServer;
import shopapi.ShopStore;

/**
 * The host's part of a run under Robolectric, shared by StartHost and the tests: the shop-API
 * stand-in, the proxy settings that send the app's HTTP to it, the launcher activity, a main
 * looper pump and the walk over what a screen shows. The program's own classes do the rest.
 */
public final class Host {

	/** Fake time let pass per turn of the pump, and the real pause between turns. */
	private static final long STEP_MS = 100;
	private static final long PAUSE_MS = 20;

	private Host() {
	}

	/**
	 * Starts the shop-API stand-in on a free port with the seed stubs/shopapi/seed.json (Maven runs
	 * the tests in the project folder) and sends the JVM's HTTP through it.
	 */
	public static ShopApiServer startShop() throws Exception {
		// keepHost goes first, so uncaught exceptions on any thread from here on are printed;
		// start(0) lets the system choose a free port and returns it, and that port becomes the
		// proxy.
		ShopApiServer server = new ShopApiServer(ShopStore.read(new File(ShopApiServer.DEFAULT_SEED)));
		keepHost();
		useProxy(server.start(0));
		return server;
	}

	/** Sends the JVM's plain HTTP (HttpURLConnection) through 127.0.0.1:port. */
	public static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A port nothing listens on. */
	public static int closedPort() throws IOException {
		// Binding port 0 makes the system pick a free port; closing the socket at once leaves that
		// number with nothing listening.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** The manifest's MAIN/LAUNCHER activity, as the home screen would start it. */
	public static Intent launcherIntent() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Limiting the query to the app's own package keeps other packages' launchers out; with
		// several launcher activities the first match is used.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
		}
		ActivityInfo info = found.get(0).activityInfo;
		// The component makes the intent explicit, which start needs to load the class; NEW_TASK
		// is the flag a home screen adds when it starts an app from outside any activity.
		return intent.setComponent(new ComponentName(info.packageName, info.name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent()
				.getClassName());
		// An intent without a component makes getComponent() null and throws here; setup() takes
		// the activity through create, start, postCreate, resume and visible, as a first launch
		// would.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Runs the main looper until done answers true or timeoutMs of real time pass: each turn lets
	 * STEP_MS of fake time pass (delayed messages, the splash) and gives the app's background
	 * threads (HTTP, images) a moment to post back.
	 */
	public static boolean pumpUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		// The end is real time while the looper's clock moves in fake steps, so the two drift
		// apart: with timeoutMs 4000 and turns of about 20 ms, some 200 turns pass and fake time
		// moves about 20 s.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			// done is checked after each turn and before the time check, so a condition met in the
			// last turn still gives true.
			if (done.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// HTTP and image threads do not run on the looper; this real pause is what lets them
			// progress and post back between turns.
			Thread.sleep(PAUSE_MS);
		}
	}

	/** Lets the looper run for timeoutMs of real time. */
	public static void pump(long timeoutMs) throws Exception {
		// done never answers true, so this always runs the full timeout, and the false that
		// pumpUntil returns is dropped.
		pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, timeoutMs);
	}

	/**
	 * Waits until activity starts another activity and starts that one in its place; null when
	 * none is started within timeoutMs.
	 */
	public static Activity follow(final Activity activity, long timeoutMs) throws Exception {
		boolean started = pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}, timeoutMs);
		if (!started) {
			return null;
		}
		// getNextStartedActivity takes the intent off the queue, unlike the peek above, so a later
		// follow on the same activity waits for a newer start; the old activity is not paused or
		// finished here.
		return start(shadowOf(activity).getNextStartedActivity());
	}

	/** The first fragment of class c the activity holds, or null. */
	public static <T extends Fragment> T fragment(Activity activity, Class<T> c) {
		// Any activity other than a FragmentActivity gives null; only the manager's own fragments
		// are searched, not child fragments nested in them, and the first in list order wins.
		if (activity instanceof FragmentActivity) {
			List<Fragment> all = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
			for (int i = 0; all != null && i < all.size(); i++) {
				if (c.isInstance(all.get(i))) {
					return c.cast(all.get(i));
				}
			}
		}
		return null;
	}

	/** The texts of the shown TextViews (buttons too) under view, in tree order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (View v : shown(view)) {
			if (v instanceof TextView) {
				// Buttons and EditTexts are TextViews too; "  Home \n" gives Home, and a text of
				// only spaces is skipped.
				String t = ((TextView) v).getText().toString().trim();
				if (t.length() > 0) {
					texts.add(t);
				}
			}
		}
		return texts;
	}

	/** The shown ImageViews under view. */
	public static List<ImageView> images(View view) {
		List<ImageView> images = new ArrayList<ImageView>();
		for (View v : shown(view)) {
			if (v instanceof ImageView) {
				images.add((ImageView) v);
			}
		}
		return images;
	}

	/**
	 * The views shown under view (itself included), in tree order. An adapter view that has not
	 * laid out its rows yet shows its adapter's rows.
	 */
	public static List<View> shown(View view) {
		List<View> out = new ArrayList<View>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		// An INVISIBLE or GONE view cuts off its whole subtree, even children marked VISIBLE; only
		// this flag is checked, not alpha, size or the start view's ancestors.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(v);
		if (!(v instanceof ViewGroup)) {
			return;
		}
		ViewGroup g = (ViewGroup) v;
		// A laid-out adapter view is walked through its child rows; one with none asks the adapter
		// for every row with no view to reuse, so a list of 12 items yields 12 newly built rows on
		// each walk.
		if (g instanceof AdapterView && g.getChildCount() == 0) {
			Adapter adapter = ((AdapterView<?>) g).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, g), out);
			}
			return;
		}
		for (int i = 0; i < g.getChildCount(); i++) {
			collect(g.getChildAt(i), out);
		}
	}

	/**
	 * Taps the shown view under root whose text is text, as a user would: a row or cell of an
	 * adapter view is item-clicked, any other view clicked (or its first clickable parent).
	 */
	public static void tap(View root, String text) {
		for (View v : shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				View cell = v;
				// cell stays one step behind parent, so when an AdapterView is met cell is its
				// direct child: for a TextView in a LinearLayout row of a ListView, the
				// LinearLayout's position is asked for and item-clicked.
				for (android.view.ViewParent parent = v.getParent(); parent instanceof View; parent = parent.getParent()) {
					if (parent instanceof AdapterView) {
						AdapterView<?> list = (AdapterView<?>) parent;
						int position = list.getPositionForView(cell);
						list.performItemClick(cell, position, list.getItemIdAtPosition(position));
						return;
					}
					cell = (View) parent;
				}
				View target = v;
				// Climbs to the nearest clickable view; if none is clickable, the outermost view
				// reached gets performClick.
				while (!target.isClickable() && target.getParent() instanceof View) {
					target = (View) target.getParent();
				}
				target.performClick();
				return;
			}
		}
		throw new AssertionError(text + " is not shown");
	}

	/**
	 * The platform hands each receiver a copy of a broadcast's intent; Robolectric hands on the
	 * sender's object, so a sender that reuses it for a second broadcast (ContainerActivity's
	 * onActivityResult) changes the first one before it is delivered. robolectric.properties gives
	 * every test this shadow.
	 */
	@org.robolectric.annotation.Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class CopiedBroadcasts extends org.robolectric.shadows.ShadowContextImpl {
		@org.robolectric.annotation.Implementation
		protected void sendBroadcast(Intent intent) {
			super.sendBroadcast(new Intent(intent));
		}
	}

	/**
	 * Identity of the Application the controllers belong to; Robolectric gives each test a new
	 * Application, so a change means the map holds an earlier test's services and is emptied.
	 */
	private static Object servicesOf;
	/**
	 * One controller per service class name, so a service started twice is created once and given
	 * two start commands.
	 */
	private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	/**
	 * Runs the services the app started since the last call, as the system would (Robolectric only
	 * records startService): a new one is created, and each is given its start command.
	 */
	public static void runStartedServices() throws ClassNotFoundException {
		android.app.Application app = RuntimeEnvironment.getApplication();
		if (servicesOf != app) {
			services.clear();
			servicesOf = app;
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<?> c = services.get(name);
			if (c == null) {
				@SuppressWarnings("unchecked")
				Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class
						.forName(name);
				c = Robolectric.buildService(cls, intent).create();
				services.put(name, c);
			}
			// withIntent swaps in this start's intent, so onStartCommand sees it rather than the
			// one the controller was built with.
			c.withIntent(intent).startCommand(0, services.size());
		}
	}

	/** Stops the services runStartedServices runs, as the system does when the app ends. */
	public static void stopServices() {
		for (ServiceController<?> c : services.values()) {
			try {
				// A service whose onDestroy throws is printed and the others are still destroyed.
				c.destroy();
			} catch (RuntimeException e) {
				System.err.println("stopping " + c.get().getClass().getName() + ": " + e);
			}
		}
		services.clear();
	}

	/**
	 * Starts the lx push server (XMPP, stubs/lxxmpp) on 127.0.0.1 for the lx stand-in of shop,
	 * and sets the app's XMPP host setting of every lx account to it.
	 */
	public static LxXmppServer startXmpp(ShopApiServer shop) throws Exception {
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		// Vysper's TLS (MINA 2.0) does not take TLS 1.3
		System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
		// the device's id, part of the client's XMPP login
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LxXmppServer xmpp = new LxXmppServer(shop.getStore());
		// closedPort only supplies a free number; the port start returns is the one saved below,
		// so the app connects where the server listens.
		int port = xmpp.start(closedPort());
		shop.getLx().setPusher(xmpp);
		// Every record under lxAccounts gets the same DOMAIN and port; a record without accountId
		// is saved under optLong's default of 0.
		for (org.json.JSONObject a : shop.getStore().all("lxAccounts")) {
			XmppConfig.saveXmppHostInfo(RuntimeEnvironment.getApplication(), a.optLong("accountId"),
					LxXmppServer.DOMAIN, port);
		}
		return xmpp;
	}

	/** Tells the activity manager which activity is on top of the running task. */
	public static void onTop(Activity activity) {
		// The task list is replaced by this single task, so an earlier call's task is dropped and
		// this activity is both top and base.
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		task.baseActivity = activity.getComponentName();
		shadowOf((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	/**
	 * The app's CrashHandler ends the process on an uncaught exception. Here that process is the
	 * test JVM, where one app's threads may outlive its test and fail in the next one: such an
	 * exception is printed instead.
	 */
	public static void keepHost() {
		// Each call replaces the JVM-wide default; it applies only to threads with no handler of
		// their own, and the failing thread still ends while the JVM goes on.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println("uncaught in " + t.getName() + ": " + e);
				e.printStackTrace();
			}
		});
	}
}
