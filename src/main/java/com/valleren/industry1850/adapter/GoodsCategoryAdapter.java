/*
 * Lists GoodsCata entries as single-line rows with a title and an indicator icon. The item list,
 * the inflater and getItem come from MyBaseAdapter. Child views are looked up through the util
 * ViewHolder helper rather than a per-row holder class.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.util.ViewHolder;

import java.util.List;

public class GoodsCategoryAdapter extends MyBaseAdapter<GoodsCata> {

	public GoodsCategoryAdapter(List<GoodsCata> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsCata cata = getItem(position);
		if (convertView == null) {
			// The view is inflated with the parent but not attached, so the layout parameters from
			// the XML apply.
			convertView = mInflater.inflate(R.layout.ind_address_item, parent, false);
		}

		TextView titleText = (TextView) ViewHolder.get(convertView, R.id.title);
		ImageView indicator = (ImageView) ViewHolder.get(convertView, R.id.indicator);
		titleText.setText(cata.getCataName());
		// The indicator shows only when isExist is true. Both branches set its visibility so that
		// recycled rows are reset.
		if (cata.isExist()) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
		return convertView;
	}
}
