/*
 * Drives the app's company, store, brand and album screens end to end under Robolectric, against
 * the ShopApiServer that Host.startShop starts. Each test opens the main screen through openModule
 * or openMenuEntry, which also set the shop and main fields, then taps rows and tabs. After each
 * tap it polls the visible texts until the expected names appear or vanish. Taps go through
 * performRowClick or clickParentOf, which read every adapter row through texts and collect.
 * Pickers hand back their result by hand in returnResult, and stopShop tears down the shop after
 * every test.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.valleren.framework.widget.waterfall.FlowView;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.activity.AlbumActivity;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.BrandActivity;
import com.valleren.industry1850.activity.BrandDetailListActivity;
import com.valleren.industry1850.activity.CompanyActivity;
import com.valleren.industry1850.activity.CompanyDetailActivity;
import com.valleren.industry1850.activity.CompanyMapActivity;
import com.valleren.industry1850.activity.DescriptionActivity;
import com.valleren.industry1850.activity.EnterCataActivity;
import com.valleren.industry1850.activity.EnterMemberProductListFragment;
import com.valleren.industry1850.activity.EnterWindowActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.PhotoWaterFall;
import com.valleren.industry1850.activity.PhotoWaterFall2;
import com.valleren.industry1850.activity.SellInfoFragment;
import com.valleren.industry1850.activity.StoreDetailActivity;
import com.valleren.industry1850.activity.StorePage;
import com.valleren.industry1850.activity.SupplySamuluDetailFragment;
import com.valleren.industry1850.adapter.BrandWinAdapter;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.host.Host;
import com.valleren.lx.activity.LocationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopapi.ShopApiServer;

/**
 * Companies, stores, brands and albums, each from its home module against the shop-API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CompanyTest {

	/**
	 * Upper bound for every Host.pumpUntil and Host.follow wait; a condition still false after
	 * this many milliseconds fails the test.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Set by openModule or openMenuEntry; stays null in a test that never reaches either, which is
	 * why stopShop checks it.
	 */
	private ShopApiServer shop;
	/**
	 * The main screen reached after the launcher; later steps tap the home or menu fragments on it
	 * again, so it must be set before those steps.
	 */
	private Activity main;

	@After
	public void stopShop() {
		// A test may fail before any shop is started, so stop is only called on one that exists;
		// Host.clearProxy runs either way.
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void enterpriseListFiltersBySortAreaAndCategoryAndOpensAStore() throws Exception {
		// The initial order puts the Hangzhou fastener company above the Suzhou machine-tool
		// plant; the click sort below must reverse it.
		final Activity list = openModule("企业名录");
		assertNotNull(Host.fragment(list, CompanyActivity.class));
		waitFor(list, "北京朝阳工具商贸公司", "苏州恒力数控机床厂", "杭州西湖紧固件有限公司");
		assertOrder(list, "杭州西湖紧固件有限公司", "苏州恒力数控机床厂");

		pick(list, "排序", "点击排序");
		waitFor(list, "点击排序");
		// Sorting reloads the list asynchronously, so the new order is polled for rather than
		// checked once.
		assertTrue("by clicks", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return before(list, "苏州恒力数控机床厂", "杭州西湖紧固件有限公司");
			}
		}, TIMEOUT_MS));

		// The area picker has two levels: the province row loads its sub-list, and the 500 ms pump
		// lets it appear before the "全浙江省" row is tapped.
		Activity area = pickerOf(list, "地区");
		tapRow(area, "浙江省");
		Host.pump(500);
		tapRow(area, "全浙江省");
		// The list does not get the picker's result on its own under Robolectric, so returnResult
		// passes it across before the filtered rows are awaited.
		returnResult(area, list);
		waitFor(list, "全浙江省");
		waitGone(list, "北京朝阳工具商贸公司");
		waitFor(list, "杭州精工机床有限公司", "宁波永固五金工具厂");

		pick(list, "分类", "生产厂家");
		waitFor(list, "生产厂家");
		waitGone(list, "杭州西湖紧固件有限公司");

		// follow asserts that tapRow found the row, so a missing company fails here rather than on
		// an unrelated later screen.
		Activity store = follow(list, tapRow(list, "杭州精工机床有限公司"));
		assertTrue(store instanceof StorePage);
		waitFor(store, "VMC850 立式加工中心", "CK6140 数控车床");
	}

	@Test
	public void aCategoryWithoutEnterprisesShowsNoData() throws Exception {
		// A category with no matching enterprises must show the "暂无数据" placeholder next to the
		// chosen category name.
		Activity list = openModule("企业名录");
		waitFor(list, "北京朝阳工具商贸公司");
		pick(list, "分类", "商务服务");
		waitFor(list, "商务服务", "暂无数据");
	}

	@Test
	public void showcaseAndCategoryModulesListTheirEnterprises() throws Exception {
		Activity window = openMenuEntry("企业橱窗");
		assertNotNull(Host.fragment(window, EnterWindowActivity.class));
		waitFor(window, "苏州恒力数控机床厂", "杭州西湖紧固件有限公司");
		// The showcase list is a subset: the Beijing company, present in the full directory, must
		// be absent.
		assertFalse("only the showcase's", shows(window, "北京朝阳工具商贸公司"));
		Activity profile = follow(window, tapRow(window, "杭州西湖紧固件有限公司"));
		assertTrue(profile instanceof CompanyDetailActivity);

		// main still holds the screen reached by openMenuEntry, so the second menu entry is tapped
		// on the same side menu without restarting the app.
		performRowClick(Host.fragment(main, MenuFragment.class).getView(), "企业分类");
		final Activity cata = Host.start(shadowOf(main).getNextStartedActivity());
		assertNotNull(Host.fragment(cata, EnterCataActivity.class));
		waitFor(cata, "苏州恒力数控机床厂", "杭州西湖紧固件有限公司");
		// The category module lists only some companies, so the Hangzhou machine-tool firm must be
		// missing.
		assertFalse("only the child type's categories", shows(cata, "杭州精工机床有限公司"));
		pick(cata, "分类", "机床制造");
		waitGone(cata, "杭州西湖紧固件有限公司");
		Activity store = follow(cata, tapRow(cata, "苏州恒力数控机床厂"));
		assertTrue(store instanceof StorePage);
	}

	@Test
	public void companyProfileShowsIntroProductsAndItsMap() throws Exception {
		Activity window = openMenuEntry("企业橱窗");
		waitFor(window, "苏州恒力数控机床厂", "杭州西湖紧固件有限公司");
		Activity profile = follow(window, tapRow(window, "苏州恒力数控机床厂"));
		waitFor(profile, "苏州恒力数控机床厂", "数控车床、钻铣床的制造与改造。");

		// Only the started intent is checked for the description screen; it is never launched, so
		// its "description" extra is what gets compared.
		profile.findViewById(R.id.company_des_layout).performClick();
		Intent intro = shadowOf(profile).getNextStartedActivity();
		assertEquals(DescriptionActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("数控车床、钻铣床的制造与改造。", intro.getStringExtra("description"));

		profile.findViewById(R.id.company_goods_button).performClick();
		Activity goods = Host.start(shadowOf(profile).getNextStartedActivity());
		assertTrue(goods instanceof EnterMemberProductListFragment);
		waitFor(goods, "ZX7045 钻铣床", "CK6150 数控车床");

		profile.findViewById(R.id.company_address).performClick();
		Activity map = Host.start(shadowOf(profile).getNextStartedActivity());
		assertTrue(map instanceof CompanyMapActivity);
		Host.pump(500);
		// The map screen is expected to put the company marker as the first overlay; each
		// coordinate is checked in E6 units, so 31300000 is 31.3 degrees and the delta of 1 allows
		// one unit of rounding.
		MapView view = (MapView) map.findViewById(R.id.mapView);
		@SuppressWarnings("unchecked")
		ItemizedOverlay<OverlayItem> marker = (ItemizedOverlay<OverlayItem>) view.getOverlays().get(0);
		assertEquals(31300000, marker.getItem(0).getPoint().getLatitudeE6(), 1);
		assertEquals(120540000, marker.getItem(0).getPoint().getLongitudeE6(), 1);
		assertEquals("苏州恒力数控机床厂", marker.getItem(0).getTitle());

		// a company without goods: its products button opens nothing
		profile = follow(window, tapRow(window, "杭州西湖紧固件有限公司"));
		// The profile's description text is the sign that its data has loaded before the goods
		// button is tried.
		waitFor(profile, "高强度螺栓、螺母与垫圈。");
		profile.findViewById(R.id.company_goods_button).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void storeSearchesItsGoodsAndShowsItsDetail() throws Exception {
		Activity list = openModule("企业名录");
		waitFor(list, "宁波永固五金工具厂");
		final Activity store = follow(list, tapRow(list, "宁波永固五金工具厂"));
		waitFor(store, "钢丝钳 8 寸", "不锈钢六角螺栓 M8", "铬钒钢套筒扳手 32 件套");

		// Calling onEditorAction with IME_ACTION_SEARCH fires the field's editor listener the way
		// the keyboard's search key would.
		TextView keyword = (TextView) store.findViewById(R.id.edt_store);
		keyword.setText("钳");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("only the goods with the keyword", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shows(store, "不锈钢六角螺栓 M8") && shows(store, "钢丝钳 8 寸");
			}
		}, TIMEOUT_MS));

		// tv_store_all clears the keyword filter, so both goods come back before the category
		// filter is tried.
		store.findViewById(R.id.tv_store_all).performClick();
		waitFor(store, "钢丝钳 8 寸", "不锈钢六角螺栓 M8");
		// right_icon shows the store's category rows inside the same activity, so tapRow searches
		// the store's own window for them.
		store.findViewById(R.id.right_icon).performClick();
		waitFor(store, "机械设备", "五金工具");
		tapRow(store, "机械设备");
		waitGone(store, "钢丝钳 8 寸");
		assertFalse("the store has nothing in 机械设备", shows(store, "不锈钢六角螺栓 M8"));

		store.findViewById(R.id.tv_store_info).performClick();
		Activity detail = Host.start(shadowOf(store).getNextStartedActivity());
		assertTrue(detail instanceof StoreDetailActivity);
		waitFor(detail, "宁波永固五金工具厂");
		detail.findViewById(R.id.ll_storedetail_address).performClick();
		Intent located = shadowOf(detail).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), located.getComponent().getClassName());
		// The extra must carry the store's latitude; the default of 0 would fail the comparison if
		// the extra were missing.
		assertEquals(29.82, located.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void brandAreaListsABrandsGoodsAndTheHomeBrandWindowItsCompanies() throws Exception {
		Activity brands = openModule("品牌专区");
		assertNotNull(Host.fragment(brands, BrandActivity.class));
		waitFor(brands, "华电", "永固", "精工");

		Activity goods = follow(brands, tapRow(brands, "精工"));
		assertTrue(goods instanceof BrandDetailListActivity);
		waitFor(goods, "VMC850 立式加工中心", "CK6140 数控车床");
		assertFalse("only the brand's goods", shows(goods, "钢丝钳 8 寸"));
		tapRow(goods, "CK6140 数控车床");
		Intent opened = shadowOf(goods).getNextStartedActivity();
		assertEquals(SellInfoFragment.class.getName(), opened.getComponent().getClassName());

		AdapterView<?> window = null;
		// Scans the home fragment's shown views for the adapter view backed by BrandWinAdapter; if
		// several match, the last one wins.
		for (View v : Host.shown(Host.fragment(main, BiteHomeActivity.class).getView())) {
			if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() instanceof BrandWinAdapter) {
				window = (AdapterView<?>) v;
			}
		}
		assertNotNull("the home page's brand window", window);
		// Taps the second brand tile (position 1, id 1) directly on the adapter view; the brand
		// detail screen it starts is expected to list companies, not goods.
		window.performItemClick(window.getChildAt(1), 1, 1);
		Activity companies = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(companies instanceof BrandDetailListActivity);
		waitFor(companies, "宁波永固五金工具厂", "北京朝阳工具商贸公司");
		assertFalse("only the brand's companies", shows(companies, "深圳华电电子有限公司"));
		Activity company = follow(companies, tapRow(companies, "宁波永固五金工具厂"));
		assertTrue(company instanceof CompanyDetailActivity);
		waitFor(company, "宁波永固五金工具厂");
	}

	@Test
	public void aBrandsGoodsKeptAtAnAddressOpensTheDetailFetchedFromIt() throws Exception {
		Activity brands = openModule("品牌专区");
		waitFor(brands, "华电");
		Activity goods = follow(brands, tapRow(brands, "华电"));
		waitFor(goods, "漏电保护器 DZ47LE");
		Activity detail = follow(goods, tapRow(goods, "漏电保护器 DZ47LE"));
		assertTrue(detail instanceof SupplySamuluDetailFragment);
		// The goods row carries its detail address, and the detail screen gets it as the
		// "searchUrl" extra before fetching from it.
		assertEquals("http://offer.example/detail/dz47le.html", detail.getIntent().getStringExtra("searchUrl"));
		waitFor(detail, "漏电保护器 DZ47LE");
	}

	@Test
	public void albumOpensItsPhotosAndAPhotoZooms() throws Exception {
		Activity albums = openMenuEntry("企业相册");
		assertNotNull(Host.fragment(albums, AlbumActivity.class));
		waitFor(albums, "企业风采(3)", "展会现场(3)");

		// The album title's TextView sits inside the clickable tile, so its parent is tapped.
		clickParentOf(albums, "企业风采(3)");
		Activity photos = Host.follow(albums, TIMEOUT_MS);
		assertTrue(photos instanceof PhotoWaterFall2);
		final View list = photos.findViewById(R.id.list);
		// Photos load asynchronously; Host.images counts the image views under the list, and the
		// wait ends when the album's three have appeared.
		assertTrue("the album's 3 photos", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.images(list).size() == 3;
			}
		}, TIMEOUT_MS));
		((View) Host.images(list).get(1).getParent()).performClick();
		Intent zoom = shadowOf(photos).getNextStartedActivity();
		assertEquals(ZoomImagesActivity.class.getName(), zoom.getComponent().getClassName());
		// Tapping the second image must open the zoom screen at that same index, with the full
		// path list so paging works.
		assertEquals(1, zoom.getIntExtra("position", -1));
		assertEquals("http://pictures.example/album/plant-2.png",
				zoom.getStringArrayListExtra("pathList").get(1));

		// the waterfall fragment, in the program's fragment host with the album grid's arguments
		Bundle args = new Bundle();
		// These keys mirror the arguments the album grid passes to the waterfall fragment; albumID
		// 701 selects the album checked above.
		args.putString("modularName", "企业风采");
		args.putString("albumID", "701");
		// ContainerActivity hosts the fragment named by EXTRA_FRAGMENT and passes it EXTRA_BUNDLE
		// as its arguments.
		final Activity fall = Host.start(new Intent(albums, ContainerActivity.class)
				.putExtra(ContainerActivity.EXTRA_FRAGMENT, PhotoWaterFall.class)
				.putExtra(ContainerActivity.EXTRA_BUNDLE, args));
		assertTrue("the waterfall shows the album's 3 photos", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return flows(fall).size() == 3;
			}
		}, TIMEOUT_MS));
		// Any FlowView tap must hand the zoom screen all three paths, not just the tapped one.
		flows(fall).get(0).performClick();
		zoom = shadowOf(fall).getNextStartedActivity();
		assertEquals(ZoomImagesActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(3, zoom.getStringArrayListExtra("pathList").size());
	}

	private static List<View> flows(Activity a) {
		// Returns the FlowView cells among the shown views in Host.shown order, so index 0 is the
		// first cell found.
		List<View> out = new ArrayList<View>();
		for (View v : Host.shown(a.getWindow().getDecorView())) {
			if (v instanceof FlowView) {
				out.add(v);
			}
		}
		return out;
	}

	/** Taps a tab of the sort tab bar, then the row text in the picker it opens. */
	private void pick(Activity list, String tab, String text) throws Exception {
		// Waiting for the row text first covers pickers that load their rows after opening.
		Activity picker = pickerOf(list, tab);
		waitFor(picker, text);
		tapRow(picker, text);
		returnResult(picker, list);
	}

	private Activity pickerOf(Activity list, String tab) throws Exception {
		// Tabs show their label in a child TextView, so the tap goes to its parent; Host.follow
		// then yields the picker the tab started.
		clickParentOf(list, tab);
		Activity picker = Host.follow(list, TIMEOUT_MS);
		assertNotNull(tab + " opens its picker", picker);
		return picker;
	}

	/** Hands the picker's result to the screen that asked for it, as the system does. */
	private static void returnResult(Activity picker, Activity caller) throws Exception {
		// The 300 ms pump lets the picker call finish; getNextStartedActivityForResult recovers
		// the exact intent the caller sent, so receiveResult matches that request's code.
		Host.pump(300);
		assertTrue("the picker finishes", picker.isFinishing());
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void assertOrder(Activity a, String first, String second) {
		// The message names both texts, so a failure shows which order was expected.
		assertTrue(first + " before " + second, before(a, first, second));
	}

	private static boolean before(Activity a, String first, String second) {
		List<String> texts = texts(a.getWindow().getDecorView());
		// indexOf finds the first occurrence; first must be present, and a missing second gives
		// -1, so the result is then false.
		return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
	}

	/** From the launcher to the home page, then taps the home module named name. */
	private Activity openModule(String name) throws Exception {
		// The shop is started before the launcher so the first screens already have data to load.
		shop = Host.startShop();
		// Two follows take the launcher screen to its next screen and that one to the main screen;
		// each waits up to TIMEOUT_MS.
		main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		final Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// Module entries come from loaded data, so the tap waits until the name is shown inside
		// the home fragment.
		waitForIn(home.getView(), name);
		performRowClick(home.getView(), name);
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	/** From the launcher to the main screen, then taps the side-menu entry named name. */
	private Activity openMenuEntry(String name) throws Exception {
		// The same launch path as openModule, but the tap goes to the side menu, whose entries are
		// not waited for.
		shop = Host.startShop();
		main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		View menu = Host.fragment(main, MenuFragment.class).getView();
		performRowClick(menu, name);
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	private Activity follow(Activity from, boolean tapped) throws Exception {
		// tapped is performRowClick's result; false means the row ignored the click, so nothing
		// would follow.
		assertTrue(tapped);
		// Host.follow waits for the next activity that from starts; null means none appeared
		// within TIMEOUT_MS.
		Activity next = Host.follow(from, TIMEOUT_MS);
		assertNotNull(next);
		return next;
	}

	private static boolean tapRow(Activity a, String text) {
		// Searches the whole window, so rows of any adapter view in the activity can match; the
		// first matching row wins.
		return performRowClick(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(Activity a, String text) {
		// Matches whole trimmed texts only, so a substring of a longer label does not count.
		return texts(a.getWindow().getDecorView()).contains(text);
	}

	private static void waitGone(final Activity a, final String text) throws Exception {
		// Polls because removal happens when an asynchronous reload finishes.
		assertTrue(text + " is gone", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shows(a, text);
			}
		}, TIMEOUT_MS));
	}

	private static void waitFor(Activity a, String... texts) throws Exception {
		// Waits on the whole window; waitForIn can instead be limited to a fragment's view.
		waitForIn(a.getWindow().getDecorView(), texts);
	}

	private static void waitForIn(final View root, final String... texts) throws Exception {
		// Copied into a list so containsAll can compare against all of them at once.
		final List<String> want = new ArrayList<String>();
		for (String t : texts) {
			want.add(t);
		}
		boolean shown = Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(root).containsAll(want);
			}
		}, TIMEOUT_MS);
		// On timeout the message lists both the wanted texts and what was shown, to tell a missing
		// row from a wrong screen.
		assertTrue("shows " + want + ", not only " + texts(root), shown);
	}

	/**
	 * The texts shown under root, in order, with every row of a list (scrolling through it: rows
	 * not laid out yet count too).
	 */
	private static List<String> texts(View root) {
		// Texts come in depth-first view order, which is what before relies on for ordering.
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Skips both INVISIBLE and GONE views together with everything under them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// An adapter view is read through its adapter, building each row with getView and no
		// recycled view, so rows off screen count too; its own laid-out children are not read.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
	}

	/** Taps the view that holds the TextView showing text, as a user would. */
	private static void clickParentOf(Activity a, String text) {
		// Compares the untrimmed text exactly and taps only the first match in Host.shown order.
		for (View v : Host.shown(a.getWindow().getDecorView())) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				((View) v.getParent()).performClick();
				return;
			}
		}
		// Reached when no shown TextView has the text, so a missing tab fails with its name.
		throw new AssertionError(text + " is not shown");
	}

	/**
	 * Taps the adapter-view row that shows text, as a user would (after scrolling to it: rows
	 * not laid out yet count too).
	 */
	private static boolean performRowClick(View root, String text) {
		for (View v : Host.shown(root)) {
			// Adapter views with no adapter are skipped; each row is built as in collect and
			// matched by its whole trimmed texts.
			if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (texts(row).contains(text)) {
						// Passes the row's real item id, so the click listener sees the same
						// position and id a user tap would give.
						return list.performItemClick(row, i, list.getItemIdAtPosition(i));
					}
				}
			}
		}
		// No row in any adapter view under root shows the text, so the tap cannot happen.
		throw new AssertionError(text + " is not shown");
	}
}
