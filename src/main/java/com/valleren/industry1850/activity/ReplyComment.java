/*
 * Screen for writing a reply to one comment, which is named by the "id" intent extra. initData
 * must run before initView, because the top bar is built from the navigation settings read out of
 * the DemandLayout.xml page config. Sending checks the trimmed text, shows a progress dialog and
 * starts the request. The listener turns each outcome into a message code: 1003 for network
 * failure, 1007 when the reply is accepted and 1008 when it is rejected. handler acts on that
 * code, dismissing the dialog, showing a toast and, on success, closing the screen.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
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
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyComment extends Activity{
	private TopBar topbar;							//顶部条
	private Activity context;
	private IndustryApplication application;
	private HttpApi api;
	private String appID;							//应用Id
	private String memberID;						//用户Id
	private int pageStatus;							//是否显示顶部广告
	private int pageStyle;							//广告类型
	private EditText comment;
	private LXProgressDialog pd;
	private String id;
	private String reply;
	private TopBarUtil util;
	private int naviStyle;
	private int navi;
	
	private PageConfig config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_reply_comment);
		// Order matters here: initView reads context, application, naviStyle and navi, and all of
		// them are set in initData.
		initData();
		initView();
	}

	private int type;
	private void initView() {
		topbar=(TopBar) findViewById(R.id.topbar);
		comment=(EditText) findViewById(R.id.comment);
		util=new TopBarUtil(false, naviStyle, topbar, "回复评论", null, context, application.getTemplateId(), false, navi);
		util.showConfig();
		util.showButton3("发送", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Back button: text that is empty or only whitespace counts as empty, so the screen closes
		// with no prompt. Otherwise a dialog warns that the typed reply will be cleared.
		topbar.setButton1OnclickLinster(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StrUtil.isEmpty(comment.getText().toString().trim())){
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					context.finish();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    	builder.setMessage("您确定返回吗？")
		        	.setTitle("当前页面评论会清空")
		        	.setNegativeButton("取消", new DialogInterface.OnClickListener(){
		        		@Override
		                public void onClick(DialogInterface dialog, int which) {
		        			// Cancel keeps the screen and the typed text. The soft-input collapse
		        			// call still runs, as it does on every exit path.
		        			AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
		                    dialog.cancel();
		                }
		        	})
		        	.setPositiveButton("确定", new DialogInterface.OnClickListener(){
		        		@Override
		                public void onClick(DialogInterface dialog, int which) {
		            		AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
		            		context.finish();
		                }
		            });
		        	builder.create().show();
				}
			}
		});
	}
	
	protected void submit() {
		// The text is trimmed both for this check and for the body that is sent, so "  ok " goes
		// out as "ok". If nothing is left after trimming, only a toast is shown and no request is
		// made.
		if(StrUtil.isEmpty(comment.getText().toString().trim())){
			T.shortT(context, "请输入评论");
		}else{
			// Each send creates a new dialog. handler dismisses whichever one pd holds when a
			// result message arrives.
			pd=new LXProgressDialog(context, "正在处理……");
			pd.show();
			api.replyComment(id, comment.getText().toString().trim(),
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
						public void onComplete(String json) {
							JSONObject jo;
							try {
								jo = new JSONObject(json);
								// Success is judged only by whether the JSON reply has a
								// buysellCommentID key; its value is never read. A parse failure
								// is reported as a rejection (1008), not as a network failure.
								if(jo.has("buysellCommentID")){
									handler.sendEmptyMessage(1007);
								}else{
									handler.sendEmptyMessage(1008);
								}
								
							} catch (JSONException e) {
								handler.sendEmptyMessage(1008);
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * The handler is bound to the thread that builds the activity, so the toasts and finish run
	 * there. Every message first dismisses the progress dialog if one exists.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(pd!=null){
				pd.dismiss();
			}
			switch (msg.what) {
			case 1003:
				T.shortT(context, "网络故障，请检查您的网络连接");
				break;
			case 1008:
				T.shortT(context, "评论失败，请稍候再试");
				break;
			case 1007:
				T.shortT(context, "评论成功");
				// On success a broadcast with action "com.valleren.action.sendCommentAction" is sent
				// before closing, so listeners can refresh their comment lists.
				Intent intentService = new Intent();
				intentService.setAction("com.valleren.action.sendCommentAction");
				sendBroadcast(intentService);
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				context.finish();
				break;

			default:
				break;
			}
		};
	};
	
	
	private void initData() {
		context=this;
		application = IndustryApplication
				.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		// Appending "" turns whatever getMemberID returns into a String.
		memberID = application.getMemberID()+"";
		PageConfigParser parser = new PageConfigParser(context,"layout/DemandLayout.xml");
		config = parser.parser();		
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle=config.getNavi().getBackItem();
		navi=config.getNavi().getType();
		// id is null if the caller left out the extra, and it is passed to replyComment as it is.
		id = getIntent().getStringExtra("id");
	}

}
