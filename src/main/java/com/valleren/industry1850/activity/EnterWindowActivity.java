/*
 * Shows a paged list of enterprise members, filtered by zone, category and sort order, inside a
 * fragment with an optional ad banner above the list. On creation it reads its arguments and page
 * config, shows any cached list for the current filters, then fetches a fresh first page through
 * upData; pulling up calls getHistory for the next page. Both network callbacks only parse JSON
 * and post a coded message, and the handler then changes the adapter, cache file and pull-load
 * state on the main thread. The filter tabs open picker activities whose results come back as
 * broadcasts to TypeReceiver, which updates the filter codes and refetches.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class EnterWindowActivity extends Fragment implements XListView.IXListViewListener , AdapterView.OnItemClickListener{
	
	/**
	 * Cache file name; the folder path above it is built from appID, memberCaseID, zoneCode,
	 * cataCode and orderType, so each filter combination keeps its own cached list.
	 */
	private static final String COMPANY_LIST = "company_window.tx";
	
	private TopBar topbar;
	private TopBarUtil util;
	private BannerView banner;
	
	private View view ,dark_bg;
	private LoadView view_loading;
	private LinearLayout mid_linear;
	private TextView sort_textView, category_textView, distance_textView;
	private IndexData indexData;
	private XListView listView;
	private ArrayList<EnterMember> myData;
	private CompanyAdapter adapter;
    private Activity context;
    
    private SortTabBar mTabBar; //tab栏
    private SortMenu sortMenu;
    private ZoneMenu zoneMenu;
    private MemberCataMenu cataMenu;
    
    private TypeReceiver typeReceiver;
    private boolean isDestroy=false;
    private boolean isNav=false;
    private IndustryApplication application;
    private String appID;
    private HttpApi api;
    /**
     * Member ID of the first loaded item; getHistory sends it as the last paging argument, while
     * upData always sends 0 there.
     */
    private int first;
    private int lastID;
    private String modularName;
    private String titleName;
	private PageConfig config;
	private ArrayList<Advert> adList;
	private int pageStyle;
	private int pageStatus;
	/**
	 * Filter codes sent with every request and used in the cache path; initData sets all three to
	 * "0", and getResult replaces them with the picker's choice.
	 */
	private String orderType,zoneCode,cataCode;
	private String memberCaseID;
	/**
	 * rowNum is the page size used for paging decisions and the adapter's visible count; number is
	 * how many rows each request asks for.
	 */
	private int minClickCount,rowNum=20,number=20;
	private String typeID;

	/**
	 * Setting isDestroy first makes the handler drop responses that arrive after the fragment is
	 * gone.
	 */
	@Override
	public void onDestroy() {
		isDestroy=true;
		unregisterIntentReceivers();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initData must run before initView, because initView reads config, modularName and the
		// other arguments that initData loads.
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		
		initData();
		initView();
		return view;
	}
	private void initData(){
		// The context must be assigned before registerIntentReceivers, which registers the
		// receiver on it.
		context = getActivity();
		registerIntentReceivers();
		memberCaseID= getArguments().getString("childType");
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("typeID");
		isNav=getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID=application.getAppID();
		api = new HttpApi(appID);

		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		// Ad type and visibility come from the bundled page layout file, not from the arguments;
		// initBanner uses both.
		PageConfigParser pageParser = new PageConfigParser(context, "layout/CompanyLayout.xml");
        config = pageParser.parser();
        pageStyle = config.getAd().getType();
        pageStatus = config.getAd().getShow();
        orderType = "0";
        zoneCode = "0";
        cataCode = "0";
        lastID = 0;
	}
	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView)view.findViewById(R.id.loadView);
		// A missing or empty modularName falls back to a fixed default title.
		if (StrUtil.isEmpty(modularName)) {
			titleName ="黄页";
		}else {
			titleName = modularName;
		}
		int backItem = config.getNavi().getBackItem();
		int naviType = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(), context,
				application.getTemplateId(), false, naviType);
		util.showConfig();
        // When the fragment is hosted as a standalone activity, the first top-bar button finishes
        // that host activity.
        if(getArguments().getBoolean("isActivity", false)){
        	topbar.getButton1().setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			context.finish();
        		}
        	});
		}
        initFilterView();
		initListView();
		// A fresh fetch runs only when initListView found no cached rows; with a cache, the list
		// stays as loaded until the user refreshes.
		if (myData == null || myData.size() == 0) {
			upData();
		}
	}
	
	/**
	 * initBanner must run after listView is assigned and before setAdapter, because the banner is
	 * added as a list header.
	 */
	private void initListView() {
		listView = (XListView) view.findViewById(R.id.list);
		initBanner();
		myData = getFromLocal(COMPANY_LIST);
		if (myData == null) {
			myData = new ArrayList<EnterMember>();
		} else {
			view_loading.close();
			// A cached list shorter than one page (for example 12 of 20) means no further page
			// exists, so pull-to-load is turned off.
			if (myData.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		}
		adapter = new CompanyAdapter(context, myData,rowNum,1);
		// The second argument is the same per-filter cache path that getFromLocal and saveToLocal
		// build.
		listView.setAdapter(adapter,Constants.CACHE_DIR+appID+"/"+memberCaseID+"/"+zoneCode+"/"+cataCode+"/"+orderType+"/"+COMPANY_LIST);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
	}
	private void initBanner() {
		// The banner appears only when the config's show flag is 1 and the main data holds at
		// least one sub-ad; otherwise the list has no header.
		if (pageStatus == 1 && adList.size() > 0) {
			banner = new BannerView(context,adList,pageStyle);
			banner.show();
			listView.addHeaderView(banner);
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
	private void initFilterView() {

		mTabBar = (SortTabBar) view.findViewById(R.id.tabbar);
		mTabBar.addTab("地区",0);
		mTabBar.addTab("分类",1);
		mTabBar.addTab("排序",2);
		mTabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			@Override
			public void onTabClick(int pos) {
				L.d("onTabClick " + pos);
				switch (pos) {
				case 0:
					// Pickers are started on the host activity; their results reach this fragment
					// as broadcasts handled by TypeReceiver, not through a result callback here.
					context.startActivityForResult(new Intent(context, AddressActivity.class), RequestCode.LIST_FILTER_ZONE);
					break;
				case 1:
					Intent intent=new Intent(new Intent(context, CompanyCategoryActivity.class));
					intent.putExtra("cataType", "MemberCata");
					context.startActivityForResult(intent, RequestCode.LIST_FILTER_CATEGORY);
					break;
				case 2:
					context.startActivityForResult(new Intent(context, SotrTypeActivity.class), RequestCode.LIST_SORT);
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void registerIntentReceivers() {
		// Unregisters any earlier receiver first, so repeated view creation does not leave two
		// receivers listening.
		if (typeReceiver != null) {
			unregisterIntentReceivers();
		}
    	typeReceiver = new TypeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valleren.action.typeSelectAction");
        context.registerReceiver(typeReceiver, filter);
    }
	private void unregisterIntentReceivers(){
		// unregisterReceiver throws when the receiver is not registered, so the exception is
		// swallowed and calling this twice or before registration has no effect.
		try {
			context.unregisterReceiver(typeReceiver);
		} catch (Exception e) {
		}
	}
	
	private void getResult(int requestCode, int resultCode, Intent data) {
		// Results that were cancelled or carry no data are ignored, and the current filters and
		// list stay unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {

			switch (requestCode) {
			case RequestCode.LIST_FILTER_ZONE:
				ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
				if (zone != null) {
					zoneCode = zone.getZoneCode();
					mTabBar.setText(zone.getZoneName(), 0);
					upData();
				}

				break;
			case RequestCode.LIST_FILTER_CATEGORY:
				GoodsCata cata = (GoodsCata) data.getSerializableExtra("goodsCategory");
				if (cata != null) {
					cataCode = cata.getCataCode();
					mTabBar.setText(cata.getChooseName(), 1);
					upData();
				}
				break;

			case RequestCode.LIST_SORT:
				// -1 marks a missing extra. A valid value such as 2 becomes orderType "2", and its
				// label comes from SotrTypeActivity.sSortMap.
				int sort = data.getIntExtra("sort", -1);
				if (sort != -1) {
					orderType = "" + sort;
					mTabBar.setText(SotrTypeActivity.sSortMap.get(sort), 2);
					upData();
				}
				break;
			default:
				break;
			}
		}
	}	
	private ArrayList<EnterMember> getFromLocal(String fileName) {
		// The result is cast without a check; a null result means there is no cache for this
		// filter combination.
		return (ArrayList<EnterMember>) FileUtil.getFile(Constants.CACHE_DIR+appID+"/"+memberCaseID+"/"+zoneCode+"/"+cataCode+"/"+orderType+"/"+fileName);
	}
	private void saveToLocal(ArrayList<EnterMember>data,String fileName){
		try {
			FileUtil.saveFile(Constants.CACHE_DIR+appID+"/"+memberCaseID+"/"+zoneCode+"/"+cataCode+"/"+orderType+"/", fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void upData(){
		// Reads paging values from the current list before the request; only minClickCount, the
		// first item's click count, is sent. With an empty list the earlier values are reused.
		if (myData != null && myData.size() > 0) {
			first= (int) myData.get(0).getMemberID();
			lastID = (int) myData.get(myData.size() - 1).getMemberID();
			minClickCount=myData.get(0).getClickCount();
		}
		// Request codes carried to the handler: 1001 for a fresh page, 1002 when the server
		// reports "none", 1003 for network, HTTP, parse or empty-array failures.
		api.getEnterpriseByCaseId(memberCaseID, cataCode, zoneCode, orderType, ""+minClickCount, number,-1, 0, new RequestListener() {
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			@Override
			public void onComplete(String json) {
				ArrayList<EnterMember> dataList= new ArrayList<EnterMember>();
				try {
					String temp = json.trim();
					// Error bodies from the HTTP layer are detected by content before any JSON
					// parsing happens.
					if(StrUtil.isHttpException(temp)){
						handler.sendEmptyMessage(1003);
					}else{
						JSONObject jb = new JSONObject(temp);
						// The server reports no results as the string "none" in place of the
						// array, so this is checked before the array is read.
						if (jb.optString("MemberEnterList").equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
		                    JSONArray array = jb.optJSONArray("MemberEnterList");
		                    if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp_JSON = array.getJSONObject(i);
									EnterMember member = new EnterMember(temp_JSON);
									dataList.add(member);
								}
								Message msg = new Message();
								msg.obj = dataList;
								msg.what = 1001;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(1003);
							}
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
            if (!isDestroy) {
                // obj is null for empty messages such as 1002 and 1003, so every use of temp
                // checks for null first.
                ArrayList<EnterMember> temp = (ArrayList<EnterMember>) msg.obj;
                switch (msg.what) {
                case 1001:
                    if (temp != null && temp.size() > 0) {
                        // A fresh page replaces the list and adapter. With 25 rows, setCount shows
                        // 20 and the whole list is saved to the cache for the current filters.
                        myData = temp;
                        adapter = new CompanyAdapter(context, myData,rowNum,1);
						listView.setAdapter(adapter);
						adapter.setCount(myData.size()>rowNum?rowNum:myData.size());
						adapter.notifyDataSetChanged();
						saveToLocal(myData, COMPANY_LIST);
                    }
                    // A full page (20 or more rows) suggests more may follow, so pull-to-load is
                    // enabled; a shorter one disables it.
                    if (myData.size() >= rowNum) {
                        listView.setPullLoadEnable(true);
    				} else {
    					listView.setPullLoadEnable(false);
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
                case 1003:
                	listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime();
					// An empty list shows the full no-network view whose retry button refetches;
					// when rows are already shown, only a short toast appears, so the list stays
					// visible.
					if (myData == null || myData.size() == 0) {
						view_loading.noNetWork(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					} else {
						T.shortT(context, getResources().getString(R.string.nonetwork));
					}
                    break;
                case 1004:
					// Appends the next page to the list. A page shorter than rowNum, for example 7
					// rows, turns off further loading; an empty page shows a no-more-data toast.
					if (temp != null && temp.size() > 0) {
						if (myData == null) {
							myData = new ArrayList<EnterMember>();
						}
						myData.addAll(temp);
						// Unlike 1001, the visible count here grows to the full list size, and
						// appended pages are not written to the cache.
						adapter.setCount(myData.size());
						adapter.notifyDataSetChanged();
						if (temp.size() < rowNum) {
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
            }
        };
    };
	
	class TypeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent _data) {
			// Both codes come as int extras defaulting to -1; a missing resultCode therefore never
			// equals RESULT_OK, and getResult ignores it.
			if(_data.getAction().equals("com.valleren.action.typeSelectAction")){
				int requestCode = _data.getIntExtra("requestCode", -1);
				int resultCode = _data.getIntExtra("resultCode", -1);
				getResult(requestCode, resultCode, _data);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The banner header shifts list positions. With one header, position 1 maps to myData
		// index 0, and position 0 (the banner) gives -1 and is ignored.
		int index = position- listView.getHeaderViewsCount();
		// header and footer rows have no matching data entry
		if (index < 0 || index >= myData.size()) {
			return;
		}
		Intent it = new Intent(context, CompanyDetailActivity.class);
		// The detail screen receives the member's user ID as a string.
		it.putExtra("userMemberID",myData.get(index).getUserMemberID()+"");
		it.putExtra("modularName", "详情");
		it.putExtra("isNav", false);
		startActivity(it);
	}
	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The next page is requested relative to the last item's click count and the first
			// item's member ID.
			minClickCount = myData.get(myData.size() - 1).getClickCount();
			lastID = (int) myData.get(myData.size() - 1).getMemberID();
			first = (int) myData.get(0).getMemberID();
		}
		api.getEnterpriseByCaseId(memberCaseID, cataCode, zoneCode, orderType, minClickCount + "", number, -1, first, new RequestListener() {

			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String json) {
				ArrayList<EnterMember> dataList = new ArrayList<EnterMember>();
				try {
					String temp = json.trim();
					if (StrUtil.isHttpException(temp)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject jb = new JSONObject(temp);
						// Here "none" is posted as an empty 1004 page rather than 1002, so the
						// handler disables loading and shows the no-more-data toast instead of the
						// no-data view.
						if (jb.optString("MemberEnterList").equals("none")) {
							Message msg = new Message();
							msg.obj = dataList;
							msg.what = 1004;
							handler.sendMessage(msg);
						} else {
							JSONArray array = jb.optJSONArray("MemberEnterList");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp_JSON = array.getJSONObject(i);
									EnterMember member = new EnterMember(temp_JSON);
									dataList.add(member);
								}
								Message msg = new Message();
								msg.obj = dataList;
								msg.what = 1004;
								handler.sendMessage(msg);
							} else {
								// An empty array is treated like a failure (1003), so the
								// load-more indicator stops and a toast appears, but pull-to-load
								// stays enabled.
								handler.sendEmptyMessage(1003);
							}
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
		
	}
	
}
