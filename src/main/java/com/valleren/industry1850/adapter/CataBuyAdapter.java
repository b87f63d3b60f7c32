/*
 * Turns a list of BuyInfo entries into ListView rows, each showing an image, a title, a price and
 * a description. The number of rows shown is capped. The cap starts at rowNum and a caller can
 * raise it with setCount, while a list shorter than rowNum shows every entry. setData swaps the
 * backing list but does not notify the list view itself. Each row's child views are cached in a
 * ViewHolder kept in the view's tag, and images load through the shared ImageLoader.
 */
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
import com.valleren.industry1850.model.BuyInfo;

import java.util.ArrayList;

public class CataBuyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int listStyle;
	private Context mContext;
	private int rowNum;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<BuyInfo> myData;
	/**
	 * Row cap that applies once the list holds at least rowNum entries. It starts equal to rowNum,
	 * and a caller that pages in more data raises it through setCount.
	 */
	private int count;

	public CataBuyAdapter(Context context, ArrayList<BuyInfo> buyInfos,
			int _listStyle, int rowNum) {
		super();
		this.mContext = context;
		this.myData = buyInfos;
		this.mInflater = LayoutInflater.from(mContext);
		this.listStyle = _listStyle;
		this.rowNum = rowNum;
		count = rowNum;
	}
	
	public void setCount(int count){
		this.count = count;
	}

	public void setData(ArrayList<BuyInfo> datas){
		myData = datas;
	}

	/**
	 * With rowNum 10, a list of 4 entries gives 4 rows. A list of 25 entries with count raised to
	 * 20 gives 20 rows.
	 */
	@Override
	public int getCount() {
		{
			if(myData.size()<rowNum) return myData.size();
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

		// A new row inflates the layout and caches its four child lookups in the tag, so a
		// recycled row skips the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_cata_product_list_item,null);
			holder = new ViewHolder();
			holder.imageDetail = (ImageView)convertView.findViewById(R.id.imageDetail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		BuyInfo buyInfo = myData.get(position);
		
		String imagePath =buyInfo .getImagePath();
		String goodsName = buyInfo .getSubject();
		String price = buyInfo .getGoodsPrice();
		// getGoodsDescStr must return non-null here, because trim is called on its result
		// directly.
		String goodsDes = buyInfo .getGoodsDescStr().trim();
		
		// Both branches set the visibility explicitly, so a recycled row never keeps the price
		// state of the entry it showed before.
		if (StrUtil.isEmpty(price)||listStyle==2) {
			holder.price.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
		}
		// The stored path is normalized through formatUrlHasHttp before loading, and the display
		// options come from the application instance.
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(imagePath), holder.imageDetail, IndustryApplication.getInstance().getOptions());
		holder.title.setText(goodsName);
		holder.price.setText("\uffe5"+price);
		holder.textDetail.setText(goodsDes);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView imageDetail;
		public TextView title;
		public TextView price;
		public TextView textDetail;
	}
}
