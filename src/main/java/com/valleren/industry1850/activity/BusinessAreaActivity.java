/*
 * A fragment that shows a menu screen with a back arrow, a logo and four image buttons.
 * onCreateView inflates the layout, then builds and configures a ScreenAdaptationUtil for the host
 * activity. Only after that does it call initView, which sizes every image through that util and
 * sends all clicks to onClick. onClick pops this fragment off the back stack for back, and starts
 * one of four activities for the buttons. Resume and pause are reported to StatisticsUtil under
 * one page name.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.industry1850.R;
import com.valleren.industry1850.util.ScreenAdaptationUtil;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.lx.record.RecordMainAct;
import com.valleren.lxcenter.contact.ContactDetail;
import com.valleren.lxcenter.message.IMConversationAct;
import com.valleren.lxcenter.shout.PureShoutListAct;

public class BusinessAreaActivity extends Fragment implements View.OnClickListener{

	private View view;
	private FragmentActivity context;
	private ScreenAdaptationUtil util;
	private ImageView btn1,btn2,btn3,btn4,back,logo;
	private LinearLayout.LayoutParams params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		// Inflated with a null root, so the layout's root view gets no layout params from a
		// parent; the fragment manager attaches the returned view itself.
		view=inflater.inflate(R.layout.ind_businessarea, null);
		// util must be created and configured here, before initView, because every size and margin
		// in initView is computed through it.
		util=new ScreenAdaptationUtil(context);
		util.setBottomHight(61);
		initView();
		return view;
	}
	
	
	@Override
	public void onResume() {
		// onPause reports the same name string, so a rename must change both calls.
		StatisticsUtil.onFragmentResume(context, "商信");
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, "商信");
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		btn1=(ImageView) view.findViewById(R.id.btn1);
		btn2=(ImageView) view.findViewById(R.id.btn2);
		btn3=(ImageView) view.findViewById(R.id.btn3);
		btn4=(ImageView) view.findViewById(R.id.btn4);
		back=(ImageView) view.findViewById(R.id.back);
		logo=(ImageView) view.findViewById(R.id.logo);
		
		// Each view gets a fresh LayoutParams, because a view keeps the object it is given and
		// reusing one would make views share size and margins. These params assume each view's
		// parent is a LinearLayout.
		params=new LinearLayout.LayoutParams(util.formatHeight(45), util.formatHeight(45));
		params.setMargins(util.formatHeight(10), util.formatHeight(10), 0, 0);
		back.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(util.formatHeight(260), util.formatHeight(220));
		logo.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(util.formatHeight(118), util.formatHeight(114));
		// btn1 and btn3 get a right margin of formatHeight(10) that btn2 and btn4 lack, and the
		// btn1/btn2 pair has a top margin of 15 against 10 for btn3/btn4.
		params.setMargins(0, util.formatHeight(15), util.formatHeight(10), 0);
		btn1.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(util.formatHeight(118), util.formatHeight(114));
		params.setMargins(0, util.formatHeight(15),0, 0);
		btn2.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(util.formatHeight(118), util.formatHeight(114));
		params.setMargins(0,  util.formatHeight(10),util.formatHeight(10), 0);
		btn3.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(util.formatHeight(118), util.formatHeight(114));
		params.setMargins(0, util.formatHeight(10), 0, 0);
		btn4.setLayoutParams(params);
		
		// The logo gets no listener, so only these five ids ever reach onClick.
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Removes the top back-stack entry; when the stack is empty nothing happens and the
			// fragment stays on screen.
			getFragmentManager().popBackStack();
			break;
		case R.id.btn1:
			// Each button opens its activity over the host with no extras.
			Intent intent=new Intent(context, IMConversationAct.class);
			startActivity(intent);
			break;
		case R.id.btn2:
			Intent shoutIntent=new Intent(context, PureShoutListAct.class);
			startActivity(shoutIntent);
			break;
		case R.id.btn3:
			Intent recordIntent=new Intent(context, RecordMainAct.class);
			startActivity(recordIntent);
			break;
		case R.id.btn4:
			Intent contactIntent=new Intent(context, ContactDetail.class);
			startActivity(contactIntent);
			break;
			
		}
	}

}
