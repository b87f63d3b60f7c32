/*
 * Shows a paged list of news articles for one category, with an optional advert banner above the
 * list and an optional strip of category tabs. Pull-to-refresh calls upData and load-more calls
 * getHistory; both request articles through HttpApi. Their callbacks parse the JSON and post coded
 * messages to handler, which changes myData, the adapter, the list state and a per-category cache
 * file on the UI side. Choosing a tab, by touch or by broadcast, switches typeID and first shows
 * that category's cached list from a background thread. isDestroy makes handler drop messages that
 * arrive after the fragment is destroyed.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.NewsCommonAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a support Fragment and listens to the list for refresh, load-more and row clicks.
 * onCreateView must run initData before initView, because initView reads the config values, typeID
 * and modularList that initData sets.
 */
public class NewsActivity extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private ArrayList<Advert> adList;
	private String appID;
	private IndexData indexData;
	private ArrayList<Modular> modularList;
	private HttpApi api;
	private String typeID;
	private BannerView banner;
	/**
	 * Set in onDestroy; handler checks it first, so network or thread results that arrive late do
	 * not touch dead views.
	 */
	private boolean isDestroy = false;
	private HorizontalScrollView horizontalScrollView;
	private RadioGroup radioGroup;
	/**
	 * One button per News modular, by tab position; stays null when the tab strip is hidden, and
	 * the receiver checks for that.
	 */
	private RadioButton[] radioButtons = null;
	private IndustryApplication application;
	private String modularName;
	private NewsCommonAdapter adapter;
	private ArrayList<Article> myData;
	private PageConfig config;
	private int listStyle;
	private int pageStyle;
	private int pageStatus;
	private LoadView view_loading;
	// 监听广播
	private MyBroadcastReceiver receiver;
	private boolean isNav = false;
	private FragmentActivity context;
	private View view;
	private TopBarUtil util;
	private TopBar topbar; // 头部
	private int secmenuStyle;
	private int secmenuShow;
	/**
	 * lastID and firstID hold the ids of the last and first articles in myData, recomputed before
	 * each request.
	 */
	private int lastID = 0;
	private int firstID = 0;
	/**
	 * Page size: the count of articles asked for per request and the limit below which load-more
	 * is turned off.
	 */
	private int rowNum = 20;
	private int showType = 0;
	private static final String NEWS_LIST = "news_list.tx";

	/**
	 * Marking the fragment destroyed before unregistering means handler ignores any message that
	 * is still queued.
	 */
	@Override
	public void onDestroy() {
		isDestroy = true;
		unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * Any exception is swallowed, so a receiver that was never registered does not crash teardown.
	 */
	private void unregisterIntentReceivers() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the root view in a field, because initView and initHeadView1 look up their widgets
		// through it.
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		initData();
		initView();
		return view;
	}

	private void initData() {
		context = getActivity();
		IndustryApplication.getInstance().setFragmentManager(getFragmentManager());
		// Reads category, display and navigation options from the fragment arguments; showType
		// arrives as a long and is narrowed to int.
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess"));
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("childType");
		showType = (int) getArguments().getLong("showType");
		isNav = getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		adList = indexData.getAdList();
		// The parsed page layout config sets the banner type and visibility, the list style and
		// whether the tab strip is shown.
		config = new PageConfigParser(context, "layout/NewsLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		listStyle = config.getBlock().getShowType();
		secmenuStyle = config.getBlock().getSecmenuType();
		secmenuShow = config.getBlock().getSecmenuShow();
		modularList = indexData.getModularList();
		// With the tab strip shown, typeID starts at the first News modular's child type, whatever
		// was passed in "childType", so it matches the tab checked first.
		if (secmenuShow == 1 && modularList.size() > 0) {
			for (Modular temp : modularList) {
				if (temp.getType() == ModularType.News) {
					typeID = temp.getChildType();
					break;
				}
			}
			L.e("typeID b is" + typeID);
		}
		registerIntentReceivers();
	}

	/**
	 * Adds the banner as a list header only when the config shows adverts and there is at least
	 * one advert.
	 */
	private void initBanner() {
		// 广告轮播
		if (pageStatus == 1 && adList.size() > 0) {
			banner = new BannerView(context, adList, pageStyle);
			banner.show();
			listView.addHeaderView(banner);
		}
	}

	private void initView() {
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
		// A secmenuShow of 0 hides the tabs and leaves radioButtons null; any other value builds
		// them.
		if (secmenuShow == 0) {
			horizontalScrollView.setVisibility(View.GONE);
		} else {
			horizontalScrollView.setVisibility(View.VISIBLE);
			initHeadView1(secmenuStyle);
		}

		topbar = (TopBar) view.findViewById(R.id.topbar);
		listView = (XListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);

		view_loading = (LoadView) view.findViewById(R.id.loadView);

		if (StrUtil.isEmpty(modularName))
			modularName = "资讯";
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		// TopBarUtil sets up the top bar from the navigation config and the module title, which
		// falls back to a default when empty.
		util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(), context, application.getTemplateId(), false, type);
		util.showConfig();
		boolean isActivity = getArguments().getBoolean("isActivity", false);
		// Only when the fragment is hosted as its own activity does the first top-bar button
		// finish that activity.
		if (isActivity) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		// The banner header goes in before the adapter is set, so onItemClick later counts it
		// through getHeaderViewsCount.
		initBanner();

		myData = new ArrayList<Article>();
		// The list starts empty; the first upData call fills it from the network.
		adapter = new NewsCommonAdapter(context, myData, listStyle, rowNum, showType);

		// Gives the list a cache path built from appID and the current typeID, the same layout
		// that getFromLocal and saveToLocal use.
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/" + typeID + "/" + NEWS_LIST);
		listView.setXListViewListener(this);
		upData();
	}

	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		getHistory();
	}

	/**
	 * Reads the cached list on a worker thread and hands it to handler as message 1006, so all
	 * view updates stay in handleMessage.
	 */
	private void getLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Article> data = getFromLocal(NEWS_LIST);
				Message msg = new Message();
				msg.obj = data;
				msg.what = 1006;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds one radio button per News modular, in modularList order; the ids run from 1, so
	 * button i has id i + 1.
	 */
	private void initHeadView1(int style) {

		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		final ArrayList<Modular> newsModulars = new ArrayList<Modular>();
		for (Modular temp : modularList) {
			if (temp.getType() == ModularType.News) {
				newsModulars.add(temp);
			}
		}
		radioButtons = new RadioButton[newsModulars.size()];
		for (int i = 0; i < newsModulars.size(); i++) {
			// 新建 RadioButton
			RadioButton radioButton = new RadioButton(context);
			radioButtons[i] = radioButton;
			// 设置ID
			radioButton.setId(i + 1);
			radioButton.setBackgroundResource(R.drawable.radio);
			radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			radioButton.setPadding(0, 0, 0, 0);
			radioButton.setText(newsModulars.get(i).getModularName());
			radioButton.setTextColor(getResources().getColor(R.color.black));
			radioButton.setButtonDrawable(R.color.transparent);
			radioButton.setTextSize(16);
			// The listener is attached before the first button is checked, so that button starts
			// with white text and the others with black.
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						buttonView.setTextColor(getResources().getColor(R.color.white));
					} else {
						buttonView.setTextColor(getResources().getColor(R.color.black));

					}

				}
			});
			radioButton.setGravity(Gravity.CENTER);
			if (0 == i) {
				radioButton.setChecked(true);
			}
			// 选中时,设置类型
			final String typeId = newsModulars.get(i).getChildType();
			// A click only switches typeID and reloads from cache; handler case 1006 falls back to
			// upData when that category has no cache yet.
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					typeID = typeId;
					view_loading.loading();
					getLocalData();
				}
			});
			radioGroup.addView(radioButton);

		}
	}

	/**
	 * Receives the coded results: 1001 refresh, 1002 server said none, 1003 failure, 1004
	 * load-more page, 1006 cached list.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			@SuppressWarnings("rawtypes")
			ArrayList data = (ArrayList) msg.obj;
			if (isDestroy)
				return;
			switch (msg.what) {
			case 1001:
				// An empty refresh keeps the current list and cache; only a non-empty reply
				// is put ahead of myData and rewrites the cache file.
				if (data != null && data.size() > 0) {

					lastID = (int) (((Article) data.get(0)).getId());
					// 网络有返回数据才存储本地缓存
					if (firstID == 0) {
						myData.clear();
					}
					myData.addAll(0, data);
					saveToLocal(myData, NEWS_LIST);
				}
				// Fewer than rowNum articles in all means there is no older page to load, so
				// load-more is turned off.
				if (myData.size() < rowNum) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.setData(myData);
				// After a refresh the adapter shows at most rowNum rows; with rowNum 20 and 35
				// articles in myData, the count is 20.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());
				adapter.notifyDataSetChanged();
				view_loading.close();
				listView.stopRefresh();
				listView.setRefreshTime();
				break;
			case 1002:
				// 没有更多的内容
				listView.stopRefresh();
				listView.setRefreshTime();
				if (myData != null && myData.size() != 0) {

				} else {
					view_loading.showNodataView();
				}
				break;
			case 1003:
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime();
				// 服务器错误,网络链接失败
				if (myData != null && myData.size() != 0) {
					// A failure with articles on screen keeps them and shows a toast; with none it
					// shows the no-network view, whose retry restarts upData.
					T.shortT(context, getResources().getString(R.string.nonetwork));
				} else {
					view_loading.noNetWork(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view_loading.loading();
							upData();
						}
					});
				}
				break;
			case 1004:
				// Load-more results are appended, and the adapter count becomes the full size,
				// with no rowNum cap.
				if (data != null && data.size() > 0) {
					if (myData == null) {
						myData = new ArrayList<Article>();
					}
					myData.addAll(data);
					adapter.setCount(myData.size());
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					// A short page ends paging: with rowNum 20, a reply of 7 articles turns
					// load-more off.
					if (data.size() < rowNum)
						listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(false);
					T.shortT(context, "没有更多信息");
				}
				listView.stopLoadMore();
				view_loading.close();
				break;

			case 1006:
				// No cache for this category: the old category's rows are cleared and a network
				// refresh is started instead.
				if (data == null || data.size() == 0) {
					myData.clear();
					upData();
					break;
				}
				view_loading.close();
				// The cached list replaces myData, and a new adapter is built around it, using the
				// one-argument setAdapter.
				myData = data;
				L.e("myData size" + myData.size());
				L.e("adapter is" + adapter);
				if (myData.size() < rowNum) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter = new NewsCommonAdapter(context, myData, listStyle, rowNum, showType);
				listView.setAdapter(adapter);
				break;

			}

		}
	};

	/**
	 * The cache file path depends on typeID as it is at the time of the read, so a tab click must
	 * set typeID before calling getLocalData.
	 */
	private ArrayList<Article> getFromLocal(String fileName) {
		String path = Constants.CACHE_DIR + appID + "/" + typeID + "/" + fileName;

		L.e("-----getFromLocal typeID = " + typeID);
		ArrayList<Article> articles = (ArrayList<Article>) FileUtil.getFile(path);

		// Runs on the worker thread, so turning load-more off for a short cached list is posted
		// through handler.
		if (articles != null && articles.size() < rowNum) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.setPullLoadEnable(false);
				}
			});
		}

		return articles;
	}

	/**
	 * Saves under the current typeID's directory; a failed write is only logged and does not
	 * change the list.
	 */
	private void saveToLocal(ArrayList<Article> data, String fileName) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + typeID + "/", fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新
	private void upData() {
		// The newest article's id becomes firstID for the request; an empty list sends 0, which
		// makes case 1001 replace the list.
		if (myData != null && myData.size() > 0) {
			firstID = (int) myData.get(0).getId();
			lastID = (int) myData.get(myData.size() - 1).getId();
		} else {
			firstID = 0;
		}

		L.e("-----upData typeID = " + typeID);

		// Refresh passes 0 and firstID, while getHistory passes 1 and lastID.
		api.getArtices(rowNum, 0, firstID, typeID, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// An IO failure shows a toast and is reported as 1003, which stops the refresh
				// spinner.
				T.shortT(context, "未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String httpResult) {
				L.d("onComplete");
				// An HTTP error result is reported as a failure (1003) without parsing.
				if (StrUtil.isHttpException(httpResult)) {
					handler.sendEmptyMessage(1003);
				} else {
					ArrayList<Article> data = new ArrayList<Article>();
					try {
						JSONObject json = new JSONObject(httpResult);
						String str = "";
						if (json.has("articleList")) {
							str = json.optString("articleList");
						}
						// The string "none" in place of an array means the server has nothing, so
						// 1002 is sent instead of an empty list.
						if (str.equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							// If the articleList key is missing, optJSONArray gives null and
							// array.length() throws; the catch below reports 1003.
							JSONArray array = json.optJSONArray("articleList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject ob = array.optJSONObject(i);
								data.add(new Article(ob));
							}
							Message msg = new Message();
							msg.obj = data;
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						L.e(e.toString());
						handler.sendEmptyMessage(1003);
					}
				}
			}
		});
	}

	/**
	 * Fetches the page after the last shown article. With an empty list, lastID keeps its previous
	 * value and firstID is not reset.
	 */
	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			firstID = (int) myData.get(0).getId();
			lastID = (int) myData.get(myData.size() - 1).getId();
		}
		// Only onError and the parse paths post to handler; onIOException shows a toast and
		// nothing more.
		api.getArtices(rowNum, 1, lastID, typeID, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				T.shortT(context, "未知错误:" + e.getMessage());
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String httpResult) {
				ArrayList<Article> data = new ArrayList<Article>();
				try {
					if (StrUtil.isHttpException(httpResult)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(httpResult);
						String str = "";
						if (json.has("articleList")) {
							str = json.optString("articleList");
						}
						// Here "none" becomes an empty 1004 message, so case 1004 turns load-more
						// off and shows its no-more toast.
						if (str.equals("none")) {
							Message msg = new Message();
							msg.obj = data;
							msg.what = 1004;
							handler.sendMessage(msg);
						} else {
							JSONArray array = json.optJSONArray("articleList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject ob = array.optJSONObject(i);
								data.add(new Article(ob));
							}
							Message msg = new Message();
							msg.obj = data;
							msg.what = 1004;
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
	public void onResume() {
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come before the data rows: with two headers, position 2 maps to myData index
		// 0.
		int pos = position - listView.getHeaderViewsCount();
		if (pos < 0) { // a header row, such as the banner
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, NewsDetailActivity.class);
		// The tapped Article is put in the intent, and NewsDetailActivity opens with it.
		Article article = myData.get(pos);
		intent.putExtra("article", article);
		context.startActivity(intent);
	}

	/**
	 * 注册广播
	 */
	private void registerIntentReceivers() {
		// Registered on the host activity from initData and removed in onDestroy, so the receiver
		// lasts as long as the fragment.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.niewsChangeAction");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 自定义广播内部类
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getAction();
			// The "index" extra picks a tab by position and defaults to 0; out-of-range values and
			// a missing tab strip are ignored.
			if (message.equals("com.valleren.action.niewsChangeAction")) {
				int index = intent.getIntExtra("index", 0);
				if (radioButtons == null || index < 0 || index >= radioButtons.length) {
					return;
				}
				// setChecked alone would only change the text colour; performClick runs the tab's
				// click listener, which switches typeID and loads its cache.
				radioButtons[index].setChecked(true);
				radioButtons[index].performClick();
			}
		}
	}
}
