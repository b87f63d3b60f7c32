/*
 * Picks contacts to share into a chat, then opens a one-to-one chat for a single pick or first
 * creates a server-side group chat for several. onCreate copies the share extras into fields, and
 * chatOk reads the picker's selection when OK is pressed. A lone contact goes straight to
 * ContactIM. Otherwise createChatGroup posts the member ids on a worker thread, and handler takes
 * the result on the main thread, records the conversation locally and opens ContactIM in group
 * mode. selectList, chatGroupName and memberList are written by chatOk before the request and read
 * by handler afterwards.
 */
package com.valleren.lxcenter.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.lx.activity.SelectContacts;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.model.IM;
import com.valleren.lxcenter.model.IMConstantsType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatToCloudContactAct extends SelectContacts implements
		AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {
	/**
	 * Message codes for handler. NETWORK_ERROR is also sent when the create-group response is not
	 * a number.
	 */
	private static final int NETWORK_ERROR = -12;
	private static final int CREATE_CHAT_GOURP = 13;
	private Activity context;
	private LXProgressDialog pd;
	private String shareURL = "";
	/**
	 * Only when jump is 1 are title, content and imgstr forwarded to ContactIM.
	 */
	private int jump=0;
	/* 存储选择联系人列表 */
	private ArrayList<Contact> selectList;
	/* 发起群聊群组的名称 */
	private String chatGroupName;
	/* 发起群聊群组成员的id，由当前用户id和所选成员id共同组成 */
	private String chatGroupMemIds;
	//标题
	private String title;
	private String imgstr;
	//选中的成员的更多的信息
	private ArrayList<Contact> memberList;
	//简要内容
	private String content;
	private long accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		accountId = LXCenterApp.getInstance().getAccountId();
		// getExtras() is dereferenced directly, so the starting intent must carry an extras
		// bundle.
		shareURL = getIntent().getExtras().getString("shareURL");
		jump=getIntent().getExtras().getInt("jump");
		title =getIntent().getExtras().getString("title");
		// The key "cotent" is read here and written the same way when forwarding to ContactIM, so
		// both sides must use that exact spelling.
		content = getIntent().getExtras().getString("cotent");
		imgstr=getIntent().getExtras().getString("imgstr");
		// The OK listener is registered before super.onCreate runs.
		setOnOkListener(new OnOkListener() {
			
			@Override
			public void onClick() {
				chatOk();
			}
		});
		super.onCreate(savedInstanceState);

	}

	private void chatOk() {
		selectList = this.getSelectContact();
		if (selectList.size() == 0) {
			Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
		} else {
			// getChatGroupNames also fills memberList, which handler later uses for the member
			// count.
			chatGroupName = getChatGroupNames();
			String uids = getAtUids();
			// The current account id comes first, followed by the selected contacts' ids from
			// getAtUids.
			chatGroupMemIds = accountId + "," + uids;
			// The empty case was handled above, so this branch means exactly one contact and opens
			// a direct chat without a server call.
			if (selectList.size() <= 1) {
				Contact contact = selectList.get(0);
				long toAccountId = contact.getcAccountId();
				String contactName = contact.getcName();
				String logo = contact.getcLogo();
				Intent intent = new Intent(context, ContactIM.class);
				intent.putExtra("shareURL", shareURL);
				intent.putExtra("toAccountId", toAccountId);
				intent.putExtra("contactName", contactName);
				intent.putExtra("logoUrl", logo);

				if (jump==1) {
					intent.putExtra("title", title);
	                intent.putExtra("cotent", content);
	                intent.putExtra("imgstr",imgstr);
				}
				context.startActivity(intent);
				// finish() takes the picker off the back stack once the chat is open.
				context.finish();
			} else {
				createChatGroup(chatGroupName, chatGroupMemIds);
			}
		}
	}

	/**
	 * Shows a progress dialog, then POSTs the account id, domain id and member ids off the main
	 * thread. The server reply is handed back through handler.
	 */
	private void createChatGroup(final String groupName, final String rids) {
		pd = new LXProgressDialog(context, "正在发起群聊");
		pd.show();
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {

					List<NameValuePair> nParams = new ArrayList<NameValuePair>();
					String url = Constants.webDomain + "chatGroup/createChatGroup.jsp";
					nParams.add(new BasicNameValuePair("accountId", accountId
							+ ""));
					nParams.add(new BasicNameValuePair("name", ""));
					nParams.add(new BasicNameValuePair("domainID",
							LXCenterApp.getInstance().getDomainID() + ""));
					nParams.add(new BasicNameValuePair("memberUids", rids));
					long code;
					// Any reply that does not parse as a long is reported as NETWORK_ERROR. That
					// includes a null body, since Long.parseLong(null) throws
					// NumberFormatException.
					try {
						code = Long.parseLong(HttpUtil.doPost(context, url,
								nParams));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(NETWORK_ERROR);
						return;
					}
					Message msg = new Message();
					msg.what = CREATE_CHAT_GOURP;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(NETWORK_ERROR);
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs where the dialog and
	 * Toast may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
						.show();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case CREATE_CHAT_GOURP:
				if (pd != null) {
					pd.dismiss();
				}
				// msg.obj holds the long boxed as a Long in createChatGroup.
				long code = (Long) msg.obj;
				// A positive code is used as the new group id. Zero or a negative value shows the
				// failure toast.
				if (code > 0) {
					IM im = new IM();
					im.setAccountId(accountId);
					im.setImGroupId(code);
					im.setImGroupName(chatGroupName);
					im.setToAccount(0);
					im.setDate(System.currentTimeMillis());

					// Ensures a local conversation thread exists for the group before the chat
					// screen opens.
					IMConstantsType.getOrCreateThreadId(context, im, 0);

					Intent i = new Intent(context, ContactIM.class);
					// Counts the selected members plus the current user, e.g. 3 picked gives 4.
					int m=memberList.size()+1;
					
					// Group mode is passed as toAccountId 0 together with imGroupId.
					i.putExtra("toAccountId", 0);
					i.putExtra("contactName", "群聊");
					i.putExtra("shareURL", shareURL);
					i.putExtra("memberNum",m);
					i.putExtra("imGroupId", code);
					if (jump==1) {
						i.putExtra("title", title);
		                i.putExtra("cotent", content);
		                i.putExtra("imgstr",imgstr);				
					}
					context.startActivity(i);
					context.finish();
				} else {
					Toast.makeText(context, "发起群聊失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 获取群组名称
	private String getChatGroupNames() {
		String tempName = "";
		 memberList=new ArrayList<Contact>();
		
		for (int i = 0; i < selectList.size(); i++) {
			tempName += selectList.get(i).getcName() + "、";
			memberList.add(this.getCloudData().get(i));
		}
		tempName = StrUtil.cutLastlyCharacter(tempName, "、");
		return tempName;
	}

	/**
	 * 获取所有@的用户id
	 */
	private String getAtUids() {
		String tempUid = "";
		for (int i = 0; i < selectList.size(); i++) {
			tempUid += selectList.get(i).getcAccountId() + ",";
		}
		tempUid = StrUtil.cutLastlyComma(tempUid);
		return tempUid;
	}
}
