/*
 * Lists top-level goods categories and returns the chosen one by broadcast. A list passed in the
 * intent under "cata" is shown at once; otherwise, or on pull-down refresh, upData requests up to
 * rowNum categories and the main-thread handler applies the result as message 1001, 1002 (none) or
 * 1003 (failure). A synthetic "全部" entry with code "0" is kept at index 0 of myData, the list
 * shared by the adapter and item clicks. isDestroy, set in onDestroy, makes the handler drop
 * messages that arrive after the screen is gone.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SortAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品分类
 *
 */
public class ProductCataActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**布局模板*/
	private PageConfig config;
	/**顶部导航栏*/
	private MyTopBar topbar;
	private LoadView view_loading;
	private PushListView listView;
	private String modularName,typeID;
	private SortAdapter adapter;
	private boolean isDestroy=false;
	private long showType;
	private boolean isNav = false;
	/**每次获取多少条数据*/
	private int rowNum =100;//初始为默认显示100条
	private ArrayList<GoodsCata> myData;
	/**是否正在执行网络请求*/
	private boolean isHttpRunning=false;
	private IndexData indexData;
	private String appID;

	@Override
	public void onDestroy() {
		isDestroy=true;
		super.onDestroy();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_listview;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle extra) {
		initData();
		initView();
	}
	
	private void initData() {
		context = this;
		showType = getIntent().getLongExtra("showType", 0);
		modularName = getIntent().getStringExtra("modularName");
		typeID = getIntent().getStringExtra("typeID");
		isNav = getIntent().getBooleanExtra("isNav", false);
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		config = new PageConfigParser(context, "layout/SortLayout.xml").parser();
	}
	
	private void initView() {
		topbar=(MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle(modularName);
		view_loading =  (LoadView) findViewById(R.id.loadView);
		listView = (PushListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		config.getNavi().getBackItem();
		config.getNavi().getType();
		
		// A caller-supplied list is used as is and gains the "全部" entry below; the loading view
		// closes because there is already data to show.
		myData = (ArrayList<GoodsCata>) getIntent().getSerializableExtra("cata");
		if(myData == null){
			myData = new ArrayList<GoodsCata>();
		}else{
			view_loading.close();
		}
		
		GoodsCata cata = new GoodsCata();
		cata.setCataCode("0");
		cata.setCataName("全部");
		myData.add(0, cata);
		adapter = new SortAdapter(context, myData, rowNum, showType);
		listView.setAdater(adapter, null);
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				upData();
			}
		});
		//第一项是“全部”，只有它时需联网获取
		if(myData == null || myData.size()<=1){
			upData();
		}
	}
	
	/**
	 * 联网获取数据
	 */
	private void upData() {
		api.getGoodsCata(rowNum, -1, 0, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// An IO failure goes through message 1003 like any other error.
				handler.sendEmptyMessage(1003);
			}
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:"+e.getMessage()+" "+e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<GoodsCata> items = new ArrayList<GoodsCata>();
				try {
					if(StrUtil.isHttpException(response)){
						handler.sendEmptyMessage(1003);
					}else{
						JSONObject object = new JSONObject(response);
						String cataList = "";
						// Without a "goodsCataList" key cataList stays "", so the parse branch
						// runs; optJSONArray then gives null and the exception from array.length()
						// is caught below as message 1003.
						if(object.has("goodsCataList")){
							cataList = object.optString("goodsCataList");
						}else{
							cataList = "";
						}
						
						if(cataList.equals("none")){
							handler.sendEmptyMessage(1002);
						}else{
							JSONArray array = object.optJSONArray("goodsCataList");
							for(int i=0; i < array.length(); i++){
								JSONObject obj = array.optJSONObject(i);
								GoodsCata goodsCata =new GoodsCata(obj);
								items.add(goodsCata);
							}
							Message message = new Message();
							// The parsed list rides in msg.obj, and arg1 is left at 0.
							message.obj = items;
							message.what = 1001;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ArrayList<GoodsCata> items = (ArrayList<GoodsCata>) msg.obj;
			if(!isDestroy){
				switch (msg.what) {
				case 1001://更新数据
					isHttpRunning = false;
					view_loading.close();
					// An empty result keeps the current list; otherwise contents are replaced in
					// place, so the adapter's reference stays valid, and "全部" is put back first.
					if(items != null && items.size() >0){
						myData.clear();
						myData.addAll(items);
						
						GoodsCata cata = new GoodsCata();
						cata.setCataCode("0");
						cata.setCataName("全部");
						myData.add(0, cata);
					}
					// Example: 120 categories plus "全部" make 121 entries, so the adapter shows
					// 100; 30 plus "全部" show all 31.
					adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());//显示加载条数的限制
					adapter.notifyDataSetChanged();
					// upData leaves arg1 at 0, so its results take this branch and pass the list
					// size.
					if(msg.arg1 != 1){
						listView.onRefreshComplete(false, myData.size());
					}else{
						listView.onRefreshComplete(true,0);
					}
					break;
				case 1002:
					listView.onRefreshComplete();
					// The no-data view appears only when nothing but "全部" is present.
					if(myData == null || myData.size()<=1){
						view_loading.showNodataView();
					}
					break;
				case 1003:
					listView.onRefreshComplete();
					isHttpRunning = false;
					// With only "全部" on screen, a retryable error view is shown; otherwise a toast
					// leaves the current list in place.
					if(myData==null || myData.size()<=1){
						view_loading.noNetWork(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					}else{
						T.shortT(context, getResources().getString(R.string.nonetwork));
					}
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are subtracted first; choosing "全部" broadcasts code "0".
		int index =  position - listView.getHeaderViewsCount();
		Intent it = new Intent();
		it.setAction("com.valleren.action.showCataProAction");
		it.putExtra("cateCode", myData.get(index).getCataCode());
		it.putExtra("cateName", myData.get(index).getCataName());
		sendBroadcast(it);
		finish();
	}
}
