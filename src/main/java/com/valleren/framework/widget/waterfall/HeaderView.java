/*
 * Shows the state of the waterfall's pull-down. The top padding sets how much of the header is
 * visible, and each setter sets the label and returns the matching WaterFallPullScrollView state.
 * The time line stays hidden until setLastUpdated first gives it a text.
 */
package com.valleren.framework.widget.waterfall;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-down header of WaterFallPullScrollView: it says whether a release refreshes, shows the
 * refresh and the time of the last one. Its top padding is how far it is pulled out; each step
 * returns the scroll view's new pull state.
 */
public class HeaderView extends LinearLayout {

	private TextView stateText;
	private TextView timeText;

	public HeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		stateText = new TextView(context);
		timeText = new TextView(context);
		addView(stateText);
		addView(timeText);
		timeText.setVisibility(GONE);
		setRefreshComplete();
		// Resting padding is 16 px; while pulling, the top padding is replaced, and a negative
		// value hides that much of the header.
		setPadding(0, 16, 0, 16);
	}

	public void setPaddingTop(int top) {
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	/** A pull begins. */
	public int setStartRefresh() {
		stateText.setText("下拉刷新");
		return WaterFallPullScrollView.PULL_DOWN_STATE;
	}

	/** Pulled out to top padding top: once the whole header shows, a release refreshes. */
	public int setPadding(int headHeight, int top) {
		setPaddingTop(top);
		// The threshold is a top padding of 0: at -40 the label still asks for a pull, while at 0
		// or 5 a release refreshes.
		if (top >= 0) {
			stateText.setText("松开刷新");
			return WaterFallPullScrollView.RELEASE_TO_REFRESH;
		}
		stateText.setText("下拉刷新");
		return WaterFallPullScrollView.PULL_DOWN_STATE;
	}

	public int setRefreshing() {
		stateText.setText("正在刷新...");
		return WaterFallPullScrollView.REFRESHING;
	}

	public void setRefreshComplete() {
		stateText.setText("下拉刷新");
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		timeText.setText("最后更新: " + lastUpdated);
		timeText.setVisibility(VISIBLE);
	}
}
