/*
 * Grid adapter for brands that shows a logo above its name. It inflates a new ind_brand_grid view
 * on every call and never reuses the recycled view passed in.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Brand;

import java.util.ArrayList;

/**
 * 品牌事业亭-品牌架构（子模块）适配器
 */
public class BrandGridoAdapter extends BaseAdapter{
	
	protected ArrayList<Brand>  listData;
	private LayoutInflater mInflater;
	private Context context;
	
	public BrandGridoAdapter(Context context, ArrayList<Brand> data){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = data;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.ind_brand_grid, null);
		ImageView brandImage = (ImageView) convertView.findViewById(R.id.brandImage);
		TextView  brandName = (TextView) convertView.findViewById(R.id.brandName);
		// The logo box is a third of the screen width minus 20 px wide and a sixth of the width
		// tall; a 1080 px screen gives 340 by 180 px. Because views are not reused, the params are
		// rebuilt for every item.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels/3-20,context.getResources().getDisplayMetrics().widthPixels/6);
		brandImage.setLayoutParams(params);
		// FIT_XY stretches the logo to this box regardless of its aspect ratio. Its URL first goes
		// through StrUtil.formatUrlHasHttp.
		brandImage.setScaleType(ImageView.ScaleType.FIT_XY);
		Brand brand = listData.get(position);
		brandName.setText(brand.getBrandName());
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(brand.getBrandLogo()), brandImage ,IndustryApplication.getInstance().getOptions());
		return convertView;
	}

}
