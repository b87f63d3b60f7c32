/*
 * Shows a pageable list of shouts for one channel and group, fills it from a per-account cache
 * file first and then from the server, and lets the user reply to shouts and comments from a
 * bottom comment bar. onCreate reads the channel and group from the intent and registers
 * receivers; init then calls updateData, which posts cached data and, when needed, starts a
 * network request. Every result, whether cached, fetched, a history page or a reply, comes back as
 * a Message to the main-thread handler, which updates myData, the adapter's visible count, the
 * "see more" footer and the cache file. Broadcast receivers keep myData in step with shout
 * deletions, comment changes, channel switches and newly created shouts, and onDestroy unregisters
 * them.
 */
package com.valleren.lxcenter.shout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.BottomCommentBar;
import com.valleren.droid.view.KeyboardLayout;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PureShoutListAct extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Endpoint that sendComment posts to; a successful response body is parsed as the id of the
	 * new comment.
	 */
	private static final String REPLY_UDRL = Constants.webDomain+"message/replyShout.jsp";
	//评论内容的最大长度
	public static final int commentWordsLength = 140;
	private View view;
	private ImageView getSlidingImage;
	/**
	 * Read from the app in init before any load, because it is both a request parameter and the
	 * first directory level of the cache path.
	 */
	private long accountId = 0;
	private TopBar topbar;
	private Activity context;
	/**
	 * Built in initView with myData still null; myData stays null until the first UPDATE_SUCCESS
	 * or HISORY_SUCCESS sets it.
	 */
	private CShoutAdapter adapter = null;
	private ArrayList<CShout> myData = null;
	private LXProgressDialog pd;
	private PushListView listView;
	private ImageView emptyimgview;
	public static final int AUTH_ALL = 0;
	public static final int AUTH_DUL = 1;
	public static final int AUTH_SING = 2;

	private BottomCommentBar bottomCommentBar;
	private ContactReceiver contactReceiver;
	
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	private KeyboardLayout keyboardLayout;
	/**
	 * The what codes in the 1000 range drive the initial load, refresh and history paging in
	 * handleMessage.
	 */
	private static final int UPDATE_NET_ERROR = 1000;
	private static final int UPDATE_SUCCESS = 1001;
	private static final int UPDATE_FAIL = 1002;
	private static final int HISORY_SUCCESS = 1003;
	private static final int HISTROY_NET_ERROR = 1008;

	// 回复
	private static final int REPLY_SUCCESS = 2001;
	/**
	 * Reply results come from the worker thread in sendComment; the handler is also passed to
	 * CShoutAdapter.
	 */
	private static final int REPLY_FAIL = 2002;
	private static final int REPLY_NETERROR = 2003;
	
	//删除评论
	private static final int REPLY_DEL_SUCCESS = 3001;
	/**
	 * Comment-deletion results; on success msg.obj carries the deleted comment id as a Long.
	 */
	private static final int REPLY_DEL_FAIL = 3002;
	private static final int REPLY_DEL_NETERROR = 3003;

	/**
	 * Set from the intent extra, default 0, and replaced by ContactReceiver; it is part of every
	 * request and of the cache directory path.
	 */
	public int shoutChannelType = 0;
	public static final String UPDATASHOUTCHANNELTYPE = "com.valleren.message.updata_shout_channeltype";
	/**
	 * Page size, used both as the server row count and as the step by which the footer reveals
	 * more rows from myData.
	 */
	public static final int rowNum = 30;
	// 分组id
	// -1代表全部动态-ALLSHOUTGROUPID
	// 1：关注联络人动态，为服务器标记的标志位
	 //其他：为各自的组id-gid
	private int groupType;
	/**
	 * Values for groupType, which comes from the intent with default -1 and selects the cache file
	 * in getFile and saveFile.
	 */
	public static final int ALLSHOUTGROUPID = -1;
	public static final int CONCERNGROUPID = 1;
	/**
	 * getFile reads cloudShout.tx for this value, but saveFile writes nothing for it.
	 */
	public static final int SINGLETOAUTHGROUPID = -100;//为了分类单条信息的标识
	public static final int OTHERGROUPID = 0;

	/**
	 * Guards history paging against repeated taps; set on the worker thread and cleared only by
	 * HISORY_SUCCESS or HISTROY_NET_ERROR.
	 */
	private boolean isHttpRunning = false;
	/**
	 * Id of the first cached shout, recorded before a network load and given to the adapter only
	 * when network data arrives.
	 */
	private long maxShoutId = 0;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; background threads and
	 * request callbacks change the list and views only by posting here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for every message, so any progress dialog ends whatever the outcome.
			if (pd != null) {
				pd.dismiss();
			}
			
			switch (msg.what) {

			case UPDATE_NET_ERROR:
				// Ends the pull-to-refresh state and shows the empty view only when nothing is
				// loaded, so cached rows stay visible after a network error.
				listView.onRefreshComplete();
				if (myData != null && myData.size() > 0) {
					UserUtil.loadingView(emptyimgview, false);
				} else {
					UserUtil.loadingView(emptyimgview, true);
				}
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				// The incoming list replaces myData rather than merging with it; a non-empty list
				// is written to the cache, while an empty one yields a new empty list and leaves
				// the cache file untouched.
				ArrayList<CShout> cShouts = (ArrayList<CShout>) msg.obj;
				if (cShouts != null && cShouts.size() > 0) {
					myData = cShouts;
					saveFile(groupType,myData);
				} else {
					myData = new ArrayList<CShout>();
				}
				if (myData != null && myData.size() > 0) {
					UserUtil.loadingView(emptyimgview, false);
				} else {
					UserUtil.loadingView(emptyimgview, false);
				}
				// A full page, 30 or more rows, adds the footer or resets its text. Fewer rows
				// means there is no further page, so the footer is removed and loadingLayout is
				// nulled, which makes the next full page inflate it again.
				if (myData != null && myData.size() >= rowNum) {
					if (listView.getFooterViewsCount() == 0) {
						initFooter();
						listView.addFooterView(loadingLayout);
					}else{
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadingLayout != null) {
						listView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				adapter.setMyData(myData);
				// arg1 tells cached results (LOCAL_DATA) from network results (NET_DATA); only
				// network results set the adapter's max id and clear the shout notification.
				if (msg.arg1 == NET_DATA) {
					adapter.setMaxId(maxShoutId);
				}
				// Caps the visible rows at one page: 45 loaded shouts show 30, while 12 show 12.
				adapter.count = myData.size() >= rowNum ? rowNum : myData.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == NET_DATA) {
					clearShoutNotification();
				}
				listView.onRefreshComplete();// 用于下拉刷新
				break;
			case UPDATE_FAIL:
				listView.onRefreshComplete();
				if (myData != null && myData.size() > 0) {
					UserUtil.loadingView(emptyimgview, false);
				} else {
					UserUtil.loadingView(emptyimgview, true);
				}
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			case HISORY_SUCCESS:
				// Older shouts are appended to myData and the visible count becomes the full size,
				// so the whole list shows after a history page.
				isHttpRunning = false;
				ArrayList<CShout> cShoutsHisTory = (ArrayList<CShout>) msg.obj;
				if (cShoutsHisTory != null && cShoutsHisTory.size() > 0) {
					myData.addAll(cShoutsHisTory);
					saveFile(groupType,myData);
				}

				adapter.setMyData(myData);
				adapter.count = myData.size();
				adapter.notifyDataSetChanged();
				if (cShoutsHisTory == null || cShoutsHisTory.size() == 0) {
					Toast.makeText(context, "动态已取完", Toast.LENGTH_SHORT).show();
				}
				// An empty batch hides the footer's text and spinner. A batch smaller than a page,
				// such as 12 rows, also hides them because no further page exists. A full batch of
				// 30 restores "see more" for another request.
				if (cShoutsHisTory != null && cShoutsHisTory.size() == 0) {
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
				} else if (cShoutsHisTory != null && cShoutsHisTory.size() >= 0) {
					loadView.setText("查看更多");
					seeMore_progressBar.setVisibility(View.GONE);
					if (cShoutsHisTory.size() < rowNum){
						seeMore_progressBar.setVisibility(View.GONE);
						loadView.setVisibility(View.GONE);
					}
				}
				break;
			case HISTROY_NET_ERROR:
				// Clearing the flag lets another footer tap retry; the null checks cover a footer
				// that was removed or never built.
				isHttpRunning = false;
				if (seeMore_progressBar != null)
					seeMore_progressBar.setVisibility(View.GONE);
				if (loadView != null)
					loadView.setText("查看更多");
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case REPLY_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				bottomCommentBar.setText("");
				Comment c=(Comment)msg.obj;
				// The new comment is added locally to the shout at the adapter's current position,
				// its count is updated and the cache is saved, so no refetch is needed; without a
				// comment or a position, the list is reloaded from the network instead.
				if(c!=null&&adapter.getCurPosition()>=0){
					
					CShout cShout=myData.get(adapter.getCurPosition());
					ArrayList<Comment> cms=cShout.getCommentList();
					if(cms==null){
						cms=new ArrayList<Comment>();
					}
					cms.add(c);
					cShout.setCommentList(cms);
					cShout.setCommentCount(cms.size());
					saveFile(groupType,myData);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}else{
					updateData(true);
				}
				break;
			case REPLY_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show();
				break;
			case REPLY_NETERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(context, "网络异常,回复失败", Toast.LENGTH_SHORT).show();
				break;
				
				//删除评论
			case REPLY_DEL_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				long commentId=(Long)msg.obj;
				// Removes only the first comment whose id matches, then updates the count and the
				// cache; a non-positive id or a missing position falls back to a network reload.
				if(commentId>0&&adapter.getCurPosition()>=0){
					
					CShout cShout=myData.get(adapter.getCurPosition());
					ArrayList<Comment> cms=cShout.getCommentList();
					if(cms!=null&&cms.size()>0){
						for(int i=0;i<cms.size();i++){
							if(cms.get(i)!=null&& cms.get(i).getId()==commentId){
								cms.remove(i);
								
								break;
							}
						}
					}
					cShout.setCommentList(cms);
					cShout.setCommentCount(cms.size());
					saveFile(groupType,myData);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}else{
					updateData(true);
				}
				break;
				
			case REPLY_DEL_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case REPLY_DEL_NETERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(context, "网络异常,删除失败", Toast.LENGTH_SHORT).show();
				break;

			case NET_DATA:
				// A string response is handled by processResponse; a null obj is ignored.
				String netResponse=(String)msg.obj;
				if(netResponse!=null){
					processResponse(netResponse);
				}
				
				break;
			}

		}
	};
	
	
	//读缓存
		private static final int LOCAL_DATA=2;
		/**
		 * NET_DATA and LOCAL_DATA are mainly arg1 tags on UPDATE_SUCCESS. NET_DATA is also a what
		 * code, and neither value collides with the 1000+ codes.
		 */
		private static final int NET_DATA=1;
		

	/**
	 * The inflated root is kept in view because initView looks up every child through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		view = LayoutInflater.from(this).inflate(
				R.layout.layout_list_shout_pager, null);
		setContentView(view);
		context = this;
		// The extras must be read before init, because updateData builds the cache path and the
		// request from shoutChannelType and groupType.
		shoutChannelType = getIntent().getIntExtra("shoutChannelType", 0);
		groupType = getIntent().getIntExtra("groupType", -1);

		// Only the deletion receiver is registered here; the others are registered in
		// registReceiver, and all three are released in unRegistReceiver.
		updateReceiver = new UpdateReceiver();
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("com.valleren.delete.shout.success");
		context.registerReceiver(updateReceiver, updateFilter);
		init();
		super.onCreate(savedInstanceState);
	}



	protected void init() {
		// With unread shouts counted by the app, the load forces a network refresh; otherwise
		// cached data alone is shown, and the network is used only when the cache is empty.
		accountId = LXCenterApp.getInstance().getAccountId();
		initView();
		if(LXCenterApp.getInstance().getMessageCounter().getShoutCount()>0){
			updateData(true);
		}else{
			updateData(false);
		}
		registReceiver();
		
	}

	private void registReceiver() {
		contactReceiver = new ContactReceiver();
	    IntentFilter  contactFilter = new IntentFilter();
		// The same ContactReceiver gets two filters, but its onReceive acts only on
		// UPDATASHOUTCHANNELTYPE; one unregisterReceiver call later removes both.
		contactFilter.addAction("com.valleren.action.end.contact.group.init");
		context.registerReceiver(contactReceiver, contactFilter);
		
		contactFilter=new IntentFilter();
		contactFilter.addAction(UPDATASHOUTCHANNELTYPE);
		context.registerReceiver(contactReceiver, contactFilter);
		
		// MessageRceiver acts only on the comment-update and create-success actions; the other
		// registered actions reach it but change nothing.
		messageReceiver=new MessageRceiver();
		
		IntentFilter receiverFilter=new IntentFilter();
		//收新喊
		receiverFilter.addAction("com.valleren.message.receive.shout");
		//更新收喊消息
		receiverFilter.addAction("com.valleren.message.update.shout");
		//清除喊消息
		receiverFilter.addAction("com.valleren.message.clear.shout");
		//更新每条喊的评论
		receiverFilter.addAction("com.valleren.action.update.shout.comment");
		//发送成功刷新
		receiverFilter.addAction("com.valleren.create.shout.success");
		context.registerReceiver(messageReceiver, receiverFilter);
		
	}

	private void unRegistReceiver() {
		// Null checks allow onDestroy to run even if registration never happened.
		if (updateReceiver != null) {
			context.unregisterReceiver(updateReceiver);
		}
		if(contactReceiver!=null){
			context.unregisterReceiver(contactReceiver);
		}
		if(messageReceiver!=null){
			context.unregisterReceiver(messageReceiver);
		}
		
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.showConfig("朋友动态", true, false, true, false);
		topbar.showButtonText("返回", "", "");
		topbar.showButtonImage(0, 0, R.drawable.create_add_icon, true);
		// Button 3 opens CreateNewShoutAct, button 1 closes this screen through
		// LXCenterApp.finishAct, and button 2 does nothing.
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
				context.startActivity(new Intent(context,CreateNewShoutAct.class));
			}

			@Override
			public void onButton2Click(View v) {


			}

			@Override
			public void onButton1Click(View v) {
				LXCenterApp.finishAct(context);

			}
		});

		// ListView的初始化
		listView = (PushListView) view.findViewById(R.id.list);
		
		listView.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(this);

		// Pulling to refresh always forces a network load, even when the cache is non-empty.
		listView.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 更新
				updateData(true);
			}
		});
		getSlidingImage = (ImageView) view.findViewById(R.id.getSlidingImage);
		getSlidingImage.setVisibility(View.GONE);
		// Any touch on the list hides the comment bar and closes its face panel and soft keyboard;
		// returning false lets the list still scroll and take clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bottomCommentBar != null) {
					bottomCommentBar.setVisibility(View.GONE);
					bottomCommentBar.toogleFaceView(0);
					bottomCommentBar.toggleSoft(0);
				}
				return false ;
			}
		});
		emptyimgview = (ImageView) view.findViewById(R.id.emptyimgview);
		// 设置listview的空视图
		UserUtil.loadingView(emptyimgview, true);
		// The image starts in its loading state and serves as the list's empty view until data or
		// an error changes it.
		listView.setEmptyView(emptyimgview);
		bottomCommentBar = (BottomCommentBar) view.findViewById(R.id.im_btline);

		bottomCommentBar
				.setOnSendBtnClickListener(new BottomCommentBar.OnSendBtnClickListener() {

					@Override
					public void onClick(View v) {
						// The send target comes from the adapter: the shout at getCurPosition, and
						// the comment at getCurCommentPosition only when that index lies inside
						// the comment list. startComment sets the comment index to -1, so such a
						// send replies to the shout itself.
						Log.v("shout", "curPosition = "+adapter.getCurPosition()+",curCommentPostion = "+adapter.getCurCommentPosition());
						CShout cShout=myData.get(adapter.getCurPosition());
						Comment fcomment=null;
						if(adapter.getCurCommentPosition()>=0&&cShout.getCommentList()!=null&&cShout.getCommentList().size()>0&&adapter.getCurCommentPosition()<cShout.getCommentList().size()){
							fcomment=cShout.getCommentList().get(adapter.getCurCommentPosition());
						}
						sendComment(cShout,fcomment);

					}
				});
		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		listView.setOnCreateContextMenuListener(this);
		keyboardLayout = (KeyboardLayout) view
				.findViewById(R.id.keyboardLayout);
		keyboardLayout
				.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

					@Override
					public void onKeyBoardStateChange(int state) {
						// -2: 软键盘收起
						if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
							// When the keyboard hides, the bar closes its soft-input state and
							// hides itself unless the face panel is showing.
							if(bottomCommentBar!=null){
								bottomCommentBar
									.toggleSoft(0);
							}
							
							if (bottomCommentBar.getfaceview() != null && bottomCommentBar.getfaceview().getVisibility() != View.VISIBLE) {
								bottomCommentBar.setVisibility(View.GONE);
							}

						}
					}
				});
		adapter = new CShoutAdapter(context,
				listView, myData,bottomCommentBar,pd,handler);
		listView.setAdapter(adapter);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// List positions include header rows, so the header count is subtracted: with one header,
		// raw position 3 maps to myData index 2.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
				- listView.getHeaderViewsCount();
		// Item ids 0, 1, 3, 4 and 7 match the switch in onContextItemSelected; the copy-original
		// entry appears only for shouts with a parent shout.
		menu.add(1, 0, 0, "查看");
		menu.add(1, 1, 1, "回复");
		menu.add(1, 3, 3, "复制正文");
		if (myData.get(position).getParentShout() != null) {
			menu.add(1, 4, 4, "复制原文");
		}
		menu.add(1,7,7,"查看个人资料");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo()).position
				- listView.getHeaderViewsCount();
		// Uses the same header offset as onCreateContextMenu; the method always returns false
		// whatever item was chosen.
		CShout cShout = myData.get(position);
		if (cShout != null) {
			if (item.getGroupId() == 1) {
				switch (item.getItemId()) {
				case 0:
					Intent i = new Intent(context, ReplyShout.class);
					i.putExtra("cShout", cShout);
					context.startActivity(i);
					break;
				case 1:
					startComment(cShout,position);
					break;
				case 3:
					AndroidUtil.CopyToClipboard(context, cShout.getContent());
					break;
				case 4:
					// The copied original text is chosen in order: the shout's retweet content,
					// then the parent's content, then the parent's retweet content, or an empty
					// string when there is no parent.
					String content = "";
					if (StrUtil.isNotEmpty(cShout.getRetweetContent())) {
						content = cShout.getRetweetContent();
					} else {
						if (cShout.getParentShout() != null) {
							if (StrUtil.isNotEmpty(cShout.getParentShout().getContent())) {
								content = cShout.getParentShout()
										.getContent();
							} else {
								content = cShout.getParentShout()
										.getRetweetContent();
							}
						}
					}
					AndroidUtil.CopyToClipboard(context, content);
					break;
					
				case 7:
					LXUtil.seeContact(context, cShout.getSenderAccid());
					break;
				default:
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * Validates on the UI thread, then posts on a worker thread and reports only through handler
	 * messages. Empty text gets a prompt, and text longer than commentWordsLength (141 characters
	 * or more) is rejected before any request.
	 */
	private void sendComment(final CShout cShout,final Comment fcomment){
		if(cShout==null){
			Toast.makeText(context, "发送错误", Toast.LENGTH_SHORT).show();
			return;
		}
		final String content = bottomCommentBar.getText();
		if(StrUtil.isNotEmpty(content)){
			if(content.length()>commentWordsLength){
				Toast.makeText(context, "评论字数不能超过140字", Toast.LENGTH_SHORT).show();
				return;
			}
			pd = new LXProgressDialog(context, "正在发送");
			pd.show();
			
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<BasicNameValuePair> paramsc = new ArrayList<BasicNameValuePair>();
	    			paramsc.add(new BasicNameValuePair("accountId", accountId
	    					+ ""));
	    			paramsc.add(new BasicNameValuePair("content", content));
	    			paramsc.add(new BasicNameValuePair("shoutId",cShout.getId()+""));
	    			// The target comment's id and sender uid are sent only when replying to a
	    			// comment, not to the shout.
	    			if(fcomment!=null){
	    				paramsc.add(new BasicNameValuePair("targetId",fcomment.getId()+""));
	    				paramsc.add(new BasicNameValuePair("targetUid",fcomment.getSenderUid()+""));
	    			}
	    			
	    			String res = HttpUtil.doPost(context, REPLY_UDRL,
	    					paramsc);
	    			// An HTTP failure, a non-numeric body (parsed as 0), or an id of 0 or less all
	    			// end as REPLY_FAIL.
	    			if (StrUtil.isHttpException(res)) {
	    				handler.sendEmptyMessage(REPLY_FAIL);
	    			} else {
	    				
	    				long commentId=0 ;
	    				try {
	    					commentId = Long.parseLong(res);
	    				} catch (NumberFormatException e) {
	    					e.printStackTrace();
	    				}
	    				// The server-side comment is mirrored locally with the returned id, the
	    				// current user's name and logo from the app, and the device's current
	    				// time, so the handler can show it without a refetch.
	    				if (commentId > 0) {
	    					Comment  comment=new Comment();
	    					comment.setId(commentId);
	    					comment.setAppId(cShout.getId());
	    					comment.setAppType(CShout.APP_TYPE);
	    					comment.setContent(content);
	    					comment.setSenderAccid(accountId);
	    					comment.setSenderLogo(LXCenterApp.getInstance().getMtLogo());
	    					comment.setSenderName(LXCenterApp.getInstance().getMtName());
	    					if(fcomment!=null){
	    						comment.settReceiveAccid(fcomment.getSenderAccid());
	    						comment.settReceiveName(fcomment.getSenderName());
	    					}
	    					comment.setCreateTime((new Date()).getTime());
	    					handler.obtainMessage(REPLY_SUCCESS, comment).sendToTarget();
	        			} else {
	        				handler.sendEmptyMessage(REPLY_FAIL);
	        			}
    					
	    			}
				}
			}).start();
			
		}else{
			Toast.makeText(context, "说点什么吧...亲！", Toast.LENGTH_SHORT).show();
		}
		
				
	}
	
	/**
	 * 清除喊状态栏通知
	 */
	private void clearShoutNotification() {
		// Called only after network data arrives in UPDATE_SUCCESS, so showing cached rows does
		// not clear the shout notification.
		LXCenterApp.getInstance().getMessageCounter().clear(MessageCounter.TYPE_SHOUT, context);
	}

	private void startComment(CShout shout,int position) {
		// A comment position of -1 marks the reply as aimed at the shout, which the send listener
		// relies on when choosing fcomment.
		adapter.setCurPosition(position);
		adapter.setCurCommentPosition(-1);
		bottomCommentBar.setHint("回复"+shout.getSenderName());
		bottomCommentBar
				.toggleSoft(1);
		bottomCommentBar.setVisibility(View.VISIBLE);
		
				
		// Posted 50 ms later so the scroll runs after the keyboard and bar are shown; it scrolls
		// up by 34 dp converted to pixels by DisplayUtil.dip2px.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int height = DisplayUtil.dip2px(context, 34);
				listView.smoothScrollBy(-height, 100);
			}
		}, 50);
	}

    private void processResponse(String result) {
		if (StrUtil.isNotEmpty(result)) {
			// The server code "-6" gets its own message; any other body is read as the new shout
			// id, with a positive id meaning success.
			if (result.equals("-6")) {
				Toast.makeText(context, "您还没有互联任务，不能发送新喊话",
						Toast.LENGTH_LONG).show();
				adapter.setMyData(myData);
				adapter.notifyDataSetChanged();
			} else {
				long cshoutId = Long.parseLong(result);
				if (cshoutId > 0) {
					Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "发送失败",
							Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(context, "请求失败，请稍候重试", Toast.LENGTH_LONG).show();
			adapter.setMyData(myData);
			adapter.notifyDataSetChanged();
		}

	}

    

	/**
	 * A footer tap has three cases. With 75 loaded and 30 shown, 60 < 75 gives 60 shown; on the
	 * next tap, 90 is not below 75 and 60 is not 75, so all 75 show; once the count equals the
	 * size, the next tap fetches a history page on a worker thread.
	 */
	private void initFooter() {
		// 查看更多布局View的初始化
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		// 查看更多的监听器事件
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getCount()+rowNum < myData.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.setMyData(myData);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {

						// 历史分页
						if (!isHttpRunning) {
							// The spinner and loading text appear before the thread starts;
							// HISORY_SUCCESS or HISTROY_NET_ERROR resets them.
							seeMore_progressBar.setVisibility(View.VISIBLE);
							loadView.setText("加载中...");
							// 加载历史记录
							new Thread(new Runnable() {

								@Override
								public void run() {
									isHttpRunning = true;
									getHistroy();
								}

							}).start();
						}
				} else {
					adapter.count = myData.size();
					adapter.setMyData(myData);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Cache path is files/<accountId>/<channel>/<name>: CONCERNGROUPID reads concernCloudShout.tx,
	 * OTHERGROUPID reads otherCloudShout.tx, and every other value reads cloudShout.tx. For
	 * example, account 42, channel 0 and group 1 give files/42/0/concernCloudShout.tx.
	 */
	private ArrayList<CShout> getFile(int shoutGroupType) {
		String localPath = context.getFilesDir().getPath() + "/" + accountId
				+"/"+shoutChannelType+ "/cloudShout.tx";
		if(shoutGroupType!=SINGLETOAUTHGROUPID){
			if(shoutGroupType==CONCERNGROUPID){
				localPath = context.getFilesDir().getPath() + "/" + accountId
						+"/"+shoutChannelType+  "/concernCloudShout.tx";
			}else if(shoutGroupType==OTHERGROUPID){
				localPath =context.getFilesDir().getPath() + "/" + accountId
						+"/"+shoutChannelType+  "/otherCloudShout.tx";
			}
			return (ArrayList<CShout>) FileUtil.getFile(localPath);
		}
		
		return (ArrayList<CShout>) FileUtil.getFile(localPath);
	}
	
	/**
	 * Uses the same file names as getFile, so each group reads back what it saved;
	 * SINGLETOAUTHGROUPID writes nothing.
	 */
	private void saveFile(int shoutGroupType ,ArrayList<CShout> shouts){
		String floader = context.getFilesDir().getPath() + "/" + accountId
				+"/"+shoutChannelType+ "/";
		
		String filename="cloudShout.tx";
		if(shoutGroupType!=SINGLETOAUTHGROUPID){
			if(shoutGroupType==CONCERNGROUPID){
				 filename="concernCloudShout.tx";
			}else if(shoutGroupType==OTHERGROUPID){
				 filename="otherCloudShout.tx";
			}
			FileUtil.saveFile( floader,filename, shouts);
		}
	}

	/**
	 * 从服务器获取动态
	 */
	private void updateData(boolean needRefresh) {
		// Cached rows are posted first as LOCAL_DATA so the list fills at once; if needRefresh is
		// false and the cache had rows, no request is made.
		final ArrayList<CShout> lShouts = getFile(groupType);
		if (lShouts!=null&&lShouts.size()>0) {
			Log.v("shout", "updateData getLocalFile true");
			Message msg = new Message();
			msg.what = UPDATE_SUCCESS;
			msg.obj = lShouts;
			msg.arg1 = LOCAL_DATA;
			handler.sendMessage(msg);
			if (!needRefresh) {
				return;
			}
		}
		Log.v("shout", "updateData getLocalFile false");
		if(lShouts!=null&&lShouts.size()>0){
			// The first cached shout's id becomes maxShoutId, and the handler hands it to the
			// adapter with the network result.
			maxShoutId = lShouts.get(0).getId();
			Log.v("shout", "updateData maxShoutId = "+maxShoutId);
		}
		// A domain id above 0 selects the group API with the app's group id; otherwise the mobile
		// API is used with groupType. Both parse each array element into a CShout, send JSON
		// errors as UPDATE_FAIL and return results through the handler.
		if(LXCenterApp.getInstance().getDomainID() > 0){
			ShoutHandler.getGroupShoutList(accountId, context, LXCenterApp
					.getInstance().getGroupId(), 0, shoutChannelType, rowNum,
					0, 0, new RequestListener() {

						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(UPDATE_NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							try {
								JSONArray array = new JSONArray(response);
								ArrayList<CShout> cShouts = new ArrayList<CShout>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									CShout cShout = new CShout(obj);
									
									cShouts.add(cShout);
								}

								Message msg = new Message();
								msg.what = UPDATE_SUCCESS;
								msg.obj = cShouts;
								msg.arg1 = NET_DATA;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								handler.sendEmptyMessage(UPDATE_FAIL);
								e.printStackTrace();
							}
						}
					});
		}else{
			ShoutHandler.getMobileShout(accountId, context, shoutChannelType, rowNum, 0, 0,groupType , new RequestListener() {
				
				@Override
				public void onError(LXHTTPException e) {
					handler.sendEmptyMessage(UPDATE_NET_ERROR);
				}
				
				@Override
				public void onComplete(String response) {

					try {
						JSONArray array = new JSONArray(response);
						ArrayList<CShout> cShouts = new ArrayList<CShout>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CShout cShout = new CShout(obj);
							
							cShouts.add(cShout);
						}

						Message msg = new Message();
						msg.what = UPDATE_SUCCESS;
						msg.obj = cShouts;
						msg.arg1 = NET_DATA;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(UPDATE_FAIL);
						e.printStackTrace();
					}
					
				
				
					
				}
			});
		}
		
	}

	/**
	 * 获取历史记录
	 */
	private void getHistroy() {
		// Runs on the footer's worker thread. The cursor is the last loaded shout's id and
		// creation time, both 0 when myData is empty; the group API gets only the id, while the
		// mobile API gets both.
		long createTime=0;
		long startId=0;
		if(myData!=null&&myData.size()>0){
			createTime=myData.get(myData.size()-1).getCreateTime();
			startId=myData.get(myData.size()-1).getId();
		}
	
		if(LXCenterApp.getInstance().getDomainID() > 0){
			ShoutHandler.getGroupShoutList(accountId, context, LXCenterApp.getInstance().getGroupId(), 0, shoutChannelType, rowNum, startId, 0, new RequestListener() {
				
				@Override
				public void onError(LXHTTPException e) {
					handler.sendEmptyMessage(HISTROY_NET_ERROR);
				}
				
				@Override
				public void onComplete(String response) {
					try {
						JSONArray array = new JSONArray(response);
						ArrayList<CShout> cShouts = new ArrayList<CShout>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CShout cShout = new CShout(obj);
							
							cShouts.add(cShout);
						}
						// History results carry no arg1 tag; HISORY_SUCCESS appends them instead
						// of replacing the list.
						Message msg = new Message();
						msg.what = HISORY_SUCCESS;
						msg.obj = cShouts;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(HISTROY_NET_ERROR);
						e.printStackTrace();
					}
				
				
					
				}
			});
		}else{
			ShoutHandler.getMobileShout(accountId, context, shoutChannelType, rowNum, startId, createTime,groupType,new RequestListener() {
				
				@Override
				public void onError(LXHTTPException e) {
					handler.sendEmptyMessage(HISTROY_NET_ERROR);
				}
				
				@Override
				public void onComplete(String response) {
					try {
						JSONArray array = new JSONArray(response);
						ArrayList<CShout> cShouts = new ArrayList<CShout>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CShout cShout = new CShout(obj);
							
							cShouts.add(cShout);
						}
						Message msg = new Message();
						msg.what = HISORY_SUCCESS;
						msg.obj = cShouts;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(HISTROY_NET_ERROR);
						e.printStackTrace();
					}
				
				
					
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Receivers are released before the activity is torn down so none of them fires on a
		// destroyed screen.
		unRegistReceiver();
		super.onDestroy();
	}

	/**
	 * Only redraws the rows; the data itself is unchanged.
	 */
	private void upDateReadMode() {

		adapter.notifyDataSetChanged();
	}

	// 每个条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After removing the header offset, the bounds check ignores taps on the header and on the
		// footer, whose position equals myData.size().
		position =position - listView.getHeaderViewsCount() ;
		if (myData != null && myData.size() > 0 && position < myData.size()
				&& position >= 0) {
			CShout cShout = myData.get(position);
			Intent i = new Intent(context, ReplyShout.class);
			i.putExtra("cShout", cShout);
			context.startActivity(i);
		}
	}
	
	private UpdateReceiver updateReceiver;

	/**
	 * On a deletion broadcast, shouts with the given id are removed from myData, the visible count
	 * is set to the full size and the cache is rewritten; ReplyShout.upDataFile then updates the
	 * channel's file using the broadcast channel type.
	 */
	class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			if (i != null) {
				if (i.getAction().equals("com.valleren.delete.shout.success")) {
					long shoutId = i.getLongExtra("shoutId", 0);
					int channelType = i.getIntExtra("channelType", 0);
					//修改myData中的数据
					if (myData != null) {
						for(int j = 0 ;j<myData.size();j++){
							if(myData.get(j).getId()==shoutId){
								myData.remove(j);
								adapter.notifyDataSetChanged();
							}
						}
						adapter.setMyData(myData);
						adapter.count = myData.size();
						adapter.notifyDataSetChanged();
						saveFile(groupType,myData);
					}
					//修改固定文件的数据使之保持一致
					ReplyShout.upDataFile(channelType,shoutId);
				}
				
			}
		}
	}

	/**
	 * Redraws the list on the read-mode update action through upDateReadMode.
	 */
	class receiverRefreshBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			if ("com.valleren.message.update.feed.readmode".equals(i.getAction())) {

				upDateReadMode();
			}
		}
	}
	
	//监听通信录变化,切换动态分类通道
	
	private class ContactReceiver extends BroadcastReceiver {

		/**
		 * A channel switch replaces shoutChannelType before reloading, which also moves getFile
		 * and saveFile to that channel's directory; onRefreshing shows the refresh state while the
		 * request runs.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(UPDATASHOUTCHANNELTYPE)) {
					shoutChannelType=intent.getIntExtra("shoutChannelType", 0);
					listView.onRefreshing();
					updateData(true);
				} 
			}

		}

	}
	
	private MessageRceiver messageReceiver;
	
	private class MessageRceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("shout", "MessageRceiver ");
			if (intent != null) {
				// The broadcast copy replaces the first shout with the same id, so comment changes
				// made on the reply screen show here; the cache file is not rewritten.
				if (intent.getAction().equals("com.valleren.action.update.shout.comment")) {
					CShout cShout =(CShout)intent.getSerializableExtra("cShout");
					if(cShout!=null&&myData!=null&&myData.size()>0){
						for(int i=0;i<myData.size();i++){
							if(myData.get(i)!=null){
								if(myData.get(i).getId()==cShout.getId()){
									myData.set(i, cShout);
									break;
								}
							}
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				} 
				// After a new shout is created, the list shows its refresh state and forces a
				// network reload so the new shout appears.
				if (intent.getAction().equals("com.valleren.create.shout.success")) {
					listView.onRefreshing();
					updateData(true);
				}
			}

		}

	}

}
