/*
 * Holds the item list and a LayoutInflater made from the given context. getCount, getItem and
 * getItemId read straight from the list, and the position doubles as the item id.
 */
package com.valleren.industry1850.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items; subclasses only bind the row in getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> mData;
	protected LayoutInflater mInflater;

	public MyBaseAdapter(List<T> data, Context context) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the list; notifyDataSetChanged is still needed.
	 */
	public void setData(List<T> data) {
		this.mData = data;
	}

	public void setList(List<T> data) {
		// Same as setData; a subclass that overrides setData changes this too.
		setData(data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
