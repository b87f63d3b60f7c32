/*
 * Shows a paged merchant list with pull-to-refresh and load-more inside a Fragment. When the view
 * is created it reads its arguments and a parsed page layout, builds the title bar, and fills the
 * list from a disk cache; it fetches the first page only when that cache is empty. Network
 * callbacks parse the JSON into MerchantsInfo lists and post them to a Handler under codes 1001 to
 * 1004. The Handler updates myData, the adapter and the loading view on the main thread, and it
 * ignores messages once the view is destroyed. Refreshed pages replace the list and are cached,
 * load-more pages are appended, and tapping a row opens a detail web page.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MerchantAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.MerchantsInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招商加盟
 */
public class MerchantActivity extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * File name for the cached first page, stored under a directory built from appID and typeID.
	 */
	private static final String SUPPLY_LIST = "Merchant_list.tx";

	private Activity context;
	private IndustryApplication application;
	private MerchantAdapter adapter;
	/** 是否销毁 */
	private boolean isDestroy = false;
	/** 页面样式 */
	private int pageStyle;
	/** 广告状态 */
	private int pageStatus;
	/** 显示模块样式 */
	private int listStyle;
	/** 页面布局 */
	private PageConfig config;
	/** 判断当前fragment是否作为导航类型显示 */
	private boolean isNav = false;
	private TopBar topbar;
	private TopBarUtil util;
	private String modularName;
	private XListView listView;
	private LoadView view_loading;
	private View view;
	private ArrayList<MerchantsInfo> myData;
	private HttpApi api;
	private String appID, typeID;
	/**
	 * Id of the last shown item, sent by getHistory so the server returns the page after it; stays
	 * 0 until an item exists.
	 */
	private int lastID = 0;
	/**
	 * Page size: it is requested from the server and compared against each result to decide
	 * whether more pages exist.
	 */
	private int rowNum = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		isDestroy = false;
		// initData must run before initView, because the title bar, cache path and API client rely
		// on config, appID and api.
		initData();
		initView();
		return view;
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);

		if (StrUtil.isEmpty(modularName)) {
			modularName = "招商";
		}
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		// 设置标题栏
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				this.getFragmentManager(), this.context,
				application.getTemplateId(), false, type);
		util.showConfig();
		// When the host passes isActivity, the first title-bar button closes the whole activity
		// rather than leaving it to TopBarUtil.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MerchantActivity.this.context.finish();
				}
			});
		}
		initListView();
		// initListView has just loaded the cache into myData, so the network fetch runs only when
		// the cache is missing or empty.
		if (myData == null || myData.size() == 0) {
			upData();
		}
	}

	private void initListView() {
		listView = (XListView) view.findViewById(R.id.list);
		// 没有数据显示加载/有数据显示缓存数据
		myData = getFromLocal(SUPPLY_LIST);
		if (myData == null) {
			myData = new ArrayList<MerchantsInfo>();
		} else {
			view_loading.close();
			// A cached page shorter than rowNum means the server had no more rows, so load-more
			// starts disabled.
			if (myData.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		}
		adapter = new MerchantAdapter(context, myData, rowNum);
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/" + typeID
				+ "/" + SUPPLY_LIST);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setDivider(null);
	}

	/**
	 * initListView treats a null result as no cache; the cast assumes the file holds a list saved
	 * by saveToLocal.
	 */
	private ArrayList<MerchantsInfo> getFromLocal(String key) {
		return (ArrayList<MerchantsInfo>) FileUtil.getFile(Constants.CACHE_DIR
				+ appID + "/" + typeID + "/" + key);
	}

	@Override
	public void onResume() {
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		isDestroy = true;
		super.onDestroyView();
	}

	/**
	 * Writes on a new thread so file I/O stays off the UI thread; failures are printed and
	 * otherwise ignored.
	 */
	private void saveToLocal(final ArrayList<MerchantsInfo> data, final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = Constants.CACHE_DIR + appID + "/" + typeID + "/";
				try {
					FileUtil.saveFile(path, key, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 初始化数据 */
	private void initData() {
		context = this.getActivity();
		modularName = getArguments().getString("modularName");// 获取模块名
		isNav = getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		config = new PageConfigParser(context, "layout/SupplyLayout.xml")
				.parser();// 获取页面布局
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		listStyle = config.getBlock().getShowType();
	}

	/** 处理接收的消息：1001 刷新成功，1002 无数据，1003 网络失败，1004 加载更多 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Network callbacks can arrive after onDestroyView, so every message is dropped once
			// the view is gone.
			if (!isDestroy) {
				ArrayList<MerchantsInfo> data = null;
				data = (ArrayList<MerchantsInfo>) msg.obj;
				switch (msg.what) {
				case 1001:
					// A null or empty refresh result keeps the current list, but the indicators
					// below are still reset.
					if (data != null && data.size() > 0) {
						myData = data;
						saveToLocal(myData, SUPPLY_LIST);
					}
					// For example, 20 rows keep load-more enabled, while 12 rows disable it as the
					// last page.
					if (myData.size() < rowNum) {
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					// Caps the visible count at one page, so 35 rows would show as 20.
					adapter.setCount(myData.size() > rowNum ? rowNum : myData
							.size());
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					view_loading.close();
					listView.stopRefresh();
					// 刷新成功后更新刷新时间为更新时间
					listView.setRefreshTime();
					break;
				case 1002:
					listView.stopRefresh();
					listView.setRefreshTime();
					// Only an explicit no-data reply clears the list and shows the empty view.
					myData = new ArrayList<MerchantsInfo>();
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					view_loading.showNodataView();
					break;
				case 1003:
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime();
					// With nothing on screen the failure gets a full retry view; otherwise the old
					// rows stay and only a toast appears.
					if (myData == null || myData.size() == 0) {
						view_loading.noNetWork(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					} else {
						T.shortT(context,
								getResources().getString(R.string.nonetwork));
					}
					break;
				case 1004:
					// Appended pages extend the count to the full list size but are not written to
					// the cache.
					if (data != null && data.size() > 0) {
						if (myData == null) {
							myData = new ArrayList<MerchantsInfo>();
						}
						myData.addAll(data);
						adapter.setCount(myData.size());
						adapter.notifyDataSetChanged();
						// A partial page, such as 7 rows against a page size of 20, is taken as
						// the end of the list.
						if (data.size() < rowNum) {
							listView.setPullLoadEnable(false);
						}
					} else {
						listView.setPullLoadEnable(false);
						T.shortT(context, "没有更多信息");
					}
					view_loading.close();
					listView.stopLoadMore();
					break;
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include XListView header rows, so subtracting them gives the index into
		// myData.
		int ps = position - listView.getHeaderViewsCount();
		String linkUrl="http://b2c.merchant-portal.example/clientInterface/html5/merchants/merchantsDetail.jsp?id=%s";
		// The merchant id is placed into the detail URL template.
		linkUrl = String.format(linkUrl, myData.get(ps).getId());

		Bundle bd = new Bundle();
		bd.putString("linkUrl", linkUrl);
		bd.putString("modularName", modularName);
		// ContainerActivity hosts the WebViewActivity fragment, which receives the URL and title
		// through the bundle.
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("fragment", WebViewActivity.class);
		intent.putExtra("bundle", bd);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		getHistory();
	}

	/** 获取首页数据 */
	private void upData() {
		// getHistory makes the same call with 1 and lastID in place of -1 and 0.
		api.getAllMerchantList(rowNum, -1, 0, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// An I/O failure shows a toast and is reported as 1003, which stops the refresh
				// indicator.
				T.shortT(context, "未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}
			@Override
			public void onError(TixaException e) {
				// API errors are only logged, with no toast, before being reported as a failure.
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			@Override
			public void onComplete(String response) {
				ArrayList<MerchantsInfo> list = new ArrayList<MerchantsInfo>();
				Message msg;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// If the key is absent the string stays empty, the array branch finds no
					// array, and the resulting exception is reported as 1003 by the catch below.
					String merchantsList = "";
					if (jsonObject.has("merchantsList")) {
						merchantsList = jsonObject.optString("merchantsList");
					}
					// The server returns the string "none" in place of an array when there are no
					// merchants.
					if (merchantsList.equals("none")) {
						handler.sendEmptyMessage(1002);
					} else {
						JSONArray array = jsonObject
								.optJSONArray("merchantsList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							MerchantsInfo info = new MerchantsInfo(obj);
							list.add(info);
						}
						msg = new Message();
						msg.obj = list;
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any JSON or model-building error is treated like a network failure.
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The id of the current last row marks where the next page starts; an empty list keeps
			// the previous lastID.
			lastID = (int) myData.get(myData.size() - 1).getId();
		}
		api.getAllMerchantList(rowNum, 1, lastID, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				T.shortT(context, "未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<MerchantsInfo> list = new ArrayList<MerchantsInfo>();
				Message msg;
				try {
					JSONObject jsonObject = new JSONObject(response);
					String merchantsList="";
					if (jsonObject.has("merchantsList")) {
						merchantsList = jsonObject.optString("merchantsList");
					}
					// Both "none" and an empty array send an empty 1004, which the handler turns
					// into a "no more" toast without clearing the list.
					if (merchantsList.equals("none")||merchantsList.equals("[]")) {
						msg = new Message();
						msg.obj = list;
						msg.what = 1004;
						handler.sendMessage(msg);
					} else {
						JSONArray array = jsonObject
								.optJSONArray("merchantsList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							MerchantsInfo info = new MerchantsInfo(obj);
							list.add(info);
						}
						msg = new Message();
						msg.obj = list;
						msg.what = 1004;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

}
