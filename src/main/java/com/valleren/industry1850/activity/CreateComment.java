/*
 * Lets the user write a comment on an item and send it. initData reads the item and member ids and
 * a type from the launching intent, initView wires the top bar, and the send button runs submit,
 * which shows a progress dialog and posts the trimmed text through api. The request callbacks only
 * send message codes to handler. The handler dismisses the dialog and shows a toast; on success it
 * also broadcasts a refresh action carrying type and closes the page.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论页面
 * 
 */
public class CreateComment extends BaseActivity {

	/**
	 * A no-argument Handler binds to the thread that creates it, here the activity's thread, so
	 * request callbacks hand over a code instead of touching views. The codes are 1003 for an I/O
	 * or request error, 1007 for success, and 1008 for a reply without a comment or one that
	 * cannot be parsed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends the wait, so the dialog is closed before any case is handled.
			if (pd != null)
				pd.dismiss();
			switch (msg.what) {
			case 1003: // network trouble
				T.shortT(context, "网络故障，请检查您的网络连接");
				break;
			case 1007: // comment created
				T.shortT(context, "评论成功");
				Intent refreshIntent = new Intent();
				// The extra passes on the same type this page was started with, so receivers of
				// this action know which comments changed.
				refreshIntent.setAction("com.valleren.action.sendCommentAction");
				refreshIntent.putExtra("type", type);
				sendBroadcast(refreshIntent);
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				finish();
				break;
			case 1008: // comment failed
				T.shortT(context, "评论失败，请稍候再试");
				break;
			}

		}
	};
	private EditText comment;
	private MyTopBar topbar;

	private LXProgressDialog pd;

	private String appID;
	private String memberID;
	private String itemID;
	private String itemMemberID;
	/**
	 * Sent with the request and the success broadcast; it is 1 when the intent has no "type"
	 * extra.
	 */
	private int type;

	private PageConfig config;
	private int pageStatus;
	private int pageStyle;
	private int navi;
	private int naviStyle;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_comment;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {
	}

	private void initView() {
		comment = (EditText) findViewById(R.id.comment);
		topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle("发表评论");
		topbar.setRightText("发送");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				submit();
			}

			@Override
			public void onLeftClick(View v) {
				// Text that is empty after trimming, such as only spaces, has nothing to lose, so
				// the page closes at once; otherwise a dialog asks before the text is discarded.
				if (StrUtil.isEmpty(comment.getText().toString().trim())) {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定要放弃当前操作吗").setTitle("温馨提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {

						// Cancel leaves the page open with the text intact and only hides the
						// keyboard.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
							dialog.cancel();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
							finish();
						}
					});
					builder.create().show();
				}
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// initData runs first so the ids and type are set before the send button can reach submit.
		initData();
		initView();
	}

	private void initData() {
		appID = application.getAppID();
		memberID = application.getMemberID() + "";
		config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		itemMemberID = getIntent().getStringExtra("itemMemberID");
		itemID = getIntent().getStringExtra("itemID");
		type = getIntent().getIntExtra("type", 1);
	}

	protected void submit() {
		// The same trimmed text is checked here and sent below, so "  hi " goes out as "hi".
		if (StrUtil.isEmpty(comment.getText().toString().trim())) {
			T.shortT(context, "请输入评论");
		} else {
			pd = new LXProgressDialog(context, "正在处理……");
			pd.show();
			api.buysellComment(type, itemID, memberID, 0, "0", comment.getText().toString().trim(), itemMemberID, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException e) {
					// Request errors show the same network-trouble toast as I/O failures.
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String response) {
					try {
						JSONObject resultObject = new JSONObject(response);
						// Success depends only on whether the reply has a buySellComment key; its
						// value is not read.
						if (resultObject.has("buySellComment")) {
							handler.sendEmptyMessage(1007);
						} else {
							handler.sendEmptyMessage(1008);
						}
					} catch (JSONException e) {
						// A reply that is not a JSON object counts as a failed comment, not a
						// network error.
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				}
			});
		}
	}

}
