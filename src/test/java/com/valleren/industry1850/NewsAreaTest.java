/*
 * Drives the app from its launcher under Robolectric against a local ShopApiServer, checking news
 * categories and paging, search by type, merchant and web pages, the settings pages, and shake.
 * Every test begins with startMain, which starts the server into the shop field and follows the
 * launcher's chain of started activities to the main screen; stopShop shuts that server down and
 * clears any proxy after each test. Screens are reached by tapping shown texts and adapter rows
 * through the helpers, which wait with Host.pumpUntil instead of sleeping, then reading the next
 * started Intent and starting it with Host.start. Server data is read or changed through
 * shop.getStore() between steps.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.framework.widget.BottomTab;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.BuyInfoDetail;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.MerchantActivity;
import com.valleren.industry1850.activity.MoreActivity;
import com.valleren.industry1850.activity.SearchActivity;
import com.valleren.industry1850.activity.SellInfoFragment;
import com.valleren.industry1850.activity.ShakeListActivity;
import com.valleren.industry1850.activity.SharkActivity;
import com.valleren.industry1850.activity.SharkListActivity;
import com.valleren.industry1850.activity.TradeDetailAct;
import com.valleren.industry1850.activity.WebViewActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.NewsActivity;
import com.valleren.industry1850.activity.NewsDetailActivity;
import com.valleren.industry1850.activity.WebActivity;
import com.valleren.industry1850.host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/**
 * The news area's jobs from the launcher against the shop-API stand-in: news, search, merchants and
 * web pages, settings and shake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewsAreaTest {

	/**
	 * Upper bound in milliseconds given to every wait below, so a screen that never loads fails
	 * the assertion after 20 seconds instead of hanging.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Set only by startMain; it stays null when a test fails before startMain reaches the server.
	 */
	private ShopApiServer shop;

	@After
	public void stopShop() {
		// Guards the case where startMain never ran or threw before the server was assigned.
		if (shop != null) {
			shop.stop();
		}
		// Runs even without a server, so the proxy the settings test points at a closed port
		// cannot leak into the next test.
		Host.clearProxy();
	}

	@Test
	public void newsSwitchesCategoriesAndOpensAnArticle() throws Exception {
		// The main screen is reached first; the news module is then opened from its home grid
		// entry.
		Activity main = startMain();
		Activity container = openHomeModule(main, "行业资讯");
		final View list = Host.fragment(container, NewsActivity.class).getView();
		// Waiting for a first-category title before the absence check below keeps that check from
		// passing trivially on a still-empty list.
		waitFor(list, "上半年机床工具行业运行平稳");
		assertFalse("only the first category", Host.texts(list).contains("春季五金博览会 4 月在宁波举办"));

		// Tapping the category tab must replace the rows, which the following assertion checks by
		// the first title disappearing.
		click(list, "展会动态");
		waitFor(list, "春季五金博览会 4 月在宁波举办");
		assertFalse("the second category replaces the first",
				Host.texts(list).contains("上半年机床工具行业运行平稳"));

		// the side menu of template 2 switches the category through niewsChangeAction
		container.sendBroadcast(new Intent("com.valleren.action.niewsChangeAction").putExtra("index", 0));
		// After the broadcast carrying index 0, this title must appear, so a broadcast the page
		// ignores fails here.
		waitFor(list, "紧固件出口订单回升");
		click(list, "展会动态");
		waitFor(list, "国际机床展参展指南发布");

		// The row tap starts the detail screen; only its Intent is recorded, so Host.start builds
		// the activity next.
		clickRow(list, "国际机床展参展指南发布");
		final Activity detail = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(detail instanceof NewsDetailActivity);
		final TextView body = (TextView) detail.findViewById(R.id.detail);
		// The body text arrives after a server call, so it is polled rather than read once.
		assertTrue("the article's body is shown", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return body.getText().toString().contains("国际机床展参展指南已发布");
			}
		}, TIMEOUT_MS));

		// The image view hands the article's image URL to the zoom screen as the thumbnails extra.
		detail.findViewById(R.id.interviewDetails_Images).performClick();
		Intent zoom = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZoomImagesActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://images.example/news/guide.png", zoom.getStringExtra("thumbnails"));

		// The banner opens WebActivity, whose WebView must load the portal page named below.
		detail.findViewById(R.id.banner).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example/fair/guide.html", shadowOf(
				(WebView) Host.start(web).findViewById(R.id.myWebView)).getLastLoadedUrl());

		// bottom bar: comment, share, collect, font; a guest is sent to log in for collect
		List<BottomTab> tabs = tabs(detail.findViewById(R.id.bottombar));
		// Tabs come back in view order, so index 2 is collect and index 3 is font.
		assertEquals(4, tabs.size());
		// No one is logged in during this test, so collect leads to LoginActivity instead of
		// saving.
		tabs.get(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The size is read before the font popup opens, so the check below measures exactly one
		// font_bigger step of 2 pixels.
		float size = body.getTextSize();
		tabs.get(3).performClick();
		// The font tab shows a PopupWindow; the latest one the application recorded is that
		// picker.
		View font = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		font.findViewById(R.id.font_bigger).performClick();
		// The 0.01 tolerance absorbs float rounding in the text size.
		assertEquals(size + 2, body.getTextSize(), 0.01);
	}


	@Test
	public void newsLoadsOlderArticlesUntilThereAreNoMore() throws Exception {
		Activity main = startMain();
		// Each pass parses a fresh JSONObject from the stored article's text, so changing its
		// title leaves the stored record alone; 20 copies plus the seeded ones make the 24
		// articles counted below.
		for (int i = 1; i <= 20; i++) {
			JSONObject a = new JSONObject(shop.getStore().find("articles", "id", "306").toString());
			a.put("title", "行业快讯 " + i);
			shop.getStore().add("articles", "id", a);
		}
		Activity container = openHomeModule(main, "行业资讯");
		final ListView list = (ListView) Host.fragment(container, NewsActivity.class).getView()
				.findViewById(R.id.list);
		// The 20th copy appearing shows the first page has loaded.
		waitFor(list, "行业快讯 20");
		final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// The wrapped adapter counts only articles; the HeaderViewListAdapter around it also
		// counts the footer row.
		assertEquals("a first page of 20 of the 24 articles", 20, rows.getWrappedAdapter().getCount());

		// the footer 查看更多 asks for the articles after the last one shown
		ViewGroup footer = (ViewGroup) rows.getView(rows.getCount() - 1, null, list);
		// The footer is the wrapper's last row; its first child is the load-more control, visible
		// while a full page came back.
		assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
		footer.getChildAt(0).performClick();
		// Loading one more page must bring the count to 24, that is 20 plus the 4 remaining.
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getWrappedAdapter().getCount() == 24;
			}
		}, TIMEOUT_MS));
		// Index 23 is the last article of the second page.
		assertEquals("包装机械智能化成为新方向", ((Article) rows.getWrappedAdapter().getItem(23)).getTitle());
		// The same footer view is checked again: 4 rows is fewer than a page of 20, so paging
		// hides it.
		assertEquals("a short page ends the paging", View.GONE, footer.getChildAt(0).getVisibility());
	}

	@Test
	public void searchFindsEachTypeAndOpensItsDetail() throws Exception {
		Activity main = startMain();
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		waitFor(home.getView(), "产品搜索");
		// The search icon on the home screen opens a container activity holding the SearchActivity
		// fragment.
		home.getView().findViewById(R.id.searchImg).performClick();
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		final View page = Host.fragment(container, SearchActivity.class).getView();
		final EditText edit = (EditText) page.findViewById(R.id.EditText_Search);
		// The hint is set once the page is set up; typing before that could be lost.
		assertTrue("the search page is set up", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "搜索".equals(String.valueOf(edit.getHint()));
			}
		}, TIMEOUT_MS));

		// A null type keeps the page's current type, which here returns goods.
		search(page, null, "车床", "CK6140 数控车床");
		assertFalse(Host.texts(page).contains("钢丝钳 8 寸"));
		clickRow(page, "CK6140 数控车床");
		Intent goods = shadowOf(container).getNextStartedActivity();
		assertEquals(SellInfoFragment.class.getName(), goods.getComponent().getClassName());
		// The goods row passes its Goods object as the serializable good extra; 107 is that
		// product's id.
		assertEquals(107, ((Goods) goods.getSerializableExtra("good")).getId());

		// Each call that names a type switches it through the popup before searching.
		search(page, "求购", "螺栓", "求购 M8 不锈钢螺栓 5 万件");
		clickRow(page, "求购 M8 不锈钢螺栓 5 万件");
		assertEquals(BuyInfoDetail.class.getName(),
				shadowOf(container).getNextStartedActivity().getComponent().getClassName());

		search(page, "资讯", "电工", "华南电子电工展观众登记开放");
		clickRow(page, "华南电子电工展观众登记开放");
		Intent article = shadowOf(container).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());

		search(page, "店铺", "华电", "深圳华电电子有限公司");
		assertFalse(Host.texts(page).contains("宁波永固五金工具厂"));
		clickRow(page, "深圳华电电子有限公司");
		// A shop row passes its id as a string extra.
		assertEquals("9003", shadowOf(container).getNextStartedActivity().getStringExtra("id"));

		search(page, "展会", "五金", "春季五金博览会");
		assertFalse(Host.texts(page).contains("华南电子电工展"));
		clickRow(page, "春季五金博览会");
		// The exhibition detail screen is started for real so its loaded fields can be read.
		Activity fair = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(fair instanceof TradeDetailAct);
		assertTrue(Host.texts(fair.getWindow().getDecorView()).contains("宁波国际会展中心"));

		// an empty keyword is sent as it is: the stand-in matches every exhibition
		search(page, null, "", "华南电子电工展");
		// The type stays on the exhibition choice from the previous call, so the empty keyword
		// lists both exhibitions.
		assertTrue(Host.texts(page).contains("春季五金博览会"));
	}

	@Test
	public void sideMenuSearchBoxSearchesTheChosenType() throws Exception {
		Activity main = startMain();
		View menu = Host.fragment(main, MenuFragment.class).getView();
		// Tapping the current type name in the side menu opens the type popup, where the news type
		// is chosen.
		click(menu, "产品");
		clickRow(popup(), "资讯");
		((EditText) menu.findViewById(R.id.EditText_Search)).setText("包装");
		// cancelBtn is the button that sends the search, here and in search below.
		menu.findViewById(R.id.cancelBtn).performClick();
		// A final copy, because the anonymous Callable may only capture final locals.
		final Activity shown = main;
		assertTrue("the search page opens in the main screen and shows the news found",
				Host.pumpUntil(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						// The search fragment is added after the tap, so it and its view may still
						// be null on early polls.
						SearchActivity search = Host.fragment(shown, SearchActivity.class);
						return search != null && search.getView() != null
								&& Host.texts(search.getView()).contains("包装机械智能化成为新方向");
					}
				}, TIMEOUT_MS));
		// A goods title matching the same keyword is absent, which shows the chosen news type was
		// applied.
		assertFalse(Host.texts(Host.fragment(main, SearchActivity.class).getView()).contains("全自动枕式包装机"));
	}

	@Test
	public void merchantOpensItsPageAndWebPagesHandleCallsAndVideos() throws Exception {
		Activity main = startMain();
		Activity container = openMenuModule(main, "招商加盟");
		View list = Host.fragment(container, MerchantActivity.class).getView();
		// Waiting on one merchant row before checking a second one keeps the check from running on
		// a half-filled list.
		waitFor(list, "华电开关插座加盟");
		assertTrue(Host.texts(list).contains("五金工具连锁加盟"));
		clickRow(list, "华电开关插座加盟");
		Intent opened = shadowOf(container).getNextStartedActivity();
		// The Intent names WebViewActivity through its fragment extra, which is compared as a
		// Class object.
		assertEquals(WebViewActivity.class, opened.getSerializableExtra("fragment"));
		Activity page = Host.start(opened);
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		// The detail page URL carries the merchant's id 702.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("merchantsDetail.jsp?id=702"));

		// Calling the client directly stands for the user tapping links inside the page.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "wtai://wp/mc;13800000003");
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
		client.shouldOverrideUrlLoading(web, "http://www.portal.example/show.MP4");
		Intent video = shadowOf(page).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		// An ordinary http link starts no activity and loads in the same WebView.
		client.shouldOverrideUrlLoading(web, "http://www.portal.example/next.html");
		assertEquals("http://www.portal.example/next.html", shadowOf(web).getLastLoadedUrl());

		// The exhibition hall module shows a fixed page URL in the same kind of WebView.
		Activity hall = openMenuModule(main, "网上展厅");
		assertEquals("http://www.portal.example/hall.html",
				shadowOf((WebView) hall.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void settingsPagesFeedbackUpdateAndCache() throws Exception {
		Activity main = startMain();
		Activity more = openHomeModule(main, "更多设置");
		View page = Host.fragment(more, MoreActivity.class).getView();
		// The titles are in the order of the type extras 1 to 3 and of the about_pages array,
		// which the loop relies on.
		String[] titles = { "关于软件", "使用帮助", "关于我们" };
		String[] pages = more.getResources().getStringArray(R.array.about_pages);
		for (int i = 0; i < titles.length; i++) {
			click(page, titles[i]);
			Intent intent = shadowOf(more).getNextStartedActivity();
			// The type extra is the position plus one, so the first title opens type 1.
			assertEquals(i + 1, intent.getIntExtra("type", 0));
			List<String> shown = Host.texts(Host.start(intent).getWindow().getDecorView());
			assertTrue(shown.contains(titles[i]));
			// The joined text of the shown list must contain the page's string from resources.
			assertTrue(titles[i], shown.toString().contains(pages[i]));
		}

		// cache: the per-app cache folder is gone after 确定
		File cached = new File(Constants.CACHE_DIR + more.getString(R.string.appid), "2/news_list.tx");
		// The per-app cache folder is created so the file can exist before clearing.
		cached.getParentFile().mkdirs();
		// createNewFile returns true only when the file did not exist yet.
		assertTrue(cached.createNewFile());
		click(page, "清空缓存");
		// The positive button confirms clearing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the confirmation before the file is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());

		// feedback: an empty message stays on the page, a written one is kept by the stand-in
		click(page, "留言反馈");
		final Activity leave = Host.start(shadowOf(more).getNextStartedActivity());
		View submit = leave.findViewById(R.id.right_container);
		// With both fields empty the page shows the leave_message_empty toast and stays open.
		submit.performClick();
		assertEquals(leave.getString(R.string.leave_message_empty), ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.name)).setText("王工");
		((EditText) leave.findViewById(R.id.content)).setText("希望增加展会报名功能");
		// Finishing the activity is the sign that the server accepted the message.
		submit.performClick();
		assertTrue("the message is stored", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return leave.isFinishing();
			}
		}, TIMEOUT_MS));
		JSONObject stored = shop.getStore().all("guestBooks").get(0);
		assertEquals("希望增加展会报名功能", stored.optString("content"));
		assertEquals("王工", stored.optString("name"));
		// Exactly one stored entry shows the empty submit sent nothing.
		assertEquals(1, shop.getStore().all("guestBooks").size());

		// update: the stand-in's version 2 is newer than the app's 1, then equal
		click(page, "检查更新");
		// The dialog shows only after the version request returns.
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		}, TIMEOUT_MS));
		// Confirming the update opens the apk URL with ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(shop.getStore().value("apkUrl"), download.getDataString());

		((JSONObject) shop.getStore().value("appVersion")).put("versionCode", 1);
		// Resetting toasts makes sure the wait below matches the toast from this check.
		ShadowToast.reset();
		click(page, "检查更新");
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));

		// Requests now go to a closed port, so the version request fails.
		Host.useProxy(Host.closedPort());
		click(page, "检查更新");
		assertTrue("no server: the check fails", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "检查更新失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
	}

	@Test
	public void shakeVibratesAndListsGoodsWhileASmallMovementDoesNothing() throws Exception {
		Activity main = startMain();
		// The shadow sensor manager gets an accelerometer before the shake module opens, so the
		// page has one to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		Activity shake = openMenuModule(main, "摇一摇");
		SharkActivity shaker = Host.fragment(shake, SharkActivity.class);
		assertNotNull(shaker);
		ShadowSensorManager sensors = shadowOf((SensorManager) shake.getSystemService(Context.SENSOR_SERVICE));
		Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 3f, 9.8f, 1f }).build());
		// Half a second of pumping lets any reaction to the small movement run before the absence
		// checks.
		Host.pump(500);
		assertNull("a small movement opens nothing", shadowOf(shake).getNextStartedActivity());
		assertFalse(shadowOf(vibrator).isVibrating());

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 24f, 9.8f, 2f }).build());
		// A strong sideways value of 24 makes the page vibrate for 200 milliseconds and start the
		// goods list.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		// Host.follow yields the activity the shake screen starts next.
		Activity found = Host.follow(shake, TIMEOUT_MS);
		assertTrue(found instanceof SharkListActivity);
		final ListView list = (ListView) found.findViewById(R.id.listview);
		assertTrue("the goods the shake brought up", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		}, TIMEOUT_MS));
		Goods first = (Goods) list.getAdapter().getItem(0);
		// The first listed product must be one the server actually stores.
		assertNotNull(shop.getStore().find("goods", "id", String.valueOf(first.getId())));
		clickRow(list, first.getGoodsName());
		Intent detail = shadowOf(found).getNextStartedActivity();
		assertEquals(SellInfoFragment.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getId(), ((Goods) detail.getSerializableExtra("good")).getId());

		// the list module (showType 2) asks for goods the same way
		Activity module = openMenuModule(main, "摇到的商品");
		final View goods = Host.fragment(module, ShakeListActivity.class).getView();
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) goods.findViewById(R.id.listview)).getAdapter().getCount() == 4;
			}
		}, TIMEOUT_MS));

		// closing the shake page stops its animation timer
		FragmentManager fm = ((FragmentActivity) shake).getSupportFragmentManager();
		// Removing the fragment and running the transaction now makes its teardown run inside the
		// test.
		fm.beginTransaction().remove(shaker).commit();
		fm.executePendingTransactions();
	}

	// ---- helpers ----

	/** Taps an entry of the side menu and starts the screen it opens. */
	private Activity openMenuModule(Activity main, String name) throws Exception {
		// The side menu lives in the main screen, so the started Intent is read from main.
		clickRow(Host.fragment(main, MenuFragment.class).getView(), name);
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	/** On the search page: picks the type in its popup (null keeps it), types the key, searches. */
	private static void search(View page, String type, String key, String expect) throws Exception {
		// Null skips the popup and keeps whatever type was chosen last.
		if (type != null) {
			page.findViewById(R.id.searchTypeName).performClick();
			clickRow(popup(), type);
		}
		((EditText) page.findViewById(R.id.EditText_Search)).setText(key);
		page.findViewById(R.id.cancelBtn).performClick();
		// Waiting for the expected text confirms the results belong to this search.
		waitFor(page, expect);
	}

	private static View popup() {
		// The latest PopupWindow the application recorded is taken to be the one just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private Activity startMain() throws Exception {
		// The server is started first so the app's first requests find it.
		shop = Host.startShop();
		// Two follows: the launcher screen starts a second one, which starts the main screen.
		return Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
	}

	/** Taps a module of the home grid and starts the screen it opens. */
	private Activity openHomeModule(Activity main, String name) throws Exception {
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// The home grid fills after loading, so the entry is awaited before tapping.
		waitFor(home.getView(), name);
		clickRow(home.getView(), name);
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	private static void waitFor(final View root, final String text) throws Exception {
		// Fails with the missing text in the message when it never appears within TIMEOUT_MS.
		assertTrue(text + " is shown", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS));
	}

	private static TextView find(View root, String text) {
		// Texts are compared trimmed, so padding spaces in labels do not matter.
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				return (TextView) v;
			}
		}
		// Only views Host reports as shown are searched.
		throw new AssertionError(text + " is not shown");
	}

	/** Taps the clickable view (or its clickable parent) that shows text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		// Labels are often not clickable themselves, so the walk climbs parents up to the first
		// clickable one.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Taps the row (or grid cell) that shows text in an adapter view under root, as a user would;
	 * rows scrolled out of sight count too.
	 */
	private static void clickRow(View root, String text) {
		// Only adapter views under root are searched, the first matching row in view order wins.
		for (View v : Host.shown(root)) {
			if (!(v instanceof AdapterView)) {
				continue;
			}
			AdapterView<?> list = (AdapterView<?>) v;
			// An adapter view without an adapter yet is skipped.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				int first = list.getFirstVisiblePosition();
				// A row on screen is reused; a row out of sight is built fresh from the adapter,
				// so its texts can still be matched.
				View row = i >= first && i - first < list.getChildCount() ? list.getChildAt(i - first)
						: list.getAdapter().getView(i, null, list);
				if (Host.texts(row).contains(text)) {
					// performItemClick sends position and id to the item listener as a real tap
					// would.
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return;
				}
			}
		}
		// Reached when no adapter view under root has a row with the text.
		throw new AssertionError(text + " is not in a list");
	}

	private static List<BottomTab> tabs(View bar) {
		List<BottomTab> tabs = new ArrayList<BottomTab>();
		// Tabs are collected in the order Host.shown returns views, which the index checks in the
		// first test rely on.
		for (View v : Host.shown(bar)) {
			if (v instanceof BottomTab) {
				tabs.add((BottomTab) v);
			}
		}
		return tabs;
	}
}
