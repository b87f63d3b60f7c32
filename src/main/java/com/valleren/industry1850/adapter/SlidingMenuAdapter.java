/*
 * Gives one row per module, with its name and an icon loaded from the module's icon address
 * through the shared ImageLoader and the app's display options. Views are found once for each
 * inflated row and kept in a ViewHolder tag. There is no row cap, so every module in the list
 * shows.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.Modular;

import java.util.ArrayList;

/**
 * 侧边栏模块列表：模块图标和名称
 */
public class SlidingMenuAdapter extends MyBaseAdapter<Modular> {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SlidingMenuAdapter(Context context, ArrayList<Modular> data) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_sliding_menu_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.adp_menu_icon);
			holder.name = (TextView) convertView.findViewById(R.id.adp_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Modular modular = getItem(position);
		holder.name.setText(modular.getModularName());
		// Called on every bind, so a recycled row gets this module's icon rather than the previous
		// one; the address first goes through StrUtil.formatUrlHasHttp.
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(modular.getModularIcon()),
				holder.icon, IndustryApplication.getInstance().getOptions());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
