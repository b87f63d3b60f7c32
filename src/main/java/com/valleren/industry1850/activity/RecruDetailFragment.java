/*
 * Shows one recruiting entry read-only. newInstance puts the entry into the fragment arguments.
 * onCreate reads it back and loads the lookup tables for experience and job type. onCreateView
 * inflates the layout, binds the text views and fills them.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.util.DateUtil;
import com.valleren.industry1850.util.DialogDataUtil;

public class RecruDetailFragment extends Fragment {
	
	private View rootView;
	private RelativeLayout mReLay;
	private TextView mJobName,mCompanyName,mSalary,mTime,mExp,mNumber,mType,mRes;
	private RecruitingInfo mRecruitingInfo;
	private SparseArray<String> typeMap,timeMap;
	
	/**
	 * Passing the entry through arguments keeps it available when the system recreates the
	 * fragment.
	 */
	public static RecruDetailFragment newInstance(RecruitingInfo r){
		RecruDetailFragment f=new RecruDetailFragment();
		Bundle args=new Bundle();
		args.putSerializable("recruitingInfo", r);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		if(args!=null){
			mRecruitingInfo=(RecruitingInfo) args.getSerializable("recruitingInfo");
		}
		// Both tables map integer codes to display text; they are used only in initData.
		typeMap= DialogDataUtil.getTypeData();
		timeMap= DialogDataUtil.getYearData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.ind_recruidetail_fragment, null);
		initView();
		// initData writes to the views that initView looks up, so it must run second.
		initData();
		
		return rootView;
	}
	
	public void initView(){
		mReLay=(RelativeLayout) rootView.findViewById(R.id.reLay);
		mJobName=(TextView) rootView.findViewById(R.id.jobNameTv);
		mCompanyName=(TextView) rootView.findViewById(R.id.companyNameTv);
		mSalary=(TextView) rootView.findViewById(R.id.salaryTv);
		mTime=(TextView) rootView.findViewById(R.id.timeTv);
		mExp=(TextView) rootView.findViewById(R.id.expTv);
		mNumber=(TextView) rootView.findViewById(R.id.numberTv);
		mType=(TextView) rootView.findViewById(R.id.typeTv);
		mRes=(TextView) rootView.findViewById(R.id.resTv);
	}
	
	public void initData(){
		mJobName.setText(mRecruitingInfo.getPositionCode().trim());
		mCompanyName.setText(mRecruitingInfo.getHiringCompany());
		mSalary.setText(mRecruitingInfo.getSalary());
		mTime.setText(DateUtil.formatDate2(mRecruitingInfo.getCreateTime()));
		// Experience is stored as a numeric code string such as " 2 ", which is trimmed, parsed
		// and looked up; a non-numeric value is only logged and leaves the layout's text.
		if(mRecruitingInfo.getExperience()!=null&&mRecruitingInfo.getExperience().length()>0){
			try {
				mExp.setText(timeMap.get(Integer.parseInt(mRecruitingInfo.getExperience().trim())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			mExp.setText("不限");
		}
		mNumber.setText(mRecruitingInfo.getNeedNumber()+"");
		// The job type is an integer key; an unknown code gives null from SparseArray, so nothing
		// is shown.
		mType.setText(typeMap.get(mRecruitingInfo.getJobType()));
		mRes.setText(mRecruitingInfo.getJobRequire());
	}
}
