/*
 * Extends a pull list so that a long-pressed row can be dragged to a new place and reported as a
 * move. Each touch-down installs a long-click listener that remembers where the finger landed. A
 * long press on a data row draws the row into a bitmap and floats it in its own window. While that
 * image exists, onTouchEvent takes every event: moves slide the image and scroll near the edges,
 * lift hands the point to onDrop, and cancel discards it. onDrop turns the target row into
 * header-free indices for OnDropPositionListener.
 */
package com.valleren.lx.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valleren.droid.view.PushListView;
import com.valleren.lx.record.RecordMainAct;

public class DragListView extends PushListView {
	/**
	 * Adapter position where the drag began, headers included; onDrop subtracts the header count
	 * before reporting it.
	 */
	private int dragSrcPosition;

	/**
	 * Runs on every ACTION_DOWN: it captures this touch's y and the list's screen offset (raw y
	 * minus local y), then replaces the long-click listener with one that uses them, so a long
	 * press always starts from the latest down point.
	 */
	public boolean setOnItemLongClickListener(MotionEvent p_MotionEvent) {
		final int downY = (int) p_MotionEvent.getY();
		final int screenOffset = (int) (p_MotionEvent.getRawY() - p_MotionEvent.getY());
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on a record row lifts a copy of it, which follows the finger until
				// it is dropped (onTouchEvent, onDrag, onDrop).
				if (position >= getHeaderViewsCount()
						&& position < getCount() - getFooterViewsCount()) {
					// dragPoint is the finger's offset inside the row: a down at y=250 on a row
					// whose top is 200 gives 50, so the floating image keeps that grip.
					dragSrcPosition = dragPosition = position;
					dragPoint = downY - view.getTop();
					dragOffset = screenOffset;
					// The upper bound is the smaller of a third of the height and the down point
					// minus the slop; the lower bound mirrors it. With height 900, down y 500 and
					// slop 16, they are min(484, 300)=300 and max(516, 600)=600.
					upScrollBounce = Math.min(downY - scaledTouchSlop, getHeight() / 3);
					downScrollBounce = Math.max(downY + scaledTouchSlop, getHeight() * 2 / 3);
					// Math.max(1, ...) keeps both sizes positive, since createBitmap rejects a
					// zero width or height.
					Bitmap bm = Bitmap.createBitmap(Math.max(1, view.getWidth()),
							Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bm));
					startDrag(bm, downY);
				}
				// Returning true consumes the long press even on header or footer rows, where no
				// drag starts.
				return true;

			}

		});
		return super.onInterceptTouchEvent(p_MotionEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return setOnItemLongClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean isDargFlag() {
		return dargFlag;
	}

	public void setDargFlag(boolean dargFlag, int curDragPostion) {
		this.dargFlag = dargFlag;
		this.curDragPostion = curDragPostion;
	}

	public void setDargFlag(boolean dargFlag) {
		this.dargFlag = dargFlag;
	}

	private boolean dargFlag = false;
	private int curDragPostion = -1;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int dragPoint;
	private int dragOffset;
	private ImageView dragImageView;

	/**
	 * Any earlier floating image is removed first, so at most one overlay window exists.
	 */
	public void startDrag(Bitmap bm, int y) {
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = y - dragPoint;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay can take neither focus nor touches, so the touches keep arriving at this
		// list's onTouchEvent.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(v, windowParams);
		dragImageView = v;
	}

	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag;
		// Drag mode lasts while an overlay exists and a target row is known; in that mode every
		// event is consumed here and none reaches normal list handling.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			int y;
			switch (action) {
			case MotionEvent.ACTION_UP:
				y = (int) ev.getY();
				// The overlay is removed before onDrop runs, so drag mode has already ended when
				// the listener is called.
				stopDrag();
				onDrop(y);
				this.dargFlag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				y = (int) ev.getY();
				onDrag(y);
				break;
			// Cancel ends the drag without onDrop, so the listener is not told.
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				this.dargFlag = false;
				break;
			}
			flag = true;
		} else {
			flag = super.onTouchEvent(ev);
		}
		return flag;
	}

	public void onDrag(int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			// Window coordinates are screen-based, so the list's screen offset is added to the
			// local y.
			windowParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// Over a gap pointToPosition returns INVALID_POSITION, and the last known row is kept.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}
		int scrollStep = 0;
		// Above the upper bound the row under the finger is pushed 8 pixels down on each move,
		// which brings earlier rows into view; below the lower bound it is pulled 8 pixels up.
		if (y < upScrollBounce) {
			scrollStep = 8;
		} else if (y > downScrollBounce) {
			scrollStep = -8;
		}

		if (scrollStep != 0) {
			View v = getChildAt(dragPosition - getFirstVisiblePosition());
			int top = v.getTop() + scrollStep;
			setSelectionFromTop(dragPosition, top);
		}
	}

	public void onDrop(int y) {
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}
		// A drop above the second child clamps to the first visible row, but never below
		// position 1, so the first row can never be a target; a drop below the last child
		// clamps to the last non-footer row.
		if (getChildCount() > 1 && y < getChildAt(1).getTop()) {
			dragPosition = Math.max(1, getFirstVisiblePosition());
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			dragPosition = getAdapter().getCount() - getFooterViewsCount() - 1;
		}
		// count leaves out footers: 10 adapter items with one footer give 9, so a move is reported
		// only when dragPosition is from 1 to 8.
		int count = getAdapter().getCount() - getFooterViewsCount();
		if (dragPosition > 0 && dragPosition < count
				&& onDropPositionListener != null) {
			// With one header, a drag from position 3 to position 5 is reported as (2, 4).
			int end = dragPosition - getHeaderViewsCount();
			int start = dragSrcPosition - getHeaderViewsCount();
			onDropPositionListener.onComplete(start, end);
		}
	}

	private int upScrollBounce;
	private int downScrollBounce;
	private int scaledTouchSlop;

	/**
	 * The touch slop is read once here for the edge-scroll bounds.
	 */
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scaledTouchSlop = ViewConfiguration.get(context)
				.getScaledTouchSlop();
	}

	private int dragPosition;
	private OnDropPositionListener onDropPositionListener;
	private int headHeight = RecordMainAct.getHeight();

	public OnDropPositionListener getOnDropPositionListener() {
		return onDropPositionListener;
	}

	public void setOnDropPositionListener(
			OnDropPositionListener onDropPositionListener) {
		this.onDropPositionListener = onDropPositionListener;
	}

	public interface OnDropPositionListener {
		public void onComplete(int start, int end);

		public void preDrop();
	}
}
