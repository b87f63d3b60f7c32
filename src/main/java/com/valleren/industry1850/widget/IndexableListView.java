package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the hotel city picker. Its index is the list's own fast-scroll thumb, turned on by
 * setFastScrollEnabled.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
