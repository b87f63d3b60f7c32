/*
 * Shows a paged list of enterprise members, first from a disk cache and then from the server. The
 * cache path is built from the app ID, zone, category and sort order. onCreateView runs initData
 * and then initView; initView reads the cache and calls upData when the cache gives no rows.
 * upData (first page) and getHistory (next page) parse the JSON reply off the handler and post
 * coded messages; the handler then swaps or extends myData and the adapter. The tab bar opens
 * filter screens, whose results come back as broadcasts to TypeReceiver. getResult then changes
 * zoneCode, cataCode or orderType and reloads through upData.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valleren.industry1850.adapter.CompanyAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.SortTabBar;
import com.valleren.industry1850.widget.TabBar;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyActivity extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TopBar topbar;
	private Activity context;
	private String appID;
	private SortTabBar mTabBar;
	private XListView listView;
	private BannerView banner;
	private LoadView view_loading;
	private View view;
	private IndexData indexData;
	private ArrayList<Advert> adList;
	private HttpApi api;
	private ArrayList<EnterMember> myData;
	/**
	 * Page size sent to the server on each request.
	 */
	private int number = 20;
	/**
	 * Row threshold: the adapter count is capped at it after a refresh, and a page shorter than it
	 * turns off pull-to-load.
	 */
	private int rowNum = 20;
	private String titleName;
	private String modularName;
	private String typeID;
	private String childType;
	private int lastID;
	private String cataCode;
	private String orderType;
	private int firstID;
	private IndustryApplication application;
	private PageConfig config;
	private int pageStyle;
	/**
	 * Read from the page config's ad section; only the value 1 lets initBanner add a banner.
	 */
	private int pageStatus;
	private static final String COMPANY_LIST = "company_list.tx";
	private CompanyAdapter adapter;
	private TopBarUtil util;
	private String zoneCode;
	/**
	 * Set in onDestroy so that network replies arriving after the fragment is gone are dropped by
	 * the handler.
	 */
	private boolean isDestroy = false;
	private int lastClickCount;
	private boolean isNav = false;
	private TypeReceiver typeReceiver;

	@Override
	public void onDestroy() {
		// The receiver is removed before isDestroy is set, so no filter broadcast can start a new
		// request on a destroyed fragment.
		unregisterIntentReceivers();
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * Its toString name (for example "MemberCata") is what is sent as the "cataType" extra.
	 */
	public enum CataType {
		MemberCata, MemberCataByChild, GoodsSingle
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.d("CompanyActivity", "CompanyActivity");
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		initData();
		initView();
		return view;
	}

	private void initData() {
		// context has to be set first, because registerIntentReceivers registers on it;
		// getArguments must not be null here.
		context = getActivity();
		registerIntentReceivers();
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("typeID");
		isNav = getArguments().getBoolean("isNav", false);
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		PageConfigParser parser = new PageConfigParser(context,
				"layout/CompanyLayout.xml");
		config = parser.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		// The starting filters are order "0" and category "0", and the zone comes from the
		// application; together they choose the first cache folder.
		orderType = "0";
		zoneCode = application.getZoneCode();
		cataCode = "0";
		lastID = 0;
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		mTabBar = (SortTabBar) view.findViewById(R.id.tabbar);
		mTabBar.setVisibility(View.VISIBLE);
		// The tab indexes 0 to 2 match the onTabClick switch and the setText indexes used in
		// getResult.
		mTabBar.addTab("地区", 0);
		mTabBar.addTab("分类", 1);
		mTabBar.addTab("排序", 2);
		if (StrUtil.isEmpty(modularName)) {
			titleName = "黄页";
		} else {
			titleName = modularName;
		}
		int showBack = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, showBack, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false, type);
		util.showConfig();

		// When the fragment is shown inside its own activity, the first top-bar button closes that
		// activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		initListView();
		// initListView always leaves myData non-null, so the network load here runs only when the
		// cache held no rows; a non-empty cache is shown without a refresh.
		if (myData == null || myData.size() == 0) {
			upData();
		}
		mTabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				L.d("onTabClick " + position);
				switch (position) {
				case 0:
					context.startActivityForResult(new Intent(context,
							AddressActivity.class), RequestCode.LIST_FILTER_ZONE);
					break;
				case 1:
					Intent intent = new Intent(new Intent(context,
							CompanyCategoryActivity.class));
					
					intent.putExtra("cataType", CataType.MemberCata.toString());
					
					context.startActivityForResult(intent,
							RequestCode.LIST_FILTER_CATEGORY);
					break;
				case 2:
					context.startActivityForResult(new Intent(context,
							SotrTypeActivity.class), RequestCode.LIST_SORT);
					break;
				}
			}
		});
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

	private void initListView() {
		listView = (XListView) view.findViewById(R.id.list);
		initBanner();
		// The cache path depends on appID, zoneCode, cataCode and orderType, so initData must have
		// run. For example, zone "0101" with category "0" and order "0" reads
		// .../0101/0/0/company_list.tx.
		myData = getFromLocal(COMPANY_LIST);
		if (myData == null) {
			myData = new ArrayList<EnterMember>();
		} else {
			view_loading.close();
			// For example, 15 cached rows is fewer than 20, so pull-to-load starts disabled.
			if (myData.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		}
		adapter = new CompanyAdapter(context, myData, rowNum,
				0);
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/"
				+ zoneCode + "/" + cataCode + "/" + orderType + "/"
				+ COMPANY_LIST);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
	}

	/**
	 * Runs before setAdapter because ListView headers have to be added before the adapter is set
	 * on older Android versions.
	 */
	private void initBanner() {
		if (pageStatus == 1) {
			if (adList.size() > 0 && pageStatus == 1) {
				banner = new BannerView(context, adList, pageStyle);
				banner.show();
				listView.addHeaderView(banner);
			}
		}
	}

	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		getHistory();
	}

	// 1001: refreshed list, 1002: no data, 1003: network error, 1004: next page
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ArrayList<EnterMember> data = (ArrayList<EnterMember>) msg.obj;
			if (isDestroy) {
				return;
			}
			switch (msg.what) {
			case 1003:
				// With nothing on screen, a full-page retry view is shown; otherwise the stale
				// list stays and only a toast appears. Both the refresh and load-more spinners are
				// stopped, because either request can end here.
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
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime();
				break;

			case 1001:
				if (null != data && data.size() > 0) {
					// A refresh replaces the whole list and builds a new adapter. Its count is
					// capped at rowNum: 25 rows show 20, and 12 rows show 12. The fresh page then
					// overwrites the cache for the current filters.
					myData = data;
					adapter = new CompanyAdapter(context, myData, rowNum,
							1);
					listView.setAdapter(adapter);
					adapter.setCount(myData.size() > rowNum ? rowNum : myData
							.size());
					adapter.notifyDataSetChanged();
					saveToLocal(myData, COMPANY_LIST);
				}
				if (myData.size() >= rowNum) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(true);
				}

				listView.stopRefresh();
				listView.setRefreshTime();
				view_loading.close();
				break;

			case 1002:
				listView.stopRefresh();
				listView.setRefreshTime();
				view_loading.showNodataView();
				break;

			case 1004:
				// Appends the next page and shows every row. A page shorter than rowNum, such as 7
				// rows, means there is nothing more to load.
				if (null != data && data.size() > 0) {
					if (null == myData) {
						myData = new ArrayList<EnterMember>();
					}
					myData.addAll(data);
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
					if (data.size() < rowNum) {
						listView.setPullLoadEnable(false);
					}
				} else {
					listView.setPullLoadEnable(false);
					T.shortT(context, "没有更多信息");
				}
				listView.stopLoadMore();
				view_loading.close();
				break;
			default:
				break;
			}
		};
	};

	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The paging values are taken from the last loaded row, its click count and member ID,
			// and then sent with the request.
			lastClickCount = myData.get(myData.size() - 1).getClickCount();
			lastID = (int) myData.get(myData.size() - 1).getMemberID();
			firstID = (int) myData.get(0).getMemberID();
		}
		api.searchEnterprise(cataCode, "", zoneCode, orderType, number, 1,
				lastID, lastClickCount, new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(1003);
						T.shortT(context, "未知错误:" + e.getMessage());
					}

					@Override
					public void onError(TixaException e) {
						L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
						handler.sendEmptyMessage(1003);
					}

					@Override
					public void onComplete(String response) {
						ArrayList<EnterMember> data = new ArrayList<EnterMember>();
						try {
							String html = response.trim();
							if (StrUtil.isHttpException(html)) {
								handler.sendEmptyMessage(1003);
							} else {
								JSONObject ob = new JSONObject(html);
								// Unlike upData, "none" here means the end of the list, not an
								// empty result.
								if (ob.optString("MemberEnterList").equals(
										"none")) {
									Message msg = new Message();
									msg.obj = data;
									msg.what = 1004;
									handler.sendMessage(msg);
								} else {
									JSONArray jr = ob
											.optJSONArray("MemberEnterList");
									if (null != jr && jr.length() > 0) {
										for (int i = 0; i < jr.length(); i++) {
											JSONObject jo = jr.getJSONObject(i);
											EnterMember b = new EnterMember(jo);
											data.add(b);
										}
										Message msg = new Message();
										msg.obj = data;
										msg.what = 1004;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(1003);
									}
								}

							}
						} catch (Exception error) {
							L.e(error.toString());
							handler.sendEmptyMessage(1003);
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	private ArrayList<EnterMember> getFromLocal(String file) {
		return (ArrayList<EnterMember>) FileUtil.getFile(Constants.CACHE_DIR
				+ appID + "/" + zoneCode + "/" + cataCode + "/" + orderType
				+ "/" + file);
	}

	private void saveToLocal(ArrayList<EnterMember> data, String fileName) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + zoneCode
					+ "/" + cataCode + "/" + orderType + "/", fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upData() {
		if (myData != null && myData.size() > 0) {
			// A reload uses the first row's click count, while getHistory uses the last row's. It
			// passes -1 and 0 where getHistory passes 1 and the last member ID.
			lastClickCount = myData.get(0).getClickCount();
			lastID = (int) myData.get(myData.size() - 1).getMemberID();
			firstID = (int) myData.get(0).getMemberID();
		}
		api.searchEnterprise(cataCode, "", zoneCode, orderType, number, -1, 0,
				lastClickCount, new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(1003);
						T.shortT(context, "未知错误:" + e.getMessage());
					}

					@Override
					public void onError(TixaException e) {
						L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
						handler.sendEmptyMessage(1003);
					}

					@Override
					public void onComplete(String response) {
						ArrayList<EnterMember> data = new ArrayList<EnterMember>();
						try {
							String html = response.trim();
							if (StrUtil.isHttpException(html)) {
								handler.sendEmptyMessage(1003);
							} else {
								JSONObject ob = new JSONObject(html);
								if (ob.optString("MemberEnterList").equals(
										"none")) {
									// With no matching members, the no-data view is shown and the
									// current list is left in place.
									handler.sendEmptyMessage(1002);
								} else {
									JSONArray jr = ob
											.optJSONArray("MemberEnterList");
									if (null != jr && jr.length() > 0) {
										for (int i = 0; i < jr.length(); i++) {
											JSONObject jo = jr.getJSONObject(i);
											EnterMember b = new EnterMember(jo);
											data.add(b);
										}
										Message msg = new Message();
										msg.obj = data;
										msg.what = 1001;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(1003);
									}
								}

							}
						} catch (Exception error) {
							L.e(error.toString());
							handler.sendEmptyMessage(1003);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows such as the banner shift positions. With one header, a tap at position 3
		// opens myData index 2.
		int index = position - listView.getHeaderViewsCount();
		if (index < 0) { // a header row, such as the banner
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, StorePage.class);
		intent.putExtra("id", "" + myData.get(index).getUserMemberID());
		startActivity(intent);
	}

	/**
	 * Filter screens report back by broadcast rather than onActivityResult, because they are
	 * started on the host activity, not on this fragment.
	 */
	private void registerIntentReceivers() {
		typeReceiver = new TypeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.typeSelectAction");
		context.registerReceiver(typeReceiver, filter);
	}

	private void unregisterIntentReceivers() {
		try {
			// Unregistering a receiver that is not registered throws; the error is swallowed so
			// that onDestroy always finishes.
			context.unregisterReceiver(typeReceiver);
		} catch (Exception e) {
		}
	}

	class TypeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valleren.action.typeSelectAction")) {
				// The request and result codes travel as extras and are handed to getResult in the
				// same form onActivityResult would use.
				int requestCode = intent.getIntExtra("requestCode", -1);
				int resultCode = intent.getIntExtra("resultCode", -1);
				getResult(requestCode, resultCode, intent);
			}
		}
	}

	private void getResult(int requestCode, int resultCode, Intent data) {
		// Each accepted filter updates its tab label and reloads the first page with the new
		// value, which also points the cache at a new folder.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case RequestCode.LIST_FILTER_ZONE:
				ZoneInfo zi = (ZoneInfo) data.getSerializableExtra("zone");
				if (zi != null) {
					zoneCode = zi.getZoneCode();
					mTabBar.setText(zi.getZoneName(), 0);
					upData();
				}
				break;
			case RequestCode.LIST_FILTER_CATEGORY:
				GoodsCata chooseCata = (GoodsCata) data
						.getSerializableExtra("goodsCategory");
				if (chooseCata != null) {
					cataCode = chooseCata.getCataCode();
					mTabBar.setText(chooseCata.getChooseName(), 1);
					upData();
				}
				break;
			case RequestCode.LIST_SORT:
				int sort = data.getIntExtra("sort", -1);
				if (sort != -1) {
					// The sort index becomes the order string, so sort 2 becomes "2", and its
					// label is looked up in SotrTypeActivity.sSortMap.
					orderType = sort + "";
					mTabBar.setText(SotrTypeActivity.sSortMap.get(sort), 2);
					upData();
				}
				break;
			}
		}
	}

}
