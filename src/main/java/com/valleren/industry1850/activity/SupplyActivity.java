/*
 * A Fragment that shows a paged list of supply goods fetched through HttpApi, filtered by
 * category, zone and price. initData reads the arguments and the page config, then initView builds
 * the top bar, the optional filter tab bar and the list before the first upData. upData loads the
 * first page and getHistory loads the page after the last shown item; both post their results to
 * handler, which updates myData, the adapter and the loading view only while isDestroy is false.
 * Filter changes arrive through CataReceiver broadcasts; each one resets a filter field and calls
 * upData again.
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
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SellInfoAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.Goods;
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

public class SupplyActivity extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	private View view;
	private Activity context;
	private TopBar topbar;
	private LoadView view_loading;
	private String typeID;
	private String appID;
	private ArrayList<Goods> myData;
	private SellInfoAdapter adapter;
	private XListView listView;
	/**
	 * Set in onDestroy so that network replies arriving after the fragment is gone are dropped by
	 * handler instead of touching released views.
	 */
	private boolean isDestroy = false;
	private IndustryApplication application;
	private HttpApi api;
	/**
	 * Id of the last loaded item, sent as the cursor for the next page; it keeps its previous
	 * value (0 at first) while myData is empty.
	 */
	private int lastID = 0;
	/**
	 * Page size: a first page with fewer than 20 rows turns pull-to-load-more off in handler case
	 * 1001.
	 */
	private int rowNum = 20;//默认每页数目
	private SortTabBar tabBar;
	private int priceTag;//价格查询条件
	private String zoneCode = "0";//所选的地区编号
	private String cataCode;//所选的分类编号
	private CataReceiver receiver;
	private String modularName;
	private int type;//列表类型,为3时显示筛选栏
	private String childType;
	private boolean isNav = false;
	private LXProgressDialog pd;
	private ArrayList<GoodsCata> cata;
	private TopBarUtil util;
	
	private IndexData indexData;
	private ArrayList<Advert> adList;
	
	private BannerView banner;
	
	private PageConfig config;
	/**页面样式*/
	private int pageStyle;
	/**页面状态*/
	private int pageStatus;
	/**供应列表展示类型*/
	private int listStyle;

	private static final String SUPPLY_LIST = "supply_list.tx";
	
	@Override
	public void onDestroy() {
		// Unregistering comes before the flag and super call; the swallowed exception in
		// unregisterIntentReceivers covers the case where nothing is registered.
		this.unregisterIntentReceivers();
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// initData must run before initView, because initView reads config, modularName and isNav
		// that initData fills in.
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		
		this.initData();
		this.initView();
		
		return view;
	}
	
	private void initData() {
		context = this.getActivity();
		
		this.registerIntentReceivers();
		
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// argument Bundle.
		modularName = this.getArguments().getString("modularName");
		
		type = this.getArguments().getInt("type");
		L.d("Supply", "type = " + type);
		typeID = this.getArguments().getString("typeID");
		
		childType = this.getArguments().getString("childType");
		cataCode = this.getArguments().getString("cataCode");
		// "0" is the no-category value; only lists loaded with cataCode "0" are written to the
		// cache file.
		if(StrUtil.isEmpty(cataCode)){
			cataCode = "0";
		}
		isNav = this.getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		
		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		
		// The parsed config drives the banner (ad type and show flag), the list style and, in
		// initView, the navigation bar.
		config = new PageConfigParser(context, "layout/SupplyLayout.xml").parser();
		
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		
		listStyle = config.getBlock().getShowType();
	}

	private void initBanner(){
		// The banner is added only when the config show flag is 1 and the main data holds at least
		// one sub-ad.
		if(this.pageStatus == 1){
			if(adList.size() > 0){
				banner = new BannerView(context, adList, pageStyle);
				banner.show();
				listView.addHeaderView(banner);
				
			}
		}
	}
	
	private void initView() {

		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		
		if(StrUtil.isEmpty(modularName)){
			modularName = "供应";
		}
		
		int backItem = config.getNavi().getBackItem();
		// This local type is the navigation bar type from the config; it shadows the field, which
		// is the list type from the arguments and is read below as this.type.
		int type = config.getNavi().getType();
		
		util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(),
				context, application.getTemplateId(), false, type);
		util.showConfig();
		// the category pages (handler case 1007) open from the top bar's 分类
		util.showButton3("分类", new View.OnClickListener() {
			public void onClick(View v) {
				pd = new LXProgressDialog(context, "正在加载…");
				pd.show();
				ProductSecondCataActivity.requestCatas(api, handler);
			}
		});
		// When the fragment is hosted directly by an activity, the back button closes that
		// activity.
		if((this.getArguments()).getBoolean("isActivity",false)){
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		
		// The 地区/分类/价格 filter bar is shown only for list type 3; for other types tabBar stays
		// null.
		if(this.type != 18){
			if(this.type == 3){
				initTabBar();
			}
		}
		
		this.initListView();
		// The first load starts only after initListView, since handler uses listView and adapter.
		upData();
	}


	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		// Pull-up loads the page after the current last item; pull-down (onRefresh) reloads page
		// one.
		getHistory();
	}
	
	private void initListView() {
		listView = (XListView)view.findViewById(R.id.list);
		
		//添加广告图片
		initBanner();
		
		myData = new ArrayList<Goods>();
		adapter = new SellInfoAdapter(context, myData, rowNum);
		// The adapter is given the same cache path that saveToLocal writes to.
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/" + typeID + "/" + SUPPLY_LIST);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);	
		
		listView.setDivider(null);
	}
	
	private void initTabBar(){
		tabBar = (SortTabBar) view.findViewById(R.id.tabbar);
		tabBar.setVisibility(View.VISIBLE);
		tabBar.addTab("地区", 0);
		tabBar.addTab("分类", 1);
		tabBar.addTab("价格", 2);
		tabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			
			@Override
			public void onTabClick(int id) {
				switch(id){
				case 0:
					// Each filter screen is started through the host activity; its result comes
					// back as a typeSelectAction broadcast handled by CataReceiver and getResult.
					context.startActivityForResult(new Intent(context,AddressActivity.class),
							RequestCode.LIST_FILTER_ZONE);
					break;	
				case 1:
					context.startActivityForResult(new Intent(context, GoodsCategoryActivity.class),
							RequestCode.LIST_FILTER_CATEGORY);
					break;	
				case 2:
					context.startActivityForResult(new Intent(context,PriceActivity.class),
							RequestCode.LIST_PRICE);
					break;	
				default:
					break;
				}
			}
		});
	}
	
	private ArrayList<Goods> getFromLocal(String fileName){
		// Reads and casts the list stored under the same appID/typeID directory that saveToLocal
		// writes.
		return (ArrayList<Goods>)FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + typeID + "/" + fileName);
	}
	
	private void saveToLocal(ArrayList<Goods> listGoods,String fileName) {
		// Save errors are only printed; the on-screen list is not affected.
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + typeID + "/", fileName, listGoods);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	//获取供应列表
	private void upData(){
			// The first page is always requested with -1 and 0 in place of the direction and
			// cursor that getHistory sends, together with the current price, type, category and
			// zone filters.
			api.getAllSells(rowNum, -1, 0, priceTag, type, childType, this.cataCode, this.zoneCode, new RequestListener() {
				
				@Override
				public void onIOException(IOException ex) {
					String exStr = "未知错误:" + ex.getMessage();
					L.e(exStr);
					handler.sendEmptyMessage(1003);
				}
				
				@Override
				public void onError(TixaException ex) {
					String exStr = "未知错误:" + ex.getMessage() + " " + ex.getStatusCode();
					L.e(exStr);
					handler.sendEmptyMessage(1003);
				}
				
				@Override
				public void onComplete(String response) {
					ArrayList<Goods> goods = new ArrayList<Goods>();
					Goods good = null;
						try {
						    // An error body reported by StrUtil.isHttpException is treated like a
						    // network failure (1003).
						    if(StrUtil.isHttpException(response)){
                                 handler.sendEmptyMessage(1003);
                                 return;
                            }
							JSONObject data = new JSONObject(response);
							String returnStr = "";
							if(data.has("goodsAllList")){
								returnStr = data.optString("goodsAllList");
							}
							// The literal "none" or an empty array means no results and is shown
							// as the empty view (1002); a reply without goodsAllList falls into
							// the else branch, where the null array throws and the catch reports
							// 1003.
							if(returnStr.equals("none")||returnStr.equals("[]")){
								handler.sendEmptyMessage(1002);
							}else{
								JSONArray jsonArray = data.optJSONArray("goodsAllList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.optJSONObject(i);
									good = new Goods(json);
									goods.add(good);
								}
								Message msg = new Message();
								msg.obj = goods;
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
	
	private void getHistory(){
		if(myData!=null && myData.size()>0){
			// Example: with 20 rows whose last id is 4711, the next request asks for rows after id
			// 4711.
			lastID = (int) myData.get(myData.size()-1).getId();
		}
		
		api.getAllSells(rowNum, 1, lastID, priceTag, type, childType, this.cataCode, this.zoneCode, new RequestListener() {
			
			@Override
			public void onIOException(IOException ex) {
				String exStr = "未知错误:" + ex.getMessage();
				L.e(exStr);
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException ex) {
				String exStr = "未知错误:" + ex.getMessage() + " " + ex.getStatusCode();
				L.e(exStr);
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<Goods> goods = new ArrayList<Goods>();
				Goods good = null;
					try {
					    if(StrUtil.isHttpException(response)){
                            handler.sendEmptyMessage(1003);
                            return;
                       }
						JSONObject data = new JSONObject(response);
						String returnStr = "";
						if(data.has("goodsAllList")){
							returnStr = data.optString("goodsAllList");
						}
						// An empty reply still goes out as 1004 with an empty list, so handler can
						// turn off load-more and show 没有更多信息.
						if(returnStr.equals("none")||returnStr.equals("[]")){
							Message msg = new Message();
							msg.obj = goods;
							msg.what = 1004;
							handler.sendMessage(msg);
						}else{
							JSONArray jsonArray = data.optJSONArray("goodsAllList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.optJSONObject(i);
								good = new Goods(json);
								goods.add(good);
							}
							Message msg = new Message();
							msg.obj = goods;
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
	
	/**
	 * Runs on the main thread, where the RequestListener callbacks deliver their results; codes
	 * are 1001 first page, 1002 empty, 1003 failure, 1004 next page, and 1007/1008 category data
	 * from ProductSecondCataActivity.requestCatas.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ArrayList<Goods> list;
			if(!isDestroy){
				switch (msg.what) {
				case 1001:
					list =  (ArrayList<Goods>) msg.obj;
					// A non-empty page replaces myData; it is cached only when no category filter
					// is set.
					if(list!=null && list.size() > 0){
						myData = list;
						if(cataCode.equals("0")){
							saveToLocal(myData, SUPPLY_LIST);
						}
					}
					
					// Example: 20 rows keep load-more on; 12 rows turn it off, because a short
					// page means there is nothing after it.
					if(myData.size()<rowNum){
						listView.setPullLoadEnable(false);
					}else {
						listView.setPullLoadEnable(true);
					}
					
					// The visible count is capped at one page: 25 rows would show as 20.
					adapter.setCount(myData.size()>rowNum?rowNum:myData.size());
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					
					view_loading.close();
					listView.stopRefresh();
					listView.setRefreshTime();
					
					break;
				case 1002:
					listView.stopRefresh();
					listView.setRefreshTime();
					
					// A new empty list replaces the old data so that stale rows disappear behind
					// the no-data view.
					myData = new ArrayList<Goods>();
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					
					view_loading.showNodataView();
					
					break;
				case 1003://失败
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime();
					// A retry screen appears only when nothing is shown yet; with rows already
					// visible, a toast keeps them on screen.
					if(myData==null || myData.size()==0){
						view_loading.noNetWork(new View.OnClickListener() {
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					}else{
						T.shortT(context, context.getResources().getString(R.string.nonetwork));
					}
					
					break;
				case 1004:
					list =  (ArrayList<Goods>) msg.obj;
					if(list!=null && list.size() > 0){
						if(myData == null){
							myData = new ArrayList<Goods>();
						}
						// Example: 20 shown plus 7 new gives a count of 27, and since 7 < 20
						// load-more is turned off.
						myData.addAll(list);
						adapter.setCount(myData.size());
						adapter.notifyDataSetChanged();
						
						if(list.size()<rowNum){
							listView.setPullLoadEnable(false);
						}
					}else{
						listView.setPullLoadEnable(false);
						T.shortT(context, "没有更多信息");
					}
					
					view_loading.close();
					listView.stopLoadMore();
					
					break;
					
				case 1007://分类数据
					if(pd != null){
						pd.dismiss();
					}
					cata = (ArrayList<GoodsCata>)msg.obj;
					if(cata!=null && cata.size() > 0){
						// Only the first category's child flag decides between the two-level
						// picker and the flat category list.
						if(cata.get(0).getIsExistChild()==1){//存在孩子
							Intent intent = new Intent();
							intent.setClass(context, ProductSecondCataActivity.class);
							intent.putExtra("modularName", "分类");
							intent.putExtra("cataData", cata);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setClass(context, ProductCataActivity.class);
							intent.putExtra("modularName", "分类");
							intent.putExtra("cata", cata);
							startActivity(intent);
						}
					}else{
						T.shortT(context, "暂无分类");
					}
					break;
				case 1008:
					if(pd != null){
						pd.dismiss();
					}
					T.shortT(context, context.getResources().getString(R.string.nonetwork));
					break;
				}
			}
	}};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with the banner as one header, tapping row position 3 opens myData item 2.
		final int i = position - listView.getHeaderViewsCount();
		if (i < 0) { // a header row, such as the banner
			return;
		}
		Goods clickedGoods = myData.get(i);
		// searchType 1 passes the item and its id, type 2 passes its external URL (skipped when
		// empty), and any other type opens the normal goods page through the host activity.
		if(clickedGoods.getSearchType() == 1){
			Bundle bundle = new Bundle();
			bundle.putString("id", clickedGoods.getId()+"");
			bundle.putSerializable("goods", clickedGoods);
			
			Intent it = new Intent(context, SupplySamuluDetailFragment.class);
			it.putExtras(bundle);
			startActivity(it);
		}else if(clickedGoods.getSearchType() == 2){	//外部网站
			String url = clickedGoods.getSearchUrl();
			if(StrUtil.isNotEmpty(url)){
				Bundle bundle = new Bundle();
				bundle.putString("searchUrl", url);
				
				Intent it = new Intent(context, SupplySamuluDetailFragment.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		}else{	//正常的样式 
			Intent intent = new Intent(context, SellInfoFragment.class);
			intent.putExtra("good", myData.get(i));
			intent.putExtra("isMyself", false);
			context.startActivity(intent);	
		}
	}

	@Override
	public void onResume() {
		// Page-time statistics are keyed by modularName, which initView sets to 供应 when the
		// argument is empty.
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}
	
	private void registerIntentReceivers(){
		// Calling this again on the same instance first removes the earlier receiver, so only one
		// stays registered.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
		receiver = new CataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.showCataProAction");
		filter.addAction("com.valleren.action.typeSelectAction");
		// The receiver is registered on the host activity during initData and removed in
		// onDestroy. A new view first removes the one registered before.
		context.registerReceiver(receiver,filter);
	}
	
	private void unregisterIntentReceivers(){
		try{
			context.unregisterReceiver(receiver);
		}catch(Exception e){
		}
		
	}
	
	class CataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// A category chosen elsewhere replaces cataCode and the title (cut by
			// StrUtil.subString to 8), then reloads page one.
			if(action.equals("com.valleren.action.showCataProAction")){
				String name = intent.getStringExtra("cateName");
				cataCode = intent.getStringExtra("cateCode");
				topbar.setTitle(StrUtil.subString(name, 8));
				
				// The loading view is shown only over an empty list, so existing rows stay visible
				// during the reload.
				if(myData == null || myData.size() == 0){//列表为空时显示加载中
					view_loading.loading();
				}
				
				upData();
			}else if(action.equals("com.valleren.action.typeSelectAction")){
				// Both codes default to -1 when the extras are missing.
				int requestCode = intent.getIntExtra("requestCode", -1);
				int resultCode = intent.getIntExtra("resultCode", -1);
				
				getResult(requestCode,resultCode,intent);
			}
		}
	}
	
	private void getResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK or that lack data are ignored, leaving every filter
		// unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case RequestCode.LIST_FILTER_ZONE: // 地区选择
				
				ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
				// A missing zone extra leaves the zone filter and the list as they are; otherwise
				// the tab label shows the chosen zone name.
				if (zone != null) {
					
					view_loading.loading();

					zoneCode = zone.getZoneCode();

					tabBar.setText(zone.getZoneName(), 0);
					
					upData();
				}
				break;
			case RequestCode.LIST_FILTER_CATEGORY: // 选择商品类型
				GoodsCata cata = (GoodsCata) data
						.getSerializableExtra("goodsCategory");
				// A missing category extra changes nothing; otherwise the tab label shows the
				// chosen category name.
				if (cata != null) {
					
					view_loading.loading();

					cataCode = cata.getCataCode();

					tabBar.setText(cata.getChooseName(), 1);
					
					upData();
				}
				break;
			case RequestCode.LIST_PRICE:// 价格
				// Without a price extra the price filter resets to 0, and the list always reloads.
				priceTag = data.getIntExtra("price", 0);
				
				view_loading.loading();
				
				upData();

				break;
			}
		}
	}
	
	
}
