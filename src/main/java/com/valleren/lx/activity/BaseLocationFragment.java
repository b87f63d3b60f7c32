/*
 * Fragment version of the location base class. It starts locating in onCreate and stops in
 * onPause, and logs each step under LocateManager's tag. Subclasses register a listener and call
 * restartLocate or stopLocate; nothing restarts locating after a pause unless restartLocate is
 * called.
 */
package com.valleren.lx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LocateManager;
import com.valleren.droid.util.LogUtil;

public class BaseLocationFragment extends Fragment {
	/**
	 * 输出日志打印目标TAG
	 */
	public static String tag=LocateManager.TAG;
	/*
	 * 定位的管理类
	 */
	public final LocateManager<?, ?> locateManager = LXUtil
			.getLocateManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(tag, "onCreate...");
		// The manager is bound to the host activity, because getActivity already returns it once
		// onCreate runs.
		locateManager.create(getActivity());
		locateManager.restart();
	}

	@Override
	public void onPause() {
		LogUtil.log(tag, "onPause...");
		// Stopping before super.onPause ends the updates while the fragment is still in its
		// resumed state.
		locateManager.stop();
		super.onPause();
	}

	/**
	 * 注册监听器
	 */
	public void registerLocateListener(LocateManager.MyLocateListener locateListener) {
		LogUtil.log(tag, "registerLocateListener...");
		locateManager.setListener(locateListener);
	}

	/**
	 * 重新启动定位
	 */
	public void restartLocate() {
		LogUtil.log(tag, "restartLocate...");
		if (locateManager != null) {
			locateManager.restart();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocate() {
		LogUtil.log(tag, "stopLocate...");
		if (locateManager != null) {
			locateManager.stop();
		}
	}

}
