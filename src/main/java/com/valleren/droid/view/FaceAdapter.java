/*
 * Adapter for one face-picker grid page. Each FaceObject becomes an ImageView showing its drawable
 * id. The cell height comes from flag (40dp emoji, 64dp GIF) and is set only when a view is first
 * made. A recycled ImageView is reused as it is, and only its drawable changes.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valleren.droid.util.DisplayUtil;

import java.util.List;

/**
 * Grid cells of one face-picker page: each FaceObject's drawable, nothing for an empty cell.
 * flag 0 is an emoji page (small cells), 1 a GIF page (large cells).
 */
public class FaceAdapter extends BaseAdapter {
	public static final int FLAG_EMOJI = 0;
	public static final int FLAG_GIF = 1;
	private Context context;
	private List<FaceObject> data;
	private int flag;

	public FaceAdapter(Context context, List<FaceObject> list) {
		this(context, list, FLAG_EMOJI);
	}

	public FaceAdapter(Context context, List<FaceObject> list, int flag) {
		this.context = context;
		this.data = list;
		this.flag = flag;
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled cell already has its size, padding and scale type, so only the drawable is
		// updated below.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			int size = DisplayUtil.dip2px(context, flag == FLAG_GIF ? 64 : 40);
			int pad = DisplayUtil.dip2px(context, 6);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		FaceObject face = data.get(position);
		// Id 0 marks a filler cell. Its drawable is cleared so a recycled view does not keep
		// showing the previous face.
		if (face.getId() == 0) {
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageResource(face.getId());
		}
		return imageView;
	}
}
