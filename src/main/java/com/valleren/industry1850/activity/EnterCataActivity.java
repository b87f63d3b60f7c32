/*
 * Shows a pull-to-refresh list of member companies, filtered by zone, category and sort order,
 * with an optional advert banner as a list header. Setup reads the fragment arguments and the page
 * config, registers a broadcast receiver for filter results, shows any cached list for the default
 * filters, then requests the first page. Network callbacks parse the JSON reply and post coded
 * messages to the handler. The handler either rebuilds the list from a first page or appends a
 * later page. The filter fields zoneCode, cataCode and orderType are shared by every request and
 * by the cache path, so a filter change reloads the first page under a different cache file.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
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
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MemberCataMenu;
import com.valleren.industry1850.widget.SortMenu;
import com.valleren.industry1850.widget.SortTabBar;
import com.valleren.industry1850.widget.TabBar;
import com.valleren.industry1850.widget.TopBar;
import com.valleren.industry1850.widget.ZoneMenu;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@function:企业分类页面
 */
	public class EnterCataActivity extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	//view
	private View view;
	//listview
	private XListView listView;
	//init list data
	private ArrayList<EnterMember> myData;
	//view
	private SortTabBar mTabBar;
	private static final int MODE_FILTER = 3;
	private int mode;
	private String modularName;
	private static final int MODE_REFRESH = 2;
	/**
	 * File name of the cached list, stored under a directory built from the app id and the current
	 * filters.
	 */
	private static final String COMPANY_LIST = "company_window.tx";
	private boolean isDestroy = false;
	private ArrayList<Advert> adList;
	//banner
	private BannerView banner;
	//adpater
	private CompanyAdapter adapter;
	private HttpApi api;
	//appID
	private String appID;
	//number
	private int rowNum = 20;
	/**
	 * Page size sent with each request; it is copied from rowNum when the field is initialised, so
	 * a later change to rowNum does not change it.
	 */
	private int number = rowNum;
	/**
	 * Ids of the first and last loaded members, taken from the current list by getHistory; upData
	 * resets firstID to 0.
	 */
	private int lastID = 0;
	private int firstID = 0;
	private static final int MODE_FIRST = 1;
	
	private LoadView view_loading;
	
	//type
	private String typeID;
	private String childType;
	//type
	private TypeReceiver typeReceiver;
	
	private String memberCaseID;	
	
	private Activity context;
	//tab
	private String zoneCode;
	private String cataCode;
	private String orderType;
	private IndustryApplication application;
	/**
	 * Click count of the last loaded member, sent with both requests; it stays 0 until the first
	 * load-more sets it.
	 */
	private int lastClickCount;
	//data
	private IndexData indexData;
	
	private boolean isNav = false;
	private TopBar topbar;
	
	private TopBarUtil util;
	private String titleName;
	//tab
	private LinearLayout mid_linear;
	private TextView distance_textView;
	private TextView sort_textView;
	private TextView category_textView;
	private MemberCataMenu cataMenu;
	private SortMenu sortMenu;
	private ZoneMenu zoneMenu;
	//dark
	private View dark_bg;
	//config
	private PageConfig config;
	private int pageStyle,pageStatus;
	/**
	 * Message codes: 1001 first page ready, 1002 server reported no data, 1003 failure, 1004 next
	 * page. All are dropped once onDestroy sets isDestroy, so no view is touched after teardown;
	 * the handler binds to the looper of the thread that creates the fragment, which lets network
	 * callbacks hand results back to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!isDestroy){
				switch (msg.what) {
				case 1001:
					fullData(msg);
					break;
				case 1002:
					noData();
					break;
				case 1003:
					noNetwork();
					break;
				case 1004:
					moreData(msg);
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**
	 * @function:构建无网络视图
	 */
	private void noNetwork() {
		// Stops both indicators, then shows the failure view, whose retry click reloads the first
		// page with the current filters.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime();
		view_loading.noNetWork(new View.OnClickListener() {
			public void onClick(View v) {
				view_loading.loading();
				upData(MODE_FIRST);
			}
		});
	}
	
	/**
	 * Shows the empty view; the current list and adapter are left as they are.
	 */
	private void noData(){
		listView.stopRefresh();
		listView.setRefreshTime();
		view_loading.showNodataView();
	}
	
	private void fullData(Message msg){
		ArrayList<EnterMember> list = (ArrayList<EnterMember>) msg.obj;
		// A non-empty result replaces the list and gets a new adapter; an empty one keeps the
		// previous myData, which initListView made non-null.
		if (list != null && list.size() > 0) {
			myData = list;
			adapter = new CompanyAdapter(context,myData,rowNum,1);
			listView.setAdapter(adapter);
			// Count is the smaller of size and rowNum: 25 rows give 20, 12 rows give 12.
			adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());
			adapter.notifyDataSetChanged();
			// The fresh page is cached under the current filter path unless mode is MODE_FILTER.
			if(mode != MODE_FILTER){
				saveToLocal(myData,COMPANY_LIST);
			}
		}
		// Fewer than rowNum rows means no further page, so pull-to-load is turned off: 12 < 20
		// disables it, while 20 enables it.
		if (myData.size() < rowNum) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.stopRefresh();
		listView.setRefreshTime();
		//页面更新完毕
		view_loading.close();
	}
	
	private void moreData(Message msg){
		ArrayList<EnterMember> list = (ArrayList<EnterMember>) msg.obj;
		if(list != null && list.size() > 0){
			if(myData == null){
				myData = new ArrayList<EnterMember>();
			}
			// Appends the page and widens the adapter count to the full size, e.g. 20 + 7 gives 27
			// rows; a page short of rowNum (7 < 20) ends paging.
			myData.addAll(list);
			adapter.setCount(myData.size());
			adapter.notifyDataSetChanged();
			if(list.size() < rowNum){
				listView.setPullLoadEnable(false);
			}
		}else{
			// An empty page, which a "none" reply produces, ends paging and tells the user there
			// is nothing more.
			listView.setPullLoadEnable(false);
			com.valleren.framework.util.T.shortT(context, "没有更多信息");
		}
		listView.stopLoadMore();
		view_loading.close();
	}
	
	@Override
	public void onDestroy() {
		// Set before unregistering so that any handler message arriving later is ignored.
		isDestroy = true;
		unregisterIntentReceivers();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		// initData must run first, because initView reads the config, arguments and fields it
		// sets.
		initData();
		initView();
		return view;
	}

	/**
	 * @function:初始化变量数据
	 */
	private void initData(){
		// context must be set before registering, since registerIntentReceivers uses it.
		context = this.getActivity();
		registerIntentReceivers();
		memberCaseID = getArguments().getString("childType");
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("typeID");
		isNav = getArguments().getBoolean("isNav");
		childType = getArguments().getString("childType");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		// The page config drives the banner: the ad type becomes the banner style and the ad show
		// flag decides whether it appears.
		config = new PageConfigParser(context, "layout/CompanyLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		initCata();
	}
	/**
	 * @function:初始化分类数据
	 */
	private void initCata(){
		// Starting filters are the application's zone and "0" for both category and sort; together
		// they also form the initial cache path.
		zoneCode = application.getZoneCode();
		cataCode = "0";
		orderType = "0";
	}
	
	private void initView(){
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		titleName = StrUtil.isEmpty(modularName) ? "黄页" : modularName;
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(), context,
				application.getTemplateId(), false, type);
		util.showConfig();
		//back
		if(getArguments().getBoolean("isActivity", false)){
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		//cata
		initFilterView();
		// Filter tabs and the list are set up before the first request, which uses view_loading
		// and listView.
		initListView();
		//获得数据
		upData(MODE_FIRST);
	}
	
	private void initListView(){
		listView = (XListView) view.findViewById(R.id.list);
		//banner
		initBanner();
		// The cache path is built from appID, memberCaseID, zoneCode, cataCode and orderType. Here
		// zoneCode, cataCode and orderType still hold initCata's defaults.
		myData = getFromLocal(COMPANY_LIST);
		// With no cache the list starts empty and the loading view stays up; with a cache the rows
		// show at once, and the network reload still follows.
		if (myData == null) {
			myData = new ArrayList<EnterMember>();
		} else {
			//close LoadView
			view_loading.close();
			//确认可以上加载
			if (myData.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		}
		adapter = new CompanyAdapter(context, myData, rowNum,1);
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/"
				+ memberCaseID + "/"
				+ zoneCode + "/" + cataCode + "/"
				+ orderType + "/"  + COMPANY_LIST);

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
	}
	private void initBanner(){
		// Shown only when the config show flag is 1 and adverts exist; the header is added before
		// setAdapter, as ListView requires on older Android versions.
		if (pageStatus == 1 && adList.size() > 0) {// 广告
			banner = new BannerView(context, adList,pageStyle);
			banner.show();
			listView.addHeaderView(banner);
		}
	}
	
	@Override
	public void onRefresh() {
		upData(MODE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Load-more continues from the last member in the current list.
		getHistory();
	}
	
	private void initFilterView(){
		mTabBar = (SortTabBar) view.findViewById(R.id.tabbar);
		mTabBar.setVisibility(View.VISIBLE);
		mTabBar.addTab("地区", 0);
		mTabBar.addTab("分类", 1);
		mTabBar.addTab("排序", 2);
		mTabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			
			@Override
			public void onTabClick(int index) {
				L.d("onTabClick "+index);
				// Indices match the addTab order above. Each picker is started from the host
				// activity, and getResult handles the matching request codes when they arrive
				// through the typeSelectAction broadcast.
				switch (index) {
				case 0:
					Intent data = new Intent(context,AddressActivity.class);
					context.startActivityForResult(data, RequestCode.LIST_FILTER_ZONE);
					break;
				case 1:
					Intent intentCata = new Intent(new Intent(context, CompanyCategoryActivity.class));
					intentCata.putExtra("childType", childType);
					intentCata.putExtra("cataType", "MemberCataByChild");
					context.startActivityForResult(intentCata, RequestCode.LIST_FILTER_CATEGORY);
					break;
				case 2:
					Intent sort = new Intent(context,SotrTypeActivity.class);
					context.startActivityForResult(sort, RequestCode.LIST_SORT);
					break;
				}
			}
		});
	}
	
	/**
	 * @function:注册广播
	 */
	private void registerIntentReceivers() {
		// Any earlier receiver is dropped first, so only one is ever registered.
		if (typeReceiver != null) {
			unregisterIntentReceivers();
		}
		typeReceiver = new TypeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.typeSelectAction");
		context.registerReceiver(typeReceiver, filter);
	}
	
	/**
	 * @function:注销广播
	 */
	private void unregisterIntentReceivers() {
		// Failures, such as unregistering a receiver that was never registered, are ignored so
		// that teardown always continues.
		try{
		   context.unregisterReceiver(typeReceiver);		
		}catch(Exception e){}
		
	}
	
	class TypeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valleren.action.typeSelectAction")) {
				// The request and result codes are read from extras, mirroring onActivityResult.
				int requestCode = intent.getIntExtra("requestCode", -1);
				int resultCode = intent.getIntExtra("resultCode", -1);
				getResult(requestCode, resultCode, intent);
			}
		}
	}
	
	/**
	 * @function:通过不同的入口，获取不同的返回值
	 */
	private void getResult(int requestCode,int resultCode,Intent intent){
		// Each filter choice updates its field and tab label, then reloads the first page; a null
		// pick, or a sort value of -1, changes nothing.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			switch (requestCode) {
			case RequestCode.LIST_FILTER_ZONE:
				ZoneInfo zone = (ZoneInfo) intent.getSerializableExtra("zone");
				if (zone != null) {
					zoneCode = zone.getZoneCode();
					mTabBar.setText(zone.getZoneName(), 0);
					upData(MODE_FIRST);
				}
				break;
			case RequestCode.LIST_FILTER_CATEGORY:
				GoodsCata cat = (GoodsCata) intent.getSerializableExtra("goodsCategory");
				if (cat != null) {
					cataCode = cat.getCataCode();
					mTabBar.setText(cat.getChooseName(), 1);
					upData(MODE_FIRST);
				}
				break;
			case RequestCode.LIST_SORT:
				int sort = intent.getIntExtra("sort", -1);
				if(sort != -1){
					orderType = sort+"";
					mTabBar.setText(SotrTypeActivity.sSortMap.get(sort), 2);
					upData(MODE_FIRST);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Path joins appID, memberCaseID and the three filter values, so each combination has its own
	 * cache; initListView treats a null result as no cache.
	 */
	private ArrayList<EnterMember> getFromLocal(String fileName){
		return (ArrayList<EnterMember>) FileUtil.getFile
		(Constants.CACHE_DIR + appID + "/"
		+ memberCaseID + "/"
		+ zoneCode + "/" + cataCode + "/"
		+ orderType + "/" + fileName);
	}
	
	private void saveToLocal(ArrayList<EnterMember> o,String fileName){
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/"
					+ memberCaseID + "/"
					+ zoneCode + "/" + cataCode + "/"
					+ orderType + "/", fileName, o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @function:请求第一页数据
	 */
	private void upData(int index){
		// Each first-page request uses start id 0 and direction -1 with the current filters.
		firstID = 0;
		//loading
		view_loading.loading();
		api.getMemberEnterByChildType(cataCode, childType, zoneCode, orderType, number, -1, firstID, lastClickCount, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				// IO failures show a toast and are reported as a network failure, so the refresh
				// indicator and loading view are reset.
				com.valleren.framework.util.T.shortT(context, "未知错误:"+e.getMessage());
				handler.sendEmptyMessage(1003);

			}
			
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<EnterMember> list = new ArrayList<EnterMember>();
				try{
					String t = response.trim();
					if(StrUtil.isHttpException(t)){
						handler.sendEmptyMessage(1003);
					}else{
						JSONObject jo_result = new JSONObject(t);
						// Reply handling: "none" sends 1002 for the empty view; a non-empty array
						// sends 1001 with the parsed rows; a missing or empty array, an HTTP error
						// text or a parse exception sends 1003 for the failure view.
						if(jo_result.optString("MemberEnterList").equals("none")){
							handler.sendEmptyMessage(1002);
						}else{
							JSONArray ja_list = jo_result.optJSONArray("MemberEnterList");
							if(ja_list != null && ja_list.length() > 0){
								for (int i = 0; i < ja_list.length(); i++) {
									JSONObject jo_row = ja_list.getJSONObject(i);
									list.add(new EnterMember(jo_row));
								}
								Message msg = new Message();
								msg.obj = list;
								msg.what = 1001;
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(1003);
							}
						}
					}
				}catch(Exception e){
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
					return;
				}
			}
		});
	}
	
	//详细跳转
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {
		Adapter adapter = arg0.getAdapter();
		// The last adapter position never opens a page. With a banner header, arg0's adapter also
		// counts the header, whose null item the check below skips.
		if (position < adapter.getCount() - 1) {
			EnterMember member = (EnterMember) adapter
					.getItem(position);
			if (member == null) {
				return;
			}
			Intent i = new Intent();
			i.setClass(context, StorePage.class);
			// StorePage receives the member's user id as a string extra.
			i.putExtra("id", member.getUserMemberID() + "");
			startActivity(i);
		}
		
	}
	
	/**
	 * @function:加载更多数据
	 */
	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The paging key is the last member's id and click count, sent with direction 1.
			firstID = (int) myData.get(0).getMemberID();
			lastID = (int) myData.get(myData.size() - 1).getMemberID();
			lastClickCount = myData.get(myData.size() - 1).getClickCount();
		}
		
		
		api.getMemberEnterByChildType(cataCode, childType, zoneCode, orderType, number, 1, lastID, lastClickCount, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				com.valleren.framework.util.T.shortT(context, "未知错误:"+e.getMessage());

			}
			
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<EnterMember> list = new ArrayList<EnterMember>();
				try{
					String t = response.trim();
					if(StrUtil.isHttpException(t)){
						handler.sendEmptyMessage(1003);
					}else{
						JSONObject jo_result = new JSONObject(t);
						// Here "none" is sent as an empty 1004 page, which moreData treats as the
						// end of the list.
						if(jo_result.optString("MemberEnterList").equals("none")){
							Message msg = new Message();
							msg.obj = list;
							msg.what = 1004;
							handler.sendMessage(msg);
						}else{
							JSONArray ja_list = jo_result.optJSONArray("MemberEnterList");
							if(ja_list != null && ja_list.length() > 0){
								for (int i = 0; i < ja_list.length(); i++) {
									JSONObject jo_row = ja_list.getJSONObject(i);
									list.add(new EnterMember(jo_row));
								}
								Message msg = new Message();
								msg.obj = list;
								msg.what = 1004;
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(1003);
							}
						}
					}
				}catch(Exception e){
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
					return;
				}
			}
		});
	}
}
