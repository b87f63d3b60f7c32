/*
 * Shows the member grid and settings of a chat group, or, when a one-to-one chat is being turned
 * into a group (toAccountId > 0), a local two-member draft. initData builds or loads a ChatGroup
 * and posts message 1 to the handler. The handler rebuilds the tile list with add and delete
 * tiles, binds a new adapter and calls updateInfo to wire the settings rows. Rename, add, delete,
 * quit and create each run an HTTP post on a worker thread and report back through handler message
 * codes, and the handler then updates the group, the loader cache, broadcasts and the grid. Mute
 * and nickname display are stored as comma-joined group id lists in SharedPreferences.
 */
package com.valleren.lxcenter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncChatGroupLoader;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.MultiLogoView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.SelectContacts;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.model.ChatGroup;
import com.valleren.lxcenter.model.ChatMember;
import com.valleren.lxcenter.model.IM;
import com.valleren.lxcenter.model.IMConstantsType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as the grid's item click listener in initView, so each tap on a member or on a tile
 * is routed to onItemClick.
 */
public class ChatGroupDetailAct extends Activity implements AdapterView.OnItemClickListener{
	
	private Context context;
	private AsyncChatGroupLoader groupLoader;
	private ChatGroup group;
	private GridView memberView;
	/**
	 * Backs the grid: real members first, then sentinel tiles with ids ADD_ID and DEL_ID.
	 * ADD_SUCCESS replaces this reference with the list it receives.
	 */
	private ArrayList<ChatMember> data;
	private MemberAdapter adapter;
	private TopBar topbar;
	/**
	 * toAccountId > 0 switches the screen into create-new-group mode; otherwise ImGroupId names
	 * the existing group. Both come from intent extras and default to 0.
	 */
	private long accountId, toAccountId,ImGroupId;
	
	private RelativeLayout group_name_frame;//群名字所在的框
	private RelativeLayout group_QRcode_frame ;//群二维码所在的框
	private RelativeLayout close_ring_frame ;//消息免打扰所在的框
	private CheckBox check_btn;//消息免打扰的CheckBox
	private RelativeLayout close_name_frame; //群成员昵称显示框
	private CheckBox check_btn_name ;//群成员昵称显示的CheckBox
	private TextView group_name ;//群名字显示的TextView
	private Button quitGroup;
	
	/**
	 * Shared by every operation: each one creates a new dialog here, and the handler dismisses or
	 * fails whichever dialog is current when a message arrives.
	 */
	private LXProgressDialog pd = null;
	/**
	 * Used only for the initial title; 0 gives a title without a count and is then replaced by 2.
	 */
	private int memberNum;
	/**
	 * Delete mode. A tap on the DEL tile turns it on, and while it is on, a tap on a member
	 * removes that member. Back, or a delete that leaves only the user's own tile plus the two
	 * tiles, turns it off.
	 */
	private boolean isEditMode = false;
	
	private static final int UPDATE_SUCCESS = 1001;//修改成功
	private static final int UPDATE_ERROR = 1002;//修改失败
	
	private static final int DEL_ERROR = 1003;//删除失败
	private static final int DEL_SUCCESS = 1004;//删除成功
	
	private static final int ADD_ERROR = 1005;//添加失败
	private static final int ADD_SUCCESS = 1006;//添加成功
	
	private static final int QUIT_SUCCESS = 1007;//退出群成功
	private static final int QUIT_ERROR = 1008;//退出群失败
	
