/*
 * Static helpers for an Android client that resolve and show avatar images, build and post crash
 * reports, turn group-invite results into a dialog, draw QR and Code 128 barcodes, tile bitmaps
 * into a grid and measure great-circle distances. Image paths pass through isDefaultLogo and the
 * suffix rewrites (formatLogo, getBigLogo, getBigestLogo) before reaching the setImage family.
 * That family either paints a result the loader returns at once, or shows the default resource and
 * lets the loader's callback paint later. Bitmap tiling runs from spliceDrawable into
 * SpliceBitmaps, which sizes a square grid and joins images pairwise with Splice2BitmapH and
 * Splice2BitmapV. Apart from EARTH_RADIUS the class holds no state; app-wide data comes through
 * singletons such as LXCenterApp.getInstance(), LocalCache and ContactProvider.
 */
package com.valleren.droid.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valleren.analysis.AnaConstants;
import com.valleren.config.Constants;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ContactProvider;
import com.valleren.lxcenter.contact.LocalCache;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
	
	/**
	 * Radius in kilometres, so the raw haversine result in GetDistance is in km before it is
	 * scaled to metres.
	 */
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * _0:原图，_1缩略图，_2普通头像，_3:大头像
	 * 
	 * @param url
	 * @return 空字符串或图片网络地址
	 */
	public static String formatLogo(String url) {
		// Passes type 0, which is not 1, so the path gets the "_1" to "_2" rewrite.
		return formatLogo(url,0);
	}
	
	/**
	 * @param url
	 * @param logoType 1：保持原路径，其他：将_1替换为_2
	 * @return
	 */
	public static String formatLogo(String url,int logoType) {
		// Empty paths and the four shared default images give "" rather than a server URL, so
		// callers can treat "" as "show the local default".
		if (isDefaultLogo(url))
			return "";
		// Type 1 keeps the path as given; any other type rewrites every "_1" in it, so
		// "/p/a_1.jpg" becomes server + "/p/a_2.jpg".
		if (logoType==1) {
			return LXCenterApp.getInstance().getAccountInfo().getImageServerUrl() + url;
		}else{
			return LXCenterApp.getInstance().getAccountInfo().getImageServerUrl() + url.replace("_1", "_2");
		}
	}

	/**
	 * Reads a string entry from the application's manifest meta-data; the result is null when the
	 * key is absent or when any exception occurs while reading, and errors are logged only in
	 * debug mode.
	 */
	public static String getAppMetadata(Context context, String key) {
		String ret = null;        
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo =
				packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);        
			if (applicationInfo != null) {            
				Object object = applicationInfo.metaData.getString(key);
				if (object != null) {
					ret = object.toString();   
				} else {
					if (AnaConstants.DebugMode)
						Log.e("app", "Could not read " + key + " meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			if (AnaConstants.DebugMode){
				Log.e("app", "Could not read" + key + " meta-data from AndroidManifest.xml" + "  11111.");            
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * True for an empty path or one of the four fixed default avatar paths; all the logo helpers
	 * rely on this check before rewriting a path.
	 */
	public static boolean isDefaultLogo(String url) {
		return StrUtil.isEmpty(url) || "/dir/cm/default.jpg".equals(url) || "/dir/cm/default1.jpg".equals(url) || "/dir/cm/default2.jpg".equals(url) || "/dir/cm/default3.jpg".equals(url);
	}

	/**
	 * Returns a relative path with every "_2" swapped for "_3" and no server prefix added;
	 * defaults give "".
	 */
	public static String getBigLogo(String url) {
		if (isDefaultLogo(url))
			return "";
		return url.replace("_2", "_3");
	}

	/**
	 * Same as getBigLogo but swaps "_2" for "_0".
	 */
	public static String getBigestLogo(String url) {
		if (isDefaultLogo(url))
			return "";
		return url.replace("_2", "_0");
	}

	/**
	 * Synchronous path: the contact photo is fetched from ContactProvider on the calling thread,
	 * and the default resource is used when it returns null.
	 */
	public static void setImage(Context context, ImageView iv, String photoId, int defaultSrc) {
		Bitmap bitmap = ContactProvider.getAPI().getPhoto(photoId,context,defaultSrc);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(defaultSrc);
		}
	}
	/**
	 * @param context
	 * @param iv
	 * @param contact
	 * @param imageLoader
	 * @param defaultSrc
	 */
	public static void setImage(Context context, ImageView iv, Contact contact, AsyncImageLoader imageLoader,int defaultSrc) {
		// Source priority: the contact's cloud logo through the async loader with format type 1,
		// then the local photo id fetched synchronously, then the default resource.
		if(iv==null)
			return;
		if(contact==null){
			iv.setImageResource(defaultSrc);
			return;
		}
		if(StrUtil.isNotEmpty(contact.getcLogo())){
			setImage(iv, contact.getcLogo(),imageLoader, defaultSrc,1);
		}else if(StrUtil.isNotEmpty(contact.getmPhotoId())){
			Bitmap bitmap = ContactProvider.getAPI().getPhoto(contact.getmPhotoId(),context,defaultSrc);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				iv.setImageResource(defaultSrc);
			}
		}else{
			iv.setImageResource(defaultSrc);
		}
	}
	/**
	 * @param iv
	 * @param logoPath
	 * @param imageLoader
	 * @param defaultSrc
	 * @param isBusy
	 */
	public static void setImage(ImageView iv, String logoPath,AsyncImageLoader imageLoader, final int defaultSrc, final boolean isBusy) {
		// Uses format type 1 for loading; the isBusy flag only affects code inside the callback
		// and not which image is shown.
		if (iv == null)
			return;
		if (StrUtil.isEmpty(logoPath)) {
			iv.setImageResource(defaultSrc);
		} else {
			// A non-null return is painted at once below; when it is null the default is shown now
			// and the callback later sets either the loaded drawable or the default again.
			Drawable drawable = imageLoader.loadDrawable(logoPath, iv, 1, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
						if(!isBusy){
							AlphaAnimation alphaAnimation=new AlphaAnimation(0.3f,1.0f);
							alphaAnimation.setDuration(500);
							alphaAnimation.setFillBefore(true);
						}
					} else {
						imageView.setImageResource(defaultSrc);
					}
				}
			});
			if (drawable == null) {
				iv.setImageResource(defaultSrc);
			} else {
				iv.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * @param iv
	 * @param logoPath
	 * @param imageLoader
	 * @param defaultSrc
	 */
	public static void setImage(ImageView iv, String logoPath, AsyncImageLoader imageLoader, final int defaultSrc) {
		// Delegates with format type 1.
		setImage(iv,logoPath,imageLoader,defaultSrc,1);
	}
	
	/**
	 * mFormatType is handed straight to the loader; callers elsewhere in this class pass 0 or 1.
	 */
	public static void setImage(ImageView iv, String logoPath, AsyncImageLoader imageLoader, final int defaultSrc,int mFormatType) {
		if (iv == null)
			return;
		if (StrUtil.isEmpty(logoPath)) { 
			iv.setImageResource(defaultSrc);
		} else {
			// The callback paints the imageView the loader hands back, so a late load lands on
			// that view even after the synchronous default was set.
			Drawable drawable = imageLoader.loadDrawable(logoPath, iv,mFormatType, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					} else {
						imageView.setImageResource(defaultSrc);
					}
				}
			});
			if (drawable == null) {
				iv.setImageResource(defaultSrc);
			} else {
				iv.setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * @param iv
	 * @param logoPath
	 * @param imageLoader
	 * @param defaultSrc
	 */
	public static void setNewImage(ImageView iv, String logoPath, AsyncImageLoaderToBitmap imageLoader, final int defaultSrc) {
		// Delegates with format type 1.
		setNewImage(iv,logoPath,imageLoader,defaultSrc,1);
	}
	/**
	 * Bitmap-based twin of setImage: same default-first flow, but the loader yields Bitmap objects
	 * and setImageBitmap is used.
	 */
	public static void setNewImage(ImageView iv, String logoPath, AsyncImageLoaderToBitmap imageLoader, final int defaultSrc,int mFormatType) {
		if (iv == null)
			return;
		if (StrUtil.isEmpty(logoPath)) {
			iv.setImageResource(defaultSrc);
		} else {
			Bitmap map = imageLoader.loadBitmap(logoPath, iv,mFormatType, new AsyncImageLoaderToBitmap.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageBitmap(imageDrawable);
					} else {
						imageView.setImageResource(defaultSrc);
					}
				}
			});
			if (map == null) {
				iv.setImageResource(defaultSrc);
			} else {
				iv.setImageBitmap(map);
			}
		}
	}


	/**
	 * Null imageView or contact is a no-op; missing loaders are created on the spot, so callers
	 * may pass null for either.
	 */
	public static void setContactLogo(Context context,ImageView iv, Contact contact, AsyncImageLoader imageLoader,AsyncContactLogoLoader contactLogoLoader, boolean useBigImage, final int defaultSrc) {
		if (iv == null || contact == null)
			return;
		if(imageLoader==null){
			imageLoader=new AsyncImageLoader();
		}
		if(contactLogoLoader==null){
			contactLogoLoader=new AsyncContactLogoLoader(context);
		}
		// The cloud logo wins over a local photo; format type 0 is used, and useBigImage swaps the
		// path to its "_3" variant first.
		if (StrUtil.isNotEmpty(contact.getcLogo())) {
			String url=contact.getcLogo();
			Drawable drawable = imageLoader.loadDrawable(useBigImage?getBigLogo(contact.getcLogo()):url, iv,0, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					if (imageDrawable != null) {
						imageView.setImageDrawable(imageDrawable);
					} else {
						imageView.setImageResource(defaultSrc);
					}
				}
			});
			if (drawable == null) {
				iv.setImageResource(defaultSrc);
			} else {
				iv.setImageDrawable(drawable);
			}
		} else if (StrUtil.isNotEmpty(contact.getmPhotoId())) {
			// The local photo is keyed by the contact's mID, not by the photo id checked above; a
			// null immediate result shows the default until the callback runs.
			Bitmap bitmap = contactLogoLoader.loadDrawable(contact.getmID(), iv, new AsyncContactLogoLoader.ContactLogoCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, ImageView imageView, long resId) {
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					} else {
						imageView.setImageResource(defaultSrc);
					}
				}
			});
			if (bitmap == null) {
				iv.setImageResource(defaultSrc);
			} else {
				iv.setImageBitmap(bitmap);
			}
		} else {
			iv.setImageResource(defaultSrc);
		}
	}

	/**
	 * Delegates with useBigImage false, so the logo path is used unchanged.
	 */
	public static void setContactLogo(Context context, ImageView imageView, Contact contact, AsyncImageLoader imageLoader,AsyncContactLogoLoader contactLogoLoader, final int defaultSrc) {
		setContactLogo(context, imageView, contact, imageLoader,contactLogoLoader, false, defaultSrc);
	}

	/**
	 * The string is either a URL or a drawable resource id written as a number; new URL is used
	 * only as a test, and a parse failure drops into the catch block.
	 */
	public static void setImage(ImageView iv, String strorid, AsyncImageLoader imageLoader) {
		if (iv == null)
			return;
		try {
			new URL(strorid);
			if (StrUtil.isEmpty(strorid)) {
				iv.setImageResource(R.drawable.default_search_logo);
			} else {
				// 加载网络图片
				setImage(iv, strorid, imageLoader, R.drawable.default_search_logo,1);
			}
		} catch (Exception e) {
			// Not a URL: a numeric string is taken as a resource id, anything else (including
			// null) falls back to default_search_logo.
			try {
				iv.setImageResource(Integer.parseInt(strorid));
			} catch (NumberFormatException e1) {
				iv.setImageResource(R.drawable.default_search_logo);
			}
		}
	}

	/**
	 * Builds a plain-text crash report from account data, device info, app version and the stack
	 * trace, logs it, and posts it to the server only when SENDEXCEPTIONREPORT is set.
	 */
	public static void sendCrashInfo2Mail(Throwable e) {
		// 格式化时间
		DateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		final String HTTPURL = Constants.webDomain + "standard/error.jsp";
		LoggerUtil.log("CrashHandler", "enter send mail");
		final LXCenterApp app = LXCenterApp.getInstance();
		// The stack trace is printed into a StringWriter so it can be appended to the report as
		// text.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		long currentTime = System.currentTimeMillis();
		String time = timeformat.format(new Date(currentTime));
		// Final because the background Runnable below reads it after this method returns.
		final StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.capture_type) + "\r\n");
		sb.append(getString(R.string.account_ID) + app.getAccountId() + "\r\n");
		sb.append(getString(R.string.account_name) + app.getMtName() + "\r\n");
		sb.append(getString(R.string.time) + time);
		sb.append(getString(R.string.phone_information) + AndroidUtil.getUserAgent() + "\r\n");
		sb.append(getString(R.string.program_version) + AndroidUtil.getVersion(app) + "\r\n");
		sb.append(getString(R.string.abnormal_information) + sw.toString() + "\r\n");
		Log.e("CrashHandler", sb.toString());
		// 发送到服务器
		if (Constants.SENDEXCEPTIONREPORT) {
			// The report is posted on a background thread; the text is also logged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the caller's thread because it performs a network POST; the report
					// goes in the "errorMsg" field.
					ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("errorMsg", sb.toString()));
					// When the SMS flag is on, a "type"=1 field is added to the same POST.
					if (Constants.SENDEXCEPTIONREPORT_SMS) {
						nameValuePairs.add(new BasicNameValuePair("type", "1"));
					}
					HttpUtil.doPost(app, HTTPURL, nameValuePairs);
				}
			}).start();
		}
	}

	/**
	 * Resolves string resources through the application instance, so it works without an Activity
	 * context.
	 */
	private static String getString(int resid) {
		return LXCenterApp.getInstance().getString(resid);
	}

	/**
	 * Returns the "readMode" int from the private "com.valleren.droid.ref" preferences, or 0 when
	 * it was never stored.
	 */
	public static int getReadModeInfo() {
		SharedPreferences extraPrefs = LXCenterApp.getInstance().getSharedPreferences("com.valleren.droid.ref", Context.MODE_PRIVATE);
		return extraPrefs.getInt("readMode", 0);
	}
	
	/**
	 * Swaps the empty-state image between its loading and idle drawables; a null view is ignored.
	 */
	public static void loadingView(ImageView imageView,boolean isLoading){
		if(imageView==null)
			return;
		if (isLoading) {
			imageView.setImageResource(R.drawable.emptyview_loading);
		} else {
			imageView.setImageResource(R.drawable.emptyview);
		}
	}
	
	
	
	/**
	 * 处理群邀请消息数据
	 * <p>
	 * 
	 * @param context
	 * @param str
	 */
	public static void progressGroupInviteMessage(Context context, String str) {
		// Expects a JSON array of objects with keys e (email), m (mobile), a (account id) and s
		// (status); unparseable text ends in the catch with the server_abnormal toast.
		try {
			JSONArray arr = new JSONArray(str);
			// An empty array shows a fixed toast and no dialog.
			if (arr.length() <= 0) {
				Toast.makeText(context, "服务器返回格式异常", Toast.LENGTH_SHORT).show();
			}else{
				String content ="";
				for(int i=0;i<arr.length();i++){
					JSONObject json = arr.getJSONObject(i);
					String email = json.optString("e");
					String mobile=json.optString("m");
					long accountId=json.optLong("a");
					int status =  json.optInt("s");
					String statusInfo="";
					
					// Status codes: -1 invite_format, 1 other_friend, -2 invite_oneself, 0
					// invite_success, any other value invite_fail.
					if(status==-1){
						statusInfo= getString(R.string.invite_format);
					}else if(status==1)
						statusInfo= getString(R.string.other_friend);
					else if(status==-2)
						statusInfo= getString(R.string.invite_oneself);
					else if(status==0)
						statusInfo= getString(R.string.invite_success);
					else
						statusInfo= getString(R.string.invite_fail);
					// Label priority: cached contact name when the account id is positive and
					// present in LocalCache, then email, then mobile; entries with none of these
					// add no line.
					if(accountId>0 && LocalCache.getInstance().getCloudContact(accountId)!=null){
						content +=LocalCache.getInstance().getCloudContact(accountId).getName()+":"+ statusInfo+"\n";
					}else if(StrUtil.isNotEmpty(email)||StrUtil.isNotEmpty(mobile)){ 
						if(StrUtil.isNotEmpty(email)){
							content +=email+":"+ statusInfo +"\n";
						}else if(StrUtil.isNotEmpty(mobile)){
							content +=mobile+":"+ statusInfo +"\n";
						}
					}   
		   	}
			// A dialog is shown only if at least one line was built, e.g.
			// {"a":0,"e":"","m":"","s":0} alone yields the server_abnormal toast.
			if(StrUtil.isNotEmpty(content)){
				new AlertDialog.Builder(context).setTitle(getString(R.string.invite_result)).setMessage(content)
					.setPositiveButton(getString(R.string.make_sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
			}else
				Toast.makeText(context, getString(R.string.server_abnormal), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, getString(R.string.server_abnormal), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Uses the older android.text.ClipboardManager API, which stores plain text only.
	 */
	public static void copyText(Context context,String text){
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}
	
	
	
	/**
	 * 生成二维码方法
	 * @param str 二维码包含的信息
	 * @return 生成的二维码图片
	 * @throws WriterException
	 */
	public static Bitmap CreateTwoDCode(String str) throws WriterException {
		// Default 300x300 request, which after the 15-pixel crop gives a 270x270 bitmap.
		return CreateTwoDCode(str, 300, 300);
	}

	/**
	 * 生成二维码方法
	 * 
	 * @param str
	 *            二维码包含的信息
	 * @param w
	 *            二维码的宽
	 * @param h
	 *            二维码的高
	 * @return 生成的二维码图片
	 * @throws WriterException
	 */
	public static Bitmap CreateTwoDCode(String str, int w, int h) throws WriterException {
		Bitmap bitmap=null;
		// Empty text or a non-positive size logs and returns null instead of throwing.
		if (StrUtil.isEmpty(str) || h<=0 || w<=0){
			Log.e("error", "CreateTwoDCode param is null " + str + ",h=" + h + ",w=" + w);
		}else{
			BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, w, h);
			// Pixels are indexed from the requested w and h, so the matrix is read as exactly w by
			// h.
			int width = w;
	        int height = h;
	        int[] pixels = new int[width * height];
	        for (int y = 0; y < height; y++) {
	            for (int x = 0; x < width; x++) {
	                // Set modules become opaque black and all others opaque white.
	                if (matrix.get(x, y))
	                    pixels[y * width + x] = 0xff000000;
	                else
	                    pixels[y * width + x] = 0xffffffff;
	            }
	        }
	        Bitmap bitmaps =Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        bitmaps.setPixels(pixels, 0, width, 0, 0, width, height);
	        // Trims 15 pixels from every edge; w and h must exceed 30 for the crop to have
	        // positive size.
	        bitmap=Bitmap.createBitmap(bitmaps,15, 15, width - 30, height -30);
		}
        return bitmap;
	}

	/**
	 * Encodes the text as Code 128 at 500x200 and returns null only if the writer throws.
	 */
	public static Bitmap CreateOneDCode(String str) throws WriterException {
        // 生成一维码  
        Bitmap bitmap = null;  
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.CODE_128, 500, 200);
        // Sizes come from the matrix itself, not the requested 500x200.
        int width = matrix.getWidth();  
        int height = matrix.getHeight();  
        int[] pixels = new int[width * height];  
        // 一维码到图片，一般是黑白    
        for (int y = 0; y < height; y++) {  
            for (int x = 0; x < width; x++) {  
                // Only bars are written; other entries stay 0, which in ARGB_8888 is fully
                // transparent, so the background is see-through rather than white.
                if (matrix.get(x, y)) {  
                    pixels[y * width + x] = 0xff000000;  
                }  
            }  
        }  
          
        bitmap = Bitmap.createBitmap(width, height,  
                Bitmap.Config.ARGB_8888);  
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
        return bitmap;
	}
	
	/**
	 * 拼接Drawable到一个Bitmap
	 * @param drawableDrawables
	 * @return
	 */
	public static Bitmap spliceDrawable( Drawable[] drawableDrawables){
		// Null input gives null; each drawable is converted to a bitmap before tiling.
		if(drawableDrawables==null)
			return null;
		Bitmap[] bitmaps=new Bitmap[drawableDrawables.length];
		for(int i=0;i<drawableDrawables.length;i++){
			bitmaps[i]=Bitmap.createBitmap(ImageUtil.drawableToBitmap(drawableDrawables[i]));
		}
		return SpliceBitmaps(bitmaps);
	}
	/**
	 * 拼接图片
	 * @param b
	 * @return
	 */
	public static Bitmap SpliceBitmaps(Bitmap[] b){
		// A single image is returned as is, with no copy.
		if(b==null ||b.length==0)
			return null;
		if(b.length==1){
			return b[0];
		}else{
			//1=1; 2–4=2；5–9=3
			int columns=(int)Math.ceil(Math.sqrt(b.length));
			int rows=(int)Math.ceil(Math.sqrt(b.length));
			return SpliceBitmaps( b, columns, rows);
		}
	}
	/**
	 * 拼接图片
	 * @param b
	 * @param columns
	 * @param rows
	 * @return
	 */
	private static Bitmap SpliceBitmaps(Bitmap[] b,int columns,int rows){
		// With fewer images than the row length only the first image is returned; callers pass columns
		// equal to rows from the square-grid size, so for two or more images this branch does not
		// fire (ceil(sqrt(n)) never exceeds n).
		if(b.length!=0 && b.length<columns ){
			// Returns only the first image.
			return b[0]; 
		}else{
			Bitmap result=null;
			if(b.length>0){
				// Builds the grid row by row: each row joins up to columns images side by side, then the
				// row is stacked onto the result. For 5 images columns=rows=3, rows hold images 0-2 and
				// 3-4.
				for(int i=0;i<rows;i++){
					// 图片不足以填满剩余行
					if(i*columns>=b.length)
						break;
					// Each row starts with the image at index i*columns and joins the next ones to
					// its right.
					Bitmap hbit=b[i*columns];
					for(int j=0;j<columns-1;j++){
						// When exactly one image remains for this row, the row is that last image
						// alone, e.g. n=3 with columns=2 makes row 1 just b[2].
						if((b.length-i*columns)==1){
							hbit=b[b.length-1]; 
							break;
						}else if(i*columns+j+1>=b.length){
							break;
						}else{
							hbit=Splice2BitmapH(hbit, b[i*columns+j+1]); 
						}
					}
					// The first row becomes the result; later rows go through Splice2BitmapV,
					// which draws the existing result at the bottom, so each new row appears above
					// the earlier ones.
					if(result==null){
						result=hbit; 
					}else{
						result=Splice2BitmapV(result, hbit);
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * 水平拼接
	 * @param bitmap1
	 * @param bitmap2
	 * @return
	 */
	public static Bitmap Splice2BitmapH(Bitmap bitmap1,Bitmap bitmap2){
		//创建新的位图  
		Bitmap newBitmap = Bitmap.createBitmap(bitmap1.getWidth()+bitmap2.getWidth(), Math.max(bitmap1.getHeight(), bitmap2.getHeight()), Bitmap.Config.ARGB_8888);  
		//将该图片作为画布
		Canvas canvas = new Canvas(newBitmap);
		//在画布 0，0 坐标上开始绘制第一张图片  
		canvas.drawBitmap(bitmap1, 0, 0, null);  
		//在第一张图片右侧绘制第二张图片  
		canvas.drawBitmap(bitmap2,bitmap1.getWidth(),0, null);  
		// Result width is the sum of both widths and height the larger of the two; a shorter image
		// leaves a transparent strip beneath it.
		LoggerUtil.log("h result getWidth= "+newBitmap.getWidth());
		return newBitmap;
	}
	/**
	 * 垂直拼接
	 * @param bitmap1
	 * @param bitmap2
	 * @return
	 */
	public static Bitmap Splice2BitmapV(Bitmap bitmap1,Bitmap bitmap2){
		// Stacks the two: height is the sum, width the larger of the two, and narrower images
		// leave transparent margins.
		int height=bitmap1.getHeight()+bitmap2.getHeight();
		int width=Math.max(bitmap1.getWidth(), bitmap2.getWidth());
		//创建新的位图  
		Bitmap newBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);  
		//将该图片作为画布
		Canvas canvas = new Canvas(newBitmap);
		//在画布底部绘制第一张图片  
		canvas.drawBitmap(bitmap1, 0, height-bitmap1.getHeight(), null);  
		//在画布顶部居中绘制第二张图片
		canvas.drawBitmap(bitmap2,(width/2-bitmap2.getWidth()/2),0, null);  
		// Logs the combined height.
		LoggerUtil.log("h result getHeight= "+newBitmap.getHeight());
		return newBitmap;
	}
	
	/**
	 * Decodes a file downsampled to save memory, returning null if decoding fails or runs out of
	 * memory.
	 */
	public static Bitmap FileCompressToBitmap(String imgpath) {
		Bitmap btBitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: reads the image header without allocating pixels.
		opts.inJustDecodeBounds = true;
		File file = new File(imgpath);
		BitmapFactory.decodeFile(imgpath, opts);
		// Files above 120 KB (122880 bytes) are decoded at 1/8 size per side, smaller ones at 1/2.
		opts.inSampleSize = file.length() > (120 * 1024) ? 8 : 2;
		opts.inJustDecodeBounds = false;
		try {
			btBitmap = BitmapFactory.decodeFile(imgpath, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return btBitmap;
	}

	/**
	 * Degrees to radians.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine distance in metres, rounded to 0.1 m; if any coordinate is exactly 0 it returns 0
	 * without computing.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double s = 0;
		if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0)
			return s;
		try {
			double radLat1 = rad(lat1);
			double radLat2 = rad(lat2);
			double a = radLat1 - radLat2;
			double b = rad(lng1) - rad(lng2);
			// Central angle from the haversine formula: 2·asin(sqrt(sin²(dLat/2) +
			// cos·cos·sin²(dLng/2))).
			s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
			s = s * EARTH_RADIUS;
			// Rounds the km value to four decimals before scaling, e.g. 1.23456789 km becomes
			// 1.2346 km and then 1234.6 m.
			s = Math.round(s * 10000) / 10000.0;
			s = s * 1000;
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 带变形的listview动画
	 * 
	 * @param lv
	 */
	public static void listViewAnimation(ListView lv){
		// Type 0 slides each row down from one own-height above.
		listViewAnimation(lv,0);
	}
	/**
	 * Each list row fades in over 50 ms while sliding: type 0 from above, 1 from the left, 2 from
	 * the right, each by its own size.
	 */
	public static void listViewAnimation(ListView lv,int AnimationType){
		AnimationSet set = new AnimationSet(true);// true：共享插值器
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(50);
		set.addAnimation(animation);

		// For any other type no slide is built, so the fade animation itself gets the settings
		// below and is added to the set a second time.
		if(AnimationType==0)
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.0f);
		else if(AnimationType==1)
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);
		else if(AnimationType==2)
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f);
		
		// Strong acceleration (factor 4), so rows start slowly and snap into place by the end of
		// 100 ms.
		animation.setInterpolator(new AccelerateInterpolator(4.0f));
		animation.setDuration(100);

		set.addAnimation(animation);
		// A delay of 0.5 starts each child half an animation duration after the previous one,
		// giving a staggered entry.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		lv.setLayoutAnimation(controller);
	}

}
