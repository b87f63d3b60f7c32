/*
 * Shows the third-level product categories under one category code as a list, with a horizontal
 * row of goods thumbnails above it, inside a pull-to-refresh view. On start it reads both lists
 * from serialized cache files on a background thread. If the cached category list is empty it asks
 * the server instead. Every result reaches the UI as a numbered message to the shared handler:
 * 1006 for cache, 1001 for parsed server data, 1002 for "none", and 1003 for failure. Server data
 * replaces the shown lists and is written back to the cache. Pull-down refresh repeats the server
 * request.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三级目录列表与产品列表
 */
public class ProductThirdCataListActivity extends BaseActivity implements AdapterView.OnItemClickListener,WaterFallPullScrollView.OnPullListener{

	private LoadView loadView;
	private HorizontalScrollView images;
	private NoScrollListView listView;
	private WaterFallPullScrollView pullScrollView;
	private LinearLayout contentLayout;
	private MyTopBar topBar;
	private ThirdCataAdapter cataAdapter;
	/**
	 * Backing list of the adapter; it is changed in place and followed by notifyDataSetChanged so
	 * the adapter sees the new rows.
	 */
	private ArrayList<GoodsCata> cataList;
	/**
	 * Row count passed to the one server request; only the first page is ever requested.
	 */
	private int rowNum = 20;
	private String cataCode;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int DIRECT_LATEST = -1;
	private String appID;
	/**
	 * Set in onDestroy so the handler drops messages that arrive after the activity is gone.
	 */
	private boolean isDestroy;
	private final int type = 1;
	/**
	 * File names joined to the per-appID, per-cataCode cache directory built in the save and load
	 * methods.
	 */
	private static final String THIRD_CATA_LIST = "sell_third_cata_list.tx";
	private static final String THIRD_GOODS_LIST = "sell_third_goods_list.tx";
	

