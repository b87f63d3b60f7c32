/*
 * Builds one order row for each visible position. The row's views are found once and kept as a
 * ViewHolder in the row's tag. Each call then fills them from the OrderInfo at that position of
 * myData, which LimitedListAdapter supplies along with mInflater and context. The goods line joins
 * the products as name and quantity, and falls back to the order description when there are none.
 * The price is forced to two decimals, and the time is left blank when it is not set.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.model.OrderProduct;
import com.valleren.industry1850.model.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 订单列表：订单号、状态、商品、总价和下单时间，最多显示count条
 */
public class ListOrderAdapter extends LimitedListAdapter<OrderInfo> {
	/**
	 * Shared by all rows of this adapter; minutes are the finest unit shown, so any seconds in
	 * createTime are dropped.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);

	public ListOrderAdapter(Context context, ArrayList<OrderInfo> data, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as tag, so the findViewById lookups happen
		// only for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_order_list_item, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.adp_order_num);
			holder.status = (TextView) convertView.findViewById(R.id.adp_order_status);
			holder.goods = (TextView) convertView.findViewById(R.id.adp_order_goods);
			holder.price = (TextView) convertView.findViewById(R.id.adp_order_price);
			holder.time = (TextView) convertView.findViewById(R.id.adp_order_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo order = myData.get(position);
		holder.num.setText(context.getString(R.string.adp_order_num_format,
				order.getOrderNum()));
		holder.status.setText(OrderStatus.getOrderStatus(order.getStatus()));
		// Goods names of the order, one after another ("name x number").
		StringBuilder goods = new StringBuilder();
		if (order.getProducts() != null) {
			for (OrderProduct p : order.getProducts()) {
				// The full-width comma goes only between entries, so two products give "A x2，B x1"
				// with no leading separator.
				if (goods.length() > 0) {
					goods.append("，");
				}
				goods.append(p.getGoodsName()).append(" x").append(p.getGoodsNumber());
			}
		}
		// With a null or empty product list the builder stays empty and the order description is
		// shown instead.
		holder.goods.setText(goods.length() > 0 ? goods.toString() : order
				.getOrderDesc());
		// With Locale.CHINA, %.2f always uses a dot and rounds to cents, so 12.5 becomes "12.50"
		// before it goes into the price format string.
		holder.price.setText(context.getString(R.string.adp_price_format,
				String.format(Locale.CHINA, "%.2f", order.getTotalPrice())));
		// A createTime of 0 or below counts as unset and gives an empty text instead of a 1970
		// epoch date.
		holder.time.setText(order.getCreateTime() > 0 ? format.format(new Date(order
				.getCreateTime())) : "");
		return convertView;
	}

	private static class ViewHolder {
		TextView num;
		TextView status;
		TextView goods;
		TextView price;
		TextView time;
	}
}
