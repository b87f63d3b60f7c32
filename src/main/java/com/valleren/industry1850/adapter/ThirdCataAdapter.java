/*
 * Lists product categories as text rows, each showing only the category name from
 * ind_product_third_list_item. Rows are recycled with a ViewHolder saved as the view tag, and
 * setData swaps in another category list.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.GoodsCata;

import java.util.ArrayList;

public class ThirdCataAdapter extends BaseAdapter {
	private ArrayList<GoodsCata> cataList;
	private Context mContext;

	public ThirdCataAdapter(Context context, ArrayList<GoodsCata> list) {
		this.mContext = context;
		this.cataList = list;
	}

	@Override
	public int getCount() {
		return cataList.size();
	}
	/**
	 * Only swaps the reference. Counts and rows follow the new list from the next time the list
	 * view asks.
	 */
	public void setData(ArrayList<GoodsCata> list){
		this.cataList=list;
	}

	@Override
	public Object getItem(int position) {
		return cataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ind_product_third_list_item, null);
			holder = new ViewHolder();
			holder.cataName = (TextView) convertView.findViewById(R.id.cataName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes cataList directly, so it must stay below getCount.
		GoodsCata cata = cataList.get(position);
		holder.cataName.setText(cata.getCataName());
		return convertView;
	}

	static class ViewHolder {
		TextView cataName;
	}
}
