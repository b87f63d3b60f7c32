/*
 * Shows a job posting on one page: title, date, salary, company facts and contact phone, all
 * filled by updateView from the RecruitingInfo passed under the intent extra "recruitingInfo".
 * Buttons hand the posting's phone to DetailUtils for SMS or a call, open DescriptionActivity with
 * the full requirements, or start the apply flow. Applying takes two network steps: sendResume()
 * loads the user's resumes, handleMessage shows a picker, and sendResume(Resume) submits the
 * choice, with each network result arriving as a message code. The top bar is styled in process
 * from a parsed page config.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.DateUtil;
import com.valleren.industry1850.util.DetailUtils;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.InfoView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘详情页面
 */
public class RecruitDetailActivity extends BaseActivity{
	private TopBar topbar;
	private TopBarUtil util;
	private PageConfig config;
	
	private TextView titleView;
	private TextView dateView;
	private TextView salaryView;
	
	private InfoView companyNameView;
	private InfoView addressView;
	private InfoView numberView;
	private InfoView educationView;
	private InfoView experienceView;
	private InfoView contactsView;
	private InfoView descriptionView;
	
	private TextView telView;
	private View smsButton;
	private View callButton;
	private Button applyButton;
	
	private RecruitingInfo recruitingInfo;
	private DetailUtils mDetailUtils;
	
	@Override
	protected void init() {
		super.init();
		recruitingInfo = (RecruitingInfo) getIntent().getSerializableExtra("recruitingInfo");
		mDetailUtils=new DetailUtils(RecruitDetailActivity.this);
		// The posting is dereferenced at once to give DetailUtils its phone number, so the intent
		// must carry it; the second argument is passed as null.
		mDetailUtils.setMobile(recruitingInfo.getLinkTel(), null);
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.recruit_detail_activity;
	}
	
	@Override
	protected void initPageView() {
		topbar = (TopBar)findViewById(R.id.topbar);
		
		titleView = (TextView)findViewById(R.id.title);
		dateView = (TextView)findViewById(R.id.date);
		salaryView = (TextView)findViewById(R.id.salary);
		
		companyNameView = (InfoView)findViewById(R.id.company_name_info);
		addressView = (InfoView)findViewById(R.id.address_info);
		numberView = (InfoView)findViewById(R.id.number_info);
		educationView = (InfoView)findViewById(R.id.education_info);
		experienceView = (InfoView)findViewById(R.id.experience_info);
		contactsView = (InfoView)findViewById(R.id.contacts_info);
		descriptionView = (InfoView)findViewById(R.id.description_info);
		
		telView = (TextView)findViewById(R.id.tel);
		smsButton = findViewById(R.id.sms);
		callButton = findViewById(R.id.call);
		applyButton = (Button)findViewById(R.id.apply_button);
	}
	
