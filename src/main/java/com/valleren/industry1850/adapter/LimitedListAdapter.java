/*
 * Holds the data and the row limit shared by its list adapters; getView is left to the subclasses.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list that shows at most count rows of its data; subclasses build the rows.
 */
public abstract class LimitedListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> myData;
	protected LayoutInflater mInflater;
	private int count;

	/**
	 * At first at most rowNum rows are shown; setCount shows more.
	 */
	public LimitedListAdapter(Context context, ArrayList<T> data, int rowNum) {
		this.context = context;
		this.myData = data;
		this.count = rowNum;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the limit changes; the list redraws after notifyDataSetChanged.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only swaps the list; notifyDataSetChanged is still needed.
	 */
	public void setData(ArrayList<T> data) {
		this.myData = data;
	}

	@Override
	public int getCount() {
		// E.g. rowNum 10 with 25 items shows 10, setCount(20) then shows 20 after
		// notifyDataSetChanged, and with 4 items it shows 4.
		return Math.min(count, myData.size());
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
