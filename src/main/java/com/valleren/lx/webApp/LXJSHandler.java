/*
 * Bridges a web page to the app. Page script calls the @JavascriptInterface methods, and work that
 * touches views is posted to handler. init opens the image picker, and a cropped image is uploaded
 * on a worker thread. The result message reaches handler, which closes the progress dialog and
 * passes the returned path to the page's postPhotoUrl. shareResult hides a layout, screenshots the
 * window and opens a send draft holding the text and that image.
 */
package com.valleren.lx.webApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.ImageSelectUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.activity.WebViewAct;
import com.valleren.lx.model.Drafts;

import java.util.ArrayList;

public class LXJSHandler {
	private WebView webView = null;
	private WebViewAct context;
	private LXProgressDialog lxp;
	private String filePath;
	private long accountId;

	public LXJSHandler(WebViewAct context, long accountId) {

		this.context = context;
		webView = context.getWebView();
		this.accountId = accountId;

	}

	/**
	 * Codes: 1 carries the uploaded path in obj, -1 means a failed upload, -2 a cancelled one.
	 * Each message first dismisses any progress dialog, and a toast duration of 0 is LENGTH_SHORT.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (lxp != null) {
				lxp.dismiss();
			}

			switch (msg.what) {
			case 1:
				String path = (String) msg.obj;
				invokeJsPic(path);
				break;
			case -1:
				Toast.makeText(context, "上传失败，请重试", 0).show();
				break;
			case -2:
				Toast.makeText(context, "取消上传", 0).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Bridge calls arrive on a WebView background thread, so the picker is opened through handler.
	 */
	@JavascriptInterface
	public void init() {
		Log.v("test", "LXJSHandler enter init !!!!!9---------------------");
		handler.post(new Runnable() {

			@Override
			public void run() {
				context.openImageSelect(new ImageSelectUtil.SimpleOnImageSelectedListener() {

					@Override
					public void onCropImageSuccess(String path) {
						Log.v("test", "getImage path = " + path);
						setLogo(path);

					}
				});

			}
		});
	}

	@JavascriptInterface
	public void finish() {
		if (context != null) {
			context.finish();
		}
	}

	/**
	 * The dialog is shown before the thread starts, so the result message finds it to dismiss; its
	 * cancel listener is empty, so cancelling only closes the dialog.
	 */
	private void setLogo(final String path) {
		if (path == null) {
			Toast.makeText(context, "图片为空", 0).show();
		} else {
			lxp = new LXProgressDialog(context, "正在上传");
			lxp.show();
			lxp.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});

			new Thread() {
				public void run() {
					try {

						String url = Constants.webDomain + "app/uploadFile.jsp";
						filePath = FileUtil.uploadFile(context, url,
								accountId, 1, "image.jpg", path);
						// Every "/opt" in the returned path is removed. A null result makes
						// replace throw, which ends in message -1 like any other upload error.
						filePath = filePath.replace("/opt", "");
						Log.v("test", "LXJSHandler enter filePath = " + filePath);
						handler.obtainMessage(1, filePath).sendToTarget();

					} catch (Exception e) {

						handler.obtainMessage(-1).sendToTarget();
					}
				};

			}.start();
		}
	}

	public void invokeJsPic(final String path) {
		Log.v("test", "LXJSHandler enter invokeJsPic---------------------");
		handler.post(new Runnable() {

			@Override
			public void run() {
				Log.v("test", "LXJSHandler enter invokeJsPic---------------------path="+path);
				webView.loadUrl("javascript:postPhotoUrl(" + toJsString(path) + ")");

			}
		});
	}

	/**
	 * Builds a single-quoted JS string literal. Letters, digits and / . _ - : are kept, and every
	 * other char becomes a backslash-u escape of four hex digits, so "a b" becomes 'a' then
	 * backslash-u0020 then 'b', and a quote cannot close the literal. A null value becomes the
	 * text null.
	 */
	private static String toJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '/' || c == '.'
					|| c == '_' || c == '-' || c == ':') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * The button's listener is empty, so clicking it only closes the dialog.
	 */
	@JavascriptInterface
	public void showDialog(String title, String content) {
		Log.v("test", "chatTo result ---------------------title=" + title
				+ ",content=" + content);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dia, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * The parameter accountId shadows the field. Text that does not parse as a long leaves toId at
	 * 0, and 0 is still passed on.
	 */
	@JavascriptInterface
	public void chatTo(String accountId, String contactName) {
		Log.v("test", "chatTo result ---------------------toAccountId="
				+ accountId + ",contactName=" + contactName);
		long toId = 0;
		try {
			toId = Long.parseLong(accountId);
		} catch (Exception e) {
		}
		LXUtil.startTochat(this.context, toId, contactName);
	}

	@JavascriptInterface
	public void shareResult(final String result) {
		Log.v("test", "share result ---------------------result=" + result);
		// The layout is hidden first and the capture waits 500 ms, so the screenshot is taken
		// after the view has redrawn without it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				context.getSetLayout().setVisibility(View.GONE);

			}
		});
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = takeScreenShot(context);
				String filePath = saveBitmap(bitmap);
				jumpCreat(result, filePath);
				context.getSetLayout().setVisibility(View.VISIBLE);
			}
		}, 500);

	}

	/**
	 * An empty path from saveBitmap still goes into the list. A failed start, such as no matching
	 * activity, is ignored.
	 */
	private void jumpCreat(String result, String filePath) {
		Log.v("test", "jumpCreat result ---------------------result=" + result
				+ ",filePath=" + filePath);
		ArrayList<String> lst = new ArrayList<String>();
		lst.add(filePath);
		Drafts draft = new Drafts();
		draft.setContent(result);
		draft.setListPath(lst);
		draft.setSubType(2);
		try {
			Intent it = new Intent("com.valleren.action.send");
			Uri data = Uri.parse("lianxi://shout/create/0");
			it.putExtra("draft", draft);
			it.setData(data);
			this.context.startActivity(it);
		} catch (Exception e) {

		}
	}

	/**
	 * Crops the status bar, whose height is the top of the visible frame, from the decor view's
	 * drawing cache: with a 1080x1920 display and a 72-pixel bar, the result is 1080x1848 taken
	 * from y=72. The crop is made before destroyDrawingCache releases the cache.
	 */
	private static Bitmap takeScreenShot(WebViewAct activity) {
		// 截取整个窗口的 View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap windowBitmap = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		Log.i("test", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(windowBitmap, 0, statusBarHeight, width, height
				- statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * A null bitmap gives an empty path; otherwise the bitmap is scaled and then saved, with 100
	 * as the second argument.
	 */
	private String saveBitmap(Bitmap bitmap) {
		String filePath = "";
		if (bitmap != null) {
			bitmap = ImageFilterAct.imageZoom(bitmap);
			filePath = ImageFilterAct.saveMyBitmap(bitmap, 100);
		}
		return filePath;
	}

}
