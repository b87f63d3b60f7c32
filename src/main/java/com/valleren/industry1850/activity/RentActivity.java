/*
 * Shows a pull-to-refresh list of rental listings inside a fragment and lets a logged-in user open
 * the screen that posts a new one. onCreateView reads arguments and page config, builds the top
 * bar and list, and then requests the first page. Network callbacks parse the JSON into RentInfo
 * objects and post a message to the handler, which updates myData, the adapter and the loading
 * view. Pull-to-refresh reloads the first page and load-more appends the next one. A successful
 * release screen also reloads the first page.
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
import com.valleren.industry1850.adapter.RentAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.RentInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BaiduView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentActivity extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener{

	private Activity context;
	private View view;
	private IndustryApplication application;
	private TopBar topbar;
	private HttpApi api;
	private PageConfig config;
	private TopBarUtil util;

	private XListView listView;
	private RentAdapter adapter;
	private LoadView view_loading;

	private String appID;
	private String modularName;

	private boolean isDestroy = false;
	private boolean isNav = false;

	private int lastID = 0;
	private int rowNum = 20;

	private String typeID;
	private ArrayList<RentInfo> myData;
	private static final String SUPPLY_LIST = "Rent_list.tx";

	private int pageStyle;
	private int pageStatus;
	private int listStyle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData must run before initView, because initView reads config, modularName, isNav and
		// application, which initData sets.
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		isDestroy = false;
		initData();
		initView();
		return view;
	}
	
	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);

		view_loading = (LoadView) view.findViewById(R.id.loadView);

		if (StrUtil.isEmpty(modularName)) {
			// Used as the top bar title and as the statistics page name in onResume and onPause
			// when the arguments carry no name.
			modularName = "租赁";
		}

		int backItem = config.getNavi().getBackItem();
		int style = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false, style);
		util.showConfig();
		
		// When the fragment is hosted by its own activity, the first top bar button closes that
		// activity instead of using the default set by TopBarUtil.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.finish();
				}
			});
		}

		util.showButton3("发布信息", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only logged-in users can post. onActivityResult reloads the list when the
				// release screen comes back with RESULT_OK.
				if (IndustryApplication.isLogin()) {
					Intent supply = new Intent(context,RentReleaseActivity.class);
					supply.putExtra("childType",getArguments().getString("childType"));
					startActivityForResult(supply, RequestCode.RELEASE);
				} else {
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Hides both the top bar and the BaiduView when isTopShow is set, so the list fills the
		// screen.
		if (getArguments().getBoolean("isTopShow")) {
			topbar.setVisibility(View.GONE);
			((BaiduView) view.findViewById(R.id.baidu))
					.setVisibility(View.GONE);
		}
		// The list and adapter must exist before upData, because the handler touches listView and
		// adapter as soon as the response arrives.
		initListView();
		upData();
	}

	private void initListView() {
		listView = (XListView) view.findViewById(R.id.list);
		myData = new ArrayList<RentInfo>();
		// The adapter starts with an empty list. The handler later swaps in loaded data through
		// setData and setCount.
		adapter = new RentAdapter(context, myData, rowNum);
		// The XListView receives a cache file path built as CACHE_DIR + appID/typeID/Rent_list.tx,
		// the same path saveToLocal writes to.
		listView.setAdapter(adapter, Constants.CACHE_DIR+appID+"/"+typeID+"/"+SUPPLY_LIST);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setDivider(null);
	}

	private ArrayList<RentInfo> getFromLocal(String filename) {
		// Reads back the object that saveToLocal serialised under the same appID/typeID directory,
		// cast to a RentInfo list.
		return (ArrayList<RentInfo>) FileUtil.getFile(Constants.CACHE_DIR
				+ appID + "/" + typeID + "/" + filename);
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

	private void saveToLocal(final ArrayList<RentInfo> data,
			final String filename) {
		// Writing on a background thread keeps file I/O off the UI thread. A failed save is only
		// printed and leaves the list on screen unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fullDir = Constants.CACHE_DIR + appID + "/" + typeID
						+ "/";
				try {
					FileUtil.saveFile(fullDir, filename, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initData() {
		context = getActivity();

		modularName = getArguments().getString("modularName");

		isNav = getArguments().getBoolean("isNav");

		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);

		// Reads page settings from the SupplyLayout.xml asset. Its navi part drives the top bar
		// style, and the ad and block values are stored in fields.
		PageConfigParser parser = new PageConfigParser(context,
				"layout/SupplyLayout.xml");
		config = parser.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		listStyle = config.getBlock().getShowType();

	}
	
	/** A release (request 1000) that posted an item reloads the list's first page. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.RELEASE && resultCode == Activity.RESULT_OK) {
			upData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's header views count as positions, so they are subtracted to get an index into
		// myData. For example, with one header, position 3 maps to myData index 2.
		int pos = position - listView.getHeaderViewsCount();
		Intent u = new Intent(context, SellInfoFragment.class);
		u.putExtra("rent", myData.get(pos));
		u.putExtra("isMyself", false);
		context.startActivity(u);
	}

	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		getHistory();
	}

	private void upData() {
		// Requests the first page of rowNum (20) rows. Each outcome becomes a handler message:
		// 1001 with the parsed list, 1002 when LeaseList is the string "none", and 1003 for
		// network, server or parse errors.
		api.getAllRentList(rowNum, -1, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				L.e("未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<RentInfo> myList = new ArrayList<RentInfo>();
				try {
					JSONObject data = new JSONObject(response);
					String leaseListValue = data.has("LeaseList") ? data
							.optString("LeaseList") : "";

					// A missing LeaseList key gives an empty string, so it falls into the else
					// branch. There optJSONArray returns null and the resulting exception is
					// reported as 1003.
					if (leaseListValue.equals("none")) {
                        handler.sendEmptyMessage(1002);
                    } else {
						JSONArray array = data.optJSONArray("LeaseList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							myList.add(new RentInfo(json));
						}

						// The callback may run off the UI thread, so the list is handed to the
						// handler instead of touching views here.
						Message msg = new Message();
						msg.obj = myList;
						msg.what = 1001;
						handler.sendMessage(msg);

					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);

				}
			}
		});
	}

	private void getHistory() {
		// The id of the last loaded row is the cursor for the next page. When the list is empty,
		// lastID keeps its earlier value, which starts at 0.
		if (myData != null && myData.size() > 0)
			lastID = (int) myData.get(myData.size() - 1).getId();
		api.getAllRentList(rowNum, 1, lastID, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				L.e("未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<RentInfo> myList = new ArrayList<RentInfo>();
				try {
					JSONObject data = new JSONObject(response);
					String leaseListValue = null;
					leaseListValue = data.has("LeaseList") ? data.optString("LeaseList")
							: "";
					// Both "none" and "[]" send 1004 with an empty list, which the handler treats
					// as no more data.
					if (leaseListValue.equals("none") || leaseListValue.equals("[]")) {
						Message msg = new Message();
						msg.obj = myList;
						msg.what = 1004;
						handler.sendMessage(msg);
					} else {
						JSONArray array = data.optJSONArray("LeaseList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							myList.add(new RentInfo(json));
						}

						Message msg = new Message();
						msg.obj = myList;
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

	// 1001: first page loaded, 1002: no data, 1003: request failed, 1004: next page loaded
	@Override
	public void onDestroyView() {
		isDestroy = true;
		super.onDestroyView();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there. msg.obj is null for messages sent with sendEmptyMessage (1002 and
	 * 1003).
	 */
	private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Messages that arrive after the view is destroyed are dropped.
			if (isDestroy)
				return;
			ArrayList<RentInfo> myList = (ArrayList<RentInfo>) msg.obj;
			switch (msg.what) {
			case 1001:
				// An empty first page keeps the list already shown rather than clearing it.
				if (myList != null && myList.size() > 0) {
					myData = myList;
					saveToLocal(myData, SUPPLY_LIST);
				}
				// A full page means there may be more rows. For example, 15 rows disable
				// load-more, while 20 rows enable it.
				if (myData.size() < rowNum)
					listView.setPullLoadEnable(false);
				else {
					listView.setPullLoadEnable(true);
				}
				// The count is capped at rowNum, so a first response of 25 rows would show only
				// 20.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData
						.size());
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				view_loading.close();
				listView.stopRefresh();
				listView.setRefreshTime();
				break;
			case 1002:
				listView.stopRefresh();
				listView.setRefreshTime();
				myData = new ArrayList<RentInfo>();
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				view_loading.showNodataView();
				break;

			case 1003:
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime();
				// With nothing on screen, a retry view is shown whose click reloads the first
				// page. Otherwise the current rows stay and only a toast is shown.
				if (myData == null || myData.size() == 0)
					view_loading.noNetWork(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view_loading.loading();
							upData();
						}
					});
				else {
					T.shortT(context, getResources().getString(R.string.nonetwork));
				}
				break;

			case 1004:

				if (myList != null && myList.size() > 0) {
					if (myData == null)
						myData = new ArrayList<RentInfo>();
					// Appends the new page to the rows already shown. A page shorter than rowNum
					// ends paging; for example, 20 rows followed by 7 gives 27 rows and disables
					// load-more.
					myData.addAll(myList);
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();

					if (myList.size() < rowNum) {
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
	};
	
	
}
