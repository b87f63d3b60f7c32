/*
 * Caps SimpleListAdapter's row count at count, which starts at rowNum and is changed with
 * setCount.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.industry1850.model.GoodsCata;

import java.util.ArrayList;

/**
 * The category list of ProductCataActivity: one row a category name, at most count rows.
 */
public class SortAdapter extends SimpleListAdapter {

	private int count;

	public SortAdapter(Context context, ArrayList<GoodsCata> data, int rowNum, long showType) {
		super(data, context);
		this.count = rowNum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		// The smaller of the two wins: a count of 10 over 4 categories gives 4 rows.
		return Math.min(count, super.getCount());
	}
}
