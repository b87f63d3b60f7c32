/*
 * Fires the callback each time a scroll comes to rest with the last position, header and footer
 * rows included, on screen. onScroll is left empty, so loading waits until a fling has stopped.
 */
package com.valleren.droid.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Scroll listener of the visitor lists: when the list comes to rest with its last row shown,
 * it asks its callback for the next page.
 */
public class AutoLoadListener implements OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positions count every row the ListView holds. With no rows both sides are -1, so an idle
		// empty list also calls back.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
