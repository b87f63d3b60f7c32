package com.valleren.industry1850.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.widget.TopBar;

/**
 * 顶部栏设置：标题、左边的返回(或菜单)按钮、右边的按钮
 */
public class TopBarUtil {

	private boolean isNav;
	private int backItem;
	private TopBar topbar;
	private String title;
	private FragmentManager fragmentManager;
	private Context context;
	private boolean showHome;

	/**
	 * @param isNav
	 *            the screen is a navigation page; inside MainActivity its left button opens the
	 *            side menu
	 * @param backItem
	 *            back item of the page config (navi backItem): 0 hides the back button
	 * @param topbar
	 *            the bar to set up
	 * @param title
	 *            标题
	 * @param fragmentManager
	 *            manager whose back stack the back button pops; null for an activity
	 * @param context
	 *            the screen's activity
	 * @param templateId
	 *            template of the app; the bar looks the same in every template
	 * @param showHome
	 *            shows a right button that goes back to the main screen
	 * @param naviType
	 *            navi type of the page config; the bar has one style for every type
	 */
	public TopBarUtil(boolean isNav, int backItem, TopBar topbar, String title,
			FragmentManager fragmentManager, Context context, String templateId,
			boolean showHome, int naviType) {
		this.isNav = isNav;
		this.backItem = backItem;
		this.topbar = topbar;
		this.title = title;
		this.fragmentManager = fragmentManager;
		this.context = context;
		this.showHome = showHome;
	}

	/**
	 * Shows the title and the buttons. Callers may set their own listener on button 1 afterwards.
	 */
	public void showConfig() {
		topbar.setTitle(title);
		TextView button1 = topbar.getButton1();
		if (isNav && context instanceof MainActivity) {
			button1.setVisibility(View.VISIBLE);
			button1.setText("菜单");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) context).getSlidingMenu().toggle();
				}
			});
		} else if (backItem > 0) {
			button1.setVisibility(View.VISIBLE);
			button1.setText("返回");
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		} else {
			button1.setVisibility(View.GONE);
		}

		TextView button3 = topbar.getButton3();
		if (showHome) {
			showButton3("首页", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			});
		} else {
			button3.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the right button with the text and click listener.
	 */
	public void showButton3(String text, View.OnClickListener listener) {
		TextView button3 = topbar.getButton3();
		button3.setVisibility(View.VISIBLE);
		button3.setText(text);
		button3.setOnClickListener(listener);
	}

	/**
	 * Pops the fragment back stack when it holds an entry, otherwise closes the activity.
	 */
	private void back() {
		if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
