package com.valleren.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valleren.framework.config.Constants;

import java.io.File;

/**
 * 功能:头像选取。Starts the gallery, the camera and the crop screen for result on the given
 * Activity; the caller handles onActivityResult with these request codes: REQUEST_CROP (0, the
 * cropped portrait is at getProtraitPath()), REQUEST_CAMERA (1, the photo is at getOrigUri()) and
 * REQUEST_PICK (2, the picked image is the result's data Uri).
 */
public class CameraUtil {

	public static final int REQUEST_CROP = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_PICK = 2;

	/** 裁剪后头像的宽、高（像素）与裁剪框比例 */
	private int cropWidth = 200, cropHeight = 200, zoomX = 1, zoomY = 1;

	private Activity activity;
	/** 拍照得到的原图 */
	private Uri origUri;
	/** 裁剪后的头像文件 */
	private String protraitPath;

	public CameraUtil(Activity activity) {
		this.activity = activity;
	}

	/** 从相册选择图片 */
	public void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_PICK);
	}

	/** 拍照，照片存到 Constants.IMG_DIR 下 */
	public void startActionCamera() {
		origUri = Uri.fromFile(newImageFile("camera_"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 裁剪后图片的宽和高（像素），缺省 200x200 */
	public void setCrop(int width, int height) {
		cropWidth = width;
		cropHeight = height;
	}

	/** 裁剪框的宽高比，缺省 1:1 */
	public void setZoom(int x, int y) {
		zoomX = x;
		zoomY = y;
	}

	/** 把 data 裁剪成 setZoom 比例、setCrop 大小的头像，结果存到 getProtraitPath() */
	public void startActionCrop(Uri data) {
		File portrait = newImageFile("portrait_");
		protraitPath = portrait.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", zoomX);
		intent.putExtra("aspectY", zoomY);
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(portrait));
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 拍照得到的原图，未拍照时为 null */
	public Uri getOrigUri() {
		return origUri;
	}

	/** 裁剪后头像的文件路径，未裁剪时为 null */
	public String getProtraitPath() {
		return protraitPath;
	}

	private File newImageFile(String prefix) {
		File dir = new File(Constants.IMG_DIR);
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
