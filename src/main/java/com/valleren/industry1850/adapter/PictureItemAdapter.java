/*
 * Does the shared part of a picture row. It inflates the layout, caches the four views in a
 * ViewHolder tag, and hands the holder and the item at that position to bindView. Subclasses set
 * the texts and call showPicture and formatPrice, which use the app-wide image options and the
 * adp_price_format string.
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

import java.util.ArrayList;

/**
 * Rows of adp_picture_list_item (a picture, a title, a price and one more line); subclasses fill
 * them in from their items.
 */
public abstract class PictureItemAdapter<T> extends LimitedListAdapter<T> {
	/**
	 * One shared loader instance, fetched when the adapter is constructed.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PictureItemAdapter(Context context, ArrayList<T> data, int rowNum) {
		super(context, data, rowNum);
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
		// bindView must set every view it uses, since the holder may belong to a recycled row that
		// was bound to another item.
		bindView(holder, myData.get(position));
		return convertView;
	}

	protected abstract void bindView(ViewHolder holder, T item);

	protected void showPicture(ViewHolder holder, String path) {
		// The path goes through StrUtil.formatUrlHasHttp before the loader gets it, and the app's
		// shared display options apply.
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(path), holder.picture,
				IndustryApplication.getInstance().getOptions());
	}

	protected String formatPrice(String price) {
		// The price stays a string and is put into the format as given, with no rounding here.
		return context.getString(R.string.adp_price_format, price);
	}

	protected static class ViewHolder {
		ImageView picture;
		TextView title;
		TextView price;
		TextView extra;
	}
}
