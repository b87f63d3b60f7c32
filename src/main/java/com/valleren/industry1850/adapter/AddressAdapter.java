/*
 * List adapter that shows each ZoneInfo as a row with its name and an indicator icon. It reuses
 * recycled rows and takes the inflater and item lookup from MyBaseAdapter.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.util.ViewHolder;

import java.util.List;

public class AddressAdapter extends MyBaseAdapter<ZoneInfo>{

	
	public AddressAdapter(List<ZoneInfo> data, Context context) {
		super(data, context);
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoneInfo zoneinfo = getItem(position);
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ind_address_item, parent, false);
		}
		
		TextView title    = (TextView) ViewHolder.get(convertView, R.id.title);
		ImageView Indicator= (ImageView) ViewHolder.get(convertView,R.id.indicator);
	
		title.setText(zoneinfo.getZoneName());
		// The indicator is shown only for zones that have children. It is set in both cases
		// because a recycled row may still carry the previous row's state.
		if(zoneinfo.isExistChild()){
			Indicator.setVisibility(View.VISIBLE);
		}else{
			Indicator.setVisibility(View.GONE);
		}
		return convertView;
	}

}
