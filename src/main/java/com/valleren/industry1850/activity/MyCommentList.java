/*
 * Shows the signed-in member's comments in a pull-to-refresh list, first from a per-member cache
 * file and then from the server. process runs initData, which registers a broadcast receiver and
 * reads page settings, then initView, which loads the cache, builds the adapter and fetches the
 * first page only when the cache is empty. Network callbacks only post numbered messages, and the
 * handler alone changes myData, the adapter, the footer and the loading view. A "see more" footer
 * first reveals already loaded rows twenty at a time and asks the server for older comments only
 * once every loaded row is shown.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.CommentAndReplyAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.BuySellComment;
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

public class MyCommentList extends BaseActivity {
	private PushListView listView;
	private MyTopBar topbar;
	private LoadView view_loading;
	private String memberID, itemMemberID, itemID;
	/**
	 * Shows only the first getCount() rows of myData; the handler and the footer raise that count
	 * in steps of rowNum.
	 */
	private CommentAndReplyAdapter adapter;
	// 默认一页20条
	private int rowNum = 20;
	private String appID;
	private PageConfig config;
	private int pageStyle, pageStatus, naviStyle, navi;// 广告模式,广告开关,样式,开关
	private ArrayList<BuySellComment> myData;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	/**
	 * Set while an older-page request is in flight so repeated footer taps don't start a second
	 * one; cleared by 1001, 1004 and the arg1 1 branch of 1003.
	 */
	private boolean isHttpRunning = false;
	private int type;
	private TextView dialogText;
	// 是否已经销毁
	private boolean isDestroy = false;
	/**
	 * Cache file name; the full path also holds appID, memberID and type, so each member has a
	 * separate cache.
	 */
	private static final String COMMENT_LIST = "comment_list.tx";
	private TextView comment;
	private SuccessReceiver receiver;

	@Override
	public void onDestroy() {
		// Set first so that messages from requests still in flight are ignored by the handler once
		// the views are gone.
		isDestroy = true;
		unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle("评论管理");
		listView = (PushListView) findViewById(R.id.list);
		view_loading = (LoadView) findViewById(R.id.loadView);
		comment = (TextView) findViewById(R.id.comment);
		comment.setVisibility(View.GONE);
		// A null result means no cache could be read; with cached rows the loading view closes at
		// once and the initial request below is skipped.
		myData = getFromLocal(COMMENT_LIST);
		if (myData == null) {
			myData = new ArrayList<BuySellComment>();
		} else {
			view_loading.close();
		}
		adapter = new CommentAndReplyAdapter(context, myData, rowNum, memberID, handler, api);
		// The list view gets the same cache path that getFromLocal and saveToLocal build.
		listView.setAdater(adapter, Constants.CACHE_DIR + appID + "/" + memberID + "/" + type + "/" + COMMENT_LIST);
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
		initListBottom();

		// Only an empty or missing cache triggers a network load; cached rows wait for a
		// pull-to-refresh.
		if (myData == null || myData.size() == 0) {
			getData();
		}
	}

	private void initListBottom() {
		// The footer is needed only once a full page of rowNum rows exists, since fewer means
		// there is nothing older to page to.
		if (myData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				// 将查看更多按钮加载到list结尾
				listView.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns what FileUtil reads with an unchecked cast; initView treats null as no cache.
	 */
	private ArrayList<BuySellComment> getFromLocal(String filePath) {
		return (ArrayList<BuySellComment>) FileUtil.getFile(Constants.CACHE_DIR + appID
				+ "/" + memberID + "/" + type + "/" + filePath);
	}

	private void saveToLocal(ArrayList<BuySellComment> list, String fileName) {
		try {
			// Failures are only logged; the rows on screen do not depend on the write succeeding.
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + memberID + "/" + type + "/", fileName, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 45 loaded rows and 20 shown: 20+20 <= 45 shows 40; next tap 40+20 > 45 and
				// 40 != 45, so the last branch shows all 45; the tap after that finds 45 == 45 and
				// requests older comments.
				if (adapter.getCount() + rowNum <= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						// The request runs on a new thread and its result returns as message 1004,
						// or 1003 with arg1 1.
						new Thread(new Runnable() {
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
	protected int initPageLayoutID() {
		return R.layout.ind_comment_list;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}

	private void getData() {
		// First page of rowNum rows with -1 and 0, where getHistory sends 1 and a comment id.
		// Results reach the handler as 1001 with the parsed list, 1002 when the array is absent or
		// empty, or 1003 on network, server or JSON errors.
		api.getAllCommentList(memberID, rowNum, -1, 0, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String t) {
				try {
					ArrayList<BuySellComment> list = new ArrayList<BuySellComment>();
					JSONObject j = new JSONObject(t);
					if (j.has("buysellcommentList")) {
						JSONArray ja = j.optJSONArray("buysellcommentList");
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								list.add(new BuySellComment(jo));
							}
							Message m = new Message();
							m.what = 1001;
							m.obj = list;
							handler.sendMessage(m);
						} else {
							handler.sendEmptyMessage(1002);
						}
					} else {
						handler.sendEmptyMessage(1002);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}

	private void getHistory() {
		// The last loaded comment's id is the paging point; myData is not empty here because the
		// footer only exists after rowNum rows. Posts 1004 even for an empty or absent array so
		// the footer always leaves its loading state; failures post 1003 with arg1 1 to tell them
		// from first-page failures.
		api.getAllCommentList(memberID, rowNum, 1, (int) myData.get(myData.size() - 1).getId(), new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendMessage(handler.obtainMessage(1003, 1, 0));
			}

			@Override
			public void onError(TixaException e) {
				handler.sendMessage(handler.obtainMessage(1003, 1, 0));
			}

			@Override
			public void onComplete(String t) {
				try {
					ArrayList<BuySellComment> list = new ArrayList<BuySellComment>();
					JSONObject j = new JSONObject(t);
					if (j.has("buysellcommentList")) {
						JSONArray ja = j.optJSONArray("buysellcommentList");
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								list.add(new BuySellComment(jo));
							}
							Message m = new Message();
							m.what = 1004;
							m.obj = list;
							handler.sendMessage(m);
						} else {
							Message m = new Message();
							m.obj = list;
							m.what = 1004;
							handler.sendMessage(m);
						}
					} else {
						Message m = new Message();
						m.obj = list;
						m.what = 1004;
						handler.sendMessage(m);
					}
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(1003, 1, 0));
					e.printStackTrace();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isDestroy) {
				@SuppressWarnings("unchecked")
				ArrayList<BuySellComment> list = (ArrayList<BuySellComment>) msg.obj;
				switch (msg.what) {
				case 1001:
					isHttpRunning = false;
					view_loading.close();
					if (list != null && list.size() > 0) {
						// An empty response keeps the rows already shown; a non-empty one replaces
						// them and rewrites the cache.
						myData = list;
						saveToLocal(myData, COMMENT_LIST);
					}
					if (myData.size() >= rowNum) {
						if (loadingLayout == null) {
							initFooter();
							// 将查看更多按钮加载到list结尾
							listView.addFooterView(loadingLayout);
						} else {
							loadView.setText("查看更多");
							loadView.setVisibility(View.VISIBLE);
						}
					} else if (null != loadingLayout) {
						listView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
					// Example: 35 fresh rows show 20 and leave 15 for the footer to reveal without
					// a request.
					adapter.setCount(myData.size() > rowNum ? rowNum : myData.size());
					adapter.setData(myData);
					adapter.notifyDataSetChanged();

					if (msg.arg1 == 1) {
						listView.onRefreshComplete(true, 0);
					} else {
						listView.onRefreshComplete(false, myData.size());
					}
					break;
				case 1004:
					isHttpRunning = false;
					view_loading.close();
					if (list != null && list.size() > 0) {
						if (myData == null) {
							myData = new ArrayList<BuySellComment>();
						}
						// Older rows are appended after the current ones, and every loaded row
						// becomes visible.
						myData.addAll(list);
					}
					seeMore_progressBar.setVisibility(View.GONE);
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
					// An empty older page means the end was reached, so the footer text is hidden;
					// otherwise it returns to "see more".
					if (list != null && list.size() == 0) {
						loadView.setVisibility(View.GONE);
					} else if (list != null && list.size() >= 0) {
						loadView.setText("查看更多");
					}
					break;
				case 1002:
					listView.onRefreshComplete();
					// The server reported no comments, so the cache is overwritten with an empty
					// list and the no-data view is shown.
					myData = new ArrayList<BuySellComment>();
					saveToLocal(myData, COMMENT_LIST);
					if (myData == null || myData.size() == 0) {
						view_loading.showNodataView();
					}
					break;
				case 1003:
					// arg1 1 marks a failed older-page request: only the footer is reset and a
					// toast shown, leaving the rows as they are.
					if (msg.arg1 == 1) {
						isHttpRunning = false;
						if (seeMore_progressBar != null) {
							seeMore_progressBar.setVisibility(View.GONE);
							loadView.setText("查看更多");
						}
						T.shortT(context, getResources().getString(R.string.nonetwork));
					} else {
						listView.onRefreshComplete();
						// A failed first-page load with nothing on screen shows a full no-network
						// view whose retry reloads; with rows shown only a toast appears.
						if (myData == null || myData.size() == 0) {
							view_loading.noNetWork(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									view_loading.loading();
									getData();
								}
							});
						} else {
							T.shortT(context, getResources().getString(R.string.nonetwork));
						}
					}
					break;
				// 1007 and 1008 are not sent by this class, which hands the handler to the
				// adapter; 1007 reloads the first page after its toast.
				case 1007:
					T.shortT(context, "删除成功");
					view_loading.loading();
					getData();
					break;
				case 1008:
					T.shortT(context, "删除失败，请稍候再试");
					break;
				}

			}
		}
	};

	private void initData() {
		registerIntentReceivers();
		appID = application.getAppID();
		// memberID is kept as a string for the requests and the cache path.
		memberID = application.getMemberID() + "";
		config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
	}

	class SuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the action that registerIntentReceivers subscribes to reloads the
			// first page behind the loading view.
			if (intent.getAction().equals("com.valleren.action.sendCommentAction")) {
				view_loading.loading();
				getData();
			}
		}

	}

	private void registerIntentReceivers() {
		receiver = new SuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.sendCommentAction");
		context.registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		// An exception, such as for a receiver that was never registered, is ignored so onDestroy
		// still reaches super.onDestroy.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
}
