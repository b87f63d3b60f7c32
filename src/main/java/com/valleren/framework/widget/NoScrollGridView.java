package com.valleren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 功能:可嵌在 ScrollView 中的 GridView（显示全部行），列数在构造时或布局里给出。
 */
public class NoScrollGridView extends com.valleren.droid.view.NoScrollGridView {

	public NoScrollGridView(Context context, int numColumns) {
		super(context);
		setNumColumns(numColumns);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
