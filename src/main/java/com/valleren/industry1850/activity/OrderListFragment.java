/*
 * Shows the member's orders in a pull-to-refresh list that grows in pages of rowNum rows. upData
 * asks for the newest page and getHistory asks for the page that follows the last loaded order ID.
 * Their listeners turn the JSON reply into OrderInfo objects and post a code to handler: 1001 for
 * a new first page, 1002 for an empty reply, 1003 for a failure and 1004 for an older page. The
 * handler then updates myData, the adapter's visible count and the see-more footer. A long press
 * asks for confirmation and calls deleteOrder; orderHandler then removes the order from myData and
 * rewrites the cache file.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.PushListView.OnRefreshListener;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.ListOrderAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BaiduView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.PushListView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderListFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener {
	private FragmentActivity context;
	private IndustryApplication application;

	private View view;
	private PushListView listView;
	private LoadView view_loading;

	private TopBar topbar;
	private ProgressBar seeMore_progressBar;
	private ListOrderAdapter adapter;
	private LinearLayout loadingLayout;// 点击查看更多布局
	private TextView loadView;
	/**
	 * memberID, appID and orderStatus together form the cache directory
	 * CACHE_DIR/appID/memberID/orderStatus/, which getFromLocal, saveToLocal and the list view all
	 * use.
	 */
	private long memberID = 0;
	private String appID;
	/**
	 * Page size: each request asks for rowNum orders, and each footer click reveals up to rowNum
	 * more rows.
	 */
	private int rowNum = 20;
	private String ORDER_LIST = "orderlist.txt";
	private ArrayList<OrderInfo> myData;
	private HttpApi api;
	/**
	 * getHistory sends lastID as its cursor; it stays 0 while myData is empty.
	 */
	private int firstID;// 获取第一条ID
	private int lastID;// 获取最后一条ID
	/**
	 * Keeps the footer from starting a second history request while one is pending. Handler cases
	 * 1001, 1003 and 1004 clear it, but 1002 does not.
	 */
	private boolean isHttpRunning = false;
	/**
	 * Set in onDestroy so that handler drops replies arriving after the fragment is gone instead
	 * of touching its views.
	 */
	private boolean isDestroy = false;
	private boolean isOrder = false;
	private TopBarUtil util;
	private int orderStatus;
	private LXProgressDialog requestDialog;

	private static final int DELETE_SUCCESS = 1;
	private static final int DELETE_FAIL = 2;
	/**
	 * Applies network results on the thread that created it. msg.obj holds a list only for 1001
	 * and 1004; for the empty messages, data is null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<OrderInfo> data = (ArrayList<OrderInfo>) msg.obj;

			if (isDestroy) {
				return;
			}
			switch (msg.what) {
			case 1001:// 第一次网络请求
				isHttpRunning = false;
				view_loading.close();
				// An empty or missing first page keeps the previous myData, so a refresh that
				// returns nothing does not clear the rows on screen.
				if (data != null && data.size() > 0) {
					myData = data;
					saveToLocal(myData, ORDER_LIST);
				}
				// A full page (rowNum rows or more) means more may exist, so the footer is added
				// or shown again. A short page removes the footer and nulls loadingLayout so that
				// initFooter builds it anew later.
				if (myData.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listView.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadingLayout != null) {
						listView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				// After a reload, only the first rowNum rows are shown. For example, 35 rows with
				// rowNum 20 gives a count of 20, and the footer reveals the rest.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());

				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				// arg1 chooses how the refresh header finishes. The message built in upData leaves
				// arg1 at 0, so the second branch runs and passes the row count.
				if (msg.arg1 == 1) {
					listView.onRefreshComplete(true, 0);
				} else {
					listView.onRefreshComplete(false, myData.size());
				}
				break;
			// The server replied "none", so the refresh animation stops and the no-data view
			// appears only if nothing is loaded.
			case 1002:
				listView.onRefreshComplete();
				if (myData == null || myData.size() == 0) {
					view_loading.showNodataView();
				}
				break;
			// On failure with nothing to show, the loading view offers a retry that calls upData
			// again. Otherwise a toast appears and the current list stays.
			case 1003:
				listView.onRefreshComplete();
				isHttpRunning = false;
				// seeMore_progressBar is null until initFooter has run, so the footer is reset
				// only when it exists.
				if (seeMore_progressBar != null) {
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setText("查看更多");
				}
				if (myData == null || myData.size() == 0) {
					view_loading.noNetWork(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							view_loading.loading();
							upData();
						}

					});
				} else {
					T.shortT(context, getResources().getString(R.string.nonetwork));
				}
				break;
			// The older page is appended and the adapter shows every row. An empty page hides the
			// see-more text, which marks the end of the list.
			case 1004:
				isHttpRunning = false;
				view_loading.close();
				if (data != null && data.size() > 0) {
					if (myData == null) {
						myData = new ArrayList<OrderInfo>();
					}
					myData.addAll(data);
				}
				seeMore_progressBar.setVisibility(View.GONE);

				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
				if (data != null && data.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (data != null && data.size() >= 0) {
					loadView.setText("查看更多");
				}
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		application = IndustryApplication.getInstance();
		view = inflater.inflate(R.layout.ind_listview, null);
		memberID = application.getMemberID();
		appID = application.getAppID();
		api = new HttpApi(appID);
		// Every getOrderList call receives -2, and it is part of the cache path.
		orderStatus = -2;

		initView();
		return view;
	}

	private void initView() {
		requestDialog = new LXProgressDialog(context, "请求中");

		topbar = (TopBar) view.findViewById(R.id.topbars);
		topbar.setVisibility(View.VISIBLE);

		listView = (PushListView) view.findViewById(R.id.list);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		// getArguments must not be null here, because modularName, isOrder and isActivity are all
		// read from it.
		String modularName = getArguments().getString("modularName");
		isOrder = getArguments().getBoolean("isOrder");
		modularName = StrUtil.isEmpty(modularName) ? "订单列表" : modularName;

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
		// 顶部
		util = new TopBarUtil(false, 2, topbar, modularName, OrderListFragment.this.getFragmentManager(), context, application.getTemplateId(), false, 1);
		util.showConfig();

		// When the fragment is hosted as its own screen, the top bar's first button finishes the
		// host activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
		BaiduView baidu = (BaiduView) view.findViewById(R.id.baidu);
		baidu.setVisibility(View.GONE);

		// A null result from getFromLocal is replaced by an empty list, and the loading view stays
		// up until a reply arrives.
		myData = getFromLocal(ORDER_LIST);
		if (myData == null) {
			myData = new ArrayList<OrderInfo>();
		} else {
			view_loading.close();
		}
		adapter = new ListOrderAdapter(context, myData, rowNum);
		// The list view gets the same cache path that saveToLocal writes to.
		listView.setAdater(adapter, Constants.CACHE_DIR + appID + "/" + memberID + "/" + orderStatus + "/" + ORDER_LIST);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				upData();
			}
		});
		// An empty list loads at once. A non-empty one is refreshed right away only when isOrder
		// is set, with the header shown as refreshing.
		if (myData == null || myData.size() == 0) {
			upData();
		} else {
			if (isOrder) {
				view_loading.close();
				listView.onRefreshing();
				upData();
			}
		}
		initListBottom();
	}

	/**
	 * Adds the see-more footer at start only when myData already holds at least rowNum rows.
	 */
	private void initListBottom() {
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

	private void initFooter() {
		LayoutInflater mInflater = LayoutInflater.from(context);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");

		// The click has three cases. If rowNum more loaded rows exist, they are revealed with no
		// request. If every row is shown, older orders are fetched on a new thread. Otherwise the
		// remaining rows, fewer than rowNum, are revealed. For example, with 45 rows and 20 shown,
		// clicks give 40, then 45, then a request.
		loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getCount() + rowNum <= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning) {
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
		});
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Positions count the pull-to-refresh header rows, so those are subtracted to get the
		// index into myData.
		int index = position - listView.getHeaderViewsCount();
		Intent intent = new Intent();
		intent.setClass(context, OrderDetail.class);
		intent.putExtra("order", myData.get(index));
		intent.putExtra("isNav", false);
		startActivity(intent);
	}

	/**
	 * Requests the newest rowNum orders with the fixed arguments -1 and 0, where getHistory passes
	 * 1 and lastID.
	 */
	private void upData() {
		api.getOrderList(rowNum, -1, 0, memberID + "", orderStatus, new RequestListener() {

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
			public void onComplete(String result) {
				ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
				String listData = "";
				try {
					// An HTTP-error body, a failed parse and any exception in the loop all end as
					// 1003.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(result);
						if (json.has("memberOrderList")) {
							listData = json.optString("memberOrderList");
						}
						// The value "none" marks no orders and maps to 1002. If the key is
						// missing, listData stays empty and the array branch runs; optJSONArray
						// then returns null, the loop throws, and the catch sends 1003.
						if (listData.equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							JSONArray array = json.optJSONArray("memberOrderList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								OrderInfo order = new OrderInfo(obj);
								list.add(order);
							}
							Message message = new Message();
							message.obj = list;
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

	/**
	 * Uses the last loaded order's ID as the cursor for the next page. Both a list and "none"
	 * reach handler as 1004.
	 */
	private void getHistory() {
		if (myData != null && myData.size() > 0) {// 提交lastID
			lastID = (int) myData.get(myData.size() - 1).getOrderID();
			firstID = (int) myData.get(0).getOrderID();
		}
		// 历史
		api.getOrderList(rowNum, 1, lastID, memberID + "", orderStatus, new RequestListener() {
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
			public void onComplete(String result) {
				ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
				String listData = "";
				try {
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(result);
						if (json.has("memberOrderList")) {
							listData = json.optString("memberOrderList");
						}
						// "none" is sent as an empty list, so case 1004 hides the see-more text.
						if (listData.equals("none")) {
							Message message = new Message();
							message.obj = list;
							message.what = 1004;
							handler.sendMessage(message);
						} else {
							JSONArray array = json.optJSONArray("memberOrderList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								OrderInfo order = new OrderInfo(obj);
								list.add(order);
							}
							Message message = new Message();
							message.obj = list;
							message.what = 1004;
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

	@SuppressWarnings("unchecked")
	private ArrayList<OrderInfo> getFromLocal(String filename) {

		ArrayList<OrderInfo> orderList = (ArrayList<OrderInfo>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + memberID + "/" + orderStatus + "/" + filename);
		return null;
	}

	/**
	 * A failed write is only printed, and the screen keeps showing the list held in memory.
	 */
	private void saveToLocal(ArrayList<OrderInfo> list, String filename) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + memberID + "/" + orderStatus + "/", filename, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so it does not also fire onItemClick.
		int index = position - listView.getHeaderViewsCount();
		long orderID = myData.get(index).getOrderID();
		deleteDialog(orderID);
		return true;
	}

	private void deleteDialog(final long orderID) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("是否删除此订单?");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteOrder(orderID);
				// orderHandler dismisses this progress dialog on every reply, whether success,
				// failure or network error.
				requestDialog.show();
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * The reply must hold a boolean deleteOrder. True sends DELETE_SUCCESS with the ID in arg1,
	 * while false or an unparsable reply sends DELETE_FAIL. Transport errors send 1003.
	 */
	private void deleteOrder(final long orderID) {
		api.deleteOrder(orderID, new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				L.e("未知错误:" + arg0.toString());
				orderHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException arg0) {
				L.e("未知错误:" + arg0.getMessage() + " " + arg0.getStatusCode());
				orderHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					boolean deleteTag = json.getBoolean("deleteOrder");
					if (deleteTag) {
						Message message = orderHandler.obtainMessage(DELETE_SUCCESS);
						message.arg1 = (int) orderID;
						orderHandler.sendMessage(message);
					} else {
						orderHandler.sendEmptyMessage(DELETE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					orderHandler.sendEmptyMessage(DELETE_FAIL);
				}
			}
		});
	}

	private Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (requestDialog != null) {
				requestDialog.dismiss();
			}
			switch (msg.what) {
			case DELETE_SUCCESS:
				long orderID = msg.arg1;
				int index = indexByOrderID(orderID);
				// If the deleted order is no longer in myData, the whole list is reloaded instead.
				if (index >= 0) {
					myData.remove(indexByOrderID(orderID));
					adapter.notifyDataSetChanged();
					saveToLocal(myData, ORDER_LIST);
					if (myData.size() == 0) {
						view_loading.showNodataView();
					}
				} else {
					view_loading.loading();
					upData();
				}
				T.shortT(context, "订单删除成功");
				break;
			case DELETE_FAIL:
				T.shortT(context, "订单删除失败，请稍后重试");
				break;

			case 1003:
				T.shortT(context, "网络出错，请稍后重试");
				break;
			}
		};
	};

	/**
	 * A linear scan that returns the first position whose order ID matches, or -1 when none does.
	 */
	private int indexByOrderID(long orderID) {
		int index = -1;
		for (int i = 0; i < myData.size(); i++) {
			if (myData.get(i).getOrderID() == orderID) {
				index = i;
				break;
			}
		}
		return index;
	}
}
