/*
 * Adds location updates to HonSlideViewAct. The locate manager is created and started in onCreate,
 * after the slide view is set up, and stopped in onPause. Nothing restarts it on resume, so
 * callers use restartLocate.
 */
package com.valleren.lx.activity;

import android.os.Bundle;

import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LocateManager;

/**
 * 集成定位,fragment选项卡Activity
 */
public class HonSlideLocationActivity extends HonSlideViewAct {

	public final LocateManager<?, ?> locateManager =LXUtil.getLocateManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create must come before restart, which begins locating.
		locateManager.create(this);
		locateManager.restart();
	}

	@Override
	protected void onPause() {
		//当界面不显示的时候，停止定位
		locateManager.stop();
		super.onPause();
	}

	/**
	 * 注册定位监听器
	 * 
	 * @param ls
	 */
	public void registerLocateListener(LocateManager.MyLocateListener ls) {
		locateManager.setListener(ls);
	}

	/**
	 * 重新开始定位
	 */
	public void restartLocate() {
		if (locateManager != null)
			locateManager.restart();
	}

	/**
	 * 停止定位
	 */
	public void stopLocate() {
		if (locateManager != null)
			locateManager.stop();
	}

}
