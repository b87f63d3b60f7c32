/*
 * Second step of password recovery. It receives the mobile number and accountId from
 * RetrievePasswordActivity, asks for the verification code and sends all three to checkCode. A
 * reply whose s is 1 carries a username and a token, which handleMessage passes on with accountId
 * to RetrievePasswordUpdateActivity before finishing. Any other status shows a wrong-code toast.
 * Network, HTTP and parse failures show the no-network string.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class RetrievePasswordCheckActivity extends BaseActivity implements Handler.Callback {
    /**
     * Extra keys shared with the caller, which must put both values in the intent before starting
     * this screen.
     */
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    private MyTopBar topbar;
    private EditText codeView;
    private Button okButton;

    private String mobile;
    private long accountId;
    private String username;
    private String token;

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_retrieve_password_check_activity;
    }

    @Override
    protected void init() {
        super.init();
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        // -1 stands for a missing accountId, and it is still sent to checkCode unchanged. mobile
        // is null if its extra is missing.
        accountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
    }

    @Override
    protected void initPageView() {
        topbar = (MyTopBar) findViewById(R.id.topbar);
        codeView = (EditText) findViewById(R.id.et_code);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initPageViewListener() {
        topbar.setTitle("忘记密码");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is not trimmed and only emptiness is checked, so a code made only of
                // spaces is still sent.
                String code = codeView.getText().toString();
                if (checkInput(code)) {
                    checkCode(code);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    private boolean checkInput(String code) {
        boolean canReg = true;
        if (TextUtils.isEmpty(code)) {
            T.shortT(context, "验证码不能为空");
            canReg = false;
        }
        return canReg;
    }

    private void checkCode(String code) {
        showLoadingDialog("提交中", false);
        api.checkCode(accountId, mobile, code, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                L.w(e.toString());
                mHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                L.w(e.toString());
                mHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String result) {
                if (StrUtil.isHttpException(result)) {
                    mHandler.sendEmptyMessage(1003);
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // getInt throws when s is missing, unlike the optInt used in the first
                        // step, so a reply without s gives 1003.
                        int s = jo.getInt("s");
                        if (s == 1) {  //验证码正确，并且可以重置密码
                            // username and token are kept in fields because handleMessage reads
                            // them later. If either is missing, getString throws and the result
                            // becomes 1003.
                            username = jo.getString("username");
                            token = jo.getString("token");
                            mHandler.sendEmptyMessage(1007);
                        } else if (s == -1) {
                            mHandler.sendEmptyMessage(1008);
                        } else {
                            mHandler.sendEmptyMessage(1008);
                        }
                    } catch (JSONException e) {
                        L.w(e.toString());
                        mHandler.sendEmptyMessage(1003);
                    }
                }

            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        dismissLoadingDialog();
        switch (msg.what) {
            case 1003:
                T.shortT(context, R.string.no_network);
                break;
            case 1007:
                Intent resetIntent = new Intent(context, RetrievePasswordUpdateActivity.class);
                // The extras here use the literal key names accountId, username and token, not
                // constants.
                resetIntent.putExtra("accountId", accountId);
                resetIntent.putExtra("username", username);
                resetIntent.putExtra("token", token);
                startActivity(resetIntent);
                // Finishing removes the code step, so back from the update screen does not return
                // here.
                finish();
                break;
            case 1008:
                T.shortT(context, "验证码错误");
                break;
        }
        return true;
    }


}
