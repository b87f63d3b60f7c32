/*
 * Grid adapter that shows each brand as a bare logo image. The ImageView is built in code rather
 * than inflated, and the logo loads through the shared ImageLoader.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.model.Brand;

import java.util.ArrayList;

public class BrandGridAdapter extends BaseAdapter {
   private ArrayList<Brand> listData;
	private Context context;
	public BrandGridAdapter(Context context,ArrayList<Brand> listData){
		this.context = context;
		this.listData = listData;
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

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView = null;
		if(convertView == null){
			// Each cell is a quarter of the screen width minus 1 px wide and an eighth of the
			// width tall; a 1080 px screen gives 269 by 135 px. The params are set only on
			// creation, and recycled cells keep them.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			context.getResources().getDisplayMetrics().widthPixels/4-1,context.getResources().getDisplayMetrics().widthPixels/8);
			
            imgView = new ImageView(context);
            imgView.setLayoutParams(params);
		}else{
			// A recycled cell is already an ImageView, so it is cast and reused as is.
			convertView.requestLayout();
			imgView = (ImageView) convertView;
		}
		// FIT_XY stretches each logo to fill the cell exactly, ignoring its aspect ratio.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		Brand brand = listData.get(position);
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(brand.getBrandLogo()), imgView ,IndustryApplication.getInstance().getOptions());
		return imgView;
	}
	

}