	@Override
	protected void initPageViewListener() {
		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DescriptionActivity.class);
				// The full job requirements go under "description" for DescriptionActivity; the
				// info row below shows the same text in place.
				intent.putExtra("description", recruitingInfo.getJobRequire());
				startActivity(intent);
			}
		});
		
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailUtils.sms();
			}
		});
		
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailUtils.call();
			}
		});
		
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login the user is only sent to LoginActivity; the apply flow is not
				// started.
				if(IndustryApplication.isLogin()){
					sendResume();
				}else{
					startActivity(new Intent(context,LoginActivity.class));
				}
			}
		});
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// Navigation settings are parsed from the path "layout/JobDetailLayout.xml"; its back-item
		// value and type both feed TopBarUtil along with the fixed title "招聘详情" (job details) and
		// the application's template id.
		config = new PageConfigParser(context,"layout/JobDetailLayout.xml").parser();
		int centerType = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(false,centerType,topbar, "招聘详情", null, 
				(Activity)context, application.getTemplateId(), true, type);
		util.showConfig();
		// updateView writes into the views looked up in initPageView, so those must already be
		// found when it runs.
		updateView();
	}
	
	private void updateView() {
		// The position code is shown trimmed as the page title, and the creation time is formatted
		// by DateUtil after a fixed "published" label.
		titleView.setText(recruitingInfo.getPositionCode().trim());
		dateView.setText("发布时间  "+ DateUtil.formatDate2(recruitingInfo.getCreateTime()));
		salaryView.setText(recruitingInfo.getSalary());
		
		companyNameView.setContent(recruitingInfo.getHiringCompany());
		// The address row is always set blank; the needed head count is an int turned into text by
		// concatenation.
		addressView.setContent("");
		numberView.setContent(recruitingInfo.getNeedNumber()+"");
		educationView.setContent(recruitingInfo.getEducation());
		experienceView.setContent(recruitingInfo.getExperience());
		contactsView.setContent(recruitingInfo.getLinkMan());
		
		telView.setText(recruitingInfo.getLinkTel());
		descriptionView.setContent(recruitingInfo.getJobRequire());
	}
	
	protected void sendResume(){
		showLoadingDialog("正在请求", false);
		api.getResumeList(application.getMemberID()+"",new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(1003);
			}
			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1003);
			}
			@Override
			public void onComplete(String response) {
				ArrayList<Resume> data = new ArrayList<Resume>();
				try {
					JSONObject json = new JSONObject(response);
					// The list key holds either the string "none", meaning the user has no resume
					// (code 1002 with an empty list), or an array of resumes parsed one Resume per
					// element (code 1001); if the key is missing or the body is not JSON, no
					// message is posted.
					if(json.has("TalentEssentialInfoList")){
						String talentListValue = json.optString("TalentEssentialInfoList");
						if(talentListValue.equals("none")){
							Message msg = new Message();
							msg.what = 1002;
							msg.obj = data;
							mHandler.sendMessage(msg);
						}else{
							JSONArray jsons = json.optJSONArray("TalentEssentialInfoList");
							for(int i=0;i < jsons.length();i++){
								Resume info = new Resume(jsons.optJSONObject(i));
								data.add(info);
							}
							Message msg = new Message();
							msg.what = 1001;
							msg.obj = data;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	protected void showResumeDialog(final ArrayList<Resume> res){
		if(res != null){
			// names keeps the order of res, so the index which from the dialog click picks the
			// matching Resume to submit.
			String[] names = new String[res.size()];
			for(int i = 0;i < res.size();i++){
				names[i] = res.get(i).getTalentName();
			}
			new AlertDialog.Builder(context)
			.setTitle("请选择要投递的简历")
			.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Submitting opens a new loading dialog before the picker is dismissed;
					// handleMessage closes it when the result code arrives.
					sendResume(res.get(which));
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	protected void sendResume(Resume r){
		showLoadingDialog("正在提交", false);
		// Arguments in order: the chosen resume's id, the posting's id, the posting's member id
		// and the current user's member id, all sent as strings.
		api.sendResume(r.getId()+"",recruitingInfo.getId()+"",recruitingInfo.getMemberID()+""
				, application.getMemberID()+"", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(1008);
			}
			
			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1008);
			}
			
			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if(json.has("DeliverID")){
						int k = json.optInt("DeliverID");
						// DeliverID decides the outcome: for example 12 gives 1007 (success
						// toast), 0 gives 1015 and -3 gives 1008 (failure toast); a response
						// without DeliverID posts nothing.
						if(k>0){
							mHandler.sendEmptyMessage(1007);
						}else if(k==0){
							mHandler.sendEmptyMessage(1015);
						}else{
							mHandler.sendEmptyMessage(1008);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every code, including 1003 from a failed list request and 1015, first closes the loading
		// dialog; only 1001, 1002, 1007 and 1008 then show a dialog or toast.
		dismissLoadingDialog();
		switch (msg.what) {
		case 1001:
			showResumeDialog((ArrayList<Resume>) msg.obj);
			break;
		case 1002:
			T.shortT(context, "您还没有创建简历，请先创建简历");
			break;
		case 1007:
			T.shortT(context, "投简历成功");
			break;
		case 1008:
			T.shortT(context, "投简历失败，请稍候再试");
			break;
		default:
			break;
		}
		// Returning true marks each message as handled, whatever its code.
		return true;
	}
}
