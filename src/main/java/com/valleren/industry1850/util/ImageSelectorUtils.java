/*
 * Builds intents for camera capture, gallery pick and crop, and remembers where the resulting
 * files go. Each intent is launched from targetFragment when one was given, otherwise from the
 * activity, so results reach the matching onActivityResult. Capture and crop both generate a
 * timestamped file under FILE_SAVEPATH and update protraitPath and cropUri. The expected order is
 * startActionCamera or startImagePick, then startActionCrop on the result, then getProtraitPath.
 */
package com.valleren.industry1850.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSelectorUtils {

	private static final String	FILE_SAVEPATH	= Constants.IMG_DIR;

	private Uri					cropUri;
	private Uri					origUri;
	private File				protraitFile;
	private String				protraitPath;

	private Activity				context			= null;
	private Fragment			targetFragment	= null;

	// 图片尺寸
	private int					CROPWIDTH		= 200;
	private int					CROPHEIGHT		= 200;
	private int					zoomX			= 1;
	private int					zoomY			= 1;

	public ImageSelectorUtils(Activity context) {
		this.context = context;
	}

	public ImageSelectorUtils(Activity context, Fragment target) {
		this.context = context;
		targetFragment = target;
	}

	public Uri getOrigUri() {
		return this.origUri;
	}

	public String getProtraitPath() {
		return this.protraitPath;
	}

	public void setCrop(int cropWidth, int cropHeight) {
		this.CROPHEIGHT = cropHeight;
		this.CROPWIDTH = cropWidth;
	}

	public void setZoom(int zoomX, int zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	// 拍照获取图片
	public void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 拍照后保存图片操作
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getCameraTempFile());
		intent.putExtra("return-data", true);
		if (targetFragment != null) {
			targetFragment.startActivityForResult(intent, RequestCode.GETIMAGE_BYCAMERA);
		} else {
			context.startActivityForResult(intent, RequestCode.GETIMAGE_BYCAMERA);
		}
	}

	// 获取拍照图片临时路径
	private Uri getCameraTempFile() {
		Uri uri = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FILE_SAVEPATH);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建存储照片的文件夹
			}
			// Names have second resolution (tixa_enter_ + yyyyMMddHHmmss + .jpg), so two captures
			// within the same second get the same file name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = "tixa_enter_" + sdf.format(new Date()) + ".jpg"; // 为新的文件命名，
																				// 以日期做为文件名称
			protraitPath = FILE_SAVEPATH + filename;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile); // 文件转uri
			// origUri keeps the capture file so the crop can read it, while cropUri is replaced
			// later by getUploadTempFile.
			origUri = cropUri;
			uri = cropUri;
		} else {
			T.shortT(context, "无法保存上传的头像，请检查SD卡是否挂载");
		}
		return uri;
	}

	public void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		if (targetFragment != null) {
			targetFragment.startActivityForResult(Intent.createChooser(intent, "选择图片"), RequestCode.GETIMAGE_BYSDCARD);
		} else {
			context.startActivityForResult(Intent.createChooser(intent, "选择图片"), RequestCode.GETIMAGE_BYSDCARD);
		}
	}

	public void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile also overwrites protraitPath, so after a crop the path points to the
		// cropped output and not to the capture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// The aspect ratio comes from the zoom values and the output size from the crop values,
		// which can be set on their own.
		intent.putExtra("aspectX", zoomX);// 裁剪框比例
		intent.putExtra("aspectY", zoomY);
		intent.putExtra("outputX", CROPWIDTH);// 输出图片大小
		intent.putExtra("outputY", CROPHEIGHT);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		if (targetFragment != null) {
			targetFragment.startActivityForResult(intent, RequestCode.GETIMAGE_BYCROP);
		} else {
			context.startActivityForResult(intent, RequestCode.GETIMAGE_BYCROP);
		}
	}

	// 获取裁剪图片临时路径
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FILE_SAVEPATH);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建存储照片的文件夹
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = sdf.format(new Date());
			// The source file's path is looked up only to reuse its suffix. If the first lookup
			// yields nothing, the second is tried, and a source whose suffix still can't be found
			// gets ".jpg".
			String origPath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			if (StrUtil.isEmpty(origPath))
				origPath = ImageUtils.getAbsoluteImagePath(context, uri);
			String postfix = com.valleren.framework.util.FileUtil.getSuffix(origPath);
			if (StrUtil.isEmpty(postfix))
				postfix = ".jpg";
			filename = "tixa_enter_" + filename + postfix; // 为新的文件命名，
															// 以日期做为文件名称
			protraitPath = FILE_SAVEPATH + filename;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile); // 文件转uri
			return cropUri;
		} else {
			T.shortT(context, "无法保存上传的头像，请检查SD卡是否挂载");
			// Returning null leaves EXTRA_OUTPUT unset to a file, and protraitPath keeps its
			// earlier value.
			return null;
		}
	}
}
