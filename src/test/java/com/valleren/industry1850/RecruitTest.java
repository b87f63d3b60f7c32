/*
 * Walks recruitment, resumes, second-hand and rental screens as a user would, from the home module
 * and the side menu, against an in-process shop server that launch starts and stopShop stops. Each
 * test reaches the main screen, waits for the member-center module name read from the shop's
 * "modularList" (type 9), logs in through that module and moves on by tapping shown text. Screens
 * started for a result go through startForResult and returnResult, which share the request field,
 * so only one pending request is tracked at a time. Results are checked in the shop's store, on
 * screen and against uploaded file bytes.
 */
package com.valleren.industry1850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.industry1850.activity.BiteHomeActivity;
import com.valleren.industry1850.activity.CreateOrUpdateActivity;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.activity.MenuFragment;
import com.valleren.industry1850.activity.MyReleaseActivity;
import com.valleren.industry1850.activity.MyResumeList;
import com.valleren.industry1850.activity.RecruitActivity;
import com.valleren.industry1850.activity.RecruitDetailActi;
import com.valleren.industry1850.activity.RentActivity;
import com.valleren.industry1850.activity.RentReleaseActivity;
import com.valleren.industry1850.activity.SecondHandActivity;
import com.valleren.industry1850.activity.SecondhandReleaseActivity;
import com.valleren.industry1850.activity.SellInfoFragment;
import com.valleren.industry1850.activity.UserActivity;
import com.valleren.industry1850.host.Host;
import com.valleren.industry1850.model.RecruitingInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;
import shopapi.SolidPng;

