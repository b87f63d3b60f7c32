/*
 * Adds its own row cap on top of MyBaseAdapter's list. The title and content views are looked up
 * with findViewById on every bind, not kept in a holder.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.MerchantsInfo;

import java.util.ArrayList;

/**
 * The merchant rows of MerchantActivity (title and product text), paged like the other list
 * adapters: below rowNum merchants all show, otherwise the count set by setCount.
 */
public class MerchantAdapter extends MyBaseAdapter<MerchantsInfo> {

	private int rowNum;
	/**
	 * Rows shown once the list holds rowNum or more merchants; it starts at rowNum and the caller
	 * changes it with setCount to show more.
	 */
	private int count;

	public MerchantAdapter(Context context, ArrayList<MerchantsInfo> data, int rowNum) {
		super(data, context);
		this.rowNum = rowNum;
		this.count = rowNum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		// With rowNum 10, four merchants give 4 rows, while 25 merchants give count rows, which is
		// 10 until setCount changes it.
		return mData.size() < rowNum ? mData.size() : count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_merchant_list_item, null);
		}
		MerchantsInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.content)).setText(info.getProductdetail());
		return convertView;
	}
}
