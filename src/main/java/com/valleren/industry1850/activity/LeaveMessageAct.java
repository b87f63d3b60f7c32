/*
 * Collects a feedback form and posts it to the guest book. submit checks the message text and
 * sends the fields through api.createGuessBook. The answer arrives on the request's callback as a
 * code posted to handler, which shows the toast on the main thread. The screen closes only after
 * the server has stored the entry.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Feedback (留言反馈) from MoreActivity: name, mobile, e-mail and the message go to the guest book
 * (createGuessBook) with the member's id (0 for a guest); an empty message is not sent.
 */
public class LeaveMessageAct extends BaseActivity {

	private EditText name;
	private EditText mobile;
	private EditText email;
	private EditText content;

	/** 1001 stored, 1002 refused by the server, 1003 no network. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				T.shortT(context, getString(R.string.submit_success));
				finish();
				break;
			case 1002:
				T.shortT(context, getString(R.string.server_abnormal));
				break;
			case 1003:
				T.shortT(context, getString(R.string.nonetwork));
				break;
			}
		}
	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_leave_message;
	}

	@Override
	protected void initPageView() {
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.email);
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void initPageViewListener() {
		MyTopBar topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.leave_message_title));
		topbar.setRightText(getString(R.string.leave_message_submit));
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				submit();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	private void submit() {
		String text = content.getText().toString().trim();
		// Only the message is required; name, mobile and e-mail are trimmed and sent even when
		// they are empty.
		if (StrUtil.isEmpty(text)) {
			T.shortT(context, getString(R.string.leave_message_empty));
			return;
		}
		// The member id becomes text by string concatenation; the fixed 0 and the empty string are
		// passed to createGuessBook as they are.
		api.createGuessBook(name.getText().toString().trim(), 0, application.getMemberID() + "",
				mobile.getText().toString().trim(), email.getText().toString().trim(), text, "",
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(1003);
					}

					@Override
					public void onError(TixaException e) {
						// A server-side error is reported like a failed connection, with the "no
						// network" toast.
						handler.sendEmptyMessage(1003);
					}

					@Override
					public void onComplete(String response) {
						try {
							// Success means the answer holds a "guestBook" object. An answer
							// without it, e.g. {"error":1}, posts 1002, and a body that is not
							// JSON also ends as 1002 through the catch.
							boolean stored = new JSONObject(response).optJSONObject("guestBook") != null;
							handler.sendEmptyMessage(stored ? 1001 : 1002);
						} catch (Exception e) {
							handler.sendEmptyMessage(1002);
						}
					}
				});
	}
}
