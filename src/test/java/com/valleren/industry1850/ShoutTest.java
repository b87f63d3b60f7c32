/*
 * Drives the shout feed, composer, shout detail, profiles, drafts, web page bridge and image pager
 * under Robolectric, against servers started on first sign-in. Every test signs in through login,
 * which follows the launcher to the side menu, taps into the login screen and submits credentials.
 * signedIn or openFeed then waits for the app's account id. Screens are reached by popping the
 * intent the last activity queued and starting it with Host. Results picked from the album,
 * filter, privacy or recorder screens are fed back with receiveResult. Assertions read the
 * server's store, raw HTTP responses, toasts, notifications or the shown texts; all waits poll
 * through Host.pumpUntil bounded by TIMEOUT_MS.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.droid.view.CreatNewAct;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.host.Host;
import com.valleren.droid.service.LXNotificaionReceiver;
import com.valleren.lx.activity.CreatNewVoiceAct;
import com.valleren.lx.activity.DraftBoxActivity;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.activity.ImagePagerActivity;
import com.valleren.lx.activity.WebViewAct;
import com.valleren.lx.webApp.LXJSHandler;
import com.valleren.droid.util.LXUtil;
import com.valleren.lx.activity.SelectContacts;
import com.valleren.lx.activity.VisitorListAct;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ContactDetail;
import com.valleren.lxcenter.contact.EditMyDetail;
import com.valleren.lxcenter.shout.CreateNewShoutAct;
import com.valleren.lxcenter.shout.PureShoutListAct;
import com.valleren.lxcenter.shout.ReplyShout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lxxmpp.LxXmppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;
import shopapi.SolidPng;

/**
 * The lx profiles and the shout feed, signed in as zhangsan (the lx account 301) through
 * the member's login, against the lx stand-in (LxApi with LxShoutApi, seed-lxshout.json): the feed,
 * the composer (photo, place, voice, who may see it, an empty shout refused), the shout detail
 * with comments and visitors, the own and a contact's profile, drafts, the web app bridge and the
 * image pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShoutTest {

	/**
	 * Bound in milliseconds for each polling wait in this class.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Package-private so LxProfileTest can start or read the servers; null until login or a caller
	 * starts them.
	 */
	ShopApiServer shop;
	/**
	 * Started from the shop server, and started or skipped together with it.
	 */
	LxXmppServer xmpp;

	@After
	public void stopServers() {
		// Either server may be null when a test failed before login started them.
		if (xmpp != null) {
			xmpp.stop();
		}
		if (shop != null) {
			shop.stop();
		}
		// Undoes any proxy set with Host.useProxy, such as the closed port the draft test points
		// the app at.
		Host.clearProxy();
	}

	@Test
	public void feedShowsTheShoutsTheMemberMaySee() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "车间新装的机床");
		assertTrue(Host.texts(root(feed)).contains("周末行业展会，有一起去的吗？"));
		assertTrue("a comment shows under its shout", Host.texts(root(feed)).contains("王五:我去，周六见"));
		// The server hides a shout meant for account 303 alone from account 301's feed.
		assertFalse("a shout for lisi only is left out", Host.texts(root(feed)).contains("新到一批数控刀具，老客户八折"));
		// a shout's picture opens the image viewer
		View photo = (View) row(root(feed), "车间新装的机床")[2];
		photo.findViewById(R.id.feedImage).performClick();
		Intent viewer = shadowOf(feed).getNextStartedActivity();
		assertEquals(IMImageViewActivity.class.getName(), viewer.getComponent().getClassName());
	}

	@Test
	public void composeRefusesAnEmptyShoutThenPostsAPhotoWithAPlaceAndOneForChosenContacts() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "车间新装的机床");
		CreatNewAct composer = compose(feed);
		button3(composer);
		// With no text the composer only toasts and stays open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());

		composer.getEditView().setText("新买的激光切割机");
		pickPhoto(composer);
		// The place row starts the map screen for a result; receiveResult below answers it without
		// running that screen.
		Intent map = clickForResult(composer, composer.getRootView().getLayoutposition());
		// the map stand-in finds no address for a point, so the place screen's answer is handed in
		shadowOf(composer).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("map_name", "园区")
				.putExtra("map_address", "杭州市滨江区江南大道1号").putExtra("map_lat", 30.2).putExtra("map_lng", 120.2));
		assertEquals("杭州市滨江区江南大道1号", composer.getTextPositionStr());
		button3(composer);
		// A valid shout finishes the composer at once, while the upload goes on in the background,
		// hence the poll for the stored row.
		assertTrue(composer.isFinishing());
		final JSONObject[] sent = new JSONObject[1];
		assertTrue("the stand-in keeps the shout", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				sent[0] = shop.getStore().find("lxShouts", "content", "新买的激光切割机");
				return sent[0] != null;
			}
		}, TIMEOUT_MS));
		assertEquals("杭州市滨江区江南大道1号", sent[0].getString("shoutAdd"));
		assertEquals(30.2, sent[0].getDouble("lat"), 0.001);
		String photo = sent[0].getString("shoutImg");
		// The uploaded photo is stored under a path keyed by the sender's account, here 301.
		assertTrue(photo, photo.startsWith("/upload/app/301/"));
		assertTrue("the photo is served back", get("http://www.lianxi.example" + photo).length > 0);

		composer = compose(feed);
		composer.getEditView().setText("只给李四看：明天来厂里");
		chooseWhoMaySee(composer, 303, "李四");
		button3(composer);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shop.getStore().find("lxShouts", "content", "只给李四看：明天来厂里") != null;
			}
		}, TIMEOUT_MS));
		// Reads each account's feed over HTTP, so visibility is checked on the server rather than
		// in the app.
		assertTrue("lisi gets it", feedOf(303).contains("只给李四看：明天来厂里"));
		assertFalse("wangwu does not", feedOf(304).contains("只给李四看：明天来厂里"));
		assertTrue(feedOf(304).contains("新买的激光切割机"));

		// the feed reloads on the composer's success broadcast
		waitForText(feed, "只给李四看：明天来厂里");
		assertTrue(Host.texts(root(feed)).contains("新买的激光切割机"));
	}

	@Test
	public void composeSendsAVoiceClip() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "车间新装的机床");
		CreatNewAct composer = compose(feed);
		composer.getEditView().setText("听听新机床的声音");
		// Child 2 of the composer's add-media row is the voice button; clicking it queues the
		// recorder for a result.
		Intent voice = clickForResult(composer, composer.getAddImageView().getChildAt(2));
		assertEquals(CreatNewVoiceAct.class.getName(), voice.getComponent().getClassName());
		// the recorder screen (the device's microphone) answers with its clip
		File clip = File.createTempFile("clip", ".amr");
		// The clip is a tiny file holding only the AMR header, enough to travel through the upload
		// and be compared byte for byte.
		Files.write(clip.toPath(), "#!AMR\n".getBytes("US-ASCII"));
		shadowOf(composer).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("voicePath", clip.getPath())
				.putExtra("voiceTime", 7).putExtra("isFirstJump", false));
		button3(composer);
		final JSONObject[] sent = new JSONObject[1];
		assertTrue("the stand-in keeps the shout with its clip", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				sent[0] = shop.getStore().find("lxShouts", "content", "听听新机床的声音");
				return sent[0] != null;
			}
		}, TIMEOUT_MS));
		assertEquals(7, sent[0].getInt("fileTime"));
		assertTrue(sent[0].getString("shoutImg"), sent[0].getString("shoutImg").endsWith(".amr"));
		// The bytes served back must equal the bytes written, proving the clip was stored
		// unchanged.
		assertEquals("#!AMR\n", new String(get("http://www.lianxi.example" + sent[0].getString("shoutImg")), "US-ASCII"));
	}

	@Test
	public void aShoutIsAnsweredFromTheFeedsLongPressMenu() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "周末行业展会，有一起去的吗？");
		ListView list = (ListView) row(root(feed), "周末行业展会，有一起去的吗？")[0];
		// the rows as laid out on a tall screen, to be long-pressed
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains("周末行业展会，有一起去的吗？")) {
				list.showContextMenuForChild(list.getChildAt(i));
			}
		}
		LxTest.tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), "回复");
		((EditText) feed.findViewById(R.id.reply_text)).setText("周六我开车去");
		feed.findViewById(R.id.btn_send_reply).performClick();
		final JSONObject[] sent = new JSONObject[1];
		assertTrue(Host.pumpUntil(() -> (sent[0] = shop.getStore().find("lxComments", "content", "周六我开车去")) != null,
				TIMEOUT_MS));
		// appId is the stored comment's link to the shout; 1 is the id of the shout pressed.
		assertEquals("the comment is on the shout pressed", 1, sent[0].getLong("appId"));
	}

	@Test
	public void shoutDetailTakesAndDeletesACommentAndShowsTheVisitors() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "周末行业展会，有一起去的吗？");
		Activity detail = openShout(feed, "周末行业展会，有一起去的吗？");
		waitForText(detail, "我去，周六见");
		((EditText) detail.findViewById(R.id.reply_text)).setText("算我一个");
		detail.findViewById(R.id.btn_send_reply).performClick();
		waitForRow(detail, "算我一个");
		final JSONObject comment = shop.getStore().find("lxComments", "content", "算我一个");
		assertEquals(301, comment.getLong("senderAccid"));

		tap(root(detail), "算我一个");
		// Item 0 of the dialog a comment's tap opens is the delete choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue("the comment is deleted", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comment.optInt("del") == 1;
			}
		}, TIMEOUT_MS));
		// The stored del flag alone is not enough; the comment must also leave the detail's views.
		waitForNoText(detail, "算我一个");

		// lisi opens zhangsan's shout on his phone
		get("http://www.lianxi.example/app/getAppVisitorList.jsp?accountId=303&showAccountId=301&spaceId=5&num=7&page=1&appId=4&appType=3");
		final Activity own = openShout(feed, "上周订的设备到货了");
		final View[] visitors = new View[1];
		assertTrue("the visitors row shows one visitor", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				visitors[0] = null;
				for (View v : Host.shown(root(own))) {
					// The visitor row counts as loaded once its layout holds exactly one child,
					// one per visitor.
					if (v.getId() == R.id.visitorLayout && ((ViewGroup) v).getChildCount() == 1) {
						visitors[0] = v;
					}
				}
				return visitors[0] != null;
			}
		}, TIMEOUT_MS));
		((View) visitors[0].getParent()).performClick();
		Intent list = shadowOf(own).getNextStartedActivity();
		assertEquals(VisitorListAct.class.getName(), list.getComponent().getClassName());
		final Activity visitorList = Host.start(list);
		waitForText(visitorList, "李四");
		assertTrue(Host.texts(root(visitorList)).contains("共访问了1次"));
		// pump is used so started services run on each poll, which the logo loading here relies
		// on.
		assertTrue("李四's logo shows", pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LxTest.logosLoaded(root(visitorList), R.id.logoView);
			}
		}));
	}

	@Test
	public void ownProfileIsEditedWithANewNameAndHeadPhoto() throws Exception {
		login("zhangsan", "123456");
		signedIn();
		final Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), ContactDetail.class));
		waitForText(profile, "上周订的设备到货了");
		// the header row switches from the shouts to the details
		for (View v : Host.shown(root(profile))) {
			// Tapping the parent of this label row switches the header from the shouts to the
			// contact details, where the edit button appears.
			if (v instanceof TextView && "我愿意展示给朋友的通讯方式".equals(((TextView) v).getText().toString())) {
				((View) v.getParent()).performClick();
			}
		}
		waitForText(profile, "编辑");
		button3(profile);
		// The editor is started for a result, so it is read from the for-result queue.
		Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(EditMyDetail.class.getName(), intent.getComponent().getClassName());
		final Activity edit = Host.start(intent);
		final View[] nameRow = new View[1];
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object[] row = row(root(edit), "张三");
				nameRow[0] = row == null ? null : (View) row[2];
				return nameRow[0] != null && nameRow[0].findViewById(R.id.edit_contact_name) != null;
			}
		}, TIMEOUT_MS));
		((EditText) nameRow[0].findViewById(R.id.edit_contact_name)).setText("张三丰");
		// Clicking the logo opens the camera-or-album dialog that albumThenFilter answers.
		nameRow[0].findViewById(R.id.edit_contact_logo).performClick();
		albumThenFilter(edit);
		button3(edit);
		assertTrue("the editor saves and closes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		}, TIMEOUT_MS));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		JSONObject account = shop.getStore().find("lxAccounts", "accountId", "301");
		assertEquals("张三丰", account.getString("mtName"));
		String logo = account.getString("mtLogo");
		assertTrue(logo, logo.startsWith("/upload/head/301/"));
		assertTrue("the head photo is served back", get("http://www.lianxi.example" + logo).length > 0);
		// Hands the editor's OK back to the profile, which then shows the new name.
		shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
		waitForText(profile, "张三丰");
	}

	@Test
	public void webAppPicksCropsAndUploadsAnImageForItsPage() throws Exception {
		Activity feed = openFeed();
		Context app = RuntimeEnvironment.getApplication();
		LXUtil.seeUrl(feed, "http://www.lianxi.example/app/card.html", true);
		Intent open = shadowOf(feed).getNextStartedActivity();
		// the route is shared with the share-a-link screen: the user picks the web view
		boolean offered = false;
		// More than one activity can take this route, so the test only checks WebViewAct is among
		// them before picking it.
		for (ResolveInfo route : app.getPackageManager().queryIntentActivities(open, 0)) {
			offered |= WebViewAct.class.getName().equals(route.activityInfo.name);
		}
		assertTrue(offered);
		final WebViewAct web = (WebViewAct) Host.start(open.setClassName(app, WebViewAct.class.getName()));
		final WebView page = web.getWebView();
		assertEquals("http://www.lianxi.example/app/card.html", shadowOf(page).getLastLoadedUrl());
		// the page calls lxjs.init() to get a picture
		LXJSHandler lxjs = (LXJSHandler) shadowOf(page).getJavascriptInterface("lxjs");
		lxjs.init();
		Host.pump(200);
		albumThenFilter(web);
		assertTrue("the page gets the uploaded picture", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = shadowOf(page).getLastLoadedUrl();
				// The uploaded picture reaches the page as a javascript: URL loaded into the web
				// view.
				return url.startsWith("javascript:postPhotoUrl('/upload/app/301/");
			}
		}, TIMEOUT_MS));
		String url = shadowOf(page).getLastLoadedUrl();
		// Takes the text between the first and last quote; e.g.
		// javascript:postPhotoUrl('/upload/app/301/a.jpg') gives /upload/app/301/a.jpg.
		String path = url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\''));
		assertTrue("the picture is served back", get("http://www.lianxi.example" + path).length > 0);
		// a link to another site opens in the browser, away from the page's lxjs
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/a.html"));
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/a.html", browser.getDataString());
	}

	@Test
	public void imagePagerShowsTheImagesFromTheOneAsked() throws Exception {
		Activity feed = openFeed();
		LXUtil.seeImage(feed, new String[] { "http://www.lianxi.example/images/a.jpg",
				"http://www.lianxi.example/images/b.jpg" }, 1);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
		Activity pager = Host.start(open);
		Host.pump(500);
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) pager.findViewById(R.id.pager);
		// Two URLs were passed, so the pager holds two pages and opens on index 1, the one asked
		// for.
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
	}

	@Test
	public void aContactsProfileOpensFromTheFeedWithTheirShouts() throws Exception {
		Activity feed = openFeed();
		waitForText(feed, "周末行业展会，有一起去的吗？");
		View row = (View) row(root(feed), "周末行业展会，有一起去的吗？")[2];
		row.findViewById(R.id.headLogo).performClick();
		Intent open = shadowOf(feed).getNextStartedActivity();
		// The trailing 1 marks a cloud contact, whose account id travels as an extra.
		assertEquals("lianxi://contacts/detail/1", open.getDataString());
		assertEquals(303, open.getLongExtra("accountId", 0));
		ResolveInfo route = feed.getPackageManager().resolveActivity(open, 0);
		assertEquals(ContactDetail.class.getName(), route.activityInfo.name);
		Activity profile = Host.start(open.setClassName(feed, route.activityInfo.name));
		waitForText(profile, "李四");
		waitForText(profile, "周末行业展会，有一起去的吗？");
		assertFalse("only their shouts", Host.texts(root(profile)).contains("车间新装的机床"));

		// lisi posts two long shouts: his profile opened again cuts both, and 显示更多 opens each
		for (String first : new String[] { "设备清单一", "设备清单二" }) {
			// An 11-char array of zeros, each replaced by a newline and a line of text, adds 11
			// lines to the first, so each shout has 12 lines and is long enough to be cut.
			String lines = first + new String(new char[11]).replace("\0", "\n一行");
			get("http://www.lianxi.example/message/sendShout.jsp?accountId=303&channelType=1&content="
					+ java.net.URLEncoder.encode(lines, "UTF-8"));
		}
		// The same intent opens the profile again so it loads the two new shouts.
		final Activity again = Host.start(open);
		final List<TextView> more = new ArrayList<TextView>();
		assertTrue("two long shouts are cut", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				more.clear();
				for (View v : Host.shown(root(again))) {
					if (v.getId() == R.id.more_text && "显示更多".equals(((TextView) v).getText().toString())) {
						more.add((TextView) v);
					}
				}
				// The list is rebuilt on each poll, so it ends with exactly the two cut shouts'
				// toggles.
				return more.size() == 2;
			}
		}, TIMEOUT_MS));
		more.get(0).performClick();
		// Tapping a toggle expands its shout and flips its label to the collapse text.
		assertEquals("收起", more.get(0).getText().toString());
		more.get(1).performClick();
		assertEquals("收起", more.get(1).getText().toString());
	}

	@Test
	public void aFailedSendKeepsADraftThatIsSentFromTheDraftBox() throws Exception {
		final Activity feed = openFeed();
		waitForText(feed, "车间新装的机床");
		CreatNewAct composer = compose(feed);
		composer.getEditView().setText("断网时写的一条");
		// Keeps the shop's port so the proxy can be pointed back at it after the failure.
		int port = shop.getPort();
		// Sending through a closed port makes the upload fail, which saves the shout as a draft
		// and posts a failure notification.
		Host.useProxy(Host.closedPort());
		button3(composer);
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("the failure is notified", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(LXNotificaionReceiver.NID);
				return n != null && String.valueOf(n.tickerText).startsWith("发送失败");
			}
		}, TIMEOUT_MS));
		Host.useProxy(port);
		// The failure notification's pending intent opens the draft box.
		Intent drafts = shadowOf(shadowOf(nm).getNotification(LXNotificaionReceiver.NID).contentIntent).getSavedIntent();
		assertEquals(DraftBoxActivity.class.getName(), drafts.getComponent().getClassName());
		Activity box = Host.start(drafts);
		waitForText(box, "断网时写的一条");
		tap(root(box), "断网时写的一条");
		Intent open = shadowOf(box).getNextStartedActivity();
		// The draft is reopened through the create route with 0 in its data, resolved like the
		// other app routes.
		assertEquals("lianxi://shout/create/0", open.getDataString());
		ResolveInfo route = box.getPackageManager().resolveActivity(open, 0);
		assertEquals(CreateNewShoutAct.class.getName(), route.activityInfo.name);
		CreatNewAct again = (CreatNewAct) Host.start(open.setClassName(box, route.activityInfo.name));
		assertEquals("断网时写的一条", again.getEditString());
		button3(again);
		assertTrue("the draft is sent", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shop.getStore().find("lxShouts", "content", "断网时写的一条") != null;
			}
		}, TIMEOUT_MS));
		waitForText(feed, "断网时写的一条");
	}

	/** Taps a shout in the feed and opens its detail. */
	private Activity openShout(Activity feed, String text) throws Exception {
		// Does not wait for the text; callers must wait first, since tap throws when no row shows
		// it.
		tap(root(feed), text);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(ReplyShout.class.getName(), intent.getComponent().getClassName());
		return Host.start(intent);
	}

	private static void waitForNoText(final Activity a, final String text) throws Exception {
		assertTrue(text + " goes", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(root(a)).contains(text);
			}
		}, TIMEOUT_MS));
	}

	/**
	 * Fetches up to 20 shouts of the given account's friend feed over HTTP, decoded as UTF-8.
	 */
	private String feedOf(long account) throws Exception {
		return new String(get("http://www.lianxi.example/message/getMobileShout.jsp?curAccountID=" + account
				+ "&channelType=0&num=20&latestShoutId=0&friendFlag=1"), "UTF-8");
	}

	/** Opens the composer from the feed's top bar and returns it. */
	private CreatNewAct compose(Activity feed) throws Exception {
		// The feed's top-right button opens the composer.
		button3(feed);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(CreateNewShoutAct.class.getName(), intent.getComponent().getClassName());
		return (CreatNewAct) Host.start(intent);
	}

	/** The composer's picture button: the album, then the filter screen, whose picture comes back. */
	private void pickPhoto(CreatNewAct composer) throws Exception {
		ViewGroup buttons = composer.getAddImageView();
		// Child 0 of the add-media row is the picture button, which opens the camera-or-album
		// dialog.
		buttons.getChildAt(0).performClick();
		albumThenFilter(composer);
		assertEquals(1, composer.getPhotoList().size());
	}

	/** In the open "camera or album" dialog: the album hands a picture, the filter screen saves it. */
	private static void albumThenFilter(Activity caller) throws Exception {
		// The external storage state must be mounted before the picked picture is handled.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Item 1 of the dialog is the album; the album then queues a get-content request for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = nextForResult(caller);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picture = File.createTempFile("picked", ".jpg");
		// Writes a PNG built by SolidPng into a .jpg temp file and hands its file URI back as the
		// album's result.
		Files.write(picture.toPath(), SolidPng.forPath("/test/picked.png"));
		shadowOf(caller).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent filter = nextForResult(caller);
		assertEquals(ImageFilterAct.class.getName(), filter.getComponent().getClassName());
		final Activity filterAct = Host.start(filter);
		filterAct.findViewById(R.id.btnOk).performClick();
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return filterAct.isFinishing();
			}
		}, TIMEOUT_MS));
		// Passes the filter screen's own result code and data back to the caller as its answer.
		shadowOf(caller).receiveResult(filter, shadowOf(filterAct).getResultCode(), shadowOf(filterAct).getResultIntent());
	}

	/**
	 * The composer's visibility row: the privacy screen's "only these" row opens the contact
	 * picker, where the contact is ticked; the privacy screen hands the list back.
	 */
	private void chooseWhoMaySee(CreatNewAct composer, long account, String name) throws Exception {
		Intent intent = clickForResult(composer, composer.findViewById(R.id.share_to_frame));
		final Activity privacy = Host.start(intent);
		final String[] row = new String[1];
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String t : Host.texts(root(privacy))) {
					if (t.startsWith("只授权给以下人")) {
						row[0] = t;
					}
				}
				return row[0] != null;
			}
		}, TIMEOUT_MS));
		// the 同于默认设置 row is tapped first, then the contacts are chosen instead
		ListView rows = (ListView) privacy.findViewById(R.id.list);
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
			View r = rows.getAdapter().getView(i, null, rows);
			if (Host.texts(r).contains("同于默认设置")) {
				rows.performItemClick(r, i, rows.getItemIdAtPosition(i));
				break;
			}
		}
		for (View v : Host.shown(root(privacy))) {
			if (v instanceof TextView && row[0].equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		// The privacy screen starts the contact picker for a result once the restricted row is
		// tapped.
		Intent pick = shadowOf(privacy).getNextStartedActivityForResult().intent;
		assertEquals(SelectContacts.class.getName(), pick.getComponent().getClassName());
		// the contact picker (the chat's screen) answers with the ticked contact
		Contact contact = new Contact();
		contact.setcAccountId(account);
		contact.setcName(name);
		ArrayList<Contact> picked = new ArrayList<Contact>();
		picked.add(contact);
		shadowOf(privacy).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_friend", picked)
				.putExtra("returnType", pick.getIntExtra("returnType", 0)));
		// The privacy screen's top-left button returns its result and finishes it.
		privacy.findViewById(R.id.cloud_top_left_botton1).performClick();
		assertTrue(privacy.isFinishing());
		shadowOf(composer).receiveResult(intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
	}

	/** The activity the app started last. */
	private static Intent nextForResult(Activity a) {
		// Pops the next activity queued for a result; null when none is queued.
		org.robolectric.shadows.ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		return i == null ? null : i.intent;
	}

	private static Intent clickForResult(Activity activity, View view) {
		view.performClick();
		return nextForResult(activity);
	}

	static void button3(Activity activity) {
		// Each screen tested here carries its top-right action in this view, be it compose, menu,
		// save or send.
		activity.findViewById(R.id.cloud_top_right_botton1).performClick();
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Reads the whole response body; a failing HTTP status makes getInputStream throw, failing
		// the test.
		return c.getInputStream().readAllBytes();
	}

	Activity openFeed() throws Exception {
		login("zhangsan", "123456");
		signedIn();
		// Starts the feed only after signedIn has seen account 301 signed in.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), PureShoutListAct.class));
	}

	/** Waits for the lx sign-in that the member's login makes. */
	private static void signedIn() throws Exception {
		assertTrue(pump(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// pump runs started services on each poll, which the sign-in here waits on.
				return LXCenterApp.getInstance().getAccountId() == 301;
			}
		}));
	}

	static View root(Activity a) {
		// The decor view roots the whole window, so searches from it also reach headers and
		// dialogs' hosts.
		return a.getWindow().getDecorView();
	}

	static void waitForText(final Activity a, final String text) throws Exception {
		assertTrue(text + " shows", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matches a whole shown text exactly, not a substring.
				return Host.texts(root(a)).contains(text);
			}
		}, TIMEOUT_MS));
	}

	/** From the launcher: the side menu's business area asks for the login, where the member logs in. */
	private Activity login(String name, String password) throws Exception {
		// Servers start once per instance, so a test that started them beforehand keeps its own.
		if (shop == null) {
			shop = Host.startShop();
			xmpp = Host.startXmpp(shop);
		}
		// The launcher's first two screens each start the next, and follow moves through both to
		// reach the main screen.
		Activity main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		// Runs services the start-up queued before the side menu is read.
		Host.runStartedServices();
		final android.support.v4.app.Fragment menu = Host.fragment(main, MenuFragment.class);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the side menu's entry for the business area to show before tapping it.
				return Host.texts(menu.getView()).contains("商信");
			}
		}, TIMEOUT_MS));
		tap(menu.getView(), "商信");
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		// Answers the main screen, not the login screen; the sign-in finishes in the background
		// and signedIn waits for it.
		return main;
	}

	private static boolean pump(final Callable<Boolean> done) throws Exception {
		return Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Runs services started since the last poll before checking the condition.
				Host.runStartedServices();
				return done.call();
			}
		}, TIMEOUT_MS);
	}

	/** Taps the list row that shows text, as a user would. */
	static void tap(View root, String text) {
		Object[] row = row(root, text);
		if (row == null) {
			throw new AssertionError(text + " is not shown");
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row[0];
		int i = (Integer) row[1];
		// Clicks through the list with the row's position and item id, as a user's tap would,
		// instead of clicking the view.
		list.performItemClick((View) row[2], i, list.getItemIdAtPosition(i));
	}

	/** The list, position and view of the row that shows text, or null. */
	static Object[] row(View root, String text) {
		for (View v : Host.shown(root)) {
			if (v instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
				for (int i = 0; i < list.getCount(); i++) {
					// Each row is built fresh from the adapter, so off-screen positions are
					// searched too; the first list and position whose row shows the text win.
					View row = list.getAdapter().getView(i, null, list);
					if (row != null && Host.texts(row).contains(text)) {
						// The array holds the list, the position as an Integer and the built row
						// view, in that order.
						return new Object[] { list, i, row };
					}
				}
			}
		}
		return null;
	}

	private static void waitForRow(final Activity a, final String text) throws Exception {
		assertTrue(text + " shows in a list", Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Unlike waitForText, this needs the text inside an adapter row.
				return row(root(a), text) != null;
			}
		}, TIMEOUT_MS));
	}
}
