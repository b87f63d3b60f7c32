/*
 * Hosts a region picker. BaseActivity's hooks set up the fragment manager, the top bar and its
 * click handling, and process places an AddressFragment, seeded with an all-regions zone, into the
 * container. initPageView has to run before initPageViewListener, because the listener is attached
 * to the topBar found there. init has to run before process so that fragmentManager is set.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * @ClassName: AddressActivity
 * @Description: 地区选择类
 */
public class AddressActivity extends BaseActivity {

    private static final String TAG = "AddressActivity";
    private MyTopBar topBar;

    private FragmentManager fragmentManager;

    @Override
    protected void init() {
        super.init();
        fragmentManager = this.getSupportFragmentManager();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_address_activity;
    }

    @Override
    protected void initPageView() {
        topBar = (MyTopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new MyTopBar.OnTopbarClickListener() {

            // The right button closes the activity outright, while the left one goes through
            // onBackPressed so that normal back handling applies.
            @Override
            public void onRightClick(View v) {
                AddressActivity.this.finish();
            }

            @Override
            public void onLeftClick(View v) {
                AddressActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void process(Bundle bundle) {
        Fragment address = new AddressFragment();
        Bundle data = new Bundle();
        ZoneInfo info = new ZoneInfo();
        info.setZoneName("全部地区");
        info.setFullZoneName("全部地区");
        data.putSerializable("zone", info);
        data.putString("title", "区域");
        address.setArguments(data);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, address);

        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement can then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lets code holding this activity change the bar title; topBar is null until initPageView has
     * run.
     */
    public void setTopBarTitle(String title) {
        topBar.setTitle(title);
    }

}
