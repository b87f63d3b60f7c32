/*
 * Feeds a grid of Goods cells, each showing the first product picture, the name and a price
 * prefixed with "￥ ". Cells are inflated from griditem_store once and recycled through a
 * ViewHolder held in the view tag. The data list can be read and replaced through getData and
 * setData.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Goods;

import java.util.List;

/**
 * 商品网格展示适配器
 */
public class StoreGoodsAdapter extends BaseAdapter {

	private Context context;

	private List<Goods> data;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public StoreGoodsAdapter(Context context, List<Goods> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public List<Goods> getData() {
		return data;
	}

	/**
	 * Replaces only the reference. The grid shows the new list once it asks the adapter again.
	 */
	public void setData(List<Goods> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids follow list order rather than the goods
		// themselves.
		return position;
	}

	// 复用convertView
	static class ViewHolder {
		ImageView photo;
		TextView title;
		TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.griditem_store, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_store_grid);
			holder.title = (TextView) convertView.findViewById(R.id.tv_store_grid_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_store_grid_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 填充数据
		String image = goods.getGoodsImg();
		// Options are rebuilt on each call. An empty URI or a failed load shows default_ad, and
		// loaded pictures are cached in memory and on disc. Only the first comma-separated image
		// entry is requested.
		imageLoader.displayImage(
				StrUtil.formatUrlHasHttp(StrUtil.SplitCommaStr(image, 0)),
				holder.photo, new DisplayImageOptions.Builder().showImageForEmptyUri(
						R.drawable.default_ad)
						.showImageOnFail(R.drawable.default_ad)
						.cacheInMemory(true).cacheOnDisc(true).build());
		holder.title.setText(goods.getGoodsName());
		holder.price.setText("￥ " + goods.getGoodsPrice());
		return convertView;
	}

}
