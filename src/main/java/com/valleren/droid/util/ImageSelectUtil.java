/*
 * Drives picking an image from the camera or the gallery, passing it through an in-app filter
 * screen and optionally uploading the result. openImageSelect shows a chooser dialog and returns a
 * Callback proxy, and the host activity must forward its onActivityResult to that proxy, which
 * routes by request code. A camera or gallery result yields a source path; dealGetSourceImagePath
 * reports it and starts ImageFilterAct, whose result triggers the upload when an upload URL was
 * given. Listener, upload URL and current photo file are static, so a new openImageSelect replaces
 * the previous listener and only one selection is tracked at a time.
 */
package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.valleren.industry1850.R;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lxcenter.LXApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class ImageSelectUtil {
	/**
	 * Request codes matched in dealOnActivityResult to tell which launched screen is returning.
	 */
	public static final int PHOTO_CROP = 7013;
	public static final int PHOTO_WITH_CAMERA = 7011;
	public static final int PHOTO_WITH_DATA = 7012;

	private static final String DIC = Environment.getExternalStorageDirectory() + "/tixa/save/";

	/**
	 * Set just before the camera starts and read back on PHOTO_WITH_CAMERA, because the camera
	 * writes to this file instead of returning a path.
	 */
	private static File mCurrentPhotoFile;

	private static OnImageSelectedListener onImageSelectedListener;

	private static String sourceImagePath, cropImagePath;

	private static String mUploadUrl;

	/**
	 * Throws CallbackException if the activity does not implement Callback. The proxy acts only on
	 * onActivityResult with three arguments and returns null for every call.
	 */
	public static <L extends OnImageSelectedListener> Callback openImageSelect(final Activity curActivity, String _mUploadUrl, L listener)
			throws CallbackException {
		if (!(curActivity instanceof Callback)) {
			throw new CallbackException();
		}
		onImageSelectedListener = listener;
		mUploadUrl = _mUploadUrl;
		showSelectImageDialog(curActivity);
		return (Callback) Proxy.newProxyInstance(curActivity.getClass().getClassLoader(), new Class[] { Callback.class }, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("onActivityResult") && args.length == 3) {
					int requestCode = (Integer) args[0];
					int resultCode = (Integer) args[1];
					Intent data = (Intent) args[2];
					dealOnActivityResult(curActivity, requestCode, resultCode, data);
				}
				return null;
			}
		});
	}

	protected static void dealOnActivityResult(Activity curActivity, int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and the listener hears nothing about them.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_CROP) {
				// ImageFilterAct returns the filtered file's path in the "data" extra. An empty
				// path is reported as onCancel and skips the upload.
				cropImagePath = data.getStringExtra("data");
				LogUtil.log("image", "cropImage处理后logoPath=" + cropImagePath);
				if (onImageSelectedListener != null) {
					if (StrUtil.isEmpty(cropImagePath)) {
						onImageSelectedListener.onCancel();
					} else {
						onImageSelectedListener.onCropImageSuccess(cropImagePath);
					}
				}
				// Upload happens only when an upload URL was passed to openImageSelect and the
				// filter screen gave a path.
				if (StrUtil.isNotEmpty(mUploadUrl) && StrUtil.isNotEmpty(cropImagePath)) {
					parseSelectedLogoAsync(curActivity, cropImagePath);
				}
			} else if (requestCode == PHOTO_WITH_CAMERA) {
				sourceImagePath = mCurrentPhotoFile.getPath();
				if (StrUtil.isEmpty(sourceImagePath) && onImageSelectedListener != null) {
					if (onImageSelectedListener.onCameraImageFail()) {
					}
				}
				dealGetSourceImagePath(curActivity, sourceImagePath);
			} else if (requestCode == PHOTO_WITH_DATA) {
				// Both values are only logged; the path is resolved from the Uri.
				Bitmap bitmap = data.getParcelableExtra("data");
				Uri uri = data.getData();
				LogUtil.log("image", "选择的ImageURI=" + (uri == null ? "NULL" : uri.toString()));
				LogUtil.log("image", "选择的pic=" + (bitmap == null ? "NULL" : bitmap.toString()));
				imageUri2FilePath(curActivity, uri);
			}
			return;
		}
	}

	private static void dealGetSourceImagePath(Activity curActivity, String sourceImagePath) {
		if (onImageSelectedListener != null) {
			if (StrUtil.isNotEmpty(sourceImagePath)) {
				onImageSelectedListener.onSelectImageSuccess(sourceImagePath);
			} else {
				onImageSelectedListener.onCancel();
			}
		}

		// This runs in both branches, so the filter screen opens even after onCancel was reported
		// for an empty path.
		cropImg(curActivity, sourceImagePath);
	}

	private static void showSelectImageDialog(final Activity curActivity) {
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(curActivity, android.R.style.Theme_Light);
		String[] arrays = new String[] { curActivity.getString(R.string.camera), curActivity.getString(R.string.local_camera) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(themeWrapper, android.R.layout.simple_list_item_1, arrays);
		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		builder.setTitle(curActivity.getString(R.string.add_pic));
		// -1 leaves no item checked; which is 0 for the camera entry and 1 for the gallery entry,
		// in the order of arrays.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					getPhotoFromCamra(curActivity);
					break;
				case 1:
					getPhotoFromLocalData(curActivity);
					break;
				}
			}

		});
		builder.create().show();
	}

	private static void getPhotoFromCamra(Activity curActivity) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!new File(DIC).exists()) {
				new File(DIC).mkdirs();
			}
			mCurrentPhotoFile = new File(DIC, getPhotoFileName());
			// EXTRA_OUTPUT makes the camera app save the full image to mCurrentPhotoFile, so the
			// returned Intent is not read for this request.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			intent.putExtra("crop", "true");
			curActivity.startActivityForResult(intent, PHOTO_WITH_CAMERA);
		} else {
			// Without mounted external storage there is nowhere to write the photo, so only a
			// toast is shown and no result will arrive.
			Toast.makeText(curActivity, curActivity.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 异步的分析 上传选择的logo
	 */
	public static void parseSelectedLogoAsync(final Activity curActivity, final String logoPath) {
		// preUploadImage runs on the calling thread before the upload starts. The success and
		// failure callbacks below run on the worker thread, so a listener must post any UI work
		// itself.
		if (onImageSelectedListener != null) {
			onImageSelectedListener.preUploadImage(logoPath);
		}
		new Thread() {
			public void run() {
				LogUtil.log("image", "服务器URI=" + mUploadUrl);
				final String logoUrl = parseSelectedLogo(curActivity, logoPath);
				LogUtil.log("image", "服务器返回ImageURI=" + logoUrl);
				if (onImageSelectedListener != null) {
					if (StrUtil.isNotEmpty(logoUrl)) {
						onImageSelectedListener.onUploadImageSuccess(logoUrl);
					} else {
						onImageSelectedListener.onUploadImageFail();
					}
				}
			};
		}.start();
	}

	/**
	 * 分析 上传选择的logo
	 */
	public static String parseSelectedLogo(Activity curActivity, final String logoPath) {
		String logoUrl = null;
		if (StrUtil.isNotEmpty(logoPath)) {
			/* 上传选中的image */
			String retLogoUrl = FileUtil.uploadFile(curActivity, mUploadUrl, LXApplication.getInstance().getAccountId(), 1, "image.jpg", logoPath);
			// Every "/opt" is removed from the server reply before StrUtil.cutFirstLyComma. Then
			// the listener's formatLogoUrl, or LXUtil.parseLogo when there is no listener, shapes
			// the final URL.
			logoUrl = StrUtil.cutFirstLyComma(retLogoUrl.replace("/opt", ""));
			if (onImageSelectedListener != null) {
				logoUrl = onImageSelectedListener.formatLogoUrl(logoUrl);
			} else {
				logoUrl = LXUtil.parseLogo(logoUrl);
			}
		}

		return logoUrl;
	}

	/**
	 * 用日期作为文件名保存截取的图片
	 */
	private static String getPhotoFileName() {
		// The name is IMG_ plus year, month, day, an underscore, hour, minute and second, then
		// .jpg. The resolution is one second, so two captures within the same second get the same
		// name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private static void getPhotoFromLocalData(Activity curActivity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Only JPEG images are offered, and CATEGORY_OPENABLE limits the picker to content that
		// can be opened as a stream.
		intent.setType("image/jpeg");
		intent.putExtra("return-data", true);
		curActivity.startActivityForResult(intent, PHOTO_WITH_DATA);
	}

	private static void cropImg(Activity curActivity, String filePath) {
		LogUtil.log("image", "进行cropImg处理的filePath=" + filePath);

		Intent intent = new Intent(curActivity, ImageFilterAct.class);
		intent.putExtra("filePath", filePath);
		curActivity.startActivityForResult(intent, PHOTO_CROP);
	}

	/*
	 * 获取原始图片路径
	 */
	private static void imageUri2FilePath(Activity curActivity, Uri uri) {
		try {
			MediaStore.Images.Media.getBitmap(curActivity.getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A file Uri already holds the path, and a content Uri is resolved through getDataPath.
		// Any other scheme leaves the listener uncalled and starts no filter screen.
		String scheme = uri.getScheme();
		// 判断文件是否在sd卡中
		if (scheme.equalsIgnoreCase("file")) {
			sourceImagePath = uri.getPath();
			dealGetSourceImagePath(curActivity, sourceImagePath);
		} else if (scheme.equalsIgnoreCase("content")) {
			sourceImagePath = getDataPath(curActivity, uri);
			dealGetSourceImagePath(curActivity, sourceImagePath);
		}
	}

	/**
	 * The file path a content provider keeps in its DATA column for uri, found by name so it does
	 * not depend on the provider's column order; null when the provider gives no row or no such
	 * column.
	 */
	public static String getDataPath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		String path = null;
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		return path;
	}

	public abstract static class OnImageSelectedListener {
		/* 截取完图片 */
		public abstract void onCropImageSuccess(String tilePicPath);

		public abstract void onSelectImageSuccess(String tilePicPath);

		public abstract void onCancel();

		public abstract void preUploadImage(String tilePicPath);

		public abstract void onUploadImageSuccess(String logoUrl);

		public abstract void onUploadImageFail();

		public boolean onCameraImageFail() {
			return false;
		}

		/**
		 * Delegates to LXUtil.parseLogo, the same formatting parseSelectedLogo applies when no
		 * listener is set.
		 */
		public String formatLogoUrl(String logoUrl) {
			return LXUtil.parseLogo(logoUrl);
		}
	}

	/**
	 * Thrown by openImageSelect when the activity does not implement Callback; it is unchecked, so
	 * callers need not catch it.
	 */
	public static class CallbackException extends RuntimeException {
	}

	public static interface Callback {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Leaves only onCropImageSuccess abstract; every other callback is a no-op.
	 */
	public abstract static class SimpleOnImageSelectedListener extends OnImageSelectedListener {

		@Override
		public abstract void onCropImageSuccess(String tilePicPath);

		@Override
		public void onSelectImageSuccess(String tilePicPath) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void preUploadImage(String tilePicPath) {

		}

		@Override
		public void onUploadImageSuccess(String logoUrl) {

		}

		@Override
		public void onUploadImageFail() {

		}

	}
}
