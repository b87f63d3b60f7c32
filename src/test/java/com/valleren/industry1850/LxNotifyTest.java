/*
 * Drives the lx side of the app under Robolectric against in-process servers: analytics posts, the
 * notification list's answer buttons for invites, organization applies and friend applies,
 * deleting rows and marking them read, and the list of sent comments. The analytics server runs
 * for the whole class because the app posts to it as the application starts. Each test signs in
 * through the shared LxTest helper, brings account 301 online and seeds server state with
 * LxTest.lx calls. notifications() is the common path: it waits for the status-bar notification,
 * follows it to the conversations screen and then to the list, which press, waitFor and rows then
 * drive and check.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.valleren.industry1850.host.Host;
import com.valleren.lx.activity.MsgAndCommentAct;
import com.valleren.lxcenter.db.NotificationColum;
import com.valleren.lxcenter.shout.ReplyShout;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import shopapi.AnaApi;

/**
 * The lx side's analytics, notifications and sent comments, against the lx stand-in (stubs/shopapi
 * LxApi), its push server (stubs/lxxmpp) and the analytics stand-in (AnaApi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxNotifyTest {

	private static AnaApi ana;
	/** Signs in, calls the lx API as other accounts' apps and stops the servers, as in LxTest. */
	private final LxTest lx = new LxTest();
	/** The notification list last opened. */
	private Activity listed;

	/** Up before the app starts: the app posts its user info from Application.onCreate. */
	@BeforeClass
	public static void startAnalytics() throws Exception {
		ana = new AnaApi();
		ana.start(AnaApi.PORT);
	}

	@AfterClass
	public static void stopAnalytics() {
		ana.stop();
	}

	@After
	public void stopServers() {
		// Runs after every test, so each test starts its own lx servers; the analytics server
		// stays up until stopAnalytics.
		lx.stopServers();
	}

	@Test
	public void analyticsPostsReachTheStandIn() throws Exception {
		// posted from a thread that Application.onCreate starts, before this method runs
		lx.login("zhangsan", "123456");
		lx.online(301);
		// The post comes from a background thread, so the records are polled until one arrives
		// rather than read once.
		assertTrue("the app's user info is posted at its start", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ana.records("postUserInfo.jsp").isEmpty();
			}
		}));
		List<JSONObject> posted = ana.records("postUserInfo.jsp");
		// When several user-info posts have arrived, only the newest is checked.
		JSONObject info = posted.get(posted.size() - 1);
		assertEquals("Android", info.optString("oType"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), info.optString("clientName"));
	}

	@Test
	public void invitesAreDeclinedOrAnsweredFromTheList() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		// 赵六 asks for her card; 王五 invites her to the space 行业 (answered as a notification)
		assertEquals("1", LxTest.lx("invite/sendInvite.jsp", "curAccountID=305&showAccountIds=301&content=hi&spaceId=5"));
		assertEquals("1", LxTest.lx("invite/sendInvite.jsp", "curAccountID=304&showAccountIds=301&content=&spaceId=6"));
		// The conversations row shows the newest notification, which comes from the second invite,
		// so that summary is awaited; both senders' names must then be listed.
		View list = notifications("王五:邀请你加入 \"行业\"", "赵六", "王五");
		press(list, "赵六", "拒绝");
		// The row's text changes to the ignored state only after the server answers, so it is
		// polled.
		waitFor(list, "您忽略了对方请求");
		press(list, "王五", "同意");
		waitFor(list, "您同意了对方请求");
		// The server's store keeps the answer on its first notification record as status 1.
		assertEquals("the answer is kept", 1, lx.shop.getStore().all("lxNotifications").get(0).optInt("status"));
		// The "a":305 substring would appear in the contact JSON only if account 305 had become a
		// contact.
		assertTrue("declining makes no contact", !LxTest.lx("contact/getAccountContact.jsp", "accountId=301")
				.contains("\"a\":305"));
	}

	@Test
	public void appliesToHerOrganizationAreTakenOrRefused() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		assertEquals("1", LxTest.lx("organization/sendApply.jsp", "accountId=304&organizationId=401"));
		assertEquals("1", LxTest.lx("organization/sendApply.jsp", "accountId=302&organizationId=401"));
		// The conversations row shows the newest apply, the second one, while both applicants must
		// appear in the list.
		View list = notifications("精工机械:申请加入精工采购部", "王五", "精工机械");
		press(list, "王五", "同意");
		waitFor(list, "您同意了对方请求");
		press(list, "精工机械", "拒绝");
		waitFor(list, "您忽略了对方请求");
		// A plain substring check on the members array's text: 304 must be present after
		// acceptance and 302 absent after refusal.
		String members = lx.shop.getStore().find("lxOrganizations", "id", "401").optJSONArray("members").toString();
		assertTrue(members, members.contains("304") && !members.contains("302"));
	}

	@Test
	public void friendApplyOfAColleagueMakesContacts() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		assertEquals("1", LxTest.lx("organization/friend/sendFriendApply.jsp", "accountId=303&showAccountId=301&organizationId=401"));
		assertEquals("1", LxTest.lx("organization/friend/sendFriendApply.jsp", "accountId=305&showAccountId=301&organizationId=401"));
		View list = notifications("赵六:请求加为好友", "李四", "赵六");
		// 李四's apply was answered on her other device: the server refuses a second answer
		assertEquals("1", LxTest.lx("organization/friend/dealFriendApply.jsp", "accountId=301&showAccountId=303&organizationId=401&status=-1"));
		press(list, "李四", "同意");
		// The refusal is reported only as a toast, so the latest toast text is polled.
		assertTrue("a refused answer is told", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "处理失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		press(list, "赵六", "同意");
		// Acceptance reaches the server asynchronously, so the contact list is fetched again on
		// every poll until 305 appears.
		assertTrue("赵六 is her cloud contact", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return LxTest.lx("contact/getAccountContact.jsp", "accountId=301").contains("\"a\":305");
			}
		}));
	}

	@Test
	public void leavingTheListMarksItReadAndALongPressDeletes() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		assertEquals("1", LxTest.lx("invite/sendInvite.jsp", "curAccountID=305&showAccountIds=301&content=hi&spaceId=5"));
		assertEquals("1", LxTest.lx("invite/sendInvite.jsp", "curAccountID=304&showAccountIds=301&content=&spaceId=6"));
		View list = notifications("王五:邀请你加入 \"行业\"", "赵六", "王五");
		// Both invites start unread in the app's notification provider (isRead below 1).
		assertEquals(2, unread());
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// the rows as laid out on a screen, to be long-pressed
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		// Child 0 is the top row, which the assertion below treats as the newest.
		rows.showContextMenuForChild(rows.getChildAt(0));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		LxTest.tap(menu.getListView(), "删除");
		// rows(null) counts every row in the provider, so one row is left in the database and one
		// in the adapter.
		assertEquals("the newest row is deleted", 1, rows(null));
		assertEquals(1, rows.getAdapter().getCount());
		// the back key leaves the list
		listed.onBackPressed();
		new android.app.Instrumentation().callActivityOnPause(listed);
		assertTrue("leaving marks the rest read", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unread() == 0;
			}
		}));
	}

	@Test
	public void ownProfileShowsHerSentComments() throws Exception {
		Activity main = lx.login("zhangsan", "123456");
		lx.online(301);
		// her comments on the feed, made from her app's shout detail
		assertTrue(Long.parseLong(LxTest.lx("message/replyShout.jsp", "accountId=301&shoutId=1&content=%E4%B8%80%E8%B5%B7%E5%8E%BB")) > 0);
		assertTrue(Long.parseLong(LxTest.lx("message/replyShout.jsp", "accountId=301&shoutId=2&content=%E4%BB%80%E4%B9%88%E5%9E%8B%E5%8F%B7")) > 0);
		// nothing in the program opens MsgAndCommentAct (README): it starts as it reads no extras
		Activity shown = Host.start(new Intent(main, MsgAndCommentAct.class));
		final View root = shown.getWindow().getDecorView();
		// The default tab's title must show before the popup is used to switch tabs.
		waitFor(root, "收到的消息");
		// the title's popup switches to 我的回复
		shown.findViewById(R.id.cloud_top_text1).performClick();
		// The popup is the latest one the application shadow has seen; tapping its entry switches
		// the list to sent comments.
		LxTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "我的回复");
		assertTrue("her comments are listed, newest first", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String t = Host.texts(root).toString();
				// Newest first is checked by the order of the two texts within the joined text of
				// the screen.
				return t.contains("什么型号") && t.contains("一起去") && t.indexOf("什么型号") < t.indexOf("一起去");
			}
		}));
		// Tapping the author's name on the top row opens the shout it comments on; appId 2 is the
		// shout id of the newest comment.
		LxTest.tap(root, "张三");
		Intent detail = shadowOf(shown).getNextStartedActivity();
		assertEquals(2, detail.getLongExtra("appId", 0));
		// The intent is resolved through the manifest, so the check holds whether or not the
		// intent names a class.
		assertEquals(ReplyShout.class.getName(), shown.getPackageManager().queryIntentActivities(detail, 0).get(0).activityInfo.name);
	}

	/**
	 * Opens the notification list as the member does: the status-bar notification opens the
	 * conversations, whose notifications row (showing row) opens the list; waits for the names.
	 */
	private View notifications(final String row, final String... names) throws Exception {
		// The shadow lets the test read notifications that the app posted through the platform
		// NotificationManager.
		final ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("notified", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until a notification with id 101 has been posted.
				return nm.getNotification(101) != null;
			}
		}));
		// The Intent wrapped in the notification's PendingIntent is started directly, as a tap on
		// the notification would start it.
		Activity conversations = Host.start(shadowOf(nm.getNotification(101).contentIntent).getSavedIntent());
		final View root = conversations.getWindow().getDecorView();
		assertTrue("the notifications row shows " + row, LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(row);
			}
		}));
		LxTest.tap(root, row);
		// Saved in the field so a test can later press back and pause the list.
		listed = Host.start(shadowOf(conversations).getNextStartedActivity());
		View list = listed.getWindow().getDecorView();
		for (String name : names) {
			waitFor(list, name);
		}
		return list;
	}

	private static void waitFor(final View root, final String text) throws Exception {
		assertTrue(text + " is shown", LxTest.pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Host.texts yields the shown texts one by one, so contains needs an exact whole
				// text, not a part of one.
				return Host.texts(root).contains(text);
			}
		}));
	}

	/** Presses a button (同意, 拒绝) of the row of a sender. */
	private static void press(View root, String name, String button) {
		// Each row view is built fresh from the adapter with getView(i, null, list), so no layout
		// is needed; the adapter attaches the buttons' listeners to this new view. Only the first
		// row whose texts include the name is pressed, and an AssertionError follows if no list
		// holds it.
		for (View v : Host.shown(root)) {
			if (v instanceof ListView) {
				ListView list = (ListView) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (Host.texts(row).contains(name)) {
						Host.tap(row, button);
						return;
					}
				}
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private static int unread() {
		// Unread rows are those whose isRead is below 1.
		return rows("isRead < 1");
	}

	private static int rows(String where) {
		// Queries the app's notification provider; a null where counts every row, and the cursor
		// is closed in every case.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(NotificationColum.CONTENT_URI, null, where, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
