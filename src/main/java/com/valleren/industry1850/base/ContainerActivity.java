/*
 * Hosts any fragment: process reads the fragment class and an argument bundle from the starting
 * Intent, instantiates the class and places it in R.id.container. onActivityResult passes results
 * on to fragments by sending them as broadcasts with app-specific actions.
 */
package com.valleren.industry1850.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valleren.industry1850.R;
import com.valleren.industry1850.config.RequestCode;

/**
 * 根据在Intent中传递的Fragment类，创建该Fragment并显示到容器中
 */
public class ContainerActivity extends  BaseActivity {
	/**
	 * Extra key for the Class of the fragment to show; it must be a Fragment subclass with an
	 * accessible no-argument constructor.
	 */
	public final static String EXTRA_FRAGMENT = "fragment";
	public final static String EXTRA_BUNDLE = "bundle";

	@Override
	protected int initPageLayoutID() {
		return R.layout.contain_activity;
	}

	@Override
	protected void initPageView() {}

	@Override
	protected void initPageViewListener() {}

	@SuppressWarnings("unchecked")
	@Override
	protected void process(Bundle savedInstanceState) {
		Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_FRAGMENT);

		Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
		if(bundle == null)
			bundle = new Bundle();
		try {
			// When savedInstanceState is set, the fragment manager restores the fragment itself,
			// so adding one here would stack a duplicate.
			if(clazz != null && savedInstanceState == null){
				Fragment fragment = clazz.newInstance();
				// The arguments always carry isActivity set to true, whether or not the caller
				// passed a bundle.
				bundle.putBoolean("isActivity", true);
				fragment.setArguments(bundle);

				// Using the class name as tag lets code find the fragment with findFragmentByTag.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, clazz.getName()).commit();
			}
		} catch (InstantiationException e) {
			// A failed instantiation is only printed, leaving the container empty.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


	/**
	 * @Description:这个在重写的时候，要小心哪些通知发错
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//1.typeSelect选择成功回调
		Intent intent = new Intent();
		if(resultCode == Activity.RESULT_OK && (requestCode == RequestCode.LIST_FILTER_ZONE || requestCode == RequestCode.LIST_FILTER_CATEGORY || requestCode == RequestCode.LIST_SORT
				|| requestCode == RequestCode.LIST_FILTER_SALARY || requestCode == RequestCode.LIST_EDUCATION
				|| requestCode == RequestCode.LIST_FILTER_CATEGORY || requestCode == RequestCode.LIST_PRICE)){//typeSelect里面的新建完毕回调
			intent.setAction("com.valleren.action.typeSelectAction");
			intent.putExtra("requestCode", requestCode);
			intent.putExtra("resultCode", resultCode);
			if (data != null) {
				intent.putExtras(data);
			}
			sendBroadcast(intent);
		}
		//2.imageSelect选择成功回调
		if (data != null) {
			// Any result with data, whatever its result code, sends the image broadcast with the
			// data Uri; the same Intent is reused, so extras added by the first branch go along
			// too.
			intent.setAction("com.valleren.action.imageUploadAction");
			intent.putExtra("requestCode", requestCode);
			intent.putExtra("myUri", data.getData());
			sendBroadcast(intent);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			intent.setAction("com.valleren.action.imageUploadAction");
			intent.putExtra("requestCode", requestCode);
			sendBroadcast(intent);
		}
	}
}
