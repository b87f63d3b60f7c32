/*
 * Starts empty and gets its orders later through setData or setList. Each row is inflated against
 * the parent without attaching it, and its text views are reached through ViewHolder.get by id.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.HotelOrderList;
import com.valleren.industry1850.util.ViewHolder;

import java.util.ArrayList;

/**
 * The member's hotel orders: hotel, room type, check-in and check-out day, number of rooms.
 */
public class MyHotelOrderAdapter extends MyBaseAdapter<HotelOrderList> {

	public MyHotelOrderAdapter(Context context) {
		super(new ArrayList<HotelOrderList>(), context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false lets the layout root's size parameters apply while the
			// list attaches the row itself.
			convertView = mInflater.inflate(R.layout.ind_listitem_hotelorder, parent, false);
		}
		// Dates are shown as the model gives them, joined with " 至 ", and the room count gets the
		// suffix "间", so 2 rooms show "2间".
		HotelOrderList order = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.tv_hotelorder_name)).setText(order.getHotelName());
		((TextView) ViewHolder.get(convertView, R.id.tv_hotelorder_type)).setText(order.getHotelType());
		((TextView) ViewHolder.get(convertView, R.id.tv_hotelorder_date)).setText(
				order.getInday() + " 至 " + order.getOutday());
		((TextView) ViewHolder.get(convertView, R.id.tv_hotelorder_num)).setText(order.getRoomNum() + "间");
		return convertView;
	}
}
