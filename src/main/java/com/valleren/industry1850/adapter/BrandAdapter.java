/*
 * Limits how many brand cells BrandGridoAdapter shows, and lets the caller raise that limit or
 * swap the data.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.industry1850.model.Brand;

import java.util.ArrayList;

/**
 * The brand list of BrandActivity: BrandGridoAdapter's brand cells, showing count rows once the
 * list holds rowNum brands (the list reveals more by setCount).
 */
public class BrandAdapter extends BrandGridoAdapter {

	private int rowNum;
	private int count;

	public BrandAdapter(Context context, ArrayList<Brand> data, int rowNum) {
		super(context, data);
		this.rowNum = rowNum;
		this.count = rowNum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setData(ArrayList<Brand> data) {
		listData = data;
	}

	@Override
	public int getCount() {
		// A list shorter than rowNum is shown whole; otherwise count applies. E.g. rowNum 20 with
		// 50 brands shows 20, and after setCount(40) it shows 40.
		return listData.size() < rowNum ? listData.size() : Math.min(count, listData.size());
	}
}
