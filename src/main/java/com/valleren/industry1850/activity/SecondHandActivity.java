/*
 * A Fragment that shows a paged list of second-hand listings in an XListView. It is first filled
 * from a serialized cache file under Constants.CACHE_DIR/appID/typeID and then refreshed through
 * HttpApi.getAllSecondHandList. The first load and pull-to-refresh go through upData, and
 * load-more goes through getHistory. Both parse the "usedList" JSON array in their listener
 * callbacks and post a code to handler: 1001 for a first page, 1002 for none, 1003 for a failure
 * and 1004 for a next page. The handler then updates myData, the adapter and the list indicators.
 * initData must run before initView, because the view setup reads config, modularName, isNav and
 * application.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.framework.widget.XListView.IXListViewListener;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SecondHandAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.SecondHandInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BaiduView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手商品列表界面
 */
public class SecondHandActivity extends Fragment implements
		IXListViewListener, OnItemClickListener {
	private HttpApi api;
	private String appID, typeID, modularName;
	private Activity context;
	private XListView listView;
	private SecondHandAdapter adapter;
	private View view;
	private int listStyle, pageStyle, pageStatus;
	private ArrayList<SecondHandInfo> myData;
	private boolean isDestroy = false, isNav = false;
	private LoadView view_loading;
	private PageConfig config;
	private IndustryApplication application;
	private static final String SUPPLY_LIST = "secondHand_list.tx";
	private TopBarUtil util;
	private int lastID = 0;
	private int rowNum = 20;
	private TopBar topbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview_xlist, null);
		// The flag is cleared again here, so a fragment whose view was destroyed and then
		// recreated accepts handler messages once more.
		isDestroy = false;
		// Order matters: initView reads config, modularName, isNav and application, which initData
		// sets.
		initData();
		initView();
		return view;
	}

	private void initView() {
		topbar=(TopBar)view.findViewById(R.id.topbar);

		view_loading = (LoadView) view.findViewById(R.id.loadView);
		if (StrUtil.isEmpty(modularName)) {
			modularName = "二手商品";
		}
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
						 false, type);
		util.showConfig();
		
		// The fragment requires arguments, because getArguments() is dereferenced without a null
		// check here and below. When it is hosted on its own ("isActivity"), button1 finishes the
		// host activity.
		if(getArguments().getBoolean("isActivity",false)){
			topbar.getButton1().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		util.showButton3("发布信息", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login without awaiting a result, so the
				// list is not reloaded afterwards.
				if (IndustryApplication.isLogin()) {
					Intent i = new Intent(context,
							SecondhandReleaseActivity.class);
					i.putExtra("childType",
							getArguments().getString("childType"));
					// Starting from the fragment routes the result to this fragment's
					// onActivityResult, where RESULT_OK reloads the first page.
					startActivityForResult(i, RequestCode.RELEASE);
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
// "isTopShow" hides both the top bar and the banner view.
if(getArguments().getBoolean("isTopShow")){
	topbar.setVisibility(View.GONE);
	BaiduView baidu=(BaiduView)view.findViewById(R.id.baidu);
	baidu.setVisibility(View.GONE);
}
		initListView();
		// The network is fetched only when the cache gave nothing. A non-empty cache is shown as
		// is until the user pulls to refresh.
		if (myData == null || myData.size() == 0) {
			upData();
		}
	}

	@Override
	public void onResume() {
		// The statistics calls are keyed by modularName and paired between onResume and onPause.
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		isDestroy = true;
		super.onDestroyView();
	}

	private void initListView() {
		listView = (XListView) view.findViewById(R.id.list);
		// A null result is treated as no cache: an empty list is made and the loading view stays
		// up until the first reply.
		myData = getFromLocal(SUPPLY_LIST);
		if (myData == null) {
			myData = new ArrayList<SecondHandInfo>();
		} else {
			view_loading.close();
			// A cached list shorter than a page, such as 12 items against a rowNum of 20, cannot
			// be a full page, so load-more is turned off.
			if (myData.size() < rowNum)
				listView.setPullLoadEnable(false);
		}

		adapter = new SecondHandAdapter(context, myData, rowNum);
		listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/" + typeID
				+ "/" + SUPPLY_LIST);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setDivider(null);
	}

	private ArrayList<SecondHandInfo> getFromLocal(String fileName) {
		String path = Constants.CACHE_DIR + appID + "/" + typeID + "/"
				+ fileName;
		// Unchecked cast: the cached object must have been saved as an ArrayList<SecondHandInfo>
		// by saveToLocal.
		return (ArrayList<SecondHandInfo>) FileUtil.getFile(path);
	}

	private void saveToLocal(final ArrayList<SecondHandInfo> data,
			final String fileName) {
		// The write runs on a new thread so serialization does not block the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The directory ends with "/" and the file name is passed separately, so together
				// they give the same path that getFromLocal reads.
				String path = Constants.CACHE_DIR + appID + "/" + typeID + "/";
				try {
					FileUtil.saveFile(path, fileName, data);
				} catch (Exception e) {
					// Failures are only logged, and the previous cache file is left in place.
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void initData() {
		context = getActivity();
		
		modularName = getArguments().getString("modularName");
		isNav = getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		// Ad type, ad visibility and block style are read from the page config parsed from
		// layout/SupplyLayout.xml.
		config = new PageConfigParser(context, "layout/SupplyLayout.xml")
				.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		listStyle = config.getBlock().getShowType();
	}

	/** A release (request 1000) that posted an item reloads the list's first page. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.RELEASE && resultCode == Activity.RESULT_OK) {
			upData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows count in position. For example, with one header, a tap at position 1 maps to
		// myData index 0.
		int index = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, SellInfoFragment.class);
		intent.putExtra("secondhand", myData.get(index));
		intent.putExtra("isMyself", false);
		(context).startActivity(intent);
	}

	/*
	 * 接口回调 上拉下拉
	 */
	@Override
	public void onRefresh() {
		upData();
	}

	@Override
	public void onLoadMore() {
		getHistory();
	}

	/**
	 * handler 列表数据显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment's view is gone, and the isDestroy flag is
			// checked so views are not touched then.
			if (!isDestroy) {
				ArrayList<SecondHandInfo> myData;
				myData = (ArrayList<SecondHandInfo>) msg.obj;
				switch (msg.what) {
				// Result of a first-page load from upData.
				case 1001:
					// A null or empty reply keeps the previous myData, which is then shown again
					// below.
					if (myData != null && myData.size() > 0) {
						SecondHandActivity.this.myData = myData;
						saveToLocal(SecondHandActivity.this.myData, SUPPLY_LIST);
					}
					// Load-more is enabled only for a full page. For example, 20 items with a
					// rowNum of 20 enables it, and 19 items disables it.
					if (SecondHandActivity.this.myData.size() >= rowNum) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// The visible count is capped at one page. For example, 25 items gives a count
					// of 20.
					adapter.setCount(SecondHandActivity.this.myData.size() > rowNum ? rowNum
							: SecondHandActivity.this.myData.size());
					adapter.setData(SecondHandActivity.this.myData);
					adapter.notifyDataSetChanged();
					view_loading.close();
					listView.stopRefresh();
					listView.setRefreshTime();
					break;

				case 1002:
					listView.stopRefresh();
					listView.setRefreshTime();
					// The list is emptied but the cache is not overwritten, so the old cached
					// items reappear the next time the fragment opens.
					SecondHandActivity.this.myData = new ArrayList<SecondHandInfo>();
					adapter.setData(SecondHandActivity.this.myData);
					adapter.notifyDataSetChanged();
					view_loading.showNodataView();
					break;

				case 1003:
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime();
					// With nothing on screen, a full-page no-network view with a retry is shown.
					// Otherwise a toast appears and the current list stays.
					if (null == SecondHandActivity.this.myData
							|| SecondHandActivity.this.myData.size() == 0) {
						view_loading.noNetWork(new OnClickListener() {

							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					} else {
						T.shortT(context, context.getResources().getString(
								R.string.nonetwork));
					}
					break;

				case 1004:
					// The new page is appended, and the count is raised to the full size, which
					// lifts the one-page cap set by 1001.
					if (myData != null && myData.size() > 0) {
						if (SecondHandActivity.this.myData == null)
							SecondHandActivity.this.myData = new ArrayList<SecondHandInfo>();
						SecondHandActivity.this.myData.addAll(myData);
						adapter.setCount(SecondHandActivity.this.myData.size());
						adapter.notifyDataSetChanged();
						// A partial page, for example 7 items against 20, means no further pages,
						// so paging stops.
						if (myData.size() < rowNum) {
							listView.setPullLoadEnable(false);
						}
					} else {
						listView.setPullLoadEnable(false);
						T.shortT(context, "没有更多信息");
					}
					view_loading.close();
					listView.stopLoadMore();
					break;
				}
			}
		}
	};

	/*
	 * 下拉刷新
	 */
	private void upData() {
		// The first-page request passes -1 and 0, whereas getHistory passes 1 and an item id.
		api.getAllSecondHandList(rowNum, -1, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				// An IO failure is reported as 1003 so the handler stops the refresh indicator.
				L.e("未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String rs) {
				ArrayList<SecondHandInfo> myData = new ArrayList<SecondHandInfo>();
				try {
					JSONObject obj = new JSONObject(rs);
					// The empty default sends a reply without "usedList" to the else branch. There
					// optJSONArray yields null, length() throws, and the catch posts 1003.
					String usedListr = "";
					if (obj.has("usedList")) {
						usedListr = obj.optString("usedList");
					}
					// The literal "none" means no listings and leads to the empty-state message
					// 1002.
					if (usedListr.equals("none")) {
						handler.sendEmptyMessage(1002);
					} else {
						JSONArray subsArray = obj.optJSONArray("usedList");
						for (int i = 0; i < subsArray.length(); i++) {
							JSONObject object = subsArray.optJSONObject(i);
							SecondHandInfo info = new SecondHandInfo(object);
							myData.add(info);
						}
						Message msg = new Message();
						msg.obj = myData;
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

	/*
	 * 上拉加载
	 */
	private void getHistory() {
		// The cursor is the id of the last shown item, narrowed from long to int. With an empty
		// list, the previous lastID, initially 0, is reused.
		if (myData != null && myData.size() > 0)
			lastID = (int) myData.get(myData.size() - 1).getId();
		api.getAllSecondHandList(rowNum, 1, lastID, new RequestListener() {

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
			public void onComplete(String rs) {
				ArrayList<SecondHandInfo> myData = new ArrayList<SecondHandInfo>();
				try {
					JSONObject obj = new JSONObject(rs);
					String usedListr = "";
					if (obj.has("usedList")) {
						usedListr = obj.optString("usedList");
					}
					// Unlike upData, an empty "[]" array is also accepted here. Both cases post
					// 1004 with an empty list, so the handler turns off paging and shows the
					// no-more toast.
					if (usedListr.equals("none")||usedListr.equals("[]")) {
						Message msg = new Message();
						msg.obj = myData;
						msg.what = 1004;
						handler.sendMessage(msg);
					} else {
						JSONArray subsArray = obj.optJSONArray("usedList");
						for (int i = 0; i < subsArray.length(); i++) {
							JSONObject object = subsArray.optJSONObject(i);
							SecondHandInfo info = new SecondHandInfo(object);
							myData.add(info);
						}
						Message msg = new Message();
						msg.obj = myData;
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

}
