/*
 * Lists the goods or companies of one brand, fetched by api.getBrandDetail with the brandID and
 * showType from the launching intent. process runs initData, then initView, which shows the
 * loading view and calls upData; pull-to-refresh calls upData again. The callback parses
 * GoodsListOrMemberList, tags each item with showType and posts a code to handler, which refills
 * mydata and installs a new adapter. A tap opens company details for showType "0", or a goods
 * screen chosen by searchType for "1".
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
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.BrandListAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsOrMember;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDetailListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private MyTopBar topbar;

	private PushListView listView;

	private LoadView view_loading;
	private String appID;

	private BrandListAdapter adapter;
	private PageConfig config;
	/**
	 * number is 40 per request; direct and lastID are set to 0 in initData and not changed
	 * afterwards, so every refresh asks for the same first page.
	 */
	private int number;
	private int direct;
	private int lastID;

	/**
	 * The same list instance is kept for the whole screen; handler clears and refills it.
	 */
	private ArrayList<GoodsOrMember> mydata = new ArrayList<GoodsOrMember>();

	private String brandID;
	private String showType;
	private String modularName;
	private boolean isDestroy = false;

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isDestroy) {
				return;
			}
			ArrayList<GoodsOrMember> obj = (ArrayList<GoodsOrMember>) msg.obj;
			switch (msg.what) {
			case 1001:

				listView.onRefreshComplete();
				view_loading.close();
				// Clearing before addAll makes a refresh replace the rows instead of duplicating
				// them.
				mydata.clear();
				mydata.addAll(obj);

				adapter = new BrandListAdapter(mydata, context);

				listView.setAdapter(adapter);

				break;
			case 1002:
				// A "none" reply keeps the old rows in mydata but covers them with the no-data
				// view.
				listView.onRefreshComplete();
				view_loading.showNodataView();
				break;
			case 1003:
				listView.onRefreshComplete();
				// Retry calls upData directly, without switching the loading view back to its
				// loading state.
				view_loading.noNetWork(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						upData();
					}
				});
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_listview;
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		modularName = getIntent().getStringExtra("modularName");
		if (StrUtil.isEmpty(modularName)) {
			modularName = "品牌";
		}
		brandID = getIntent().getStringExtra("brandID");
		showType = getIntent().getStringExtra("showType");

		appID = application.getAppID();
		// Must be parsed before initView, which reads config.getNavi().
		config = new PageConfigParser(context, "layout/CompanyLayout.xml")
				.parser();
		number = 40;
		direct = 0;
		lastID = 0;

	}

	/**
	 * 初始化页面
	 */

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);

		topbar.setTitle(modularName);

		config.getNavi().getBackItem();

		config.getNavi().getType();

		view_loading = (LoadView) findViewById(R.id.loadView);// 提示数据条

		listView = (PushListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);// 取消分割线
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				upData();
			}
		});

		view_loading.loading();
		upData();
	}

	private void upData() {
		api.getBrandDetail(brandID, showType, number, direct, lastID, new RequestListener() {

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
			public void onComplete(String result) {
				ArrayList<GoodsOrMember> data = new ArrayList<GoodsOrMember>();
				try {
					// The reply is trimmed before both the failure check and the JSON parse.
					result = result.trim();
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject jsonObject = new JSONObject(result);
						String infor = jsonObject
								.optString("GoodsListOrMemberList");
						// optString gives "" for a missing key, so only "none" leads to 1002; a
						// missing or empty array falls through to 1003.
						if (infor.equals("none")) { // 没有信息

							handler.sendEmptyMessage(1002);
						} else {
							JSONArray itemArray = jsonObject
									.optJSONArray("GoodsListOrMemberList");
							if (itemArray != null
									&& itemArray.length() > 0) {
								for (int i = 0; i < itemArray.length(); i++) {
									JSONObject jsonObject2 = itemArray
											.getJSONObject(i);
									GoodsOrMember goodsMember = new GoodsOrMember(
											jsonObject2);
									// Every item carries the screen's showType, so it is known
									// whether the row is a goods item or a company.
									goodsMember.setShowType(showType);
									data.add(goodsMember);
								}
							} else {
								handler.sendEmptyMessage(1003);
								// Returning here stops the empty result from also being sent as
								// 1001.
								return;
							}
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

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are subtracted; with one header, position 1 maps to mydata[0].
		int index = position - listView.getHeaderViewsCount();
		GoodsOrMember goodsOrMember = mydata.get(index);

		// "0" opens company details and "1" a goods screen; any other showType leaves the tap
		// without effect.
		if (showType.equals("0")) {
			Intent intent = new Intent(context, CompanyDetailActivity.class);
			intent.putExtra("userMemberID", goodsOrMember.getUserMemberID() + "");
			intent.putExtra("modularName", "详情");
			intent.putExtra("isNav", false);
			startActivity(intent);
		} else if (showType.equals("1")) {
			// The item's goods fields are copied into a Goods object so it can be passed in an
			// intent.
			Goods good = new Goods();
			good.setSearchType(goodsOrMember.getSearchType());
			good.setSearchUrl(goodsOrMember.getSearchUrl());
			good.setId(goodsOrMember.getId());
			good.setGoodsName(goodsOrMember.getGoodsName());
			good.setGoodsCode(goodsOrMember.getGoodsCode());
			good.setCataCode(goodsOrMember.getCataCode());
			good.setExcataCode(goodsOrMember.getExcataCode());
			good.setGoodsPrice(goodsOrMember.getGoodsPrice());
			good.setGoodsBrief(goodsOrMember.getGoodsBrief());
			good.setGoodsImg(goodsOrMember.getGoodsImg());
			good.setGoodsThumb(goodsOrMember.getGoodsThumb());
			good.setGoodsDescStr(goodsOrMember.getGoodsDescStr());
			good.setTel(goodsOrMember.getTel());
			L.e("goodsOrMember.getGoodsImg() " + goodsOrMember.getGoodsImg());
			// searchType 1 opens the detail screen with the id and the goods object, while 2 opens
			// it with only the search URL, and only when that URL is non-empty. Any other
			// searchType opens SellInfoFragment with isMyself false.
			if (good.getSearchType() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("id", "" + good.getId());
				bundle.putSerializable("goods", good);
				Intent intent = new Intent(context,
						SupplySamuluDetailFragment.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (good.getSearchType() == 2) {
				String searchUrl = good.getSearchUrl();
				if (StrUtil.isNotEmpty(searchUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("searchUrl", searchUrl);
					Intent intent = new Intent(context,
							SupplySamuluDetailFragment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(context, SellInfoFragment.class);
				intent.putExtra("good", good);
				intent.putExtra("isMyself", false);
				startActivity(intent);
			}

		}
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// initData must run first, because initView uses modularName and config, which it sets.
		initData();// 初始化页面数据
		initView();// 初始化界面组件

	}

	@Override
	public void onDestroy() {
		// Set before super so that replies arriving later are ignored by handler.
		isDestroy = true;
		super.onDestroy();
	}

}
