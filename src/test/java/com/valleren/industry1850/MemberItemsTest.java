/*
 * Tests a logged-in member's own items end to end. Each test logs in from the launcher through a
 * home module, then opens screens through the UI or starts them directly with store records as
 * extras, and checks both what the screens show and what the shop store holds afterwards. Screens
 * started for result are handled by hand: the test reads the started intent, starts it, and feeds
 * its result code and intent back with receiveResult. main begins as the main screen and becomes
 * the user-centre container whenever userRow runs, while mainActivity keeps the first one.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.valleren.framework.widget.BottomTab;
import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.BuyInfoDetail;
import com.valleren.industry1850.activity.CommentList;
import com.valleren.industry1850.activity.CommentListFragment;
import com.valleren.industry1850.activity.CreateComment;
import com.valleren.industry1850.activity.CreateOrder;
import com.valleren.industry1850.activity.CreateSellInfoActivity;
import com.valleren.industry1850.activity.ModifySellInfoActivity;
import com.valleren.industry1850.activity.MyCollectList;
import com.valleren.industry1850.activity.MyCommentList;
import com.valleren.industry1850.activity.NewsDetailActivity;
import com.valleren.industry1850.activity.OrderDetail;
import com.valleren.industry1850.activity.OrderListFragment;
import com.valleren.industry1850.activity.PaymentActivity;
import com.valleren.industry1850.activity.ReplyComment;
import com.valleren.industry1850.activity.SellInfoFragment;
import com.valleren.industry1850.activity.SupplyActivity;
import com.valleren.industry1850.activity.UserActivity;
import com.valleren.industry1850.host.Host;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.widget.InputView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * A logged-in member's own products (publish, edit with pictures), comments, favourites and
 * orders, from the goods, buy-request and article screens and the user centre, against the
 * shop-API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MemberItemsTest {

	/**
	 * Twenty-second bound for each wait. It is static so the static helpers can share it.
	 */
	static final long TIMEOUT_MS = 20000;
	/**
	 * Started in login and stopped after each test.
	 */
	private ShopApiServer shop;
	/** MainActivity, then the screen the user centre opened in. */
	private Activity main;
	/**
	 * Keeps the main screen after userRow has moved main to the container, for later taps on the
	 * home module.
	 */
	private Activity mainActivity;

	@After
	public void stopShop() {
		// Only the shop is started by these tests, so only it and the proxy setting are torn down.
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void commentsOnGoodsAndBuyRequestAreListedAndAnEmptyOneRefused() throws Exception {
		login("jinggong", "888888");
		// The goods model is built from store record 105 and passed as an extra with isMyself
		// false.
		Activity detail = Host.start(new Intent(main, SellInfoFragment.class).putExtra("good", goods("105"))
				.putExtra("isMyself", false));
		detail.findViewById(R.id.ll_detail_pj).performClick();
		Activity list = next(detail);
		assertTrue(list instanceof CommentListFragment);
		// An empty comment must be refused with the prompt toast. A null shownIn means nothing is
		// waited for.
		writeComment(list, "", null);
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		// Waits on the same list until it shows the new comment.
		writeComment(list, "交货期多久？", list);

		// Buy request 202 is started from its store record, and its comment tab is found by its
		// icon resource.
		Activity buy = Host.start(new Intent(main, BuyInfoDetail.class).putExtra("buyInfo",
				new BuyInfo(shop.getStore().find("buyInfos", "id", "202"))).putExtra("isMyself", false));
		tab(buy, R.drawable.bottom_comment).performClick();
		Activity buyComments = next(buy);
		assertTrue(buyComments instanceof CommentList);
		writeComment(buyComments, "可以提供样品。", buyComments);
		// Comments stay with their item: the goods comment must not appear in the buy-request
		// list.
		assertFalse("a goods comment is not listed on the buy request",
				Host.texts(buyComments.getWindow().getDecorView()).contains("交货期多久？"));
	}

	@Test
	public void myCommentsAreRepliedToAndDeleted() throws Exception {
		login("jinggong", "888888");
		// This row opens the member's comment list.
		userRow(R.id.tv_account_6);
		final Activity mine = next(main);
		assertTrue(mine instanceof MyCommentList);
		waitShows(mine, "来自 zhangsan 的评论");

		// The reply button is taken from the row showing the seeded comment, so the reply goes to
		// that comment.
		View row = rowShowing(mine, "来自 zhangsan 的评论");
		row.findViewById(R.id.reply).performClick();
		Activity reply = next(mine);
		assertTrue(reply instanceof ReplyComment);
		((EditText) reply.findViewById(R.id.comment)).setText("明天发货。");
		Host.tap(reply.getWindow().getDecorView(), "发送");
		// The list shows the reply once the reply screen has sent it, so the list is what gets
		// waited on.
		waitShows(mine, "明天发货。");

		// Deleting goes through a confirm dialog, whose positive button is clicked directly.
		rowShowing(mine, "明天发货。").findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the deleted comment goes from the list", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(mine.getWindow().getDecorView()).contains("明天发货。");
			}
		}, TIMEOUT_MS));
		// rowShowing throws if the row has gone, so this shows that only the new reply was
		// deleted.
		assertNotNull("the seed's replied comment stays", rowShowing(mine, "感谢支持！"));
	}

	@Test
	public void itemsCollectedFromTheirBottomBarsAreListedByTypeAndDeleted() throws Exception {
		login("jinggong", "888888");
		JSONObject buyRecord = shop.getStore().find("buyInfos", "id", "202");
		Activity buy = Host.start(new Intent(main, BuyInfoDetail.class).putExtra("buyInfo", new BuyInfo(buyRecord))
				.putExtra("isMyself", false));
		// collect resets the toasts first, so the second call can only pass on the toast for an
		// item already collected.
		collect(buy, "收藏成功");
		collect(buy, "已收藏过");
		JSONObject articleRecord = shop.getStore().find("articles", "id", "306");
		Activity news = Host.start(new Intent(main, NewsDetailActivity.class).putExtra("article",
				new Article(articleRecord)));
		collect(news, "收藏成功");

		// This row opens the favourites list.
		userRow(R.id.tv_account_5);
		final Activity favourites = next(main);
		assertTrue(favourites instanceof MyCollectList);
		// The buy-request tab filters the list. Its row must open BuyInfoDetail with id 202 as a
		// serializable extra.
		Host.tap(favourites.getWindow().getDecorView(), "求购");
		waitShows(favourites, buyRecord.optString("subject"));
		Host.tap(favourites.getWindow().getDecorView(), buyRecord.optString("subject"));
		Intent opened = shadowOf(favourites).getNextStartedActivity();
		assertEquals(BuyInfoDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(202, ((BuyInfo) opened.getSerializableExtra("buyInfo")).getId());
		View row = rowShowing(favourites, buyRecord.optString("subject"));
		// The row's parent is the list. Its long-click listener is called directly with the row's
		// position, and the dialog's first item deletes the favourite.
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitShows(favourites, "暂无数据");
		// The store goes from two collects to one, leaving the article.
		assertTrue("the buy-request favourite is deleted", shop.getStore().all("collects").size() == 1);

		Host.tap(favourites.getWindow().getDecorView(), "资讯");
		waitShows(favourites, articleRecord.optString("title"));
		// right_container clears the current tab after the confirm, so no collects remain.
		favourites.findViewById(R.id.right_container).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitShows(favourites, "暂无数据");
		assertTrue("清空 deletes the article favourites", shop.getStore().all("collects").isEmpty());
	}

	@Test
	public void goodsCollectedFromItsDetailIsListedUnderProducts() throws Exception {
		login("jinggong", "888888");
		// Module type 3 opens the supply list, and the product is opened from its row.
		Host.tap(Host.fragment(main, BiteHomeActivity.class).getView(), moduleName(3));
		Activity supplyScreen = next(main);
		Fragment supply = Host.fragment(supplyScreen, SupplyActivity.class);
		waitShows(supply.getView(), "铬钒钢套筒扳手 32 件套");
		Host.tap(supply.getView(), "铬钒钢套筒扳手 32 件套");
		Activity detail = next(supplyScreen);
		assertTrue(detail instanceof SellInfoFragment);
		collect(detail, "收藏成功");
		// The goods detail's repeat toast differs in wording from the buy request's, and each is
		// checked as its own screen shows it.
		collect(detail, "已收藏");

		userRow(R.id.tv_account_5);
		Activity favourites = next(main);
		Host.tap(favourites.getWindow().getDecorView(), "产品");
		waitShows(favourites, "铬钒钢套筒扳手 32 件套");
		Host.tap(favourites.getWindow().getDecorView(), "铬钒钢套筒扳手 32 件套");
		// The product tab's row must open SellInfoFragment with Goods id 105.
		Intent opened = shadowOf(favourites).getNextStartedActivity();
		assertEquals(SellInfoFragment.class.getName(), opened.getComponent().getClassName());
		assertEquals(105, ((Goods) opened.getSerializableExtra("good")).getId());
	}

	@Test
	public void goodsOrderIsStoredUnpaidListedOpenedAndDeleted() throws Exception {
		login("jinggong", "888888");
		Goods good = goods("105");
		Activity detail = Host.start(new Intent(main, SellInfoFragment.class).putExtra("good", good)
				.putExtra("isMyself", false));
		detail.findViewById(R.id.bt_detail_order).performClick();
		Activity order = next(detail);
		assertTrue(order instanceof CreateOrder);
		// Submitting the empty form first must be refused with the contact prompt.
		order.findViewById(R.id.submit).performClick();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		type(order, R.id.num, "3");
		type(order, R.id.name, "李四");
		type(order, R.id.phone, "13900000009");
		type(order, R.id.address, "杭州市西湖区文三路 1 号");
		type(order, R.id.desc, "周末送货");
		// The payment type is chosen on a screen started for result. After the tap, its result is
		// fed back before submitting.
		order.findViewById(R.id.payType).performClick();
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity payment = Host.start(pick);
		assertTrue(payment instanceof PaymentActivity);
		Host.tap(payment.getWindow().getDecorView(), "支付宝");
		shadowOf(order).receiveResult(pick, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		order.findViewById(R.id.submit).performClick();
		// The toast is the only sign the order was created, so it is polled before the store's
		// first order is read.
		waitFor("the order is created", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "生成订单成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JSONObject stored = shop.getStore().all("orders").get(0);
		// Expects paymentStatus 0, payType 1 and a total of unit price times the typed 3. For
		// example, a price of 100 gives 300, within 0.001.
		assertEquals(0, stored.optInt("paymentStatus"));
		assertEquals(1, stored.optInt("payType"));
		assertEquals(Double.parseDouble(good.getGoodsPrice()) * 3, stored.optDouble("totalPrice"), 0.001);

		userRow(R.id.tv_account_3);
		Activity ordersScreen = next(main);
		final OrderListFragment orders = Host.fragment(ordersScreen, OrderListFragment.class);
		assertNotNull("订单管理 shows the orders", orders);
		// Rows show the number after a label prefix, so the combined text is what gets searched.
		final String number = "订单号：" + stored.optString("orderNum");
		waitShows(orders.getView(), number);
		assertTrue("the order shows unpaid", Host.texts(rowShowing(ordersScreen, number)).contains("未付款"));
		Host.tap(orders.getView(), number);
		Activity shown = next(ordersScreen);
		assertTrue(shown instanceof OrderDetail);
		assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("未付款"));
		assertEquals("online payment is off (isPay), so no pay button", View.GONE,
				shown.findViewById(R.id.button).getVisibility());

		View row = rowShowing(ordersScreen, number);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		// As with favourites, the long press is sent to the list's listener, and the confirm's
		// positive button deletes the order.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the order is deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "订单删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Both the store and the fragment's view must drop the order.
		assertTrue(shop.getStore().all("orders").isEmpty());
		assertFalse(Host.texts(orders.getView()).contains(number));
	}

	@Test
	public void productPublishedFromTheUserCentreIsStoredAndShownInItsDetail() throws Exception {
		login("jinggong", "888888");
		userRow(R.id.tv_account_9);
		Activity create = next(main);
		assertTrue(create instanceof CreateSellInfoActivity);
		// With no name, the submit must show the sell_need_name string read from resources.
		create.findViewById(R.id.right_container).performClick();
		assertEquals(create.getString(R.string.sell_need_name), ShadowToast.getTextOfLatestToast());
		type(create, R.id.sell_name, "台式钻床 Z4116");
		// Each picker is walked three levels deep, and the category code checked below comes from
		// these choices.
		pick(create, R.id.sell_category, "机械设备", "数控机床", "数控车床");
		pick(create, R.id.sell_area, "浙江省", "杭州市", "西湖区");
		type(create, R.id.sell_price, "3200");
		type(create, R.id.sell_desc, "最大钻孔直径 16 mm");
		type(create, R.id.sell_mobile, "13800000001");
		type(create, R.id.sell_linkman, "李工");
		android.widget.GridView grid = (android.widget.GridView) create.findViewById(R.id.sell_images);
		addPhoto(create, grid);
		// The grid counts the photos plus one add cell, so one photo gives 2.
		assertEquals("the photo and the add cell", 2, grid.getAdapter().getCount());
		create.findViewById(R.id.right_container).performClick();
		waitFor("the product is created", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return create.isFinishing();
			}
		});

		// The store must hold member 9001, the category code from the picks, and an image URL
		// under the upload path.
		JSONObject stored = shop.getStore().find("goods", "goodsName", "台式钻床 Z4116");
		assertNotNull(stored);
		assertEquals("9001", stored.optString("memberID"));
		assertEquals("000100010002", stored.optString("cataCode"));
		assertTrue(stored.optString("goodsImg"), stored.optString("goodsImg").startsWith("http://images.example/upload/"));

		// the supply list (home module 供应信息) shows it, and its row opens its detail
		Fragment home = Host.fragment(mainActivity, BiteHomeActivity.class);
		// mainActivity is used here because userRow has already moved main to the user-centre
		// container.
		Host.tap(home.getView(), moduleName(3));
		Activity supplyScreen = next(mainActivity);
		Fragment supply = Host.fragment(supplyScreen, SupplyActivity.class);
		assertNotNull(supply);
		waitShows(supply.getView(), "台式钻床 Z4116");
		Host.tap(supply.getView(), "台式钻床 Z4116");
		Activity detail = next(supplyScreen);
		assertTrue(detail instanceof SellInfoFragment);
		List<String> shown = Host.texts(detail.getWindow().getDecorView());
		// The price shows after a currency sign. The message lists every shown text if this fails.
		assertTrue(shown.toString(), shown.contains("台式钻床 Z4116") && shown.contains("￥3200"));
	}

	@Test
	public void ownProductEditedWithPicturesIsStoredAndItsDetailShowsTheChange() throws Exception {
		login("jinggong", "888888");
		JSONObject record = shop.getStore().find("goods", "id", "108");
		final Activity detail = Host.start(new Intent(main, SellInfoFragment.class).putExtra("good", new Goods(record))
				.putExtra("isMyself", false));
		// The edit entry on the detail is found by its text.
		Host.tap(detail.getWindow().getDecorView(), "编辑");
		Activity edit = next(detail);
		assertTrue(edit instanceof ModifySellInfoActivity);
		android.widget.GridView grid = (android.widget.GridView) edit.findViewById(R.id.images);
		// Goods 108 starts with two pictures, so the grid holds them plus the add tile.
		assertEquals("two pictures and the add tile", 3, grid.getAdapter().getCount());

		// delete the first picture
		grid.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the picture is deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shop.getStore().find("goods", "id", "108").optString("goodsImg").contains("vmc850-1");
			}
		});
		// Adding goes through the last cell. The count returns to 3: one kept picture, the new one
		// and the add tile.
		byte[] photo = addPhoto(edit, grid);
		final android.widget.GridView pictures = grid;
		waitFor("the photo joins the grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pictures.getAdapter().getCount() == 3;
			}
		});

		// The industry is checked before the name, so an empty name first gives the industry
		// prompt, and only after choosing does it give the name prompt.
		EditText name = (EditText) edit.findViewById(R.id.title);
		name.setText("");
		Host.tap(edit.getWindow().getDecorView(), "提交");
		assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
		chooseIndustryAndArea(edit);
		Host.tap(edit.getWindow().getDecorView(), "提交");
		assertEquals("请填写产品名称", ShadowToast.getTextOfLatestToast());
		name.setText("VMC850 立式加工中心（2025 款）");
		((EditText) edit.findViewById(R.id.price)).setText("99000");
		// The description is edited on a full-screen input started for result, and its result is
		// fed back by hand.
		edit.findViewById(R.id.product_package).performClick();
		Intent describe = shadowOf(edit).getNextStartedActivityForResult().intent;
		Activity full = Host.start(describe);
		((EditText) full.findViewById(R.id.full_input_text)).setText("三轴联动，主轴转速 10000 rpm");
		full.findViewById(R.id.right_container).performClick();
		shadowOf(edit).receiveResult(describe, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		Host.tap(edit.getWindow().getDecorView(), "提交");
		// The detail screen under the edit form must show the new name and price.
		waitShows(detail, "VMC850 立式加工中心（2025 款）");
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("￥99000"));

		JSONObject stored = shop.getStore().find("goods", "id", "108");
		assertEquals("VMC850 立式加工中心（2025 款）", stored.optString("goodsName"));
		assertEquals("三轴联动，主轴转速 10000 rpm", stored.optString("goodsDescStr"));
		// The zone code must begin with 330000, set by the region picked in chooseIndustryAndArea.
		assertTrue(stored.optString("zoneCode").startsWith("330000"));
		// Comma-separated: the kept picture first, then the upload.
		String[] images = stored.optString("goodsImg").split(",");
		assertEquals(2, images.length);
		String uploaded = images[1];
		assertTrue(uploaded, uploaded.startsWith("http://images.example/upload/"));
		// The uploaded URL is fetched back and must match the written bytes exactly.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(uploaded).openConnection();
		assertArrayEquals("the upload is served back", photo, c.getInputStream().readAllBytes());
	}

	@Test
	public void ownProductEditedWithoutANewPictureShowsTheChangeWithItsPictures() throws Exception {
		login("jinggong", "888888");
		// Goods 107 is started without isMyself, and no picture is added, so its one picture must
		// remain.
		Activity detail = Host.start(new Intent(main, SellInfoFragment.class).putExtra("good", goods("107")));
		Host.tap(detail.getWindow().getDecorView(), "编辑");
		Activity edit = next(detail);
		chooseIndustryAndArea(edit);
		((EditText) edit.findViewById(R.id.title)).setText("CK6150 数控车床");
		((EditText) edit.findViewById(R.id.price)).setText("52000");
		Host.tap(edit.getWindow().getDecorView(), "提交");
		waitShows(detail, "CK6150 数控车床");
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("￥52000"));
		// The gallery's first child holds one view per picture.
		ViewGroup gallery = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.images)).getChildAt(0);
		assertEquals("its picture", 1, gallery.getChildCount());
		assertEquals("CK6150 数控车床", shop.getStore().find("goods", "id", "107").optString("goodsName"));
	}

	/** Adds a photo from the gallery through a form's picture grid: pick, crop, the cropped file. */
	private static byte[] addPhoto(Activity form, android.widget.GridView grid) throws Exception {
		// The last cell is the add tile, and the dialog's first item chooses the gallery.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		// The gallery answers with a content URI. The form then starts a crop whose EXTRA_OUTPUT
		// names the file it reads back.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The app's own add.png is written to the crop output, and those bytes are returned for
		// comparison with the upload.
		byte[] photo = Files.readAllBytes(new File("src/main/res/drawable/add.png").toPath());
		Files.write(cropped.toPath(), photo);
		// RESULT_OK carries no data, because the form reads the cropped file from the path it
		// chose.
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		return photo;
	}

	/** Picks through a picker screen that an input opens for result, tapping the names in turn. */
	private static void pick(Activity form, int input, String... names) throws Exception {
		form.findViewById(input).performClick();
		Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity picker = Host.start(opened);
		for (String name : names) {
			// Each level loads before it shows, so every name is waited for. The 300 ms of pumping
			// lets the tap move to the next level or finish.
			waitShows(picker, name);
			Host.tap(picker.getWindow().getDecorView(), name);
			Host.pump(300);
		}
		// After the last name the picker must be finishing, and its result goes back to the form.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void type(Activity activity, int input, String text) {
		((InputView) activity.findViewById(input)).setInput(text);
	}

	/** From the launcher, logs in through the user-centre module as a user would. */
	private void login(String name, String password) throws Exception {
		shop = Host.startShop();
		// Two follows from the launcher reach the main screen, and mainActivity keeps it.
		main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		mainActivity = main;
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// While signed out, tapping module type 9 starts the login screen.
		String module = moduleName(9);
		waitShows(home.getView(), module);
		Host.tap(home.getView(), module);
		Activity login = next(main);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		// Login is asynchronous, so IndustryApplication.isLogin is polled until it turns true.
		assertTrue("logged in as " + name, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return IndustryApplication.isLogin();
			}
		}, TIMEOUT_MS));
	}

	/** Opens the user centre from its home module and taps one of its rows. */
	private void userRow(int row) throws Exception {
		Fragment home = Host.fragment(main, BiteHomeActivity.class);
		// Reopens the user centre by tapping module type 9 on main's home fragment.
		Host.tap(home.getView(), moduleName(9));
		Activity container = next(main);
		UserActivity user = Host.fragment(container, UserActivity.class);
		assertNotNull("the user centre opens", user);
		user.getView().findViewById(row).performClick();
		// main moves to the container because the row starts its screen from there, and callers
		// pass main to next.
		main = container;
	}

	/** Writes a comment from a comment list's 写评论 button and waits until the list shows it. */
	private void writeComment(Activity list, String text, Activity shownIn) throws Exception {
		// right_container opens CreateComment here, and the same id on the create screen submits.
		list.findViewById(R.id.right_container).performClick();
		Activity create = next(list);
		assertTrue(create instanceof CreateComment);
		((EditText) create.findViewById(R.id.comment)).setText(text);
		create.findViewById(R.id.right_container).performClick();
		// A null shownIn skips the wait, for comments expected to be refused.
		if (shownIn != null) {
			waitShows(shownIn, text);
		}
	}

	private void collect(Activity detail, String message) throws Exception {
		// Resets toasts so only this click's toast can end the wait. The control is the detail's
		// own button if present, else a bottom tab with either collect icon.
		ShadowToast.reset();
		View tab = detail.findViewById(R.id.bt_detail_collect);
		if (tab == null) {
			tab = tab(detail, R.drawable.bottom_collect);
		}
		if (tab == null) {
			tab = tab(detail, R.drawable.bottom_collect_black);
		}
		tab.performClick();
		waitFor(message, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The bottom-bar tab showing the icon, or null. */
	private static View tab(Activity activity, int icon) {
		for (View v : Host.shown(activity.findViewById(R.id.bottombar))) {
			if (v instanceof BottomTab) {
				for (ImageView image : Host.images(v)) {
					// Matches by the resource id the shadowed drawable was created from.
					if (shadowOf(image.getDrawable()).getCreatedFromResId() == icon) {
						return v;
					}
				}
			}
		}
		return null;
	}

	/** The list row (a direct child of its list) that shows text. */
	private static View rowShowing(Activity activity, String text) {
		for (View v : Host.shown(activity.getWindow().getDecorView())) {
			// A view counts as a row only when its direct parent is an AdapterView. The first one
			// in walk order wins.
			if (v.getParent() instanceof android.widget.AdapterView && Host.texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** On the product edit form, picks the first industry and the third region from their dialogs. */
	private void chooseIndustryAndArea(Activity edit) throws Exception {
		edit.findViewById(R.id.industry).performClick();
		// Categories load asynchronously, so the dialog must be showing with items before the
		// first is clicked.
		waitFor("the categories are listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
						&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.area).performClick();
		waitFor("the regions are listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The region dialog is told apart from the category dialog by its title, since the
				// latest dialog may still be the earlier one.
				return d.isShowing() && "请选择地区".equals(String.valueOf(shadowOf(d).getTitle()));
			}
		});
		// Index 2 is the third region.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
	}

	private Goods goods(String id) {
		// find returns the store record, which is wrapped as the model the screens take.
		return new Goods(shop.getStore().find("goods", "id", id));
	}

	/** Waits for the activity started by from and starts it. */
	static Activity next(Activity from) throws Exception {
		Activity a = Host.follow(from, TIMEOUT_MS);
		// The failure message names the screen that was expected to start another.
		assertNotNull(from.getClass().getSimpleName() + " starts a screen", a);
		return a;
	}

	static void waitShows(Activity activity, String text) throws Exception {
		waitShows(activity.getWindow().getDecorView(), text);
	}

	static void waitShows(final View root, final String text) throws Exception {
		boolean shown = Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS);
		// On timeout, the message lists every shown text.
		assertTrue(text + " is not among " + Host.texts(root), shown);
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		assertTrue(what, Host.pumpUntil(done, TIMEOUT_MS));
	}

	private String moduleName(int type) {
		// Reads the home screen's module list, not the side menu list.
		for (JSONObject m : shop.getStore().all("modularList")) {
			if (m.optInt("type") == type) {
				return m.optString("modularName");
			}
		}
		throw new AssertionError("no module of type " + type);
	}
}
