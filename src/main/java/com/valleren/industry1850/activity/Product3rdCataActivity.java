/*
 * Shows the child categories of the category code passed in the intent, plus a horizontal strip of
 * goods thumbnails, and returns the picked category by broadcast. On start, cached lists are read
 * from files under a per-app, per-category directory on a background thread and posted to the
 * handler as message 1006. An empty cache falls through to a network request whose result arrives
 * as 1001 (data), 1002 (no categories) or 1003 (failure). Network data overwrites the cache, and
 * pull-down refresh reruns the same request. cataList is the list the adapter shows and the one
 * item clicks index into.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.droid.view.NoScrollListView;
import com.valleren.framework.widget.waterfall.WaterFallPullScrollView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.ThirdCataAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product3rdCataActivity extends BaseActivity implements AdapterView.OnItemClickListener, WaterFallPullScrollView.OnPullListener{
	
	/**
	 * Both cache files live in the same per-category directory built by the save and load helpers
	 * below.
	 */
	private final static String THIRD_CATA_LIST = "sell_third_cata_list.tx";
	private final static String THIRD_GOODS_LIST = "sell_third_goods_list.tx";
	
	private String appID;
	/**布局模板*/
	private PageConfig config;
	/**顶部导航栏*/
	private MyTopBar topBar;
	
	private LoadView loadView;
	private WaterFallPullScrollView pullScrollView;
	private LinearLayout contentLayout;
	/**列表类型*/
	private final int type = 1;
	/**横排图片展示控件*/
	private HorizontalScrollView images;
	private NoScrollListView listView;
	private boolean isDestroy;
	/**每次获取多少条数据*/
	private int rowNum = 50;//初始为默认显示50条
	private String cataCode;
	private String modularName;
	/**
	 * Once data is loaded, index 0 holds a synthetic "全部" entry, so adapter positions and cataList
	 * indexes match.
	 */
	private ArrayList<GoodsCata> cataList;
	private ThirdCataAdapter cataAdapter;
	
	private int DIRECT_LATEST = -1;
	private int firstID = 0;
	private int lastID = 0;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_product_third_list;
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle extra) {
		// Inflated first because initView looks up the image strip and the list inside it, then
		// hands it to the pull-scroll view as its body.
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ind_product_third_list_content, null);
		initData();
		initView();
		initTopBar();
		// Runs last: the cache path needs appID and cataCode from initData, and the results fill
		// the adapter built in initView.
		getFromLocal();
	}
	
	
	private void initData() {
		cataCode = getIntent().getStringExtra("cataCode");
		modularName = getIntent().getStringExtra("cataName");
		// Only this shortened name is kept; it becomes the title and the description of the "全部"
		// entry.
		modularName = StrUtil.subString(modularName, 8);
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		config = new PageConfigParser(context, "layout/SortLayout.xml").parser();
	}
	
	private void initView() {
		loadView = (LoadView) findViewById(R.id.loadView);
		images = (HorizontalScrollView) contentLayout.findViewById(R.id.images);
		listView = (NoScrollListView) contentLayout.findViewById(R.id.list);
		cataList = new ArrayList<GoodsCata>();
		cataAdapter = new ThirdCataAdapter(context, cataList);
		listView.setOnItemClickListener(this);
		listView.setAdapter(cataAdapter);
		
		pullScrollView = (WaterFallPullScrollView) findViewById(R.id.scroll);
		pullScrollView.addBodyView(contentLayout);
		// The footer is hidden and loadMore is empty, so only pull-down refresh triggers loading.
		pullScrollView.setfooterViewGone();	
		pullScrollView.setOnPullListener(this);
		
	}
	
	private void initTopBar() {
		if(StrUtil.isEmpty(modularName)){
			modularName = "分类";
		}
		topBar = (MyTopBar) findViewById(R.id.topbar);
		topBar.setTitle(modularName);
		config.getNavi().getBackItem();
		config.getNavi().getType();
	}
	
	
	private  void getFromLocal() {
		// File reads run off the main thread; both lists travel in a Bundle as message 1006, so
		// the handler applies them on the thread that created it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<GoodsCata> cataItems = getCataListFromLocal(THIRD_CATA_LIST);
				ArrayList<Goods> goodsItems = getGoodsListFromLocal(THIRD_GOODS_LIST);
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cataList", cataItems);
				bundle.putSerializable("goodsList", goodsItems);
				message.setData(bundle);
				message.what = 1006;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * 联网获取数据
	 */
	private void getData() {
		// firstID is reset to 0 before every request, including refreshes.
		firstID = 0;
		api.getThirdGoodsCata(cataCode, 1, rowNum, DIRECT_LATEST , firstID, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				L.e("未知错误:"+e.getMessage());
				handler.sendEmptyMessage(1003);
			}
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:"+e.getMessage()+" "+e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String response) {
				// A response flagged by StrUtil.isHttpException is handled like an IO or server
				// error.
				if(StrUtil.isHttpException(response)){
					handler.sendEmptyMessage(1003);
				}else{
					try {
						JSONObject object = new JSONObject(response);
						ArrayList<GoodsCata> cataItems = new ArrayList<GoodsCata>();
						ArrayList<Goods> goodsItems = new ArrayList<Goods>();
						String cataChildList = object.optString("goodsCataChildList");//分类列表
						// A literal "none" in place of the array means there are no child
						// categories; it becomes message 1002 and goods are not parsed.
						if(cataChildList.equals("none")){
							handler.sendEmptyMessage(1002);
						}else{
							JSONArray cataArray = object.optJSONArray("goodsCataChildList");
							for(int i=0; i < cataArray.length(); i++){
								JSONObject catajsonObject2 = cataArray.optJSONObject(i);
								GoodsCata cata = new GoodsCata(catajsonObject2);
								cataItems.add(cata);
							}
							// Goods are optional: a missing key or non-array value leaves
							// goodsItems empty, and update then clears the thumbnail strip.
							if(object.has("goodsList")){
								JSONArray goodsArray = object.optJSONArray("goodsList");
								if(goodsArray != null){
									for(int i=0; i < goodsArray.length(); i++){
										JSONObject goodsObject = goodsArray.optJSONObject(i);
										Goods goods = new Goods(goodsObject);
										goodsItems.add(goods);
									}
								}
							}
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("cataList", cataItems);
							bundle.putSerializable("goodsList", goodsItems);
							message.setData(bundle);
							message.what = 1001;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Parse failures are reported as message 1003, the same as network
						// failures.
						handler.sendEmptyMessage(1003);
					}
				}
			}
		});
	}
	
	/**
	 * Created as a field initializer on the main thread, so every message is handled there, where
	 * touching views is allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!isDestroy){
				switch (msg.what) {
				case 1001://更新数据
					update(msg);
					break;
				case 1006:
					updateFromLocal(msg);
					break;
				case 1003:
					pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
					// If categories are already on screen they stay; only an empty list gets the
					// no-network view, whose click reloads from the network.
					if (!cataList.isEmpty()) {
						break;
					}
					loadView.noNetWork(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadView.loading();
							getData();
						}
					});
					break;
				case 1002:
					pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
					// The no-data prompt likewise appears only when nothing is shown yet.
					if (!cataList.isEmpty()) {
						break;
					}
					loadView.noDataShowPromept("暂时没有数据", null, null);
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**更新数据*/
	private void update(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> cataItems = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<Goods> goodsItems = (ArrayList<Goods>) bundle.getSerializable("goodsList");
		if(cataItems != null){
			// cataList now points at a new object, so setData below must hand it to the adapter
			// before notifying.
			cataList = cataItems;
			// Saved before "全部" is inserted, so the cache holds only server items and
			// updateFromLocal adds the entry itself: 5 server categories are stored as 5 and shown
			// as 6.
			saveCataList2Local(cataList, THIRD_CATA_LIST);
			GoodsCata cata = new GoodsCata();
			cata.setCataCode(cataCode);
			cata.setCataName("全部");//获取到的父级排在第一个
			cata.setCataDesc(modularName);
			cataList.add(0, cata);
			cataAdapter.setData(cataList);
			cataAdapter.notifyDataSetChanged();
		}
		// Each network update rebuilds the thumbnail strip and overwrites the cached goods list.
		if(goodsItems != null){
			showImage(goodsItems);
			saveGoodsList2Local(goodsItems, THIRD_GOODS_LIST);
		}
		pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
		loadView.close();
	}
	
	
	/**从本地更新数据*/
	private void updateFromLocal(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> cataItems = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<Goods> goodsItems = (ArrayList<Goods>) bundle.getSerializable("goodsList");
		// cataList is still the object the adapter holds, so appending in place and notifying is
		// enough; a missing or empty cache starts the network request instead.
		if(cataItems != null && cataItems.size() !=0){
			GoodsCata cata = new GoodsCata();
			cata.setCataCode(cataCode);
			cata.setCataName("全部");//获取到的父级排在第一个
			cata.setCataDesc(modularName);
			cataList.addAll(cataItems);
			cataList.add(0, cata);
			cataAdapter.notifyDataSetChanged();
			loadView.close();
		}else{
			getData();
			loadView.loading();
		}
	}
	
	/**
	 * Builds a new centered row of 120 dp square images and swaps it in, removing any previous
	 * row.
	 */
	private void showImage(ArrayList<Goods> goodsItems){
		LinearLayout layout = new LinearLayout(context);//横向继承布局
		LinearLayout.LayoutParams way = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(way);
		for(int i = 0 ; i< goodsItems.size(); i++){
			
			Goods goods = goodsItems.get(i);
			
			String url;
			// For searchType 0 the thumb value is appended to a fixed base address; other types
			// use it as given.
			if(goods.getSearchType() == 0){
				url = "http://b2c.example/"+goods.getGoodsThumb();
			}else{
				url = goods.getGoodsThumb();
			}
			
			if(!StrUtil.isEmpty(url)){
				
				LinearLayout.LayoutParams layoutWayImage = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 120.0f), CommonUtil.dip2px(context, 120.0f));
				// The last image gets no right margin, so 20 dp gaps fall only between images:
				// three images span 3×120 + 2×20 = 400 dp.
				if(i == goodsItems.size() -1 ){
					layoutWayImage.setMargins(0, 0, 0, 0);
				}else{
					layoutWayImage.setMargins(0, 0, CommonUtil.dip2px(context, 20.0F), 0);
				}
				
				ImageView image = new ImageView(context);
				image.setLayoutParams(layoutWayImage);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.displayImage(StrUtil.formatUrlHasHttp(url), image, IndustryApplication.getInstance().getOptions());
				image.setOnClickListener(new OnImageClickListener(goods));
				layout.addView(image);
		    }	
		}
		images.removeAllViews();
		images.addView(layout);
	}
	
	class OnImageClickListener implements View.OnClickListener {
		
		private Goods goods;
		
		public OnImageClickListener(Goods goods) {
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			// Only searchType 0 or below opens the goods detail screen; other thumbnails ignore
			// clicks.
			if(goods.getSearchType() <= 0){
				Intent it = new Intent(context, SellInfoFragment.class);
				it.putExtra("good", goods);
				it.putExtra("isMyself", false);
				startActivity(it);
			}
		}
	}
	/**保存分类到本地*/
	private void saveCataList2Local(ArrayList<GoodsCata> items, String fileName) {
		// Path is CACHE_DIR + appID + "/" + cataCode + "/": appID "a1" and cataCode "c2" give
		// CACHE_DIR + "a1/c2/", so each category has its own cache. Failures are only printed.
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", fileName, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**保存商品到本地*/
	private void saveGoodsList2Local(ArrayList<Goods> items, String fileName) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", fileName, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the exact path saveCataList2Local writes; the cast relies on that file holding the
	 * list type saved there.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<GoodsCata> getCataListFromLocal(String fileName) {
		return (ArrayList<GoodsCata>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + fileName);
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<Goods> getGoodsListFromLocal(String fileName) {
		return (ArrayList<Goods>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + fileName);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are subtracted before indexing cataList. The "全部" entry carries modularName
		// as its description, so it broadcasts the parent code under that name; other entries use
		// their description only when it is non-empty.
		int pos = position - listView.getHeaderViewsCount();
		GoodsCata cata = cataList.get(pos);
		
		Intent it = new Intent();
		it.setAction("com.valleren.action.showCataProAction");
		it.putExtra("cateCode", cata.getCataCode());
		if(StrUtil.isEmpty(cata.getCataDesc())){
			it.putExtra("cateName", cata.getCataName());
		}else{
			it.putExtra("cateName", cata.getCataDesc());
		}
		// The choice goes back by broadcast and this screen closes at once.
		sendBroadcast(it);
		finish();
	}

	@Override
	public void refresh() {
		getData();
	}

	@Override
	public void loadMore() {
		
	}
}
