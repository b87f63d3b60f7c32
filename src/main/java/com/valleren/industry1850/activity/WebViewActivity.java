/*
 * Fragment that shows one web page in a WebView under a configurable top bar, driven by the
 * arguments "linkUrl", "modularName", "isNav" and the optional "isActivity". onCreateView runs
 * setup in a fixed order: it parses the page config from layout/MoreLayout.xml, reads the
 * arguments, fetches the application singleton, and then calls initView. initView builds the top
 * bar, configures the WebView and starts loading. A custom WebViewClient decides every navigation
 * itself: call links go to the dialer, some video extensions go to an external player, and every
 * other URL loads in place. A loading view is shown from page start until page finish, and onPause
 * and onResume forward to the WebView's own methods.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.lang.reflect.Method;

/**
 * webview 界面
 */
public class WebViewActivity extends Fragment {
	// 要加载的地址
	private String linkUrl = "";
	// 是否为导航页
	private boolean isNav = false;
	// 上下文
	private Activity context;
	// 界面返回view
	private View view;
	// webview
	private WebView webView;
	// 模块名称
	private String modularName;

	private TopBar topbar;
	private PageConfig config;
	private IndustryApplication application;
	private String appID;
	private LoadView view_loading;
	private TopBarUtil util;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context must be set first, because getPageConfig passes it to the parser and initView
		// hands it to TopBarUtil.
		context = getActivity();
		view = inflater.inflate(R.layout.ind_web_fragment, null);
		getPageConfig();
		linkUrl = getArguments().getString("linkUrl");
		modularName = getArguments().getString("modularName");
		initBanner();
		initData();
		// initView must run last: it reads config from getPageConfig, the arguments read above,
		// and application from initData.
		initView();
		return view;
	}

	private void initBanner() {
	}

	private void initData() {
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
	}

	private void getPageConfig() {
		config = new PageConfigParser(context, "layout/MoreLayout.xml").parser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		try {
			// The method is looked up by name at runtime and invoked on the WebView. Any failure,
			// including a failed lookup, is only printed, and super.onPause still runs.
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		try {
			// Same reflective call as in onPause, here for the WebView's onResume; failures are
			// printed and ignored.
			Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	private void initView() {
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		// Hidden at start; the WebViewClient below shows it on each page start and hides it on
		// finish.
		view_loading.close();
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.setVisibility(View.VISIBLE);
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();

		// 添加头部信息
		isNav = getArguments().getBoolean("isNav");
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				true, type);
		util.showConfig();

		// When the fragment is hosted as its own Activity, the first top-bar button gets a
		// listener that finishes that host Activity.
		if (getArguments().getBoolean("isActivity",false)) {
			//是新的Activity，注意哦！
			topbar.getButton1().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		// The default zoom follows screen density, checked in order: 120 dpi or less gives CLOSE,
		// above that up to 240 gives MEDIUM (e.g. 160 or 240), and anything higher gives FAR (e.g.
		// 320 or 480).
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		if(densityDpi <= 120){
			zoomDensity = ZoomDensity.CLOSE;
		}else if(densityDpi >= 120 && densityDpi <= 240){
			zoomDensity = ZoomDensity.MEDIUM;
		}else if(densityDpi >= 240){
			zoomDensity = ZoomDensity.FAR;
		}
		
		
		webView = (WebView) view.findViewById(R.id.myWebView);
		WebSettings webSettings = webView.getSettings();
		// 启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 设置使页面支持双击进行缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setDefaultZoom(zoomDensity);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never navigates by itself. Empty
				// and about:blank URLs are dropped, and only the final branch loads a page.
				if (!url.equals("about:blank") && url != null && !url.equals("")) {
					if (url.startsWith("wtai://wp/mc;")) {// 拨打电话
						String s = StrUtil.getSingleSplitStr(url, 1, ";");
						if (s!= null && !s.equals("")) {// 拨打电话
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + s));
							startActivity(intent);
						}
					}else if(url.toLowerCase().endsWith(".mp4")||
							url.toLowerCase().endsWith(".3gp")||
							url.toLowerCase().endsWith(".wma")||
							url.toLowerCase().endsWith(".avi")){//视频
						Intent intent = new Intent(Intent.ACTION_VIEW);  
				        intent.setDataAndType(Uri.parse(url), "video/*");  
				        startActivity(intent);  
					} else {
						// Any other URL loads in this same WebView, which fires onPageStarted and
						// onPageFinished below.
						webView.loadUrl(url);
					}
				}
				return true;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view_loading.loading();
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view_loading.close();
			}
		});
		webView.loadUrl(linkUrl);
	}
}
