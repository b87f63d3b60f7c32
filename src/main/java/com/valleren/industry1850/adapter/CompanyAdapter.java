/*
 * Turns EnterMember entries into rows with a logo, a name and a type-dependent detail section,
 * using a layout shared with other lists. The type given at construction selects that section for
 * every row: 0 shows address and phone, and any other value shows the description. The row count
 * is capped at rowNum until setCount raises it, and lists shorter than rowNum show every entry.
 * Logos load through the ImageLoader singleton.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.EnterMember;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<EnterMember> myData;
	private int rowNum;
	private int count;
	private ImageLoader loader;
	/**
	 * Fixed for the adapter's lifetime. It picks which detail views getView fills.
	 */
	private int type;

	public CompanyAdapter(Context c, ArrayList<EnterMember> values, int _rowNum,int type) {
		this.myData = values;
		this.rowNum = _rowNum;
		this.count = _rowNum;
		this.mInflater = LayoutInflater.from(c);
		this.type=type;
		loader =  ImageLoader.getInstance();
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		{
			// For example, rowNum 20 with 8 members gives 8 rows. With 30 members it gives the
			// current count.
			if (myData.size() < rowNum)
				return myData.size();
			else
				return count;
		}
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_common_list_item_no_pic, null);
			holder = new ViewHolder();
			holder.img=(ImageView)convertView.findViewById(R.id.imageDetail);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.textDetail = (TextView)convertView.findViewById(R.id.textDetail);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.lineartime = (LinearLayout)convertView.findViewById(R.id.lineartime);
			holder.address=(TextView)convertView.findViewById(R.id.address);
			holder.telphone=(TextView)convertView.findViewById(R.id.telphone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time block is always hidden, and the image view is always made visible, because this
		// list shows no time and uses the image slot for the logo.
		holder.lineartime.setVisibility(View.GONE);
		holder.title.setText(myData.get(position).getName());
		holder.img.setVisibility(View.VISIBLE);
		// The logo URL is a fixed base address with getLogo appended. The options are built on
		// each call and use default_ad for the stub, empty and failed cases, with memory and disk
		// caching turned on.
		loader.displayImage("http://b2c.shop.example/" + myData.get(position).getLogo(), holder.img, new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_ad)
		.showImageForEmptyUri(R.drawable.default_ad)
		.showImageOnFail(R.drawable.default_ad)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build());
		// Address and phone text each get a fixed label prefix before the value.
		if(type==0){
			holder.address.setText("\u5730\u5740\uff1a"+myData.get(position).getAddress());
			holder.address.setVisibility(View.VISIBLE);
			holder.telphone.setText("\u7535\u8bdd\uff1a"+myData.get(position).getTelphone());
			holder.telphone.setVisibility(View.VISIBLE);
		}else{
			holder.textDetail.setText(myData.get(position).getDes());
			holder.textDetail.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView textDetail;
		TextView time;
		LinearLayout lineartime;
		TextView address;
		TextView telphone;
	}

}
