package com.valleren.industry1850.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * web页面浏览
 */
public class WebActivity extends BaseActivity {
	private String linkUrl = "";
	private String url;
	private WebView webView;
	private MyTopBar topbar;
	private String appID;
	private PageConfig config;
	private LoadView view_loading;
	private String modularName;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_web_layout;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		getPageConfig();
		linkUrl = this.getIntent().getStringExtra("linkUrl");
		modularName = getIntent().getStringExtra("modularName");
		initData();
		initView();
	}

	private void initData() {
		appID = application.getAppID();
	}

	private void getPageConfig() {
		config = new PageConfigParser(context,
				"layout/MoreLayout.xml").parser();
	}

	private void initView() {
		view_loading = (LoadView) findViewById(R.id.loadView);
		// Closed at first; onPageStarted shows it again once the first load begins.
		view_loading.close();
		topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle(modularName);

		// Example: 120 dpi hits the first branch and gets CLOSE, 160 and 240 get MEDIUM, and 320
		// gets FAR.
		int dpi = this.getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
		if (dpi <= 120) {
			density = WebSettings.ZoomDensity.CLOSE;
		} else if (dpi >= 120 && dpi <= 240) {
			density = WebSettings.ZoomDensity.MEDIUM;
		} else if (dpi >= 240) {
			density = WebSettings.ZoomDensity.FAR;
		}

		webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setDomStorageEnabled(true);// DOM存储

		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 设置支持flash
		webView.getSettings().setDefaultZoom(density);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Blank or empty URLs are ignored but still return true, so the WebView does not
				// load them.
				if (!url.equals("about:blank") && url != null
						&& !url.equals("")) {
					if (url.startsWith("wtai://wp/mc;")) {
						// StrUtil.getSingleSplitStr with index 1 and ";" gives the number; nothing
						// is dialed when it is null or empty.
						final String phoneNum = StrUtil.getSingleSplitStr(url,
								1, ";");
						if (phoneNum != null && !phoneNum.equals("")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.DIAL");
							intent.setData(Uri.parse("tel:" + phoneNum));
							startActivity(intent);
						}
					} else if (url.toLowerCase().endsWith(".mp4")
							|| url.toLowerCase().endsWith(".3gp")
							|| url.toLowerCase().endsWith(".wma")
							|| url.toLowerCase().endsWith(".avi")) {
						Intent intent = new Intent("android.intent.action.VIEW");
						Uri video = Uri.parse(url);
						intent.setDataAndType(video, "video/*");
						startActivity(intent);
					} else {
						webView.loadUrl(url);
					}

				}
				// Returning true stops the WebView's own loading, which is why ordinary links are
				// loaded by hand above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view_loading.loading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view_loading.close();
			}
		});

		webView.loadUrl(linkUrl);

	}
}
