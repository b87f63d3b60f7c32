/*
 * Scales design sizes in dip to pixels in proportion to the screen height, which is read once at
 * construction; design height and width default to 625 and 345. setBottomHight shrinks every
 * result by (standardHDip - bottomHeight)/standardHDip, e.g. 62.5 of 625 removes a tenth.
 */
package com.valleren.industry1850.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 实现手机界面控件的适配 设手机屏幕的高为h，达标高为hs，dp高为d，则设置屏幕高为h/hs*d px：
 * 设达标宽为ws，dp宽为d，则设置屏幕宽为h/ws*d px（宽度同样按屏幕高换算）；
 * 这样在所有手机上自适应，而且间隔不会因为分辨率高而变小 注意:达标屏幕宽高根据实际手机测试的尺寸通过构造器传入
 * 
 */
public class ScreenAdaptationUtil {
	private double standardHDip = 625;// 单位dip（像素）
	private double standardWDip = 345;// 单位dip（像素）
	private Context mContext;
	private int height;// 单位px
	private int width;// 单位px
	private double bottomHeight = 0;
	public ScreenAdaptationUtil(Context context) {
		this.mContext = context;
		init();
	}

	public ScreenAdaptationUtil(Context context, double standardHDip,
			double standardWDip) {
		this.mContext = context;
		this.standardWDip = standardWDip;
		this.standardHDip = standardHDip;
		init();
	}
	
	public void setBottomHight(int bottomHeight){
		this.bottomHeight = bottomHeight;
	}

	private void init() {
		DisplayMetrics dm = mContext.getResources()
				.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/* 根据手机的分辨率从dip(像素) 的单位 转成为 px(像素) */
	public int formatHeight(int height) {
		// Example: screen height 1920 px, bottomHeight 0, input 100 gives 100/625 * 1920 = 307.2,
		// truncated to 307.
		return (int) (((double) height / standardHDip) * this.height *(standardHDip - bottomHeight)/standardHDip);

	}

	/* 宽度同样以屏幕高度为基准换算成px */
	public int formatWidth(int width) {
		return (int) (((double) width / standardWDip) * this.height*(standardHDip - bottomHeight)/standardHDip);
	}
}
