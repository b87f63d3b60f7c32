/*
 * Shows a list of brands fetched through HttpApi.getBrandList, with pull-to-refresh and load-more
 * on an XListView. onCreateView reads application data, picks the brand module's showType, sets up
 * the top bar and adapter, then calls upData for the first page. Both upData and getHistory parse
 * the JSON in the request callback and post a message code to handler, which updates myData, the
 * adapter and the loading view. Once onDestroy sets isDestroy, handler ignores every message.
 * Tapping a row opens BrandDetailListActivity with the brand id and showType.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.BrandAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.model.Brand;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌Activity
 * 
 * 名称：BrandActivity
 * <p>
 * 描述：品牌
 * <p>
 */
public class BrandActivity extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listView;// listview
	private BrandAdapter adapter;
	private LXProgressDialog pd;
	private ProgressBar seeMore_progressBar;
	private LoadView view_loading;
	private ArrayList<Brand> myData;

	private long memberID = 0;
	private String appID;
	/**
	 * Page-size threshold: a page shorter than rowNum turns pull-up loading off, and after a
	 * refresh the adapter count is capped at rowNum.
	 */
	private int rowNum = 20;
	private String ORDER_LIST = "brandlist.txt";

	private boolean isHttpRunning = false;// 是否正在请求网络
	/**
	 * Paging cursor sent by getHistory, taken from the last loaded brand; upData always sends 0
	 * instead.
	 */
	private int lastID = 0;// 已加载的最后一条品牌ID

	private FragmentActivity context;

	private HttpApi api;

	String modularName;

	private TextView loadView;
	private LinearLayout loadingLayout;
	private LinearLayout holder;

	private View view;
	
	private IndustryApplication application;
	private TopBarUtil util;
	private TopBar topbar;
	// 页面是否已销毁
	private boolean isDestroy = false;
	/**
	 * Count argument passed to getBrandList on every request, first page and load-more alike.
	 */
	private int number = 100;

	private int orderStatus;
	private IndexData indexData;

	/**
	 * Copied from the brand module's showType, or left at "1", and forwarded to the detail screen
	 * on each tap.
	 */
	private String showType;

	private ArrayList<Modular> modularList;
	@Override
	public void onDestroy() {
		// Set before super so that replies arriving after destruction are dropped by handler
		// instead of touching released views.
		isDestroy = true;
		super.onDestroy();
	}

	private HashMap<String, ArrayList<Brand>> map = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.ind_brand, null);
		// initDate must run first, because initView reads application and context, which it sets.
		initDate();
		initView();
		return view;
	}

	private void initDate() {
		context = getActivity();
		application = IndustryApplication.getInstance();
		memberID = application.getMemberID();
		appID = application.getAppID();
		api = new HttpApi(appID);
	}

	private void initView() {

		map = new HashMap<String, ArrayList<Brand>>();
		indexData = application.getMainData();
		modularList = indexData.getModularList();
		showType = "1";
		// Only the first module of type Brand counts; if there is none, showType stays "1".
		for (int i = 0; i < modularList.size(); i++) {
			if (modularList.get(i).getType() == ModularType.Brand) {
				showType = "" + modularList.get(i).getShowType();
				break;
			}
		}
		listView = (XListView) view.findViewById(R.id.list);
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);// 提示数据条
		// getArguments() must be non-null here; an empty modularName falls back to the default
		// title.
		modularName = getArguments().getString("modularName");
		orderStatus = 1;
		if (StrUtil.isEmpty(modularName)) {
			modularName = "品牌列表";
		}

		util = new TopBarUtil(false, 2, topbar, modularName, getFragmentManager(), context, application.getTemplateId(), false, 1);
		util.showConfig();
		// Only when launched with isActivity true does button1 finish the host activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		myData = new ArrayList<Brand>();
		if (myData == null) {
			myData = new ArrayList<Brand>();
		} else {
			view_loading.close();
			if (myData.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		}
		adapter = new BrandAdapter(getActivity(), myData, rowNum);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);// 取消分割线
		// First page request; the result arrives in handler as code 1001, 1002 or 1003.
		upData();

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

	/**
	 * 刷新处理
	 * 
	 */
	private void upData() {
		api.getBrandList(number, -1, 0, new RequestListener() {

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
			public void onComplete(String result) {// result 一般为json字符串
				ArrayList<Brand> data = new ArrayList<Brand>();
				try {
					if (StrUtil.isHttpException(result)) // 请求失败
					{
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject jsonObject = new JSONObject(result);
						// A missing key gives "", so only the literal string "none" means there
						// are no brands.
						String infor = jsonObject.has("brandList") ? jsonObject.optString("brandList") : "";
						if (infor.equals("none")) {
							handler.sendEmptyMessage(1002);
						} else { // 请求成功

							JSONArray brandArray = jsonObject.optJSONArray("brandList");

							// If brandList is absent and not "none", brandArray is null and the
							// exception path sends 1003.
							for (int i = 0; i < brandArray.length(); i++) {
								JSONObject jsonObject2 = brandArray.optJSONObject(i);
								Brand brand = new Brand(jsonObject2);

								data.add(brand);
							}

							// The parsed list travels in msg.obj and replaces myData in handler
							// case 1001.
							Message msg = new Message();
							msg.obj = data;
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
		return;
	}

	/**
	 * 
	 * 加载更多
	 */

	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The id is cast to int; with an empty list lastID keeps whatever value it had before.
			lastID = (int) myData.get(myData.size() - 1).getId();
		}

		api.getBrandList(number, -1, lastID, new RequestListener() {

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
			public void onComplete(String result) {// result 一般为json字符串
				ArrayList<Brand> data = new ArrayList<Brand>();
				try {
					if (StrUtil.isHttpException(result)) // 请求失败
					{
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject jsonObject = new JSONObject(result);
						String infor = jsonObject.has("brandList") ? jsonObject.optString("brandList") : "";
						if (infor.equals("none")) {
							// A "none" reply on load-more is sent as 1004 with a null obj, which
							// handler treats as the end of the list.
							handler.sendEmptyMessage(1004);
						} else { // 请求成功

							JSONArray brandArray = jsonObject.optJSONArray("brandList");

							for (int i = 0; i < brandArray.length(); i++) {
								JSONObject jsonObject2 = brandArray.optJSONObject(i);
								Brand brand = new Brand(jsonObject2);

								data.add(brand);
							}

							Message msg = new Message();
							msg.obj = data;
							msg.what = 1004;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
		return;
	}

	/**
	 * Message codes: 1001 first page, 1002 no brands, 1003 request or parse failure, 1004 appended
	 * page, 1008 no-network notice.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (isDestroy) {
				return;
			}
			// obj is null for messages sent with sendEmptyMessage.
			ArrayList<Brand> obj = (ArrayList<Brand>) msg.obj;
			switch (msg.what) {
			case 1001:
				isHttpRunning = false;
				// An empty first page leaves the previously shown myData in place.
				if (obj != null && obj.size() > 0) {
					myData = obj;
				}
				if (myData.size() < rowNum) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// For example, 100 brands give setCount(20) with pull-up enabled, and 12 brands
				// give setCount(12) with pull-up disabled.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				view_loading.close();
				listView.stopRefresh();
				listView.setRefreshTime();
				break;
			case 1002:
				T.shortT(getActivity(), "无信息");
				listView.stopRefresh();
				listView.setRefreshTime();
				// A new empty list replaces the old one, so later appends start from nothing and
				// taps cannot reach stale brands.
				myData = new ArrayList<Brand>();
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				view_loading.showNodataView();
				break;
			// 请求失败
			case 1003:
				isHttpRunning = false;
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime();
				// With nothing on screen, the full no-network view offers a retry that reloads
				// from the start; with rows shown, only a toast appears and the rows stay.
				if (myData == null || myData.size() == 0) {
					view_loading.noNetWork(new View.OnClickListener() {
						public void onClick(View v) {
							view_loading.loading();
							upData();
						}
					});
				} else {
					T.shortT(getActivity(), getResources().getString(R.string.nonetwork));
				}
				break;
			case 1004:
				isHttpRunning = false;
				if (obj != null && obj.size() > 0) {
					if (myData == null) {
						myData = new ArrayList<Brand>();
					}
					// After an append the count is the full size, so rows loaded by load-more are
					// no longer capped at rowNum.
					myData.addAll(obj);
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
					// A page shorter than rowNum is taken as the last one.
					if (obj.size() < rowNum) {
						listView.setPullLoadEnable(false);
					}
				} else {
					listView.setPullLoadEnable(false);
					T.shortT(getActivity(), "没有更多信息");
				}
				view_loading.close();
				listView.stopLoadMore();

				break;
			case 1008:
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(getActivity(), getResources().getString(R.string.nonetwork));

				break;
			}
		};
	};

	@Override
	public void onLoadMore() {
		getHistory();
	}

	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// One is subtracted for the header row, so position 1 maps to myData[0].
		bundle.putString("brandID", myData.get(position - 1).getId() + "");
		// The detail screen lists the brand's goods or companies as the brand module's showType says.
		bundle.putString("showType", showType);
		Intent intent = new Intent(context, BrandDetailListActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
