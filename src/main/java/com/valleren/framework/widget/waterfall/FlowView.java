/*
 * Represents one picture of a waterfall. setFlowTag and setViewHandler must be called before
 * LoadImage, which reads the tag's file name and width. The image loader calls back into show,
 * which sets the bitmap and the layout size and posts the view to the handler. The added flag
 * makes sure only the first result is posted, so a Reload after recycle only repaints the picture.
 * The row and column indexes are only stored here for callers.
 */
package com.valleren.framework.widget.waterfall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valleren.framework.model.Photo;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;

import java.util.ArrayList;

/**
 * 功能:瀑布流中的一张图片。LoadImage loads the thumbnail (the FlowTag's file name) at the column
 * width and, once loaded, hands itself to the view handler (message 1, arg2 its height) to be added
 * to its column; recycle drops the picture of a view far off screen and Reload loads it again. A
 * tap opens the album's pictures in ZoomImagesActivity at this one.
 */
public class FlowView extends ImageView implements View.OnClickListener {

	private Photo photo;
	private ArrayList<String> imagePath;
	private ArrayList<String> thumbnail;
	private FlowTag flowTag;
	private Handler viewHandler;
	private int columnIndex;
	private int rowIndex;
	/**
	 * Set once the view has been posted; later loads only update the bitmap.
	 */
	private boolean added;

	public FlowView(Context context, Photo photo, ArrayList<String> imagePath,
			ArrayList<String> thumbnail) {
		super(context);
		this.photo = photo;
		this.imagePath = imagePath;
		this.thumbnail = thumbnail;
		// FIT_XY stretches the bitmap to the layout size computed in show, and that size already
		// keeps the bitmap's aspect ratio.
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(this);
	}

	public void LoadImage() {
		ImageLoader.getInstance().loadImage(StrUtil.formatUrlHasHttp(flowTag.getFileName()),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load still posts the view, sized as a square, so it is still
						// placed in its column.
						show(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						show(bitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/** Shows the picture (none: a square at the column width) and, the first time, is added. */
	private void show(Bitmap bitmap) {
		int width = flowTag.getItemWidth();
		int height = width;
		if (bitmap != null && bitmap.getWidth() > 0) {
			// The height keeps the bitmap's aspect ratio at the column width: 800 by 600 at width
			// 200 gives 600 * 200 / 800 = 150.
			height = bitmap.getHeight() * width / bitmap.getWidth();
			setImageBitmap(bitmap);
		}
		if (!added && viewHandler != null) {
			added = true;
			setLayoutParams(new LinearLayout.LayoutParams(width, height));
			// The message carries what 1 and this view as obj, and arg2 holds the height so the
			// receiver gets it without measuring.
			Message msg = viewHandler.obtainMessage(1, this);
			msg.arg2 = height;
			viewHandler.sendMessage(msg);
		}
	}

	public void Reload() {
		// Only a recycled or never-loaded view starts a new load.
		if (getDrawable() == null) {
			LoadImage();
		}
	}

	public void recycle() {
		setImageDrawable(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ZoomImagesActivity.class);
		// The position is this photo's URL looked up in the full-size list, so the pager opens at
		// this picture.
		intent.putExtra("position", imagePath.indexOf(photo.getPhotoUrl()));
		intent.putExtra("thumbnailList", thumbnail);
		intent.putExtra("pathList", imagePath);
		getContext().startActivity(intent);
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	public void setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
