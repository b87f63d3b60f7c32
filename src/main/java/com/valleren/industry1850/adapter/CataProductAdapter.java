/*
 * Turns a list of Goods into ListView rows, each with an image, a title, a price and a
 * description, using the same row layout as the buy list. Each entry's type field decides which
 * fields give the image and the title. The row count is capped at rowNum, which setCount can
 * raise, and lists shorter than rowNum show every entry. setData replaces the list without
 * notifying the view. Each row's child views are cached in a ViewHolder kept in the view's tag.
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
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

public class CataProductAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int listStyle;
	private int rowNum;
	private ArrayList<Goods> myData;
	/**
	 * Row cap once the list reaches rowNum entries. It starts at rowNum and is raised by setCount.
	 */
	private int count;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public CataProductAdapter(Context context, ArrayList<Goods> goodsList,
			int _listStyle, int rowNum) {
		super();
		this.myData = goodsList;
		this.mInflater = LayoutInflater.from(context);
		this.listStyle = _listStyle;
		this.rowNum = rowNum;
		count = rowNum;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public void setData(ArrayList<Goods> datas){
		myData=datas;
	}

	/**
	 * Returns the list size when it is under rowNum, otherwise the cap. For example, rowNum 10
	 * with 3 goods gives 3.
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
		Goods goods = myData.get(position);
		
		String imagePath = null ;
		String goodsName = null ;
		// Type 1 takes the first entry of the comma-separated goodsImg value, made into a URL, and
		// uses goodsName as the title. Every other type uses imagePath as stored, without URL
		// formatting, and uses subject as the title.
		if (goods.getType()==1) {
			// first image of the comma-separated goodsImg list
			imagePath = StrUtil.SplitCommaStr(goods.getGoodsImg(), 0);
			imagePath = StrUtil.formatUrlHasHttp(imagePath);
			goodsName = goods.getGoodsName();

		} else {
			imagePath =goods .getImagePath();
			goodsName = goods .getSubject();
		}
		String price = goods .getGoodsPrice();
		// trim is called directly on getGoodsDescStr, so that value must be non-null.
		String goodsDes = goods .getGoodsDescStr().trim();
		
		// The price is hidden when it is empty, when the list style is 2, or when the item's
		// ispriceShow flag is 0. Setting visibility in both branches resets recycled rows.
		if (StrUtil.isEmpty(price) || listStyle == 2 || goods.getIspriceShow()==0) {
			holder.price.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(imagePath, holder.imageDetail, IndustryApplication.getInstance().getOptions());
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
