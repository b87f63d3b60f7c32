/*
 * Adds nothing to the framework PushListView; it forwards the two view constructors so layouts can
 * use it from this package.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PushListView extends com.valleren.framework.widget.PushListView{

	public PushListView(Context context) {
		super(context);
	}
	
	public PushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
