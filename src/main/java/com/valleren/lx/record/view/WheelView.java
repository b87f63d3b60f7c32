package com.valleren.lx.record.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Wheel picker of the record time dialogs: shows the adapter's current item with its neighbours
 * above and below, and the label beside it. Dragging up or down by one row height moves the
 * current item by one; each change is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items in pixels; the screens set it before the wheel is drawn. */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint itemPaint;
	private Paint currentPaint;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		TEXT_SIZE = (int) (16 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount())
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Indexes outside the adapter's items are ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
		invalidate();
	}

	private float rowHeight() {
		return TEXT_SIZE * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (rowHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		float row = rowHeight();
		float x = getWidth() / 2f;
		float centre = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String item = adapter.getItem(currentItem + i);
			if (item == null || item.length() == 0)
				continue;
			if (i == 0 && label != null)
				item = item + label;
			canvas.drawText(item, x, centre + i * row + row / 3, i == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0) {
				lastY -= rows * rowHeight();
				setCurrentItem(Math.max(0, Math.min(currentItem + rows,
						adapter == null ? 0 : adapter.getItemsCount() - 1)));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
