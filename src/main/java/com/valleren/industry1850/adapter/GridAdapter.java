/*
 * Shows home-page modules as a grid of icon cells with optional names. getCount applies the num
 * limit. getView inflates a cell once, styles its name then and caches its views in a ViewHolder
 * tag. It then fills the icon and name for each position, loading the icon through the shared
 * ImageLoader with the application's display options.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

/**
 * 首页模块网格：模块图标和名称，最多显示num个
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Modular> listData;
	private int num;
	private int textShow;
	private String textColor;
	/**
	 * ImageLoader.getInstance() returns one shared loader, and it must have been configured before
	 * displayImage is called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * num 0 shows every module; textShow 0 hides the names; textColor ("#RRGGBB") colours the
	 * names when given.
	 */
	public GridAdapter(Context context, ArrayList<Modular> listData, int num,
			int textShow, String textColor) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.num = num;
		this.textShow = textShow;
		this.textColor = textColor;
	}

	@Override
	public int getCount() {
		// E.g. num 8 with 5 modules gives 5 cells, num 8 with 12 modules gives 8, and num 0 with
		// 12 gives all 12.
		return num != 0 ? Math.min(num, listData.size()) : listData.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_modular_grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.adp_grid_icon);
			holder.name = (TextView) convertView.findViewById(R.id.adp_grid_name);
			// Styling is applied only when a cell is first inflated; recycled cells keep it, which
			// holds because textShow and textColor never change after construction.
			if (textShow == 0) {
				holder.name.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(textColor)) {
				// The red, green and blue parts are read from indexes 0 to 2 of the returned
				// array.
				int[] rgb = CommonUtil.convertToRGB(textColor);
				holder.name.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Modular modular = listData.get(position);
		holder.name.setText(modular.getModularName());
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(modular.getModularIcon()),
				holder.icon, IndustryApplication.getInstance().getOptions());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
