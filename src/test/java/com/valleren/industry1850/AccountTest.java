package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.BuyInfoDetail;
import com.valleren.industry1850.activity.CreateEnterpriseActivity;
import com.valleren.industry1850.activity.CreateSellInfoActivity;
import com.valleren.industry1850.activity.CreateSupplyInfo;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MessageActivity;
import com.valleren.industry1850.activity.MessageDetailFragment;
import com.valleren.industry1850.activity.MyCollectList;
import com.valleren.industry1850.activity.MyCommentList;
import com.valleren.industry1850.activity.MyReleaseActivity;
import com.valleren.industry1850.activity.MyResumeList;
import com.valleren.industry1850.activity.Preloading;
import com.valleren.industry1850.activity.OrderListFragment;
import com.valleren.industry1850.activity.RecruitActivity;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.RetrievePasswordActivity;
import com.valleren.industry1850.activity.RetrievePasswordCheckActivity;
import com.valleren.industry1850.activity.RetrievePasswordUpdateActivity;
import com.valleren.industry1850.activity.UpdatePasswordActivity;
import com.valleren.industry1850.activity.UserActivity;
import com.valleren.industry1850.db.MessageManager;
import com.valleren.industry1850.host.Host;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.reg.DroidRegMain;
import com.valleren.industry1850.service.LocationService;
import com.valleren.industry1850.service.PollingService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;
import shopapi.SolidPng;

