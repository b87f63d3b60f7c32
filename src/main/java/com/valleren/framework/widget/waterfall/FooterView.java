/*
 * Shows the state of the waterfall's pull-up. Each setter sets the label and returns the matching
 * WaterFallPullScrollView state, so the caller gets the text and the state from one call.
 */
package com.valleren.framework.widget.waterfall;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-up footer of WaterFallPullScrollView: it says whether a release loads more and shows
 * the loading. Its bottom padding is how far it is pulled; each step returns the scroll view's new
 * pull state.
 */
public class FooterView extends LinearLayout {

	/**
	 * Resting top and bottom padding, in pixels.
	 */
	private static final int PADDING = 16;
	private TextView stateText;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		stateText = new TextView(context);
		addView(stateText);
		setPadding(0, PADDING, 0, PADDING);
		setStartLoad();
	}

	/** Back to its resting size. */
	public void setPaddingButtom() {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING);
	}

	public int setStartLoad() {
		stateText.setText("上拉加载更多");
		return WaterFallPullScrollView.PULL_UP_STATE;
	}

	/** Pulled up by bottom: once that is its own height, a release loads more. */
	public int setPadding(int footHeight, int bottom) {
		// bottom is added to the resting padding, so a pull of 0 leaves the footer at its normal
		// size; at a footHeight of 60, a pull of 60 or more switches it to release.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING + bottom);
		if (bottom >= footHeight) {
			stateText.setText("松开加载更多");
			return WaterFallPullScrollView.RELEASE_TO_LOADING;
		}
		stateText.setText("上拉加载更多");
		return WaterFallPullScrollView.PULL_UP_STATE;
	}

	public int setLoading() {
		stateText.setText("正在加载...");
		return WaterFallPullScrollView.LOADING;
	}

	/**
	 * GONE, so the footer no longer takes any room below the content.
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
