/*
 * Subclasses the framework LoadView unchanged, passing both constructor forms straight through to
 * it.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LoadView extends com.valleren.framework.widget.LoadView{

	public LoadView(Context context) {
		super(context);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
