package com.valleren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能:下拉刷新的 ListView。Pulling the first row down shows a header; releasing it far enough
 * calls {@link OnRefreshListener#onRefresh()} and keeps the header in the refreshing state until
 * onRefreshComplete. The header is the list's first header view (getHeaderViewsCount() counts
 * it) and shows the last update time, taken from the cache file given to setAdater.
 */
public class PushListView extends ListView {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出高度之比 */
	private static final float RATIO = 2f;

	private LinearLayout header;
	private TextView tipsText;
	private TextView timeText;
	private ProgressBar progressBar;
	private int headerHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;
	private String cachePath;

	public PushListView(Context context) {
		super(context);
		init(context);
	}

	public PushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		header.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, pad, pad, pad);
		tipsText = new TextView(context);
		texts.addView(tipsText);
		timeText = new TextView(context);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeText.setVisibility(View.GONE);
		texts.addView(timeText);
		header.addView(texts);

		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		showState();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 设置 adapter，并记下列表的缓存文件：the header shows that file's last modification as the
	 * last update time.
	 */
	public void setAdater(ListAdapter adapter, String cachePath) {
		this.cachePath = cachePath;
		setAdapter(adapter);
		showCacheTime();
	}

	/** 进入刷新状态（显示头部），不调用 OnRefreshListener */
	public void onRefreshing() {
		state = REFRESHING;
		showState();
		setSelection(0);
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = DONE;
		showState();
		showCacheTime();
	}

	/**
	 * 刷新结束，收起头部。Unless noCount is true, the header's time line also shows count, the
	 * number of items the list now holds.
	 */
	public void onRefreshComplete(boolean noCount, int count) {
		onRefreshComplete();
		if (!noCount && timeText.getVisibility() == View.VISIBLE)
			timeText.append("  共" + count + "条");
	}

	/** 头部显示最后更新时间 */
	protected void showRefreshTime(long time) {
		timeText.setText("最后更新: "
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
		timeText.setVisibility(View.VISIBLE);
	}

	private void showCacheTime() {
		if (cachePath == null)
			return;
		File file = new File(cachePath);
		if (file.exists())
			showRefreshTime(file.lastModified());
	}

	private void showState() {
		switch (state) {
		case DONE:
			header.setPadding(0, -headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
			break;
		case PULL_TO_REFRESH:
			tipsText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsText.setText("松开刷新");
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新…");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && state != REFRESHING) {
				float pulled = (ev.getY() - startY) / RATIO;
				int newState = pulled >= headerHeight ? RELEASE_TO_REFRESH
						: pulled > 0 ? PULL_TO_REFRESH : DONE;
				if (newState != state) {
					state = newState;
					showState();
				}
				if (state != DONE) {
					header.setPadding(0, (int) pulled - headerHeight, 0, 0);
					setSelection(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					showState();
					if (refreshListener != null)
						refreshListener.onRefresh();
				} else {
					state = DONE;
					showState();
				}
				// The list saw no moves while the header was pulled, so it gets a cancel rather
				// than an up that it would take for a row click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
