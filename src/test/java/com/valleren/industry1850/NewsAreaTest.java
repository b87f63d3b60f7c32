package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valleren.framework.widget.BottomTab;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.NewsActivity;
import com.valleren.industry1850.activity.NewsDetailActivity;
import com.valleren.industry1850.activity.WebActivity;
import com.valleren.industry1850.host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/**
 * Issue 10's jobs from the launcher against the shop-API stand-in: news, search, merchants and
 * web pages, settings and shake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewsAreaTest {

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
	public void newsSwitchesCategoriesAndOpensAnArticle() throws Exception {
		Activity main = startMain();
		Activity container = openHomeModule(main, "行业资讯");
		final View list = Host.fragment(container, NewsActivity.class).getView();
		waitFor(list, "上半年机床工具行业运行平稳");
		assertFalse("only the first category", Host.texts(list).contains("春季五金博览会 4 月在宁波举办"));

		click(list, "展会动态");
		waitFor(list, "春季五金博览会 4 月在宁波举办");
		assertFalse("the second category replaces the first",
				Host.texts(list).contains("上半年机床工具行业运行平稳"));

		// the side menu of template 2 switches the category through niewsChangeAction
		container.sendBroadcast(new Intent("com.valleren.action.niewsChangeAction").putExtra("index", 0));
		waitFor(list, "紧固件出口订单回升");
		click(list, "展会动态");
		waitFor(list, "国际机床展参展指南发布");

		clickRow(list, "国际机床展参展指南发布");
		final Activity detail = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(detail instanceof NewsDetailActivity);
		final TextView body = (TextView) detail.findViewById(R.id.detail);
		assertTrue("the article's body is shown", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return body.getText().toString().contains("国际机床展参展指南已发布");
			}
		}, TIMEOUT_MS));

		detail.findViewById(R.id.interviewDetails_Images).performClick();
		Intent zoom = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZoomImagesActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://images.example/news/guide.png", zoom.getStringExtra("thumbnails"));

		detail.findViewById(R.id.banner).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example/fair/guide.html", web.getStringExtra("linkUrl"));

		// bottom bar: comment, share, collect, font; a guest is sent to log in for collect
		List<BottomTab> tabs = tabs(detail.findViewById(R.id.bottombar));
		assertEquals(4, tabs.size());
		tabs.get(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		float size = body.getTextSize();
		tabs.get(3).performClick();
		View font = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		font.findViewById(R.id.font_bigger).performClick();
		assertEquals(size + 2, body.getTextSize(), 0.01);
	}

	// ---- helpers ----

	private Activity startMain() throws Exception {
		shop = Host.startShop();
		return Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
	}

	/** Taps a module of the home grid and starts the screen it opens. */
	private Activity openHomeModule(Activity main, String name) throws Exception {
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		waitFor(home.getView(), name);
		clickRow(home.getView(), name);
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	private static void waitFor(final View root, final String text) throws Exception {
		assertTrue(text + " is shown", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS));
	}

	private static TextView find(View root, String text) {
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				return (TextView) v;
			}
		}
		throw new AssertionError(text + " is not shown");
	}

	private static void click(View root, String text) {
		find(root, text).performClick();
	}

	/** Taps the row (or grid cell) of an adapter view that shows text, as a user would. */
	private static void clickRow(View root, String text) {
		View cell = find(root, text);
		ViewParent parent = cell.getParent();
		while (!(parent instanceof AdapterView)) {
			cell = (View) parent;
			parent = parent.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) parent;
		int position = list.getPositionForView(cell);
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
	}

	private static List<BottomTab> tabs(View bar) {
		List<BottomTab> tabs = new ArrayList<BottomTab>();
		for (View v : Host.shown(bar)) {
			if (v instanceof BottomTab) {
				tabs.add((BottomTab) v);
			}
		}
		return tabs;
	}
}
