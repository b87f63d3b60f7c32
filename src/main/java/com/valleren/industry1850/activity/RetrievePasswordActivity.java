/*
 * First step of password recovery: the user enters a mobile number, which is checked locally and
 * then sent to forgetPassword. The request listener reduces the JSON reply to a message code
 * posted to the inherited mHandler. handleMessage hides the loading dialog and then either shows
 * an error toast or, on success, opens RetrievePasswordCheckActivity with the returned accountId
 * and the number. mobile and accountId are fields because they are set on the request path and
 * read later in handleMessage.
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

public class RetrievePasswordActivity extends BaseActivity implements Handler.Callback {
    private MyTopBar topbar;
    private EditText mobileView;
    private Button okButton;

    private String mobile;
    private long accountId;

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_retrieve_password_activity;
    }

    @Override
    protected void initPageView() {
        topbar = (MyTopBar) findViewById(R.id.topbar);
        mobileView = (EditText) findViewById(R.id.et_mobile);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initPageViewListener() {
        topbar.setTitle("忘记密码");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is used without trimming, so spaces count toward the 11 characters.
                mobile=mobileView.getText().toString();
                if(checkMobile(mobile)){
                    forgetPassword(mobile);
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    /**
     * Only emptiness and length are checked, not digits, so "1380013800x" passes. Empty input
     * shows the empty-number toast; any other length than 11 shows the 11-digit toast.
     */
    private boolean checkMobile(String mobile){
        boolean canLogin=true;
        if(TextUtils.isEmpty(mobile)){
            T.shortT(context,"手机号不能为空");
            canLogin=false;
        }else if(mobile.length()!=11){
            T.shortT(context,"请填写11位手机号码");
            canLogin=false;
        }
        return canLogin;
    }

    private void forgetPassword(String mobile){
        showLoadingDialog("提交中",false);

        api.forgetPassword(mobile, new RequestListener() {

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
                // A result that StrUtil.isHttpException flags is treated the same as a network
                // failure.
                if(StrUtil.isHttpException(result)){
                    mHandler.sendEmptyMessage(1003);
                }else{
                    try {
                        JSONObject jo = new JSONObject(result);
                        // optInt gives 0 when "s" is missing or not a number, which leads into the
                        // failure branch.
                        int s = jo.optInt("s");
                        if (s == 1) {  //发送验证码成功
                            // getLong throws if accountId is absent, so such a reply ends in 1003
                            // instead of success.
                            accountId = jo.getLong("accountId");
                            mHandler.sendEmptyMessage(1007);
                        } else {
                            // Every status other than 1 posts 1008, whatever the value of rs. If
                            // rs is missing, getInt throws and the catch posts 1003.
                            int rs = jo.getInt("rs");
                            if (rs == -1) {
                                mHandler.sendEmptyMessage(1008);
                            } else if (rs == -2) {
                                mHandler.sendEmptyMessage(1008);
                            } else {
                                mHandler.sendEmptyMessage(1008);
                            }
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
                Intent checkresultIntent = new Intent(context, RetrievePasswordCheckActivity.class);
                checkresultIntent.putExtra(RetrievePasswordCheckActivity.EXTRA_ACCOUNT_ID, accountId);
                checkresultIntent.putExtra(RetrievePasswordCheckActivity.EXTRA_MOBILE, mobile);
                startActivity(checkresultIntent);
                // finish takes this step out of the activity stack, so pressing back on the code
                // screen does not come back here.
                finish();
                break;
            case 1008:
                T.shortT(context, "手机号不存在");
                break;
        }
        return true;
    }
}
