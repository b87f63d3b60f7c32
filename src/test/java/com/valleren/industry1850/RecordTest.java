/*
 * Drives the records (notepad) screens of a signed-in account end to end under Robolectric,
 * against in-process shop and XMPP servers that each test starts through signIn and that
 * stopServers stops afterwards. A test opens the records, acts on views, popups and dialogs, then
 * polls with Host.pumpUntil until the shop's "notepads" collection or the shown text reflects the
 * change. Reminders are checked through the shadow AlarmManager, matching alarms to records by the
 * Notepad id carried in their pending intent. Every test starts fresh servers, so no test depends
 * on another's changes.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.host.Host;
import com.valleren.droid.auth.AccessTokenKeeper;
import com.valleren.droid.auth.AuthUser;
import com.valleren.droid.auth.Oauth2AccessToken;
import com.valleren.droid.util.FileUtil;
import com.valleren.lx.model.Drafts;
import com.valleren.lx.record.CreateNewRecord;
import com.valleren.lx.record.Notepad;
import com.valleren.lx.record.RecordListFinishFrag;
import com.valleren.lx.record.RecordListUnfinishFrag;
import com.valleren.lx.record.RecordDetailAct;
import com.valleren.lx.record.RecordMainAct;
import com.valleren.lx.record.view.DragListView;
import com.valleren.lxcenter.LXCenterApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import lxxmpp.LxXmppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/**
 * The records (notepad with reminders) of the signed-in lx account, against the lx stand-in's
 * notepad paths (stubs/shopapi NotepadApi): the lists, a new record, its detail, the reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordTest {

	/**
	 * Upper bound for every pumpUntil poll; a wait that runs out returns false, and the
	 * surrounding assertTrue then fails with its message.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Set by signIn; it stays null when a test fails before that, which is why stopServers checks
	 * for null.
	 */
	private ShopApiServer shop;
	private LxXmppServer xmpp;

	/**
	 * Runs before every test. The Instrumentation is reached by reflection, so if the androidx
	 * registry class is absent at run time, Class.forName throws and every test fails here.
	 */
	@Before
	public void touchMode() throws Exception {
		// as on a phone, rows are tapped, not selected with keys
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
		// the phone has its sd card, where recordings and voice entries are kept
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Stops xmpp before shop; either may be null when signIn did not get far enough to start it.
	 * Host.clearProxy runs in every case.
	 */
	@After
	public void stopServers() {
		if (xmpp != null) {
			xmpp.stop();
		}
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	/**
	 * Covers an empty save refused with a toast, a text record with a time and a ring reminder,
	 * and a voice record whose recording is uploaded, each checked both in the shop's store and on
	 * screen.
	 */
	@Test
	public void newRecordsAreListedWithTheirReminder() throws Exception {
		final RecordMainAct records = openRecords();
		final RecordListUnfinishFrag pending = Host.fragment(records, RecordListUnfinishFrag.class);
		// Waits on the whole activity's decor view rather than one fragment, so text from either
		// tab satisfies it.
		assertTrue("zhangsan's finished record is on the 已完成 tab", waitForText(records, "给客户回电话"));

		// an empty record is refused
		CreateNewRecord create = add(records);
		create.findViewById(R.id.cloud_top_right_botton1).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// a text record for tomorrow, reminded 5 minutes before
		((EditText) create.findViewById(R.id.editTextRecord)).setText("约了客户见面谈业务项目");
		create.findViewById(R.id.time_make).performClick();
		View time = latestPopup().getContentView();
		time.findViewById(R.id.record_time_Button2).performClick();
		time.findViewById(R.id.record_time_ok_two).performClick();
		// Lead time radioButton1 with the ring style; the assertions below expect that pair to be
		// kept as a reminder 5 minutes before the start with remindType 1.
		chooseReminder(create, R.id.remind_radioButton1, R.id.remind_ring);
		create.findViewById(R.id.cloud_top_right_botton1).performClick();
		assertTrue(create.isFinishing());

		assertTrue("the stand-in keeps the record", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notepad("约了客户见面谈业务项目") != null;
			}
		}, TIMEOUT_MS));
		JSONObject kept = notepad("约了客户见面谈业务项目");
		long start = kept.getLong("startTime");
		// record_time_Button2 is expected to pick tomorrow, so the start must be more than 12 h
		// (43,200,000 ms) ahead of now; a time later today would fail this.
		assertTrue(start > System.currentTimeMillis() + 12 * 3600 * 1000L);
		// 5 × 60 × 1000 = 300,000 ms before the start.
		assertEquals(start - 5 * 60 * 1000L, kept.getLong("remindTime"));
		assertEquals(1, kept.getInt("remindType"));
		assertTrue("the list shows it", waitForText(pending.getView(), "约了客户见面谈业务项目"));

		// The alarm is looked up by the id the server gave the new record, so this also shows the
		// app learned that id from the save.
		ShadowAlarmManager.ScheduledAlarm alarm = recordAlarm(records, kept.getLong("id"));
		assertNotNull("the reminder is set", alarm);
		assertEquals(start - 5 * 60 * 1000L, alarm.triggerAtTime);

		// a voice record: the host hands in an audio file as the recording
		create = add(records);
		// Switches the new-record screen to voice input before the talk button is pressed.
		create.findViewById(R.id.return_to_text).performClick();
		View talk = create.findViewById(R.id.voice_input);
		// The press starts recording; the file is written while it is held and 1500 ms pass before
		// the release, so it exists with content when the release ends the recording. Files.write
		// creates no directories, so tixa/save must already exist by now.
		talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		File recording = new File(Environment.getExternalStorageDirectory(), "tixa/save/voice.amr");
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4 });
		Host.pump(1500);
		talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(View.VISIBLE, create.findViewById(R.id.layoutVoice).getVisibility());
		create.findViewById(R.id.cloud_top_right_botton1).performClick();
		assertTrue("the stand-in keeps the voice record with its upload", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Six assumes the seeded records plus the text and voice records this test added;
				// an extra or failed save keeps this count from being reached within the timeout.
				return shop.getStore().all("notepads").size() == 6;
			}
		}, TIMEOUT_MS));
		// Takes the first record the store returns as the voice record, and its first entry as the
		// voice entry.
		JSONObject voice = shop.getStore().all("notepads").get(0).getJSONArray("detailData").getJSONObject(0);
		assertEquals("", voice.getString("content"));
		// The uploaded file, fetched through the shop by the entry's filePath, must match the
		// written recording byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(recording.toPath()), shop.getLx().file(voice.getString("filePath"))));
		assertTrue("the list counts its voice", waitForText(pending.getView(), "共1条语音"));
	}

	/**
	 * Works on seeded records: a long-press drag reorders them, a detail screen gets a second
	 * entry, then the reminder style and lead time of the record with id 3 are changed and
	 * followed through to its alarm.
	 */
	@Test
	public void reorderOpenAddEntryAndMoveTheReminder() throws Exception {
		final RecordMainAct records = openRecords();
		RecordListUnfinishFrag pending = Host.fragment(records, RecordListUnfinishFrag.class);
		final View list = pending.getView();
		assertTrue(waitForText(list, "给家人打个电话"));
		ShadowAlarmManager.ScheduledAlarm alarm = recordAlarm(records, 3);
		assertNotNull("the listed record's reminder is set", alarm);
		// 1899999700000 is 300,000 ms (5 minutes) before 1900000000000, the start used at the end
		// of this test.
		assertEquals(1899999700000L, alarm.triggerAtTime);

		// a long press lifts the second record, which is dropped above the first
		DragListView rows = (DragListView) list.findViewById(R.id.listview);
		View second = rowOf(rows, "给家人打个电话");
		View first = rowOf(rows, "去银行办事情");
		// Middle of the second row in the list's own coordinates, which is what its touch events
		// use.
		int y = second.getTop() + second.getHeight() / 2;
		rows.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y));
		// Pumps past the long-press timeout, plus margin, so the press becomes a drag before any
		// move is sent.
		Host.pump(ViewConfiguration.getLongPressTimeout() + 500);
		// Moving to 2 px below the first row's top and releasing there drops the lifted row above
		// it.
		rows.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, first.getTop() + 2));
		rows.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, first.getTop() + 2));
		assertTrue("the stand-in keeps the new order", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the orderNo each record holds in the store; order returns 0 for a
				// record without one.
				return order("给家人打个电话") < order("去银行办事情");
			}
		}, TIMEOUT_MS));
		assertTrue(Host.texts(list).indexOf("给家人打个电话") < Host.texts(list).indexOf("去银行办事情"));

		// the record's detail, with an entry added
		clickText(list, "去银行办事情");
		Activity detail = Host.follow(records, TIMEOUT_MS);
		assertTrue(detail instanceof RecordDetailAct);
		assertTrue(waitForText(detail, "去银行办事情"));
		detail.findViewById(R.id.more_record).performClick();
		Activity entry = Host.follow(detail, TIMEOUT_MS);
		assertTrue(entry instanceof CreateNewRecord);
		((EditText) entry.findViewById(R.id.editTextRecord)).setText("带上身份证");
		entry.findViewById(R.id.cloud_top_right_botton1).performClick();
		assertTrue("the detail shows the added entry", waitForText(detail, "带上身份证"));
		// The original entry plus the one just added.
		assertEquals(2, notepadOf("去银行办事情").getJSONArray("detailData").length());

		// 自定义 has no lead time of its own: with a style chosen, 确定 keeps the time and takes the style
		chooseReminder(detail, R.id.remind_radioButton7, R.id.record_shake);
		assertTrue("the stand-in keeps the style", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return notepadOf("去银行办事情").getInt("remindType") == 2;
			}
		}, TIMEOUT_MS));
		assertEquals(1899999700000L, notepadOf("去银行办事情").getLong("remindTime"));

		// the reminder moves to an hour before the start, and its alarm with it
		chooseReminder(detail, R.id.remind_radioButton4, R.id.remind_ring);
		assertTrue("the stand-in keeps the new reminder", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return notepadOf("去银行办事情").getLong("remindTime") == 1900000000000L - 3600 * 1000L;
			}
		}, TIMEOUT_MS));
		// Queried through the detail screen; getSystemService returns the same AlarmManager there,
		// so the rescheduled alarm is found for record 3.
		assertEquals(1900000000000L - 3600 * 1000L, recordAlarm(detail, 3).triggerAtTime);
	}

	/**
	 * Fires record 3's alarm, opens the record from the posted notification and deletes it, then
	 * marks the other seeded record finished and follows it to the 已完成 tab.
	 */
	@Test
	public void reminderOpensTheRecordWhichIsDeletedAndTheOtherFinished() throws Exception {
		final RecordMainAct records = openRecords();
		final View list = Host.fragment(records, RecordListUnfinishFrag.class).getView();
		assertTrue(waitForText(list, "去银行办事情"));

		// the host's clock reaches the reminder and the alarm fires
		ShadowAlarmManager.ScheduledAlarm alarm = recordAlarm(records, 3);
		// Moves the clock to the trigger time before firing, so the app runs at the moment the
		// alarm was set for.
		SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
		AlarmManager alarms = (AlarmManager) records.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(alarm);
		final NotificationManager notices = (NotificationManager) records.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("the reminder is posted", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls for notification id 1003, which the assertions below expect the fired
				// reminder to post.
				return shadowOf(notices).getNotification(1003) != null;
			}
		}, TIMEOUT_MS));
		Notification notice = shadowOf(notices).getNotification(1003);
		assertEquals("记录：去银行办事情", String.valueOf(shadowOf(notice).getContentText()));
		// Starts the notification's content intent directly, as tapping the notification would.
		Activity detail = Host.start(shadowOf(notice.contentIntent).getSavedIntent());
		assertTrue(detail instanceof RecordDetailAct);
		assertTrue("the notification opens the record", waitForText(detail, "去银行办事情"));

		// delete it: it leaves the list, and its reminder goes
		detail.findViewById(R.id.cloud_top_right_botton1).performClick();
		clickText(latestPopup().getContentView(), "删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		final Activity deleting = detail;
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return deleting.isFinishing();
			}
		}, TIMEOUT_MS));
		// Gone from the shop's store, and its alarm is no longer scheduled.
		assertNull(notepad("去银行办事情"));
		assertNull("its reminder is cancelled", recordAlarm(records, 3));
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(list).contains("去银行办事情");
			}
		}, TIMEOUT_MS));

		// finish the other: it moves to 已完成
		clickText(list, "给家人打个电话");
		detail = Host.follow(records, TIMEOUT_MS);
		assertTrue(waitForText(detail, "给家人打个电话"));
		detail.findViewById(R.id.cloud_top_right_botton1).performClick();
		// The same popup menu, this time 设为已完成; the store must then hold finished == 1 for the
		// record.
		clickText(latestPopup().getContentView(), "设为已完成");
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return notepadOf("给家人打个电话").getInt("finished") == 1;
			}
		}, TIMEOUT_MS));
		final View finished = Host.fragment(records, RecordListFinishFrag.class).getView();
		assertTrue("the 已完成 tab lists it", waitForText(finished, "给家人打个电话"));
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(list).contains("给家人打个电话");
			}
		}, TIMEOUT_MS));
	}

	/**
	 * The shop is stopped before saving, so the upload cannot reach it; the record must then be
	 * written to the "draft" file under the app's files dir.
	 */
	@Test
	public void aRecordThatCannotBeSentIsKeptAsADraft() throws Exception {
		RecordMainAct records = openRecords();
		CreateNewRecord create = add(records);
		((EditText) create.findViewById(R.id.editTextRecord)).setText("车的保险快到期了");
		shop.stop();
		create.findViewById(R.id.cloud_top_right_botton1).performClick();
		final File drafts = new File(records.getFilesDir(), "draft");
		assertTrue("the record is kept as a draft", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return drafts.exists();
			}
		}, TIMEOUT_MS));
		@SuppressWarnings("unchecked")
		List<Drafts> kept = (List<Drafts>) FileUtil.getFile(drafts.getPath());
		assertEquals(1, kept.size());
		assertEquals("车的保险快到期了", kept.get(0).getContent());
	}

	/**
	 * Touches at x = 10, y = 10.
	 */
	private static MotionEvent touch(int action) {
		return touch(action, 10);
	}

	private static MotionEvent touch(int action, int y) {
		// Down time and event time are both now, with no meta state; x is always 10.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 10, y, 0);
	}

	/** The list row that shows text. */
	private static View rowOf(ListView list, String text) {
		// Scans only the children now laid out, so a row scrolled out of sight is not found and
		// the AssertionError is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps what shows text: a row through its list, else the view. */
	private static void clickText(View root, String text) {
		// First pass: adapter rows, each built fresh by getView(i, null, list), so rows out of
		// sight match too; the click goes through performItemClick with that fresh row. Second
		// pass: a TextView whose trimmed text equals text exactly.
		for (View v : Host.shown(root)) {
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (Host.texts(row).contains(text)) {
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
						return;
					}
				}
			}
		}
		for (View v : Host.shown(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	private long order(String content) {
		return notepadOf(content).optLong("orderNo");
	}

	/**
	 * Stores a Weibo token and uid as the sign-in service hands them over, logs out from the side
	 * menu, and expects the token emptied but the uid kept.
	 */
	@Test
	public void theWeiboTokenIsClearedAtLogout() throws Exception {
		Activity main = signIn();
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("2.00weibo");
		token.setExpiresTime(System.currentTimeMillis() + 3600 * 1000L);
		// as the Weibo sign-in service would have handed it over
		AccessTokenKeeper.keepAccessToken(main, token, AuthUser.Sinaweibo);
		AccessTokenKeeper.keepAuthUID(main, "1880001", AuthUser.Sinaweibo);
		assertEquals("2.00weibo", AccessTokenKeeper.readAccessToken(main, AuthUser.Sinaweibo).getToken());

		Host.fragment(main, MenuFragment.class).getView().findViewById(R.id.logout).performClick();
		// Gives the logout click 300 ms of looper time before the token is read back.
		Host.pump(300);
		assertEquals("", AccessTokenKeeper.readAccessToken(main, AuthUser.Sinaweibo).getToken());
		assertEquals("the uid stays for the next sign-in", "1880001", AccessTokenKeeper.readUid(main, AuthUser.Sinaweibo));
	}

	/** Signs zhangsan in from the side menu; the main screen. */
	private Activity signIn() throws Exception {
		// The shop starts first because startXmpp takes it.
		shop = Host.startShop();
		xmpp = Host.startXmpp(shop);
		// The launcher's first screen leads to a second, and that one to the main screen with the
		// side menu.
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		Host.runStartedServices();
		Fragment menu = Host.fragment(main, MenuFragment.class);
		menu.getView().findViewById(R.id.login).performClick();
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue("zhangsan's lx account is signed in", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Started services run again on every poll, so work they start after the login
				// response is carried out before the account id is checked.
				Host.runStartedServices();
				return LXCenterApp.getInstance().getAccountId() == 301;
			}
		}, TIMEOUT_MS));
		return main;
	}

	/** Signs zhangsan in, then opens the records. */
	private RecordMainAct openRecords() throws Exception {
		Activity main = signIn();
		// Started directly with an intent, not through a menu.
		return (RecordMainAct) Host.start(new Intent(main, RecordMainAct.class));
	}

	/** The add button of the records' top bar opens a new record. */
	private static CreateNewRecord add(Activity records) throws Exception {
		// Searched inside the topbar, because the same id is also used by buttons on other screens
		// and findViewById returns the first match.
		records.findViewById(R.id.topbar).findViewById(R.id.cloud_top_right_botton1).performClick();
		Activity create = Host.follow(records, TIMEOUT_MS);
		assertTrue(create instanceof CreateNewRecord);
		return (CreateNewRecord) create;
	}

	/** The reminder alarm of a record, or null. */
	private static ShadowAlarmManager.ScheduledAlarm recordAlarm(Context context, long notepadId) {
		// Returns the first scheduled alarm whose pending intent has the record-check action and a
		// Notepad with this id in "data"; null when none matches, which is how a cancelled
		// reminder is shown.
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(a.operation).getSavedIntent();
			if ("com.valleren.action.check.record".equals(intent.getAction())
					&& ((Notepad) intent.getSerializableExtra("data")).getId() == notepadId) {
				return a;
			}
		}
		return null;
	}

	/** 提醒 on a record screen: the box, a lead time, a style, then 确定. */
	private static void chooseReminder(Activity screen, int leadTime, int style) {
		// Order matters: the box opens the popup, msgCheckBox turns the reminder on, then lead
		// time and style are chosen before 确定 takes them.
		screen.findViewById(R.id.warn_layout).performClick();
		View remind = latestPopup().getContentView();
		remind.findViewById(R.id.msgCheckBox).performClick();
		remind.findViewById(leadTime).performClick();
		remind.findViewById(style).performClick();
		remind.findViewById(R.id.record_remind_ok).performClick();
	}

	private static PopupWindow latestPopup() {
		// Only the most recent popup; if the expected one did not open, an older popup is returned
		// and the later findViewById calls find nothing in it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private JSONObject notepadOf(String content) {
		JSONObject n = notepad(content);
		// Fails with the content as its message when no record has it.
		assertNotNull(content, n);
		return n;
	}

	private JSONObject notepad(String content) {
		// Matches on the content of a record's first entry only, returning the first such record
		// or null.
		for (JSONObject n : shop.getStore().all("notepads")) {
			if (content.equals(n.optJSONArray("detailData").optJSONObject(0).optString("content"))) {
				return n;
			}
		}
		return null;
	}

	private static boolean waitForText(Activity activity, String text) throws Exception {
		// Searches the whole window, dialogs excluded, since they have their own windows.
		return waitForText(activity.getWindow().getDecorView(), text);
	}

	private static boolean waitForText(final View root, final String text) throws Exception {
		return Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root).contains(text);
			}
		}, TIMEOUT_MS);
	}
}
