/*
 * Shows the comments the current account has sent, in a pull-to-refresh list with a "load more"
 * footer. onCreateView reads organizationId and subType from the arguments, builds the list and
 * calls updateData, which first posts any cached list and then requests the first page through
 * Handle.getSendCommentList. Both that request and getHistroy parse the "data" array into Comment
 * objects and post the result to handler, whose handleMessage changes myData, the adapter and the
 * footer and rewrites the cache. The adapter shows only the first count items of myData, so the
 * footer reveals held rows in steps of num before asking the server for older ones.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valleren.config.URIConfig;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.Handle;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Comment;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendCommentFrag extends Fragment implements AdapterView.OnItemClickListener {
	private Activity context;
	private PushListView listView;
	private CommentAdapter adapter = null;
	private ArrayList<Comment> myData = null;
	private View view;
	private long accountId;
	/**
	 * minId and maxId are the paging cursors passed to the request; updateData resets both to zero
	 * for the newest page, and getHistroy sets maxId to the id of the last loaded comment.
	 */
	private long minId;
	private long maxId;
	private int appType = 3;   //应用类型
	private long organizationId;
	private int subType;   //子应用type
	private TopBar topbar;
	/**
	 * Page size: both requests ask for num items, and a history reply shorter than num hides the
	 * footer.
	 */
	private int num = 20; //每步加载数量
	
	//通知更新
	private static final int UPDATE_NET_ERROR = 1000;
	private static final int UPDATE_SUCCESS = 1001;
	private static final int UPDATE_FAIL = 1002;
	
	//获取历史
	private static final int HISORY_SUCCESS = 1003;
	private static final int HISTROY_NET_ERROR = 1008;
	
	//数据来源
	private static final int NET_DATA = 1; //从网络获得
	private static final int LOCAL_DATA = 2; //从本地读取
	
	/**
	 * Request callbacks report through messages to this handler, so changes to myData, the adapter
	 * and the list view are made inside handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case UPDATE_NET_ERROR:
				listView.onRefreshComplete();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_FAIL:
				listView.onRefreshComplete();
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				ArrayList<Comment> list1 = (ArrayList<Comment>)msg.obj;
				if(list1!=null&&list1.size()>0){
					// A non-empty list replaces myData whole, whether it came from the cache or
					// the network, and is written back to the cache; an empty network reply leaves
					// an empty list even if cached rows were shown before.
					myData=list1;
					saveFile();
				}else{
					myData=new ArrayList<Comment>();
				}
				// Example: 35 items with num 20 keep the footer and show the first 20 rows; 8
				// items hide the footer and show all 8.
				if(myData!=null&&myData.size()>=num){
					listView.showFooter();
				}else{
					listView.displayFooter();
				}
				adapter.setCommentList(myData);
				adapter.setCount(myData.size()>=num?num:myData.size());
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case HISTROY_NET_ERROR:
				listView.onFooterRefreshComplete();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case HISORY_SUCCESS:
				ArrayList<Comment> list2= (ArrayList<Comment>) msg.obj;
				// Older comments are appended after those already held, so the last element stays
				// the oldest and getHistroy can page from its id.
				if(list2 != null && list2.size()>0){
					myData.addAll(list2);
					saveFile();
				}
				adapter.setCommentList(myData);
				adapter.setCount(myData.size());
				adapter.notifyDataSetChanged();
				// An empty reply means nothing older is left, so the user is told and the footer
				// is hidden; a shorter reply, say 12 of 20, shows the footer and then hides it
				// again.
				if(list2 == null || list2.size() == 0){
					Toast.makeText(context, "已取完", Toast.LENGTH_SHORT).show();
				}
				if(list2 != null && list2.size() == 0){
					listView.displayFooter();
				}else if(list2 != null && list2.size() >= 0){
					listView.showFooter();    //当有新数据时候把隐藏的底部显示出来
					if(list2.size() < num){
						listView.displayFooter();
					}
				}
				listView.onFooterRefreshComplete();
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.listview_topbar, container, false);
		context=getActivity();
		// Without arguments there is no subType or organizationId to request with, so the host
		// activity is closed and no list or request is set up.
		if(getArguments()==null){
			Toast.makeText(context, "参数错误...", Toast.LENGTH_SHORT).show();
			context.finish();
			return view;
		}
		accountId=LXApplication.getInstance().getAccountId();
		organizationId=getArguments().getLong("organizationId");
		subType=getArguments().getInt("subType");
		initView();
		updateData(false);
		return view;
	}

	private void initTopbar(){
		topbar=(TopBar) view.findViewById(R.id.topbar);
		topbar.setVisibility(View.GONE);
	}
	
	private void initView(){
		initTopbar();
		listView = (PushListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.initAllModule();
		listView.setDivider(null);
		listView.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateData(true);
			}
		});
		listView.setOnFooterClickListener(new PushListView.OnFooterClickListener() {
			@Override
			public void onFooterClick(View footer) {
				// Example with num 20 and 35 items at count 20: 20+20 is not below 35 and count is
				// not 35, so the last branch shows all 35; the next click, with count equal to
				// size, fetches older comments on a new thread.
				if(adapter.getCount()+num<myData.size()){
					adapter.setCount(adapter.getCount()+num);
					adapter.setCommentList(myData);
					adapter.notifyDataSetChanged();
					listView.onFooterRefreshComplete();
				}else if(adapter.getCount() == myData.size()){
					new Thread(new Runnable() {  
						@Override
						public void run() {
							getHistroy();
						}
					}).start();
				}else{
					adapter.setCount(myData.size());
					adapter.setCommentList(myData);
					adapter.notifyDataSetChanged();
					listView.onFooterRefreshComplete();
				}
			}
		});
		// myData is still null here; a list reaches the adapter only when handleMessage gets the
		// first result.
		adapter = new CommentAdapter(accountId, context, myData,null ,true, false);
		listView.setAdapter(adapter);
	}
	
	private void updateData(boolean isLasted){
		maxId=0;
		minId=0;
		ArrayList<Comment> list=getFile();
		// Cached rows are shown only on the first load, not on pull-to-refresh, and the network
		// request runs in both cases so its reply replaces them.
		if(isLasted==false&&list!=null&&list.size()>0){
			Message msg=new Message();
			msg.what=UPDATE_SUCCESS;
			msg.obj=list;
			msg.arg1=LOCAL_DATA;
			handler.sendMessage(msg);
		}
		Handle.getSendCommentList(context, accountId, 5, appType, maxId, minId, num, subType, organizationId, new RequestListener() {
			
			@Override
			public void onError(LXHTTPException e) {
				handler.sendEmptyMessage(UPDATE_NET_ERROR);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<Comment> list=new ArrayList<Comment>();
				try {
					// A reply without a "data" array gives an empty list and is still reported as
					// success; only unparsable JSON reports UPDATE_FAIL.
					JSONObject jsonData=new JSONObject(response);
					JSONArray arry=jsonData.optJSONArray("data");
					if(arry!=null&&arry.length()>0){
						for(int i=0;i<arry.length();i++){
							JSONObject json=arry.getJSONObject(i);
							list.add(new Comment(json));
						}
					}
					Message msg=new Message();
					msg.what=UPDATE_SUCCESS;
					msg.obj=list;
					msg.arg1=NET_DATA;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(UPDATE_FAIL);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void getHistroy(){
		if (myData != null && myData.size() > 0) {
			// minId keeps the zero set by updateData, so only maxId moves the request past the
			// rows already held.
			maxId = myData.get(myData.size()-1).getId();
		}
		Handle.getSendCommentList(context, accountId, 5, appType, maxId, minId, num, subType, organizationId, new RequestListener() {
			
			@Override
			public void onError(LXHTTPException e) {
				handler.sendEmptyMessage(HISTROY_NET_ERROR);
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<Comment> list=new ArrayList<Comment>();
				try {
					JSONObject jsonData=new JSONObject(response);
					JSONArray arry=jsonData.optJSONArray("data");
					if(arry!=null&&arry.length()>0){
						for(int i=0;i<arry.length();i++){
							JSONObject json=arry.getJSONObject(i);
							list.add(new Comment(json));
						}
					}
					Message msg=new Message();
					msg.what=HISORY_SUCCESS;
					msg.obj=list;
					msg.arg1=NET_DATA;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					// A parse failure is reported like a network error, which ends the footer's
					// loading state and shows a toast.
					handler.sendEmptyMessage(HISTROY_NET_ERROR);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The cache lives at filesDir/accountId/MySendComment/subType.tx, so each account and
	 * sub-application keeps its own list; failures are printed and otherwise ignored.
	 */
	private void saveFile(){
	   try {
		   FileUtil.saveFile(context.getFilesDir().getPath()+"/"+accountId+"/MySendComment", subType+".tx", myData);
	   } catch (Exception e) {
		  e.printStackTrace();
	   }
	}
	
	private ArrayList<Comment> getFile(){
	   // Reads the same path saveFile writes and casts the stored object to a Comment list.
	   return (ArrayList<Comment>) FileUtil.getFile(context.getFilesDir().getPath()+"/"+accountId+"/MySendComment/"+subType+".tx");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header rows, so with one header the first comment is at position 1 and
		// index 0; clicks outside 0 to size-1 are ignored.
		int index=position-listView.getHeaderViewsCount();
		if(myData!=null&&myData.size()>0){
				if(index<myData.size()&&index>=0){
					Comment comment=myData.get(index);
					Intent it=new Intent();
					it.putExtra("appId", comment.getAppId());
					it.putExtra("title", "点评详情");
					it.putExtra("isCanSupport" , true);
					// The detail screen is opened by an implicit intent whose data URI comes from
					// URIConfig, with the comment's app id passed as an extra.
					it.setData(Uri.parse(URIConfig.getAction("shout", "detail")));
					startActivity(it);
				}
		}
	}
}
