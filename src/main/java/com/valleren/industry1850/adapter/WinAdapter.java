/*
 * Shows module icons in a grid, optionally limited to a maximum count and to a fixed icon size
 * with margins. Each cell is an ImageView from ind_win_grid_item_layout, recycled via a ViewHolder
 * in the view tag. When both width and height are positive, each bind gives the image new
 * LinearLayout parameters with margins parsed from the margins string. Icons load through the
 * shared ImageLoader, with default_modular shown while loading, for an empty address and on
 * failure.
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
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

public class WinAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Maximum number of cells shown. 0 means no limit.
	 */
	private int num;
	private String margins;
	private int width,height;
	private ArrayList<Modular> listData;
	private Context mContext;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public WinAdapter(Context context,ArrayList<Modular> listData,int num,int width,int height,String margins){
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
		// Example: num 4 with 6 modules gives 4, num 4 with 3 gives 3, and num 0 with 6 gives 6.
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
		WinAdapter.ViewHolder holder = null;
		if(convertView == null){
		
			convertView = mInflater.inflate(R.layout.ind_win_grid_item_layout, null);
			holder =  new ViewHolder();
			holder.imageView  = (ImageView) convertView.findViewById(R.id.main_image01);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A zero or negative width or height leaves the layout's own size untouched. Width and
		// height are used as pixels, while the margins are taken as dp.
		if(width>0&&height>0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			float[] marginsDp  = CommonUtil.parserAndConvert(margins);
			// Entries 0 to 3 become the left, top, right and bottom margins, so the parsed margins
			// string must yield at least four values.
			params.setMargins(CommonUtil.dip2px(mContext, marginsDp[0]), CommonUtil.dip2px(mContext, marginsDp[1]), CommonUtil.dip2px(mContext, marginsDp[2]), CommonUtil.dip2px(mContext, marginsDp[3]));
			holder.imageView.setLayoutParams(params);
		}
		Modular mModular = listData.get(position);
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(mModular.getModularIcon()), holder.imageView, new DisplayImageOptions.Builder().showStubImage(R.drawable.default_modular).showImageForEmptyUri(R.drawable.default_modular).showImageOnFail(R.drawable.default_modular).cacheInMemory(true).cacheOnDisc(true).build());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;

	}

}
