/*
 * Exercises the supply and buy-request screens end to end under Robolectric, each test reaching
 * them from the launcher by tapping a home module against a freshly started shop server. startShop
 * starts the server and empties the list cache before every test, and stopShop stops it and clears
 * any proxy afterwards, so tests never see each other's data, cached pages or network route.
 * Assertions compare the screens with the server's store, read through shop.getStore(), and tests
 * also write to that store to add goods or to check what a submission saved. Helpers find rows and
 * texts in views, wait on conditions up to the timeout, and hand picker results back to the
 * activity that asked for them.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry1850.activity.AddressActivity;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.BuyInfoDetail;
import com.valleren.industry1850.activity.CreateSupplyInfo;
import com.valleren.industry1850.activity.DemandActivity;
import com.valleren.industry1850.activity.FullScreenInputActivity;
import com.valleren.industry1850.activity.FullScreenTextViewActivity;
import com.valleren.industry1850.activity.GoodsCategoryActivity;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.ModifyBuyInfoActivity;
import com.valleren.industry1850.activity.PriceActivity;
import com.valleren.industry1850.activity.Product3rdCataActivity;
import com.valleren.industry1850.activity.ProductSecondCataActivity;
import com.valleren.industry1850.activity.SellInfoFragment;
import com.valleren.industry1850.activity.StorePage;
import com.valleren.industry1850.activity.SupplyActivity;
import com.valleren.industry1850.activity.SupplySamuluDetailFragment;
import com.valleren.industry1850.host.Host;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.industry1850.widget.SortTabBar;

import com.valleren.industry1850.config.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * Supply goods and buy requests, from the home modules 供应信息 and 求购信息 against the
 * shop-API stand-in: the lists with their area, category and price filters, paging and refresh,
 * the category drill-down, the goods and buy-request details, a supply offer and the edit of one's
 * own buy request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SupplyTest {

	/**
	 * Upper bound for every wait on a list, text, toast, dialog or finishing activity.
	 */
	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;
	/** The buy-request list openBuyRequest opened last. */
	private DemandActivity lastList;

	@Before
	public void startShop() throws Exception {
		// A new server per test, so every test starts from the same seed data.
		shop = Host.startShop();
		// the lists cache their first page; each test starts without it
		delete(new File(Constants.CACHE_DIR));
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. listFiles gives
	 * null for a plain file or a missing path, which ends the recursion, and delete failures are
	 * ignored, so a cache directory that was never created is fine.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	@After
	public void stopShop() {
		shop.stop();
		// Needed because failedReloadKeepsTheRowsAndSaysSo routes requests to a closed port
		// partway through.
		Host.clearProxy();
	}

	@Test
	public void supplyListIsNarrowedByAreaCategoryAndPrice() throws Exception {
		// Module type 3 opens SupplyActivity in a container; waiting for the VMC850 row makes sure
		// the first page is in before the tabs are used.
		Activity container = openModule(3);
		Fragment supply = Host.fragment(container, SupplyActivity.class);
		waitForRow(supply.getView(), "VMC850 立式加工中心");
		SortTabBar tabs = (SortTabBar) supply.getView().findViewById(R.id.tabbar);

		// Tab 0 opens AddressActivity for a result; pick taps province, then city, and returns the
		// choice, after which the list must hold just these four rows in this order.
		tabs.getTabView(0).performClick();
		pick(container, AddressActivity.class, "浙江省", "宁波市");
		waitForRows(supply.getView(), "铬钒钢套筒扳手 32 件套", "不锈钢六角螺栓 M8", "钢丝钳 8 寸", "五金工具目录 2026");
		assertTrue(Host.texts(tabs).contains("宁波市"));

		// Filters stack: the category is applied on top of the city, so the four rows drop to
		// three.
		tabs.getTabView(1).performClick();
		pick(container, GoodsCategoryActivity.class, "五金工具", "手动工具");
		waitForRows(supply.getView(), "铬钒钢套筒扳手 32 件套", "钢丝钳 8 寸", "五金工具目录 2026");

		tabs.getTabView(2).performClick();
		// Picking price_up in PriceActivity keeps the same three rows but changes their order.
		pickView(container, PriceActivity.class, R.id.price_up);
		waitForRows(supply.getView(), "五金工具目录 2026", "钢丝钳 8 寸", "铬钒钢套筒扳手 32 件套");
		// the catalogue item hides its price (ispriceShow 0), the others show theirs
		ListView list = (ListView) supply.getView().findViewById(R.id.list);
		// A ListView's adapter counts header views as positions, so first is the top goods row:
		// the catalogue item, with the pliers at first + 1.
		int first = list.getHeaderViewsCount();
		assertTrue(Host.texts(list.getAdapter().getView(first + 1, null, list)).contains("￥ 18.5"));
		assertEquals(View.GONE, list.getAdapter().getView(first, null, list).findViewById(R.id.price).getVisibility());
	}

	@Test
	public void supplyListPagesAndRefreshes() throws Exception {
		// Fifteen extra goods push the total past one page of 20.
		for (int i = 1; i <= 15; i++) {
			addGoods("测试阀门 " + i);
		}
		Activity container = openModule(3);
		Fragment supply = Host.fragment(container, SupplyActivity.class);
		final ListView list = (ListView) supply.getView().findViewById(R.id.list);
		waitForRow(supply.getView(), "VMC850 立式加工中心");
		// Exactly 20 rows shows the first request is a page of 20; rows leaves out the footer
		// because it has no title view.
		assertEquals("first page", 20, rows(list).size());

		// the list's footer 查看更多
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
		// Read from the store after the click, so it holds every seeded and added item; the wait
		// ends when the list shows that many rows.
		final List<JSONObject> all = shop.getStore().all("goods");
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).size() == all.size();
			}
		}, TIMEOUT_MS));
		// The last added item heads the list and the store's last item ends it, so the second page
		// was appended, not swapped in.
		assertEquals("测试阀门 15", rows(list).get(0));
		assertEquals(all.get(all.size() - 1).optString("goodsName"), rows(list).get(all.size() - 1));

		// Added after both pages were loaded, so only a reload can bring it in.
		addGoods("新到 液压机");
		// what the list's pull down calls
		((SupplyActivity) supply).onRefresh();
		waitForRow(supply.getView(), "新到 液压机");
	}

	@Test
	public void failedReloadKeepsTheRowsAndSaysSo() throws Exception {
		Activity container = openModule(3);
		Fragment supply = Host.fragment(container, SupplyActivity.class);
		waitForRow(supply.getView(), "VMC850 立式加工中心");
		// From here every request goes to a closed port, so the refresh fails.
		Host.useProxy(Host.closedPort());
		((SupplyActivity) supply).onRefresh();
		// The failure is reported by a toast of the nonetwork string while the rows already shown
		// stay.
		waitForToast(container.getString(R.string.nonetwork));
		assertTrue(rows((ListView) supply.getView().findViewById(R.id.list)).contains("VMC850 立式加工中心"));
	}

	@Test
	public void showcaseMenuEntryListsItsCaseGoodsWithoutFilters() throws Exception {
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		final Fragment menu = Host.fragment(main, MenuFragment.class);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The menu fills after a load; tapRow throws while 供应橱窗 is not yet a row, and the
				// callback turns that into false so pumpUntil tries again.
				try {
					tapRow(menu.getView(), "供应橱窗");
					return true;
				} catch (AssertionError notYet) {
					return false;
				}
			}
		}, TIMEOUT_MS));
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		Fragment cases = Host.fragment(container, SupplyActivity.class);
		waitForRows(cases.getView(), "五金工具目录 2026", "漏电保护器 DZ47LE");
		// In this mode the tab bar is hidden, so no area, category or price filter is offered.
		assertEquals(View.GONE, cases.getView().findViewById(R.id.tabbar).getVisibility());
	}

	@Test
	public void goodsRowOpensTheDetailItsSearchTypeNames() throws Exception {
		Activity container = openModule(3);
		Fragment supply = Host.fragment(container, SupplyActivity.class);
		waitForRow(supply.getView(), "VMC850 立式加工中心");

		tapRow(supply.getView(), "VMC850 立式加工中心");
		Activity detail = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(detail instanceof SellInfoFragment);
		// Counts the store's comments of type "1" on item 108, the number the detail's heading
		// must show.
		int comments = 0;
		for (JSONObject c : shop.getStore().all("comments")) {
			comments += c.optString("type").equals("1") && c.optString("itemID").equals("108") ? 1 : 0;
		}
		waitForText(detail.getWindow().getDecorView(), "（" + comments + "人评论）");
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("￥268000"));
		// The phone label starts ACTION_CALL with a tel: URI of the seller's number.
		detail.findViewById(R.id.tv_detail_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-86001234", call.getDataString());
		detail.findViewById(R.id.ll_detail_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		// A double extra, so it is compared with a tolerance.
		assertEquals(30.21, map.getDoubleExtra("latitude", 0), 1e-9);
		detail.findViewById(R.id.tv_detail_store).performClick();
		Intent store = shadowOf(detail).getNextStartedActivity();
		assertEquals(StorePage.class.getName(), store.getComponent().getClassName());
		// The store id travels as a String extra, not a number.
		assertEquals("9001", store.getStringExtra("id"));

		// searchType 2: the detail is fetched by the goods' address first
		tapRow(supply.getView(), "漏电保护器 DZ47LE");
		// This goods row opens SupplySamuluDetailFragment with its searchUrl rather than with an
		// id.
		Intent byUrl = shadowOf(container).getNextStartedActivity();
		assertEquals(SupplySamuluDetailFragment.class.getName(), byUrl.getComponent().getClassName());
		assertEquals("http://offer.example/detail/dz47le.html", byUrl.getStringExtra("searchUrl"));
		Activity fetched = Host.start(byUrl);
		waitForText(fetched.getWindow().getDecorView(), "漏电保护器 DZ47LE");

		// searchType 1: the catalogue item is shown as it is
		tapRow(supply.getView(), "五金工具目录 2026");
		Activity catalogue = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(catalogue instanceof SupplySamuluDetailFragment);
		waitForText(catalogue.getWindow().getDecorView(), "五金工具目录 2026");
	}

	@Test
	public void categoryDrillDownFiltersTheSupplyList() throws Exception {
		Activity container = openModule(3);
		Fragment supply = Host.fragment(container, SupplyActivity.class);
		waitForRow(supply.getView(), "VMC850 立式加工中心");

		// tapText clicks the nearest clickable ancestor of the 分类 label, which starts
		// ProductSecondCataActivity; follow waits for it.
		tapText(supply.getView(), "分类");
		Activity second = Host.follow(container, TIMEOUT_MS);
		assertTrue(second instanceof ProductSecondCataActivity);
		tapRow(second.getWindow().getDecorView(), "机械设备");
		Activity third = Host.start(shadowOf(second).getNextStartedActivity());
		assertTrue(third instanceof Product3rdCataActivity);
		waitForText(third.getWindow().getDecorView(), "数控机床");
		tapRow(third.getWindow().getDecorView(), "数控机床");
		// Choosing a third-level category finishes the picker, returning control to the supply
		// list.
		assertTrue(third.isFinishing());

		// The expected rows come from the store: every goods item whose cataCode starts with the
		// code of 数控机床, so items in its subcategories count too, kept in store order.
		List<String> cnc = new ArrayList<String>();
		for (JSONObject g : shop.getStore().all("goods")) {
			if (g.optString("cataCode").startsWith(shop.getStore().find("goodsCatas", "cataName", "数控机床").optString("cataCode"))) {
				cnc.add(g.optString("goodsName"));
			}
		}
		waitForRows(supply.getView(), cnc.toArray(new String[0]));
		// The chosen category's name also shows on the list screen.
		assertTrue(Host.texts(supply.getView()).contains("数控机床"));
	}

	@Test
	public void buyRequestListIsNarrowedByAreaAndCategory() throws Exception {
		// Module type 4 opens DemandActivity, the buy-request list.
		Activity container = openModule(4);
		Fragment demand = Host.fragment(container, DemandActivity.class);
		waitForRow(demand.getView(), "求购交流接触器 500 只");
		SortTabBar tabs = (SortTabBar) demand.getView().findViewById(R.id.tabbar);

		tabs.getTabView(0).performClick();
		pick(container, AddressActivity.class, "浙江省", "宁波市");
		waitForRows(demand.getView(), "求购包装机一台", "求购交流接触器 500 只", "求购数控车床 3 台");

		tabs.getTabView(1).performClick();
		// 全部 takes the whole first-level category 机械设备 instead of one of its subcategories.
		pick(container, GoodsCategoryActivity.class, "机械设备", "全部");
		waitForRows(demand.getView(), "求购包装机一台", "求购数控车床 3 台");
	}

	@Test
	public void buyRequestDetailShowsItsFieldsAndLongText() throws Exception {
		Activity detail = openBuyRequest("求购数控车床 3 台");
		View screen = detail.getWindow().getDecorView();
		assertTrue(Host.texts(screen).contains("80000"));
		// Texts are compared whole; the count and its unit are joined by a full-width space.
		assertTrue(Host.texts(screen).contains("3　件"));
		assertTrue(Host.texts(screen).contains("王厂长"));
		// 编辑 is shown only to the request's owner, and no one is logged in here.
		assertTrue("no 编辑 for a visitor", !Host.texts(screen).contains("编辑"));

		// 电话 of the bottom bar: the mobile or the phone, then the call
		((android.view.ViewGroup) detail.findViewById(R.id.bottombar)).getChildAt(1).performClick();
		// chooseInDialog waits for the dialog listing this number and clicks it; only then is the
		// call intent started.
		chooseInDialog("0574-87001234");
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0574-87001234", call.getDataString());

		// The packaging field opens its full text in FullScreenTextViewActivity.
		detail.findViewById(R.id.pack).performClick();
		Activity full = Host.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(full instanceof FullScreenTextViewActivity);
		assertTrue(Host.texts(full.getWindow().getDecorView()).contains("木箱包装，含地脚螺栓"));
	}

	@Test
	public void supplyOfferNeedsLoginAndItsFieldsAndIsKept() throws Exception {
		Activity detail = openBuyRequest("求购数控车床 3 台");
		// With no session the button opens LoginActivity instead of the offer form.
		detail.findViewById(R.id.button).performClick();
		Activity login = Host.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		// logIn returns once LoginActivity is finishing; detail is the same activity as before, so
		// the second click now opens CreateSupplyInfo.
		logIn(login, "zhangsan", "123456");

		detail.findViewById(R.id.button).performClick();
		Activity offer = Host.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(offer instanceof CreateSupplyInfo);
		// Submitting with the count empty is refused by a toast, and the form stays open.
		offer.findViewById(R.id.button).performClick();
		assertEquals("请填写供货数量", ShadowToast.getTextOfLatestToast());
		type(offer, R.id.num, "2");
		type(offer, R.id.price, "76000");
		offer.findViewById(R.id.button).performClick();
		waitForToast("提交成功");
		assertTrue(offer.isFinishing());
		// Exactly one supply is stored, tied to buy request 200, with the price kept as a string
		// and the count as an int.
		List<JSONObject> kept = shop.getStore().all("goodsSupplies");
		assertEquals(1, kept.size());
		assertEquals(200, kept.get(0).getLong("goodsBuyInfoID"));
		assertEquals("76000", kept.get(0).getString("goodsPrice"));
		assertEquals(2, kept.get(0).getInt("goodsNumber"));

		// a buy request past its end time takes no offer
		Activity ended = openBuyRequest("求购包装机一台");
		// The form still opens for an expired request; the submission is refused, the toast says
		// why, and the store still holds only the earlier supply.
		ended.findViewById(R.id.button).performClick();
		Activity late = Host.start(shadowOf(ended).getNextStartedActivity());
		type(late, R.id.num, "1");
		type(late, R.id.price, "30000");
		late.findViewById(R.id.button).performClick();
		waitForToast("提交失败，求购已过期");
		assertEquals(1, shop.getStore().all("goodsSupplies").size());
	}

	@Test
	public void ownerEditsTheirBuyRequestAndTheDetailShowsIt() throws Exception {
		Activity detail = openBuyRequest("求购钢丝钳 200 把");
		detail.findViewById(R.id.button).performClick();
		// Logs in as the account whose edit the store later shows under request 199.
		logIn(Host.start(shadowOf(detail).getNextStartedActivity()), "jinggong", "888888");
		// the owner opens it again from the list and gets 编辑
		detail = openBuyRequest("求购钢丝钳 200 把");
		tapText(detail.getWindow().getDecorView(), "编辑");
		Activity edit = Host.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(edit instanceof ModifyBuyInfoActivity);

		// Submitting an unchanged form is refused; the checks run on the industry before the
		// title.
		tapText(edit.getWindow().getDecorView(), "提交");
		assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
		// Industry, area and validity are each chosen from a dialog list.
		edit.findViewById(R.id.industry).performClick();
		chooseInDialog("五金工具");
		edit.findViewById(R.id.area).performClick();
		chooseInDialog("浙江省");
		edit.findViewById(R.id.time).performClick();
		chooseInDialog("30天");
		// Empties the title to reach the title check, which comes only after the three choices are
		// made.
		type(edit, R.id.title, "");
		tapText(edit.getWindow().getDecorView(), "提交");
		assertEquals("请填写信息标题", ShadowToast.getTextOfLatestToast());

		// The package text is edited in FullScreenInputActivity started for a result; giveBack
		// returns what it typed to the edit form.
		edit.findViewById(R.id.product_package).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
		Activity input = Host.start(opened.intent);
		assertTrue(input instanceof FullScreenInputActivity);
		type(input, R.id.full_input_text, "每盒 20 把，纸箱装");
		tapText(input.getWindow().getDecorView(), "完成");
		giveBack(edit, opened, input);
		assertEquals("每盒 20 把，纸箱装", ((TextView) edit.findViewById(R.id.product_package)).getText().toString());

		type(edit, R.id.title, "求购钢丝钳 300 把");
		type(edit, R.id.num, "300");
		tapText(edit.getWindow().getDecorView(), "提交");
		// The open detail shows the new subject without being reopened once the edit is saved.
		waitForText(detail.getWindow().getDecorView(), "求购钢丝钳 300 把");
		assertTrue(edit.isFinishing());
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("300　件"));
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("每盒 20 把，纸箱装"));
		// The store keeps the change under id 199, with the codes the chosen area and industry map
		// to.
		JSONObject kept = shop.getStore().find("buyInfos", "id", "199");
		assertEquals("求购钢丝钳 300 把", kept.getString("subject"));
		assertEquals(300, kept.getInt("goodsNumber"));
		assertEquals("330000", kept.getString("zoneCode"));
		assertEquals("0002", kept.getString("cataCode"));
		// the list shows the change once refreshed
		lastList.onRefresh();
		// Only after the refresh does the list show the new subject.
		waitForRow(lastList.getView(), "求购钢丝钳 300 把");
		// a second edit starts from the edited request
		tapText(detail.getWindow().getDecorView(), "编辑");
		// The second edit form is filled from the saved request, not from the one first shown.
		Activity again = Host.start(shadowOf(detail).getNextStartedActivity());
		assertEquals("求购钢丝钳 300 把", ((TextView) again.findViewById(R.id.title)).getText().toString());
		assertEquals("300", ((TextView) again.findViewById(R.id.num)).getText().toString());
	}

	// ---- helpers ----

	/** From the launcher, taps the home module of the type and starts what it opens. */
	private Activity openModule(int type) throws Exception {
		// Two follows walk from the launcher through EntranceActivity to MainActivity.
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// Keeps the last module of that type in the seed; name stays null if there is none, and
		// waitForText then fails at once.
		String name = null;
		for (JSONObject m : shop.getStore().all("modularList")) {
			if (m.optInt("type") == type) {
				name = m.optString("modularName");
			}
		}
		waitForText(home.getView(), name);
		tapRow(home.getView(), name);
		// Starts whatever the tapped module launched, normally a ContainerActivity hosting the
		// module's fragment.
		return Host.start(shadowOf(main).getNextStartedActivity());
	}

	/** Opens 求购信息 and the buy request of that subject. */
	private Activity openBuyRequest(String subject) throws Exception {
		Activity container = openModule(4);
		Fragment demand = Host.fragment(container, DemandActivity.class);
		// Remembered so a test can refresh this list after changing a request it shows.
		lastList = (DemandActivity) demand;
		waitForRow(demand.getView(), subject);
		tapRow(demand.getView(), subject);
		Activity detail = Host.start(shadowOf(container).getNextStartedActivity());
		assertTrue(detail instanceof BuyInfoDetail);
		// Waiting for the subject means the detail's data has arrived before the test reads it.
		waitForText(detail.getWindow().getDecorView(), subject);
		return detail;
	}

	private void logIn(Activity login, String name, String password) throws Exception {
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
		// With done null, waitUntil waits for login.isFinishing().
		waitUntil(login.getClass().getSimpleName() + " finishes", login, null);
	}

	/**
	 * Starts the picker the caller opened for a result, taps the rows named one after the other
	 * and hands the picker's result back to the caller.
	 */
	private void pick(Activity caller, Class<?> picker, String... rows) throws Exception {
		// Takes the intent the caller last started for a result and checks it targets picker;
		// opened keeps its request code for giveBack.
		ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(picker.getName(), opened.intent.getComponent().getClassName());
		Activity p = Host.start(opened.intent);
		for (String row : rows) {
			waitForText(p.getWindow().getDecorView(), row);
			tapRow(p.getWindow().getDecorView(), row);
			// A short pump after each tap lets the picker move to its next level before the next
			// row is sought.
			Host.pump(200);
		}
		giveBack(caller, opened, p);
	}

	/**
	 * Like pick, but for a picker answered by one click on a view id.
	 */
	private void pickView(Activity caller, Class<?> picker, int id) throws Exception {
		ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(picker.getName(), opened.intent.getComponent().getClassName());
		Activity p = Host.start(opened.intent);
		p.findViewById(id).performClick();
		giveBack(caller, opened, p);
	}

	private void giveBack(Activity caller, ShadowActivity.IntentForResult opened, Activity p)
			throws Exception {
		waitUntil(p.getClass().getSimpleName() + " finishes", p, null);
		// receiveResult matches opened.intent to its request code and calls the caller's
		// onActivityResult with the picker's result code and data.
		shadowOf(caller).receiveResult(opened.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Picks the item of the dialog shown last that reads text, once it shows. */
	private static void chooseInDialog(final String text) throws Exception {
		// The dialog may appear only after a load, so this waits until the latest AlertDialog is
		// showing and lists the text, then clicks the item at that index.
		assertTrue("dialog with " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && java.util.Arrays.asList(shadowOf(d).getItems()).contains(text);
			}
		}, TIMEOUT_MS));
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(java.util.Arrays.asList(shadowOf(d).getItems()).indexOf(text));
	}

	/** Clicks the row of an adapter view under root that shows text. */
	private static void tapRow(View root, String text) {
		// Scans every AdapterView under root and asks its adapter for a view of each position with
		// no recycled view, so rows not laid out on screen are found too. The first row whose
		// texts include text is clicked.
		for (View v : Host.shown(root)) {
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				Adapter adapter = list.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					View row = adapter.getView(i, null, list);
					if (row != null && Host.texts(row).contains(text)) {
						list.performItemClick(row, i, adapter.getItemId(i));
						return;
					}
				}
			}
		}
		throw new AssertionError("no row " + text + " in " + Host.texts(root));
	}

	/** Clicks the shown view with that text, or the nearest clickable parent of it. */
	private static void tapText(View root, String text) {
		for (View v : Host.shown(root)) {
			// The match ignores surrounding whitespace. The climb stops at the first clickable
			// view or where the parent is no longer a View; performClick returning false, meaning
			// no listener ran, fails the test.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				View c = v;
				while (!c.isClickable() && c.getParent() instanceof View) {
					c = (View) c.getParent();
				}
				assertTrue(c.performClick());
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + Host.texts(root));
	}

	/** The goods or buy requests a list shows, top down. */
	private static List<String> rows(ListView list) {
		// Views without an R.id.title, such as the footer, are left out.
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = row == null ? null : (TextView) row.findViewById(R.id.title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/**
	 * The row may be anywhere in the list; on timeout the message shows the rows the list had.
	 */
	private static void waitForRow(View root, final String name) throws Exception {
		final ListView list = (ListView) root.findViewById(R.id.list);
		boolean ok = Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).contains(name);
			}
		}, TIMEOUT_MS);
		assertTrue("lists " + name + " in " + rows(list), ok);
	}

	/**
	 * Requires exactly these rows in this order; on timeout, assertEquals compares with the
	 * current rows so the failure shows the difference.
	 */
	private static void waitForRows(View root, final String... names) throws Exception {
		final ListView list = (ListView) root.findViewById(R.id.list);
		final List<String> want = java.util.Arrays.asList(names);
		boolean ok = Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).equals(want);
			}
		}, TIMEOUT_MS);
		assertEquals(want, ok ? want : rows(list));
	}

	/** A goods item another seller puts on sale (newest first, as the store keeps them). */
	private void addGoods(String name) throws Exception {
		// Copied through its JSON text, so setting the new name leaves goods 104 unchanged in the
		// store.
		JSONObject g = new JSONObject(shop.getStore().find("goods", "id", "104").toString());
		g.put("goodsName", name);
		shop.getStore().add("goods", "id", g);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text does not count
	 * once another has followed.
	 */
	private static void waitForToast(final String text) throws Exception {
		assertTrue("toast " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
	}

	/**
	 * Every call here passes null for done, so this always waits for finishing.isFinishing().
	 */
	private static void waitUntil(String what, final Activity finishing, Callable<Boolean> done)
			throws Exception {
		assertTrue(what, Host.pumpUntil(done != null ? done : new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finishing.isFinishing();
			}
		}, TIMEOUT_MS));
	}

	private static void waitForText(final View root, final String text) throws Exception {
		// A null text, such as a module type missing in openModule, fails at once instead of
		// waiting out the timeout.
		assertNotNull(text);
		boolean ok = Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS);
		assertTrue("shows " + text + " in " + Host.texts(root), ok);
	}
}
