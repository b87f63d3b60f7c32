/*
 * Declares what a multi-column list shares with an adapter view: a listener can be registered that
 * is told which item was tapped.
 */
package com.valleren.framework.widget.multicolumnlist;

import android.view.View;
import android.widget.Adapter;

/**
 * 功能:多列列表（瀑布流）的 adapter view：a view showing an adapter's items, whose item taps go to
 * its {@link OnItemClickListener}.
 */
public interface PLA_AdapterView<T extends Adapter> {

	/** 点击某一项的回调；position counts the list's header rows, id is the adapter's item id */
	interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	void setOnItemClickListener(OnItemClickListener listener);
}
