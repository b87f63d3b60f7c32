/*
 * Runs two steps in order when created. The saved member is read back first, so it is in place
 * before the main data loads and MainActivity opens. loadIndex posts the parsed IndexData or a
 * failure to mHandler. handleMessage then either stores the data in the application and moves on,
 * or switches the screen to its retry state; the retry button runs loadIndex again.
 */
package com.valleren.industry1850.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.MemberUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading step after the splash screen: restores the logged-in member from the preferences
 * "userMessage", loads the main data (getIndex) into IndustryApplication, then opens MainActivity.
 * A failed load shows a message and a button to try again.
 */
public class EntranceActivity extends BaseActivity {
	/** Goods asked for the home goods window. */
	private static final int GOODS_NUM = 12;
	private static final int MSG_LOADED = 1001;
	private static final int MSG_FAILED = 1003;

	private ProgressBar progress;
	private TextView message;
	private Button retry;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_entrance_screen;
	}

	@Override
	protected void initPageView() {
		progress = (ProgressBar) findViewById(R.id.entrance_progress);
		message = (TextView) findViewById(R.id.entrance_message);
		retry = (Button) findViewById(R.id.entrance_retry);
	}

	@Override
	protected void initPageViewListener() {
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadIndex();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		restoreMember();
		loadIndex();
	}

	/**
	 * The member JSON that login, register and the user centre keep under "userMessage".
	 */
	private void restoreMember() {
		// No saved value means a guest start: nothing is set and loading goes on.
		String value = getSharedPreferences("userMessage", Context.MODE_PRIVATE).getString("userMessage", null);
		if (StrUtil.isNotEmpty(value)) {
			try {
				application.setMemberUser(new MemberUser(new JSONObject(value)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadIndex() {
		// Resets the screen to its loading state, which a retry needs after a failure has left the
		// button showing.
		progress.setVisibility(View.VISIBLE);
		retry.setVisibility(View.GONE);
		message.setText(R.string.entrance_loading);
		// Both kinds of failure land on MSG_FAILED.
		api.getIndex(GOODS_NUM, new JsonRequestListener(mHandler, MSG_FAILED, MSG_FAILED) {

			@Override
			protected void onAnswer(JSONObject answer) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADED, new IndexData(answer)));
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADED:
			application.setMainData((IndexData) msg.obj);
			startActivity(new Intent(context, MainActivity.class));
			// The entrance screen closes, so Back from the main screen does not return to it.
			finish();
			return true;
		case MSG_FAILED:
			progress.setVisibility(View.GONE);
			retry.setVisibility(View.VISIBLE);
			message.setText(R.string.entrance_failed);
			T.shortT(context, getString(R.string.entrance_failed));
			return true;
		}
		return super.handleMessage(msg);
	}
}
