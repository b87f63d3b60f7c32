/*
 * Robolectric tests that drive the app's hotel module through the side menu, against a shop API
 * server started before each test and stopped after it. The setup reaches the main screen and logs
 * in, because a hotel module opened while logged out starts LoginActivity instead. The helpers
 * chain in a fixed order: openModule gives the search screen, pickCity and pickStay fill it,
 * searchHotels opens the results, and openBookingForm continues through the room dialog to the
 * booking form. Every wait polls through Host.pumpUntil for up to TIMEOUT_MS, and saved orders are
 * read back from the server's "hotelOrders" store.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valleren.industry1850.activity.CalendarFragment;
import com.valleren.industry1850.activity.EnterpriseNewsActivity;
import com.valleren.industry1850.activity.EnterpriseOrderActivity;
import com.valleren.industry1850.activity.EnterprisePlaceActivity;
import com.valleren.industry1850.activity.GrogshopResultFragment;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.MyHotelOrderList;
import com.valleren.industry1850.host.Host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * Hotel booking from the side menu's 酒店查询 and 酒店订单, against the hotel API stand-in: the city
 * and the stay picked on their screens, the search with and without a keyword and by star level,
 * the booking form and the member's hotel orders; the refusals of a check-out before the check-in
 * and of an empty guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HotelTest {

	/**
	 * Upper bound in milliseconds for each wait on a new screen, a toast or a row; a wait that
	 * runs out fails its assertion.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * One day in milliseconds (86,400,000); the 24L keeps the product in long arithmetic.
	 */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private ShopApiServer shop;
	private Activity main;

	@Before
	public void startApp() throws Exception {
		shop = Host.startShop();
		// The launcher hands off twice before the main screen; each hand-off is waited for
		// separately, with its own TIMEOUT_MS.
		main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		// Runs before every test, so each test starts logged in, and the booking form can fill in
		// the member's mobile.
		logIn();
	}

	@After
	public void stopShop() {
		shop.stop();
		// Cleared after the shop is stopped, so the next test starts with no proxy left over.
		Host.clearProxy();
	}

	@Test
	public void searchFindsTheHotelsOfThePickedCityWithAndWithoutKeyword() throws Exception {
		Activity search = openModule("酒店查询");
		pickCity(search, "浙江省", "杭州市");
		// The location line shows the province and city joined with no separator.
		assertEquals("浙江省杭州市", text(search, R.id.tv_location_detail));
		pickStay(search, 3, 5);
		// Check-in in 3 days and check-out in 5 days give 5 - 3 = 2 nights.
		assertEquals("共2晚", text(search, R.id.tv_date_total));

		Activity results = searchHotels(search);
		// The results screen gets the stay as yyyy-MM-dd extras, in the same form as day().
		assertEquals(day(3), results.getIntent().getStringExtra("startDate"));
		assertEquals(day(5), results.getIntent().getStringExtra("endDate"));
		List<String> shown = waitForRows(results, "西湖湖畔酒店");
		assertTrue(shown.contains("西溪商务酒店"));
		assertTrue(shown.contains("滨江快捷酒店"));
		// A hotel of another city may be in the server's data but must not appear in the results.
		assertFalse("only the hotels of the city", shown.contains("朝阳国际大酒店"));

		// the voice button clears the keyword; the speech stand-in hears nothing, so it is typed
		((EditText) search.findViewById(R.id.et_keyword)).setText("西湖");
		click(search, R.id.btn_voice);
		Host.pump(300);
		assertEquals("请开始说话...", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(search, R.id.et_keyword));
		((EditText) search.findViewById(R.id.et_keyword)).setText("商务");
		// The keyword 商务 matches only one of the city's hotels, so the lakeside hotel found
		// earlier drops out.
		shown = waitForRows(searchHotels(search), "西溪商务酒店");
		assertFalse(shown.contains("西湖湖畔酒店"));
	}

	@Test
	public void starLevelNarrowsTheSearch() throws Exception {
		Activity search = openModule("酒店查询");
		pickCity(search, "浙江省", "杭州市");
		click(search, R.id.tv_start);
		PopupWindow stars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// In the star popup, checkBox6 is the choice whose label becomes 五星/豪华; the sure button
		// applies the choice and writes the label.
		stars.getContentView().findViewById(R.id.checkBox6).performClick();
		stars.getContentView().findViewById(R.id.bt_hotel_start_sure).performClick();
		// The label is trimmed before it is compared.
		assertEquals("五星/豪华", text(search, R.id.tv_start).trim());
		List<String> shown = waitForRows(searchHotels(search), "西湖湖畔酒店");
		assertFalse(shown.contains("西溪商务酒店"));
		assertFalse(shown.contains("滨江快捷酒店"));
	}

	@Test
	public void withoutAPlaceFoundTheSearchAsksForADestination() throws Exception {
		Activity search = openModule("酒店查询");
		click(search, R.id.ll_location_right);
		// The locate tap first shows this text while a location is looked up.
		assertEquals("定位中...", text(search, R.id.tv_location_detail));
		// Waits until the lookup gives up and shows the prompt in place of a place.
		waitForRows(search, "请选择您的目的地");
		click(search, R.id.btn_search);
		assertEquals("请选择您的目的地", ShadowToast.getTextOfLatestToast());
		// Null means the refused search started no results screen.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void theCalendarShowsEachMonthOfTheNext180DaysOnce() throws Exception {
		Activity search = openModule("酒店查询");
		click(search, R.id.date_container);
		// The calendar screen that the date tap opens; its day cells are tagged with their
		// yyyy-MM-dd date.
		View days = Host.follow(search, TIMEOUT_MS).getWindow().getDecorView();
		// day(180) is today plus 180 × 86,400,000 ms, the far end of the range that can be picked.
		assertNotNull("the last day that may be picked is shown", days.findViewWithTag(day(180)));
		List<String> months = new ArrayList<String>();
		for (String t : Host.texts(days)) {
			// Month headers look like 2024年03月; all other texts are skipped.
			if (t.matches("\\d{4}年\\d{2}月")) {
				// Any month header seen twice fails here.
				assertFalse(t + " is shown once", months.contains(t));
				months.add(t);
			}
		}
	}

	@Test
	public void checkOutBeforeCheckInIsRefused() throws Exception {
		Activity search = openModule("酒店查询");
		click(search, R.id.date_container);
		Activity calendar = Host.follow(search, TIMEOUT_MS);
		assertTrue(calendar instanceof CalendarFragment);
		calendar.getWindow().getDecorView().findViewWithTag(day(5)).performClick();
		// The second tap is two days before the first, so it cannot be a check-out.
		calendar.getWindow().getDecorView().findViewWithTag(day(3)).performClick();
		Host.pump(300);
		assertEquals("离开日期不能小于入住日期", ShadowToast.getTextOfLatestToast());
		// A refused pick leaves the calendar open so the user can pick again.
		assertFalse(calendar.isFinishing());
		// The search screen still shows its one-night stay from before.
		assertEquals("共1晚", text(search, R.id.tv_date_total));
	}

	@Test
	public void bookARoomOfAFoundHotel() throws Exception {
		EnterpriseOrderActivity form = openBookingForm("西溪商务酒店", "商务双床房");
		assertEquals("西溪商务酒店", text(form, R.id.tv_hotel_order_hotel));
		assertEquals("the member's mobile", "13900000001", text(form, R.id.edit_hotel_order_phone));
		assertEquals("共2晚", text(form, R.id.tv_hotel_order_total));
		click(form, R.id.iv_room_num_up);
		// The room count is now 2 (goodsNum below), over 2 nights; ￥716 is the form's total for
		// those.
		assertEquals("￥716", text(form, R.id.tv_hotel_order_money2));

		click(form, R.id.bt_hotel_order_commit);
		assertEquals("an empty guest is refused", "请输入入住人", ShadowToast.getTextOfLatestToast());
		// The empty guest is caught before any order reaches the server.
		assertTrue(shop.getStore().all("hotelOrders").isEmpty());

		((EditText) form.findViewById(R.id.edit_hotel_order_name1)).setText("王小明");
		click(form, R.id.bt_hotel_order_commit);
		// The form finishes only once the server has accepted the order.
		assertTrue(Host.pumpUntil(finished(form), TIMEOUT_MS));
		assertEquals("预定成功！", ShadowToast.getTextOfLatestToast());
		JSONObject order = shop.getStore().all("hotelOrders").get(0);
		assertEquals("王小明", order.optString("lodger1"));
		assertEquals("2", order.optString("goodsNum"));
		// goodsst holds the check-in date, in the same format as day().
		assertEquals(day(3), order.optString("goodsst"));
	}

	@Test
	public void aRoomTakenForTheStayIsRefusedWithTheServersReason() throws Exception {
		EnterpriseOrderActivity form = openBookingForm("西溪商务酒店", "商务大床房");
		((EditText) form.findViewById(R.id.edit_hotel_order_name1)).setText("王小明");
		click(form, R.id.bt_hotel_order_commit);
		// The first booking of this room type for the stay succeeds and the form closes.
		assertTrue(Host.pumpUntil(finished(form), TIMEOUT_MS));

		form = openBookingForm("西溪商务酒店", "商务大床房");
		((EditText) form.findViewById(R.id.edit_hotel_order_name1)).setText("韩梅梅");
		click(form, R.id.bt_hotel_order_commit);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The refusal text comes from the server's answer, so the test polls for it.
				return "该房型已满".equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
		// A refused booking leaves the form open.
		assertFalse(form.isFinishing());
		// Only the first order was stored.
		assertEquals(1, shop.getStore().all("hotelOrders").size());
	}

	@Test
	public void myHotelOrdersListTheRoomJustBooked() throws Exception {
		EnterpriseOrderActivity form = openBookingForm("滨江快捷酒店", "经济大床房");
		((EditText) form.findViewById(R.id.edit_hotel_order_name1)).setText("李雷");
		click(form, R.id.bt_hotel_order_commit);
		assertTrue(Host.pumpUntil(finished(form), TIMEOUT_MS));

		Activity orders = openModule("酒店订单");
		// The orders module holds the MyHotelOrderList fragment, not the search screen.
		assertNotNull(Host.fragment(orders, MyHotelOrderList.class));
		List<String> shown = waitForRows(orders, "滨江快捷酒店");
		assertTrue(shown.contains("经济大床房"));
		// The row shows the stay as check-in 至 check-out.
		assertTrue(shown.contains(day(3) + " 至 " + day(5)));
	}

	@Test
	public void myHotelOrdersWithoutOrdersShowNoData() throws Exception {
		// A member who has booked nothing sees the no-data text.
		waitForRows(openModule("酒店订单"), "暂无数据");
	}

	/** Search, pick a city and a stay, search, tap the hotel and the room: the booking form. */
	private EnterpriseOrderActivity openBookingForm(String hotel, String room) throws Exception {
		Activity search = openModule("酒店查询");
		pickCity(search, "浙江省", "杭州市");
		pickStay(search, 3, 5);
		Activity results = searchHotels(search);
		waitForRows(results, hotel);
		tapRow(results, hotel);
		// The room list is an AlertDialog that appears after the hotel tap; this polls until it
		// exists and has its list.
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object rooms = ShadowDialog.getLatestDialog();
				return rooms instanceof AlertDialog && ((AlertDialog) rooms).getListView() != null;
			}
		}, TIMEOUT_MS));
		AlertDialog rooms = (AlertDialog) ShadowDialog.getLatestDialog();
		tapRow(rooms.getListView(), room);
		// The booking form is started from the results screen, not from the dialog.
		Activity form = Host.follow(results, TIMEOUT_MS);
		assertTrue(form instanceof EnterpriseOrderActivity);
		return (EnterpriseOrderActivity) form;
	}

	/**
	 * Logs in the seed member zhangsan, the way a hotel module that needs login asks for it; his
	 * name and mobile fill the booking form.
	 */
	private void logIn() throws Exception {
		// Tapping a hotel module while logged out starts the login screen, not the module.
		tapRow(Host.fragment(main, MenuFragment.class).getView(), "酒店查询");
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		click(login, R.id.login_submit);
		// The login screen finishes once the server accepts the account.
		assertTrue(Host.pumpUntil(finished(login), TIMEOUT_MS));
	}

	/** Taps the side menu's entry and starts the ContainerActivity it opens. */
	private Activity openModule(String name) throws Exception {
		Fragment menu = Host.fragment(main, MenuFragment.class);
		tapRow(menu.getView(), name);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertNotNull(name + " opens a screen", opened);
		// Each call starts a new container screen; earlier ones are not reused.
		Activity container = Host.start(opened);
		// Lets the screen finish laying out before its focus is read.
		Host.pump(200);
		// Robolectric's activity reports no focused view: it reports the one its window holds, as a
		// device's would
		shadowOf(container).setCurrentFocus(container.getWindow().getCurrentFocus());
		if ("酒店查询".equals(name)) {
			// Only the hotel search is checked for its EnterpriseNewsActivity fragment.
			assertNotNull(Host.fragment(container, EnterpriseNewsActivity.class));
		}
		return container;
	}

	private void pickCity(Activity search, String province, String city) throws Exception {
		click(search, R.id.location_container);
		Activity place = Host.follow(search, TIMEOUT_MS);
		assertTrue(place instanceof EnterprisePlaceActivity);
		// Provinces load into the first list; the chosen province's cities load into
		// lv_hotel_place2.
		waitForRows(place, province);
		tapRow(place.findViewById(R.id.lv_hotel_place), province);
		waitForRows(place.findViewById(R.id.lv_hotel_place2), city);
		tapRow(place.findViewById(R.id.lv_hotel_place2), city);
		// Picking a city closes the place screen.
		assertTrue(place.isFinishing());
		// Lets the result reach the search screen before it is read.
		Host.pump(200);
	}

	/** Picks the stay from today + in to today + out days in the calendar. */
	private void pickStay(Activity search, int in, int out) throws Exception {
		click(search, R.id.date_container);
		Activity calendar = Host.follow(search, TIMEOUT_MS);
		assertTrue(calendar instanceof CalendarFragment);
		calendar.getWindow().getDecorView().findViewWithTag(day(in)).performClick();
		calendar.getWindow().getDecorView().findViewWithTag(day(out)).performClick();
		// A valid check-out closes the calendar by itself.
		assertTrue(calendar.isFinishing());
		Host.pump(200);
	}

	private Activity searchHotels(Activity search) throws Exception {
		click(search, R.id.btn_search);
		Activity results = Host.follow(search, TIMEOUT_MS);
		assertTrue(results instanceof GrogshopResultFragment);
		return results;
	}

	private static String day(int fromToday) {
		// Uses the current clock and the default time zone, so day(3) is the date 3 × 86,400,000
		// ms from now; a new SimpleDateFormat is made on each call.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()
				+ fromToday * DAY_MS));
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		// Works only for views that are TextViews; EditTexts qualify.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> waitForRows(Activity activity, String text) throws Exception {
		return waitForRows(activity.getWindow().getDecorView(), text);
	}

	/** Waits until the screen shows text and returns what it shows. */
	private static List<String> waitForRows(final View root, final String text) throws Exception {
		// Fails with "<text> is shown" if the text does not appear within TIMEOUT_MS.
		assertTrue(text + " is shown", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS));
		// Reads the texts again after the wait, so the list includes the row that was waited for.
		return Host.texts(root);
	}

	private static void tapRow(Activity activity, String text) {
		tapRow(activity.getWindow().getDecorView(), text);
	}

	/** Taps the row of a list under root that shows a text holding text, as a user would. */
	private static void tapRow(View root, String text) {
		// Checks every shown AdapterView under root, in the order Host.shown gives them.
		for (View v : Host.shown(root)) {
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				Adapter adapter = list.getAdapter();
				// A list with no adapter yet is skipped.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					// Each row is built afresh from the adapter, so rows that are off screen are
					// found too.
					View row = adapter.getView(i, null, list);
					for (String shown : Host.texts(row)) {
						// Matching is by substring, and the first matching row in the first
						// matching list wins.
						if (shown.contains(text)) {
							// Calls the list's item-click listener with the row's position and id,
							// as a tap would.
							list.performItemClick(row, i, adapter.getItemId(i));
							return;
						}
					}
				}
			}
		}
		// Reached when no row of any shown list holds the text.
		throw new AssertionError(text + " is not shown");
	}
}
