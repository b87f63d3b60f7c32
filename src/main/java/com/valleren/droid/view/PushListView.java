package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.industry1850.R;

/**
 * ListView of the lx lists with a refresh header: initEmptyHeader adds the (collapsed) header
 * below the headers added so far, onRefreshing shows it with a spinner while data loads and
 * onRefreshComplete collapses it again.
 */
public class PushListView extends ListView {
	private LinearLayout header;
	private LinearLayout headerContent;
	private boolean headerAdded = false;

	public PushListView(Context context) {
		super(context);
		init(context);
	}

	public PushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(pad, pad, pad, pad);
		headerContent.addView(new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall));
		TextView tips = new TextView(context);
		tips.setText(R.string.lx_classes_loading);
		tips.setPadding(pad, 0, 0, 0);
		headerContent.addView(tips);
		headerContent.setVisibility(View.GONE);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the refresh header, collapsed, after the header views added so far.
	 */
	public void initEmptyHeader() {
		if (!headerAdded) {
			addHeaderView(header, null, false);
			headerAdded = true;
		}
	}

	/**
	 * Shows the refresh header while data loads.
	 */
	public void onRefreshing() {
		initEmptyHeader();
		headerContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Collapses the refresh header.
	 */
	public void onRefreshComplete() {
		headerContent.setVisibility(View.GONE);
	}

	/**
	 * Told of the list's scroll state with the number of rows shown.
	 */
	public interface OnScrollStateChangListener {
		void onScrollStateChanged(AbsListView view, int scrollState, int visibleCount);
	}

	/**
	 * Told when the list is to be reloaded from its top.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
}
