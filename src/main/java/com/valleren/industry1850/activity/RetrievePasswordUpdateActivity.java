/*
 * Resets the account password at the end of phone-based recovery. init reads the account id,
 * username and token from the launching Intent. The OK button checks the two password fields
 * through getInput, and resetPassword sends the password and those three values to
 * api.resetPassword. The request callbacks never touch views. They only post a message code to
 * mHandler, and handleMessage closes the loading dialog, reports the outcome and finishes the
 * activity only on success.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机找回密码-重置密码*/
@SuppressWarnings("deprecation")
public class RetrievePasswordUpdateActivity extends BaseActivity {

	
	public static final String EXTRA_ACCOUNT_ID = "accountId";
	public static final String EXTRA_USERNAME = "username";
	public static final String EXTRA_TOKEN = "token";
	
	/**
	 * These are local message codes for server results -5 and -6. They are kept distinct from
	 * 1003, 1007 and 1008 so that handleMessage can tell all five cases apart.
	 */
	private static final int PASSWORD_ERROR = 2001;
	private static final int ACCOUNT_NON_EXIST = 2002;
	
	private MyTopBar topbar;
	private EditText passwordView;
	private EditText password2View;
	private Button okButton;
	
	private String username;//找回密码的用户名	
	private long accountId;//找回密码的用户id
	private String token;
	
	protected int initPageLayoutID() {
		return R.layout.ind_retrieve_password_update_activity;
	}

	protected void init() {
		super.init();
		// If the extra is absent, the id defaults to -1.
		accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
		username = getIntent().getStringExtra(EXTRA_USERNAME);
		token = getIntent().getStringExtra(EXTRA_TOKEN);
	}

	protected void initPageView() {
		topbar=(MyTopBar)findViewById(R.id.topbar);
		passwordView = (EditText)findViewById(R.id.et_password);
		password2View = (EditText)findViewById(R.id.et_password2);
		okButton = (Button)findViewById(R.id.btn_ok);
	}

	protected void initPageViewListener() {
		topbar.setTitle("重置密码");
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = getInput();
				// getInput returns null after reporting a problem, so in that case no request is
				// sent.
				if(!TextUtils.isEmpty(password)){
					resetPassword(password);
				}
			}
		});
	}

	protected void process(Bundle savedInstanceState) {
		if(accountId<=0){
			
		}
	}
	
	/** 获取并判断输入是否符合要求*/
	private String getInput(){
		String password = passwordView.getText().toString();
		String password2 = password2View.getText().toString();
		boolean isRight = false;
		
		// The checks run in order and only the first failure is reported. For example, "abc" with
		// an empty confirmation reports the 6-character minimum, not the missing confirmation.
		if(TextUtils.isEmpty(password)){
			T.shortT(context, "请输入密码");
		}else if(password.length()<6){
			T.shortT(context, "密码至少6位");
		}else if(TextUtils.isEmpty(password2)){
			T.shortT(context, "请确认密码");
		}else if(!password.equals(password2)){
			T.shortT(context, "两次密码不一致,请重新输入");
		}else{
			isRight = true;
		}
		
		// Null is the signal for invalid input, so callers must test for empty or null before
		// using the result.
		return isRight ? password : null;
	}
	
	/** 重置密码*/
	private void resetPassword(String password){
		showLoadingDialog("请求中", false);
		api.resetPassword(password, accountId, username, token, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				L.w(e.toString());
				// Transport failures, server errors and unparsable replies all end as 1003, which
				// handleMessage reports with the no_network string.
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException e) {
				L.w(e.toString());
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String json) {
				if(StrUtil.isHttpException(json)){
					mHandler.sendEmptyMessage(1003);
				}else{
					//结果可能直接是1,不是json串
					json = json.trim();
					
					// A bare "1" is accepted as success before parsing. new JSONObject would throw
					// on it, and that would be reported as a network failure.
					if(json.equals("1")){
						mHandler.sendEmptyMessage(1007);
					}else{
						try {
							JSONObject object = new JSONObject(json);
							// getInt throws JSONException if "s" is missing, which falls through
							// to 1003. Codes -1, -3, -4 and any unlisted value all map to the
							// generic 1008 failure.
							int code = object.getInt("s");
							if(code==1){
								mHandler.sendEmptyMessage(1007);
							}else if(code==-1){
								mHandler.sendEmptyMessage(1008);
							}else if(code == -3 || code == -4){
								mHandler.sendEmptyMessage(1008);
							}else if(code==-5){
								mHandler.sendEmptyMessage(PASSWORD_ERROR);//密码不符合要求
							}else if(code==-6){
								mHandler.sendEmptyMessage(ACCOUNT_NON_EXIST);//账户不存在
							}else{
								mHandler.sendEmptyMessage(1008);
							}
						} catch (JSONException e) {
							L.w(e.toString());
							mHandler.sendEmptyMessage(1003);
						}
					}
				}
			}
		});
	}
	
	public boolean handleMessage(Message msg) {
		// Every message closes the dialog first, even a code the switch does not list. Returning
		// true marks each message as handled.
		dismissLoadingDialog();
		switch(msg.what){
		case 1003:
			T.shortT(context, R.string.no_network);
			break;
		case 1007:
			T.showSuccess(context, "密码修改成功");
			// Only a successful reset leaves this screen. On every failure the screen stays open
			// so the user can retry.
			finish();
			break;
		case 1008:
			T.shortT(context, "修改失败");
			break;
		case PASSWORD_ERROR:
			T.shortT(context, "密码不符合要求");
			break;
		case ACCOUNT_NON_EXIST:
			T.shortT(context, "账户不存在");
			break;
		}
		return true;
	}
}
