/*
 * Shows the child categories of one category as a list, plus a horizontal strip of buy-request
 * images, inside a pull-to-refresh scroll view. process inflates the content, reads the intent
 * extras and page config, then loads cached lists on a background thread. The handler gets that
 * result as message 1006 and either shows the cache or, if there is no cached category list,
 * fetches from the network. Network callbacks post 1001 (data), 1002 (none) or 1003 (error). Only
 * 1001 replaces the list, rebuilds the image strip and rewrites the cache files. All view changes
 * go through the handler, which drops messages once onDestroy has run.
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
import com.valleren.industry1850.model.BuyInfo;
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

public class DemandThirdCataActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, WaterFallPullScrollView.OnPullListener {
	private LoadView loadView;
	private NoScrollListView listView;
	private String appID;
	private String cataCode;
	private MyTopBar topBar;

	private PageConfig config;

	private WaterFallPullScrollView pullScrollView;
	private LinearLayout contentLayout;
	/**
	 * Number of rows asked for on each request to getThirdGoodsCata.
	 */
	private int rowNum = 20;

	/**
	 * Passed as the direction argument of the request; the value -1 is sent unchanged.
	 */
	private int DIRECT_LATEST = -1;
	/**
	 * firstID is the ID argument of each request; getData sets it to 0 just before calling the
	 * API, so every call sends 0 whatever the list holds.
	 */
	private int firstID = 0;
	private int lastID = 0;

	/**
	 * Set in onDestroy and checked by the handler, so results that arrive from background threads
	 * after destruction never touch the views.
	 */
	private boolean isDestroy;

	/**
	 * Backing list of cataAdapter; it is changed in place so the adapter keeps seeing the same
	 * instance. The handler checks whether it is empty to decide whether errors replace the
	 * screen.
	 */
	private ArrayList<GoodsCata> cataList;
	private ThirdCataAdapter cataAdapter;
	private HorizontalScrollView images;
	/**
	 * Sent as the type argument of getThirdGoodsCata.
	 */
	final private int type = 2;
	/**
	 * Cache file names; they are joined to a directory built from appID and cataCode, so each
	 * category keeps its own cache.
	 */
	private static final String THIRD_CATA_LIST = "buy_third_cata_list.tx";
	private static final String THIRD_BUY_LIST = "buy_third_buy_list.tx";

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
		// Must be inflated before initView, which looks up images and list inside it and hands it
		// to pullScrollView as the body.
		contentLayout = (LinearLayout) View.inflate(context,
				R.layout.ind_product_third_list_content, null);
		initData();
		initView();
		initTopBar();
		// Runs last because the cache path needs appID and cataCode from initData, and the posted
		// result needs the views from initView.
		getFromLocal();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isDestroy = true;
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		appID = bundle.getString("appID");
		cataCode = bundle.getString("cataCode");
		// The appID from the extras is overwritten by the application's value, and this value is
		// the one used in the cache paths.
		appID = application.getAppID();
		PageConfigParser parser = new PageConfigParser(context, "layout/SortLayout.xml");
		config = parser.parser();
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
		pullScrollView.setfooterViewGone();
		pullScrollView.setOnPullListener(this);
	}

	private void initTopBar() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		topBar.setTitle("产品分类");
		config.getNavi().getBackItem();
		config.getNavi().getType();
	}

	/**
	 * 从本地取值
	 */
	private void getFromLocal() {
		// Reads the cache files off the main thread and posts both lists as message 1006;
		// updateFromLocal copes with a null or empty category list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<GoodsCata> cataList = getCataListFromLocal(THIRD_CATA_LIST);
				final ArrayList<BuyInfo> goodsInfos = getBuyListFromLocal(THIRD_BUY_LIST);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cataList", cataList);
				bundle.putSerializable("buyList", goodsInfos);
				msg.setData(bundle);
				msg.what = 1006;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 从网络获取数据
	 */
	private void getData() {
		if (cataList != null && cataList.size() > 0) {
			this.firstID = (int) (cataList.get(0).getId());
			this.lastID = (int) (cataList.get(cataList.size() - 1).getId());
		}
		// With firstID 0 and rowNum 20, each request asks for the same first page instead of
		// continuing from the current list.
		this.firstID = 0;
		api.getThirdGoodsCata(cataCode, type, rowNum, DIRECT_LATEST, firstID, new RequestListener() {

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
				// A response that StrUtil flags as an HTTP exception is handled like a network
				// error (1003).
				if (StrUtil.isHttpException(response)) {
					handler.sendEmptyMessage(1003);
				} else {
					JSONObject object;
					try {
						object = new JSONObject(response);
						ArrayList<GoodsCata> cataList = new ArrayList<GoodsCata>();
						ArrayList<BuyInfo> buyList = new ArrayList<BuyInfo>();
						// The server signals "no children" with the string "none", which leads to
						// the empty-data prompt (1002).
						if (object.optString("goodsCataChildList").equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							JSONArray array = object.optJSONArray("goodsCataChildList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.optJSONObject(i);
								GoodsCata cata = new GoodsCata(object2);
								cataList.add(cata);
							}
							// buyList is optional; when it is absent, an empty list is still sent,
							// so update clears the image strip.
							if (object.has("buyList")) {
								JSONArray array2 = object.optJSONArray("buyList");
								if (array2 != null) {
									for (int i = 0; i < array2.length(); i++) {
										JSONObject object2 = array2.optJSONObject(i);
										BuyInfo buy = new BuyInfo(object2);
										buyList.add(buy);
									}
								}
							}
							// Both lists travel to the main thread as Serializable extras in the
							// message bundle.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("cataList", cataList);
							bundle.putSerializable("buyList", buyList);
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

	/**
	 * Applies a network result by clearing and refilling cataList so the adapter keeps its
	 * instance, then overwrites the cache files. Ending the header refresh with a timestamp and
	 * closing loadView happen on every call, even when a list is null.
	 */
	private void update(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> goodsCatas = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<BuyInfo> goodsInfos = (ArrayList<BuyInfo>) bundle.getSerializable("buyList");
		if (goodsCatas != null) {
			cataList.clear();
			cataList.addAll(goodsCatas);
			cataAdapter.notifyDataSetChanged();
			// 保存到本地
			saveCataList2Local(goodsCatas, THIRD_CATA_LIST);
		}
		if (goodsInfos != null) {
			showImage(goodsInfos);
			saveGoodsList2Local(goodsInfos, THIRD_BUY_LIST);
		}
		pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
		loadView.close();
	}

	/**
	 * Applies cached data by appending to cataList, which is still empty when the first message
	 * arrives. If the category cache is missing or empty, it fetches from the network and shows
	 * the spinner instead. The cached images are shown only when cached categories exist. With a
	 * cache present, no network request is made until the user pulls to refresh.
	 */
	private void updateFromLocal(Message msg) {
		Bundle bundle = msg.getData();
		ArrayList<GoodsCata> goodsCatas = (ArrayList<GoodsCata>) bundle.getSerializable("cataList");
		ArrayList<BuyInfo> goodsInfos = (ArrayList<BuyInfo>) bundle.getSerializable("buyList");
		if (goodsCatas != null && goodsCatas.size() != 0) {
			cataList.addAll(goodsCatas);
			cataAdapter.notifyDataSetChanged();
			if (goodsInfos != null) {
				showImage(goodsInfos);
			}
			loadView.close();
		} else {
			getData();
			loadView.loading();
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param goodsInfos
	 */
	private void showImage(ArrayList<BuyInfo> goodsInfos) {
		// A new row is built on each call and replaces the strip's contents, so repeated refreshes
		// do not stack images.
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setLayoutParams(layoutParams);
		for (int i = 0; i < goodsInfos.size(); i++) {
			BuyInfo buyInfo = goodsInfos.get(i);
			String imgUrl = buyInfo.getImagePath();
			// Entries without an image path get no view. The margin check uses the index in the
			// full list, so with three entries where only the third lacks an image, the second
			// image keeps its 20dp right margin.
			if (!StrUtil.isEmpty(imgUrl)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 120f),
						CommonUtil.dip2px(context, 120f));
				if (i == goodsInfos.size() - 1) {
					params.setMargins(0, 0, 0, 0);
				} else {
					params.setMargins(0, 0, CommonUtil.dip2px(context, 20f), 0);
				}
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.displayImage(StrUtil.formatUrlHasHttp(imgUrl), imageView, IndustryApplication
						.getInstance().getOptions());
				// Each image gets its own listener holding its BuyInfo; clicking opens
				// BuyInfoDetail with isMyself set to false.
				imageView.setOnClickListener(new OnImageClickListener(buyInfo));
				linearLayout.addView(imageView);
			}
		}
		images.removeAllViews();
		images.addView(linearLayout);
	}

	class OnImageClickListener implements View.OnClickListener {
		private BuyInfo buyInfo;

		public OnImageClickListener(BuyInfo buyInfo) {
			super();
			this.buyInfo = buyInfo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BuyInfoDetail.class);
			intent.putExtra("buyInfo", buyInfo);
			intent.putExtra("isMyself", false);
			startActivity(intent);
		}

	}

	private void saveCataList2Local(ArrayList<GoodsCata> goodsCatas, String path) {
		try {
			// Cache writes are best-effort: any exception is printed and ignored, and the screen
			// is already updated.
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", path, goodsCatas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveGoodsList2Local(ArrayList<BuyInfo> goodsInfos, String path) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", path, goodsInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<GoodsCata> getCataListFromLocal(String file) {
		// Reads from the same directory and file name that saveCataList2Local writes to.
		return (ArrayList<GoodsCata>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + file);
	}

	private ArrayList<BuyInfo> getBuyListFromLocal(String file) {
		return (ArrayList<BuyInfo>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + file);
	}

	/**
	 * 列表点击跳转到求购列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header count so the position maps onto an index in cataList.
		int index = position - listView.getHeaderViewsCount();
		GoodsCata cata = cataList.get(index);
		Bundle bundle = new Bundle();
		// The child category's appID is turned into a string by concatenation, because
		// DemandListActivity reads it with getString.
		bundle.putString("appID", cata.getAppID() + "");
		bundle.putString("cataCode", cata.getCataCode());
		Intent intent = new Intent(context, DemandListActivity.class);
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

	/**
	 * Created while the activity is constructed on the main thread, so all four message codes are
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDestroy == false) {
				switch (msg.what) {
				case 1001:
					update(msg);
					break;
				// On error, a list that already has items is kept silently; only an empty list is
				// replaced by the no-network view, whose click shows the spinner and retries.
				case 1003:
					pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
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
				// Like the error case: the "no data" prompt appears only when nothing is listed
				// yet.
				case 1002:
					pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
					if (!cataList.isEmpty()) {
						break;
					}
					loadView.noDataShowPromept("暂时没有数据", null, null);
					break;
				case 1006:
					updateFromLocal(msg);
					break;
				default:
					break;
				}
			}
		}
	};
}
