package com.valleren.framework.widget;

import android.content.Context;

/**
 * 功能:可嵌在 ScrollView 中的 ListView（显示全部行）。
 */
public class NoScrollListView extends com.valleren.droid.view.NoScrollListView {

	public NoScrollListView(Context context) {
		super(context);
	}
}
