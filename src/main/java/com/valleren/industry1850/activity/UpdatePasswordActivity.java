/*
 * Lets the signed-in member change their password. submit validates the three fields on the
 * device, and update sends the old and new passwords with the member and SNS IDs through the
 * shared api. The request callbacks turn each outcome into a numbered Message for the handler. The
 * handler is created with the activity and so is bound to the thread that built it; it dismisses
 * the progress dialog, shows a toast for the outcome and finishes the activity only on success.
 * initData must run before initView, which reads the parsed config and the title.
 */
package com.valleren.industry1850.activity;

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

public class UpdatePasswordActivity extends BaseActivity {
	private MyTopBar topbar;
	private PageConfig config;
	private String memberID, snsID, appID, modularName;
	/**
	 * Codes: 1003 for a failed request, 1007 with the server's success value in arg1, and 1008 for
	 * a response without that value or that is not valid JSON.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// The progress dialog is dismissed on every result so the user can correct the input
			// and retry.
			case 1003:// req is error
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1007:// update result, code in arg1
				// Only 1 closes the screen; -1 and -2 show their own messages, and any other value
				// only dismisses the dialog. For example, a non-numeric success value reaches here
				// as 0 because optInt falls back to 0.
				int sus = msg.arg1;
				if (sus == -1) {
					T.shortT(context, "修改密码失败，输入的旧密码错误");
				} else if (sus == -2) {
					T.shortT(context, "修改密码失败，请稍后再试");
				} else if (sus == 1) {
					T.shortT(context, "修改密码成功");
					if (pd != null) {
						pd.dismiss();
					}
					AndroidUtil.collapseSoftInputMethod(context,
							getCurrentFocus());
					finish();
				}
				break;
			case 1008:
				T.shortT(context, "修改密码失败，请稍后再试");
				break;
			}
		};
	};
	private EditText oldPass, newPass, newPass_con;
	private String oldPassword, newPassword, newPasswordCon;
	private LXProgressDialog pd;

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		config.getNavi().getBackItem();
		config.getNavi().getType();
		oldPass = (EditText) findViewById(R.id.oldPass);
		newPass = (EditText) findViewById(R.id.newPass);
		newPass_con = (EditText) findViewById(R.id.newPass_con);
		topbar.setTitle(modularName);
		topbar.setRightText("提交");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View view) {
				submit();
			}

			@Override
			public void onLeftClick(View view) {
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				finish();
			}
		});

	}

	protected void submit() {
		oldPassword = oldPass.getText().toString();
		newPassword = newPass.getText().toString();
		newPasswordCon = newPass_con.getText().toString();
		// Checks run in order and only the first failure is shown. The length check counts the
		// trimmed new password while the match check compares untrimmed text, so "abcdef " passes
		// with its trailing space kept.
		if (StrUtil.isEmpty(oldPassword)) {
			T.shortT(context, "旧密码不能为空");
		} else if (StrUtil.isEmpty(newPassword)) {
			T.shortT(context, "新密码不能为空");
		} else if (StrUtil.isEmpty(newPasswordCon)) {
			T.shortT(context, "确认新密码不能为空");
		} else if (newPassword.trim().length() < 6) {
			T.shortT(context, "新密码长度最少为6位");
		} else if (!newPassword.equals(newPasswordCon)) {
			T.shortT(context, "新密码和确认密码不一致");
		} else {
			// update
			update();
		}
	}

	private void update() {
		// A new dialog is created on each call and the field is overwritten, so the handler
		// dismisses the most recent one.
		pd = new LXProgressDialog(context, "正在修改");
		pd.show();
		api.updatePassword(memberID, snsID, oldPassword, newPassword,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(1003);

					}

					@Override
					public void onError(TixaException e) {
						handler.sendEmptyMessage(1003);
					}

					@Override
					public void onComplete(String response) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							// Checking for the key first sends a reply without it to 1008 instead
							// of reporting it as 0.
							if (obj.has("success")) {
								int sus = obj.optInt("success");
								Message msg = new Message();
								msg.arg1 = sus;
								msg.what = 1007;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(1008);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1008);
							e.printStackTrace();
						}
					}
				});

	}

	private void initData() {
		appID = application.getAppID();
		// Concatenation turns the IDs into String values for the request.
		memberID = "" + application.getMemberID();
		modularName = getIntent().getStringExtra("modularName");
		// An absent or empty extra falls back to the default title.
		if (StrUtil.isEmpty(modularName)) {
			modularName = "修改密码";
		}
		PageConfigParser parser = new PageConfigParser(context,
				"layout/UserLayout.xml");
		config = parser.parser();
		snsID = "" + application.getMemberUser().getSnsID();
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_update_password;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}

	@Override
	protected void initPageViewListener() {
	}
}
