/*
 * Lists the comments on one item and keeps them in myData, which the adapter reads. process reads
 * the extras, sets up the adapter and the broadcast receiver, and asks for the first page. Each
 * request parses its JSON into BuySellComment objects in the listener and posts them to mHandler,
 * where handleMessage replaces or extends myData. The "more" button and a sendCommentAction
 * broadcast both go through load, so paging and reloading share one path, told apart only by the
 * message code.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.BuySellComment;
import com.valleren.industry1850.widget.MyTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments on one item (getBuysellCommentList), newest first, a page at a time. Extras:
 * "itemID", "itemMemberID" (owner of the item), "type" (1 goods, 2 buy info, 3 article). The
 * right button opens CreateComment, or the login screen for a guest; the list reloads on
 * sendCommentAction.
 */
public class CommentList extends BaseActivity {
	/**
	 * Page size, both asked of the server and used to judge whether older comments may remain.
	 */
	private static final int ROW_NUM = 20;
	private static final int MSG_FIRST_PAGE = 1001;
	private static final int MSG_NEXT_PAGE = 1004;
	/**
	 * Every failure, whatever its cause, ends in the same network error toast.
	 */
	private static final int MSG_FAILED = 1003;

	private MyTopBar topbar;
	private ListView listView;
	private TextView emptyView;
	private Button moreButton;
	private String itemID, itemMemberID;
	private int type;
	/**
	 * The adapter is handed this list when it is built, and handleMessage only clears and fills it
	 * in place.
	 */
	private ArrayList<BuySellComment> myData = new ArrayList<BuySellComment>();
	private CommentAdapter adapter;
	private CommentReceiver receiver;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_comment_list_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.comment_list_empty);
		moreButton = (Button) findViewById(R.id.comment_list_more);
	}

	@Override
	protected void initPageViewListener() {
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				// A guest is sent to login instead. "type" goes along in both cases, while the
				// item extras only go to CreateComment.
				Intent intent = new Intent();
				if (IndustryApplication.isLogin()) {
					intent.setClass(context, CreateComment.class);
					intent.putExtra("itemID", itemID);
					intent.putExtra("itemMemberID", itemMemberID);
				} else {
					intent.setClass(context, LoginActivity.class);
				}
				intent.putExtra("type", type);
				startActivity(intent);
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages by the id of the oldest comment shown. The button is only visible after a
				// full page, so myData is not empty here.
				load(MSG_NEXT_PAGE, myData.get(myData.size() - 1).getId());
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		itemID = getIntent().getStringExtra("itemID");
		itemMemberID = getIntent().getStringExtra("itemMemberID");
		type = getIntent().getIntExtra("type", 1);
		topbar.setTitle(getString(R.string.comment_list_title));
		topbar.setRightText(getString(R.string.comment_list_write));
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		// Registered here and unregistered in onDestroy; the two calls belong together, or the
		// receiver outlives the activity.
		registerIntentReceivers();
		load(MSG_FIRST_PAGE, 0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The first page (direct -1 from lastID 0) or the page older than lastID (direct 1).
	 */
	private void load(final int what, long lastID) {
		// Example: after a first page whose oldest comment has id 57, "more" asks for up to 20
		// comments with lastID 57 and direct 1.
		int direct = what == MSG_FIRST_PAGE ? -1 : 1;
		api.getBuysellCommentList(type, itemID, (int) lastID, direct, ROW_NUM, new JsonRequestListener(mHandler, MSG_FAILED, MSG_FAILED) {

			@Override
			protected void onAnswer(JSONObject answer) {
				ArrayList<BuySellComment> list = new ArrayList<BuySellComment>();
				JSONObject json = answer.optJSONObject("GoodorBuyInfoListAndCount");
				// A missing wrapper object or list gives an empty page rather than an error, which
				// shows the empty view on a first load.
				JSONArray array = json != null ? json.optJSONArray("buySellCommentList") : null;
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(new BuySellComment(array.optJSONObject(i)));
				}
				// what carries the request kind through to handleMessage, and the parsed list
				// travels as the message object.
				mHandler.sendMessage(mHandler.obtainMessage(what, list));
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FIRST_PAGE:
		case MSG_NEXT_PAGE:
			ArrayList<BuySellComment> list = (ArrayList<BuySellComment>) msg.obj;
			if (msg.what == MSG_FIRST_PAGE) {
				// Only a first page, at start or after a new-comment broadcast, drops what is
				// shown.
				myData.clear();
			}
			myData.addAll(list);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(myData.isEmpty() ? View.VISIBLE : View.GONE);
			// A full page means there may be older comments.
			moreButton.setVisibility(list.size() >= ROW_NUM ? View.VISIBLE : View.GONE);
			return true;
		case MSG_FAILED:
			T.shortT(context, getString(R.string.screens_network_error));
			return true;
		}
		return super.handleMessage(msg);
	}

	private void registerIntentReceivers() {
		receiver = new CommentReceiver();
		IntentFilter filter = new IntentFilter("com.valleren.action.sendCommentAction");
		// From Android 13 the not-exported flag keeps broadcasts from other apps out; older
		// versions only have the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new comment was sent, so the whole list reloads from the newest.
			load(MSG_FIRST_PAGE, 0);
		}
	}

	class CommentAdapter extends MyBaseAdapter<BuySellComment> {
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		CommentAdapter() {
			super(myData, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ind_comment_list_screen_item, parent, false);
			}
			BuySellComment comment = getItem(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			TextView reply = (TextView) convertView.findViewById(R.id.reply);
			// Member 0 is the site's administrator.
			name.setText(comment.getMemberID() == 0 ? getString(R.string.comment_list_admin) : comment.getName());
			// The value is taken as milliseconds since the epoch and shown to the minute in the
			// device's default locale and time zone.
			time.setText(format.format(new Date(comment.getCreateTimeL())));
			content.setText(comment.getGoods_Comment());
			// Rows are reused, so visibility is set in both branches; otherwise a row that once
			// showed a reply would keep it.
			if (StrUtil.isEmpty(comment.getReply())) {
				reply.setVisibility(View.GONE);
			} else {
				reply.setVisibility(View.VISIBLE);
				reply.setText(getString(R.string.comment_list_reply, comment.getReply()));
			}
			return convertView;
		}
	}
}
