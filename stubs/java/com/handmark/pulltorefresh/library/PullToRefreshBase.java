package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the Android-PullToRefresh library's PullToRefreshBase: a vertical layout holding a
 * refresh indicator above the wrapped (refreshable) view. setRefreshing shows the indicator and
 * onRefreshComplete hides it; the mode and the OnRefreshListener2 are kept. The pull gesture
 * itself is not reproduced.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		/** Pull down from the start only. */
		PULL_FROM_START,
		/** Pull down from the start and up from the end. */
		BOTH
	}

	/** Separate callbacks for the pull down (refresh) and the pull up (load more). */
	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final ProgressBar indicator;
	private final T refreshableView;
	/**
	 * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY, which this enum
	 * lacks.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new ProgressBar(context);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view from the layout attributes given to this one. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Only kept: nothing here calls it, while the library calls onPullDownToRefresh or
	 * onPullUpToRefresh when a pull is released.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Shows the refresh indicator, as while a refresh runs. */
	public final void setRefreshing() {
		refreshing = true;
		indicator.setVisibility(VISIBLE);
	}

	/** Ends the refresh: hides the indicator. */
	public final void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(GONE);
	}
}
