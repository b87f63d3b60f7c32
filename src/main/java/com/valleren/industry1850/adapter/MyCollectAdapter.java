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
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.Collect;
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

/**
 * 我的收藏：收藏的商品、求购或资讯，最多显示count条
 */
public class MyCollectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Collect> myData;
	private LayoutInflater mInflater;
	private int count;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * At first at most rowNum rows are shown; setCount shows more.
	 */
	public MyCollectAdapter(Context context, ArrayList<Collect> data, int rowNum) {
		this.context = context;
		this.myData = data;
		this.count = rowNum;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only swaps the list; notifyDataSetChanged is still needed.
	 */
	public void setData(ArrayList<Collect> data) {
		this.myData = data;
	}

	@Override
	public int getCount() {
		return Math.min(count, myData.size());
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
			holder.extra = (TextView) convertView.findViewById(R.id.adp_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Collect collect = myData.get(position);
		String picture = null;
		// A favourite holds one of goods, buy info or article.
		if (collect.getGood() != null) {
			Goods goods = collect.getGood();
			picture = StrUtil.SplitCommaStr(goods.getGoodsImg(), 0);
			holder.title.setText(goods.getGoodsName());
			showPrice(holder.price, goods.getGoodsPrice());
			holder.extra.setText(goods.getAddress());
		} else if (collect.getBuyInfo() != null) {
			BuyInfo info = collect.getBuyInfo();
			picture = info.getImagePath();
			holder.title.setText(info.getSubject());
			showPrice(holder.price, info.getGoodsPrice());
			holder.extra.setText(info.getAddress());
		} else if (collect.getArticle() != null) {
			Article article = collect.getArticle();
			picture = article.getImgPath();
			holder.title.setText(article.getTitle());
			holder.price.setVisibility(View.GONE);
			holder.extra.setText(article.getBrief());
		}
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(picture), holder.picture,
				IndustryApplication.getInstance().getOptions());
		return convertView;
	}

	private void showPrice(TextView view, String price) {
		view.setVisibility(View.VISIBLE);
		view.setText(context.getString(R.string.adp_price_format, price));
	}

	private static class ViewHolder {
		ImageView picture;
		TextView title;
		TextView price;
		TextView extra;
	}
}
