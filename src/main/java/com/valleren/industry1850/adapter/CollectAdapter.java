/*
 * Fills PictureItemAdapter's picture row for a goods item: first picture, name, formatted price
 * and address, with rowNum as the row limit.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.model.Goods;

import java.util.ArrayList;

/**
 * 商品列表：图片、名称、价格和地址，最多显示rowNum条
 */
public class CollectAdapter extends PictureItemAdapter<Goods> {

	/**
	 * @param type
	 *            kind of the items (1 = goods, the only kind this list holds)
	 * @param rowNum
	 *            most rows shown
	 */
	public CollectAdapter(Context context, ArrayList<Goods> data, int type, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	protected void bindView(ViewHolder holder, Goods goods) {
		// goodsImg may hold several comma-separated pictures; the first is shown.
		showPicture(holder, StrUtil.SplitCommaStr(goods.getGoodsImg(), 0));
		holder.title.setText(goods.getGoodsName());
		// The price is shown through the base class's formatPrice, and the extra line holds the
		// address.
		holder.price.setText(formatPrice(goods.getGoodsPrice()));
		holder.extra.setText(goods.getAddress());
	}
}
