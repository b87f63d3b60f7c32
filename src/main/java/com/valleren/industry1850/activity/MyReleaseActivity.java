/*
 * Shows a two-tab screen whose container holds one of two fragments. process shows tab 0 first,
 * and each tab click calls replaceContent. replaceContent builds the fragment for that tab on
 * first use, keeps it in a field and passes the same instance on later clicks.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.util.FragmentUtil;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.TabBar;

public class MyReleaseActivity extends BaseActivity {

	private MyTopBar	topbar;
	private TabBar      tabbar;
	/**
	 * Cached per tab so that returning to a tab passes the same fragment instance again instead of
	 * a new one.
	 */
	private Fragment secondhandFragment;
	private Fragment rentFragment;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.transaction_center_activity;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		tabbar = (TabBar) findViewById(R.id.tabbar);
	}

	@Override
	protected void initPageViewListener() {
		tabbar.setOnTabClickListener(new TabBar.OnTabClickListener() {

			@Override
			public void onTabClick(int index) {
				replaceContent(index);
			}
		});
	}

	@Override
	protected void process(Bundle bundle) {
		replaceContent(0);
	}
	
	
	/**
	 * Index 0 selects the second-hand fragment; every other index, negatives included, selects the
	 * rent fragment. A fresh argument bundle is built on every call, even when the fragment is
	 * reused.
	 */
	private void replaceContent(int index){
		Fragment fragment = null;
		if(index == 0){
			if(secondhandFragment == null){
				secondhandFragment = new SecondHandActivity();
			}
			fragment = secondhandFragment;
		}else{
			if(rentFragment == null){
				rentFragment = new RentActivity();
			}
			fragment = rentFragment;
		}
		Bundle bundle = new Bundle();
		bundle.putString("modularName", "");
		bundle.putBoolean("isNav", false);
		bundle.putBoolean("isTopShow", true);
		FragmentUtil.replaceFragment(bundle, fragment, getSupportFragmentManager(), R.id.container);
	}
	
}