	@Override
	public void onDestroy(){
		super.onDestroy();
		isDestroy = true;
	}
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
	protected void process(Bundle savedInstanceState) {
		// Must be inflated before initView, which looks up the image row and list inside it and
		// adds it to the pull view.
		contentLayout = (LinearLayout) View.inflate(context, R.layout.ind_product_third_list_content, null);
		initData();
		initView();
		initTopBar();
		// Runs last because the cache path depends on appID and cataCode from initData.
		getFromLocal();//从本地缓存中读取数据
	}
	private void initData(){
		Bundle bundle = this.getIntent().getExtras();
		appID = bundle.getString("appID");
		cataCode = bundle.getString("cataCode");
		// The application's appID replaces the one from the extras, so cache paths use the
		// application's value.
		appID = application.getAppID();
	}
	private void initView(){
		loadView = (LoadView) findViewById(R.id.loadView);
		images = (HorizontalScrollView) contentLayout.findViewById(R.id.images);
		listView = (NoScrollListView) contentLayout.findViewById(R.id.list);
		
		cataList = new ArrayList<GoodsCata>();
		cataAdapter = new ThirdCataAdapter(context, cataList);
		listView.setOnItemClickListener(this);
		listView.setAdapter(cataAdapter);
		
		pullScrollView = (WaterFallPullScrollView) findViewById(R.id.scroll);
		pullScrollView.addBodyView(contentLayout);
		// The footer is hidden and loadMore is empty, so only pull-down refresh is active.
		pullScrollView.setfooterViewGone();
		pullScrollView.setOnPullListener(this);
	}
	/**初始化标题*/
	private void initTopBar() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		topBar.setTitle("产品分类");
	}

	/**
	 * 从本地缓存文件中读取数据
	 */
	private void getFromLocal() {
		// Reads the files off the UI thread; either list may be null when no cache exists, and
		// both go to message 1006.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<GoodsCata> cataList = getCataListFromLocal(THIRD_CATA_LIST);
				ArrayList<Goods> goodsList = getGoodsListFromLocal(THIRD_GOODS_LIST);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cataList", cataList);
				bundle.putSerializable("goodsList", goodsList);
				msg.setData(bundle);
				msg.what = 1006;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void getData() {
		// The response becomes message 1001 with both lists, 1002 when the category field is the
		// string "none", or 1003 on an IO error, an API error, an HTTP exception body or bad JSON.
		api.getThirdGoodsCata(cataCode, 1, rowNum, DIRECT_LATEST, 0, new RequestListener() {
			
			@Override
			public void onIOException(IOException arg0) {
				L.e("未知错误:" + arg0.getMessage());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException arg0) {
				L.e("未知错误:" + arg0.getMessage() + " " + arg0.getStatusCode());
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String arg0) {
				if (StrUtil.isHttpException(arg0)) {
					handler.sendEmptyMessage(1003);
				} else {
					try {
						JSONObject object = new JSONObject(arg0);
						ArrayList<GoodsCata> resutlCataList = new ArrayList<GoodsCata>();
						ArrayList<Goods> resultGoodsList = new ArrayList<Goods>();
						if (object.optString("goodsCataChildList").equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							JSONArray goodsCataChildList = object.optJSONArray("goodsCataChildList");
							for (int i = 0, len = goodsCataChildList.length(); i < len; i++) {
								JSONObject o = goodsCataChildList.optJSONObject(i);
								GoodsCata cata = new GoodsCata(o);
								resutlCataList.add(cata);
							}
							// The goods array is optional; when it is absent an empty list is
							// still sent, and update then replaces the thumbnail row with an empty
							// one.
							if (object.has("goodsList")){
								JSONArray goodsList = object.optJSONArray("goodsList");
								if(goodsList != null){
									for (int i = 0, len = goodsList.length(); i < len; i++) {
										JSONObject o = goodsList.optJSONObject(i);
										Goods goods = new Goods(o);
										resultGoodsList.add(goods);// 赋值
									}
								}
							}
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("cataList", resutlCataList);
							bundle.putSerializable("goodsList", resultGoodsList);
							msg.setData(bundle);
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1003);
					}
				}
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Views may already be torn down, so late messages are ignored.
			if (isDestroy) {
				return;
			}
			switch (msg.what) {
			case 1001:
				update(msg);
				break;
			case 1002:
				pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
				// Existing rows stay on screen; the empty prompt appears only when nothing was
				// shown before.
				if (!cataList.isEmpty()) {
					break;
				}
				loadView.noDataShowPromept("暂时没有数据", null, null);
				break;
			case 1003:
				pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
				if (!cataList.isEmpty()) {
					break;
				}
				// The retry button shows loading again and repeats the server request.
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadView.loading();
						getData();
					}
				});
				break;
			case 1006:
				updateFromLocal(msg);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the category rows and the thumbnail row with server data, saves each list to its
	 * cache file, and closes both the refresh header and the load view.
	 */
	private void update(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> remoteCataList = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<Goods> remoteGoodsList = (ArrayList<Goods>) bundle.getSerializable("goodsList");
		if(remoteCataList != null){
			cataList.clear();
			cataList.addAll(remoteCataList);
			cataAdapter.notifyDataSetChanged();
			saveCataList2Local(remoteCataList, THIRD_CATA_LIST);//缓存到本地文件中
		}
		if(remoteGoodsList != null){
			showImage(remoteGoodsList);
			saveGoodsList2Local(remoteGoodsList,THIRD_GOODS_LIST);//缓存到本地文件中
		}
		pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
		loadView.close();
	}

	/**
	 * Appends without clearing; this path runs once after startup, while cataList is still empty.
	 */
	private void updateFromLocal(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> cataList = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<Goods> goodsList = (ArrayList<Goods>) bundle.getSerializable("goodsList");
		// An empty cached category list counts as no cache, even if goods were cached.
		if (cataList == null || cataList.size() == 0){//如果本地没有缓存，则去服务器上获取数据
			getData();
			loadView.loading();
		} else {
			this.cataList.addAll(cataList);
			cataAdapter.notifyDataSetChanged();
			if(goodsList != null){
				showImage(goodsList);
			}
			loadView.close();
		}
	}

	/**
	 * Builds a fresh centered row of thumbnails and swaps it in for whatever the scroll view held,
	 * so repeated calls do not stack rows.
	 */
	private void showImage(ArrayList<Goods> goodsList){
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL); // 设置图片居中显示
		linearLayout.setLayoutParams(layoutParams);
		for (int j = 0; j < goodsList.size(); j++) {
			Goods g = goodsList.get(j);
			String url = g.getGoodsThumb();
			// With searchType 0 the thumbnail is a relative path and gets a fixed host prefix;
			// other types use the stored value as is.
			if (g.getSearchType() == 0) {
				url = "http://b2c.vendor.example/" + g.getGoodsThumb();
			} else {
				url = g.getGoodsThumb();
			}
			
			if (StrUtil.isEmpty(url)) {
				continue;
			}
			// Each image is a 120dp square with a 20dp right gap, except the last item, which has
			// no gap.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 120.0f), CommonUtil.dip2px(context, 120.0f));
			if (j == goodsList.size() - 1) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(0, 0, CommonUtil.dip2px(context, 20f), 0); // 设置imageView间距
			}
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(url), iv, IndustryApplication.getInstance().getOptions());
			iv.setOnClickListener(new OnImageClickListener(g));
			linearLayout.addView(iv);

		}
		images.removeAllViews();
		images.addView(linearLayout);
	}
	
	/**
	 * Holds the goods for one thumbnail and chooses the target screen by its searchType.
	 */
	class OnImageClickListener implements View.OnClickListener {
		private Goods goods;

		public OnImageClickListener(Goods g) {
			this.goods = g;
		}

		@Override
		public void onClick(View v) {
			if (goods.getSearchType() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("id", goods.getId() + "");
				bundle.putSerializable("goods", goods);
				Intent intent = new Intent(context, SupplySamuluDetailFragment.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (goods.getSearchType() == 2) {
				// With type 2 nothing opens when the search URL is empty.
				String searchUrl = goods.getSearchUrl();
				if (StrUtil.isNotEmpty(searchUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("searchUrl", searchUrl);
					Intent intent = new Intent(context, SupplySamuluDetailFragment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				// Any type other than 1 or 2, including 0, opens the sell info screen as someone
				// else's listing.
				Intent intent = new Intent(context, SellInfoFragment.class);
				intent.putExtra("good", goods);
				intent.putExtra("isMyself", false);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Failures are only printed, so a failed cache write never affects what is shown.
	 */
	private void saveCataList2Local(ArrayList<GoodsCata> list, String filename) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", filename, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveGoodsList2Local(ArrayList<Goods> list, String filename) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", filename, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 从本地获取第三级分类信息 */
	private ArrayList<GoodsCata> getCataListFromLocal(String filename) {
		// For appID "7" and cataCode "0102" this reads CACHE_DIR +
		// "7/0102/sell_third_cata_list.tx".
		return (ArrayList<GoodsCata>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + filename);
	}
	
	private ArrayList<Goods> getGoodsListFromLocal(String filename) {
		return (ArrayList<Goods>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + filename);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so they are subtracted; with one header, position 3
		// maps to cataList index 2.
		int p = position - listView.getHeaderViewsCount();
		GoodsCata cata = cataList.get(p);
		Bundle bundle = new Bundle();
		bundle.putString("appID", cata.getAppID() + "");
		bundle.putString("cataCode", cata.getCataCode());
		Intent intent = new Intent(context,ProductListActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void refresh() {
		getData();
	}
	@Override
	public void loadMore() {
		
	}
}
