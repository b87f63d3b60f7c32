/*
 * Hosts a single NotificationListFrag. onCreate reads the list settings from the launching intent,
 * and initFirstFrg passes them to the fragment as arguments before adding it to the totalLayout
 * container of layout_fragact.
 */
package com.valleren.lxcenter.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.valleren.industry1850.R;

/**
 * 消息提醒列表主Act
 */
public class NotificationListAct extends FragmentActivity {

	private Context context;
	private String title;
	/**
	 * Defaults to showing the top bar when the intent leaves the flag out.
	 */
	private boolean isShowTopBar = true;
	private long totleType;
	private long appType;
	private String orgId;
	private FragmentManager fragmentManager;
	/**
	 * Holds only the transaction opened in initFirstFrg, which is committed there.
	 */
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_fragact);
		super.onCreate(savedInstanceState);
		context = this;
		// Extras that are missing leave title and orgId null and both type values 0.
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
			isShowTopBar = getIntent().getBooleanExtra("isShowTopBar", true);
			totleType = getIntent().getLongExtra("totleType", 0);
			appType = getIntent().getLongExtra("apptype", 0);
			orgId = getIntent().getStringExtra("extend3");
			Log.v("MESSAGE", "totleType = " + totleType + ",appType = " + appType + ",orgId = " + orgId + ",title = " + title);
		}
		// Must be set before initView, because initFirstFrg looks up and adds the fragment through
		// it.
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		initFirstFrg();
	}

	private void initFirstFrg() {
		if (fragmentManager.findFragmentById(R.id.totalLayout) != null) {
			return;
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		// Passes the same extra keys through unchanged, so the fragment reads "apptype" and
		// "extend3" under their intent names. A new fragment is added only when the container
		// holds none, so a fragment restored after recreation is kept.
		Fragment fragment = new NotificationListFrag();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isShowTopBar", isShowTopBar);
		bundle.putLong("totleType", totleType);
		bundle.putLong("apptype", appType);
		bundle.putString("extend3", orgId);
		fragment.setArguments(bundle);
		fragmentTransaction.add(R.id.totalLayout, fragment);
		fragmentTransaction.commit();
	}

}
