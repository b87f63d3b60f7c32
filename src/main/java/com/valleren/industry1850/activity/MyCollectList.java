/*
 * Shows a saved-collect list with three tabs, where the radio group sets `type` to 3, 1 or 2, and
 * keeps a disk cache for each app, member and type. showView loads the current tab's cache into a
 * new adapter and fetches from the server when the cache is empty. upData reloads the whole list
 * and getHistory loads the next page. Both call api.getAllCollect and post codes to the handler:
 * 1001 for a refresh, 1002 for no data, 1003 for a failure and 1004 for another page. The handler
 * is where myData, the adapter and the "see more" footer change, and it ignores messages once
 * isDestroy is set. Single and whole-tab deletes post 1007 or 1008, and 1007 triggers a reload.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MyCollectAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Collect;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectList extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Cache file name; the full path also holds appID, memberID and type, so each tab reads and
	 * writes its own file.
	 */
	private static final String COLLECT_LIST = "collect_list.tx";
	private String appID;
	private String memberID;
	private TextView dialogText;
	private MyTopBar topbar;
	private MyCollectAdapter adapter;
	private ArrayList<Collect> myData;
	private LoadView view_loading;
	/**
	 * Page size: rows asked for per request, rows added per "see more" tap, and the row count at
	 * which the footer appears.
	 */
	private int rowNum = 20;
	/**
	 * Set on the load-more thread and cleared by the handler on 1001, 1003 and 1004; while true,
	 * further "see more" taps start no new request.
	 */
	private boolean isHttpRunning = false;
	private boolean isDestroy = false;
	private PushListView listView;
	private LinearLayout loadingLayout;
	// 查看更多
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	private PageConfig config;
	private RadioGroup rg;
	private RadioButton button1, button2, button3;
	private String modularName;
	/**
	 * Current tab: 3 for button_one, 1 for button_two, 2 for button_three. It enters the cache
	 * path and the request, and it picks the detail screen in onItemClick.
	 */
	private int type = 3;
	/**
	 * Cursor sent by getHistory; keeps its previous value when myData is empty.
	 */
	private int lastID;
	private LXProgressDialog pd;

	/**
	 * Must run before initView, which reads config and modularName; appID and memberID are also
	 * needed for every cache path.
	 */
	private void initData() {
		appID = application.getAppID();
		memberID = application.getMemberID() + "";
		PageConfigParser parser = new PageConfigParser(context, "layout/SupplyLayout.xml");
		config = parser.parser();
		modularName = this.getIntent().getStringExtra("modularName");
	}

	private void initView() {
		listView = (PushListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
		topbar = (MyTopBar) findViewById(R.id.topbar);
		view_loading = (LoadView) findViewById(R.id.loadView);
		rg = (RadioGroup) findViewById(R.id.radio);
		button1 = (RadioButton) findViewById(R.id.button_one);
		button2 = (RadioButton) findViewById(R.id.button_two);
		button3 = (RadioButton) findViewById(R.id.button_three);

		// The first tab starts highlighted to match the initial type of 3.
		button1.setBackgroundResource(R.drawable.check_button_bg_selected);

		rg.setOnCheckedChangeListener(this);
		config.getNavi().getBackItem();
		config.getNavi().getType();
		topbar.setTitle(modularName);
		topbar.setRightText("清空");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View button) {
				showDeleteAllDialog();

			}

			@Override
			public void onLeftClick(View button) {
				finish();
			}
		});

		// showView has to come first because initListBottom reads the myData it sets.
		showView();
		initListBottom();
	}

	private void showView() {
		// A null result leaves an empty list and the loading view open until a reply arrives;
		// otherwise the cached rows show at once.
		myData = getFromLocal(COLLECT_LIST);
		if (myData == null) {
			myData = new ArrayList<Collect>();

		} else {
			view_loading.close();
		}
		adapter = new MyCollectAdapter(context, myData, rowNum);
		listView.setAdater(adapter, Constants.CACHE_DIR + appID + "/" + memberID + "/" + type + "/" + COLLECT_LIST);
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() { // 下拉刷新监听
					@Override
					public void onRefresh() {
						upData();
					}
				});
		// With no rows, fetch from the server right away; with cached rows, a reload waits for the
		// pull-down refresh.
		if (myData == null || myData.size() == 0) {
			upData();
		}
	}

	private void initListBottom() {
		// The footer only appears for at least one full page: with rowNum 20, 20 rows show it and
		// 19 do not. A footer that already exists gets its text reset.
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
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new BtnListener());
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Collect> getFromLocal(String fileName) {
		// Unchecked cast; the file holds what saveToLocal wrote for the same path.
		return (ArrayList<Collect>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + memberID + "/" + type + "/" + fileName);
	}

	private void saveToLocal(ArrayList<Collect> data, String fileName) {
		try {
			// Any exception is printed and swallowed, so a failed write leaves the on-screen list
			// unchanged.
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + memberID + "/" + type + "/", fileName,
					data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upData() {// 刷新
		// Records the tab at request time; the handler compares it with the current type so a late
		// reply does not overwrite a tab the user has left.
		final int reqType = type;
		// Differs from getHistory only in the two arguments after rowNum: -1 and 0 here, 1 and
		// lastID there.
		api.getAllCollect(memberID, rowNum, -1, 0, type, new RequestListener() {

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
				ArrayList<Collect> list = new ArrayList<Collect>();

				try {
					// Results flagged by StrUtil.isHttpException count as a failure and post 1003.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(result);
						String collectListValue = "";
						if (json.has("MybuysellCollectList")) {
							collectListValue = json.optString("MybuysellCollectList");

							// The literal string "none" means no rows and posts 1002. An empty
							// array still posts 1001, and the handler then keeps the current data
							// because the list is empty.
							if (!collectListValue.equals("none")) {
								JSONArray listJS = json.optJSONArray("MybuysellCollectList");
								for (int i = 0; i < listJS.length(); i++) {
									JSONObject jobj = listJS.optJSONObject(i);
									Collect collect = new Collect(jobj);
									list.add(collect);
								}

								Message msg = new Message();
								msg.obj = list;
								msg.what = 1001;
								// arg1 stays 0, so the handler ends the refresh with
								// onRefreshComplete(false, size).
								msg.arg2 = reqType;
								handler.sendMessage(msg);

							} else {
								// obtainMessage(what, arg1, arg2): arg2 carries the request's tab.
								handler.obtainMessage(1002, 0, reqType).sendToTarget();
							}

						} else {
							handler.obtainMessage(1002, 0, reqType).sendToTarget();
						}
					}

				} catch (Exception e) {// 异常的时候显示网络异常
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Example with rowNum 20 and 50 rows. A count of 20 grows to 40. A count of 40 cannot
			// add 20, and 40 is not 50, so it jumps to 50. A count of 50 equals the data size, so
			// the next page is fetched from the server.
			if (adapter.getCount() + rowNum <= myData.size()) {
				adapter.setCount(adapter.getCount() + rowNum);
				adapter.notifyDataSetChanged();
			} else if (adapter.getCount() == myData.size()) {

				if (!isHttpRunning) {
					seeMore_progressBar.setVisibility(View.VISIBLE);
					loadView.setText("加载中..");
					// The request runs on a new thread; its outcome returns as handler message
					// 1004 or 1003.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							isHttpRunning = true;
							getHistory();
						}
					});
					t.start();
				}

			} else {
				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The last loaded item's id, cast to int, becomes the paging cursor.
			Collect myCollect = myData.get(myData.size() - 1);
			lastID = (int) myCollect.getId();
		}
		api.getAllCollect(memberID, rowNum, 1, lastID, type, new RequestListener() {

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
				ArrayList<Collect> list = new ArrayList<Collect>();

				try {
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(result);
						String collectListValue = "";
						if (json.has("MybuysellCollectList")) {
							collectListValue = json.optString("MybuysellCollectList");

						}
						// A missing key leaves collectListValue empty. That is neither "none" nor "[]", so it
						// falls into the array branch.
						if (collectListValue.equals("none") || collectListValue.equals("[]")) {
							Message msg = new Message();
							msg.obj = list;
							msg.what = 1004;
							handler.sendMessage(msg);
						} else {
							// With the key absent, optJSONArray returns null, so the loop throws
							// and the catch posts 1003.
							JSONArray listJS = json.optJSONArray("MybuysellCollectList");
							for (int i = 0; i < listJS.length(); i++) {
								JSONObject jobj = listJS.optJSONObject(i);
								Collect collect = new Collect(jobj);
								list.add(collect);
							}
							Message msg = new Message();
							msg.obj = list;
							msg.what = 1004;
							handler.sendMessage(msg);
						}

					}
				} catch (Exception e) {// 异常的时候显示网络异常
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	// 通过handler传递消息
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			// Replies that arrive after onDestroy are dropped, so no views of a finished activity
			// are touched.
			if (isDestroy) {
				return;
			}
			// msg.obj is null for empty messages and for 1002, so list is null in those cases.
			ArrayList<Collect> list = (ArrayList<Collect>) msg.obj;
			switch (msg.what) {
			case 1001:
				// 更新
				isHttpRunning = false;
				view_loading.close();
				// Replace the data only for a non-empty reply for the tab still showing; otherwise
				// the rows already shown stay.
				if (list != null && list.size() > 0 && msg.arg2 == type) {
					myData = list;
					saveToLocal(myData, COLLECT_LIST);
				}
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
				// Shows only the first page, e.g. 35 rows display 20 and 12 rows display 12.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				// Messages from upData leave arg1 at 0, so they take the else branch.
				if (msg.arg1 == 1) {
					listView.onRefreshComplete(true, 0);
				} else {
					listView.onRefreshComplete(false, myData.size());
				}

				break;
			case 1002:
				// 无数据
				listView.onRefreshComplete();
				// A reply for another tab only stops the spinner and leaves the data alone.
				if (msg.arg2 != type) {
					break;
				}
				// An empty list is written to the cache, so returning to this tab finds no rows
				// and fetches again.
				myData = new ArrayList<Collect>();
				saveToLocal(myData, COLLECT_LIST);
				if (myData == null || myData.size() == 0) {
					view_loading.showNodataView();
				}
				break;
			case 1010:
				dialogText.setVisibility(View.GONE);
				break;
			case 1004:
				// 加更多
				isHttpRunning = false;
				view_loading.close();
				// Appends the new page and widens the adapter to show every loaded row.
				if (list != null && list.size() > 0) {
					if (myData == null) {
						myData = new ArrayList<Collect>();
					}
					myData.addAll(list);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
				// An empty page hides the "see more" text; any other page resets it for the next
				// tap.
				if (list != null && list.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (list != null && list.size() >= 0) {
					loadView.setText("查看更多");
				}
				break;
			case 1003:
				// 失败
				listView.onRefreshComplete();
				isHttpRunning = false;
				// seeMore_progressBar exists only after initFooter, so this check covers failures
				// before any footer was built.
				if (seeMore_progressBar != null) {
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setText("查看更多");
				}
				// With nothing on screen, a full no-network view appears whose retry reloads the
				// tab; otherwise only a toast shows.
				if (myData == null || myData.size() == 0) {
					view_loading.noNetWork(new View.OnClickListener() {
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
			// After a successful delete, the current tab is reloaded from the server.
			case 1007:// 删除成功 刷新
				if (pd != null) {
					pd.dismiss();
				}
				view_loading.loading();
				upData();
				break;
			case 1008:// 删除失败
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "删除失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int radioId) {// 监听切换
		switch (radioId) {
		case R.id.button_one:
			button1.setBackgroundResource(R.drawable.check_button_bg_selected);
			button2.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			button3.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			// type is set before showView so the new adapter, cache path and request all use the
			// selected tab.
			type = 3;
			view_loading.loading();
			showView();
			break;
		case R.id.button_two:
			button2.setBackgroundResource(R.drawable.check_button_bg_selected);
			button1.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			button3.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			type = 1;
			view_loading.loading();
			showView();
			break;
		case R.id.button_three:
			button2.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			button1.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			button3.setBackgroundResource(R.drawable.check_button_bg_selected);
			type = 2;
			view_loading.loading();
			showView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Set before the superclass teardown so any later handler message returns early.
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_my_collect_list;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
		// List positions count header views first; subtracting them gives the index into myData.
		int index = position - listView.getHeaderViewsCount();
		// The id is read now and captured for the dialog callback.
		final long id = myData.get(index).getId();
		showDeleteDialog(id);
		// Returning true consumes the long click so the normal click does not fire.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		int index = position - listView.getHeaderViewsCount();
		// The tab decides the target screen and which part of the Collect goes into the intent.
		if (type == 1) {
			Intent intent = new Intent(context, SellInfoFragment.class);
			intent.putExtra("good", myData.get(index).getGood());
			intent.putExtra("isMyself", true);
			intent.putExtra("isNotShowButton", true);
			startActivity(intent);
		} else if (type == 2) {
			Intent intent = new Intent(context, BuyInfoDetail.class);
			intent.putExtra("buyInfo", myData.get(index).getBuyInfo());
			intent.putExtra("isMyself", true);
			intent.putExtra("isNotShowButton", true);
			startActivity(intent);
		} else if (type == 3) {
			Intent intent = new Intent();
			intent.setClass(context, NewsDetailActivity.class);
			intent.putExtra("article", myData.get(index).getArticle());
			intent.putExtra("isShowBottom", false);
			context.startActivity(intent);
		}

	}

	private void showDeleteDialog(final long id) {
		new AlertDialog.Builder(context).setTitle("操作").setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id is sent to delete as a string.
				delete(id + "");
				dialog.dismiss();
			}
		}).show();

	}

	private void showDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Asks for confirmation before clearing every collect of the current tab.
		builder.setMessage("确定要清空本类别下的收藏吗").setTitle("温馨提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				deleteAll();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Clears every collect of the current type on the server. A reply without the "deleteAll" key
	 * sends no message, so the progress dialog stays open.
	 */
	private void deleteAll() {
		pd = new LXProgressDialog(context, "正在处理");
		pd.show();
		// The current type, sent as a string, selects which tab the server clears.
		api.deleteCollectByType(memberID, type + "", new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.has("deleteAll")) {
						if (json.optBoolean("deleteAll")) {
							handler.sendEmptyMessage(1007);
						} else {
							handler.sendEmptyMessage(1008);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1008);
				}
			}
		});
	}

	/**
	 * Deletes one collect by id; only a "deleteBuySellCollect" value of true posts 1007. As in
	 * deleteAll, a reply without that key posts nothing and the progress dialog stays open.
	 */
	private void delete(String id) {
		pd = new LXProgressDialog(context, "正在处理");
		pd.show();
		api.deleteCollect(id, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.has("deleteBuySellCollect")) {
						if (json.optBoolean("deleteBuySellCollect")) {
							handler.sendEmptyMessage(1007);
						} else {
							handler.sendEmptyMessage(1008);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1008);
				}
			}
		});
	}

}
