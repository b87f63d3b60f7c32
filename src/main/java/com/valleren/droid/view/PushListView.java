/*
 * ListView with a refresh header and an optional "more" footer. The header is built in init and
 * inserted once by initEmptyHeader. It then stays in the list while headerContent toggles between
 * GONE and VISIBLE, so when collapsed it takes no height. onRefresh, onRefreshing and
 * onRefreshComplete drive the header. initAllModule adds the footer, which keeps its own loading
 * flag: a tap sets it, and only onFooterRefreshComplete clears it. Until initAllModule runs, the
 * footer methods do nothing.
 */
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
	/**
	 * Guards against adding the same view as a header twice.
	 */
	private boolean headerAdded = false;
	private TextView tips;
	private TextView footer;
	private boolean footerAdded = false;
	private boolean footerLoading = false;
	private OnRefreshListener refreshListener;
	private OnFooterClickListener footerClickListener;

	/** Called when the list is to load its first page again. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Called when the footer ("更多") is tapped to load the next page. */
	public interface OnFooterClickListener {
		void onFooterClick(View view);
	}

	public PushListView(Context context) {
		super(context);
		init(context);
	}

	public PushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts 10dp to pixels with rounding.
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(pad, pad, pad, pad);
		headerContent.addView(new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall));
		tips = new TextView(context);
		tips.setText(R.string.lx_classes_loading);
		tips.setPadding(pad, 0, 0, 0);
		headerContent.addView(tips);
		// Collapsed at start: the wrapper then wraps nothing and has zero height.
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
			// Not selectable and without data. Because it goes after the headers added so far,
			// rows below it shift by one position.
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
		// Child 0 is the spinner added in init. showHeader may have hidden it, so it is restored
		// for the next refresh.
		headerContent.getChildAt(0).setVisibility(View.VISIBLE);
		tips.setText(R.string.lx_classes_loading);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFooterClickListener(OnFooterClickListener listener) {
		footerClickListener = listener;
	}

	/**
	 * Adds the refresh header and the footer that loads the next page; the footer stays hidden
	 * until showFooter.
	 */
	public void initAllModule() {
		initEmptyHeader();
		if (!footerAdded) {
			int pad = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
			footer = new TextView(getContext());
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(pad, pad, pad, pad);
			footer.setText(R.string.lx_list_more);
			footer.setVisibility(View.GONE);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeated taps are ignored until onFooterRefreshComplete. If that is never
					// called, the footer keeps its loading text and stays inert.
					if (footerLoading)
						return;
					footerLoading = true;
					footer.setText(R.string.lx_classes_loading);
					if (footerClickListener != null)
						footerClickListener.onFooterClick(v);
				}
			});
			// The footer is added once and cannot be selected.
			addFooterView(footer, null, false);
			footerAdded = true;
		}
	}

	/** Shows the refresh header and asks the refresh listener for the first page. */
	public void onRefresh() {
		onRefreshing();
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * Shows the header without the spinner, telling that the list holds count items (none: an
	 * empty list), or with the spinner when loading.
	 */
	public void showHeader(int count, boolean loading) {
		initEmptyHeader();
		// Child 0 is the spinner from init; the tips text follows it.
		headerContent.getChildAt(0).setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading)
			tips.setText(R.string.lx_classes_loading);
		else
			tips.setText(count == 0 ? getContext().getString(R.string.lx_list_empty) : "" + count);
		headerContent.setVisibility(View.VISIBLE);
	}

	/** Shows the footer: there may be a next page. */
	public void showFooter() {
		// footer is null until initAllModule, so this and displayFooter do nothing before it.
		if (footer != null)
			footer.setVisibility(View.VISIBLE);
	}

	/** Hides the footer: there is no next page. */
	public void displayFooter() {
		if (footer != null)
			footer.setVisibility(View.GONE);
	}

	/** The next page has come (or failed): the footer can be tapped again. */
	public void onFooterRefreshComplete() {
		footerLoading = false;
		if (footer != null)
			footer.setText(R.string.lx_list_more);
	}

	/**
	 * Told of the list's scroll state with the number of rows shown.
	 */
	public interface OnScrollStateChangListener {
		void onScrollStateChanged(AbsListView view, int scrollState, int visibleCount);
	}
}
