/*
 * Shows a swipeable pager of zoomable images for the "bigPath" URLs, starting at the "position"
 * extra. Each page gets its own ImageZoomView, ZoomState and SimpleZoomListener, so zoom and pan
 * are kept per page. A page first shows a bundled placeholder, then the drawable that
 * AsyncZoomImageLoader returns at once or delivers later through its callback. All page views are
 * built up front, and the adapter only attaches and detaches them.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.droid.util.AsyncZoomImageLoader;
import com.valleren.droid.view.ImageZoomView;
import com.valleren.droid.view.SimpleZoomListener;
import com.valleren.droid.view.ZoomState;
import com.valleren.industry1850.R;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {
	/**
	 * Replaced in onCreate by the intent's lists; "bigPath" must be present, since initViewPaper
	 * reads its size.
	 */
	private ArrayList<String> smallPath = new ArrayList<String>();
	private ArrayList<String> bigPath = new ArrayList<String>();

	private Context context;

	/**
	 * After the loop these hold only the last page's objects; every page's view stays reachable
	 * through mListViews.
	 */
	private ZoomState mZoomState;
	private ImageZoomView mZoomView;
	private SimpleZoomListener mZoomListener;
	private Bitmap mBitmap;
	private AsyncZoomImageLoader loader;

	/**
	 * 定义ViewPager对象
	 */
	private ViewPager pager;

	/**
	 * ViewPager的适配器
	 */
	private PAdapter pAdapter;

	private ViewGroup group;

	/**
	 * 数据源
	 */
	private ArrayList<View> mListViews;
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/image/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_weibo_image_viewpaper);
		context = this;
		smallPath = getIntent().getStringArrayListExtra("smallPath");
		bigPath = getIntent().getStringArrayListExtra("bigPath");
		initView();
		initViewPaper();

	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup uses mZoomView and mZoomState, which refer to the last page built.
		if (mBitmap != null) {
		
			mBitmap.recycle();
			mZoomView.setOnTouchListener(null);
			mZoomState.deleteObservers();
		}
	}

	private void initViewPaper() {
		mListViews = new ArrayList<View>();
		loader = new AsyncZoomImageLoader();
		for (int i = 0; i < bigPath.size(); i++) {
			Log.v("test", "image path = " + bigPath.get(i));
			// A fresh view, state and listener per URL, wired together before the loader can
			// update the view.
			mZoomView = new ImageZoomView(context, null);

			mZoomState = new ZoomState();
			mZoomListener = new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			mZoomView.setZoomState(mZoomState);

			mZoomView
					.setImage(BitmapFactory.decodeResource(
							this.getResources(), R.drawable.default_boy));
			mZoomView.setOnTouchListener(mZoomListener);

			// The callback receives the same view passed here, so a late load updates its own page
			// even though mZoomView has moved on.
			Drawable drawable = loader.loadDrawable(bigPath.get(i), mZoomView,
					1, new AsyncZoomImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageZoomView imageView, String imageUrl) {
							Log.v("test", "imageLoaded  enter");
							// a failed download comes as null and keeps the fallback image
							if (imageDrawable == null) {
								return;
							}
							// Assumes the loader delivers a BitmapDrawable; another Drawable type
							// would throw ClassCastException.
							Bitmap bm = ((BitmapDrawable) imageDrawable)
									.getBitmap();
							Log.v("test", "imageLoaded  bm = " + bm);
							imageView.setImage(bm);

						}
					});
			Log.v("test", "imageLoaded  drawable = " + drawable);
			// A non-null return is shown at once; otherwise a second placeholder stays until the
			// callback supplies an image.
			if (null != drawable) {
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				Log.v("test", "imageLoaded  bm2 = " + bm);
				mZoomView.setImage(bm);
			} else {
				Log.v("test", "imageLoaded  bm3  null");
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.default_search_logo);
				mZoomView.setImage(bm);
			}
			mListViews.add(mZoomView);
		}

		pAdapter = new PAdapter(mListViews);
		pager.setAdapter(pAdapter);
		// Set after the adapter so the page exists; without the extra the pager opens on the first
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));

	}

	/**
	 * Serves the prebuilt views: each view is its own page key, so isViewFromObject compares
	 * identity.
	 */
	class PAdapter extends PagerAdapter {
		public ArrayList<View> mListViews;

		public PAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removing only detaches the view; it stays in the list and instantiateItem can attach it
		 * again.
		 */
		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Returns the attached view as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

}
