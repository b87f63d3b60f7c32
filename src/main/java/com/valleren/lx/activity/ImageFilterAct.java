/*
 * Lets the user filter and rotate the picture named by the "filePath" extra, then returns the
 * edited picture as a saved file path. The picture is decoded at reduced size and handed,
 * unrotated, to the filter tab container, which holds the currently filtered bitmap. Rotation and
 * saving run on worker threads behind a progress dialog and report back through the handler:
 * message 1 carries the saved path, and message 2 asks it to show the rotated bitmap. Saving
 * scales the filtered bitmap down when its full-quality JPEG encoding exceeds 200 KB, writes it
 * under DIRPATH and returns that path to the caller in the "data" extra.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.view.ImageFilterTabContainer;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.industry1850.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFilterAct extends Activity implements View.OnClickListener {

	/**
	 * Folder for saved results on external storage; getTempFileName creates it when needed.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/temp/";
	private ImageView okBut;
	private ImageView cancelBut;
	private ImageView image;

	private ImageView btnLeftRotate;
	private ImageView btnRightRotate;

	private LXProgressDialog pd;

	private ImageFilterTabContainer container;

	/**
	 * Never reassigned after onCreate, so each rotation starts from the unrotated picture and
	 * applies the full cumulative angle.
	 */
	private Bitmap orginalBitmap;

	/**
	 * Latest rotated copy of the container's bitmap; message 2 displays it and onDestroy recycles
	 * it.
	 */
	private Bitmap bitmap;
	/**
	 * Cumulative rotation, changed by 90 per button press and reduced modulo 360 inside rotate.
	 */
	private int degrees = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.image_filter_act);
		super.onCreate(savedInstanceState);
		String filePath = getIntent().getStringExtra("filePath");
		Log.i("image", "filePath =  " + filePath);

		this.okBut = (ImageView) this.findViewById(R.id.btnOk);
		this.cancelBut = (ImageView) this.findViewById(R.id.btnCancel);

		this.btnLeftRotate = (ImageView) this.findViewById(R.id.btnLeftRotate);
		this.btnRightRotate = (ImageView) this
				.findViewById(R.id.btnRightRotate);

		this.okBut.setOnClickListener(this);
		this.cancelBut.setOnClickListener(this);
		this.btnLeftRotate.setOnClickListener(this);
		this.btnRightRotate.setOnClickListener(this);

		this.image = (ImageView) this.findViewById(R.id.imgPicFilter);
		this.container = (ImageFilterTabContainer) this
				.findViewById(R.id.filterTabView);
		this.container.setImagView(image);

		// Decodes at about 320x480 to limit memory; the result is null if the file cannot be
		// decoded.
		this.orginalBitmap = getSmallBitmap(filePath);

		image.setImageBitmap(orginalBitmap);

		container.setOriginalBitmap(orginalBitmap);// 给滤镜容器。原始bitmap对象。
	}

	private String saveBitmap() {

		// With no filtered bitmap this returns an empty string, and that empty string becomes the
		// "data" result.
		if (this.container.getBitmap() != null) {
			return saveMyBitmap(imageZoom(this.container.getBitmap()), 100);
		}
		return "";

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			pd = new LXProgressDialog(this, "处理中，请稍侯");
			pd.show();
			// Scaling, encoding and writing run off the main thread; the handler then closes the
			// dialog and finishes with the path.
			new Thread(new Runnable() {
				public void run() {
					String filePath = saveBitmap();
					handler.obtainMessage(1, filePath).sendToTarget();
				}
			}).start();
		} else if (v.getId() == R.id.btnCancel) {
			LoggerUtil.log("test", " btnCancel  container.getBitmap() " + container.getBitmap());
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.btnLeftRotate) {
			pd = new LXProgressDialog(this, "");
			pd.show();
			new Thread(new Runnable() {
				public void run() {
					// The original is rotated by the whole cumulative angle, so after +90 then +90
					// it becomes a 180-degree copy of the unrotated picture.
					degrees += 90;
					bitmap = rotate(container.getBitmap());
					container.setOriginalBitmap(rotate(orginalBitmap));
					handler.obtainMessage(2).sendToTarget();
				}

			}).start();

		} else if (v.getId() == R.id.btnRightRotate) {
			pd = new LXProgressDialog(this, "");
			pd.show();

			new Thread(new Runnable() {
				public void run() {
					degrees -= 90;
					bitmap = rotate(container.getBitmap());
					container.setOriginalBitmap(rotate(orginalBitmap));
					handler.obtainMessage(2).sendToTarget();
				}

			}).start();
		}
	}

	/**
	 * Created on the main thread without a Looper argument, so it runs there and can touch views
	 * for the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (pd != null) {
					pd.dismiss();
				}
				String filePath = (String) msg.obj;

				Intent intent = new Intent();
				intent.putExtra("data", filePath);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case 2:
				if (pd != null) {
					pd.dismiss();
				}
				// An OutOfMemoryError here is caught and ignored, so the activity keeps running
				// with the previous image.
				try {
					image.setImageBitmap(bitmap);
				} catch (OutOfMemoryError e) {
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("SimpleDateFormat")
	private static String getTempFileName() {
		// mkdirs on the .nomedia path also creates DIRPATH, and a .nomedia entry keeps the media
		// scanner from indexing the files.
		File dir = new File(DIRPATH + ".nomedia");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names have one-second resolution: DIRPATH, then "temp", fourteen digits and ".jpg".
		String timeTag = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		return DIRPATH + "temp" + timeTag + ".jpg";

	}

	public static String saveMyBitmap(Bitmap mBitmap, int compress) {
		String fileName = getTempFileName();
		File f = new File(fileName);
		// A createNewFile failure is only logged; whether the save fails is decided by opening the
		// stream below.
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.v("test", "在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		// The data is PNG, a lossless format that ignores the quality argument.
		mBitmap.compress(Bitmap.CompressFormat.PNG, compress, fOut);
		// Flush and close errors are only logged, and the path is still returned.
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	@Override
	protected void onDestroy() {
		// The isRecycled checks stop a double recycle when two references share one bitmap, as
		// when rotate returns its input unchanged.
		if (orginalBitmap != null && !orginalBitmap.isRecycled()) {
			orginalBitmap.recycle();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (container != null) {
			if (container.getBitmap() != null && !container.getBitmap().isRecycled()) {
				container.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	public Bitmap rotate(Bitmap bitmap) {
		// Java's % keeps the sign, so -90 stays -90 and 360 becomes 0; at 0, or with a null
		// bitmap, the input is returned unchanged.
		degrees = degrees % 360;
		LoggerUtil.log("text", "degrees = " + degrees);
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90
			// degrees swaps width and height.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);

			try {
				// On OutOfMemoryError the unrotated bitmap is returned.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: 1280x1920 against 320x480 gives ratios 4 and 4, so 4; width 1000 and height 600
		// give height ratio 1 and width ratio 3, and the smaller, 1, is used, so the decoded
		// picture never falls below either bound by more than the ratio rounding allows.
		if (height > reqHeight || width > reqWidth) {
			// 高度的缩放比例
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// 宽度的缩放比例
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 取较小缩放比例
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		Log.v("image", "compress inSampleSize = " + inSampleSize);
		return inSampleSize;
	}

	public static Bitmap getSmallBitmap(String filePath) {
		// 第一次解析时，将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the first decode returns no bitmap and only fills outWidth and
		// outHeight, which calculateInSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 320, 480);
		// It must be reset, or the second decode would also return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static Bitmap imageZoom(Bitmap bitMap) {
		// 将bitmap转换成byte数组
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Threshold in KB; the size below uses integer division, so 1023 bytes count as 0 KB.
		double mid = 200;

		// 获取bitmap大小（KB）
		double i = baos.toByteArray().length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (i > mid) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double j = i / mid;
			// 计算宽高缩放率
			double width = bitMap.getWidth() / Math.sqrt(j);
			double height = bitMap.getHeight() / Math.sqrt(j);
			// 缩放图像
			bitMap = zoomImage(bitMap, width, height);
		}
		return bitMap;
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth,
			double newHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Example: 2000x1000 scaled to 1000x500 gives factors 0.5 and 0.5, and createBitmap
		// returns a bitmap of the scaled size.
		matrix.postScale((float) newWidth / width,
				(float) newHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) width,
				(int) height, matrix, true);
	}

}
