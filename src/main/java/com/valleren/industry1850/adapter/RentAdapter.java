/*
 * Fills the shared picture row from one RentInfo. View lookup, image loading and the row cap all
 * come from PictureItemAdapter and LimitedListAdapter.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.model.RentInfo;

import java.util.ArrayList;

/**
 * 租赁列表：图片、标题、价格和地址，最多显示count条
 */
public class RentAdapter extends PictureItemAdapter<RentInfo> {

	public RentAdapter(Context context, ArrayList<RentInfo> data, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	protected void bindView(ViewHolder holder, RentInfo rent) {
		// The image field may hold several comma-separated pictures; the first is shown.
		showPicture(holder, StrUtil.SplitCommaStr(rent.getImage(), 0));
		holder.title.setText(rent.getTitle());
		// The price string goes into the adp_price_format text as given.
		holder.price.setText(formatPrice(rent.getPrice()));
		holder.extra.setText(rent.getAddress());
	}
}
