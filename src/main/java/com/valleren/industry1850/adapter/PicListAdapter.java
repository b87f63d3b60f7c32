/*
 * Backs a list of advert images in which each row is an ImageView about half the screen tall,
 * filled asynchronously by Universal Image Loader from the advert's image path. The row height is
 * computed once in the constructor from display metrics and reused for every row.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Advert;

import java.util.ArrayList;

public class PicListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Advert> adList;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int imageHeight;

	public PicListAdapter(Context context, ArrayList<Advert> adList) {
		super();

		this.context = context;
		this.adList = adList;

		calculateHeight();
	}

	private void calculateHeight() {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The screen height minus 130 dp is halved. A 1920 px tall screen at density 3 gives (1920
		// - 390) / 2 = 765 px per row.
		imageHeight = (int) ((metrics.heightPixels - 130 * metrics.density) / 2);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call, and convertView is not reused.
		ImageView imageView = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				imageHeight);

		imageView.setLayoutParams(params);
		imageView.setScaleType(ScaleType.FIT_XY);
		String imagePath = StrUtil.formatUrlHasHttp(adList.get(position)
				.getImgPath());
		// The same placeholder drawable is shown while loading, for an empty URI and on failure,
		// and results are cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.item2)
				.showImageForEmptyUri(R.drawable.item2)
				.showImageOnFail(R.drawable.item2).cacheInMemory(true)
				.cacheOnDisc(true).build();

		imageLoader.displayImage(imagePath, imageView, options);

		return imageView;
	}

}
