package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Expand to full content height so the grid can live inside a scrolling parent
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; a larger size would
	    // spill into the mode bits, so AT_MOST lets the grid report its full height.
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
