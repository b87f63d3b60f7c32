/*
 * Shows one picture in a zoomable PhotoView through Universal Image Loader, loading the full image
 * at path when one is given and the thumbnail otherwise. The options keep results out of the
 * memory cache but on disc, decoded as RGB_565 and scaled exactly. A placeholder is shown only
 * when the chosen URL is not yet in the disc cache, and the loader's listener shows and hides the
 * progress bar and sets the bitmap. A tap on the image finishes the activity.
 */
package com.valleren.framework.widget.zoomImageView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valleren.industry1850.R;
import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;

/**
 * @ClassName ImageViewFragment2
 * @Description 单个相片的Fragment
 */
public class ImageViewFragment2 extends Fragment {
	/** 缩略图路径 */
	private String thumbnail;
	/** 原图路径 */
	private String path;
	/** 活动上下文 */
	private FragmentActivity context;
	/** 图片放大管理类 */
	private PhotoView photoView;
	/** 进度条 */
	private ProgressBar progressBar;
	/** 日志的TAG */
	private static final String TAG = "ZoomImages";

	/**
	 * Returns null until onActivityCreated has run initView.
	 */
	public PhotoView getPhotoView() {
		return photoView;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_zoomimage_image_zoom_view, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here and not in onCreateView, because initView reads getView(), which is set only
		// once onCreateView has returned; initData must come before loadImage, which uses the
		// loader and options.
		initData();
		initView();
		loadImage();
	}

	/**
	 * 
	 * @Title initData
	 * @Description 设置数据
	 */
	private void initData() {
		context = getActivity();
		Bundle arguments = getArguments();

		thumbnail = StrUtil.formatUrlHasHttp(arguments.getString("thumbnail"));
		path = StrUtil.formatUrlHasHttp(arguments.getString("path"));

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * @Title initView
	 * @Description 初始化控件
	 */
	private void initView() {
		View view = getView();
		progressBar = (ProgressBar) view.findViewById(R.id.load_progressBar);
		photoView = (PhotoView) view.findViewById(R.id.photoView);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				context.finish();
			}
		});
	}

	/**
	 * @Title loadImage
	 * @Description 请求加载图片
	 */
	private void loadImage() {
		// An empty thumbnail is only logged; loading goes on with path if present.
		if (StrUtil.isEmpty(thumbnail))
			L.e(TAG, "缩略图路径为空");
		try {
			if (StrUtil.isNotEmpty(path)) {
				// The placeholder is skipped for disc-cached images, which arrive from the cache
				// instead.
				if (DiscCacheUtil.findInCache(path, imageLoader.getDiscCache()) == null)
					photoView.setImageResource(R.drawable.tixa);
				imageLoader.loadImage(path, options,
						new MyImageLoadingListener());
			} else {
				if (DiscCacheUtil.findInCache(thumbnail,
						imageLoader.getDiscCache()) == null)
					photoView.setImageResource(R.drawable.tixa);
				imageLoader.loadImage(thumbnail, options,
						new MyImageLoadingListener());
			}
		} catch (OutOfMemoryError e) {
			L.e(TAG, e.toString());
			context.finish();
		} catch (IllegalStateException e) {
			L.e(TAG, e.toString());
			photoView = (PhotoView) getView().findViewById(R.id.photoView);
		}
	}

	class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			try {
				photoView.setImageBitmap(loadedImage);
			} catch (IllegalStateException e) {
				L.w(TAG, e.toString());
			}
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Every failure type ends in the same toast and a hidden progress bar.
			switch (failReason.getType()) {
			case DECODING_ERROR:
				break;
			case IO_ERROR:
				break;
			case NETWORK_DENIED:
				break;
			case OUT_OF_MEMORY:
				break;
			case UNKNOWN:
				break;
			default:
				break;
			}
			T.shortT(context, "网络错误，请稍后重试");
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			progressBar.setVisibility(View.VISIBLE);
		}
	};
}
