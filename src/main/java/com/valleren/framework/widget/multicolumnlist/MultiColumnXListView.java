/*
 * Lays a flat adapter out in columns by wrapping it. setAdapter keeps the caller's adapter in
 * items and gives the list a RowAdapter, in which every row is a horizontal strip of columns item
 * views. RowAdapter listens to items, so a change to the caller's data refreshes the rows. Each
 * cell's own click listener reports the flat item index to the item click listener.
 */
package com.valleren.framework.widget.multicolumnlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.valleren.framework.widget.XListView;

/**
 * 功能:多列（瀑布流）的 XListView：pull-to-refresh and "load more" as XListView; the adapter's items
 * are laid out in columns, each row holding the next items left to right. A tapped item reaches
 * the {@link PLA_AdapterView.OnItemClickListener} with its position counted after the list's
 * header rows.
 */
public class MultiColumnXListView extends XListView implements PLA_AdapterView<ListAdapter> {

	/**
	 * Items per row; with 2, items 0 and 1 share row 0.
	 */
	private int columns = 2;
	private ListAdapter items;
	private PLA_AdapterView.OnItemClickListener itemClickListener;

	public MultiColumnXListView(Context context) {
		super(context);
	}

	public MultiColumnXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnItemClickListener(PLA_AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter, String cachePath) {
		items = adapter;
		super.setAdapter(new RowAdapter(), cachePath);
	}

	/** One row a list row: columns of the items' own views. */
	private class RowAdapter extends BaseAdapter {

		RowAdapter() {
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and the last row holds
			// one item.
			return (items.getCount() + columns - 1) / columns;
		}

		@Override
		public Object getItem(int row) {
			// A row is represented by its first item.
			return items.getItem(row * columns);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			// convertView is not reused, so each row's item views are built anew every time it is
			// shown.
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < columns; c++) {
				final int index = row * columns + c;
				View cell;
				if (index < items.getCount()) {
					cell = items.getView(index, null, line);
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null) {
								// Header rows are added so the position matches the list's own
								// positions; item 3 under one header is reported as 4.
								itemClickListener.onItemClick(MultiColumnXListView.this, v,
										index + getHeaderViewsCount(), items.getItemId(index));
							}
						}
					});
				} else {
					// An empty view fills each missing cell of the last row, so a real cell keeps
					// the same width as in full rows.
					cell = new View(getContext());
				}
				// Width 0 with weight 1 splits the row equally among the columns.
				line.addView(cell, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return line;
		}
	}
}
