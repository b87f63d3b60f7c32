/*
 * Lists the goods passed in the "goodsList" intent extra and opens a detail screen for a tapped
 * item. process runs initData, which takes the list and reads app data and the sort page config,
 * before initView, which sets up the top bar and binds a CollectAdapter over that same list.
 * Tapping an item subtracts the list headers from the position to index into myData, then sends
 * that Goods to SellInfoFragment.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.CollectAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;

import java.util.ArrayList;

public class EnterMemberProductListFragment extends BaseActivity implements AdapterView.OnItemClickListener{
	//destroy
	private boolean isDestroy = false;
	//List  category
	private PushListView listView;
	//list adapter
	private CollectAdapter adapter;
	//data
	private ArrayList<Goods> myData;
	//appID
	private String appID;
	//topBar
	private MyTopBar topBar;
	//list id
	private int firstID = 0;
	private int lastID = 0;
	//catas 筛选	
	private String cataCode;
	//load
	private TextView loadView;
	//load
	private LinearLayout loadingLayout;
	//数据
	private IndexData indexData;
	//ad
	private ArrayList<Advert> adList;
	//json
	private static final String SORT_LIST = "sort_goods_list.tx";
	// config
	private PageConfig config;
	private int rowNum = 20;

	
	/**
	 * @function:initData
	 */
	private void initData() {
		// The list comes only from the intent; no request or cache is used here.
		myData = (ArrayList<Goods>) getIntent().getSerializableExtra("goodsList");		
		appID = application.getAppID();
		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		config = new PageConfigParser(context, "layout/SortLayout.xml")
				.parser();
	}

	/**
	 * @function:initView
	 */
	private void initView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		topBar.setTitle("企业产品");
		listView = (PushListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		// config
		int backType = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		// The adapter shares myData, so the click handler's index reads the row the adapter shows.
		adapter = new CollectAdapter(context, myData,1,rowNum);
		listView.setAdapter(adapter);

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_product_list_2;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {
		
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Order matters, because initView reads the config and myData that initData sets.
		initData();
		initView();
	}
	// 跳转
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(context, SellInfoFragment.class);
		// Header rows shift positions: with one header, position 3 maps to myData index 2.
		int pos = arg2 - listView.getHeaderViewsCount();
		intent.putExtra("good", myData.get(pos));
		intent.putExtra("isMyself", false);
		startActivity(intent);
		
	}
}
