/*
 * Shows one recruitment post's company and contact details and lets the user dial its phone or fax
 * number. newInstance stores the post as a Serializable argument, which onCreate reads back.
 * onCreateView then inflates the layout, looks up the views and fills them in that order, because
 * initData writes into the views that initView finds.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.util.DetailUtils;

/**
 * 说明：招聘公司详情
 */
public class RecruitCompanyFragment extends Fragment {
	private View v;
	
	private TextView mCall;
	private TextView mTel;
	private TextView mMail;
	
	private TextView mCompanyName;
	private TextView mName;
	private TextView mIntro;
	
	private LinearLayout mCallLyout;
	private LinearLayout mTelLyout;
	
	private DetailUtils mDetailUtils;
	
	private RecruitingInfo mRecruitingInfo;
	
	/**
	 * Use this factory instead of the constructor, so the post is stored under the key that
	 * onCreate reads back.
	 */
	public static RecruitCompanyFragment newInstance(RecruitingInfo recruitingInfo){
		RecruitCompanyFragment f = new RecruitCompanyFragment();
		Bundle args = new Bundle();
		args.putSerializable("recruitingInfo", recruitingInfo);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Without arguments mRecruitingInfo stays null, and initData then fails on its first
		// getter.
		if(args != null){
			mRecruitingInfo = (RecruitingInfo) args.getSerializable("recruitingInfo");
		}
		mDetailUtils = new DetailUtils(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.ind_recruitcompany_fragment,null);
		
		initView();
		initData();
		
		return v;
	}
	private void initView(){
		mCallLyout = (LinearLayout) v.findViewById(R.id.callLy);
		mTelLyout = (LinearLayout) v.findViewById(R.id.telLy);
		
		mCompanyName = (TextView) v.findViewById(R.id.companyNameTv);
		mName = (TextView) v.findViewById(R.id.nameTv);
		mCall = (TextView) v.findViewById(R.id.callTv);
		mTel = (TextView) v.findViewById(R.id.telTv);
		mMail = (TextView) v.findViewById(R.id.mailTv);
		mIntro = (TextView) v.findViewById(R.id.introTv);
		
	}
	
	private void initData(){
		mCompanyName.setText(mRecruitingInfo.getHiringCompany());
		mName.setText(mRecruitingInfo.getLinkMan());
		mCall.setText(mRecruitingInfo.getLinkTel());
		// An empty fax value is shown as a placeholder text instead.
		if(!"".equals(mRecruitingInfo.getLinkFax()) && mRecruitingInfo.getLinkFax().length() != 0 ){
			mTel.setText(mRecruitingInfo.getLinkFax());
		}else{
			mTel.setText("未公布该信息");
		}
		mMail.setText(mRecruitingInfo.getLinkEmail());
		mIntro.setText(mRecruitingInfo.getCompanyProfile());
		
		mCallLyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row passes its own stored number to DetailUtils before dialing; the fax row
				// dials the raw fax value, never the placeholder text.
				mDetailUtils.setMobile(mRecruitingInfo.getLinkTel(), null);
				mDetailUtils.call();
				
			}
		});
		mTelLyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailUtils.setMobile(mRecruitingInfo.getLinkFax(), null);
				mDetailUtils.call();
				
			}
		});
	}
	
	
	
}
