/*
 * Fills the shared picture row from one SecondHandInfo, with the name as title and the address as
 * the extra line. View lookup, image loading and the row cap come from PictureItemAdapter.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.model.SecondHandInfo;

import java.util.ArrayList;

/**
 * 二手商品列表：图片、名称、价格和地址，最多显示count条
 */
public class SecondHandAdapter extends PictureItemAdapter<SecondHandInfo> {

	public SecondHandAdapter(Context context, ArrayList<SecondHandInfo> data, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	protected void bindView(ViewHolder holder, SecondHandInfo item) {
		// The image field may hold several comma-separated pictures; the first is shown.
		showPicture(holder, StrUtil.SplitCommaStr(item.getImage(), 0));
		holder.title.setText(item.getName());
		// The price view's visibility is never changed here, so it stays as the layout sets it.
		holder.price.setText(formatPrice(item.getPrice()));
		holder.extra.setText(item.getAddress());
	}
}
