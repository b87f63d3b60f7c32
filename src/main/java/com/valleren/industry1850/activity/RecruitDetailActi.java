/*
 * Shows a job posting in two tabs, a detail fragment and a company fragment, both built in process
 * from the RecruitingInfo passed under the intent extra "recruitingInfo", and lets a logged-in
 * user apply with one of their resumes. The top bar's right button starts the flow: sendResume()
 * fetches the user's resume list, handleMessage turns it into a picker dialog, and the picked
 * resume goes to sendResume(Resume). Network callbacks do not update the UI themselves; they hand
 * message codes to mHandler, and handleMessage closes the loading dialog and reacts to each code.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.util.DetailUtils;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.TabBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘详情页面
 */
public class RecruitDetailActi extends BaseActivity{
	
	private MyTopBar topBar;
	private TabBar tabBar;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private RecruDetailFragment mRecruDetailFragment = null;
	private RecruitCompanyFragment mRecruitCompanyFragment = null;
	private RecruitingInfo recruitingInfo;
	private DetailUtils mDetailUtils;
	
	private int mPos = 0;
	
	@Override
	protected void init() {
		super.init();
		fragmentManager = getSupportFragmentManager();
		recruitingInfo = (RecruitingInfo) getIntent().getSerializableExtra("recruitingInfo");
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_recruit_detail_activity;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar)findViewById(R.id.topBar);
		tabBar = (TabBar)findViewById(R.id.tabbar);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				// Without a login the user is only sent to LoginActivity; nothing here restarts
				// the apply flow afterwards.
				if (IndustryApplication.isLogin()){
					sendResume();
				}else{
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});
		tabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				// A fresh transaction is begun on each click, since a committed transaction cannot
				// be committed again; positions other than 0 and 1 return before commit, so the
				// container keeps its current fragment.
				transaction = fragmentManager.beginTransaction();
				switch (position) {
				case 0:
					transaction.replace(R.id.container, mRecruDetailFragment);
					break;
				case 1:
					transaction.replace(R.id.container, mRecruitCompanyFragment);
					break;

				default:
					return;
				}
				// commitAllowingStateLoss lets a tab switch go through even after the activity
				// state was saved, at the cost that this switch may be lost if the activity is
				// later restored.
				transaction.commitAllowingStateLoss();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mRecruDetailFragment = RecruDetailFragment.newInstance(recruitingInfo);
		mRecruitCompanyFragment = RecruitCompanyFragment.newInstance(recruitingInfo);
		// The detail fragment is added only into an empty container; a recreated activity already
		// holds its restored fragment. Tab clicks later use replace.
		if (fragmentManager.findFragmentById(R.id.container) == null) {
			transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.container, mRecruDetailFragment);
			transaction.commitAllowingStateLoss();
		}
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
					// (code 1002 with an empty list), or an array of resumes (code 1001); if the
					// key is missing or the body is not JSON, no message is posted.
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
			// names keeps the order of res, so the index which passed to the click listener
			// selects the matching Resume.
			String[] names = new String[res.size()];
			for(int i = 0;i < res.size();i++){
				names[i] = res.get(i).getTalentName();
			}
			new AlertDialog.Builder(context)
			.setTitle("请选择要投递的简历")
			.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
						// toast), 0 gives 1015 and -3 gives 1008 (failure toast).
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
		// dialog; only 1001, 1002, 1007 and 1008 then show something.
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
		return true;
	}
}
