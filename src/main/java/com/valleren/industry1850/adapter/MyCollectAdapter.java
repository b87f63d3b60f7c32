/*
 * Binds a favourite into the shared picture row. It checks which payload is present, goods first,
 * then buy info, then article, and takes the picture, title, price and extra line from that one
 * alone. Rows that carry a price make the price view visible again, since an article row hides it
 * and the same row view may be recycled.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.Collect;
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

/**
 * 我的收藏：收藏的商品、求购或资讯，最多显示count条
 */
public class MyCollectAdapter extends PictureItemAdapter<Collect> {

	public MyCollectAdapter(Context context, ArrayList<Collect> data, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	protected void bindView(ViewHolder holder, Collect collect) {
		String picture = null;
		// A favourite holds one of goods, buy info or article.
		if (collect.getGood() != null) {
			Goods goods = collect.getGood();
			// The goods image field is comma-separated; index 0 picks the first picture.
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
			// Hidden only for articles; showPrice sets it visible again for goods and buy info,
			// because a recycled row may have been an article.
			holder.price.setVisibility(View.GONE);
			holder.extra.setText(article.getBrief());
		}
		showPicture(holder, picture);
	}

	private void showPrice(TextView view, String price) {
		view.setVisibility(View.VISIBLE);
		view.setText(formatPrice(price));
	}
}
