/*
 * Shows each IMShareWay in the list as a grid cell with its name and icon resource. getView
 * inflates a new layout_creat_shout_gridview_item on every call and ignores convertView, so no
 * cell is recycled. data must not be null, because getCount reads its size directly.
 */
package com.valleren.lxcenter.shout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.lx.model.IMShareWay;

import java.util.ArrayList;

/**
 *  desc : common shout creat index
 */
public class CreatShoutGridAdapter extends BaseAdapter {
	
	private Context context ;
	private ArrayList<IMShareWay> data ;
	private LayoutInflater inf ;
	
	public CreatShoutGridAdapter(Context ctx , ArrayList<IMShareWay> dat){
		context = ctx ;
		data = dat ;
		inf = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is discarded, so every bind costs one inflation and two
		// findViewById lookups.
		convertView = inf.inflate(R.layout.layout_creat_shout_gridview_item, null);
		TextView name = (TextView)convertView.findViewById(R.id.name);
		ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
		name.setText(data.get(position).getName());
		// getIcon is used as a drawable resource id.
		icon.setImageResource(data.get(position).getIcon());
		return convertView;
	}
	
}