/**
 * Recruitment and resumes, second-hand and rent, each job from where a user starts it,
 * against the shop-API stand-in: an enterprise member's job posts, a plain member's resumes and
 * their delivery, and publishing a second-hand item and a rental with a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecruitTest {

	private static final long TIMEOUT_MS = 20000;
	private ShopApiServer shop;
	/**
	 * The screen reached by following the launcher twice; home, login, userRow and publish all
	 * need it, so launch must run first.
	 */
	private Activity main;

	@After
	public void stopShop() {
		if (shop != null) {
			shop.stop();
		}
		Host.clearProxy();
	}

	/**
	 * As an enterprise member: creates a job post, checks refusal of a missing position, edits it,
	 * opens its detail and company info, then deletes it while the seeded post stays.
	 */
	@Test
	public void enterpriseAddsEditsOpensAndDeletesJobPosts() throws Exception {
		launch();
		login("jinggong", "888888");
		Activity posts = userRow("人才管理");
		assertTrue(posts instanceof RecruitActivity);
		showsSoon(posts, "职位：数控车床操作工");

		tap(root(posts), "创建招聘");
		Activity form = Host.start(shadowOf(posts).getNextStartedActivity());
		form.findViewById(R.id.industry).performClick();
		chooseItem("电子电气");
		form.findViewById(R.id.area).performClick();
		chooseItem("广东省");
		type(form, R.id.needNumber, "3");
		type(form, R.id.LinkMan, "赵工");
		type(form, R.id.LinkTel, "0571-88009999");
		type(form, R.id.LinkEmail, "zhao@jinggong.example");
		form.findViewById(R.id.jobRequire).performClick();
		// jobRequire opens a full-screen input for a result; its done button finishes it, and
		// returnResult hands the text back to the form.
		Activity input = startForResult(form);
		type(input, R.id.full_input_text, "熟悉PLC编程");
		tap(root(input), getString(R.string.full_input_done));
		returnResult(form, input);
		tap(root(form), "提交");
		assertEquals("an empty position is refused", "请填写职位名称", ShadowToast.getTextOfLatestToast());
		type(form, R.id.position, "电气工程师");
		tap(root(form), "提交");
		showsSoon(posts, "职位：电气工程师");
		assertTrue(form.isFinishing());

		longTap(posts, "职位：电气工程师");
		chooseItem("修改");
		Activity modify = Host.start(shadowOf(posts).getNextStartedActivity());
		// The edit form must come filled with the industry chosen at creation.
		assertEquals("电子电气", ((TextView) modify.findViewById(R.id.industry)).getText().toString());
		type(modify, R.id.position, "高级电气工程师");
		tap(root(modify), "提交");
		showsSoon(posts, "职位：高级电气工程师");

		tap(root(posts), "职位：高级电气工程师");
		Activity detail = Host.start(shadowOf(posts).getNextStartedActivity());
		showsSoon(detail, "高级电气工程师");
		// The detail's 公司信息 tab must show the contact phone typed into the form.
		tap(root(detail), "公司信息");
		showsSoon(detail, "0571-88009999");

		longTap(posts, "职位：高级电气工程师");
		chooseItem("删除");
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Host.texts(root(posts)).contains("职位：高级电气工程师");
			}
		}, TIMEOUT_MS));
		showsSoon(posts, "职位：数控车床操作工");
	}

	/**
	 * Writes two resumes, renames one and deletes the other; the stored resume must keep its work
	 * place and education after the edit.
	 */
	@Test
	public void memberWritesEditsAndDeletesResumes() throws Exception {
		launch();
		login("zhangsan", "123456");
		Activity resumes = userRow("个人简历");
		assertTrue(resumes instanceof MyResumeList);

		writeResume(resumes, "机械工程师简历");
		writeResume(resumes, "质检员简历");

		tap(root(resumes), "机械工程师简历");
		Activity edit = Host.start(shadowOf(resumes).getNextStartedActivity());
		assertTrue(edit instanceof CreateOrUpdateActivity);
		// The edit form must show the education 大专 picked in writeResume.
		assertTrue(Host.texts(root(edit)).contains("大专"));
		type(edit, R.id.input_jobname, "数控工程师简历");
		edit.findViewById(R.id.submit).performClick();
		showsSoon(resumes, "数控工程师简历");
		JSONObject stored = shop.getStore().find("resumes", "talentName", "数控工程师简历");
		// After only the name was changed, the stored WorkPlace must still be the code and name
		// the zone picker gave.
		assertEquals("the edit keeps the work place", "440300,深圳市", stored.optString("WorkPlace"));
		assertEquals("and the education", 4, stored.optInt("Education"));

		longTap(resumes, "质检员简历");
		chooseItem("删除");
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> t = Host.texts(root(resumes));
				return !t.contains("质检员简历") && t.contains("数控工程师简历");
			}
		}, TIMEOUT_MS));
	}

	@Test
	public void memberDeliversResumeAndSeesItDelivered() throws Exception {
		launch();
		login("zhangsan", "123456");
		Activity resumes = userRow("个人简历");
		// the job post as RecruitActivity hands it to RecruitDetailActi
		RecruitingInfo post = new RecruitingInfo(shop.getStore().find("recruitInfos", "id", "2"));
		Intent open = new Intent(main, RecruitDetailActi.class).putExtra("isFromRec", true)
				.putExtra("recruitingInfo", post);
		Activity detail = Host.start(open);
		tap(root(detail), "投递简历");
		// A first delivery without a resume is refused with this toast.
		toastSoon("您还没有创建简历，请先创建简历");

		writeResume(resumes, "机械工程师简历");
		tap(root(detail), "投递简历");
		// The second delivery offers the member's resumes in a list dialog.
		chooseItem("机械工程师简历");
		toastSoon("投简历成功");

		tap(root(resumes), "投递记录");
		showsSoon(resumes, "杭州精工机床有限公司");
		tap(root(resumes), "杭州精工机床有限公司");
		Activity again = Host.start(shadowOf(resumes).getNextStartedActivity());
		assertTrue(again instanceof RecruitDetailActi);
		showsSoon(again, "数控车床操作工");
	}

	@Test
	public void memberPublishesSecondHandItemWithPhoto() throws Exception {
		launch();
		// The seeded item's key and the store collection differ per module, so publish takes the
		// collection name.
		publish("二手市场", SecondHandActivity.class, SecondhandReleaseActivity.class, "八成新台钳", "used");
	}

	@Test
	public void memberPublishesRentalWithPhotoAndFindsItInMyRelease() throws Exception {
		launch();
		publish("租赁信息", RentActivity.class, RentReleaseActivity.class, "厂房出租200平", "leases");

		// The rental just published must then show under the 租赁 tab of 我的发布.
		Activity release = userRow("我的发布");
		assertTrue(release instanceof MyReleaseActivity);
		tap(root(release), "租赁");
		showsSoon(release, "厂房出租200平");
		assertNotNull(Host.fragment(release, RentActivity.class));
	}

	/**
	 * From the side menu's module: the list, 发布 asks for login first, then the release form with a photo
	 * from the album (cropped), region and category pickers; a missing title is refused; the item
	 * is listed when the form returns, its detail shows it and its picture is the one uploaded.
	 */
	private void publish(String module, Class<? extends android.support.v4.app.Fragment> listClass,
			Class<? extends Activity> formClass, String title, String collection) throws Exception {
		// Taps the module's name in the side menu; the list screen started next must hold
		// listClass as a fragment.
		tap(Host.fragment(main, MenuFragment.class).getView(), module);
		Activity list = Host.start(shadowOf(main).getNextStartedActivity());
		assertNotNull(Host.fragment(list, listClass));
		// Second-hand items are named by "name", the other collections by "title".
		String seeded = shop.getStore().all(collection).get(0)
				.optString("used".equals(collection) ? "name" : "title");
		showsSoon(list, seeded);

		tap(root(list), "发布信息");
		// The first 发布信息 tap as a guest only starts LoginActivity; the test reads that intent and
		// signs in through the home module instead.
		assertEquals("publishing needs login", LoginActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		login("zhangsan", "123456");
		tap(root(list), "发布信息");
		Activity form = startForResult(list);
		// Kept aside because startForResult for the zone and category pickers overwrites request;
		// it is put back before the form's own result is returned to the list.
		ShadowActivity.IntentForResult release = request;
		assertTrue(formClass.isInstance(form));

		// the device's storage, where the crop writes its picture
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The photo button opens a dialog whose album button starts the pick that
		// pickAndCropPicture answers.
		form.findViewById(R.id.photo).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.album_button).performClick();
		File picture = pickAndCropPicture(form);

		type(form, R.id.input_price, "1200");
		form.findViewById(R.id.input_address).performClick();
		Activity zones = startForResult(form);
		showsSoon(zones, "广东省");
		tap(root(zones), "广东省");
		showsSoon(zones, "深圳市");
		tap(root(zones), "深圳市");
		returnResult(form, zones);
		form.findViewById(R.id.input_classify).performClick();
		Activity catas = startForResult(form);
		showsSoon(catas, "五金工具");
		tap(root(catas), "五金工具");
		showsSoon(catas, "手动工具");
		tap(root(catas), "手动工具");
		returnResult(form, catas);
		type(form, R.id.input_contacts, "张三");
		type(form, R.id.input_telephone, "13900000001");
		type(form, R.id.input_detail, "九成新，自提。");
		form.findViewById(R.id.submit).performClick();
		// Every field but the title is filled, so this toast is the title check.
		assertEquals("a missing title is refused", "请输入标题", ShadowToast.getTextOfLatestToast());
		type(form, R.id.input_title, title);
		form.findViewById(R.id.submit).performClick();
		toastSoon(getString(R.string.submit_success));
		request = release;
		returnResult(list, form);
		showsSoon(list, title);
		tap(root(list), title);
		Activity detail = Host.start(shadowOf(list).getNextStartedActivity());
		assertTrue(detail instanceof SellInfoFragment);
		showsSoon(detail, "￥1200");
		assertTrue(Host.texts(root(detail)).contains("深圳市"));

		// Takes the first item the store returns in the collection as the one just published; its
		// image URL is fetched and compared with the cropped file's bytes.
		String image = shop.getStore().all(collection).get(0).optString("image");
		assertArrayEquals("the item's picture is the uploaded photo", Files.readAllBytes(picture.toPath()),
				fetch(image));
	}

	/**
	 * The host's part of ImageSelectorMenu's album pick and crop: the album answers with a picture
	 * file, the crop writes the cropped picture where the app asked for it. Returns that file.
	 */
	private File pickAndCropPicture(Activity form) throws Exception {
		// The order is fixed: the album pick is answered first, and only then does the app start
		// the crop whose output path it chose.
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		File album = new File(form.getCacheDir(), "album.png");
		write(album, SolidPng.forPath("/album/photo.png"));
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File cropped = new File(out.getPath());
		// The crop's output path may be in a folder not yet created.
		cropped.getParentFile().mkdirs();
		write(cropped, SolidPng.forPath("/album/cropped.png"));
		// An empty result intent: the app is expected to read the cropped picture from the output
		// path it gave.
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	/** MyResumeList 添加 → CreateOrUpdateActivity with its pickers, saved; the list shows it. */
	private void writeResume(Activity resumes, String name) throws Exception {
		// Each picker is a screen started for a result; its tapped choices finish it and
		// returnResult delivers them to the form, one after another.
		tap(root(resumes), "添加");
		Activity form = Host.start(shadowOf(resumes).getNextStartedActivity());
		type(form, R.id.input_jobname, name);
		form.findViewById(R.id.input_address).performClick();
		Activity zones = startForResult(form);
		showsSoon(zones, "广东省");
		tap(root(zones), "广东省");
		showsSoon(zones, "深圳市");
		tap(root(zones), "深圳市");
		returnResult(form, zones);
		form.findViewById(R.id.input_pay).performClick();
		Activity salary = startForResult(form);
		tap(root(salary), "4001-6000");
		returnResult(form, salary);
		form.findViewById(R.id.input_edu).performClick();
		Activity edu = startForResult(form);
		tap(root(edu), "大专");
		returnResult(form, edu);
		type(form, R.id.input_detail, "五年数控机床维修经验");
		type(form, R.id.input_contacts, "张三");
		type(form, R.id.input_em, "zhangsan@mail.example");
		type(form, R.id.input_telephone, "13900000001");
		form.findViewById(R.id.submit).performClick();
		showsSoon(resumes, name);
	}

	private void launch() throws Exception {
		shop = Host.startShop();
		main = Host.follow(Host.follow(Host.start(Host.launcherIntent()), TIMEOUT_MS), TIMEOUT_MS);
		// The member-center module's name comes from the shop's data, so the wait holds only once
		// the home screen has loaded its modules.
		final String user = moduleName(9);
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(home()).contains(user);
			}
		}, TIMEOUT_MS));
	}

	/** The home module 会员中心 asks a guest to log in: LoginActivity with name and password. */
	private void login(String name, String password) throws Exception {
		// As a guest this module starts LoginActivity; userRow uses the same module after login.
		tap(home(), moduleName(9));
		Activity login = Host.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the application's login flag rather than any screen.
				return IndustryApplication.isLogin();
			}
		}, TIMEOUT_MS));
	}

	/** The member's 会员中心 (UserActivity) from the home module, then the row with this title. */
	private Activity userRow(String row) throws Exception {
		tap(home(), moduleName(9));
		Activity container = Host.start(shadowOf(main).getNextStartedActivity());
		// Once logged in the same module starts a container holding UserActivity as a fragment.
		assertNotNull(Host.fragment(container, UserActivity.class));
		showsSoon(container, row);
		tap(root(container), row);
		return Host.start(shadowOf(container).getNextStartedActivity());
	}

	private View home() {
		return Host.fragment(main, BiteHomeActivity.class).getView();
	}

	private String moduleName(int type) {
		// Returns the first module of this type; an AssertionError when the shop has none.
		for (JSONObject m : shop.getStore().all("modularList")) {
			if (m.optInt("type") == type) {
				return m.optString("modularName");
			}
		}
		throw new AssertionError("no module of type " + type);
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	private static void showsSoon(final Activity activity, final String text) throws Exception {
		// The message is built before polling, so on failure it lists the texts shown when the
		// wait began.
		assertTrue(activity.getClass().getSimpleName() + " shows " + text + ", not " + Host.texts(root(activity)),
				Host.pumpUntil(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return Host.texts(root(activity)).contains(text);
					}
				}, TIMEOUT_MS));
	}

	private static void toastSoon(final String text) throws Exception {
		assertTrue("toast " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so an earlier toast with the same text satisfies
				// this at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, TIMEOUT_MS));
	}

	/** Types into an EditText, or into the EditText inside an InputView. */
	private static void type(Activity activity, int id, String text) {
		// Searches the views Host.shown returns for v and types into the first EditText among
		// them.
		View v = activity.findViewById(id);
		for (View child : Host.shown(v)) {
			if (child instanceof EditText) {
				((EditText) child).setText(text);
				return;
			}
		}
		throw new AssertionError("no text field " + id);
	}

	/** Taps the shown text: its list row, or the nearest view that takes clicks. */
	private static void tap(View root, String text) {
		// List rows first, through their adapters; otherwise the exact text is found and its
		// ancestors climbed: an AdapterView parent takes an item click at the cell's position,
		// otherwise the first view with a click listener is clicked.
		if (tapRow(root, text)) {
			return;
		}
		View v = find(root, text);
		View cell = v;
		while (true) {
			ViewParent parent = cell.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(cell);
				list.performItemClick(cell, position, list.getItemIdAtPosition(position));
				return;
			}
			if (cell.hasOnClickListeners()) {
				cell.performClick();
				return;
			}
			if (!(parent instanceof View)) {
				throw new AssertionError(text + " takes no tap");
			}
			cell = (View) parent;
		}
	}

	/**
	 * Taps the row of a list under root whose view shows text, also a row scrolled out of sight;
	 * false when no list has such a row.
	 */
	private static boolean tapRow(View root, String text) {
		// Lists without an adapter, and rows whose getView returns null, are skipped; rows are
		// built fresh, so those out of sight match too.
		for (View v : Host.shown(root)) {
			if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (row != null && Host.texts(row).contains(text)) {
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A long press on the list row that shows text. */
	private static void longTap(Activity activity, String text) {
		// Climbs from the text to the child of the AdapterView, then calls the list's long-click
		// listener directly at that position.
		View cell = find(root(activity), text);
		while (!(cell.getParent() instanceof AdapterView)) {
			cell = (View) cell.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) cell.getParent();
		int position = list.getPositionForView(cell);
		list.getOnItemLongClickListener().onItemLongClick(list, cell, position, list.getItemIdAtPosition(position));
	}

	private static View find(View root, String text) {
		for (View v : Host.shown(root)) {
			// Exact match on trimmed text; the first view in Host.shown order wins.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				return v;
			}
		}
		throw new AssertionError(text + " is not shown in " + Host.texts(root));
	}

	/** Picks the item with this text in the list dialog shown next. */
	private static void chooseItem(final String text) throws Exception {
		// Polls until the latest alert dialog is showing and lists text, clicks that item, then
		// dismisses the dialog.
		assertTrue("a dialog offers " + text, Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && index(d, text) >= 0;
			}
		}, TIMEOUT_MS));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(index(d, text));
		d.dismiss();
	}

	private static int index(AlertDialog d, String text) {
		// a dialog without a list (a progress dialog shown meanwhile) offers nothing
		CharSequence[] items = d.getListView() == null ? null : shadowOf(d).getItems();
		for (int i = 0; items != null && i < items.length; i++) {
			if (text.equals(items[i].toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The last request made through startForResult; returnResult delivers its intent, so a later
	 * startForResult replaces it.
	 */
	private ShadowActivity.IntentForResult request;

	/** Starts the screen the caller started for a result. */
	private Activity startForResult(Activity caller) throws Exception {
		// Takes the caller's next request started for a result and starts its intent.
		request = shadowOf(caller).getNextStartedActivityForResult();
		return Host.start(request.intent);
	}

	/** Hands the result of the finished screen back to its caller. */
	private void returnResult(Activity caller, final Activity target) throws Exception {
		// Waits until the target finishes, then hands its result code and intent to the caller
		// under the current request's intent.
		assertTrue(Host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return target.isFinishing();
			}
		}, TIMEOUT_MS));
		shadowOf(caller).receiveResult(request.intent, shadowOf(target).getResultCode(),
				shadowOf(target).getResultIntent());
	}

	private static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole response in 4 KB chunks until read returns -1.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
