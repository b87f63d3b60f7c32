/*
 * Shows goods in grid cells with a picture, name and price, optionally limited to a maximum count
 * and a fixed picture size. Cells from ind_win_goods_grid_item_layout are recycled through a
 * ViewHolder kept in the view tag. When width and height are both positive, each bind gives the
 * picture new RelativeLayout parameters with margins parsed from the margins string. The picture
 * is the first entry of the comma-separated image field, loaded through the shared ImageLoader
 * with default_modular as the placeholder.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

public class WinGoodsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int num;
	private String margins;
	private int width,height;
	/**
	 * Overwritten on every getView call, so it holds only the split image list of the row being
	 * bound.
	 */
	private String [] imgs ;
	private ArrayList<Goods> listData;
	private Context mContext;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public WinGoodsAdapter(Context context,ArrayList<Goods> listData,int num,int width,int height,String margins){
		this.mInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.listData=listData;
		this.num=num;
		this.width=width;
		this.height=height;
		this.margins=margins;	
	}
	@Override
	public int getCount() {
		// num 0 shows every item. Otherwise the count is the smaller of num and the list size, so
		// num 8 with 5 goods gives 5.
		return num!=0?(listData.size()>num?num:listData.size()):listData.size();
	}
	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods mGoods = listData.get(position);
		WinGoodsAdapter.ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ind_win_goods_grid_item_layout, null);
			holder =  new ViewHolder();
			holder.imageView  = (ImageView) convertView.findViewById(R.id.main_image01);
			holder.mTitle = (TextView) convertView.findViewById(R.id.titleTv);
			holder.mNewPrice = (TextView) convertView.findViewById(R.id.newPriceTv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(width>0&&height>0){
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			float[] marginsDp  = CommonUtil.parserAndConvert(margins);
			// Entries 0 to 3 map to the left, top, right and bottom margins and are converted from
			// dp, while width and height go in as pixels.
			params.setMargins(CommonUtil.dip2px(mContext, marginsDp[0]), CommonUtil.dip2px(mContext, marginsDp[1]), CommonUtil.dip2px(mContext, marginsDp[2]), CommonUtil.dip2px(mContext, marginsDp[3]));
			holder.imageView.setLayoutParams(params);
		}
		if ( StrUtil.isNotEmpty(mGoods.getGoodsImg())) {
			// Example: "a.jpg,b.jpg" splits into two entries, and only imgs[0], "a.jpg", is
			// loaded.
			imgs = mGoods.getGoodsImg().split(",");
		} else {
			imgs = null;
		}
		// 没有图片时传入空地址，显示默认图
		imageLoader.displayImage(imgs != null ? StrUtil.formatUrlHasHttp(imgs[0]) : null, holder.imageView, new DisplayImageOptions.Builder().showStubImage(R.drawable.default_modular).showImageForEmptyUri(R.drawable.default_modular).showImageOnFail(R.drawable.default_modular).cacheInMemory(true).cacheOnDisc(true).build());
		// Calling toString on the name and price means a null name or price throws
		// NullPointerException here.
		holder.mTitle.setText(mGoods.getGoodsName().toString());
		holder.mNewPrice.setText("￥"+mGoods.getGoodsPrice().toString());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView mTitle,mNewPrice;
	}
}
