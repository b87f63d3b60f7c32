/*
 * Feeds a grid with one icon-and-name cell per IMShareWay entry, filling each cell from the
 * entry's icon resource and name.
 */
package com.valleren.droid.view;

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

public class IconGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<IMShareWay> data;
	private LayoutInflater inf;
	
	public IconGridAdapter(Context context, ArrayList<IMShareWay> data) {
		this.context = context;
		this.data = data;
		inf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int postion) {
		return data.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Every item reports id 0, so callers must rely on position rather than id.
		return 0;
	}

	/**
	 * Inflates a new cell on every call rather than using the passed-in grid view.
	 */
	@Override
	public View getView(int position, View grid, ViewGroup arg2) {
		View view  = inf.inflate(R.layout.layout_panel_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		name.setText(data.get(position).getName());
		icon.setImageResource(data.get(position).getIcon());
		return view;
	}

}
