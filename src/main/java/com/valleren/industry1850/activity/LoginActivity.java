/*
 * Checks the login form, logs the member in through api.login and, on success, also signs in to
 * the lx side. MemberRequestListener turns the request result into one of the three MSG_ codes and
 * posts it to mHandler, which hands it to handleMessage. A loading dialog covers the wait. After a
 * successful login the screen broadcasts it, may ask the main screen to switch tab, and finishes.
 */
package com.valleren.industry1850.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.MemberRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.reg.DroidRegMain;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lxcenter.login.LoginHandler;

import org.json.JSONObject;

/**
 * Member login. On success the member ({"memberUser":{...}} of the answer) is kept in
 * IndustryApplication and the preferences "userMessage", loginSuccessAction is sent with the
 * extra "type" this screen was started with (the item type the caller waits for), and a
 * "position" extra is passed on as slidingchecktabAction so the main screen shows that tab.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * MemberRequestListener posts back whichever of these codes matches the outcome; they must
	 * stay distinct to be told apart in handleMessage.
	 */
	private static final int MSG_SUCCESS = 1007;
	private static final int MSG_FAILED = 1008;
	private static final int MSG_NETWORK = 1003;

	private MyTopBar topbar;
	private EditText username, password;
	private Button login;
	private TextView forget, register;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_login_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		login = (Button) findViewById(R.id.login_submit);
		forget = (TextView) findViewById(R.id.login_forget);
		register = (TextView) findViewById(R.id.login_register);
		topbar.setTitle(getString(R.string.login_title));
	}

	@Override
	protected void initPageViewListener() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RetrievePasswordActivity.class));
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registering logs the new member in, so this screen is not needed any more.
				startActivity(new Intent(context, DroidRegMain.class));
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	private void submit() {
		String name = username.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed;
		// handleMessage reads both fields again the same way for loginLx.
		String pass = password.getText().toString();
		if (StrUtil.isEmpty(name)) {
			T.shortT(context, getString(R.string.login_need_username));
		} else if (StrUtil.isEmpty(pass)) {
			T.shortT(context, getString(R.string.login_need_password));
		} else {
			showLoadingDialog(getString(R.string.login_running));
			api.login(name, pass, context, new MemberRequestListener(mHandler, MSG_SUCCESS,
					MSG_FAILED, MSG_NETWORK));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// This runs for every message, including those passed on to the base class, so the dialog
		// never outlives the request's answer.
		dismissLoadingDialog();
		switch (msg.what) {
		case MSG_SUCCESS:
			// msg.obj is the member JSON from the listener. It is saved before the broadcast goes
			// out, so anything that reacts to loginSuccessAction already finds the member stored.
			application.saveMemberUser((JSONObject) msg.obj);
			// The lx sign-in runs in the background, and its result does not change this screen's
			// outcome.
			loginLx(username.getText().toString().trim(), password.getText().toString());
			T.shortT(context, getString(R.string.login_success));
			Intent success = new Intent("com.valleren.action.loginSuccessAction");
			// Without a "type" extra, the broadcast carries 0.
			success.putExtra("type", getIntent().getIntExtra("type", 0));
			sendBroadcast(success);
			// The tab broadcast goes out only when the caller passed "position"; e.g. position 0
			// makes MainActivity show its home tab.
			if (getIntent().hasExtra("position")) {
				Intent tab = new Intent("com.valleren.action.slidingchecktabAction");
				tab.putExtra("position", getIntent().getIntExtra("position", 0));
				sendBroadcast(tab);
			}
			finish();
			return true;
		case MSG_FAILED:
			T.shortT(context, getString(R.string.login_failed));
			return true;
		case MSG_NETWORK:
			T.shortT(context, getString(R.string.screens_network_error));
			return true;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Signs the member in to the lx side with the same name and password, the way CoreService
	 * signs in again: the answer becomes the current login row, then CoreService loads the cloud
	 * contacts and the profile, and starts NotificationService.
	 */
	private void loginLx(final String name, final String pass) {
		final Context app = getApplicationContext();
		// The application context is used because this activity finishes right after the call,
		// before the callback runs.
		LoginHandler.login(app, name, pass, new RequestListener() {
			@Override
			public void onComplete(String result) {
				if (LoginHandler.isLoginSuccess(result)
						&& LoginHandler.loginDB(app, name, pass, result, 0) == 1) {
					app.sendBroadcast(new Intent("com.valleren.action.check.cloud"));
					app.sendBroadcast(new Intent("com.valleren.action.update.my.profile"));
				}
			}

			@Override
			public void onError(LXHTTPException exception) {
			}
		});
	}
}
