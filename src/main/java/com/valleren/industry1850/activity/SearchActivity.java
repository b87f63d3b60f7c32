/*
 * Runs a keyword search inside a fragment and lists the results. The user picks one of five result
 * kinds from a popup and types a keyword, and each row opens a detail screen for its kind. Network
 * callbacks turn each response into model objects and post them as numbered messages to handler,
 * and only handler updates the loading view, the list and the footer. A fresh search replaces
 * myData. The see-more footer first widens the adapter's visible count over items already held,
 * and fetches the next page after the last item's ID only once all of them are shown. searchType
 * follows the popup, while searchItemType keeps the kind the loaded list was searched with, and
 * paging and row clicks go by it.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.model.FunItem;
import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.PopupMenu;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SearchAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.SearchType;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.model.Exhibition;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Fragment implements OnItemClickListener {
	private PageConfig config;
	private LXProgressDialog pd;
	private String appID;
	/**
	 * Rebuilt for every fresh search; its count is the number of leading myData items shown, which
	 * the footer raises.
	 */
	private SearchAdapter adapter;
	private Activity context;
	/**
	 * All results loaded for the current search, fresh page plus appended pages; the adapter may
	 * show only a leading part of it.
	 */
	private ArrayList<Object> myData;
	/**
	 * Page size: sent with every request, used as the step by which the footer widens the adapter,
	 * and used as the size a fresh result must reach before the footer appears.
	 */
	private int rowNum = 20;
	private HttpApi api;
	private String modularName;
	private IndustryApplication application;
	/** page样式 **/
	private int pageStyle;
	/** page Status **/
	private int pageStatus;
	/** 是否销毁 **/
	private boolean isDestroy = false;
	private boolean isNav = false;
	private ArrayList<Advert> adList;
	private ArrayList<View> mListViews;
	private IndexData indexData;
	/** 列表风格 **/
	private int listStyle;
	private View view;
	private TopBar topbar;
	private ImageView delBtn;
	private EditText edit;
	private Button cancelBtn;
	private String searchText;
	private ListView listView;
	/**
	 * ID of the last loaded item, recomputed by getHistory before each next-page request and sent
	 * as its paging anchor; it starts at 0.
	 */
	private int lastID = 0;
	private int firstID = 0;
	private TopBarUtil util;
	/**
	 * Preset keyword from the searchKey argument: searched once during creation and then cleared;
	 * while set, upData uses it when the edit box is empty.
	 */
	private String search;
	// 1 产品, 2 求购, 3 资讯, 4 展会, 5 店铺
	private int searchType = SearchType.PRODUCT;
	private LoadView view_loading;
	private LinearLayout search_layout;
	private LinearLayout layout_cancel;
	private TextView searchTypeName;
	private View radioGroup;
	private PopupMenu popupMenu;
	private int secmenuStyle;
	private int secmenuShow;
	/**
	 * Set while a next-page request is outstanding so further footer taps start no second one;
	 * messages 1001, 1003 and 1004 clear it.
	 */
	private boolean isHttpRunning = false;
	/**
	 * Kind of the list currently in myData; getHistory and onItemClick cast items by it, so it
	 * must change only together with a fresh search.
	 */
	private int searchItemType=SearchType.PRODUCT;
	@Override
	public void onDestroy() {
		// Read by handler, which drops any message arriving after the fragment is destroyed so no
		// view is touched then.
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview_search, null);
		// Setup runs in a fixed order. Config must be parsed before init reads config.getNavi().
		// init sets application and appID, which initData needs for HttpApi. initView binds edit
		// before the preset search fills it. It runs on the main thread, since it touches the views.
		new Runnable() {
			public void run() {
				context = getActivity();
				getPageConfig();
				init();
				initData();
				initView();
				if (StrUtil.isNotEmpty(search)) {
					edit.setText(search);
					upData();
					search = "";
				}
			}
		}.run();
		return view;
	}

	private void init() {
		
		modularName = getArguments().getString("modularName");
		isNav = getArguments().getBoolean("isNav");
		search = getArguments().getString("searchKey");
		// getInt returns 0 when the argument is absent, so a missing search type falls back to
		// products.
		searchType = getArguments().getInt("searchType");
		if(searchType==0){
			searchType = SearchType.PRODUCT;
		}
		// The click type starts equal to the search type and is updated again only when the cancel
		// button or the retry view runs a search.
		searchItemType=searchType;
		String name = SearchType.getTypeNameByID(searchType);
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		topbar = (TopBar) view.findViewById(R.id.topbar);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		searchTypeName = (TextView) view.findViewById(R.id.searchTypeName);
		searchTypeName.setText(name+"");
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		if (StrUtil.isEmpty(modularName))
			modularName = "搜索";

		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false, type);
		util.showConfig();
		// Only when the isActivity argument is true does the top bar's first button finish the
		// host activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		// The popup is built before the label's click listener that shows it; the listener still
		// checks it for null.
		createSearchPopWindow();

		searchTypeName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupMenu != null) {
					popupMenu.show();
				}
			}
		});
		initListBottom();
	}

	/**
	 * Builds the type popup anchored on the type label, with five entries in the order product,
	 * buy, news, exhibition, store; each entry's listener carries its label and SearchType code.
	 */
	private void createSearchPopWindow() {
		FunItem fun1 = new FunItem("产品", new MyLisinter("产品",
				SearchType.PRODUCT));
		FunItem fun2 = new FunItem("求购", new MyLisinter("求购",
				SearchType.BUYINFO));
		FunItem fun3 = new FunItem("资讯", new MyLisinter("资讯",
				SearchType.NEWS));
		FunItem fun4 = new FunItem("展会", new MyLisinter("展会",
				SearchType.EXHIBITION));
		FunItem fun5 = new FunItem("店铺", new MyLisinter("店铺",
				SearchType.STORE));
		ArrayList<FunItem> funs = new ArrayList<FunItem>();
		funs.add(fun1);
		funs.add(fun2);
		funs.add(fun3);
		funs.add(fun4);
		funs.add(fun5);

		popupMenu = new PopupMenu(context, searchTypeName);
		popupMenu.paddingFlag = false;
		popupMenu.create(funs, 1000);
	}

	/**
	 * Parses the page settings from layout/SearchLayout.xml; init and initData both read config,
	 * so this runs first.
	 */
	private void getPageConfig() {
		String fileName = "layout/SearchLayout.xml";
		PageConfigParser parser = new PageConfigParser(context, fileName);
		config = parser.parser();
		listStyle = config.getBlock().getShowType();

	}

	/**
	 * Needs appID and application from init: creates the HTTP client for that app ID and copies ad
	 * and second-menu settings from config and the application's main data.
	 */
	private void initData() {
		api = new HttpApi(appID);
		indexData = application.getMainData();
		adList = indexData.getAdList();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		secmenuStyle = config.getBlock().getSecmenuType();
		secmenuShow = config.getBlock().getSecmenuShow();
	}

	@Override
	public void onResume() {
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	/**
	 * Binds the search box, its clear icon and the search button; the preset search in
	 * onCreateView needs edit, so this runs before it.
	 */
	private void initView() {
		view_loading.close();
		search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
		layout_cancel = (LinearLayout) view.findViewById(R.id.layout_cancel);
		search_layout.setOnClickListener(null);
		cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		edit = (EditText) view.findViewById(R.id.EditText_Search);
		edit.setHint("搜索");
		delBtn = (ImageView) view.findViewById(R.id.btn_del_search);
		// Shows the clear icon and the cancel layout while the box holds text and hides both when
		// it is emptied, including after the clear icon is tapped.
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StrUtil.isNotEmpty(edit.getText().toString())) {
					delBtn.setVisibility(View.VISIBLE);
					layout_cancel.setVisibility(View.VISIBLE);
				} else {
					delBtn.setVisibility(View.GONE);
					layout_cancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		// This button starts the search: it hides the keyboard, records the popup's type as the
		// list's type, then calls upData.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AndroidUtil.collapseSoftInputMethod(context, edit);
				searchItemType=searchType;
				upData();
			}
		});
	}

	/***********************************************************************
	 * 底部
	 */

	private LinearLayout loadingLayout;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;

	/**
	 * Adds the footer only if myData already holds at least rowNum items; otherwise it just makes
	 * sure myData exists, and the footer waits for a full result in handler.
	 */
	private void initListBottom() {
		if (myData == null)
			myData = new ArrayList<Object>();

		if (myData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listView.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Inflates the see-more footer. Its tap pages through myData. With 45 items loaded and rowNum
	 * 20, a count of 20 becomes 40. The next tap sets it to 45, since 60 exceeds 45. Only the tap
	 * after that, with the count equal to 45, fetches a further page.
	 */
	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ind_seemorelayout, null);

		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.getCount() + rowNum <= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getCount() == myData.size()) {
						// The fetch runs on a worker thread; its outcome comes back through
						// handler as 1004 or 1003.
						if(!isHttpRunning){
							seeMore_progressBar.setVisibility(View.VISIBLE);
							loadView.setText("加载中..");
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									isHttpRunning = true;
									getHistory();
								}
							}).start();
						}
					} else {
						adapter.setCount(myData.size());
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Requests the next page for the loaded kind. It posts 1004 with the new items, or with an
	 * empty list when the server answers none, and 1003 on any failure.
	 */
	private void getHistory() {
		// Captured once so the ID casts and the parsing of the response match the model class
		// already in myData, even if the popup changes searchType meanwhile.
		final int searchType = searchItemType;

		// Stores use their member ID as the anchor, and the other four kinds use getId; an empty
		// list leaves lastID at its previous value.
		if (myData != null && myData.size() > 0) {
			if (searchType == SearchType.PRODUCT) {
				lastID = (int) ((Goods) myData.get(myData.size() - 1)).getId();
				firstID = (int) ((Goods) myData.get(0)).getId();
			}else if (searchType == SearchType.BUYINFO){
				lastID = (int) ((BuyInfo) myData.get(myData.size() - 1))
						.getId();
				firstID = (int) ((BuyInfo) myData.get(0)).getId();
			}else if (searchType == SearchType.EXHIBITION) {
				lastID = (int) ((Exhibition) myData.get(myData.size() - 1))
						.getId();
				firstID = (int) ((Exhibition) myData.get(0)).getId();
			}else if (searchType == SearchType.NEWS) {
				lastID = (int) ((Article) myData.get(myData.size() - 1)).getId();
				firstID = (int) ((Article) myData.get(0)).getId();
			}else if (searchType == SearchType.STORE) {
				lastID = (int) ((EnterMember) myData.get(myData.size() - 1))
						.getMemberID();
				firstID = (int) ((EnterMember) myData.get(0)).getMemberID();
			}
		}
		api.searchByKeywords(searchText, searchType, rowNum, 1, lastID,
				new RequestListener() {

					@Override
					public void onIOException(IOException arg0) {
						handler.sendEmptyMessage(1003);
						T.shortT(context, "未知错误:" + arg0.getMessage());
					}

					@Override
					public void onError(TixaException arg0) {
						L.e("未知错误:" + arg0.getMessage() + " "
								+ arg0.getStatusCode());
						handler.sendEmptyMessage(1003);
					}

					public void onComplete(String json) {
						ArrayList<Object> datas = new ArrayList<Object>();
						try {
							if (StrUtil.isHttpException(json)) {
								handler.sendEmptyMessage(1003);
								return;
							}
							JSONObject jo = new JSONObject(json);
							JSONArray ja;
							String jsonStr = "";
							// The items sit under searchList or, for stores, memberEnterList. A
							// response with neither key leaves jsonStr empty, so the array read
							// below yields no array and the catch posts 1003.
							if(jo.has("searchList")){
								jsonStr = jo.optString("searchList");
							}else if(jo.has("memberEnterList")){
								jsonStr = jo.optString("memberEnterList");
							}
							// A none answer here means no further page, so an empty list goes to
							// 1004, which hides the see-more text.
							if (!jsonStr.equals("none")) {
								if(searchType == SearchType.STORE){
									ja = jo.optJSONArray("memberEnterList");
								}else{
									ja = jo.optJSONArray("searchList");
								}
								
								for (int i = 0; i < ja.length(); i++) {
									JSONObject item = ja.optJSONObject(i);
									Object object = null;
									if (searchType == SearchType.PRODUCT) {
										object = new Goods(item);
									}else if (searchType == SearchType.BUYINFO){
										object = new BuyInfo(item);
									}else if (searchType == SearchType.EXHIBITION) {
										object = new Exhibition(item);
									}else if (searchType == SearchType.NEWS) {
										object = new Article(item);
									}else if (searchType == SearchType.STORE) {
										object = new EnterMember(item);
									}
									datas.add(object);
								}
								Message msg1 = new Message();
								msg1.obj = datas;
								msg1.what = 1004;
								handler.sendMessage(msg1);
							} else {
								Message msg1 = new Message();
								msg1.obj = datas;
								msg1.what = 1004;
								handler.sendMessage(msg1);
							}
						} catch (Exception e) {
							L.e(e.toString());
							handler.sendEmptyMessage(1003);
						}
					}
				});

	}

	/**
	 * Runs a fresh search with the trimmed box text and the selected searchType, replacing the
	 * list. It posts 1001 with the results, 1002 when the server answers none, or 1003 on failure.
	 */
	private void upData() {
		view_loading.loading();
		searchText = edit.getText().toString().trim();
		if (StrUtil.isNotEmpty(search) && StrUtil.isEmpty(searchText))
			searchText = search;
		// The callback reads the searchType field when the response arrives, not a copy taken
		// here.
		api.searchByKeywords(searchText, searchType, rowNum, -1, 0,
				new RequestListener() {

					@Override
					public void onIOException(IOException arg0) {
						handler.sendEmptyMessage(1003);
						T.shortT(context, "未知错误:" + arg0.getMessage());
					}

					@Override
					public void onError(TixaException arg0) {
						L.e("未知错误:" + arg0.getMessage() + " "
								+ arg0.getStatusCode());
						handler.sendEmptyMessage(1003);
					}

					public void onComplete(String json) {
						ArrayList<Object> datas = new ArrayList<Object>();
						try {
							if (StrUtil.isHttpException(json)) {
								handler.sendEmptyMessage(1003);
								return;
							}
							JSONObject jo = new JSONObject(json);
							JSONArray ja;
							String jsonStr = "";
							if(jo.has("searchList")){
								jsonStr = jo.optString("searchList");
							}else if(jo.has("memberEnterList")){
								jsonStr = jo.optString("memberEnterList");
							}
							if (jsonStr.equals("none")) {
								handler.sendEmptyMessage(1002);
							} else {
								if(searchType == SearchType.STORE){
									ja = jo.optJSONArray("memberEnterList");
								}else{
									ja = jo.optJSONArray("searchList");
								}
								
								for (int i = 0; i < ja.length(); i++) {
									JSONObject item = ja.optJSONObject(i);
									Object object = null;
									if (searchType == SearchType.PRODUCT) {
										object = new Goods(item);
									}else if (searchType == SearchType.BUYINFO){
										object = new BuyInfo(item);
									}else if (searchType == SearchType.EXHIBITION) {
										object = new Exhibition(item);
									}else if (searchType == SearchType.NEWS) {
										object = new Article(item);
									}else if (searchType == SearchType.STORE) {
										object = new EnterMember(item);
									}
									datas.add(object);
								}
								Message msg1 = new Message();
								msg1.obj = datas;
								msg1.what = 1001;
								handler.sendMessage(msg1);
							}

						} catch (Exception e) {
							L.e(e.toString());
							handler.sendEmptyMessage(1003);
						}
					}
				});

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Codes: 1001 fresh result,
	 * 1002 no data, 1003 failure, 1004 next page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			if (isDestroy == true)
				return;
			switch (msg.what) {
			case 1001: {
				isHttpRunning = false;
				view_loading.close();
				ArrayList<Object> datas = (ArrayList<Object>) msg.obj;
				myData = datas;
				// A fresh result of at least rowNum items may have more behind it, so the footer
				// is added or reset. A shorter result removes the footer and nulls it, so a later
				// full result inflates a new one.
				if (myData.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listView.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else if (loadingLayout != null) {
					listView.removeFooterView(loadingLayout);
					loadingLayout = null;
				}
				adapter = new SearchAdapter(context, myData, rowNum);
				listView.setAdapter(adapter);
				break;
			}
			case 1002: {
				view_loading.showNodataView();
				break;
			}
			case 1003: {
				isHttpRunning = false;
				// Shows the network-error view. Its retry syncs searchItemType with the selected
				// type before searching again, just as the search button does.
				view_loading.noNetWork(new OnClickListener() {

					@Override
					public void onClick(View v) {
						view_loading.loading();
						searchItemType=searchType;
						upData();
					}
				});
				break;
			}
			case 1004: {
				isHttpRunning = false;
				view_loading.close();
				ArrayList<Object> datas = (ArrayList<Object>) msg.obj;
				// A next page is appended to myData, and the adapter count is set to the full size
				// so every loaded item shows at once.
				if (datas != null && datas.size() > 0) {
					if (myData == null) {
						myData = new ArrayList<Object>();
					}
					myData.addAll(datas);
				}

				seeMore_progressBar.setVisibility(View.GONE);
				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
				// An empty page hides the see-more text because nothing more came back; the footer
				// itself stays in the list.
				if (datas != null && datas.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if(datas != null && datas.size() >= 0){
					loadView.setText("查看更多");
				}
				break;
			}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int clickedPosition, long itemId) {
		// Row positions include any header views, so these are subtracted to index myData. Rows
		// are matched on searchItemType, the kind the list was loaded with, so each cast matches
		// the stored class.
		int position = clickedPosition -listView.getHeaderViewsCount();
		if(searchItemType == SearchType.PRODUCT){
			Goods g = (Goods) myData.get(position);
			// The product result's own search type picks the target. 1 opens the supply detail
			// with its ID and object. 2 opens it with the result's URL, or does nothing if the URL
			// is empty. Any other value opens the sell info screen.
			if(g.getSearchType()==1){
				Bundle bundle = new Bundle();
				bundle.putString("id", g.getId()+"");
				bundle.putSerializable("goods", g);
				Intent intent = new Intent(context,
						SupplySamuluDetailFragment.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(g.getSearchType()==2){
				String url = g.getSearchUrl();
				if(StrUtil.isNotEmpty(url)){
					Bundle bundle = new Bundle();
					bundle.putString("searchUrl", url);
					Intent intent = new Intent(context,
							SupplySamuluDetailFragment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				Intent intent = new Intent(context, SellInfoFragment.class);
				intent.putExtra("good", (Goods) myData.get(position));
				intent.putExtra("isMyself", false);
				startActivity(intent);
			}
		}else if (searchItemType == SearchType.BUYINFO){
			Intent intent = new Intent(context, BuyInfoDetail.class);
			intent.putExtra("buyInfo", (BuyInfo) myData.get(position));
			intent.putExtra("isMyself", false);
			startActivity(intent);
		}else if (searchItemType == SearchType.EXHIBITION) {
			Intent intent = new Intent(context, TradeDetailAct.class);
			intent.putExtra("exhibition", (Exhibition) myData.get(position));
			startActivity(intent);
		}else if (searchItemType == SearchType.NEWS) {
			Intent intent = new Intent();
			intent.setClass(context, NewsDetailActivity.class);
			intent.putExtra("article", (Article) myData.get(position));
			context.startActivity(intent);
		}else if (searchItemType == SearchType.STORE) {
			Intent intent = new Intent();
			intent.setClass(context, StorePage.class);
			intent.putExtra("id", ((EnterMember) myData.get(position)).getUserMemberID()+"");
			context.startActivity(intent);
		}
	}
	/**
	 * Popup entry listener: sets the label and searchType but starts no search, so the current
	 * list, its paging and its row clicks keep following searchItemType until the next search.
	 */
	class MyLisinter implements FunItem.ClickLisener {

		private String name;
		private int type;

		MyLisinter(String name,int type) {

			this.name = name;
			this.type = type;
		}

		@Override
		public void onclick(int index) {
			searchTypeName.setText(name+"");
			searchType = type;
			if (popupMenu != null) {
				popupMenu.dismiss();
			}
		}

	}
}
