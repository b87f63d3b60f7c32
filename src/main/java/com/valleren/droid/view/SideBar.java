/*
 * Draws the 27 symbols in equal bands down the view. A touch maps its y position to a band and
 * scrolls the linked ListView through its adapter's SectionIndexer, tinting the background while
 * the finger is down.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.valleren.industry1850.R;

/**
 * Letter index at the side of a contact list: touching a letter scrolls the list to that
 * letter's first row. The list's adapter must be a SectionIndexer whose section i is the i-th
 * of A..Z, # (as CloudListLeftAdapter).
 */
public class SideBar extends View {
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(getResources().getColor(R.color.lx_classes_sidebar_text));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 540 gives bands 20 high, and the text is 16 unless the width
		// times 0.7 is smaller.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 80% down each band, e.g. 36 for the second band when bands are 20
			// high.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f,
					itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(getResources().getColor(R.color.lx_classes_sidebar_pressed));
			// For example, y 95 of 540 gives 95/540*27 = 4.75, so index 4 ('E'). A finger dragged
			// outside the view is clamped to 'A' or '#'.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			scrollToSection(Math.max(0, Math.min(index, LETTERS.length - 1)));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(0x00000000);
		}
		// Consuming every event keeps MOVE and UP coming to this view.
		return true;
	}

	private void scrollToSection(int section) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// ListView wraps the adapter when it has headers or footers, so the wrapper is unwrapped
		// to reach the SectionIndexer.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		int position = ((SectionIndexer) adapter).getPositionForSection(section);
		if (position != -1) {
			// The indexer's position counts only the wrapped adapter's rows, so header rows are
			// added. A result of -1 is skipped.
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}
}
