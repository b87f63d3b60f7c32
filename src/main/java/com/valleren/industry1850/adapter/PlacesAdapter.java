/*
 * Starts with an empty list that is filled later by setData or setList. Each row inflates the city
 * item layout without attaching it and puts that position's zone name into its title view.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.CityInfo;
import com.valleren.industry1850.util.ViewHolder;

import java.util.ArrayList;

/**
 * The zones of the hotel city picker, one name a row.
 */
public class PlacesAdapter extends MyBaseAdapter<CityInfo> {

	public PlacesAdapter(Context context) {
		super(new ArrayList<CityInfo>(), context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_list_item_city, parent, false);
		}
		TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
		title.setText(getItem(position).getZoneName());
		return convertView;
	}
}
