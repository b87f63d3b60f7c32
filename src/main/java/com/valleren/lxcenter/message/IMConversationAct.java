/*
 * Lists the current account's conversations from the IM group content provider, newest first, and
 * opens either a notification list or a chat screen when a row is tapped. One cursor is queried
 * after the account id is loaded and is shared by the activity and its adapter. onResume, the
 * message broadcast receiver and the adapter's data-set observer requery it or re-run the query
 * and refresh the list. A long press deletes a conversation, its messages and its file folder.
 * Each row is built in getView from the cursor, with names and logos taken from the local contact
 * cache or from async loaders.
 */
package com.valleren.lxcenter.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.droid.util.AsyncChatGroupLoader;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.AsyncPersonInfoLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.MultiLogoView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ChatToCloudContactAct;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.db.IMColum;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.model.ChatGroup;
import com.valleren.lxcenter.model.ChatMember;
import com.valleren.lxcenter.model.IMConver;

import java.io.File;
import java.util.ArrayList;

public class IMConversationAct extends Activity implements AdapterView.OnItemClickListener,
		View.OnCreateContextMenuListener, View.OnClickListener {
	private TopBar topbar;
	private View view;
	private ListView cList;
	private Cursor cursor;
	private IMConversationCursorAdapter adapter;
	private Activity context;
	private ImageView emptyimgview;
	private long accountId;
	private IMConversationReceiver receiver;
	/**
	 * Base folder for per-conversation files; onContextItemSelected appends the row's rids, so
	 * rids 12345 maps to the folder ending in /tixa/pre/12345.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+"/tixa/pre/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		view = LayoutInflater.from(this).inflate(R.layout.cloud_message_list,
				null);
		this.setContentView(view);
		super.onCreate(savedInstanceState);
		context = this;
		// initData must run first because getCursor, reached from initView, filters on accountId.
		initData();
		initView();
	}

	private void initData() {
		accountId = LXCenterApp.getInstance().getAccountId();
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig(context.getString(R.string.title_txzx), true, false,
				true, false);
		topbar.showButtonText(getString(R.string.back), "", "添加");
		topbar.showButtonImage(0, 0, R.drawable.top_im, true);
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
				Intent intent = new Intent(context,
						ChatToCloudContactAct.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});

		cList = (ListView) view.findViewById(R.id.listView1);
		emptyimgview = (ImageView) view.findViewById(R.id.emptyimgview);
		// Shows the loading indicator in the empty view while the query below runs on this thread;
		// it is hidden again once the adapter is set.
		UserUtil.loadingView(emptyimgview, true);
		cList.setEmptyView(emptyimgview);
		cList.setOnItemClickListener(this);
		getCursor();
		adapter = new IMConversationCursorAdapter(context, cursor, true);
		cList.setAdapter(adapter);
		UserUtil.loadingView(emptyimgview, false);
		receiver = new IMConversationReceiver();
		// Registered here and unregistered in onDestroy, so each refresh triggered by this action
		// happens only while the activity exists.
		context.registerReceiver(receiver, new IntentFilter(
				"com.valleren.action.receive.xmpp.message"));

		cList.setOnCreateContextMenuListener(this);
	}

	class IMConversationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only when the intent's "type" extra is 10; an intent without that extra
			// reads as -1 and is ignored.
			if (!(intent == null | intent.getIntExtra("type", -1) != 10)) {
				cursor.requery();
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Clears notification id 101; called from onResume, so it runs each time the list comes to the
	 * foreground.
	 */
	private void cancelNotifi() {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(101);
	}

	/**
	 * Selects the IMGroupColum rows whose accountid matches the current account, sorted by
	 * latesttime descending so the most recent conversation is row 0. The result replaces the
	 * activity's cursor field.
	 */
	private void getCursor() {
		cursor = context.getContentResolver().query(
				IMGroupColum.CONTENT_URI,
				null,
				"accountid =? ",
				new String[] { accountId + "" },
				"latesttime desc");
		Log.v("im", "cursor count = " + cursor.getCount());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		Cursor cursor_im = (Cursor) cList.getItemAtPosition(position);
		// All ids are read before the deletes and requery below, which move the row this cursor
		// points at.
		final long convId = cursor_im.getLong(cursor_im
				.getColumnIndex("_id"));
		final long imGroupId = cursor_im.getLong(cursor_im
				.getColumnIndex("imgroupid"));
		final long rids = cursor_im.getLong(cursor_im
				.getColumnIndexOrThrow("rids"));

		ContactIM.cancelNotifi(context, convId, imGroupId, rids);
		context.getContentResolver().delete(IMGroupColum.CONTENT_URI,
				"_id = ?",
				new String[] { convId + "" });
		// Messages are linked by groupid to the conversation's _id. For example, deleting
		// conversation _id 7 also deletes every IMColum row with groupid 7.
		context.getContentResolver().delete(IMColum.CONTENT_URI,
				"groupid = ?",
				new String[] { convId + "" });
		cursor_im.requery();

		// Deletes the folder only when it exists, using the same DIRPATH plus rids path built
		// above.
		File file = new File(DIRPATH + rids);
		if (file.exists()) {
			FileUtil.delFolder(DIRPATH + rids);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		menu.add(1, 0, 0, "删除");
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	/**
	 * Builds every row in getView. newView and bindView are left inert, so CursorAdapter's own
	 * binding path is not used, and each call inflates a new row view without reusing convertView.
	 */
	class IMConversationCursorAdapter extends CursorAdapter {
		private LayoutInflater mInflater;
		private AsyncPersonInfoLoader personLoader;
		private AsyncImageLoader loader;
		private AsyncChatGroupLoader groupLoader;
		/**
		 * The cursor passed at construction; getView positions this reference, not the activity's
		 * field.
		 */
		private Cursor cursor;

		public IMConversationCursorAdapter(Context context, Cursor c,
				boolean autoRe) {
			super(context, c, autoRe);
			mInflater = LayoutInflater.from(context);
			personLoader = new AsyncPersonInfoLoader((Activity) context);
			loader = new AsyncImageLoader();
			groupLoader = new AsyncChatGroupLoader((Activity) context);
			this.cursor = c;
			if (cursor != null) {
				// On change, re-runs the activity's query before notifying the list. On
				// invalidation, only the invalidation is passed on.
				cursor.registerDataSetObserver(new DataSetObserver() {

					@Override
					public void onChanged() {
						getCursor();
						notifyDataSetChanged();
						super.onChanged();

					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
						super.onInvalidated();
					}

				});
			}
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Moves the shared cursor to the requested row so that IMConver reads that row's
			// columns.
			cursor.moveToPosition(position);
			IMConver cv = new IMConver(cursor);
			final String msg = cv.getMsg();
			String time = "";
			final long date = cv.getDate();
			final long rids = cv.getRids();
			int newmegcount = cv.getUnreadCount();

			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.cloud_message_list_item,
					null);
			holder.im_conv_logo = (ImageView) view.findViewById(R.id.logoView);
			holder.im_conv_name = (TextView) view.findViewById(R.id.nameView);
			holder.corner = (ImageView) view.findViewById(R.id.corner);
			holder.im_conv_content = (TextView) view
					.findViewById(R.id.contentView);
			holder.groupLogo = (com.valleren.droid.view.MultiLogoView) view
					.findViewById(R.id.groupLogo);
			holder.im_conv_status = (TextView) view
					.findViewById(R.id.im_conv_status);

			holder.im_conv_time = (TextView) view.findViewById(R.id.dateView);

			holder.im_conv_content.setText(WeiboUtil.formatContent(msg, context));
			time = DateUtil.parseDate(date);
			holder.im_conv_time.setText(time);
			// The time turns the message_new colour while the conversation has unread messages
			// (count above 0) and is grey otherwise.
			if (newmegcount > 0) {
				holder.im_conv_time.setTextColor(context.getResources()
						.getColor(R.color.message_new));
			} else {
				holder.im_conv_time.setTextColor(Color.GRAY);
			}
			// Looked up by rids, which is the peer in a single chat and the last sender in a
			// group. Both branches below use it.
			Contact contact = LocalCache.getInstance().getCloudContact(rids);

			// Group rows hide the single logo and corner and show the multi-logo view. The stored
			// group name, or the "群聊" fallback, is shown until the loader supplies something
			// better.
			if (cv.getImgroupid() != 0) {// 表明是群组通信
				holder.im_conv_logo.setVisibility(View.GONE);
				holder.corner.setVisibility(View.GONE);
				holder.groupLogo.setVisibility(View.VISIBLE);
				if(StrUtil.isNotEmpty(cv.getImgroupname())){
					holder.im_conv_name.setText(cv.getImgroupname());
				}else{
					holder.im_conv_name.setText("群聊");
				}
				// A non-null return is applied at once below; the callback applies a result
				// delivered later.
				ChatGroup chatGroup = groupLoader
						.loadChatGroup(accountId, cv.getImgroupid(),
								holder.im_conv_name, holder.groupLogo,
								new AsyncChatGroupLoader.Callback() {

									@Override
									public void contactLoadedError() {
									}

									@Override
									public void contactLoaded(long accountId,
											ChatGroup cg,
											MultiLogoView groupLogo,
											TextView name, long rid,
											ArrayList<String> imageUrls, String gName) {
										// Without a group name, the title becomes the names of the
										// members whose account differs from the group's own
										// account. For example, group account 1 with members 1:A,
										// 2:B and 3:C yields "B,C," before StrUtil.cutLastlyComma
										// is applied.
										if(!gName.equals("")){
											holder.im_conv_name.setText(gName);
										}else{
											String strName = "";
											if (cg != null) {
												if (cg.getMembers() != null) {
													for (int i = 0; i < cg.getMembers()
															.size(); i++) {
														if(cg.getMembers().get(i).getMemberAccid() != cg.getAccountId()){
															strName += cg.getMembers()
																	.get(i).getMemberName()
																	+ ",";
														}
													}
													if (StrUtil
															.isNotEmpty(strName)) {
														strName = StrUtil
																.cutLastlyComma(strName);
													}
													holder.im_conv_name.setText(strName);
												}
											}
										}
										if (imageUrls != null
												&& imageUrls.size() > 0) {
											holder.groupLogo
													.setImage(imageUrls);
										}
									}
								});

				if (chatGroup != null) {
					if(!"".equals(chatGroup.getName())){
						holder.im_conv_name.setText(chatGroup.getName());
					}else{
						holder.im_conv_name.setText(groupLoader.getChatGroupNames(chatGroup, accountId));
					}
					if (chatGroup.getImgUrls() != null) {
						if (chatGroup.getImgUrls().size() > 0) {
							holder.groupLogo.setImage(chatGroup.getImgUrls());
						}
					}
				}
				// When the last message came from someone other than the current user, the preview
				// becomes "name:msg". The name comes from the cache, otherwise from personLoader's
				// immediate return; if neither has it, the plain message set earlier stays.
				if(rids != accountId){
					if (contact != null) {
						String temp = msg;
						if(!contact.getName().equals("")){
							temp = contact.getName() + ":" + msg;
						}
						holder.im_conv_content.setText(WeiboUtil.formatContent(temp, context));
					} else {
						Contact person = personLoader.loadPersonInfo(rids, null,null, new AsyncPersonInfoLoader.ContactCallback() {
							@Override
							public void contactLoaded(Contact contact, ImageView logo, TextView name, long code) {
							}
						});
						if (person != null) {
							String temp = msg;
							if(!person.getName().equals("")){
								temp = person.getName() + ":" + msg;
							}
							holder.im_conv_content.setText(WeiboUtil.formatContent(temp, context));
						}
					}
				}
			} else {
				// Single chat: a cached contact gives the logo and name at once. Otherwise
				// "loading" is shown and the loader fills them in, directly if it returns a
				// contact and later through the callback.
				if (contact != null) {
					UserUtil.setImage(holder.im_conv_logo, LXUtil.getBigLogo(contact.getcLogo()),loader, R.drawable.default_boy);
					holder.im_conv_name.setText(contact.getName());
				} else {
					holder.im_conv_name.setText("loading");
					Contact person = personLoader.loadPersonInfo(rids, holder.im_conv_logo,holder.im_conv_name,
						new AsyncPersonInfoLoader.ContactCallback() {
							@Override
							public void contactLoaded(Contact contact, ImageView logo, TextView name,long code) {
								if(contact != null){
									// A positive icon is a local drawable shown without the corner
									// badge. Otherwise the remote big logo is loaded and the
									// corner is shown.
									if (contact.getIcon() > 0) {
										logo.setImageResource(contact.getIcon());
										holder.corner.setVisibility(View.GONE);
									} else {
										UserUtil.setImage(logo,LXUtil.getBigLogo(contact.getcLogo()), loader);
										holder.corner.setVisibility(View.VISIBLE);
									}
									name.setText(contact.getName());
								}else{
									// With no contact found, the callback shows the numeric code
									// it was given as the name.
									name.setText(code+"");
								}
							}
						});
					if (person != null) {
						if (person.getIcon() > 0) {
							holder.im_conv_logo.setImageResource(person.getIcon());
							holder.corner.setVisibility(View.GONE);
						} else {
							UserUtil.setImage(holder.im_conv_logo,LXUtil.getBigLogo(person.getcLogo()), loader,R.drawable.default_boy);
							holder.corner.setVisibility(View.VISIBLE);
						}
						holder.im_conv_name.setText(person.getName());
					} else {
						// Shown when the loader returns nothing right away; the callback may still
						// replace it.
						holder.im_conv_name.setText("...");
					}
				}
			}

			return view;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}

		/**
		 * Filled in getView for each new row and kept only as a local there; it is never attached
		 * to the view as a tag.
		 */
		class ViewHolder {
			public ImageView corner;

			public ImageView im_conv_logo;
			public TextView im_conv_name;
			public TextView im_conv_content;
			public TextView im_conv_time;
			public TextView im_conv_status;
			public MultiLogoView groupLogo;
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		cancelNotifi();
		if (cursor != null) {
			cursor.requery();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		Cursor cursor2 = (Cursor) cList.getItemAtPosition(pos);
		final long id = cursor2.getLong(cursor2.getColumnIndexOrThrow("_id"));
		final long rids = cursor2.getLong(cursor2.getColumnIndexOrThrow("rids"));
		final long imGroupId = cursor2.getLong(cursor2.getColumnIndexOrThrow("imgroupid"));
		final String name = cursor2.getString(cursor2.getColumnIndexOrThrow("imgroupname")); 
		final int num = cursor2.getInt(cursor2.getColumnIndexOrThrow("imgroupnum"));
		final int status = cursor2.getInt(cursor2.getColumnIndexOrThrow("status"));
		Log.v("im", "onItemClick rids = " + rids);

		// A negative rids marks a notification entry: NotificationListAct receives totleType =
		// -rids (rids -3 gives 3). The entry's newmsgcount is reset to 0 on a separate thread so
		// the update does not block the UI thread.
		if (rids < 0) {
			Intent intent = new Intent(context, NotificationListAct.class);
			intent.putExtra("totleType", -rids);
			startActivity(intent);

			new Thread(new Runnable() {
				@Override
				public void run() {
					ContentValues values = new ContentValues(1);
					values.put("newmsgcount", 0);
					context.getContentResolver().update(
							IMGroupColum.CONTENT_URI, values,
							"_id = ?",
							new String[] { id + "" });
				}
			}).start();

		} else {
			Intent intent = new Intent(context, ContactIM.class);
			intent.putExtra("toAccountId", rids);
			intent.putExtra("groupId", id);
			intent.putExtra("imGroupId", imGroupId);
			
			// Only the status -1000 passes the group_unavailable extra; rows with any other status
			// omit it.
			if(status == -1000){
				intent.putExtra("group_unavailable", status);
			}
			
			intent.putExtra("contactName", name);
			intent.putExtra("memberNum", num);
			startActivity(intent);
		}
	}

	public void getGroup(long rids){
	}
	@Override
	public void onClick(View v) {

	}
}
