/*
 * Shows the signed-in member's recruitment posts as a paged list. A cached copy is read from a
 * file kept per app and per member and shown first. A network refresh replaces it when the cache
 * is empty, on pull-to-refresh, or when a create broadcast arrives. Request callbacks parse the
 * JSON and post messages to one Handler, which updates the shared myData list, the adapter's
 * visible count and the footer on the UI thread. The footer first reveals cached rows twenty at a
 * time and asks the server for more posts only once every cached row is visible. A long press
 * offers delete, which reloads the list on success, or modify.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.RecruitAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecruitActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private RecruitAdapter adapter;
	private MyTopBar topbar;
	private PushListView listView;
	private ArrayList<RecruitingInfo> myData;
	/**
	 * File name of the cached list under CACHE_DIR/appID/memberID/; the same name is also given to
	 * the list view in initView.
	 */
	private static final String RECRUIT_LIST = "recruit_list.tx";
	
	/**
	 * Sent by upData with direction -1; upData resets it to 0 whenever the list has rows, while
	 * getHistory sets it to the first row's ID.
	 */
	private int firstID;
	
	
	/**
	 * ID of the last row, refreshed before each request; getHistory sends it with direction 1 as
	 * the anchor for the next page.
	 */
	private int lastID;
	private String memberID;
	private TopBarUtil util;
	
	/**
	 * Created by delete; the handler dismisses it on every message it processes.
	 */
	private LXProgressDialog pd;
	private String modularName = "招聘管理";

	private String titleName;
	private boolean isNav;

	/**
	 * Set in onDestroy so that messages arriving after destruction are dropped by the handler.
	 */
	private boolean isDestroy;
	private LoadView view_loading;
	private SuccessReceiver receiver;

	private String appID;
	private IndexData indexData;
	private ArrayList<Advert> adList;
	private PageConfig config;
	private BannerView banner;
	private int pageStyle;
	private int pageStatus;
	private int listStyle;
	
	/**
	 * 每页条数
	 */
	private int rowNum;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_listview;
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void process(Bundle paramBundle) {
		// initData must run first, because initView reads the config, appID, memberID and rowNum
		// that it sets.
		initData();
		initView();
	}

	@Override
	protected void initPageViewListener() {
		
	}
	private void initData(){
		//注册接收器
		registerIntentReceivers();
		isNav = getIntent().getBooleanExtra("isNav", false);
		
		appID = application.getAppID();
		indexData = application.getMainData();
		adList = indexData.getSubAdList();
		// Parses the demand layout config: its ad section decides whether and how the banner
		// appears, and its block section gives the list style.
		config = new PageConfigParser(context,"layout/DemandLayout.xml").parser();
		
		pageStyle = config.getAd().getType(); // 广告栏样式
		pageStatus = config.getAd().getShow(); // 广告栏状态
		listStyle = config.getBlock().getShowType();// 列表样式
		// Kept as a string because it is part of the cache path and is sent to the API.
		memberID = "" + application.getMemberID();
		// Page size: each request asks for 20 rows, and each footer tap reveals 20 more cached
		// rows.
		rowNum = 20;
	}
	private void initView(){
		topbar = (MyTopBar) findViewById(R.id.topbar);
		view_loading = (LoadView) findViewById(R.id.loadView);
		listView = (PushListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setOnItemLongClickListener(this);
		if(StrUtil.isEmpty(modularName)){
			titleName = "招聘管理";
		}else{
			titleName = modularName;
		}
		config.getNavi().getBackItem();
		config.getNavi().getType();
		topbar.setTitle(titleName);
		topbar.setRightText("创建招聘");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("enterType", "add");
				intent.setClass(context, CreateRecruitInfoActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
		
		// 首先从本地拿数据展示
		myData = getFromLocal(RECRUIT_LIST);
		// A null result means no cache was read; a cached list hides the loading view at once.
		if (myData == null) {
			myData = new ArrayList<RecruitingInfo>();
		} else {
			view_loading.close();
		}
		initBanner();
		
		// The adapter receives rowNum with the list; the handler and footer later change how many
		// rows it shows through setCount.
		adapter = new RecruitAdapter(context, myData, rowNum);
		listView.setAdater(adapter, Constants.CACHE_DIR + appID+"/"+memberID+"/"+"recruit_list.tx");
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				upData();
			}
		});
		// Only an empty cache triggers an immediate network load; otherwise cached rows stay until
		// a pull-to-refresh or a create broadcast.
		if (myData == null || myData.size() == 0) {
			upData();
		}
		
		// Adds the see-more footer when the cache already holds at least a full page.
		initListBottom();
		
	}
	private void initBanner() {
		// The banner becomes a list header only when the config's ad status is 1 and ads exist, so
		// row positions must be offset by the header count.
		if (pageStatus == 1 && adList.size() > 0) {
			banner = new BannerView(context, adList, pageStyle);
			banner.show();
			listView.addHeaderView(banner);
		}
	}
	/**
	 * Reloads the first page when the create-recruit action is broadcast; it is registered in
	 * initData and unregistered in onDestroy.
	 */
	class SuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valleren.action.createrecruitAction")) {
				view_loading.loading();
				upData();
			}
		}
		
	}
	
	private void registerIntentReceivers() {
		receiver = new SuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.createrecruitAction");
		context.registerReceiver(receiver, filter);
	}
	
	private LinearLayout loadingLayout;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	/**
	 * True while a see-more request runs; set on the worker thread and cleared by the handler on
	 * REFRESH_UI, LOAD_SUCCESS or ERROR_LOAD, so taps made while it is true start no new request.
	 */
	private boolean isHttpRunning = false;

	
	/**
	 * The footer is inflated only once; later calls just restore its text and visibility.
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
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 两种情况,第一种就是查看本地的多余的数据(这里需再每页20条数据的前提下)
				if ((adapter.getCount() + rowNum) <= myData.size()) {
					// Example with 45 rows and 20 shown: 20+20=40 <= 45, so the count becomes 40.
					// On the next tap 60 > 45 and 40 != 45, so the last branch shows all 45. Only
					// the tap after that, with 45 == 45, fetches history.
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				}
				// 第二中是同时查看以前历史数据,每页还是20条
				else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						// The request runs on a new thread; its result reaches the UI through the
						// handler as LOAD_SUCCESS or ERROR_LOAD.
						new Thread(new Runnable() {
							@Override
							public void run() {
								isHttpRunning = true;
								getHistory();
							}
						}).start();
					}
				}
				// 第三种特殊状况,就是最后的数据不足一页,所以count应该是数据的长度
				else {
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Message codes for the handler; DELETE_FAIL has no case of its own and falls to default.
	 */
	private static final int REFRESH_UI = 1001; // 第一次进入需要下载最新的
	private static final int ERROR_LOAD = 1003;
	private static final int NO_DATA = 1002;
	private static final int LOAD_SUCCESS = 1004;
	private static final int LOAD_DATA = 1007;
	private static final int DELETE_FAIL = 1008;
	
	
	
	/**
	 * Created with the activity on the UI thread, so messages posted from request callbacks and
	 * worker threads are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<RecruitingInfo> myData = (ArrayList<RecruitingInfo>) msg.obj;
			if (isDestroy) {
				return;
			} else {
				// Every message closes the delete progress dialog, whatever its type.
				if(pd != null){
					pd.dismiss();
				}
				switch (msg.what) {
				case LOAD_DATA:
					// Sent after a successful delete, so the list reloads its first page.
					view_loading.loading();
					upData();
					break;
				case REFRESH_UI:
					isHttpRunning = false;
					view_loading.close();
					// An empty page keeps the current list and cache rather than replacing them.
					if ((myData != null) && (myData.size() > 0)) {
						RecruitActivity.this.myData = myData;
						saveToLocal(RecruitActivity.this.myData, RECRUIT_LIST);
					}
					// 默认每页20条
					if(RecruitActivity.this.myData.size() >= rowNum){
						if (loadingLayout == null) {
							initFooter();
							listView.addFooterView(loadingLayout);
						} else {
							loadView.setText("查看更多");
							loadView.setVisibility(View.VISIBLE);
						}
					}
					
					// 如果小于一页,移除加载更多选项
					else if (loadingLayout != null) {
						listView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
					// Shows at most one page: 45 rows give a count of 20, and 7 rows give 7.
					adapter.setCount(RecruitActivity.this.myData.size() > rowNum ? rowNum : RecruitActivity.this.myData.size());
					adapter.setData(RecruitActivity.this.myData);
					adapter.notifyDataSetChanged();
					// Messages built in upData leave arg1 at 0, so they take the second branch,
					// which passes the row count.
					if (msg.arg1 == 1) {
						listView.onRefreshComplete(true, 0);
					} else {
						listView.onRefreshComplete(false, RecruitActivity.this.myData.size());
					}
					break;
				case NO_DATA:
					// 没有任何新数据,把本地的清空
					listView.onRefreshComplete();
					// A "none" reply empties both the list and its cache file, so removed posts do
					// not return from the cache.
					RecruitActivity.this.myData = new ArrayList<RecruitingInfo>();
					saveToLocal(RecruitActivity.this.myData, RECRUIT_LIST);
					adapter.setCount(0);
					adapter.setData(RecruitActivity.this.myData);
					adapter.notifyDataSetChanged();
					if (RecruitActivity.this.myData == null || RecruitActivity.this.myData.size() == 0) {
						// The empty-state button opens the same create screen as the top bar's
						// right button.
						view_loading.noDataShowPromept("您还没有创建招聘信息？", "创建招聘", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent();
								intent.putExtra("enterType", "add");
								intent.setClass(context, CreateRecruitInfoActivity.class);
								startActivity(intent);
							}
						});
					}

					break;
				case ERROR_LOAD:
					listView.onRefreshComplete();
					isHttpRunning = false;
					// The footer may not have been inflated yet, so its views are reset only when
					// it exists.
					if(seeMore_progressBar != null){
						seeMore_progressBar.setVisibility(View.GONE);
						loadView.setText("查看更多");
					}
					// With no rows the full-screen retry view is shown; with rows the list stays
					// and a short toast reports the lost network.
					if(RecruitActivity.this.myData == null || RecruitActivity.this.myData.size() == 0){
						view_loading.noNetWork(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					}else{
						T.shortT(context, getResources().getString(R.string.nonetwork));
					}
					
					
					break;

				case LOAD_SUCCESS: // 加载更多
					isHttpRunning = false;
					view_loading.close();
					// New rows are appended after the existing ones, and the count is then set to
					// the full size so all of them show.
					if ((myData != null) && (myData.size() > 0)) {
						if (RecruitActivity.this.myData == null) {
							RecruitActivity.this.myData = new ArrayList<RecruitingInfo>();
						}

						RecruitActivity.this.myData.addAll(myData);
					}
					// 不管加载成不成功,先把bottom进度条去掉
					seeMore_progressBar.setVisibility(View.GONE);
					adapter.setCount(RecruitActivity.this.myData.size());
					adapter.notifyDataSetChanged();
					// 两种情况一种就是没有获取到数据,另一种就是获取到了数据,之前没有添加进度条的添加进度条
					if ((myData != null) && (myData.size() == 0)) {
						// An empty page, which is also what a "none" reply sends, hides the
						// see-more text as the end of the list; any non-empty page resets the text
						// for another tap.
						loadView.setVisibility(View.GONE);
					} else if ((myData != null) && (myData.size() >= 0)) {
						loadView.setText("查看更多");
					}
					
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	private ArrayList<RecruitingInfo> getFromLocal(String key) {
		// Reads this app and member's cache file; callers take null as meaning there is no cache.
		return (ArrayList<RecruitingInfo>) FileUtil.getFile(Constants.CACHE_DIR + appID+"/"+memberID+"/"+key);
	}
	
	private void saveToLocal(ArrayList<RecruitingInfo> myData,String key) {
		try {
			// Write errors are printed and not passed on, so a failed save does not interrupt the
			// UI update that follows.
			FileUtil.saveFile(Constants.CACHE_DIR + appID+"/"+memberID+"/", key, myData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requests the first page and reports through the handler: REFRESH_UI with the parsed rows,
	 * NO_DATA when the list field is the string "none", and ERROR_LOAD on any failure.
	 */
	private void upData() {
		// lastID is refreshed here, but only firstID is sent; it becomes 0 whenever rows exist and
		// otherwise keeps its previous value.
		if (myData != null && myData.size() > 0) {
			lastID = (int) myData.get(myData.size() - 1).getId();
			firstID = 0;
		}
		api.getMRecruitInfos(rowNum, -1, firstID, memberID, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(ERROR_LOAD);
				T.shortT(context, "未知错误:" + e.getMessage());
			}
			
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(ERROR_LOAD);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<RecruitingInfo> rSources = new ArrayList<RecruitingInfo>();
				
				try {
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(ERROR_LOAD);
					} else {
						JSONObject json = new JSONObject(response);
						String tmp = "";
						if (json.has("RecruitingInfoList"))
							tmp = json.optString("RecruitingInfoList");
						// A missing key leaves tmp empty and leads to the parse branch, where a
						// null array throws; the exception is caught and sent as ERROR_LOAD.
						if (tmp.equals("none")) {
							handler.sendEmptyMessage(NO_DATA);// 没有相应的数据
						} else {
							// 开始进行解析
							JSONArray array = json.optJSONArray("RecruitingInfoList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								RecruitingInfo recruitInfo = new RecruitingInfo(obj);
								rSources.add(recruitInfo);
							}
							Message msg = new Message();
							msg.obj = rSources;
							msg.what = REFRESH_UI;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(ERROR_LOAD);
				}
				
			}
		});
		
	}
	
	/**
	 * Runs on the footer's worker thread and requests the page after lastID with direction 1,
	 * posting LOAD_SUCCESS, with an empty list for a "none" reply, or ERROR_LOAD.
	 */
	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			lastID = (int) myData.get(myData.size() - 1).getId();
			firstID = (int) myData.get(0).getId();
		}
		
		api.getMRecruitInfos(rowNum, 1, lastID, memberID, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(ERROR_LOAD);
				T.shortT(context, "未知错误:" + e.getMessage());
			}
			
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(ERROR_LOAD);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<RecruitingInfo> rSources = new ArrayList<RecruitingInfo>();
				
				try {
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(ERROR_LOAD);
					} else {
						JSONObject json = new JSONObject(response);
						String tmp = "";
						if (json.has("RecruitingInfoList"))
							tmp = json.optString("RecruitingInfoList");
						if (tmp.equals("none")) {
							Message msgd = new Message();
							msgd.obj = rSources;
							msgd.what = LOAD_SUCCESS;
							handler.sendMessage(msgd);
						} else {
							// 开始进行解析
							JSONArray array = json.optJSONArray("RecruitingInfoList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								RecruitingInfo recruitInfo = new RecruitingInfo(obj);
								rSources.add(recruitInfo);
							}
							Message msg = new Message();
							msg.obj = rSources;
							msg.what = LOAD_SUCCESS;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(ERROR_LOAD);
				}
				
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		// The flag is set before super.onDestroy, so handler messages still in the queue are
		// ignored.
		isDestroy = true;
		unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private void unregisterIntentReceivers() {
		try {
			// Exceptions are ignored, so a failed unregister does not stop onDestroy.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
		// Subtracting the header count maps the list position to an index in myData.
		int beginSize = position - listView.getHeaderViewsCount();
		if (beginSize < 0) { // a header row, such as the banner
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("recruitingInfo", myData.get(beginSize));
		Intent intent = new Intent(context, RecruitDetailActi.class);
		intent.putExtra("isFromRec", true);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long arg3) {
		int beginSize = position - listView.getHeaderViewsCount();
		// The ID and the item are captured before the dialog opens, because its callback runs
		// later; dialog item 0 deletes and item 1 modifies.
		final String recruitingInfoID = myData.get(beginSize).getId()+"";
		final RecruitingInfo info = myData.get(beginSize);
		// "修改" opens the form in CreateRecruitInfoActivity's modify mode with the post.
		new AlertDialog.Builder(context)
		.setTitle("操作").setItems(new String[] { "删除", "修改" }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	if (which == 1) {
            		Intent intent = new Intent(context, CreateRecruitInfoActivity.class);
            		intent.putExtra("enterType", "modify");
            		intent.putExtra("recruitingInfo", info);
            		startActivity(intent);
            	} else
            	delete(recruitingInfoID);
            	dialog.dismiss();
            }
        }).show();
		// Returning true consumes the long press so the regular click handling does not run.
		return true;
	}
	
	private void delete(String recruitingInfoID){
		// The dialog stays up until the handler processes the next message.
		pd = new LXProgressDialog(context,"正在处理");
		pd.show();
		api.deleteRecruitInfo(recruitingInfoID,new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(ERROR_LOAD);
				T.shortT(context, "未知错误:" + e.getMessage());
			}
			
			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(ERROR_LOAD);
			}
			
			@Override
			public void onComplete(String response) {
				
				try {
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(ERROR_LOAD);
					} else {
							JSONObject jsonObject = new JSONObject(response);
							boolean delete = false;
							// A reply without the delete key sends no message.
							if(jsonObject.has("delete")){
								delete = jsonObject.optBoolean("delete");
								if(delete){
									// Success posts LOAD_DATA, which reloads the first page;
									// DELETE_FAIL only dismisses the dialog.
									handler.sendEmptyMessage(LOAD_DATA);
								}else{
									handler.sendEmptyMessage(DELETE_FAIL);
								}
							}
							
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(ERROR_LOAD);
				}
				
			}
		});
	}
	
}
