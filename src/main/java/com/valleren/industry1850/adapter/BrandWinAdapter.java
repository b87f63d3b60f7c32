/*
 * Grid adapter for a brand window that shows each brand logo as one image. It can cap the number
 * of cells and force a fixed image size with margins. num, width, height and margins are set once
 * in the constructor. Each bind loads the logo with its own display options, which fall back to
 * default_modular.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Brand;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

/**
 * 橱窗适配器
 */
public class BrandWinAdapter extends BaseAdapter {
	private ArrayList<Brand>  listData;
	private LayoutInflater mInflater;
	private Context mContext;
	private int num;
	private int width;
	private int height;
	private String margins;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public BrandWinAdapter(Context context, ArrayList<Brand> data,int num,int width,int height,String margins){
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listData = data;
		this.num = num;
		this.width = width;
		this.height = height;
		this.margins = margins;
	}
	@Override
	public int getCount() {
		// num 0 means no cap; otherwise the count is the smaller of num and the list size. For
		// example, num 6 shows 6 of 10 brands but all of 4.
		if(num != 0){
			return   (listData.size()> num)?num:listData.size();
		}else{
		   return listData.size();
		}
		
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View convertView = view;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ind_win_grid_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_image01);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置橱窗图片的尺寸和边距
		if(width>0 && height>0){
			// Size and margins apply only when width and height are both positive; otherwise the
			// image keeps the params it already has. The four values parsed from margins are read
			// as dp for left, top, right and bottom and converted to px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
			float[] marginsDp = CommonUtil.parserAndConvert(margins);
			params.setMargins(CommonUtil.dip2px(mContext, marginsDp[0]),CommonUtil.dip2px(mContext, marginsDp[1]),CommonUtil.dip2px(mContext, marginsDp[2]),CommonUtil.dip2px(mContext, marginsDp[3]));
			holder.imageView.setLayoutParams(params);
		}
		Brand brand = listData.get(position);
		// default_modular is shown while loading, for an empty URL and on failure; results are
		// cached in memory and on disc.
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(brand.getBrandLogo()), holder.imageView, new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_modular)
		.showImageForEmptyUri(R.drawable.default_modular)
		.showImageOnFail(R.drawable.default_modular)
		.cacheInMemory(true).cacheOnDisc(true).build());

		return convertView;
	}
	
	private static class ViewHolder {
		ImageView imageView;
	}
}
