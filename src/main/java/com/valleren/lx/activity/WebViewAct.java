/*
 * Shows a web page in a WebView, taking the address from the launching Intent's "url" extra, with
 * a top bar, a progress bar and back, forward and refresh buttons. onCreate reads the account id
 * and extras, then initview wires the page, the clients and the buttons. JavaScript is on for
 * every page. When the starting url begins with Constants.webDomain, pages also get LXJSHandler as
 * "lxjs", and links to other addresses leave for an outside viewer. The WebView is destroyed with
 * the activity.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valleren.config.Constants;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.FunItem;
import com.valleren.lx.webApp.LXJSHandler;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewAct extends ImageActivity {
	private WebView webView;
	private String url;
	private Context context;
	protected PopupMenu popupMenu;
	private ArrayList<FunItem> menuList;
	private TopBar topbar;
	private ImageView goback;// 后退
	private ImageView goforward;// 前进
	private ImageView refresh;// 刷新
	private long accountId;
	private ProgressBar loadingProgress;
	private boolean showHeader;
	private View view;
	private LinearLayout setLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.layout_webview, null);
		setContentView(view);
		context = this;
		accountId = LXApplication.getInstance().getAccountId();
		// The Intent must carry extras or this throws, but the "url" entry itself may be absent
		// and so null.
		url = getIntent().getExtras().getString("url");
		// The header stays visible unless the caller passes false.
		showHeader = getIntent().getExtras().getBoolean("showHeader", true);
		initview();
	}

	private void initview() {
		// Runs first, so menuList exists before showPopupMenu can read it.
		initMenu();
		webView = (WebView) findViewById(R.id.webView);
		setLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		goback = (ImageView) findViewById(R.id.goback);
		refresh = (ImageView) findViewById(R.id.refresh);
		goforward = (ImageView) findViewById(R.id.goforward);
		Log.v("test", "webView ulr = " + url);
		webView.loadUrl(url);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Only the app's own site gets the lxjs bridge.
		final boolean ownSite = String.valueOf(url).startsWith(Constants.webDomain);
		if (ownSite) {
			webView.addJavascriptInterface(new LXJSHandler(this, accountId), "lxjs");
		}
		loadingProgress = (ProgressBar) findViewById(R.id.progressBar1);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				Log.v("web", "title = " + title);
				topbar.setTitle(title);
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				loadingProgress.postInvalidate();
				loadingProgress.setProgress(newProgress);
				loadingProgress.postInvalidate();
				// Button 3 becomes clickable only when a load reaches 100; nothing here makes it
				// unclickable again.
				if (newProgress == 100) {
					topbar.getButton3().setClickable(true);
				}
			}

		});
		topbar = (TopBar) findViewById(R.id.topbar);
		if (!showHeader) {
			topbar.setVisibility(View.GONE);
		} else {
			topbar.setVisibility(View.VISIBLE);
		}
		topbar.showConfig("网页", true, false, false, false);
		topbar.showButtonText("返回", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				// Button 1, labelled as a back button, closes the whole activity rather than
				// stepping back in the page history.
				finish();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link from a bridged page to another site opens in the browser, out of the
				// bridge's reach.
				if (ownSite && !url.startsWith(Constants.webDomain)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Returning true after loading here means the WebView does not also load the
				// request itself.
				view.loadUrl(url);
				return true;
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These listeners read the webView field at click time, so a view set through
				// setWebView is the one they act on.
				webView.reload();
			}
		});
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		goforward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});
	}

	protected void showPopupMenu(View v) {
		// A new menu anchored to v is built from menuList on each call.
		popupMenu = new PopupMenu(context, v);
		popupMenu.create(menuList, false);
		popupMenu.show();
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	private void initMenu() {
		menuList = new ArrayList<FunItem>();
		FunItem item1 = new FunItem("发送给朋友", new FunItem.ClickLisener() {
			@Override
			public void onclick() {

			}
		});
		menuList.add(item1);

		FunItem item2 = new FunItem("分享到动态", new FunItem.ClickLisener() {
			@Override
			public void onclick() {

			}
		});
		menuList.add(item2);
	}

	@Override
	public void onDestroy() {
		// Destroyed before super.onDestroy so the page and its bridge stop with the activity.
		webView.destroy();
		super.onDestroy();
	}

	public LinearLayout getSetLayout() {
		return setLayout;
	}

	public void setSetLayout(LinearLayout setLayout) {
		this.setLayout = setLayout;
	}
}