/**
 * The account jobs against the shop-API stand-in (AccountApi): log in and out from the side menu,
 * register, retrieve and change the password, the user centre, the enterprise account, the avatar,
 * the message centre, PollingService and LocationService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;

	@Before
	public void startShop() throws Exception {
		shop = Host.startShop();
	}

	@After
	public void stopShop() {
		shop.stop();
		Host.clearProxy();
	}

	@Test
	public void loginFromMenuKeepsMemberAndLogoutClearsIt() throws Exception {
		Activity main = startMain();
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.login);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);

		submitLogin(login, "", "123456");
		assertEquals(login.getString(R.string.login_need_username), ShadowToast.getTextOfLatestToast());
		submitLogin(login, "zhangsan", "654321");
		waitForToast(login.getString(R.string.login_failed));
		assertFalse(IndustryApplication.isLogin());

		submitLogin(login, "zhangsan", "123456");
		waitUntilFinished(login);
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
		waitForText(menu.getView(), "zhangsan");
		assertEquals(View.GONE, menu.getView().findViewById(R.id.loginLayout).getVisibility());
		String kept = main.getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null);
		assertEquals(9101, new JSONObject(kept).getLong("memberID"));

		// the next start restores the member from the preferences
		IndustryApplication.getInstance().setMemberUser(null);
		Activity again = startMain();
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
		MenuFragment menu2 = Host.fragment(again, MenuFragment.class);
		assertEquals(View.VISIBLE, menu2.getView().findViewById(R.id.userLayout).getVisibility());

		click(menu2.getView(), R.id.logout);
		Host.pump(300);
		assertFalse(IndustryApplication.isLogin());
		assertNull(again.getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null));
		assertEquals(View.VISIBLE, menu2.getView().findViewById(R.id.loginLayout).getVisibility());
	}

	@Test
	public void registerByMobileAndByEmailThenLogInAgain() throws Exception {
		Activity main = startMain();
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.reg);
		Activity reg = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(reg instanceof DroidRegMain);

		// a mobile already taken gets no code
		type(reg, R.id.reg_account, "13900000001");
		click(reg.getWindow().getDecorView(), R.id.reg_get_code);
		waitForToast(reg.getString(R.string.reg_mobile_used));

		type(reg, R.id.reg_account, "13912345678");
		click(reg.getWindow().getDecorView(), R.id.reg_get_code);
		waitForToast(reg.getString(R.string.reg_code_sent));
		String code = shop.getStore().find("checkCodes", "key", "register:13912345678").getString("code");
		type(reg, R.id.reg_name, "lisi");
		type(reg, R.id.reg_password, "lisi2025");
		type(reg, R.id.reg_password2, "lisi2025");
		type(reg, R.id.reg_code, code.equals("000000") ? "111111" : "000000");
		click(reg.getWindow().getDecorView(), R.id.reg_submit);
		waitForToast(reg.getString(R.string.reg_code_wrong));
		assertNull(shop.getStore().find("members", "name", "lisi"));

		type(reg, R.id.reg_code, code);
		click(reg.getWindow().getDecorView(), R.id.reg_submit);
		waitUntilFinished(reg);
		waitForText(menu.getView(), "lisi");
		long lisi = IndustryApplication.getInstance().getMemberID();
		assertEquals(lisi, shop.getStore().find("members", "mobile", "13912345678").getLong("memberID"));

		click(menu.getView(), R.id.logout);
		Host.pump(200);
		click(menu.getView(), R.id.reg);
		Activity reg2 = Host.start(shadowOf(main).getNextStartedActivity());
		type(reg2, R.id.reg_account, "wangwu@mail.example");
		type(reg2, R.id.reg_name, "wangwu");
		type(reg2, R.id.reg_password, "wangwu99");
		type(reg2, R.id.reg_password2, "wangwu99");
		click(reg2.getWindow().getDecorView(), R.id.reg_submit);
		waitUntilFinished(reg2);
		waitForText(menu.getView(), "wangwu");

		click(menu.getView(), R.id.logout);
		Host.pump(200);
		logIn(main, "13912345678", "lisi2025");
		assertEquals(lisi, IndustryApplication.getInstance().getMemberID());
	}

	@Test
	public void retrievePasswordInThreeStepsFromLogin() throws Exception {
		Activity main = startMain();
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.login);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		click(login.getWindow().getDecorView(), R.id.login_forget);
		Activity retrieve = Host.start(shadowOf(login).getNextStartedActivity());
		assertTrue(retrieve instanceof RetrievePasswordActivity);

		type(retrieve, R.id.et_mobile, "13900000009");
		click(retrieve.getWindow().getDecorView(), R.id.btn_ok);
		waitForToast("手机号不存在");
		type(retrieve, R.id.et_mobile, "13900000001");
		click(retrieve.getWindow().getDecorView(), R.id.btn_ok);
		Activity check = Host.follow(retrieve, TIMEOUT_MS);
		assertTrue(check instanceof RetrievePasswordCheckActivity);

		String code = shop.getStore().find("checkCodes", "key", "forget:13900000001").getString("code");
		type(check, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(check.getWindow().getDecorView(), R.id.btn_ok);
		waitForToast("验证码错误");
		type(check, R.id.et_code, code);
		click(check.getWindow().getDecorView(), R.id.btn_ok);
		Activity update = Host.follow(check, TIMEOUT_MS);
		assertTrue(update instanceof RetrievePasswordUpdateActivity);

		type(update, R.id.et_password, "newpass1");
		type(update, R.id.et_password2, "newpass1");
		click(update.getWindow().getDecorView(), R.id.btn_ok);
		waitUntilFinished(update);

		submitLogin(login, "zhangsan", "123456");
		waitForToast(login.getString(R.string.login_failed));
		submitLogin(login, "zhangsan", "newpass1");
		waitUntilFinished(login);
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
	}

	@Test
	public void changePasswordFromUserCentre() throws Exception {
		Activity main = startMain();
		logIn(main, "zhangsan", "123456");
		View centre = openUserCentreFromMenu(main);
		click(centre, R.id.tv_account_8);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdatePasswordActivity.class.getName(), opened.getComponent().getClassName());
		Activity update = Host.start(opened);

		type(update, R.id.oldPass, "wrongpass");
		type(update, R.id.newPass, "secret77");
		type(update, R.id.newPass_con, "secret77");
		click(update.getWindow().getDecorView(), R.id.right_container);
		waitForToast("修改密码失败，输入的旧密码错误");
		assertFalse("正在修改 is gone, so the form can be retried", ShadowDialog.getLatestDialog().isShowing());
		type(update, R.id.oldPass, "123456");
		click(update.getWindow().getDecorView(), R.id.right_container);
		waitUntilFinished(update);

		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.logout);
		Host.pump(200);
		logIn(main, "zhangsan", "secret77");
		assertEquals(9101, IndustryApplication.getInstance().getMemberID());
	}

	@Test
	public void userCentreRowsOfPlainAndEnterpriseMembersOpenTheirScreens() throws Exception {
		Activity main = startMain();
		logIn(main, "zhangsan", "123456");
		View plain = openUserCentreFromMenu(main);
		assertTrue(Host.texts(plain).containsAll(Arrays.asList("普通会员", "申请企业会员", "个人简历")));
		assertEquals(View.GONE, plain.findViewById(R.id.tv_account_9).getVisibility());
		Object[][] rows = { { R.id.tv_account_1, CreateEnterpriseActivity.class },
				{ R.id.tv_account_2, MyReleaseActivity.class }, { R.id.tv_account_3, OrderListFragment.class },
				{ R.id.tv_account_4, MyResumeList.class }, { R.id.tv_account_5, MyCollectList.class },
				{ R.id.tv_account_6, MyCommentList.class }, { R.id.tv_account_7, MessageActivity.class },
				{ R.id.tv_account_8, UpdatePasswordActivity.class } };
		for (Object[] row : rows) {
			click(plain, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), screenOf(shadowOf(main).getNextStartedActivity()));
		}

		Host.fragment(main, MenuFragment.class).getView().findViewById(R.id.logout).performClick();
		logIn(main, "jinggong", "888888");
		// module 9 (会员中心) opens the user centre in its own screen
		tapModule(main, "会员中心");
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		final UserActivity centre = Host.fragment(container, UserActivity.class);
		waitForText(centre.getView(), "企业管理");
		assertTrue(Host.texts(centre.getView()).containsAll(Arrays.asList("企业会员", "人才管理", "发布产品")));
		click(centre.getView(), R.id.tv_account_4);
		assertEquals(RecruitActivity.class.getName(), screenOf(shadowOf(container).getNextStartedActivity()));
		click(centre.getView(), R.id.tv_account_9);
		assertEquals(CreateSellInfoActivity.class.getName(), screenOf(shadowOf(container).getNextStartedActivity()));
	}

	@Test
	public void applyForEnterpriseAccountThenEditIt() throws Exception {
		Activity main = startMain();
		logIn(main, "zhangsan", "123456");
		View centre = openUserCentreFromMenu(main);
		click(centre, R.id.tv_account_1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("申请企业账户", opened.getStringExtra("modularName"));
		Activity apply = Host.start(opened);

		click(apply.getWindow().getDecorView(), R.id.submit);
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		input(apply, R.id.cpyName, "杭州云机科技有限公司");
		input(apply, R.id.crt, "张三");
		input(apply, R.id.number, "330100000012345");
		input(apply, R.id.cpyAddress, "杭州市西湖区文三路 1 号");
		input(apply, R.id.cpyUrl, "http://www.yunji.example");
		input(apply, R.id.email, "info@yunji.example");
		input(apply, R.id.name, "张三");
		input(apply, R.id.call, "13900000001");
		pick(apply, R.id.type, "经销批发");
		pick(apply, R.id.address, "浙江省", "杭州市", "西湖区");
		click(apply.getWindow().getDecorView(), R.id.submit);
		waitUntilFinished(apply);

		JSONObject record = shop.getStore().find("enterMembers", "userMemberID", "9101");
		assertEquals("杭州云机科技有限公司", record.getString("name"));
		assertEquals("02", record.getString("cataCode"));
		assertEquals("330106", record.getString("zoneCode"));
		assertEquals(1, IndustryApplication.getInstance().getMemberUser().getTypeID());
		// upgradeenterAction: the user centre shows the enterprise rows
		waitForText(centre, "企业管理");
		assertTrue(Host.texts(centre).containsAll(Arrays.asList("企业会员", "人才管理")));

		click(centre, R.id.tv_account_1);
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals("企业管理", opened.getStringExtra("modularName"));
		Activity edit = Host.start(opened);
		assertEquals("杭州云机科技有限公司", inputOf(edit, R.id.cpyName));
		assertEquals("浙江省杭州市西湖区", inputOf(edit, R.id.address));
		input(edit, R.id.cpyName, "杭州云机智能装备有限公司");
		click(edit.getWindow().getDecorView(), R.id.submit);
		waitUntilFinished(edit);
		assertEquals("杭州云机智能装备有限公司", shop.getStore().find("enterMembers", "userMemberID", "9101").getString("name"));
		assertEquals("杭州云机智能装备有限公司", IndustryApplication.getInstance().getMemberUser().getUser().getName());
		assertEquals("02", shop.getStore().find("enterMembers", "userMemberID", "9101").getString("cataCode"));
	}

	@Test
	public void avatarUploadChangesTheMembersPhoto() throws Exception {
		Activity main = startMain();
		logIn(main, "zhangsan", "123456");
		tapModule(main, "会员中心");
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		UserActivity centre = Host.fragment(container, UserActivity.class);
		waitForText(centre.getView(), "账户管理");
		byte[] image = SolidPng.forPath("/test/picked.png");

		// a crop that leaves an empty portrait: the stand-in takes no image, which is told
		pickPortrait(container, centre, image, new byte[0]);
		waitForToast("上传头像失败，请重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		pickPortrait(container, centre, image, image);

		assertTrue("the new photo is kept", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shop.getStore().find("members", "memberID", "9101").optString("photo").endsWith("9101.png");
			}
		}, TIMEOUT_MS));
		final String photo = shop.getStore().find("members", "memberID", "9101").getString("photo");
		Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return photo.equals(IndustryApplication.getInstance().getMemberUser().getPhoto());
			}
		}, TIMEOUT_MS);
		assertEquals(photo, IndustryApplication.getInstance().getMemberUser().getPhoto());
		assertTrue(Arrays.equals(image, fetch(photo)));
		// kept for the next start, where the menu shows it
		String kept = main.getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null);
		assertEquals(photo, new JSONObject(kept).getString("photo"));
	}

	/** The user centre's photo → 相册 → crop; the crop screen writes portrait where it was asked to. */
	private static void pickPortrait(Activity container, UserActivity centre, byte[] picked, byte[] portrait)
			throws Exception {
		click(centre.getView(), R.id.iv_account_photograph);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(container).getNextStartedActivityForResult().intent;
		File picture = File.createTempFile("picked", ".png");
		Files.write(picture.toPath(), picked);
		shadowOf(container).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Host.pump(200);
		Intent crop = shadowOf(container).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), portrait);
		shadowOf(container).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void messageCentrePullsOpensAndDeletesMessages() throws Exception {
		Activity main = startMain();
		logIn(main, "zhangsan", "123456");
		View centre = openUserCentreFromMenu(main);
		click(centre, R.id.tv_account_7);
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		MessageActivity messages = Host.fragment(container, MessageActivity.class);
		final View list = messages.getView().findViewById(R.id.list);
		assertFalse(Host.texts(list).contains("订单已发货"));

		pullToRefresh(list);
		waitForText(list, "订单已发货");
		assertTrue(Host.texts(list).contains("欢迎加入"));
		assertEquals(2, IndustryApplication.getInstance().getMessageCount());
		// the user centre's message row shows that there are unread messages
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_account_7).findViewById(R.id.message).getVisibility());
		// handed out once: a second pull brings only what the shop added since
		JSONObject added = new JSONObject().put("memberID", 9101).put("title", "新品上架")
				.put("content", "您收藏的店铺上架了新品。").put("createTime", 1765600000000L);
		shop.getStore().add("messages", "id", added);
		pullToRefresh(list);
		waitForText(list, "新品上架");
		Host.pump(300);
		assertEquals(3, IndustryApplication.getInstance().getMessageCount());
		assertEquals(3, new MessageManager(main).getMessages().size());

		tap(list, "订单已发货");
		Intent detail = shadowOf(container).getNextStartedActivity();
		assertEquals(MessageDetailFragment.class.getName(), detail.getComponent().getClassName());
		Activity opened = Host.start(detail);
		assertTrue(Host.texts(opened.getWindow().getDecorView()).contains("您的订单 20251210001 已发货，请注意查收。"));
		assertEquals(2, IndustryApplication.getInstance().getMessageCount());
		assertEquals(1, readStatusOf(main, "订单已发货"));

		longTap(list, "欢迎加入");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the message is deleted", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(list).contains("欢迎加入");
			}
		}, TIMEOUT_MS));
		assertEquals(2, new MessageManager(main).getMessages().size());
		assertEquals(1, IndustryApplication.getInstance().getMessageCount());
	}

	@Test
	public void pollingServiceNotifiesNewMessagesAndOpensTheMessageTab() throws Exception {
		Activity main = startMain();
		logIn(main, "jinggong", "888888");
		Host.pump(200);
		Intent polling = startedService(PollingService.class);
		assertNotNull("MainActivity starts PollingService for the member", polling);
		ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, polling).create()
				.startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("a notification is posted", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notifications.getNotification(0) != null;
			}
		}, TIMEOUT_MS));
		// the shop's message and the welcome of an enterprise member
		assertEquals(2, new MessageManager(main).getMessages().size());

		// the hourly alarm polls again and finds what the shop added since
		shop.getStore().add("messages", "id", new JSONObject().put("memberID", 9001).put("title", "展会邀请")
				.put("content", "诚邀参加年度机床展。").put("createTime", 1765700000000L));
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals("com.valleren.industry1850.action.alarm", shadowOf(alarm.operation).getSavedIntent().getAction());
		alarm.operation.send();
		final MessageManager stored = new MessageManager(main);
		assertTrue("the alarm's poll stores the new message", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored.getMessages().size() == 3;
			}
		}, TIMEOUT_MS));
		assertEquals(3, IndustryApplication.getInstance().getMessageCount());

		Intent tap = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		Activity main2 = Host.start(tap);
		Intent opened = shadowOf(main2).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), screenOf(opened));
		MessageActivity messages = Host.fragment(Host.start(opened), MessageActivity.class);
		assertTrue(Host.texts(messages.getView()).containsAll(Arrays.asList("展会邀请", "求购回复", "温馨提示")));
		// the local 温馨提示 is a system message and stays
		longTap(messages.getView().findViewById(R.id.list), "温馨提示");
		assertEquals("系统消息，不能删除", ShadowToast.getTextOfLatestToast());
		service.destroy();
	}

	@Test
	public void locationServiceNotifiesOnlyNearTheAppsPosition() throws Exception {
		Activity preloading = Host.start(Host.launcherIntent());
		Intent started = startedService(LocationService.class);
		assertNotNull("the app's start starts LocationService", started);
		LocationManager locations = (LocationManager) preloading.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.90, 116.40));
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) preloading
				.getSystemService(Context.NOTIFICATION_SERVICE));
		Host.pump(3000);
		assertNull("Beijing is far from the app's position", notifications.getNotification(1));

		// within 10 km of the app's position (seed appInfo 30.21, 120.21); the client reports again
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.25, 120.17));
		assertTrue("a notification near the app's position", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notifications.getNotification(1) != null;
			}
		}, TIMEOUT_MS));
		Notification n = notifications.getNotification(1);
		assertEquals(shop.getStore().value("appInfo") instanceof JSONObject
				? ((JSONObject) shop.getStore().value("appInfo")).getString("messagePush") : null, n.tickerText.toString());
		assertEquals(Preloading.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void screenThatAsksForLoginGoesOnAfterIt() throws Exception {
		Activity main = startMain();
		// a buy request as the search list opens it, for a visitor
		Intent intent = new Intent(main, BuyInfoDetail.class);
		intent.putExtra("buyInfo", new BuyInfo(shop.getStore().find("buyInfos", "id", "201")));
		intent.putExtra("isMyself", false);
		Activity detail = Host.start(intent);
		click(detail.getWindow().getDecorView(), R.id.button);
		Intent asked = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(2, asked.getIntExtra("type", 0));
		Activity login = Host.start(asked);
		submitLogin(login, "jinggong", "888888");
		waitUntilFinished(login);
		Host.pump(200);
		// loginSuccessAction with the type: the supply offer opens now
		click(detail.getWindow().getDecorView(), R.id.button);
		assertEquals(CreateSupplyInfo.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers ----

	/** The last intent that started a service of class c, or null. */
	private static Intent startedService(Class<?> c) {
		Intent found = null;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	private static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Pulls the list down from its top and lets go, as a user asks for a refresh. */
	private static void pullToRefresh(View list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	private static void longTap(View root, String text) {
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				View cell = v;
				while (!(cell.getParent() instanceof AdapterView)) {
					cell = (View) cell.getParent();
				}
				AdapterView<?> list = (AdapterView<?>) cell.getParent();
				int position = list.getPositionForView(cell);
				list.getOnItemLongClickListener().onItemLongClick(list, cell, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " is not shown");
	}

	private static int readStatusOf(Context context, String title) {
		for (com.valleren.industry1850.model.Message m : new MessageManager(context).getMessages()) {
			if (title.equals(m.getTitle())) {
				return m.getReadStatus();
			}
		}
		throw new AssertionError("no message " + title);
	}

	/** The bytes an image URL gives through the stand-in. */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			return c.getInputStream().readAllBytes();
		} finally {
			c.disconnect();
		}
	}

	/** The class an intent opens: the fragment for ContainerActivity, else the activity. */
	private static String screenOf(Intent intent) {
		Object fragment = intent.getSerializableExtra("fragment");
		return fragment != null ? ((Class<?>) fragment).getName() : intent.getComponent().getClassName();
	}

	private static void input(Activity activity, int inputView, String text) {
		((TextView) activity.findViewById(inputView).findViewById(R.id.input_text)).setText(text);
	}

	private static String inputOf(Activity activity, int inputView) {
		return ((TextView) activity.findViewById(inputView).findViewById(R.id.input_text)).getText().toString();
	}

	/**
	 * Taps a picker field, taps the rows labelled in the picker screen it opens, and hands the
	 * picker's result back to the caller.
	 */
	private static void pick(Activity caller, int field, String... labels) throws Exception {
		click(caller.getWindow().getDecorView(), field);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		final Activity picker = Host.start(intent);
		for (String label : labels) {
			waitForText(picker.getWindow().getDecorView(), label);
			tap(picker.getWindow().getDecorView(), label);
			Host.pump(200);
		}
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void tapModule(Activity main, String name) throws Exception {
		BiteHomeActivity home = Host.fragment(main, BiteHomeActivity.class);
		waitForText(home.getView(), name);
		tap(home.getView(), name);
	}

	/** Taps the list or grid row that shows text, as a user would. */
	private static void tap(View root, String text) {
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				View cell = v;
				ViewParent parent = v.getParent();
				while (!(parent instanceof AdapterView)) {
					cell = (View) parent;
					parent = parent.getParent();
				}
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(cell);
				list.performItemClick(cell, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " is not shown");
	}

	/** Logs in through the side menu's login button. */
	private static void logIn(Activity main, String name, String password) throws Exception {
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.login);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		submitLogin(login, name, password);
		waitUntilFinished(login);
		assertTrue(IndustryApplication.isLogin());
	}

	/** Taps the member row of the side menu: the user centre opens on the main screen. */
	private static View openUserCentreFromMenu(Activity main) throws Exception {
		MenuFragment menu = Host.fragment(main, MenuFragment.class);
		click(menu.getView(), R.id.member);
		Host.pump(300);
		UserActivity centre = Host.fragment(main, UserActivity.class);
		assertNotNull("the user centre opens", centre);
		waitForText(centre.getView(), "账户管理");
		return centre.getView();
	}

	private Activity startMain() throws Exception {
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	private static void submitLogin(Activity login, String name, String password) {
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		assertTrue("toast " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
	}

	private static void waitUntilFinished(final Activity activity) throws Exception {
		assertTrue(activity.getClass().getSimpleName() + " finishes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}, TIMEOUT_MS));
	}

	private static void waitForText(final View root, final String text) throws Exception {
		assertTrue("shows " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS));
	}
}
