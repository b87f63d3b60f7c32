/*
 * Shows a SparseArray of pictures as fixed square tiles built in code, with no inflated layout.
 * Positions go through keyAt and valueAt, so tiles follow ascending key order and item ids are the
 * keys, not the positions. setData swaps the reference only, so notifyDataSetChanged is still
 * needed before the grid redraws.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry1850.util.PixelUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;

/**
 * The picture grid of a product being edited (ModifySellInfoActivity), in key order: each
 * value is a new photo (a Bitmap) or the address of a picture on the server (a String); the
 * "add picture" tile is a Bitmap too.
 */
public class MyProductPictureAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<Object> pictures;

	public MyProductPictureAdapter(Context context, SparseArray<Object> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	public void setData(SparseArray<Object> pictures) {
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the grid can be set up before any pictures exist.
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The SparseArray key: keys 0, 3 and 7 give ids 0, 3 and 7 at positions 0, 1 and 2.
		return pictures.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// 72 dp is turned into pixels once for each new tile; CENTER_CROP fills the square
			// whatever the picture's shape.
			int size = PixelUtil.dp2px(72);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Object picture = getItem(position);
		// Anything that is not a Bitmap is cast to String, so every value must be one of the two.
		if (picture instanceof Bitmap) {
			image.setImageBitmap((Bitmap) picture);
		} else {
			ImageLoader.getInstance().displayImage(StrUtil.formatUrlHasHttp((String) picture), image,
					IndustryApplication.getInstance().getOptions());
		}
		return image;
	}
}
