package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.SecondHandInfo;

import java.util.ArrayList;

/**
 * 二手商品列表：图片、名称、价格和地址，最多显示count条
 */
public class SecondHandAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SecondHandInfo> myData;
	private LayoutInflater mInflater;
	private int count;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * At first at most rowNum rows are shown; setCount shows more.
	 */
	public SecondHandAdapter(Context context, ArrayList<SecondHandInfo> data, int rowNum) {
		this.context = context;
		this.myData = data;
		this.count = rowNum;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only swaps the list; notifyDataSetChanged is still needed.
	 */
	public void setData(ArrayList<SecondHandInfo> data) {
		this.myData = data;
	}

	@Override
	public int getCount() {
		return Math.min(count, myData.size());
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
			convertView = mInflater.inflate(R.layout.adp_picture_list_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.adp_item_picture);
			holder.title = (TextView) convertView.findViewById(R.id.adp_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.adp_item_price);
			holder.address = (TextView) convertView.findViewById(R.id.adp_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecondHandInfo item = myData.get(position);
		// The image field may hold several comma-separated pictures; the first is shown.
		imageLoader.displayImage(
				StrUtil.formatUrlHasHttp(StrUtil.SplitCommaStr(item.getImage(), 0)),
				holder.picture, IndustryApplication.getInstance().getOptions());
		holder.title.setText(item.getName());
		holder.price.setText(context.getString(R.string.adp_price_format, item.getPrice()));
		holder.address.setText(item.getAddress());
		return convertView;
	}

	private static class ViewHolder {
		ImageView picture;
		TextView title;
		TextView price;
		TextView address;
	}
}
