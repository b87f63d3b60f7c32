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

	/** 裁剪后头像的边长（像素） */
	private static final int CROP_SIZE = 200;

	private Activity activity;
	/** 拍照得到的原图 */
	private Uri origUri;
	/** 裁剪后的头像文件 */
	private String protraitPath;
	/** 裁剪输出的宽高（像素）与裁剪框的宽高比 */
	private int cropX = CROP_SIZE, cropY = CROP_SIZE, aspectX = 1, aspectY = 1;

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

	/** 把 data 裁剪成正方形头像，结果存到 getProtraitPath() */
	public void startActionCrop(Uri data) {
		File portrait = newImageFile("portrait_");
		protraitPath = portrait.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(portrait));
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 裁剪输出的宽和高（像素），默认 200x200 */
	public void setCrop(int x, int y) {
		cropX = x;
		cropY = y;
	}

	/** 裁剪框的宽高比，默认 1:1 */
	public void setZoom(int x, int y) {
		aspectX = x;
		aspectY = y;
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
