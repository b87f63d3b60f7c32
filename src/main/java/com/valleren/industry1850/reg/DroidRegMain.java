/*
 * Runs a two-request mobile flow and a one-request e-mail flow from two buttons, and every network
 * answer comes back as a Handler message to handleMessage. The account text decides the path: an
 * account containing "@" is e-mail, otherwise it is mobile. Each request shows the loading dialog
 * before it starts. handleMessage dismisses the dialog on every message and shows it again only
 * when a correct code leads to the register request.
 */
package com.valleren.industry1850.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.api.MemberRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

import org.json.JSONObject;

/**
 * Member registration by mobile or e-mail. For a mobile, checkMobile checks that it is free and
 * sends a check code ({"success":1}), getCheckcode checks the code the user typed
 * ({"success":1}), then mobileRegister creates the member; an e-mail account goes straight to
 * emailRegister. Both answer {"memberUser":{...}} on success: the new member is logged in (kept
 * in IndustryApplication and the preferences "userMessage") and registerSuccessAction is sent.
 */
public class DroidRegMain extends BaseActivity {
	/**
	 * handleMessage tells outcomes apart only by msg.what, so these codes must stay distinct from
	 * each other and from any code that BaseActivity handles.
	 */
	private static final int MSG_CODE_SENT = 1001;
	private static final int MSG_MOBILE_USED = 1002;
	private static final int MSG_NETWORK = 1003;
	private static final int MSG_CODE_RIGHT = 1004;
	private static final int MSG_CODE_WRONG = 1005;
	private static final int MSG_REGISTERED = 1007;
	private static final int MSG_FAILED = 1008;

	private MyTopBar topbar;
	private EditText account, code, name, password, password2;
	private Button getCode, submit;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_reg_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		account = (EditText) findViewById(R.id.reg_account);
		code = (EditText) findViewById(R.id.reg_code);
		name = (EditText) findViewById(R.id.reg_name);
		password = (EditText) findViewById(R.id.reg_password);
		password2 = (EditText) findViewById(R.id.reg_password2);
		getCode = (Button) findViewById(R.id.reg_get_code);
		submit = (Button) findViewById(R.id.reg_submit);
		topbar.setTitle(getString(R.string.reg_title));
	}

	@Override
	protected void initPageViewListener() {
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	private String getAccount() {
		return account.getText().toString().trim();
	}

	private boolean isEmail() {
		// Any "@" makes the account an e-mail with no further format check. "a@" therefore counts
		// as e-mail and goes to emailRegister.
		return getAccount().contains("@");
	}

	private void sendCode() {
		// A code can only go to a mobile, so an empty account or an e-mail account stops here
		// before any dialog or request.
		if (StrUtil.isEmpty(getAccount()) || isEmail()) {
			T.shortT(context, getString(R.string.reg_need_mobile));
			return;
		}
		showLoadingDialog();
		// checkMobile checks the number and sends the code. An answer with "success":1 posts
		// MSG_CODE_SENT; any other answer posts MSG_MOBILE_USED.
		api.checkMobile(getAccount(), new SuccessListener(MSG_CODE_SENT, MSG_MOBILE_USED));
	}

	private void submit() {
		// The checks run in order and stop at the first failure, so only one toast shows. The code
		// is required only for mobile accounts.
		if (StrUtil.isEmpty(getAccount())) {
			T.shortT(context, getString(R.string.reg_need_account));
		} else if (!isEmail() && StrUtil.isEmpty(code.getText().toString().trim())) {
			T.shortT(context, getString(R.string.reg_need_code));
		} else if (StrUtil.isEmpty(name.getText().toString().trim())) {
			T.shortT(context, getString(R.string.reg_need_name));
		} else if (password.getText().toString().length() < 6) {
			T.shortT(context, getString(R.string.reg_short_password));
		} else if (!password.getText().toString().equals(password2.getText().toString())) {
			T.shortT(context, getString(R.string.reg_password_differs));
		} else {
			showLoadingDialog();
			// An e-mail account registers at once. A mobile account first has its typed code
			// checked, and register then runs only from handleMessage on MSG_CODE_RIGHT.
			if (isEmail()) {
				register();
			} else {
				api.getCheckcode(getAccount(), code.getText().toString().trim(),
						new SuccessListener(MSG_CODE_RIGHT, MSG_CODE_WRONG));
			}
		}
	}

	private void register() {
		String memberName = name.getText().toString().trim();
		String pass = password.getText().toString();
		// handleMessage expects the MSG_REGISTERED message to carry a JSONObject in msg.obj, which
		// it passes to saveMemberUser.
		RequestListener listener = new MemberRequestListener(mHandler, MSG_REGISTERED, MSG_FAILED,
				MSG_NETWORK);
		// isEmail is evaluated again from the current field text, not from the value seen in
		// submit.
		if (isEmail()) {
			api.emailRegister(getAccount(), memberName, pass, listener);
		} else {
			api.mobileRegister(getAccount(), memberName, pass, listener);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message dismisses the dialog first, including messages passed on to
		// super.handleMessage.
		dismissLoadingDialog();
		switch (msg.what) {
		case MSG_CODE_SENT:
			T.shortT(context, getString(R.string.reg_code_sent));
			return true;
		case MSG_MOBILE_USED:
			T.shortT(context, getString(R.string.reg_mobile_used));
			return true;
		case MSG_CODE_RIGHT:
			// The dialog just dismissed is shown again because the register request follows at
			// once.
			showLoadingDialog();
			register();
			return true;
		case MSG_CODE_WRONG:
			T.shortT(context, getString(R.string.reg_code_wrong));
			return true;
		case MSG_REGISTERED:
			// msg.obj must be the answer JSONObject; any other type throws ClassCastException
			// here.
			application.saveMemberUser((JSONObject) msg.obj);
			T.shortT(context, getString(R.string.reg_success));
			sendBroadcast(new Intent("com.valleren.action.registerSuccessAction"));
			finish();
			return true;
		case MSG_FAILED:
			T.shortT(context, getString(R.string.reg_failed));
			return true;
		case MSG_NETWORK:
			T.shortT(context, getString(R.string.screens_network_error));
			return true;
		}
		// Codes not handled above go to BaseActivity's handling.
		return super.handleMessage(msg);
	}

	/**
	 * Sends okWhat when the answer holds "success":1, failWhat otherwise.
	 */
	class SuccessListener extends JsonRequestListener {
		private int okWhat, failWhat;

		SuccessListener(int okWhat, int failWhat) {
			// MSG_FAILED and MSG_NETWORK are handed to the base listener, which decides which
			// answers lead to them. onAnswer only chooses between okWhat and failWhat.
			super(mHandler, MSG_FAILED, MSG_NETWORK);
			this.okWhat = okWhat;
			this.failWhat = failWhat;
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			// optInt gives 0 when "success" is missing, so such an answer counts as failure. A
			// string "1" still reads as 1.
			int success = answer.optInt("success");
			mHandler.sendEmptyMessage(success == 1 ? okWhat : failWhat);
		}
	}
}
