/*
 * Builds the main screen and keeps it in step with login and tab requests from elsewhere. onCreate
 * sets up the single tab and, on a fresh start only, puts the menu and home fragments in place. It
 * then registers TabReceiver and starts polling if a member is logged in. The receiver switches
 * tabs for slidingchecktabAction and checks polling again after a login or registration; onDestroy
 * unregisters it.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TabHost;

import com.valleren.droid.view.SlidingFragmentActivity;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.service.PollingService;
import com.valleren.industry1850.util.FragmentUtil;

/**
 * Main screen: the side menu (MenuFragment) behind, the tabs in front. Tab 0 shows the home page
 * (BiteHomeActivity) in R.id.fragment, where the menu and the banners also add their screens.
 * Extras: CHECK_MESSAGE_TAB 1 (from the message notification) opens the message centre.
 */
public class MainActivity extends SlidingFragmentActivity {
	/** Tabs of the main screen: the home tab only. */
	private static final int TAB_COUNT = 1;

	/**
	 * Public and static, so any code can reach it as MainActivity.tabHost; each onCreate replaces
	 * it with the newest main screen's TabHost.
	 */
	public static TabHost tabHost;
	private TabReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_main_screen);
		setBehindContentView(R.layout.ind_main_menu_screen);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found in a layout needs setup() before addTab.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator(getString(R.string.main_tab_home)).setContent(R.id.fragment));
		// After recreation, the fragment manager restores the menu and home fragments itself;
		// adding them again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_frame, new MenuFragment()).commit();
			FragmentUtil.replaceFragment(new Bundle(), new BiteHomeActivity(), getSupportFragmentManager());
		}
		registerIntentReceivers();
		startPolling();
		// A restored screen has already handled its starting intent, so the message centre is not
		// opened a second time.
		if (savedInstanceState == null) {
			checkMessageTab(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkMessageTab(intent);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate, which runs once per instance.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The message notification opens the message centre, as the user centre's message row does.
	 */
	private void checkMessageTab(Intent intent) {
		if (intent.getIntExtra("CHECK_MESSAGE_TAB", 0) == 1) {
			tabHost.setCurrentTab(0);
			Bundle bundle = new Bundle();
			bundle.putString("modularName", "消息中心");
			Intent message = new Intent(this, ContainerActivity.class);
			message.putExtra("fragment", MessageActivity.class);
			message.putExtra("bundle", bundle);
			startActivity(message);
		}
	}

	/**
	 * Message polling runs only for a logged-in member.
	 */
	private void startPolling() {
		if (IndustryApplication.isLogin()) {
			startService(new Intent(this, PollingService.class));
		}
	}

	private void registerIntentReceivers() {
		receiver = new TabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.slidingchecktabAction");
		filter.addAction("com.valleren.action.loginSuccessAction");
		filter.addAction("com.valleren.action.registerSuccessAction");
		// With this flag, broadcasts from other apps are not delivered, while this app's own
		// sendBroadcast calls still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.valleren.action.slidingchecktabAction".equals(action)) {
				// The position of a navigation module in the side menu; a position without a
				// tab leaves the tabs as they are.
				int position = intent.getIntExtra("position", 0);
				// With TAB_COUNT 1, only position 0 changes the tab; position 3, say, is ignored.
				if (position < TAB_COUNT) {
					tabHost.setCurrentTab(position);
				}
			} else {
				// After a login or registration succeeds, isLogin() now decides whether the
				// polling service starts.
				startPolling();
			}
		}
	}
}
