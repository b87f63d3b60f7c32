/*
 * Drives the app's contact profile, shout detail and media viewers under Robolectric, reusing a
 * ShoutTest instance for sign-in, servers and view lookups. Before each test the nested
 * DeviceContacts provider is registered under the contacts authority with a fresh in-memory SQLite
 * store. Tests seed that store through its static helpers, then drive screens by firing the
 * intents the app queues and starting them with Host. They check results in the provider's tables,
 * the server's store or the views shown. Waits poll with Host.pumpUntil for up to TIMEOUT_MS, and
 * the servers the shared instance started are stopped after each test.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valleren.industry1850.ShoutTest.button3;
import static com.valleren.industry1850.ShoutTest.root;
import static com.valleren.industry1850.ShoutTest.tap;
import static com.valleren.industry1850.ShoutTest.waitForText;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valleren.droid.util.LXUtil;
import com.valleren.industry1850.host.Host;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.IMVideoViewActivity;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.contact.ContactDetail;
import com.valleren.lxcenter.contact.EditContactDetail;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.shout.ReplyShout;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The lx profiles' remaining jobs, signed in as zhangsan (the lx account 301) against
 * the lx stand-in: a contact's profile edits a device or cloud contact, invites and chats; the
 * feed's viewers and the rest of the shout detail. The device's contacts are DeviceContacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LxProfileTest {

	/**
	 * Upper bound in milliseconds for every Host.pumpUntil wait in this class, so a missing view
	 * or row fails the test instead of hanging it.
	 */
	private static final long TIMEOUT_MS = 20000;
	private final ShoutTest shout = new ShoutTest();

	@Before
	public void deviceContacts() {
		// Runs before each test, so the static database is replaced and rows added by an earlier
		// test are gone.
		DeviceContacts.install();
	}

	@After
	public void stopServers() {
		// Delegates to the shared instance, which stops whichever servers it started and clears
		// any proxy.
		shout.stopServers();
	}

	@Test
	public void aDeviceContactIsEditedFromItsProfile() throws Exception {
		// Adds a raw contact with a name row and a mobile phone row; the returned row id is also
		// the contact id the provider's views expose.
		long chen = DeviceContacts.add("陈七", "13700000005");
		DeviceContacts.insertData(chen, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "chen@example.com");
		Activity feed = shout.openFeed();
		// Polls until the app's cache has loaded this device contact, so seeContact gets the
		// cached object rather than null.
		final Contact device = cached(chen);
		LXUtil.seeContact(feed, device);
		Intent open = shadowOf(feed).getNextStartedActivity();
		// The trailing 0 marks a device contact here; the cloud contact opened in ShoutTest
		// carries 1 instead.
		assertEquals("lianxi://contacts/detail/0", open.getDataString());
		// The intent has no component, so the package manager resolves its route and the class
		// name is set before Host starts it.
		final Activity profile = Host.start(open.setClassName(feed,
				feed.getPackageManager().resolveActivity(open, 0).activityInfo.name));
		assertTrue(profile instanceof ContactDetail);
		waitForText(profile, "13700000005");
		// the top bar's menu button of a contact opens the contact editor
		button3(profile);
		Intent edit = shadowOf(profile).getNextStartedActivity();
		assertEquals(EditContactDetail.class.getName(), edit.getComponent().getClassName());
		final Activity editor = Host.start(edit);
		// the e-mail row is deleted
		final View[] email = new View[1];
		// The scan keeps the last matching value field; the same polling shape recurs below for
		// the phone field.
		assertTrue(Host.pumpUntil(() -> {
			for (View v : Host.shown(root(editor))) {
				if (v.getId() == R.id.detailValueText && "chen@example.com".equals(((EditText) v).getText().toString())) {
					email[0] = v;
				}
			}
			return email[0] != null;
		}, TIMEOUT_MS));
		// The value field sits inside its row; walk up the parents until one holds the row's
		// delete button, which fails with a null parent if no ancestor has one.
		while (email[0].findViewById(R.id.edti_contact_delView) == null) {
			email[0] = (View) email[0].getParent();
		}
		email[0].findViewById(R.id.edti_contact_delView).performClick();
		// Lets the row's removal settle before the phone field is looked up again.
		Host.pump(200);
		final EditText[] phone = new EditText[1];
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (View v : Host.shown(root(editor))) {
					if (v.getId() == R.id.detailValueText && "13700000005".equals(((EditText) v).getText().toString())) {
						phone[0] = (EditText) v;
					}
				}
				return phone[0] != null;
			}
		}, TIMEOUT_MS));
		phone[0].setText("13700000099");
		button3(editor);
		assertTrue("the editor saves and closes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		}, TIMEOUT_MS));
		// Reads straight from the provider's data table: the phone row was updated in place, and
		// value() returning null means no e-mail row is left.
		assertEquals("13700000099", DeviceContacts.value(chen, Phone.CONTENT_ITEM_TYPE));
		assertEquals(null, DeviceContacts.value(chen, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE));
		waitForText(profile, "13700000099");
	}

	@Test
	public void aCloudContactsEditIsKeptAmongTheDevicesContacts() throws Exception {
		// Servers are started here, before openFeed, so the profile edit below can reach the
		// server first; login then skips starting them because shop is already set.
		shout.shop = Host.startShop();
		shout.xmpp = Host.startXmpp(shout.shop);
		// 王五 shows his mobile to his contacts
		LxTest.lx("account/editMTProfile.jsp", "accountId=304&cloudDetail="
				+ URLEncoder.encode("[{\"t\":2,\"k\":2,\"v\":\"13700000004\",\"o\":1}]", "UTF-8"));
		// Opening account 304's profile waits for that account to reach the cloud-contact cache
		// first.
		Activity profile = openProfile(shout.openFeed(), 304);
		waitForText(profile, "车间新装的机床");
		button3(profile);
		final Activity editor = Host.start(shadowOf(profile).getNextStartedActivity());
		assertTrue("the editor shows the cloud's details", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(root(editor)).contains("13700000004");
			}
		}, TIMEOUT_MS));
		EditText name = (EditText) shown(editor, R.id.edit_contact_name);
		assertEquals("王五", name.getText().toString());
		name.setText("王五(车间)");
		button3(editor);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		}, TIMEOUT_MS));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// find answers 0 when no name row matches, so a positive id proves the edited cloud
		// contact was saved as a device contact.
		long saved = DeviceContacts.find("王五(车间)");
		assertTrue(saved > 0);
		assertEquals("13700000004", DeviceContacts.value(saved, Phone.CONTENT_ITEM_TYPE));
	}

	@Test
	public void aDeviceContactIsInvitedByTheirMobile() throws Exception {
		long chen = DeviceContacts.add("陈七", "13700000005");
		// a second phone row left blank
		DeviceContacts.insertData(chen, Phone.CONTENT_ITEM_TYPE, "");
		Activity feed = shout.openFeed();
		LXUtil.seeContact(feed, cached(chen));
		Intent open = shadowOf(feed).getNextStartedActivity();
		// The class is set directly rather than resolved from the intent's route.
		Activity profile = Host.start(open.setClassName(feed, ContactDetail.class.getName()));
		waitForText(profile, "13700000005");
		shown(profile, R.id.invite).performClick();
		// Confirms the invite in the dialog; the invite then shows up as a notification row in the
		// server's store.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final JSONObject[] invite = new JSONObject[1];
		assertTrue("赵六, whose mobile it is, is invited", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Looks up the notification row whose receiver is account 305, the account owning
				// the invited mobile.
				invite[0] = shout.shop.getStore().find("lxNotifications", "receiver", "305");
				return invite[0] != null;
			}
		}, TIMEOUT_MS));
		assertEquals(301, invite[0].getLong("sAccountId"));
		assertEquals(1310001, invite[0].getInt("type"));
	}

	@Test
	public void aContactsProfileOpensTheirChat() throws Exception {
		Activity profile = openProfile(shout.openFeed(), 303);
		waitForText(profile, "周末行业展会，有一起去的吗？");
		shown(profile, R.id.imBtn).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ContactIM.class.getName(), chat.getComponent().getClassName());
		// The chat is keyed by the contact's account id; 0 is the default when the extra is
		// absent.
		assertEquals(303, chat.getLongExtra("toAccountId", 0));
		waitForText(Host.start(chat), "李四");
	}

	@Test
	public void aForwardedVideoIsDownloadedThenHandedToThePlayer() throws Exception {
		Activity feed = shout.openFeed();
		waitForText(feed, "王五的机床试车了");
		row(feed, "王五的机床试车了").findViewById(R.id.redirect_image).performClick();
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(IMVideoViewActivity.class.getName(), open.getComponent().getClassName());
		// The viewer is handed the remote video URL in its path extra, not a local file.
		assertEquals("http://www.lianxi.example/images/shout/6.mp4", open.getStringExtra("path"));
		final Activity viewer = Host.start(open);
		final Intent[] play = new Intent[1];
		assertTrue("the download ends in the player", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls for the next activity the viewer starts, which comes only after its
				// download finishes.
				play[0] = shadowOf(viewer).getNextStartedActivity();
				return play[0] != null;
			}
		}, TIMEOUT_MS));
		assertEquals(Intent.ACTION_VIEW, play[0].getAction());
		assertEquals("video/mp4", play[0].getType());
		// The player gets the downloaded local file, which must be non-empty; the viewer finishes
		// after handing it on.
		assertTrue(new File(play[0].getData().getPath()).length() > 0);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aShoutsPictureIsDownloadedToTheViewerAndSaved() throws Exception {
		// Without a mounted external storage state the picture cannot be saved.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// the app makes its image folder once a process (AsyncImageLoader); this JVM's may have
		// been made on an earlier test's card
		new File(IMImageViewActivity.DIRPATH).mkdirs();
		Activity feed = shout.openFeed();
		waitForText(feed, "车间新装的机床");
		row(feed, "车间新装的机床").findViewById(R.id.feedImage).performClick();
		final Activity viewer = Host.start(shadowOf(feed).getNextStartedActivity());
		assertTrue(viewer instanceof IMImageViewActivity);
		assertTrue("the big picture replaces the preview", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The preview view turns GONE once the full picture has loaded.
				return viewer.findViewById(R.id.imgview).getVisibility() == View.GONE;
			}
		}, TIMEOUT_MS));
		viewer.findViewById(R.id.saveBtn).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("图片保存于"));
		// The toast is the fixed prefix followed by the saved file's path, so cutting the prefix
		// off leaves the path to check.
		assertTrue(new File(saved.substring("图片保存于".length())).length() > 0);
	}

	@Test
	public void aShoutsPlaceOpensTheMap() throws Exception {
		Activity detail = openShout(shout.openFeed(), "展会在这里");
		View map = waitForView(detail, R.id.map_image);
		map.performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
		// The latitude is compared with a tolerance of 0.001, since it travels as a double extra.
		assertEquals(30.2, open.getDoubleExtra("latitude", 0), 0.001);
		assertEquals("杭州市滨江区江南大道1号", open.getStringExtra("name"));
		waitForText(Host.start(open), "位置");
	}

	@Test
	public void aShoutsDetailShowsWhoPraisedIt() throws Exception {
		final Activity detail = openShout(shout.openFeed(), "周末行业展会，有一起去的吗？");
		assertTrue("the praise row shows", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String t : Host.texts(root(detail))) {
					// The praise row is a single text starting with the praise count and holding
					// the praiser's name, so both parts are checked on one string.
					if (t.startsWith("1个赞") && t.contains("王五")) {
						return true;
					}
				}
				return false;
			}
		}, TIMEOUT_MS));
	}

	@Test
	public void ownShoutIsDeletedFromItsDetail() throws Exception {
		final Activity feed = shout.openFeed();
		final Activity detail = openShout(feed, "上周订的设备到货了");
		// Lets the detail finish loading before its top-right menu is opened.
		Host.pump(500);
		button3(detail);
		// The menu is a PopupWindow, found through the application's shadow rather than the
		// activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(menu.getContentView(), "删除");
		// Confirms the delete dialog through its first button.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue("the detail closes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		}, TIMEOUT_MS));
		// The server marks the shout deleted with del set to 1 rather than removing its row.
		assertEquals(1, shout.shop.getStore().find("lxShouts", "shoutId", "4").getInt("del"));
		assertTrue("the feed drops it", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(root(feed)).contains("上周订的设备到货了");
			}
		}, TIMEOUT_MS));
	}

	/** Taps a shout in the feed and opens its detail. */
	private static Activity openShout(Activity feed, String text) throws Exception {
		// Unlike ShoutTest's own openShout, this waits for the text first, since tap throws when
		// no row shows it.
		waitForText(feed, text);
		tap(root(feed), text);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(ReplyShout.class.getName(), intent.getComponent().getClassName());
		return Host.start(intent);
	}

	/** The row of an adapter view that shows text. */
	private static View row(Activity a, String text) {
		// Index 2 of ShoutTest.row's array is the row view, built fresh from the adapter.
		return (View) ShoutTest.row(root(a), text)[2];
	}

	/**
	 * Polls until some shown view has the id and answers it, failing the test after TIMEOUT_MS.
	 */
	private static View waitForView(final Activity a, final int id) throws Exception {
		final View[] found = new View[1];
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (View v : Host.shown(root(a))) {
					// A match from an earlier poll is kept, so the result is the last matching
					// view seen.
					found[0] = v.getId() == id ? v : found[0];
				}
				return found[0] != null;
			}
		}, TIMEOUT_MS));
		return found[0];
	}

	/** A cloud contact's profile as the feed, the chat or a comment opens it (LXUtil.seeContact). */
	private static Activity openProfile(Activity from, final long account) throws Exception {
		// The profile cannot be opened until the account is in the cloud-contact cache.
		assertTrue("the cloud contacts are loaded", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LocalCache.getInstance().getCloudContact(account) != null;
			}
		}, TIMEOUT_MS));
		LXUtil.seeContact(from, account);
		Intent open = shadowOf(from).getNextStartedActivity();
		// ContactDetail is set as the target class instead of resolving the intent's route.
		return Host.start(open.setClassName(from, ContactDetail.class.getName()));
	}

	/** The contact the app's cache holds for a device contact id, once the cache is filled. */
	private static Contact cached(final long id) throws Exception {
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The cache key is the device contact id, which the provider's contact_id column
				// makes equal to the raw contact id.
				return LocalCache.getInstance().get(id) != null;
			}
		}, TIMEOUT_MS));
		return LocalCache.getInstance().get(id);
	}

	/** The shown view of an id (list headers too). */
	private static View shown(Activity a, int id) {
		// Scans all shown views, list headers included, and answers the first with the id.
		for (View v : Host.shown(root(a))) {
			if (v.getId() == id) {
				return v;
			}
		}
		throw new AssertionError("no view " + id);
	}

	/**
	 * The device's contacts (the platform's contacts provider, com.android.contacts), as far as
	 * the app reads and writes them: raw contacts, and their data rows (name, phones, emails,
	 * notes, ...) under data and its phones, emails and postals views; one contact a raw contact.
	 */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Static so the static helpers and the provider instance Robolectric creates share one
		 * database; install replaces it.
		 */
		private static SQLiteDatabase db;

		/** Registers the provider with an empty store. */
		static DeviceContacts install() {
			// A null path makes an in-memory database, which lasts until the next install replaces
			// it.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text, account_name text)");
			db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text,"
					+ " data1 text, data2 text, data3 text, data4 text, data5 text, data6 text, data7 text, data8 text,"
					+ " data9 text, data10 text, data15 blob, is_primary integer default 0, is_super_primary integer default 0)");
			// View v is every data row joined to its contact's name row: contact_id is the raw
			// contact id, display_name and sort_key both come from the name, and photo_id and
			// times_contacted are constants.
			db.execSQL("create view v as select d.*, d.raw_contact_id as contact_id, n.data1 as display_name,"
					+ " n.data1 as sort_key, null as photo_id, 0 as times_contacted from data d"
					+ " left join data n on n.raw_contact_id = d.raw_contact_id and n.mimetype = '"
					+ StructuredName.CONTENT_ITEM_TYPE + "'");
			// The contacts view gives one row per raw contact; has_phone_number is 1 when the
			// contact has at least one phone row, else 0.
			db.execSQL("create view contacts as select r._id, (select data1 from data n where n.raw_contact_id = r._id"
					+ " and n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') as display_name, null as photo_id,"
					+ " (select count(*) from data p where p.raw_contact_id = r._id and p.mimetype = '"
					+ Phone.CONTENT_ITEM_TYPE + "') > 0 as has_phone_number from raw_contacts r");
			// Registers the provider for ContactsContract.AUTHORITY, so content queries against
			// contacts URIs reach this class.
			return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		}

		/** A device contact with a name and a mobile number; answers its id. */
		static long add(String name, String mobile) {
			ContentValues raw = new ContentValues();
			raw.putNull("account_type");
			// An otherwise empty row needs one explicit column to insert, hence the null
			// account_type; the new autoincrement id becomes the contact's id.
			long id = db.insert("raw_contacts", null, raw);
			insertData(id, StructuredName.CONTENT_ITEM_TYPE, name);
			ContentValues phone = insertValues(id, Phone.CONTENT_ITEM_TYPE, mobile);
			phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
			db.insert("data", null, phone);
			return id;
		}

		/** The id of the device contact of a name, or 0. */
		static long find(String name) {
			// Matches name rows by exact value; with duplicate names, whichever row the query
			// returns first wins.
			Cursor c = db.query("data", new String[] { "raw_contact_id" }, "mimetype = ? and data1 = ?",
					new String[] { StructuredName.CONTENT_ITEM_TYPE, name }, null, null, null);
			try {
				return c.moveToFirst() ? c.getLong(0) : 0;
			} finally {
				c.close();
			}
		}

		/** The value (data1) of a contact's first data row of a kind, or null. */
		static String value(long contact, String mimetype) {
			Cursor c = db.query("data", new String[] { "data1" }, "raw_contact_id = ? and mimetype = ?",
					new String[] { String.valueOf(contact), mimetype }, null, null, "_id");
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}

		private static void insertData(long raw, String mimetype, String value) {
			db.insert("data", null, insertValues(raw, mimetype, value));
		}

		private static ContentValues insertValues(long raw, String mimetype, String value) {
			ContentValues v = new ContentValues();
			v.put("raw_contact_id", raw);
			v.put("mimetype", mimetype);
			v.put("data1", value);
			return v;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** The view and mimetype a uri reads: data/phones, data/emails, data/postals, data, contacts. */
		private static String[] table(Uri uri) {
			java.util.List<String> p = uri.getPathSegments();
			if (p.size() > 0 && "contacts".equals(p.get(0))) {
				return new String[] { "contacts", null };
			}
			if (p.size() > 0 && "raw_contacts".equals(p.get(0))) {
				return new String[] { "raw_contacts", null };
			}
			String kind = p.size() > 1 ? p.get(1) : "";
			String mime = "phones".equals(kind) ? Phone.CONTENT_ITEM_TYPE
					: "emails".equals(kind) ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
					: "postals".equals(kind) ? ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE : null;
			return new String[] { "v", mime };
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] t = table(uri);
			String where = selection;
			if (t[1] != null) {
				where = "mimetype = '" + t[1] + "'" + (selection == null ? "" : " and (" + selection + ")");
			}
			return db.query(t[0], projection, where, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only a raw_contacts URI writes to raw_contacts; every other URI writes a data row.
			String table = "raw_contacts".equals(table(uri)[0]) ? "raw_contacts" : "data";
			// The new row id is appended to the URI the caller passed.
			return ContentUris.withAppendedId(uri, db.insert(table, null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates always apply to the data table, whatever the URI, using only the caller's
			// selection.
			return db.update("data", values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes, like updates, always apply to the data table under the caller's selection.
			return db.delete("data", selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