	private static final int CREAT_ERROR = 1009;//创建新群失败
	private static final int CREAT_SUCCESS = 1010;//创建新群成功
	private static final int SELECT_CONTACT = 2001;//选择联系人
	/**
	 * Negative sentinel account ids for the add and delete tiles, so every `getMemberAccid()>0`
	 * filter below leaves them out of the real member lists.
	 */
	private static final int ADD_ID = -1;
	private static final int DEL_ID = -2;
	/**
	 * The member-removal endpoint is shared by delMember, quitGroup and delGroup; the three differ
	 * only in which parameters they send.
	 */
	private static final String UPDATE_GROUPINFO = Constants.webDomain+"chatGroup/updateChatGroup.jsp";
	private static final String DEL_GROUP_MEMBER = Constants.webDomain+"chatGroup/deleteMember.jsp";
	private static final String RESET_GROUP_MEMBER = Constants.webDomain+"chatGroup/resetMember.jsp";
	/**
	 * Each SET_ constant is used both as a SharedPreferences file name and as the key inside it;
	 * the UPDATA_ constants are broadcast actions sent after the matching toggle.
	 */
	public static final String SET_GROUP_MESSAGE_RING = "set_group_message_ring" ;
	public static final String UPDATA_GROUP_RING_ICON = "updata_group_ring_icon"  ;
	public static final String SET_GROUP_NAME_DISPLAY = "set_group_name_display" ;
	public static final String UPDATA_GROUP_NAME_DISPLAY = "updata_group_name_display" ;
	/**
	 * Created on the thread that constructs the activity, so messages from the worker threads are
	 * handled on the main thread, where views may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(pd != null) pd.dismiss();
			switch (msg.what) {
			case 1:
				//获取群数据成功
				ArrayList<ChatMember> list = (ArrayList<ChatMember>)msg.obj;
				// Message 1 rebuilds the list from empty: the tiles go in first, then the members
				// are inserted at index 0 ahead of them. For three members viewed by the owner
				// this gives [m1, m2, m3, ADD, DEL].
				data.clear();
				if (group!=null) {
					initAddDel();
				}
				if (list!=null&&list.size()>0) {
					data.addAll(0, list);
				}
				adapter = new MemberAdapter(data);
				memberView.setAdapter(adapter);
				if(pd != null) pd.dismiss();
				updateInfo();
				break;
			// A load failure is treated as fatal and closes the screen.
			case -1:
				//获取群数据出错
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				Toast.makeText(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case UPDATE_ERROR:
				//修改失败
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				break;
			case UPDATE_SUCCESS:
				//修改成功
				if(pd != null) pd.dismiss();
				String groupName = (String)msg.obj;
				setGroupName(groupName);
				break;
			case DEL_SUCCESS:
				//删除成功
				if(pd != null) pd.dismiss();
				// arg1 is the grid position that delMember captured at tap time; the entry is
				// removed by index, so the list order must not change while the request runs.
				int index = msg.arg1;
				data.remove(index);
				// The group's member list is rebuilt from positive ids only, so the sentinel tiles
				// never reach the cached group or the member count in the broadcast.
				ArrayList<ChatMember> cList = new ArrayList<ChatMember>();
				for(int i=0;i<data.size();i++){
					if(data.get(i).getMemberAccid()>0){
						cList.add(data.get(i));
					}
				}
				group.setMembers(cList);
				groupLoader.updateIMConver(group, group.getName());
				groupLoader.delFile(group.getId());
				Intent intent2 = new Intent();
				intent2.setAction("com.valleren.action.im.update_group_name");
				intent2.putExtra("group_name", group.getName());
				intent2.putExtra("member_size", group.getMembers().size());
				sendBroadcast(intent2);
				// Example: deleting x from [self, x, ADD, DEL] leaves [self, ADD, DEL]. Size is 3
				// and the first entry is the current account, so the DEL tile is dropped and
				// delete mode ends.
				if (data!=null&&data.size()==3&&data.get(0).getMemberAccid()==accountId) {
					data.remove(data.size() -1);
					isEditMode = false;
				}
				topbar.setTitle("\u804a\u5929\u4fe1\u606f("+group.getMembers().size()+"\u4eba)");
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			case DEL_ERROR:
				//删除失败
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				break;
			case ADD_SUCCESS:
				//添加成功
				if(pd != null) pd.dismiss();
				// msg.obj is the list handed to addMember, which is the same list onActivityResult
				// already extended, so this reassignment keeps the newly added contacts.
				data = (ArrayList<ChatMember>)msg.obj;
				//成员为空，则返回为空
				if (data==null) data = new ArrayList<ChatMember>();
				//聊天信息的成员去掉群组的加号和减号
				ArrayList<ChatMember> cList2 = new ArrayList<ChatMember>();
				for(int i=0;i<data.size();i++){
					if(data.get(i).getMemberAccid()>0){
						cList2.add(data.get(i));
					}
				}
				group.setMembers(cList2);
				groupLoader.updateIMConver(group, group.getName());
				groupLoader.delFile(group.getId());
				Intent intent = new Intent();
				intent.setAction("com.valleren.action.im.update_group_name");
				intent.putExtra("group_name", group.getName());
				intent.putExtra("member_size", group.getMembers().size());
				sendBroadcast(intent);
				//群主才有删除按钮
				if (group.getAccountId()==accountId) {
					boolean isFlagDel = false;
					int size =0;
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getMemberAccid()==DEL_ID) {
							isFlagDel = true;
						}
						if (data.get(i).getMemberAccid()!=DEL_ID&&data.get(i).getMemberAccid()!=ADD_ID) {
							size++;
						}
					}
					if (!isFlagDel&&1!=size) {
						ChatMember cm = new ChatMember();
						cm.setMemberAccid(DEL_ID);
						cm.setMemberName("");
						data.add(cm);
					}
				}
				topbar.setTitle("\u804a\u5929\u4fe1\u606f("+group.getMembers().size()+"\u4eba)");
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			// Rebinds the adapter to data, which still holds the contacts that onActivityResult
			// inserted before the request.
			case ADD_ERROR:
				//添加失败
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			// The finish_im broadcast goes out before this screen finishes, so listeners for that
			// action receive it while the group is being left.
			case QUIT_SUCCESS:
				if(pd != null) pd.dismiss();
				//退群
				sendBroadcast(new Intent("com.valleren.action.im.finish_im"));
				finish();
				break;
			case QUIT_ERROR:
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				break;
			case CREAT_ERROR:
				if(pd != null) pd.showFailed("\u7f51\u7edc\u5f02\u5e38");
				break;
			case CREAT_SUCCESS:
				// The create response body is parsed as the new group id; a body that is not a
				// number throws NumberFormatException here, on the main thread.
				String imGroupIdStr = (String)msg.obj;
				final long imGroupId = Long.parseLong(imGroupIdStr);
				sendBroadcast(new Intent("com.valleren.action.im.finish_im"));
				IM im = new IM();
				im.setAccountId(accountId);
				im.setImGroupId(imGroupId);
				im.setImGroupName("");
				im.setToAccount(0);
				im.setDate(new Date().getTime());
				// Registers a conversation thread for the new group before ContactIM is opened for
				// it with dispatchType 1.
				IMConstantsType.getOrCreateThreadId(context, im, 0);
				Intent intent1 = new Intent(context, ContactIM.class);
				intent1.putExtra("contactName", "");
				intent1.putExtra("imGroupId", imGroupId);
				intent1.putExtra("dispatchType", 1);
				startActivity(intent1);		
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_group);
		context = this;
		accountId = LXCenterApp.getInstance().getAccountId();
		toAccountId = getIntent().getLongExtra("toAccountId", 0);
		ImGroupId = getIntent().getLongExtra("ImGroupId", 0);
		memberNum = getIntent().getIntExtra("memberNum",0);
		initView();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initAddDel() {
		ChatMember cm = new ChatMember();
		cm.setMemberAccid(ADD_ID);
		cm.setMemberName("");
		data.add(cm);
		if(toAccountId==0&&group!=null &&group.getSenderAccid()==accountId &&!(group.getMembers().size()==1&&group.getMembers().get(0).getMemberAccid()==accountId) ){
			ChatMember cm2 = new ChatMember();
			cm2.setMemberAccid(DEL_ID);
			cm2.setMemberName("");
			data.add(cm2);
		}
	}

	/**
	 * A null or empty name shows placeholder text instead of a blank row.
	 */
	private void setGroupName(String groupName){
		if(StrUtil.isNotEmpty(groupName)){
			group_name.setText(groupName);
		}else{
			group_name.setText("\u672a\u547d\u540d");
		}
	}
	@SuppressWarnings("unchecked")
	private void initData() {
		// Create mode: a local group with id 0 is built from the current user plus toAccountId,
		// with no server call. If the contact cache misses, the second member has no name or logo.
		data = new ArrayList<ChatMember>();
		if (toAccountId>0) {//创建新群
			ArrayList<ChatMember> tmpList = new ArrayList<ChatMember>();
			ChatMember cm = new ChatMember();
			cm.setMemberAccid(accountId);
			cm.setMemberLogo(LXCenterApp.getInstance().getMtLogo());
			cm.setMemberName(LXCenterApp.getInstance().getMtName());
			tmpList.add(cm);
			ChatMember cm2 = new ChatMember();
			Contact cloudContact = LocalCache.getInstance().getCloudContact(toAccountId);
			cm2.setMemberAccid(toAccountId);
			if(cloudContact!=null){
				cm2.setMemberName(cloudContact.getName());
				cm2.setMemberLogo(cloudContact.getcLogo());
			}else {
				LoggerUtil.log("group","get cloud contacts local cache failed",5);
			}
			tmpList.add(cm2);
			group = new ChatGroup();
			group.setAccountId(accountId);
			group.setSenderAccid(accountId);
			group.setDesc("");
			group.setName("");
			group.setId(0);
			group.setSenderLogo(LXCenterApp.getInstance().getMtLogo());
			group.setSenderName(LXCenterApp.getInstance().getMtName());
			group.setMembers(tmpList);
			Message mg = new Message();
			mg.what = 1;
			mg.obj = group.getMembers();
			// Posting through the handler, rather than filling the grid directly, makes the draft
			// go through the same list building as a loaded group.
			handler.sendMessage(mg);
		}else {//查看已有群
			// Existing-group mode: the progress dialog stays up until message 1 or -1 dismisses
			// it.
			pd = new LXProgressDialog(context,"\u6b63\u5728\u5904\u7406");
			pd.show();
			groupLoader = new AsyncChatGroupLoader(context);
			// The loader may return a cached group at once and also call back later. Each path
			// posts message 1, so the member list can be filled twice. Each delivery of message 1
			// rebuilds the tiles and the members from an empty list.
			group = groupLoader.loadChatGroup(accountId, ImGroupId, null, null,new AsyncChatGroupLoader.Callback() {
				@Override
				public void contactLoadedError() {
					handler.sendEmptyMessage(-1);
				}
				@Override
				public void contactLoaded(long imGroupId,ChatGroup group, MultiLogoView logoView,
						TextView textView, long toAccountId, ArrayList<String> logoList,
						String input) {
					ChatGroupDetailAct.this.group = group;
					//获取群信息成功
					Message mg = new Message();
					mg.what = 1;
					mg.obj = ChatGroupDetailAct.this.group.getMembers();
					handler.sendMessage(mg);
				}
			});
			// A non-null return is the loader's immediate result and is posted at once.
			if(group!=null){
				Message mg = new Message();
				mg.what = 1;
				mg.obj = group.getMembers();
				handler.sendMessage(mg);
			}
		}
	}
	/**
	 * Runs on every message 1, so the click listeners and checkbox states are set again each time
	 * the members load. In create mode the quit button and all settings rows are hidden.
	 */
	private void updateInfo() {
		if (toAccountId>0) {
			quitGroup.setVisibility(android.view.View.GONE);
			group_name_frame.setVisibility(View.GONE);
			group_QRcode_frame.setVisibility(View.GONE);
			close_ring_frame.setVisibility(View.GONE);
			close_name_frame.setVisibility(View.GONE);
		}else{
			setGroupName(group.getName());
			group_name_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final LXDialog lxd = new LXDialog(context, "\u7fa4\u540d\u5b57\uff1a", "");
					lxd.getMessage_edit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
							// IME actions deliver no key event
							if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								return true;
							}
							return false;
						}
					});
					// The dialog starts with the current name; its first button submits the edited
					// text through changeGroupName.
					lxd.setEditableText(group.getName());
					lxd.setClickListener(new LXDialog.ClickListener() {
						public void onBtn2Click() {}
						public void onBtn1Click() {
							changeGroupName(lxd.getEditableText());
						}
					});
					lxd.show();
				}
			});
			group_QRcode_frame.setOnClickListener(new  View.OnClickListener(){
				public void onClick(View v) {
					Intent qrIntent = new Intent(context,GroupImQrcode.class);
					qrIntent.putExtra("group", group);
					startActivity(qrIntent);
				}
			});
			
			// Both the stored list and the id are wrapped in commas so only whole ids match.
			// Example: stored "5,112" becomes ",5,112,", which does not contain ",12,".
			String setRingGroupIMID = "," + ImGroupId + "," ;
			String setRingKey = "," + readFromPre(SET_GROUP_MESSAGE_RING) + "," ;
			if(setRingKey.contains(setRingGroupIMID)){
				check_btn.setChecked(true);
				topbar.showButtonImage(0, R.drawable.chat_mute_notify_pressed, 0, false);
				topbar.getImage3().setVisibility(View.INVISIBLE);
			}else{
				check_btn.setChecked(false);
				topbar.showButtonImage(0, 0, 0, false);
			}
			close_ring_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setGroupRing();
				}
			});
			
			String MemberImId = "," + ImGroupId + "," ;
			String MemberKey = "," + readFromPre(SET_GROUP_NAME_DISPLAY) + "," ;
			//获取是否显示群成员昵称
			if(MemberKey.contains(MemberImId)){
				check_btn_name.setChecked(true);
			}else{
				check_btn_name.setChecked(false);
			}
			close_name_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						setNameDisplay();
				}
			});
		}
	}
	/**
	 * Flips the checkbox and the top bar's mute icon, then rewrites the stored list. When
	 * unmuting, ",5,12,7," with ",12," replaced by "," gives ",5,7," before the edge commas are
	 * cut.
	 */
	private void setGroupRing(){
		if(check_btn.isChecked()){
			check_btn.setChecked(false);
			topbar.showButtonImage(0, 0, 0, false);
			String ImId = "," + ImGroupId + "," ;
			String oldItem = "," + readFromPre(SET_GROUP_MESSAGE_RING) + "," ;
			if(oldItem.contains(ImId)){
				String keyStr = oldItem.replace(ImId, ",");
				writeToPre(SET_GROUP_MESSAGE_RING, StrUtil.cutLastlyComma(StrUtil.cutFirstLyComma(keyStr)));
			}
		}else{
			check_btn.setChecked(true);
			topbar.showButtonImage(0, R.drawable.chat_mute_notify_pressed, 0, false);
			topbar.getImage3().setVisibility(View.INVISIBLE);
			String ImId = "," + ImGroupId + "," ;
			String oldItem = "," + readFromPre(SET_GROUP_MESSAGE_RING) + "," ;
			// When muting, the id is appended after a comma, and the contains check on the wrapped
			// list stops a second copy from being written.
			String keyStr = readFromPre(SET_GROUP_MESSAGE_RING)+"," + ImGroupId;
			String Values = StrUtil.cutFirstLyComma(keyStr);
			if(!oldItem.contains(ImId))
				writeToPre(SET_GROUP_MESSAGE_RING, Values);
		}
		// Broadcast in both directions so other screens can refresh their mute icon.
		sendBroadcast(new Intent(UPDATA_GROUP_RING_ICON));
	}
	/**
	 * @Description：设置群成员昵称是否显示
	 */
	private void setNameDisplay(){
		if(check_btn_name.isChecked()){
			check_btn_name.setChecked(false);
			String ImId = "," + ImGroupId + "," ;
			String oldItem = "," + readFromPre(SET_GROUP_NAME_DISPLAY) + "," ;
			if(oldItem.contains(ImId)){
				String keyStr = oldItem.replace(ImId, ",");
				writeToPre(SET_GROUP_NAME_DISPLAY, StrUtil.cutLastlyComma(StrUtil.cutFirstLyComma(keyStr)));
			}
		}else{
			check_btn_name.setChecked(true);
			String ImId = "," + ImGroupId + "," ;
			String oldItem = "," + readFromPre(SET_GROUP_NAME_DISPLAY) + "," ;
			
			String keyStr = readFromPre(SET_GROUP_NAME_DISPLAY)+"," + ImGroupId;
			String Values = StrUtil.cutFirstLyComma(keyStr);
			if(!oldItem.contains(ImId))
				writeToPre(SET_GROUP_NAME_DISPLAY, Values);
		}
		sendBroadcast(new Intent(UPDATA_GROUP_NAME_DISPLAY));
	}
	
	
	/**
	 * @Description：存储一个字串变量(ImGroupId,)到本地
	 * @param groupIds：要存入的群组聊天室ID字串
	 * @param ValueKey：存入本地的Key值
	 */
	private void writeToPre(String ValueKey ,String groupIds){
		// Mode 0 is a private preferences file named after the key itself. commit() writes
		// synchronously on the calling thread.
		SharedPreferences settingPre = getSharedPreferences(ValueKey,0);
		SharedPreferences.Editor settingEditor = settingPre.edit();
		settingEditor.putString(ValueKey, groupIds);
		settingEditor.commit();
	}
	
	/**
	 * @Description：	从本地读取字串变量（ImGroupId,）
	 * @return 字符串变量（ImGroupId,）
	 */
	private String readFromPre(String ValueKey) {
		// Returns "" when nothing is stored, which wraps to ",," and so matches no group id.
		SharedPreferences activityPreferences = getSharedPreferences(ValueKey, 0);
		return activityPreferences.getString(ValueKey, "");
	}
	/**
	 * Only reachable from the rename dialog, which is wired only for an existing group, so
	 * groupLoader has been created by then.
	 */
	private void changeGroupName(final String groupName) {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u4fee\u6539");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				List<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				// The existing description is sent back unchanged along with the new name.
				updateParams.add(new BasicNameValuePair("groupId", group.getId()+""));
				updateParams.add(new BasicNameValuePair("name", groupName));
				updateParams.add(new BasicNameValuePair("des", group.getDesc()));
				updateParams.add(new BasicNameValuePair("oppAccountId", accountId+""));
				String result = HttpUtil.doPost(context, UPDATE_GROUPINFO, updateParams);
				if(StrUtil.isHttpException(result)){
					handler.sendEmptyMessage(UPDATE_ERROR);
				}else{
					// On success the group, the loader cache and the conversation are updated and
					// the broadcast is sent from the worker thread; the label is changed only when
					// UPDATE_SUCCESS reaches the handler.
					group.setName(groupName);
					groupLoader.saveChatGroup(group.getId(), group);
					groupLoader.updateIMConver(group, groupName);
					Intent intent = new Intent();
					intent.setAction("com.valleren.action.im.update_group_name");
					intent.putExtra("group_name", groupName);
					intent.putExtra("member_size", group.getMembers().size());
					sendBroadcast(intent);
					Message msg = new Message();
					msg.what = UPDATE_SUCCESS;
					msg.obj = groupName;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Looks up the settings views and sets the title; a nonzero memberNum gives a title with the
	 * count, which message 1 handling does not change.
	 */
	private void initView() {
		memberView = (GridView)findViewById(R.id.baseGridView);
		topbar = (TopBar)findViewById(R.id.topbar);
		memberView.setOnItemClickListener(this);
		group_name_frame = (RelativeLayout)findViewById(R.id.group_name_frame);//群名字所在的
		group_QRcode_frame = (RelativeLayout)findViewById(R.id.group_QRcode_frame);//群二维码所在的
		close_ring_frame = (RelativeLayout)findViewById(R.id.close_ring_frame);//群消息免打扰所在的
		check_btn = (CheckBox)findViewById(R.id.check_btn);//群消息免打扰的CheckBox
		close_name_frame = (RelativeLayout)findViewById(R.id.close_name_frame);//群成员昵称显示框
		check_btn_name = (CheckBox)findViewById(R.id.check_btn_name);//群成员昵称显示的CheckBox
		group_name = (TextView)findViewById(R.id.group_name);//群名字显示的TextView
		String title = "\u804a\u5929\u4fe1\u606f";
		if(memberNum!=0) {
			title = "\u804a\u5929\u4fe1\u606f("+memberNum+"\u4eba)";
		} else {
			memberNum = 2;
		}
		topbar.showConfig(title,true,false,false,false);
		topbar.showButtonText("\u8fd4\u56de","","");
		topbar.setmListener(new TopBar.TopBarListener() {
			public void onButton3Click(View v) {
			}
			public void onButton2Click(View v) {
			}
			public void onButton1Click(View v) {
				finish();
			}
		});
		
		
		quitGroup = (Button)findViewById(R.id.quit);
		// The first dialog button confirms and starts quitGroup; the second does nothing.
		quitGroup.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				final LXDialog dialog = new LXDialog(context,"\u63d0\u793a","\u662f\u5426\u9000\u51fa?");
				dialog.setClickListener(new LXDialog.ClickListener() {
					public void onBtn2Click() {

					}
					
					public void onBtn1Click() {
						quitGroup();
						
					}
				});
				dialog.show();
			}
		});
		
		
	}
	@Override
	public void onBackPressed() {
		if (isEditMode) {
			isEditMode = false;
			adapter.notifyDataSetChanged();
		}else
			super.onBackPressed();
	}
	/**
	 * Posts only the group id to the member-removal endpoint on a worker thread and sends no
	 * message to the handler.
	 */
	private void delGroup() {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u5220\u9664");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				List<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				updateParams.add(new BasicNameValuePair("groupId", group.getId()+""));
				String result = HttpUtil.doPost(context, DEL_GROUP_MEMBER, updateParams);
				if(StrUtil.isHttpException(result)){
				}else{
				}
			}
		}).start();
	}
	/**
	 * The whole member list is sent to the reset endpoint with updateFlag 0. Example: members 7
	 * and 9 plus the tiles give "7,9," before the last comma is cut.
	 */
	private void addMember(final ArrayList<ChatMember> data) {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u4fee\u6539");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				String ids = "";
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getMemberAccid()>0) {
						ids += data.get(i).getMemberAccid()+",";
					}
				}
				if (StrUtil.isNotEmpty(ids)) ids = StrUtil.cutLastlyComma(ids);
				ArrayList<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				updateParams.add(new BasicNameValuePair("groupId", group.getId()+""));
				updateParams.add(new BasicNameValuePair("accountIds", ids));
				updateParams.add(new BasicNameValuePair("oppAccountId", accountId+""));
				updateParams.add(new BasicNameValuePair("updateFlag", "0"));
				String result = HttpUtil.doPost(context, RESET_GROUP_MEMBER, updateParams);
				if(StrUtil.isHttpException(result)){
					//添加失败
					handler.sendEmptyMessage(ADD_ERROR);
				}else{
					//添加成功
					Message msg = new Message();
					msg.what = ADD_SUCCESS;
					// The same list object is returned through the message, so the handler takes
					// over the list that was posted.
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Removes the current account from the group. On success the local conversation and cached
	 * file are deleted on the worker thread before QUIT_SUCCESS is posted.
	 */
	private void quitGroup() {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u9000\u51fa");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				List<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				updateParams.add(new BasicNameValuePair("groupId", group.getId()+""));
				updateParams.add(new BasicNameValuePair("accountId", accountId + ""));
				updateParams.add(new BasicNameValuePair("oppAccountId", accountId + ""));
				String result = HttpUtil.doPost(context, DEL_GROUP_MEMBER, updateParams);
				if(StrUtil.isHttpException(result)){
					//退群失败
					handler.sendEmptyMessage(QUIT_ERROR);
				}else{
					//退群成功
					groupLoader.delGroupIM(group);
					groupLoader.delFile(group.getId());
					Message msg = new Message();
					msg.what = QUIT_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * position is passed to the handler in arg1 for the removal by index.
	 */
	private void delMember(final ChatMember cm, final int position) {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u4fee\u6539");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				List<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				updateParams.add(new BasicNameValuePair("groupId", group.getId()+""));
				updateParams.add(new BasicNameValuePair("accountId", cm.getMemberAccid()+""));
				updateParams.add(new BasicNameValuePair("oppAccountId", accountId + ""));
				String result = HttpUtil.doPost(context, DEL_GROUP_MEMBER, updateParams);
				if(StrUtil.isHttpException(result)){
					//删除失败
					handler.sendEmptyMessage(DEL_ERROR);
				}else{
					//删除成功
					Message msg = new Message();
					msg.what = DEL_SUCCESS;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	/**
	 * In delete mode, tapping any member other than the current user and the tiles deletes that
	 * member. Otherwise ADD opens the contact picker, DEL enters delete mode, an id of 0 is
	 * ignored and other members open their profile.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ChatMember cm = data.get(position);
		if(isEditMode){
			if(cm.getMemberAccid()!=accountId&&cm.getMemberAccid()!=ADD_ID&&cm.getMemberAccid()!=DEL_ID)//排除群主和删除按钮和添加按钮
				delMember(cm ,position);
		}else {
			if (cm.getMemberAccid()==ADD_ID||cm.getMemberAccid()==DEL_ID||cm.getMemberAccid()==0) {
				if(cm.getMemberAccid()==ADD_ID){
					// The picker gets every non-tile entry as already selected, built from the
					// member's id, logo and name.
					ArrayList<Contact> selectedList = new ArrayList<Contact>();
					for (int i = 0; i < data.size(); i++) {
						ChatMember chm  = data.get(i);
						if(chm.getMemberAccid()!=ADD_ID&&chm.getMemberAccid()!=DEL_ID){
							Contact c = new Contact();
							c.setcAccountId(chm.getMemberAccid());
							c.setcLogo(chm.getMemberLogo());
							c.setcName(chm.getMemberName());
							selectedList.add(c);
						}
					}
					Intent selectContactsIntent = new Intent(context,SelectContacts.class);
					selectContactsIntent.putExtra("selected_friend", selectedList);
					selectContactsIntent.putExtra("type", 1);
					startActivityForResult(selectContactsIntent, SELECT_CONTACT);
				}else if(cm.getMemberAccid()==DEL_ID){
					isEditMode = true;
					adapter.notifyDataSetChanged();
				}
			}else {
				LXUtil.seeContact(context, cm.getMemberAccid());
			}
		}
	}
	/**
	 * Keeps a reference to the list it is given rather than a copy; setData only swaps that
	 * reference, so callers follow it with notifyDataSetChanged. A new adapter, with its own image
	 * loader, is made on each message 1.
	 */
	class MemberAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private AsyncImageLoader loader;
		private ArrayList<ChatMember> members;
		public MemberAdapter(ArrayList<ChatMember> members){
			this.members = members;
			loader = new AsyncImageLoader();
		}
		public int getCount() {
			return members.size();
		}
		public Object getItem(int arg0) {
			return members.get(arg0);
		}
		public long getItemId(int arg0) {
			return arg0;
		}
		public void setData(ArrayList<ChatMember> members){
			this.members  = members;
		}
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated for every position; the recycled view passed in is not reused.
			view = inflater.inflate(R.layout.chat_group_member, null);
			ImageView logo = (ImageView)view.findViewById(R.id.chat_logo);
			ImageView border = (ImageView)view.findViewById(R.id.memberBorder);
			FrameLayout frame =(FrameLayout)view.findViewById(R.id.chat_logo_frame);
			TextView memberName = (TextView)view.findViewById(R.id.memberName);
			ImageView itemDel = (ImageView)view.findViewById(R.id.itemDel);
			
			ChatMember cm = members.get(position);
			if (StrUtil.isEmpty(cm.getMemberName())) {
				memberName.setVisibility(View.GONE);
			} else {
				memberName.setText(cm.getMemberName());
			}
			// Tiles with an empty name hide their frame in delete mode, so both the add and delete
			// tiles disappear; otherwise they show their icon. Real members load their logo, with
			// a default image.
			if((cm.getMemberAccid()==ADD_ID||cm.getMemberAccid()==DEL_ID)&&cm.getMemberName().equals("")){
				border.setVisibility(View.INVISIBLE);
				if (isEditMode) {
					frame.setVisibility(View.INVISIBLE);
				}else {
					logo.setVisibility(View.VISIBLE);
					if (cm.getMemberAccid()==ADD_ID) {
						logo.setImageResource(R.drawable.icon_add);
					} else if(cm.getMemberAccid()==DEL_ID){
						logo.setImageResource(R.drawable.icon_del);
					}
					frame.setVisibility(View.VISIBLE);
				}
			}else {
				UserUtil.setImage(logo, LXUtil.getBigLogo(cm.getMemberLogo()), loader, R.drawable.default_boy);
			}
			// In delete mode, the remove badge is shown on every real member except the group's
			// sender.
			if(isEditMode){
				if (cm.getMemberAccid()==ADD_ID||cm.getMemberAccid()==DEL_ID||members.get(position).getMemberAccid() == group.getSenderAccid()) {
					itemDel.setVisibility(View.GONE);
				} else {
					itemDel.setVisibility(View.VISIBLE);
				}
			}else{
				itemDel.setVisibility(View.GONE);
			}
			return view;
		}
		
	}
	@Override
	protected void onDestroy() {
		pd = null;
		super.onDestroy();
	}
	/**
	 * rids is a comma-joined id list. On success the raw response body is forwarded for
	 * CREAT_SUCCESS to parse as the new group id.
	 */
	private void creatNewGroup(final String rids) {
		pd = new LXProgressDialog(context,"\u6b63\u5728\u4fee\u6539");
		pd.show();
		new Thread(new Runnable(){
			public void run() {
				List<NameValuePair> updateParams = new ArrayList<NameValuePair>();
				String url = Constants.webDomain+"chatGroup/createChatGroup.jsp";
				updateParams.add(new BasicNameValuePair("accountId", accountId+""));
				updateParams.add(new BasicNameValuePair("name", ""));
				updateParams.add(new BasicNameValuePair("memberUids", rids));
				String result = HttpUtil.doPost(context, url, updateParams);
				if(StrUtil.isHttpException(result)){
					//创建失败
					handler.sendEmptyMessage(CREAT_ERROR);
				}else{
					//创建成功
					Message msg = new Message();
					msg.what = CREAT_SUCCESS;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case SELECT_CONTACT:
				ArrayList<Contact> list = (ArrayList<Contact>)data.getSerializableExtra("selected_friend");
				if(list!=null){
					int size = 0;
					ArrayList<ChatMember> members = this.data;
					for (int i = 0; i < list.size(); i++) {
						Contact c = list.get(i);
						if (c.getcAccountId()<=0) {
							size++;
							continue;
						}
						ChatMember cm = new ChatMember();
						cm.setMemberAccid(c.getcAccountId());
						cm.setMemberLogo(c.getcLogo());
						cm.setMemberName(c.getcName());
						members.add(0, cm);
					}
					if (size==list.size()) return;
					// Create mode collects every positive id: [8, 5, self 3] gives ",8,5,3" before
					// the leading comma is cut, and a new group is created. An existing group is
					// redrawn at once and then sent to addMember.
					if (toAccountId>0) {
						String mids = "";
						for (int i = 0; i < members.size(); i++) {
							if (members.get(i).getMemberAccid()>0) {
								mids += ","+members.get(i).getMemberAccid();
							}
						}
						if (StrUtil.isNotEmpty(mids)) mids = StrUtil.cutFirstLyComma(mids);
						creatNewGroup(mids);
					}else {
						adapter.setData(members);
						adapter.notifyDataSetChanged();
						addMember(members);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
