/*
 * Lists the member's hotel orders with pull-to-refresh and paging. onCreateView reads the fragment
 * arguments and page settings, sets up the top bar and list, then requests the first page. Each
 * request posts the raw response to the handler, which parses it with parseOrderResult and either
 * replaces the list or, for a load-more, appends the new page. An empty body, a false "r" flag or
 * a parse error posts its own message, which runs after the current one and swaps the list for a
 * no-data or no-network view.
 */
package com.valleren.industry1850.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MyHotelOrderAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.HotelOrderList;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *  @name MyHotelOrderList
 *  @description 我的酒店订单列表
 */
public class MyHotelOrderList extends Fragment {

	private View view;
	private FragmentActivity context;
	private IndustryApplication application;
	private IndexData indexData;
	private PageConfig config;
	private int pageStyle, pageStatus, listStyle,secmenuStyle, secmenuShow;// 广告模式,广告开关;// 列表样式;
	private String appID, typeID, modularName;
	private TopBar topbar;
	private TopBarUtil util;
	private HttpApi api;
	private boolean isNav;
	private int showType;
	private ArrayList<Advert> adList;
	private ArrayList<Modular> modularList;

	private MyHotelOrderAdapter adapter;
	private List<HotelOrderList> list;
	private XListView listView;

	private LoadView view_loading;
	/**
	 * Set by each getData call and read when its response arrives, so it follows the most recent
	 * request.
	 */
	private boolean isLoadMore;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_myhotel_orderlist, null);
		initData();
		initView();
		initOrderList();
		// An empty flag and order id request the first page.
		getData("", "");
		return view;
	}


	/**
	 * 
	 *  @description: 初始化环境
	 *  @returnType: void
	 */
	private void initData(){
		context = getActivity();
		IndustryApplication.getInstance().setFragmentManager(getFragmentManager());
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess"));
		// The creator must supply arguments, or these getArguments calls throw a
		// NullPointerException.
		modularName = this.getArguments().getString("modularName");
		typeID = this.getArguments().getString("childType");
		// showType arrives as a long and is narrowed to int.
		showType = (int) this.getArguments().getLong("showType");
		isNav = this.getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		adList = indexData.getAdList();
		config = new PageConfigParser(context, "layout/NewsLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		listStyle = config.getBlock().getShowType();
		secmenuStyle = config.getBlock().getSecmenuType();
		secmenuShow = config.getBlock().getSecmenuShow();
		modularList = indexData.getModularList();
		// When the second menu is shown, typeID becomes the child type of the first News module in
		// the home data; with none, the argument value stays.
		if (secmenuShow==1&&modularList.size()>0) {
			for (Modular modular : modularList) {
				if (modular.getType() == ModularType.News) {	
					typeID = modular.getChildType();
					break;
				}
			}
			L.e("typeID b is" + typeID);
		}
	
	}
	
	
/**
 *  @description: 初始化视图
 *  @returnType: void
 */
private void initView(){
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		// The title falls back to the hotel order label when no modular name was passed.
		if (StrUtil.isEmpty(modularName))
			modularName = "酒店订单";
		int naviStyle = config.getNavi().getBackItem();
		int navi = config.getNavi().getType();
		util = new TopBarUtil(isNav, naviStyle, topbar, modularName, getFragmentManager(), context, application.getTemplateId(), false, navi);
		util.showConfig();	
	}


	/***
	 * 
	 *  @description: 初始化酒店订单
	 *  @returnType: void
	 */
	private void initOrderList() {
		adapter = new MyHotelOrderAdapter(context);
		listView = (XListView) view.findViewById(R.id.list);

		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData("", "");
			}

			@Override
			public void onLoadMore() {
				// Load-more is only enabled when the last page held exactly 20 orders, so the last
				// element of list is the last order loaded.
				if (list.get(list.size() - 1).getId() != null) {
					// Flag -1 with the last order id asks for the page after that order.
					getData("-1", list.get(list.size() - 1).getId());
				}
			}
		});
	}


	/**
	 * 获取数据
	 */
	private void getData(String flag, String oid){
		// Every request, first page or load-more, hides the list behind the loading view until the
		// handler shows it again.
		view_loading.loading();
		listView.setVisibility(View.GONE);
		// Only the -1 flag counts as load-more; any other flag replaces the list.
		isLoadMore = "-1".equals(flag);
		// IO failures post 1008 and server errors 1003; both end in the same no-network view whose
		// retry reloads the first page. A completed call posts 1001 with the unparsed body.
		api.requestMyHotelOrderList(application.getMemberID(), flag, oid, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1008);

			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				Message msg = handler.obtainMessage();
				msg.what = 1001;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				view_loading.close();
				listView.setVisibility(View.VISIBLE);
				// A load-more adds the next page to the previous one; otherwise the list is replaced.
				List<HotelOrderList> page = parseOrderResult(context, (String) msg.obj);
				if(page != null){
					// A load-more with no list yet falls back to replacing it.
					if (isLoadMore && list != null) {
						list.addAll(page);
					} else {
						list = page;
					}
					// A page of exactly 20 orders enables the next load-more; 7 orders disables
					// it. After a load-more, list holds every page loaded so far.
					listView.setPullLoadEnable(page.size() == 20);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				// The refresh and load-more indicators stop even when parsing returned null.
				listView.setRefreshTime();
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
			case 1002:
				view_loading.showNodataView();
				listView.setVisibility(View.GONE);
				break;
			case 1003:
				view_loading.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData("", "");
					}
				});
				listView.setVisibility(View.GONE);
				break;
			case 1008:
				view_loading.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData("", "");
					}
				});
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 解析订单查询结果
	 *
	 * @param context
	 * @param response
	 * @return
	 */
	private List<HotelOrderList> parseOrderResult(Context context, String response) {
		List<HotelOrderList> list = null;
		// An empty body posts 1002 and returns null, so the 1001 branch keeps the old list and the
		// queued 1002 then shows the no-data view.
		if (TextUtils.isEmpty(response)) {
			handler.sendEmptyMessage(1002);
		} else {
			list = new ArrayList<HotelOrderList>();
			try {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject json = new JSONObject(jsonParser);
				boolean r = json.getBoolean("r");
				// A false "r" is handled like an empty body.
				if (!r) {
					handler.sendEmptyMessage(1002);
					return null;
				}
				String id;
				String inday;
				String outday;
				String hotelType;
				String goodsName;
				String goodsNum;
				JSONArray orderArray = json.getJSONArray("oList");

				for (int i = 0; i < orderArray.length(); i++) {
						
					JSONObject jsonOrder = orderArray.getJSONObject(i);
					// Each field is read with getString, so a missing key throws and lands in the
					// catch below.
					id = jsonOrder.getString("oid");
					goodsName = jsonOrder.getString("goodsName");
					inday = jsonOrder.getString("goodsst");
					outday = jsonOrder.getString("goodset");
					hotelType = jsonOrder.getString("propertyNames");
					goodsNum =jsonOrder.getString("goodsNum");
					HotelOrderList order = new HotelOrderList();
					order.setId(id);
					order.setHotelName(goodsName);
					order.setHotelType(hotelType);
					order.setInday(inday);
					order.setOutday(outday);
					order.setRoomNum(goodsNum);
					list.add(order);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Orders parsed before the failure are still returned and shown by the 1001
				// branch; the queued 1008 then hides the list behind the no-network view.
				handler.sendEmptyMessage(1008);
			}
		}
		return list;
	}
}
