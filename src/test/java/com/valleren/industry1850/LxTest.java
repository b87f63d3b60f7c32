/*
 * Drives the app under Robolectric through its lx account flows. Each test logs in through the
 * side menu, then polls the looper until the account, the push connection or the shown text
 * reaches the expected state. The shop and push servers are started by login and stopped by the
 * @After method, so the fields shop and xmpp only hold values once login has run. Other accounts
 * act in two ways: through lx, a form POST to the API, and through Device, a second Smack
 * connection that queues every JsonIQ pushed to it so a test can read what arrived in order.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry1850.activity.BusinessAreaActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.host.Host;
import com.valleren.droid.xmpp.JsonIQ;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.record.RecordMainAct;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ContactDetail;
import com.valleren.lxcenter.contact.ChatToCloudContactAct;
import com.valleren.droid.util.LXUtil;
import com.valleren.lxcenter.db.IMColum;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.message.IMConversationAct;
import com.valleren.lxcenter.message.SelectCurrentSessionAct;
import com.valleren.lxcenter.shout.PureShoutListAct;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import java.util.concurrent.Callable;

import lxxmpp.LxXmppServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * The lx side: the member's login signs in to the lx account too, against the lx stand-in
 * (stubs/shopapi LxApi) and its push server (stubs/lxxmpp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxTest {

	/**
	 * Upper bound for every wait here. Device.next divides it by its 100 ms step, which gives 200
	 * polls.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Set by login. It stays null in a test that fails before login, which is why stopServers
	 * checks it.
	 */
	ShopApiServer shop;
	/**
	 * Started against shop. Device reads its port from url().
	 */
	LxXmppServer xmpp;

	@After
	public void stopServers() {
		// a login's cloud contacts load ends with a message on the main looper: it is waited for
		// here, not left to the next test's start
		try {
			// Waits only when an account id above 0 is signed in, so a test that stopped earlier
			// has nothing pending. getInstance is null-checked because the app may never have
			// started.
			if (LXCenterApp.getInstance() != null && LXCenterApp.getInstance().getAccountId() > 0) {
				pump(() -> LXCenterApp.getInstance().isInitOver());
			}
		} catch (Exception e) {
			// pump declares Exception and this @After method does not, so the exception is
			// rethrown unchecked and still fails the test.
			throw new RuntimeException(e);
		}
		// The Host service and host calls run before the servers stop, then the push server stops
		// before the shop, and the proxy setting is cleared last.
		Host.stopServices();
		Host.keepHost();
		if (xmpp != null) {
			xmpp.stop();
		}
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	@Test
	public void loginSignsInToTheLxAccountAndItsPushServer() throws Exception {
		// Sign-in completes asynchronously after the login click, so the account id is polled
		// rather than read once.
		login("zhangsan", "123456");
		assertTrue("the lx account of zhangsan is signed in", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LXCenterApp.getInstance().getAccountId() == 301;
			}
		}));
		// The push connection comes up separately from the account id, so it gets a wait of its
		// own.
		assertTrue("NotificationService connects to the push server", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return xmpp.isOnline(301);
			}
		}));
	}

	@Test
	public void businessAreaOpensConversationsFeedRecordsAndProfile() throws Exception {
		Activity main = login("zhangsan", "123456");
		assertTrue("signed in", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LXCenterApp.getInstance().getAccountId() == 301;
			}
		}));
		// The module label comes from the seeded menu list rather than a literal. Tapping it after
		// sign-in must start the business area, checked below.
		tap(Host.fragment(main, MenuFragment.class).getView(), moduleName(37));
		Activity area = Host.start(shadowOf(main).getNextStartedActivity());
		Fragment doors = Host.fragment(area, BusinessAreaActivity.class);
		assertNotNull("the module opens the business area", doors);
		// Buttons and screens are paired by index: each click must start the screen at the same
		// position, compared against the area's next started activity.
		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		Class<?>[] screens = { IMConversationAct.class, PureShoutListAct.class, RecordMainAct.class,
				ContactDetail.class };
		for (int i = 0; i < buttons.length; i++) {
			doors.getView().findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(area).getNextStartedActivity().getComponent()
					.getClassName());
		}
	}

	@Test
	public void imOfAContactIsNotifiedListedAndAnsweredWithDeliveryStatus() throws Exception {
		login("zhangsan", "123456");
		// Waits until the member's own push connection is up before the other account posts, so
		// the IM has a connected receiver.
		online(301);
		// Account 303's own second connection. It receives both change notices and IMs addressed
		// to 303.
		Device lisi = new Device(303);
		// Posted as account 303 to 301 on space 5 with fileType 0 and groupId 0. The API answers
		// "1" for an accepted send.
		assertEquals("1", lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301"
				+ "&content=%E6%98%8E%E5%A4%A9%E5%8F%91%E8%B4%A7&fileType=0&groupId=0"));

		// the push becomes the status-bar notification (101) that opens the conversation list
		final ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("the IM is notified", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nm.getNotification(101) != null;
			}
		}));
		// contentIntent is a PendingIntent, and its saved intent is started directly, as tapping
		// the notification would.
		Activity list = Host.start(shadowOf(nm.getNotification(101).contentIntent).getSavedIntent());
		assertTrue(list instanceof IMConversationAct);
		final View root = list.getWindow().getDecorView();
		// unreadMark needs a date view in the new-message colour, so the row must still be unread
		// when the list first shows it.
		assertTrue("the conversation with 李四 shows the IM, marked unread", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> t = Host.texts(root);
				return t.contains("李四") && t.contains("明天发货") && unreadMark(root);
			}
		}));

		tap(root, "李四");
		Activity chat = Host.start(shadowOf(list).getNextStartedActivity());
		assertTrue(chat instanceof ContactIM);
		((EditText) chat.findViewById(R.id.IM_Text_Edit)).setText("好的");
		chat.findViewById(R.id.IM_Text_Send).performClick();
		// Pushes reach 303 in order: first a type 601 change about the IM 303 sent, then the reply
		// with its text and sender.
		JSONObject delivered = lisi.next();
		assertEquals("李四's IM arrived", 601, delivered.optInt("sysChangeType"));
		final JSONObject got = lisi.next();
		assertEquals("好的", got.optString("msg"));
		assertEquals(301, got.optLong("fromAccount"));
		// imStatus finds the local row by the server id from the push. The test expects status 2
		// once the 601 change is processed, and -1 would mean no row.
		assertTrue("the delivery (syschange 601) marks the sent row", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return imStatus(got.optLong("id")) == 2;
			}
		}));

		// a photo from the gallery, through the filter screen, is uploaded and reaches 李四
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 40 by 30 PNG in the cache dir acts as the picked file. Nothing checks its pixels, only
		// that a readable image exists.
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		chat.findViewById(R.id.panel).performClick();
		final View chatRoot = chat.getWindow().getDecorView();
		assertTrue("the panel shows", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(chatRoot).contains("选择照片");
			}
		}));
		// Set before the tap so the panel sees mounted external storage when the photo option is
		// chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(chatRoot, "选择照片");
		// The gallery result is delivered by hand. The request the chat started for result is
		// answered with RESULT_OK and the file URI, and the chat then starts the filter screen for
		// result.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final Activity filter = Host.start(shadowOf(chat).getNextStartedActivityForResult().intent);
		assertTrue(filter instanceof ImageFilterAct);
		filter.findViewById(R.id.btnOk).performClick();
		// The filter's result code and intent are read only once it is finishing, so the wait
		// comes first.
		assertTrue(pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return filter.isFinishing();
			}
		}));
		// The filter's own intent serves as the request, and its result goes back to the chat,
		// which uploads and sends the picture.
		shadowOf(chat).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
				shadowOf(filter).getResultIntent());
		JSONObject pic = lisi.next();
		// A change notice may come before the picture IM, so one such entry is skipped. fileType 1
		// is what the picture IM must carry.
		if (pic.has("sysChangeType")) {
			pic = lisi.next();
		}
		assertEquals(1, pic.optInt("fileType"));
		// The server returns the stored bytes for the pushed path, so a non-empty array shows the
		// upload was stored.
		assertTrue("the uploaded photo is served at its path",
				shop.getLx().file(pic.optString("filePath")).length > 0);

		// a long press deletes 李四's IM; what she sends next still shows in the chat
		final ListView rows = (ListView) chat.findViewById(R.id.IMList);
		// The list has no real window size here, so it is measured and laid out at 480 by 800 to
		// create child rows that can be searched.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		View his = null;
		// Keeps the last child showing the first IM's text. If the loop leaves it null, no row
		// carries that text.
		for (int i = 0; i < rows.getChildCount(); i++) {
			his = Host.texts(rows.getChildAt(i)).contains("明天发货") ? rows.getChildAt(i) : his;
		}
		assertNotNull("李四's IM is listed", his);
		// Opens the row's context menu. The latest dialog's list holds the delete item tapped
		// next.
		rows.showContextMenuForChild(his);
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "删除");
		((EditText) chat.findViewById(R.id.IM_Text_Edit)).setText("收到");
		chat.findViewById(R.id.IM_Text_Send).performClick();
		// Checks the adapter's cursor rather than the laid-out rows. No row may still hold the
		// deleted text, and at least one must hold the new one. A null item counts as neither.
		assertTrue("the IM sent after the delete is listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean deleted = true, sent = false;
				for (int i = 0; i < rows.getCount(); i++) {
					Cursor c = (Cursor) rows.getItemAtPosition(i);
					String msg = c == null ? null : c.getString(c.getColumnIndex("msg"));
					deleted &= !"明天发货".equals(msg);
					sent |= "收到".equals(msg);
				}
				return deleted && sent;
			}
		}));
		// Skips pushes until the reply arrives. Each next() fails the test after TIMEOUT_MS with
		// nothing, so this loop cannot spin forever.
		JSONObject answer;
		do {
			answer = lisi.next();
		} while (!"收到".equals(answer.optString("msg")));
		lisi.close();
	}

	@Test
	public void chatGroupIsCreatedSentToAndRenamedWithItsMembersTold() throws Exception {
		login("zhangsan", "123456");
		online(301);
		Device lisi = new Device(303);
		Device wangwu = new Device(304);
		// the conversation list as the business area's first button opens it
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), IMConversationAct.class));
		// The top-right button starts the cloud contact picker used to start a group.
		list.findViewById(R.id.cloud_top_right_botton1).performClick();
		Activity pick = Host.start(shadowOf(list).getNextStartedActivity());
		assertTrue(pick instanceof ChatToCloudContactAct);
		final View root = pick.getWindow().getDecorView();
		assertTrue("the cloud contacts are listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains("李四") && Host.texts(root).contains("王五");
			}
		}));
		pick.findViewById(R.id.okBtn).performClick();
		// Confirming with nothing selected must raise the selection prompt. Both contacts are then
		// tapped and confirmed.
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		tap(root, "李四");
		tap(root, "王五");
		pick.findViewById(R.id.okBtn).performClick();

		// Host.follow waits up to TIMEOUT_MS for the screen the picker starts once the group
		// exists.
		Activity chat = Host.follow(pick, TIMEOUT_MS);
		assertTrue("the new group opens its chat", chat instanceof ContactIM);
		// Both members receive a type 501 change. The groupId is taken from the first one, and
		// every later group IM is checked against it.
		JSONObject told = lisi.next();
		assertEquals(501, told.optInt("sysChangeType"));
		assertEquals(501, wangwu.next().optInt("sysChangeType"));
		final long group = told.optLong("groupId");

		((EditText) chat.findViewById(R.id.IM_Text_Edit)).setText("大家好");
		chat.findViewById(R.id.IM_Text_Send).performClick();
		// Each device has its own queue, so the two members are read one after the other.
		for (Device d : new Device[] { lisi, wangwu }) {
			JSONObject im = d.next();
			assertEquals("大家好", im.optString("msg"));
			assertEquals(group, im.optLong("groupId"));
		}

		// 李四 renames it from his app; the member's conversation list shows the new name
		assertEquals("1", lx("chatGroup/updateChatGroup.jsp", "groupId=" + group
				+ "&name=%E5%A4%87%E8%B4%A7%E7%BE%A4&des=&oppAccountId=303"));
		assertEquals(502, wangwu.next().optInt("sysChangeType"));
		// A new conversation list is started so its load reads the renamed group from the
		// beginning.
		final Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), IMConversationAct.class));
		assertTrue("the renamed group is listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(again.getWindow().getDecorView()).contains("备货群");
			}
		}));
		lisi.close();
		wangwu.close();
	}

	@Test
	public void invitePushedByTheStandInIsListedAndAccepted() throws Exception {
		login("zhangsan", "123456");
		online(301);
		// 赵六, no contact of hers yet, asks her from his app to exchange cards
		assertEquals("1", lx("invite/sendInvite.jsp", "curAccountID=305&showAccountIds=301"
				+ "&content=hi&spaceId=5&expireTime=30"));
		final ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("the invite is notified", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nm.getNotification(101) != null;
			}
		}));
		// The same notification id 101 opens a list whose row shows the sender and the request
		// text together.
		Activity list = Host.start(shadowOf(nm.getNotification(101).contentIntent).getSavedIntent());
		final View root = list.getWindow().getDecorView();
		assertTrue("the notifications row is listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains("赵六:请求交换名片");
			}
		}));
		tap(root, "赵六:请求交换名片");
		Activity notifications = Host.start(shadowOf(list).getNextStartedActivity());
		final View shown = notifications.getWindow().getDecorView();
		assertTrue("the invite is listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(shown).contains("赵六") && Host.texts(shown).contains("同意");
			}
		}));
		// Host.shown walks the visible views, and only the first TextView with the accept text is
		// clicked.
		for (View v : Host.shown(shown)) {
			if (v instanceof TextView && "同意".equals(((TextView) v).getText().toString())) {
				v.performClick();
				break;
			}
		}
		// Acceptance is confirmed on the server: the member's contact JSON must contain account
		// 305 under key a. Each poll is a fresh HTTP call.
		assertTrue("accepting makes 赵六 her cloud contact", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return lx("contact/getAccountContact.jsp", "accountId=301").contains("\"a\":305");
			}
		}));
	}

	@Test
	public void sharedLinkPicksAConversationAndIsSentThere() throws Exception {
		Activity main = login("zhangsan", "123456");
		online(301);
		// An IM from 303 creates the conversation row that the share screen lists later.
		lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301&content=hi&fileType=0&groupId=0");
		// Exactly one conversation row with rids 303 must exist. The cursor is closed in finally
		// on every path.
		assertTrue("the conversation with 李四 is kept", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
						.query(IMGroupColum.CONTENT_URI, null, "rids = 303", null, null);
				try {
					return c.getCount() == 1;
				} finally {
					c.close();
				}
			}
		}));
		// a share card's tap (ShareUrlView) asks for the link to be shared
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what was started before is done with
		}
		LXUtil.seeUrl2(main, "http://news.example/1.html", "行业新闻", "上半年平稳", "");
		Intent share = shadowOf(main).getNextStartedActivity();
		// the route is shared with the web view (LXUtil.seeUrl): the user picks the share screen
		boolean offered = false;
		// The share intent is implicit. The package manager must offer the pick screen among its
		// targets, and that target is then chosen explicitly, as a user would in a chooser.
		for (ResolveInfo target : main.getPackageManager().queryIntentActivities(share, 0)) {
			offered |= SelectCurrentSessionAct.class.getName().equals(target.activityInfo.name);
		}
		assertTrue(offered);
		Activity pick = Host.start(share.setClassName(main, SelectCurrentSessionAct.class.getName()));
		final View root = pick.getWindow().getDecorView();
		assertTrue("the conversations to share into are listed", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains("李四");
			}
		}));
		tap(root, "李四");
		// The pick screen's chat intent must carry receiver 303, the link and the title before it
		// is started.
		Intent chat = shadowOf(pick).getNextStartedActivity();
		assertEquals(ContactIM.class.getName(), chat.getComponent().getClassName());
		assertEquals(303, chat.getLongExtra("toAccountId", 0));
		assertEquals("http://news.example/1.html", chat.getStringExtra("shareURL"));
		assertEquals("行业新闻", chat.getStringExtra("title"));

		// the chat sends the link once, and 李四 gets it pushed
		Device lisi = new Device(303);
		online(303);
		final View shown = Host.start(chat).getWindow().getDecorView();
		// Change notices are skipped until the first IM, which must carry the link as its text and
		// 301 as its sender.
		JSONObject got = lisi.next();
		while (got.has("sysChangeType")) {
			got = lisi.next();
		}
		assertEquals("http://news.example/1.html", got.optString("msg"));
		assertEquals(301, got.optLong("fromAccount"));
		// Half a second more of pumping lets any second send happen before the stored IMs are
		// counted, so a duplicate would show as 2.
		Host.pump(500);
		int sent = 0;
		for (JSONObject im : shop.getStore().all("lxIms")) {
			sent += "http://news.example/1.html".equals(im.optString("msg")) ? 1 : 0;
		}
		assertEquals("sent once", 1, sent);
		// logosLoaded is false while any chat_logo still shows the default head, and also while no
		// logo image is found.
		assertTrue("her logo and 李四's show by their IMs", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return logosLoaded(shown, R.id.chat_logo);
			}
		}));
		lisi.close();
	}

	/** From the launcher: the side menu's business area asks for the login, where the member logs in. */
	Activity login(String name, String password) throws Exception {
		// The servers start here, so each test gets fresh ones for the @After method to stop.
		shop = Host.startShop();
		xmpp = Host.startXmpp(shop);
		// Two follows lead from the launcher screen to the main one, each waiting up to
		// TIMEOUT_MS.
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		Host.runStartedServices();
		Host.onTop(main);
		final Fragment menu = Host.fragment(main, MenuFragment.class);
		final String module = moduleName(37);
		// The menu fills asynchronously, so the module label must show before it can be tapped.
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(menu.getView()).contains(module);
			}
		}, TIMEOUT_MS));
		// While signed out, the module starts the login screen. The credentials are typed and
		// submitted, and callers wait for the outcome themselves.
		tap(menu.getView(), module);
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		// Returns the main screen, not the login one, because callers tap its menu again.
		return main;
	}

	void online(final long accountId) throws Exception {
		assertTrue("account " + accountId + " is online", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Asks the push server itself whether the account is connected, not the app.
				return xmpp.isOnline(accountId);
			}
		}));
	}

	/** A call of the lx API as another account's own app makes it (a form POST). */
	static String lx(String path, String form) throws Exception {
		// setDoOutput makes the request a POST with the UTF-8 form as its body. The reply is
		// trimmed so callers can compare it with "1" without any trailing whitespace.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.lianxi.example/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8").trim();
	}

	/** Whether a conversation row shows its time in the colour of new messages. */
	private static boolean unreadMark(View root) {
		// Any date view in the new-message colour counts, so this does not tell which row is
		// unread.
		for (View v : Host.shown(root)) {
			if (v.getId() == R.id.dateView && ((TextView) v).getCurrentTextColor() == root
					.getResources().getColor(R.color.message_new)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the shown images of the id all hold a picture that was loaded, not the default head. */
	static boolean logosLoaded(View root, int id) {
		// Drawables loaded from the same resource share one ConstantState, so an identical state
		// means the default head.
		Drawable.ConstantState head = root.getResources().getDrawable(R.drawable.default_boy).getConstantState();
		int loaded = 0;
		// Views with other ids give a null drawable and are not counted. Any default head returns
		// false at once, and no matching image also gives false.
		for (View v : Host.shown(root)) {
			Drawable d = v.getId() == id ? ((ImageView) v).getDrawable() : null;
			if (d != null && d.getConstantState() == head) {
				return false;
			}
			loaded += d == null ? 0 : 1;
		}
		return loaded > 0;
	}

	/** The status of the t_im row of a sent IM (by its server id), -1 without one. */
	private static int imStatus(long imId) {
		// Matches the server id against imid and reads status from the first row.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMColum.CONTENT_URI,
				null, "imid = ?", new String[] { String.valueOf(imId) }, null);
		try {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("status")) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * Another account's device on the push server: it takes what is pushed to it (IMs, changes) and
	 * answers each IQ as the app's client does.
	 */
	class Device {
		private final XMPPConnection connection;
		/**
		 * Packets arrive on Smack's reader thread while next() polls from the test thread, so a
		 * blocking queue is used.
		 */
		private final BlockingQueue<JSONObject> pushed = new LinkedBlockingQueue<JSONObject>();

		Device(long accountId) throws Exception {
			// The port is whatever follows the last colon in the server url, because the greedy .*
			// removes everything up to it; for example "host:1234" gives 1234.
			connection = new XMPPConnection(new ConnectionConfiguration(LxXmppServer.DOMAIN,
					Integer.parseInt(xmpp.url().replaceAll(".*:", ""))));
			connection.connect();
			// The listener is added before login, so pushes that arrive right after login already
			// reach it.
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// Each JsonIQ is answered with an empty RESULT IQ carrying its packet id and
					// sent back to its sender. A null child XML adds no child element.
					IQ result = new IQ() {
						@Override
						public String getChildElementXML() {
							return null;
						}
					};
					result.setType(IQ.Type.RESULT);
					result.setTo(packet.getFrom());
					result.setPacketID(packet.getPacketID());
					connection.sendPacket(result);
					try {
						// Each pushed IQ carries a JSON array, and every element is queued in
						// order. A body that is not an array fails on the listener thread.
						JSONArray a = new JSONArray(((JsonIQ) packet).getJson());
						for (int i = 0; i < a.length(); i++) {
							pushed.add(a.getJSONObject(i));
						}
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}, new PacketTypeFilter(JsonIQ.class));
			// The user name joins the account id with a fixed device suffix. The password is empty
			// and the resource is AndroidpnClient.
			connection.login(accountId + "_device2v1.0", "", "AndroidpnClient");
		}

		/** The next IM or change pushed to the device. */
		JSONObject next() throws Exception {
			JSONObject o = null;
			// Polls every 100 ms for up to TIMEOUT_MS / 100 rounds, pumping the looper and running
			// services so the app can send. Null after all rounds fails the test.
			for (int i = 0; o == null && i < TIMEOUT_MS / 100; i++) {
				Host.pump(100);
				Host.runStartedServices();
				o = pushed.poll();
			}
			assertNotNull("a push reaches the other device", o);
			return o;
		}

		/** Smack waits for the server to end the stream; a stream left open does not hold the test. */
		void close() throws InterruptedException {
			// The disconnect runs on a daemon thread joined for at most TIMEOUT_MS. If it is still
			// blocked then, the test moves on, and a daemon thread cannot keep the JVM alive.
			Thread disconnect = new Thread(connection::disconnect);
			disconnect.setDaemon(true);
			disconnect.start();
			disconnect.join(TIMEOUT_MS);
		}
	}

	/** Pumps the looper, running the services the app starts, until done or the timeout. */
	static boolean pump(final Callable<Boolean> done) throws Exception {
		// Runs started services before each check, so work the app hands to services moves on
		// while the condition is polled. Callers assert on the boolean that Host.pumpUntil
		// returns.
		return Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Host.runStartedServices();
				return done.call();
			}
		}, TIMEOUT_MS);
	}

	private String moduleName(int type) {
		// Reads the seed's side menu list and returns the name of the first module of the given
		// type. A missing type fails the test.
		for (JSONObject m : shop.getStore().all("slideModularList")) {
			if (m.optInt("type") == type) {
				return m.optString("modularName");
			}
		}
		throw new AssertionError("no module of type " + type + " in the seed");
	}

	/** Taps the grid cell or list row that shows text, as a user would. */
	static void tap(View root, String text) {
		// Only AdapterViews are searched. Each row is rebuilt through the adapter's getView with
		// no convert view, and the first row showing the text gets performItemClick with its
		// position and id. Plain buttons are never matched.
		for (View v : Host.shown(root)) {
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; i < list.getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (Host.texts(row).contains(text)) {
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
						return;
					}
				}
			}
		}
		throw new AssertionError(text + " is not shown");
	}
}
