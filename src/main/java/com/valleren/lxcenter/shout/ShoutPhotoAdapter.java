/*
 * Turns a comma-separated string of image URLs into grid or list cells, one per URL. Each cell is
 * a new LinearLayout holding a square, center-cropped ImageView whose picture UserUtil.setImage
 * fills through one AsyncImageLoader shared by the adapter.
 */
package com.valleren.lxcenter.shout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.framework.R;

class ShoutPhotoAdapter extends BaseAdapter
{
	private int picSize = 70;
	private Context context;
	private String[] arr;
	private AsyncImageLoader loader;
	private LayoutParams lpm;
	/**
	 * Read on every getView call and passed to setImage, so callers can change it between layouts.
	 */
	public boolean isBusy = false;
	
	public ShoutPhotoAdapter(Context context,String urls) {
		super();
		this.context = context;
		// With no URLs, one empty entry is kept, so getCount returns 1 and one placeholder cell
		// shows.
		if (!StrUtil.isNotEmpty(urls)) {
			arr = new String[]{""};
		} else {
			arr = urls.split(",");
		}
		loader = new AsyncImageLoader(context);
		// picSize is in dp, so 70 becomes 140 px on a 2x screen; every image view shares these
		// params.
		lpm = new LayoutParams(DisplayUtil.dip2px(context, picSize),DisplayUtil.dip2px(context, picSize));
	}
	
	public ShoutPhotoAdapter(Context context,String urls,int size) {
		super();
		this.context = context;
		if (!StrUtil.isNotEmpty(urls)) {
			arr = new String[]{""};
		} else {
			arr = urls.split(",");
		}
		// Must be set before lpm is built below, or the default 70 would be used.
		picSize = size;
		loader = new AsyncImageLoader(context);
		lpm = new LayoutParams(DisplayUtil.dip2px(context, picSize),DisplayUtil.dip2px(context, picSize));
	}
	
	@Override
	public int getCount() {
		return arr.length;
	}
	@Override
	public Object getItem(int position) {
		return arr[position];
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout lay = new LinearLayout(context);
		
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(lpm);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		lay.addView(imageView);
		
		UserUtil.setImage(imageView, arr[position],loader,R.drawable.default_search_logo,isBusy);
		
		return  lay;
	}
}
