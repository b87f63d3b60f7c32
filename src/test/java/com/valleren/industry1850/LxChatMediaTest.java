/*
 * Robolectric tests of faces, voice clips and videos in the lx chat, and of adding and removing
 * chat-group members. Each test logs in as account 301 through the shared LxTest helper and opens
 * LxTest.Device objects for the other accounts; next() on a device returns the next JSON the
 * server pushed to it. The other accounts act through direct server calls (LxTest.lx and upload),
 * and the app's own sends are checked by what their devices receive. Devices are closed at the end
 * of each test, and stopServers runs after every test.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valleren.config.Constants;
import com.valleren.droid.view.FaceConversionUtil;
import com.valleren.droid.view.FaceObject;
import com.valleren.industry1850.host.Host;
import com.valleren.lx.activity.SelectContacts;
import com.valleren.lx.activity.VideoRecord;
import com.valleren.lxcenter.message.ChatGroupDetailAct;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.message.IMConversationAct;
import com.valleren.lxcenter.model.ChatMember;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Faces, voice clips and videos in the lx chat, and changes of a chat group's members, against
 * the lx stand-in (stubs/shopapi LxApi) and its push server (stubs/lxxmpp); signs in as LxTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxChatMediaTest {

	/**
	 * JUnit creates a new test instance for each test, so each test gets its own LxTest and its
	 * own servers.
	 */
	private final LxTest lx = new LxTest();

	@After
	public void stopServers() {
		lx.stopServers();
	}

	@Test
	public void facesAreSentInTextAndAsGifsAndShownWhenPushed() throws Exception {
		lx.login("zhangsan", "123456");
		// Brings account 301 online so pushes reach the app during the test.
		lx.online(301);
		LxTest.Device lisi = lx.new Device(303);
		// 李四's app sends a GIF face as ContactIM.sendGif does
		LxTest.lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301&content=&fileType=2"
				+ "&groupId=0&filePath=" + URLEncoder.encode(Constants.DOMAIN + "/images/dynamicFace/G003.gif", "UTF-8"));
		Activity chat = chatWith("李四");
		final View root = chat.getWindow().getDecorView();
		// The pushed G003.gif path shows as the bundled drawable g003; polled because the push
		// arrives on its own schedule.
		assertTrue("李四's face shows", LxTest.pump(() -> face(root, R.drawable.g003)));

		// a typed "]" with no "[" before it: the panel's delete cell takes it back like any character
		EditText edit = (EditText) chat.findViewById(R.id.IM_Text_Edit);
		edit.setText("你好]");
		// Cursor after the "]" (index 3), so the delete cell acts on that character.
		edit.setSelection(3);
		chat.findViewById(R.id.panel).performClick();
		assertTrue(LxTest.pump(() -> Host.texts(root).contains("表情")));
		Host.tap(root, "表情");
		List<FaceObject> first = FaceConversionUtil.getInstace().emojiLists.get(0);
		// The last cell of the first face page is the delete cell; it removes the lone "]" as one
		// character.
		tapFace(chat, FaceConversionUtil.getInstace().emojiLists, first.size() - 1);
		assertEquals("你好", edit.getText().toString());
		// Cell 0 inserts the face as its bracketed code; the send below shows it as [微笑].
		tapFace(chat, FaceConversionUtil.getInstace().emojiLists, 0);
		chat.findViewById(R.id.IM_Text_Send).performClick();
		// nextIm skips the delivery changes pushed before the message.
		assertEquals("你好[微笑]", nextIm(lisi).optString("msg"));
		assertTrue("the face shows in the sent text", LxTest.pump(() -> {
			for (View v : Host.shown(root)) {
				if (v instanceof TextView && "你好[微笑]".equals(((TextView) v).getText().toString())
						&& ((Spanned) ((TextView) v).getText()).getSpans(0, 6, ImageSpan.class).length == 1) {
					return true;
				}
			}
			return false;
		}));

		chat.findViewById(R.id.GiffaceSelect).performClick();
		// In the GIF panel, cell 1 sends G002.gif as a file message of fileType 2, with no text.
		tapFace(chat, FaceConversionUtil.getInstace().gifLists, 1);
		JSONObject gif = nextIm(lisi);
		assertEquals(2, gif.optInt("fileType"));
		assertTrue(gif.optString("filePath").endsWith("/images/dynamicFace/G002.gif"));
		lisi.close();
	}

	@Test
	public void voiceClipIsRecordedUploadedAndSentAndAPushedOnePlays() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		LxTest.Device lisi = lx.new Device(303);
		// The app's voice and video paths need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 李四's app uploads his clip and sends it; the app fetches it from where it is served
		byte[] his = "#!AMR\n李四".getBytes("UTF-8");
		// This upload answers with JSON whose filePath is then sent in the message.
		String path = new JSONObject(upload("message/uploadFileWithText.jsp?accountId=303&spaceId=5&uploadType=3",
				"voice.amr", his)).getString("filePath");
		// fileType 3 is a voice clip; fileTime is its length in seconds.
		LxTest.lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301&content=&fileType=3"
				+ "&groupId=0&fileTime=3&filePath=" + URLEncoder.encode(path, "UTF-8"));
		final ContactIM chat = (ContactIM) chatWith("李四");
		final int row = row(chat, 3, 303);
		final long id = ((ListView) chat.findViewById(R.id.IMList)).getItemIdAtPosition(row);
		// Polls until the app's local copy of the clip has the uploaded size, here the UTF-8 byte
		// count of the clip.
		assertTrue("his clip is fetched", LxTest.pump(() -> new File(chat.getFilePath(id, 3, false)).length() == his.length));
		// Every source the media player opens reports a 3000 ms duration, so playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		((ListView) chat.findViewById(R.id.IMList)).performItemClick(null, row, id);
		final View root = chat.getWindow().getDecorView();
		// The progress view appears only while a clip plays.
		assertTrue("it plays", LxTest.pump(() -> {
			for (View v : Host.shown(root)) {
				if (v.getId() == R.id.chat_voice_progress) {
					return true;
				}
			}
			return false;
		}));

		// hold to talk: the device's recording is the file the recorder writes
		chat.findViewById(R.id.return_to_text).performClick();
		View talk = chat.findViewById(R.id.voice_input);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down at 0 ms and up at 100 ms is a 100 ms press.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue("a press under a second is refused", Host.texts(ShadowToast.getLatestToast().getView())
				.contains("时间太短   录音失败"));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] mine = "#!AMR\n张三".getBytes("UTF-8");
		File recording = new File(Environment.getExternalStorageDirectory(), "tixa/save/voice.amr");
		// The bytes are written to the recorder's output path while the finger is down, so the
		// upload sends them.
		Files.write(recording.toPath(), mine);
		Host.pump(1500);
		// This press lasts 1500 ms, over the one-second minimum.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		JSONObject voice = nextIm(lisi);
		assertEquals(3, voice.optInt("fileType"));
		// The server's copy at the sent path must equal the written bytes.
		assertArrayEquals("the clip is uploaded and served", mine, lx.shop.getLx().file(voice.optString("filePath")));
		lisi.close();
	}

	@Test
	public void videoIsRecordedUploadedAndSentAndAPushedOneOpens() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		LxTest.Device lisi = lx.new Device(303);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] his = "ftypmp42 李四".getBytes("UTF-8");
		// Unlike uploadFileWithText.jsp, this upload answers with the bare path, used as it is.
		String path = upload("message/imUploadFile.jsp?accountId=303&spaceId=5&uploadType=4", "v.mp4", his);
		LxTest.lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301&content=&fileType=4"
				+ "&groupId=0&filePath=" + URLEncoder.encode(path, "UTF-8"));
		final Activity chat = chatWith("李四");
		int row = row(chat, 4, 303);
		ListView list = (ListView) chat.findViewById(R.id.IMList);
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		// Tapping a video row starts a viewer rather than playing it in the chat.
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("video/*", open.getType());
		// The viewer's URL must serve exactly the uploaded bytes.
		assertArrayEquals("his video opens from where it is served", his, fetch(open.getDataString()));

		// 摄像: VideoRecord records; the device's recording is the file it hands back
		chat.findViewById(R.id.panel).performClick();
		final View root = chat.getWindow().getDecorView();
		assertTrue(LxTest.pump(() -> Host.texts(root).contains("摄像")));
		Host.tap(root, "摄像");
		// The recorder is started for a result, so its answer can be delivered back below.
		Intent recordIt = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Registered before VideoRecord starts, so its media-store insert goes to
		// LegacyMediaStore.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		Activity recorder = Host.start(recordIt);
		assertTrue(recorder instanceof VideoRecord);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceView1))
				.getFakeSurfaceHolder();
		// The surface callbacks are fired by hand; the recorder sets up its camera only after
		// surfaceCreated.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		ToggleButton toggle = (ToggleButton) recorder.findViewById(R.id.recordtogglebutton);
		toggle.setChecked(true);
		// Reads the recorder's private MediaRecorder to check how it was set up.
		MediaRecorder made = ReflectionHelpers.getField(recorder, "prMediaRecorder");
		assertEquals("the camera offers 320x240 and 640x480: it records at the one nearest 720x480", 640,
				shadowOf(made).getVideoWidth());
		// Lets a second of recording pass before the toggle stops it.
		Host.pump(1000);
		toggle.setChecked(false);
		recorder.findViewById(R.id.ok_btn).performClick();
		byte[] mine = "ftypmp42 张三".getBytes("UTF-8");
		// The bytes are written to the path the recorder returns, before the chat receives that
		// path.
		Files.write(new File(shadowOf(recorder).getResultIntent().getStringExtra("videoPath")).toPath(), mine);
		// Delivers the recorder's code and intent to the chat, which then uploads and sends the
		// video.
		shadowOf(chat).receiveResult(recordIt, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		JSONObject video = nextIm(lisi);
		assertEquals(4, video.optInt("fileType"));
		assertArrayEquals("the video is uploaded and served", mine, lx.shop.getLx().file(video.optString("filePath")));
		lisi.close();
	}

	/**
	 * The device's media store as it takes the insert of an app that targets SDK 19 with
	 * WRITE_EXTERNAL_STORAGE (VideoRecord's, naming the file in _data); Robolectric's refuses _data.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * Counter behind the ids of inserted rows.
		 */
		private long rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			// Hands out ids 1, 2, 3 and so on, appended to the insert URI; the values themselves
			// are not kept.
			return ContentUris.withAppendedId(uri, ++rows);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Nothing is kept, so queries find nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the cell of the group detail's member grid of an account (-1 the add, -2 the delete tile). */
	private static void tapMember(Activity detail, final long accountId) throws Exception {
		final GridView grid = (GridView) detail.findViewById(R.id.baseGridView);
		// Single-element array so the lambda can store the index it finds.
		final int[] at = { -1 };
		assertTrue(LxTest.pump(() -> {
			for (int i = 0; i < grid.getCount(); i++) {
				// Each grid cell is a ChatMember; the add and delete tiles use the ids -1 and -2.
				if (((ChatMember) grid.getItemAtPosition(i)).getMemberAccid() == accountId) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}));
		// The position is passed as the item id too.
		grid.performItemClick(null, at[0], at[0]);
	}

	/** The list position of the chat's row of an IM of fileType from an account, once shown. */
	private static int row(Activity chat, final int fileType, final long from) throws Exception {
		final ListView list = (ListView) chat.findViewById(R.id.IMList);
		// Stays -1 only if the wait fails, which fails the assertion first.
		final int[] at = { -1 };
		assertTrue("the IM shows", LxTest.pump(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				Object o = list.getItemAtPosition(i);
				// Each list item is a Cursor at that row; it matches on the filetype and
				// fromaccountid columns.
				if (o instanceof Cursor && ((Cursor) o).getInt(((Cursor) o).getColumnIndex("filetype")) == fileType
						&& ((Cursor) o).getLong(((Cursor) o).getColumnIndex("fromaccountid")) == from) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}));
		return at[0];
	}

	/** A multipart upload of one file as the other account's app makes it; the answer. */
	private static String upload(String pathAndQuery, String name, byte[] data) throws Exception {
		// Goes to the same host the app uses.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.webDomain + pathAndQuery).openConnection();
		// setDoOutput makes the connection send a POST.
		c.setDoOutput(true);
		// Hand-built multipart body with the boundary "lx" and one part named "file".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=lx");
		OutputStream out = c.getOutputStream();
		out.write(("--lx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n")
				.getBytes("UTF-8"));
		out.write(data);
		// A boundary followed by "--" closes the body.
		out.write("\r\n--lx--\r\n".getBytes("UTF-8"));
		// Reading the answer sends the request; the answer is trimmed of surrounding whitespace.
		return new String(c.getInputStream().readAllBytes(), "UTF-8").trim();
	}

	private static byte[] fetch(String url) throws Exception {
		// Plain GET of a served URL; returns the body as bytes.
		return new URL(url).openConnection().getInputStream().readAllBytes();
	}

	@Test
	public void groupMembersAreAddedAndRemovedWithTheMembersToldAndItsQrCodeShows() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		LxTest.Device jinggong = lx.new Device(302);
		LxTest.Device lisi = lx.new Device(303);
		LxTest.Device wangwu = lx.new Device(304);
		// a group with 李四 and 王五, as the conversation list's 添加 makes it
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), IMConversationAct.class));
		// The conversation list's top-right button opens the contact picker that creates a group.
		list.findViewById(R.id.cloud_top_right_botton1).performClick();
		Activity pick = Host.start(shadowOf(list).getNextStartedActivity());
		final View picked = pick.getWindow().getDecorView();
		assertTrue(LxTest.pump(() -> Host.texts(picked).contains("王五")));
		LxTest.tap(picked, "李四");
		LxTest.tap(picked, "王五");
		pick.findViewById(R.id.okBtn).performClick();
		// The chat screen that follows creating the group, waited for up to 20 s.
		Activity chat = Host.follow(pick, 20000);
		// The first push to each member carries the new group's id, kept for the QR check below.
		long group = lisi.next().optLong("groupId");
		wangwu.next();

		// 聊天信息: 精工机械 is added from the contacts not yet in it
		chat.findViewById(R.id.cloud_top_right_botton1).performClick();
		final Activity detail = Host.start(shadowOf(chat).getNextStartedActivity());
		assertTrue(detail instanceof ChatGroupDetailAct);
		// -1 is the add tile.
		tapMember(detail, -1);
		Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
		// with no contacts cached yet the picker fetches them itself
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "301/cloudContact.tx").delete());
		Activity contacts = Host.start(select);
		assertTrue(contacts instanceof SelectContacts);
		final View offered = contacts.getWindow().getDecorView();
		assertTrue(LxTest.pump(() -> Host.texts(offered).contains("精工机械")));
		assertFalse("members are not offered", Host.texts(offered).contains("李四"));
		LxTest.tap(offered, "精工机械");
		contacts.findViewById(R.id.okBtn).performClick();
		// Hands the picker's result to the detail screen, which adds the picked contact.
		shadowOf(detail).receiveResult(select, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// 501 goes to the contact who was added.
		assertEquals(501, jinggong.next().optInt("sysChangeType"));
		JSONObject added = lisi.next();
		// 502 goes to the existing members, with the added contact in changeData.
		assertEquals(502, added.optInt("sysChangeType"));
		assertEquals("精工机械", added.optJSONArray("changeData").optJSONObject(0).optString("accName"));
		// Clears the 502 pushed to the third member so later next() calls see the removal.
		wangwu.next();

		// the delete tile, then 王五: he is told he is out (503), the others of the change
		tapMember(detail, -2);
		tapMember(detail, 304);
		assertEquals(503, wangwu.next().optInt("sysChangeType"));
		JSONObject removed = lisi.next();
		// changeMember 0 in the removal push sent to a remaining member.
		assertEquals(0, removed.optInt("changeMember"));
		assertEquals(304, removed.optJSONArray("changeData").optJSONObject(0).optLong("accId"));
		// The removed member's cell disappears from the grid.
		assertTrue(LxTest.pump(() -> !Host.texts(detail.getWindow().getDecorView()).contains("王五")));

		// 群二维码 shows the group's join link
		detail.findViewById(R.id.group_QRcode_frame).performClick();
		Activity qr = Host.start(shadowOf(detail).getNextStartedActivity());
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.groupqrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Copies the ARGB pixels row by row; the scan width is the bitmap width.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// ZXing reads the code back from the pixels, which must give the group's join link.
		assertEquals("lianxi://joinChatGroup?id=" + group, new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

		// 李四 takes her out of his own group while its chat is open: the app's 503 closes the chat
		String his = LxTest.lx("chatGroup/createChatGroup.jsp", "accountId=303&name="
				+ URLEncoder.encode("进货群", "UTF-8") + "&memberUids=301");
		final Activity out = chatWith("进货群");
		// Account 303 removes 301 from the group whose chat the app has open.
		LxTest.lx("chatGroup/deleteMember.jsp", "groupId=" + his + "&accountId=301&oppAccountId=303");
		assertTrue(LxTest.pump(() -> Host.texts(out.getWindow().getDecorView()).contains("李四将我移出群聊")));
		// Once the chat is closed, the detail button is no longer shown.
		assertTrue("no more group details", LxTest.pump(() -> !out.findViewById(R.id.cloud_top_right_botton1).isShown()));
		jinggong.close();
		lisi.close();
		wangwu.close();
	}

	/** The conversation list, as the business area's first button opens it, and its row of name. */
	private Activity chatWith(final String name) throws Exception {
		final Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), IMConversationAct.class));
		// Polls until the list shows a row with the name.
		assertTrue(LxTest.pump(() -> Host.texts(list.getWindow().getDecorView()).contains(name)));
		LxTest.tap(list.getWindow().getDecorView(), name);
		// Tapping the row starts the chat; it is started by hand here.
		Activity chat = Host.start(shadowOf(list).getNextStartedActivity());
		assertTrue(chat instanceof ContactIM);
		return chat;
	}

	/** Whether a shown GIF view of the chat shows the face drawable. */
	private static boolean face(View root, int drawable) {
		for (View v : Host.shown(root)) {
			if (v.getId() == R.id.gif && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
				return true;
			}
		}
		return false;
	}

	/** Taps the face at position on the face panel's first page of the faces (or GIFs) pages. */
	private static void tapFace(Activity chat, final List<List<FaceObject>> pages, int position) throws Exception {
		final GridView[] page = new GridView[1];
		final View faces = chat.findViewById(R.id.vp_contains);
		assertTrue("the face panel shows", LxTest.pump(() -> {
			for (View v : Host.shown(faces)) {
				// Identifies the first page's grid by reference: its first item is the same object
				// as the page list's first face.
				if (v instanceof GridView && ((GridView) v).getItemAtPosition(0) == pages.get(0).get(0)) {
					page[0] = (GridView) v;
				}
			}
			return page[0] != null;
		}));
		// The position is passed as the item id too.
		page[0].performItemClick(null, position, position);
	}

	/** The next IM pushed to the device, past the changes (deliveries) pushed before it. */
	private static JSONObject nextIm(LxTest.Device d) throws Exception {
		JSONObject o = d.next();
		// Pushes that carry sysChangeType are group or delivery changes, not messages, so they are
		// skipped.
		while (o.has("sysChangeType")) {
			o = d.next();
		}
		return o;
	}
}
