/*
 * A dialog menu that offers camera, album and cancel, and delegates the work to
 * ImageSelectorUtils. The host must forward its onActivityResult here. A camera result
 * (GETIMAGE_BYCAMERA) crops the captured file's origUri, an album result (GETIMAGE_BYSDCARD) crops
 * the picked uri, and a crop result (GETIMAGE_BYCROP) passes the saved file path to the listener.
 * Call setCropSize and setOnImageSelectedListener before show.
 */
package com.valleren.industry1850.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valleren.framework.util.L;
import com.valleren.industry1850.R;
import com.valleren.industry1850.config.RequestCode;

public class ImageSelectorMenu implements DialogInterface.OnDismissListener {
	private Context					mContext		= null;
	private View					mRootView		= null;
	private MenuDialog				mDialog			= null;

	private Button					cameraButton	= null;
	private Button					albumButton		= null;
	private Button					cancelButton	= null;

	private ImageSelectorUtils			mUtils			= null;
	private OnImageSelectedListener mListener		= null;

	private static final String		TAG				= "ImageSelectorMenu";

	public ImageSelectorMenu(Activity context) {
		this(context, null);
	}

	public ImageSelectorMenu(Activity context, Fragment fragment) {
		mContext = context;
		// With a fragment, the intents are launched from the fragment, so results reach the
		// fragment's onActivityResult, and the fragment is the one that must forward them.
		if (fragment != null) {
			mUtils = new ImageSelectorUtils(context, fragment);
		} else {
			mUtils = new ImageSelectorUtils(context);
		}
		// initPageView must run first because it assigns the buttons that the listeners are
		// attached to.
		initPageView();
		initPageViewListener();
	}

	// 初始化UI视图
	private void initPageView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.image_selector_menu_layout, null);
		cameraButton = (Button) mRootView.findViewById(R.id.camera_button);
		albumButton = (Button) mRootView.findViewById(R.id.album_button);
		cancelButton = (Button) mRootView.findViewById(R.id.cancel_button);
		mDialog = new MenuDialog(mContext, mRootView, this);
	}

	// 初始化UI监听
	private void initPageViewListener() {
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mUtils.startActionCamera();
				dismiss();
			}
		});

		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mUtils.startImagePick();
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * 设置裁剪规则
	 * @param width
	 * @param height
	 */
	public void setCropSize(int width, int height) {
		// Uses the same pair for the crop box ratio and the output size. For example, 300,200
		// gives a 3:2 box and a 300x200 output image.
		mUtils.setZoom(width, height);
		mUtils.setCrop(width, height);
	}

	/**
	 * 回调消息
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i(TAG, "onActivityResult, requestCode=" + requestCode);
		// Returns true only for an OK result with one of the three request codes, so the host can
		// handle any other result itself.
		boolean result = true;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case RequestCode.GETIMAGE_BYSDCARD:
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						mUtils.startActionCrop(uri);
					}
					break;
				case RequestCode.GETIMAGE_BYCAMERA:
					// origUri is null when external storage was not mounted at capture time, and
					// then no crop starts.
					if (mUtils.getOrigUri() != null) {
						mUtils.startActionCrop(mUtils.getOrigUri());
					}
					break;
				case RequestCode.GETIMAGE_BYCROP:
					// The listener must be set before a crop result arrives. The path is the file
					// named by getUploadTempFile when the crop started.
					mListener.OnImageSelected(mUtils.getProtraitPath());
					break;
				default:
					result = false;
					break;
			}
		} else {
			result = false;
		}
		return result;
	}

	public void setOnImageSelectedListener(OnImageSelectedListener listener) {
		mListener = listener;
	}

	public interface OnImageSelectedListener {

		/**
		 * 已经选取图片的回调事件
		 * 
		 * @param selectedImagePath
		 *            选取图片的路径
		 */
		void OnImageSelected(String selectedImagePath);
	}
}
