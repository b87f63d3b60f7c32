/*
 * Extends a pull-to-refresh list with a tap-to-load footer. init builds the footer row once, and
 * setXListViewListener routes both the parent's refresh callback and the footer tap to one
 * IXListViewListener. The caller ends each load with stopRefresh or stopLoadMore. The loadingMore
 * flag is shared by startLoadMore and stopLoadMore, so a second tap while a page is loading is
 * ignored.
 */
package com.valleren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能:下拉刷新、点击底部加载更多的 ListView。Pull-to-refresh comes from PushListView; the footer
 * ("查看更多", shown until setPullLoadEnable(false)) calls
 * {@link IXListViewListener#onLoadMore()} when tapped and shows "正在加载…" until stopLoadMore().
 */
public class XListView extends PushListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout footerContent;
	private TextView footerText;
	private ProgressBar footerProgress;
	private boolean loadingMore;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 12 dp in pixels, used around the footer row and as the gap between the spinner and the
		// text.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		LinearLayout footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(pad, pad, pad, pad);
		// Small spinner style; it stays hidden until startLoadMore shows it.
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(pad, 0, 0, 0);
		footerText.setText("查看更多");
		footerContent.addView(footerText);
		footer.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Shown until setPullLoadEnable(false): list screens such as NewsActivity only ever turn it
		// off (after a short page); a GONE child leaves a zero-height row.
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		this.listener = l;
		// The refresh callback reads the listener field only when it fires, so calling this method
		// again replaces both callbacks.
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	/**
	 * 设置 adapter；cachePath is the list's cache file, whose modification time the header shows
	 * as the last update.
	 */
	public void setAdapter(ListAdapter adapter, String cachePath) {
		setAdater(adapter, cachePath);
	}

	/** 是否显示底部的“查看更多” */
	public void setPullLoadEnable(boolean enable) {
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束 */
	public void stopRefresh() {
		onRefreshComplete();
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		// Clearing the flag is what lets the next footer tap load again; until this runs, the
		// footer keeps the loading text and ignores taps.
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("查看更多");
	}

	/** 头部的最后更新时间设为现在 */
	public void setRefreshTime() {
		showRefreshTime(System.currentTimeMillis());
	}

	private void startLoadMore() {
		// Taps before a listener is set, or while a load is running, do nothing.
		if (loadingMore || listener == null)
			return;
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载…");
		listener.onLoadMore();
	}
}
