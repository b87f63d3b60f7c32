/*
 * Lists either the member's own resumes (type 1) or delivered resumes (type 2), with the tab bar
 * switching type. Each list is first read from a file cache keyed by appID, memberID and type,
 * then refreshed from the server. Request callbacks parse the JSON reply and post coded messages
 * to handler, whose arg1 carries the type the request was made for. handler then updates myData,
 * the adapter, the footer and the loading view. The adapter shows rowNum rows at a time, and the
 * footer reveals more, fetching further delivered pages once all loaded rows are shown.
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
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.ResumeAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.DeliverResume;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.PushListView;
import com.valleren.industry1850.widget.TabBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeList extends BaseActivity implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener {
	private MyTopBar topbar;
	private TextView		dialogText;
	private TabBar tabBar;
	private PushListView	listView;
	private LinearLayout	loadingLayout;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	private ResumeAdapter	adapter;
	/**
	 * Page size: the number of rows revealed per step by the adapter and the number of entries
	 * requested per delivered page.
	 */
	private int rowNum = 20;
	/**
	 * Full list for the current type; the adapter may show only a prefix of it, set through
	 * adapter.setCount.
	 */
	private ArrayList<Object>	myData;
	/**
	 * Guards the footer's fetch so repeated clicks don't start another thread; messages 1001, 1003
	 * and 1004 clear it.
	 */
	private boolean			isHttpRunning = false;
	/**
	 * Set in onDestroy and checked first in handler, so replies arriving after destruction touch
	 * no views.
	 */
	private boolean isDestroy = false;
	private LoadView view_loading;
	
	private String				appID;
	private String				memberID;
	private PageConfig	config;
	private int	pageStyle;
	private int	pageStatus;
	private int	naviStyle;
	private int	navi;
	private String		modularName;
	private LXProgressDialog	pd;
	private int type = 1;			// 1: own resumes, 2: delivered resumes
	/**
	 * Cache file name; its directory also contains appID, memberID and type, so each tab keeps its
	 * own cache file.
	 */
	private static final String COLLECT_LIST = "resume_list.tx";

	/**
	 * selfID of the last loaded delivered entry; getHistory passes it as the paging cursor.
	 */
	private int		lastID;
	private int		firstID;
	
	/**
	 * Must run before initView, because showView builds cache paths from appID and memberID and
	 * initView reads config and modularName. It also registers the receiver that onDestroy
	 * unregisters.
	 */
	private void initData() {
		registerIntentReceivers();
		appID = application.getAppID();
		memberID = application.getMemberID()+"";
	
		PageConfigParser parser = new PageConfigParser(context,"layout/SupplyLayout.xml");
		config = parser.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName = getIntent().getStringExtra("modularName");
	}

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		tabBar = (TabBar) findViewById(R.id.tabbar);
		listView = (PushListView) findViewById(R.id.list);
		view_loading = (LoadView) findViewById(R.id.loadView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Switching tabs only changes type, which selects both the cache directory and the request
		// made by upData. The add action on the right is shown only for own resumes, and positions
		// other than 0 and 1 do nothing.
		tabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {

			@Override
			public void onTabClick(int position) {
				switch (position) {
				case 0:
					type = 1;
					topbar.showRightView(true);
					view_loading.loading();
					showView();
					break;
				case 1:
					type = 2;
					topbar.showRightView(false);
					view_loading.loading();
					showView();
					break;
				}
			}
		});
		config.getNavi().getBackItem();
		config.getNavi().getType();
		topbar.setTitle(modularName);
		topbar.setRightText("\u6dfb\u52a0");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CreateOrUpdateActivity.class);
				startActivity(intent);
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
		// showView must come first: initListBottom reads myData.size(), and showView guarantees
		// myData is non-null.
		showView();
		initListBottom();
	}

	/**
	 * Rebuilds the adapter from the cache for the current type; for example, appID "a", memberID 7
	 * and type 2 read CACHE_DIR + "a/7/2/resume_list.tx". A cache hit closes the loading view at
	 * once. Only a missing or empty cache requests the server here; otherwise pull-to-refresh, the
	 * broadcast or a delete does.
	 */
	private void showView() {
		myData = getFromLocal(COLLECT_LIST);
		if(myData == null){
			myData = new ArrayList<Object>();
		}else{
			view_loading.close();
		}
		adapter = new ResumeAdapter(context, myData,
				rowNum);
		listView.setAdater(adapter, Constants.CACHE_DIR+appID+"/"+memberID+"/"+type+"/"+COLLECT_LIST);
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				upData();
			}
		});
		if(myData == null || myData.size() == 0){
			upData();
		}
	}

	/**
	 * Adds the footer only when at least a full page (rowNum rows) is loaded. The footer is built
	 * once, and later calls just reset and show its text.
	 */
	private void initListBottom() {
		if (myData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listView.addFooterView(loadingLayout);
			} else {
				loadView.setText("\u67e5\u770b\u66f4\u591a");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initFooter(){
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("\u67e5\u770b\u66f4\u591a");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With rowNum 20: showing 20 of 50 rows reveals 40, and showing 40 of 50 falls to
				// the last branch and reveals all 50. Showing 50 of 50 fetches the next page, but
				// only for delivered resumes and only when no fetch is running.
				if (adapter.getCount() + rowNum <= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning && type == 2) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("\u52a0\u8f7d\u4e2d..");
						// The request runs on a new thread, and its reply returns to handler as
						// message 1004.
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

	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> list = (ArrayList<Object>) msg.obj;
			// Checked before the switch so no case touches views after onDestroy.
			if(isDestroy)return;
			switch (msg.what) {
			case 1001:
				isHttpRunning = false;
				view_loading.close();
				// The list and cache are replaced only by a non-empty reply for the tab still
				// selected; an empty or stale reply keeps the current list.
				if (msg.arg1 == type && list != null && list.size() > 0) {
					myData = list;
					saveToLocal(myData, COLLECT_LIST);
				}
				// With 20 or more rows the footer is shown. With fewer it is removed and nulled,
				// so initFooter builds a fresh one next time.
				if (myData.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listView.addFooterView(loadingLayout);
					} else {
						loadView.setText("\u67e5\u770b\u66f4\u591a");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadingLayout != null) {
						listView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				// Shows at most one page: 45 rows show 20, 12 rows show 12.
				adapter.setCount(myData.size() > rowNum ? rowNum : myData
						.size());
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				if(msg.arg1 == 1){
					listView.onRefreshComplete(true, 0);
				}else{
					listView.onRefreshComplete(false, myData.size());
				}
				break;
			// The server reported "none". For own resumes the list and its cache are emptied, so
			// the old cached list is not shown again. For delivered resumes the current list is
			// kept, and the empty view appears only if nothing is loaded.
			case 1002:
				listView.onRefreshComplete();
				if (msg.arg1 != type) {
					break;
				}
				if(type == 1){
					myData = new ArrayList<Object>();
					saveToLocal(myData, COLLECT_LIST);
				}
				if(myData == null || myData.size() == 0){
					if(type == 1){
						// Opens the editor without a "resume" extra, unlike a row click in
						// onItemClick.
						view_loading.noDataShowPromept("\u60a8\u8fd8\u6ca1\u6709\u521b\u5efa\u7b80\u5386\uff1f", "\u521b\u5efa\u7b80\u5386", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context, CreateOrUpdateActivity.class);
								startActivity(intent);
							}
						});
					}else{
						view_loading.showNodataView();
					}
				}
				break;
			// Request error for either type, or a delete error with arg1 0. The footer is reset
			// only if it was ever built. An empty list gets a retry view that reloads; otherwise a
			// toast appears over the existing rows.
			case 1003:
				listView.onRefreshComplete();
				isHttpRunning = false;
				if (seeMore_progressBar != null) {
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setText("\u67e5\u770b\u66f4\u591a");
				}
				if (myData == null || myData.size() == 0) {
					view_loading.noNetWork(new View.OnClickListener() {
						public void onClick(View v) {
							view_loading.loading();
							upData();
						}
					});
				} else {
					T.shortT(context,
							getResources().getString(R.string.nonetwork));
				}
				break;
			// Next delivered page: rows are appended and all are shown.
			case 1004:
				isHttpRunning = false;
				view_loading.close();
				if (list != null && msg.arg1 == type) {
					if (list.size() > 0) {
						if (myData == null) {
							myData = new ArrayList<Object>();
						}
						myData.addAll(list);
					}
				}
				// seeMore_progressBar is non-null here because 1004 comes only from getHistory,
				// which runs only from a footer click.
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
				// An empty page, such as a "none" reply, hides the footer text so paging stops; a
				// non-empty page restores its label.
				if(list != null && list.size() == 0){
					loadView.setVisibility(View.GONE);
				}else if(list != null && list.size() >= 0){
					loadView.setText("\u67e5\u770b\u66f4\u591a");
				}
				break;
			// Delete succeeded: the current tab's list is reloaded from the server.
			case 1007:
				if(pd != null){
					pd.dismiss();
				}
				view_loading.loading();
				upData();
				break;
			case 1008:
				if(pd != null){
					pd.dismiss();
				}
				T.shortT(context, "\u5220\u9664\u5931\u8d25");
				break;
			case 1010:
				dialogText.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private ArrayList<Object> getFromLocal(String name){
		// The cast is unchecked; showView treats a null result as no cache. The path matches the
		// directory plus name that saveToLocal writes.
		return (ArrayList<Object>) FileUtil.getFile(Constants.CACHE_DIR+appID+"/"+memberID+"/"+type+"/"+name);
	}
	
	private void saveToLocal(ArrayList<Object> list, String name){
		try{
			// Save failures are only printed, and myData keeps the new list in memory either way.
			FileUtil.saveFile(Constants.CACHE_DIR+appID+"/"+memberID+"/"+type+"/",name,list);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a reply containing the expected list key sends a message. A missing key or a JSON error
	 * leaves the loading view as it is.
	 */
	private void upData() {
		// Own resumes come in a single request. "none" becomes 1002, an array becomes 1001, and
		// transport or server errors become 1003. Each message is tagged with arg1 1 so that
		// handler can ignore it after a tab switch.
		if(type == 1){
			api.getResumeList(memberID, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					Message msg = new Message();
					msg.what = 1003;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onError(TixaException e) {
					Message msg = new Message();
					msg.what = 1003;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(String response) {
					ArrayList<Object> list = new ArrayList<Object>();
					try {
						JSONObject json = new JSONObject(response);
						if (json.has("TalentEssentialInfoList")) {
							// The key holds either the string "none" or an array; optString on an
							// array returns its JSON text, which never equals "none".
							if (json.optString("TalentEssentialInfoList").equals("none")) {
								Message msgError = new Message();
								msgError.what = 1002;
								msgError.obj = list;
								msgError.arg1 = 1;
								handler.sendMessage(msgError);
							} else {
								JSONArray listArray = json
										.optJSONArray("TalentEssentialInfoList");
								for (int i = 0; i < listArray.length(); i++) {
									Resume info = new Resume(listArray
											.optJSONObject(i));
									list.add(info);
								}
								Message msg = new Message();
								msg.what = 1001;
								msg.obj = list;
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if(type == 2){
			if(myData != null && myData.size() > 0 && myData.get(0) instanceof DeliverResume){
				lastID = ((DeliverResume)myData.get(myData.size() - 1)).getSelfID();
				firstID = ((DeliverResume)myData.get(0)).getSelfID();
			}
			// The refresh passes the fixed arguments -1 and 0, whereas getHistory pages with 1 and
			// lastID; replies are tagged with arg1 2.
			api.getDeliverList(memberID, rowNum, -1, 0,new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					Message msg = new Message();
					msg.what = 1003;
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onError(TixaException e) {
					Message msg = new Message();
					msg.what = 1003;
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(String response) {
					ArrayList<Object> list = new ArrayList<Object>();
					try {
						JSONObject json = new JSONObject(response);
						if (json.has("deliverList")) {
							if (json.optString("deliverList").equals("none")) {
								Message msgError = new Message();
								msgError.what = 1002;
								msgError.obj = list;
								msgError.arg1 = 2;
								handler.sendMessage(msgError);
							} else {
								JSONArray listArray = json
										.optJSONArray("deliverList");
								for (int i = 0; i < listArray.length(); i++) {
									DeliverResume info = new DeliverResume(listArray
											.optJSONObject(i));
									list.add(info);
								}
								Message msg = new Message();
								msg.what = 1001;
								msg.obj = list;
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Loads the next page of delivered resumes.
	 */
	private void getHistory() {
		// The deliveries page by their own id (selfID).
		if(myData != null && myData.size() > 0 && myData.get(0) instanceof DeliverResume){
			lastID = ((DeliverResume)myData.get(myData.size() - 1)).getSelfID();
			firstID = ((DeliverResume)myData.get(0)).getSelfID();
		}
		// Every successful reply, "none" included, is sent as 1004; "none" sends an empty list,
		// which makes handler hide the footer text.
		api.getDeliverList(memberID, rowNum, 1, lastID,new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = 1003;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onError(TixaException e) {
				Message msg = new Message();
				msg.what = 1003;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<Object> list = new ArrayList<Object>();
				try {
					JSONObject json = new JSONObject(response);
					if (json.has("deliverList")) {
						if (json.optString("deliverList").equals("none")) {
							Message msg = new Message();
							msg.what = 1004;
							msg.obj = list;
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							JSONArray listArray = json
									.optJSONArray("deliverList");
							for (int i = 0; i < listArray.length(); i++) {
								DeliverResume info = new DeliverResume(listArray
										.optJSONObject(i));
								list.add(info);
							}
							Message msg = new Message();
							msg.what = 1004;
							msg.obj = list;
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Set before unregistering so that messages still queued are ignored by handler.
		isDestroy = true;
		unregisterIntentReceivers();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Header rows are subtracted so the position maps to an index in myData.
		int index = position - listView.getHeaderViewsCount();
		if(type == 1){
			Resume info = (Resume) myData.get(index);
			Intent intent = new Intent();
			intent.setClass(context, CreateOrUpdateActivity.class);
			intent.putExtra("resume", info);
			startActivity(intent);
		}else{
			Intent intent =new Intent(context, RecruitDetailActi.class);
			intent.putExtra("isMy", true);
			// Delivered rows open the recruitment detail in "isMy" mode with the entry's
			// recruiting info.
			intent.putExtra("recruitingInfo",((DeliverResume)myData.get(index)).getInfo());
			startActivity(intent);
		}
	}

	private SuccessReceiver	receiver;
	private void registerIntentReceivers() {
		receiver = new SuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.opreatResumeAction");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Exceptions are swallowed so onDestroy does not fail if the receiver is not registered.
	 */
	private void unregisterIntentReceivers() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {}
	}
	
	/**
	 * Reloads the current tab from the server each time a broadcast with this action arrives while
	 * registered.
	 */
	class SuccessReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valleren.action.opreatResumeAction")) {
				view_loading.loading();
				upData();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
	                               long id) {
		int position = pos - listView.getHeaderViewsCount();
		// Only own resumes can be deleted; the press is then consumed so the row click does not
		// also run.
		if(type == 1){
			final long resumeId = ((Resume)myData.get(position)).getId();
			showDeleteDialog(resumeId);
		}
		return type == 1;
	}
	
	/**
	 * Shows the action dialog offering to delete a resume.
	 */
	private void showDeleteDialog(final long id) {
		new AlertDialog.Builder(context)
		.setTitle("\u64cd\u4f5c")
		.setItems(new String[] { "\u5220\u9664"},
			new DialogInterface.OnClickListener() {
				// The dialog has one item, so every choice deletes; it closes without waiting for
				// the server's reply.
				public void onClick(DialogInterface dialog, int which) {
					delete(id);
					dialog.dismiss();
				}
			}).show();
	}
	
	/**
	 * Deletes the resume with the given id.
	 */
	private void delete(final long id) {
		// The reply reaches handler as 1007 (deleted, reload) or 1008 (refused). A reply without a
		// "delete" key sends nothing, and a server error sends 1003 with arg1 0.
		api.deleteResume(id + "", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				
			}
			
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if(json.has("delete")){
						if(json.optBoolean("delete")){
							handler.sendEmptyMessage(1007);
						}else{
							handler.sendEmptyMessage(1008);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_my_resume_list;
	}

	/**
	 * Views are set up in initView, called from process, because they need the config and ids read
	 * in initData.
	 */
	@Override
	protected void initPageView() {
	}

	/**
	 * Listeners are attached in initView for the same reason as the views.
	 */
	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle bundle) {
		// initData must precede initView, which depends on the config, ids and receiver it sets
		// up.
		initData();
		initView();
	}
}
