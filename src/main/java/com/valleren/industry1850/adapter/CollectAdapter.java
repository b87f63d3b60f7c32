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

/**
 * 商品列表：图片、名称、价格和地址，最多显示rowNum条
 */
public class CollectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Goods> myData;
	private LayoutInflater mInflater;
	private int rowNum;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * @param type
	 *            kind of the items (1 = goods, the only kind this list holds)
	 * @param rowNum
	 *            most rows shown
	 */
	public CollectAdapter(Context context, ArrayList<Goods> data, int type, int rowNum) {
		this.context = context;
		this.myData = data;
		this.rowNum = rowNum;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return Math.min(rowNum, myData.size());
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
			convertView = mInflater.inflate(R.layout.adp_picture_list_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.adp_item_picture);
			holder.title = (TextView) convertView.findViewById(R.id.adp_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.adp_item_price);
			holder.address = (TextView) convertView.findViewById(R.id.adp_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = myData.get(position);
		// goodsImg may hold several comma-separated pictures; the first is shown.
		imageLoader.displayImage(
				StrUtil.formatUrlHasHttp(StrUtil.SplitCommaStr(goods.getGoodsImg(), 0)),
				holder.picture, IndustryApplication.getInstance().getOptions());
		holder.title.setText(goods.getGoodsName());
		holder.price.setText(context.getString(R.string.adp_price_format,
				goods.getGoodsPrice()));
		holder.address.setText(goods.getAddress());
		return convertView;
	}

	private static class ViewHolder {
		ImageView picture;
		TextView title;
		TextView price;
		TextView address;
	}
}
