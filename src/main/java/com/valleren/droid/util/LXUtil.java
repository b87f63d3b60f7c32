package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.valleren.config.MessageType;
import com.valleren.config.URIConfig;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Contact;
import com.valleren.lx.model.Drafts;
import com.valleren.lxcenter.LXApplication;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

/**
 * Utility methods shared across screens: logo URL rewriting, image loading into views, bitmap
 * tiling, distance, QR codes and intent-based navigation through "com.valleren.action.view" URIs.
 */
@SuppressLint("SimpleDateFormat")
public class LXUtil {

    /**
     * Delegates with type 0, so the result names the "_2" variant of the logo.
     */
    public static String formatLogo(String fromLogo) {
        return formatLogo(fromLogo, 0);
    }

    /**
     * Default or empty logos give "", so callers can treat an empty result as "use the
     * placeholder". Type 1 keeps the path as stored; any other type replaces every "_1" with "_2"
     * before prefixing DEFAULTPICDOMAIN. For example "/p/a_1.jpg" with type 0 becomes
     * DEFAULTPICDOMAIN + "/p/a_2.jpg".
     */
    public static String formatLogo(String fromLogo, int type) {
        return isDefaultLogo(fromLogo) ? "" : (type == 1 ? Constants.DEFAULTPICDOMAIN + fromLogo : Constants.DEFAULTPICDOMAIN
                + fromLogo.replace("_1", "_2"));
    }

    /**
     * Same as formatLogo but prefixes Constants.DOMAIN, and type 0 again selects the "_2" variant.
     */
    public static String parseLogo(String fromLogo) {
        return parseLogo(fromLogo, 0);
    }

    public static String parseLogo(String fromLogo, int type) {
        // Checked first because every later branch dereferences fromLogo, and isDefaultLogo also
        // covers null or empty input.
        if (isDefaultLogo(fromLogo)) {
            return "";
        }
        if (type == 1) {
            // A path that already starts with DOMAIN is not prefixed again, so running parseLogo
            // twice does not double the domain.
            return fromLogo.startsWith(Constants.DOMAIN) ? fromLogo : Constants.DOMAIN + fromLogo;
        } else {
            // The "_1" to "_2" replacement runs on both branches, and it also changes any "_1"
            // that appears earlier in the path.
            return fromLogo.startsWith(Constants.DOMAIN) ? fromLogo.replace("_1", "_2") : Constants.DOMAIN
                    + fromLogo.replace("_1", "_2");
        }
    }

    /**
     * Picks the image source in priority order: the contact's remote logo, then the phone-contact
     * photo looked up by mID, then defaultLogo. Passing null loaders makes fresh ones for this
     * call only, so any cache they hold is not shared with other calls.
     */
    public static void setContactLogo(final Context context, final ImageView iv, final Contact contact,
            AsyncImageLoader imgloader, AsyncContactLogoLoader conLoader, final boolean isBigImage, final int defaultLogo) {
        // A missing view or contact leaves the view unchanged, not even set to the placeholder.
        if (iv == null || contact == null) {
            return;
        }
        if (imgloader == null) {
            imgloader = new AsyncImageLoader();
        }
        if (conLoader == null) {
            conLoader = new AsyncContactLogoLoader(context);
        }
        if (StrUtil.isNotEmpty(contact.getcLogo())) {
            String contactLogo = contact.getcLogo();
            // With isBigImage the logo is rewritten to its "_3" variant through getBigLogo. A
            // default logo path turns into "" at that point.
            String cLogo = isBigImage ? getBigLogo(contact.getcLogo()) : contactLogo;
            // Type 0 is passed to the loader here, whereas setImage uses type 1 by default. The
            // callback, when it runs, applies the loaded drawable or falls back to defaultLogo.
            Drawable d = imgloader.loadDrawable(cLogo, iv, 0, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, ImageView imageView, String url) {
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    } else {
                        imageView.setImageResource(defaultLogo);
                    }
                }
            });
            // A non-null return is shown at once. Null shows the placeholder until the callback,
            // if it fires, replaces it.
            if (d == null) {
                iv.setImageResource(defaultLogo);
            } else {
                iv.setImageDrawable(d);
            }
        } else if (StrUtil.isNotEmpty(contact.getmPhotoId())) {
            // Device photos are keyed by the contact's mID. The mPhotoId value is only used to
            // decide whether to try this path.
            Bitmap b = conLoader.loadDrawable(contact.getmID(), iv, new AsyncContactLogoLoader.ContactLogoCallback() {
                public void imageLoaded(Bitmap imageBitmap, ImageView imageView, long mID) {
                    if (imageBitmap != null) {
                        imageView.setImageBitmap(imageBitmap);
                    } else {
                        imageView.setImageResource(defaultLogo);
                    }
                }
            });
            if (b == null) {
                iv.setImageResource(defaultLogo);
            } else {
                iv.setImageBitmap(b);
            }
        } else {
            // Neither a logo nor a photo id: only the placeholder is shown and no loader is
            // called.
            iv.setImageResource(defaultLogo);
        }
    }

    /**
     * Small-image form; the same as passing isBigImage = false.
     */
    public static void setContactLogo(final Context context, final ImageView iv, final Contact contact,
            AsyncImageLoader imgloader, AsyncContactLogoLoader conLoader, final int defaultLogo) {
        setContactLogo(context, iv, contact, imgloader, conLoader, false, defaultLogo);
    }

    /**
     * 读取AndroidManifest.xml中的meta-data
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getAppMetadata(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is required; without it appInfo.metaData is not filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // If the manifest has no meta-data block, metaData is null. The resulting
                // exception lands in the catch below and the method returns null.
                String msg = appInfo.metaData.getString(key);
                if (msg != null) {
                    return msg.toString();
                } else if (AnaConstants.DebugMode) {
                    Log.e("app", "Could not read " + key + " meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            if (AnaConstants.DebugMode) {
                Log.e("app", "Could not read" + key + " meta-data from AndroidManifest.xml  11111.");

                e.printStackTrace();
            }
        }
        // Reached on a missing key, on a missing meta-data block and on any exception, so callers
        // must handle null.
        return null;
    }

    /**
     * Null or empty counts as default, as do the four placeholder paths, matched exactly and
     * case-sensitively.
     */
    public static boolean isDefaultLogo(String logo) {
        return StrUtil.isEmpty(logo) || "/dir/cm/default.jpg".equals(logo) || "/dir/cm/default1.jpg".equals(logo)
                || "/dir/cm/default2.jpg".equals(logo) || "/dir/cm/default3.jpg".equals(logo);
    }

    /**
     * Both "_1" and "_2" map to "_3", so a logo already rewritten by formatLogo or parseLogo still
     * resolves to the large version. For example "/p/a_2.jpg" becomes "/p/a_3.jpg".
     */
    public static String getBigLogo(String fromLogo) {
        // 解析生成大图 _1 在上面是转换为_2 这里需要转换为_3;
        return isDefaultLogo(fromLogo) ? "" : fromLogo.replace("_2", "_3").replace("_1", "_3");
    }

    /**
     * Same rewrite as getBigLogo but to the "_0" suffix. "/p/a_1.jpg" becomes "/p/a_0.jpg".
     */
    public static String getBigestLogo(String fromLogo) {
        return isDefaultLogo(fromLogo) ? "" : fromLogo.replace("_2", "_0").replace("_1", "_0");
    }

    /**
     * Loads with type 1. An empty URL shows defaultLogo without calling the loader. imgloader must
     * not be null here, since unlike setContactLogo no loader is created.
     */
    public static void setImage(final ImageView imageView, String url, AsyncImageLoader imgloader, final int defaultLogo,
            final boolean isBusy) {
        if (imageView == null) {
            return;
        }
        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaultLogo);
        } else {
            Drawable d = imgloader.loadDrawable(url, imageView, 1, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                        // isBusy only gates the block that builds an AlphaAnimation; the image
                        // itself is set either way.
                        if (!isBusy) {
                            AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1.0f);
                            alphaAnim.setDuration(500);
                            alphaAnim.setFillBefore(true);
                        }
                    } else {
                        imageView.setImageResource(defaultLogo);
                    }
                }
            });
            // A drawable returned at once (non-null) is shown immediately; otherwise the
            // placeholder stays until the callback runs.
            if (d == null) {
                imageView.setImageResource(defaultLogo);
            } else {
                imageView.setImageDrawable(d);
            }
        }
    }
    /**
     * Delegates with type 1, the same loader type as the isBusy overload uses.
     */
    public static void setImage(final ImageView imageView, String url, AsyncImageLoader imgloader, final int defaultLogo) {
        setImage(imageView,url,imgloader,defaultLogo,1);
    }
    /**
     * The type is passed straight to AsyncImageLoader.loadDrawable. The fallback logic is the same
     * as in the other overloads: empty URL or null result shows defaultLogo.
     */
    public static void setImage(final ImageView imageView, String url, AsyncImageLoader imgloader, final int defaultLogo,
            final int type) {
        if (imageView == null) {
            return;
        }
        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaultLogo);
        } else {
            Drawable d = imgloader.loadDrawable(url, imageView, type, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    } else {
                        imageView.setImageResource(defaultLogo);
                    }
                }
            });
            if (d == null) {
                imageView.setImageResource(defaultLogo);
            } else {
                imageView.setImageDrawable(d);
            }
        }
    }

    /**
     * Accepts either a URL or a drawable resource id written as a decimal string. The placeholder
     * is always R.drawable.default_search_logo.
     */
    public static void setImage(final ImageView imageView, String url, AsyncImageLoader imgloader) {
        if (imageView == null) {
            return;
        }
        try {
            // Used only as a test: a string java.net.URL cannot parse jumps to the catch, where it
            // is tried as a resource id.
            new URL(url);
            if (StrUtil.isEmpty(url)) {
                imageView.setImageResource(R.drawable.default_search_logo);
            } else {
                setImage(imageView, url, imgloader, R.drawable.default_search_logo, 1);
            }
        } catch (MalformedURLException e) {
            try {
                // For example "123" is parsed to 123 and used as a resource id. A string that is
                // neither a URL nor an integer falls through to the placeholder.
                imageView.setImageResource(Integer.parseInt(url));
            } catch (NumberFormatException ex) {
                imageView.setImageResource(R.drawable.default_search_logo);
            }
        }
    }
    
    /**
     * Bitmap-based version of setImage; delegates with type 1.
     */
    public static void setNewImage(final ImageView imageView, String url, AsyncImageLoaderToBitmap imgloader, 
    		final int defaultLogo) {
    	setNewImage(imageView, url, imgloader, defaultLogo, 1);
    }
    /**
     * Works like setImage but goes through AsyncImageLoaderToBitmap and sets bitmaps rather than
     * drawables. imgloader must be non-null whenever url is non-empty.
     */
    public static void setNewImage(final ImageView imageView, String url, AsyncImageLoaderToBitmap imgloader, 
            final int defaultLogo,final int type) {
        if (imageView == null) {
            return;
        }
        if (StrUtil.isEmpty(url)) {
            imageView.setImageResource(defaultLogo);
        } else {
            Bitmap d = imgloader.loadBitmap(url, imageView, type, new AsyncImageLoaderToBitmap.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                    if (imageBitmap != null) {
                        imageView.setImageBitmap(imageBitmap);
                    } else {
                        imageView.setImageResource(defaultLogo);
                    }
                }
            });
            // A bitmap returned at once is shown; null shows defaultLogo until the callback
            // replaces it.
            if (d == null) {
                imageView.setImageResource(defaultLogo);
            } else {
                imageView.setImageBitmap(d);
            }
        }
    }

    /**
     * 获取保存的阅读模式
     * 
     * @return
     */
    public static int getReadModeInfo() {
        // Read from the "com.valleren.droid.ref" preferences; 0 is returned when no mode was ever
        // saved.
        LXApplication app = LXApplication.getInstance();
        // MODE_PRIVATE keeps the preference file readable only by this app. Whatever writes
        // "readMode" must use this same file name and key.
        SharedPreferences preferences = app.getSharedPreferences("com.valleren.droid.ref", Context.MODE_PRIVATE);
        return preferences.getInt("readMode", 0);
    }

    /**
     * 显示加载中或空白的占位图
     * 
     * @param iv
     * @param load
     */
    public static void loadingView(ImageView iv, boolean load) {
        // A null view is ignored, so callers can pass a view that is not inflated yet.
        if (iv == null)
            return;
        if (load) {
            iv.setImageResource(R.drawable.emptyview_loading);
        } else {
            iv.setImageResource(R.drawable.emptyview);
        }
    }

    /**
     * Uses the older android.text.ClipboardManager, whose setText replaces the current clip. A
     * short toast then confirms the copy.
     */
    public static void copyText(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts each drawable to a bitmap with ImageUtil and copies it before tiling. A null array
     * gives null; an empty array also ends as null in SpliceBitmaps.
     */
    public static Bitmap spliceDrawable(Drawable[] drawables) {
        if (drawables == null) {
            return null;
        }
        Bitmap[] markBitmap = new Bitmap[drawables.length];
        for (int index = 0; index < drawables.length; index++) {
            // Bitmap.createBitmap(Bitmap) returns an image with the same pixels, so the tiling
            // works on bitmaps rather than the drawables' own state.
            markBitmap[index] = Bitmap.createBitmap(ImageUtil.drawableToBitmap(drawables[index]));
        }
        return SpliceBitmaps(markBitmap);
    }

    /**
     * 功能：拼接多张图片
     * 
     * @param bitmaps
     *            目标图片数组
     * @return 拼接好的图片
     */
    public static Bitmap SpliceBitmaps(Bitmap bitmaps[]) {
        // Null or empty input gives null, and a single bitmap is returned as is, without copying.
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        if (bitmaps.length == 1) {
            return bitmaps[0];
        }
        // Columns equal ceil(sqrt(n)) and rows are only as many as the images fill, e.g. 5 images
        // give 3 columns and 2 rows.
        int columns = (int) Math.ceil(Math.sqrt(bitmaps.length));// 几列
        int rows = (bitmaps.length + columns - 1) / columns;// 几行
        return SpliceBitmaps(bitmaps, columns, rows);
    }

    /**
     * Builds each row by splicing its bitmaps left to right, then stacks the rows with
     * Splice2BitmapV. Because that call draws its first argument at the bottom, the row built
     * later ends up on top. With 5 images: row 0 = images 0,1,2 and row 1 = images 3,4, and row 1
     * is drawn above row 0.
     */
    private static Bitmap SpliceBitmaps(Bitmap bitmaps[], int columns, int rows) {
        if (bitmaps.length != 0 && bitmaps.length < columns) {
            return bitmaps[0];
        }
        Bitmap heightBitmap = null;// 高度拼接图
        if (bitmaps.length > 0) {// 先把所有图片横向拼接
            for (int i = 0; i < rows; i++) {
                // Row i always starts at index columns * i. The inner loop condition stops at the
                // last image, so a short final row simply has fewer tiles.
                Bitmap widthBitmap = bitmaps[columns * i];// 当前行的起始图片
                for (int j = 0; j < columns - 1 && i * columns + j + 1 < bitmaps.length; j++) {
                    if (bitmaps.length - i * columns == 1) {// 如果剩余一张直接贴上
                        widthBitmap = bitmaps[bitmaps.length - 1];
                        break;
                    } else {
                        // Every join allocates a new ARGB_8888 bitmap, so memory grows with the
                        // number of images and their size.
                        widthBitmap = Splice2BitmapH(widthBitmap, bitmaps[i * columns + j + 1]);
                    }
                }
                if (heightBitmap != null) {// 与已拼好的部分纵向拼接
                    heightBitmap = Splice2BitmapV(heightBitmap, widthBitmap);// 将拼接的放到前边
                } else {
                    heightBitmap = widthBitmap;
                }
            }
        }
        return heightBitmap;
    }

    /**
     * The result width is the sum of both widths and the height the taller of the two. Both images
     * are top-aligned, and where the shorter one leaves space the area stays transparent. For
     * example 100x80 plus 50x120 gives 150x120.
     */
    public static Bitmap Splice2BitmapH(Bitmap a, Bitmap b) {
        int width = a.getWidth() + b.getWidth();
        int height = Math.max(a.getHeight(), b.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(a, 0, 0, null);
        canvas.drawBitmap(b, a.getWidth(), 0, null);
        LoggerUtil.log("h result getWidth= " + result.getWidth());
        return result;
    }

    /**
     * The height is the sum and the width the wider of the two. a is drawn at the bottom edge and
     * b at the top, centered horizontally. For example 100x50 (a) plus 60x40 (b) gives a 100x90
     * bitmap with b at x = 20, y = 0 and a at y = 40.
     */
    public static Bitmap Splice2BitmapV(Bitmap a, Bitmap b) {
        int height = a.getHeight() + b.getHeight();
        int width = Math.max(a.getWidth(), b.getWidth());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(a, 0, height - a.getHeight(), null);
        canvas.drawBitmap(b, width / 2 - b.getWidth() / 2, 0, null);
        LoggerUtil.log("h result getHeight= " + result.getHeight());
        return result;
    }

    /**
     * 通过指定路径的压缩，获取缩略图
     * 
     * @param filePath
     * @return
     */
    public static Bitmap FileCompressToBitmap(String filePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode only fills bmOptions with the image size
        // and returns no pixels.
        bmOptions.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        File file = new File(filePath);
        BitmapFactory.decodeFile(filePath, bmOptions);

        // Determine how much to scale down the image
        long len = file.length();
        // The sample size depends on the file size in bytes, not on the pixel size. A file over
        // 120 KiB is decoded at 1/4 width and height (1/16 of the pixels); a smaller one at 1/2.
        if (len > 120 * 1024) { // 120k
            bmOptions.inSampleSize = 4;
        } else {
            bmOptions.inSampleSize = 2;
        }
        // Decode the image file into a Bitmap
        bmOptions.inJustDecodeBounds = false;
        try {
            // An OutOfMemoryError is caught and printed, so the method returns null instead of
            // crashing. A missing or unreadable file also yields null, from decodeFile.
            bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Equatorial radius in kilometres; the result of GetDistance is converted to metres at the
     * end.
     */
    private static double EARTH_RADIUS = 6378.137;

    /**
     * Degrees to radians, e.g. 180 gives Math.PI.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine great-circle distance in metres, assuming a spherical Earth of EARTH_RADIUS. Any
     * coordinate exactly 0 is taken as "no location" and gives 0.0, so points on the equator or
     * the prime meridian cannot be measured.
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0) {
            return 0.0;
        }
        double s = 0.0;
        try {
            double radLat1 = rad(lat1);
            double radLat2 = rad(lat2);
            double a = radLat1 - radLat2;
            double b = rad(lng1) - rad(lng2);
            // The central angle is 2 * asin(sqrt(sin²(Δlat/2) + cos lat1 · cos lat2 ·
            // sin²(Δlng/2))). For points 1° apart in latitude on the same meridian this is 1° =
            // 0.0174533 rad.
            s = 2 * Math.asin(Math
                    .sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            // Rounds the kilometre value to 4 decimals before converting to metres, so results are
            // whole tenths of a metre. For example 0.0174533 rad × 6378.137 = 111.3195 km, giving
            // 111319.5 m.
            s = Math.round(s * 10000) / 10000.0;
            s *= 1000;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * ListView布局动画
     * 
     * @param listview
     */
    public static void listViewAnimation(ListView listview) {
        // The default orientation 0 makes each item drop in from one item-height above.
        listViewAnimation(listview, 0);
    }

    /**
     * orentation 0 slides items down from above, 1 slides them in from the left and 2 from the
     * right, each across one item's own width or height. The fade-in lasts 50 ms and the move 100
     * ms with a strong ease-in.
     */
    public static void listViewAnimation(ListView listview, int orentation) {
        AnimationSet set = new AnimationSet(true);
        // 先显示，后移动
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        if (orentation == 0) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else if (orentation == 1) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else if (orentation == 2) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setInterpolator(new AccelerateInterpolator(4.0f));
        animation.setDuration(100);
        set.addAnimation(animation);
        // A delay of 0.5 starts each child half an animation duration after the one before, which
        // gives the staggered cascade.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        // Only sets the controller. The ListView plays it the next time it lays out its children.
        listview.setLayoutAnimation(controller);
    }

    /**
     * Opens a detail page for an account id. The "square" action is used whenever the application
     * has a non-zero office id, otherwise "contacts", both with the third argument "1".
     */
    public static void seeContact(Context context, long accountID) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        try {
            String uri;
            if (LXApplication.getInstance().getOfficeId() != 0)
                uri = URIConfig.getAction("square", "detail", "1");
            else
                uri = URIConfig.getAction("contacts", "detail", "1");
            Intent intent = new Intent("com.valleren.action.view");
            intent.setData(Uri.parse(uri));
            intent.putExtra("accountId", accountID);
            // Any failure to resolve or start the activity is swallowed, so a bad URI fails
            // silently.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * type 2 opens the "lbsfeed" detail page and any other type the "shout" page. A negative
     * appType aborts before any intent is built.
     */
    public static void seeFeedDetail(Context context, int type, long appType, boolean isKBVisibile, CShout cShout) {
        if (context == null) {
            Log.e("lx", "seeFeedDetail context is null !!!");
            return;
        }
        if (appType < 0) {
            Log.e("lx", "seeFeedDetail appType is null !!!");
            return;
        }
        Log.e("lx", "seeFeedDetail type = " + type + ",appType=" + appType + ",isKBVisibile=" + isKBVisibile);
        String name = "shout";
        if (type == 2) {
            name = "lbsfeed";
        }
        try {
            String uri = URIConfig.getAction(name, "detail");
            Intent intent = new Intent("com.valleren.action.view");
            intent.putExtra("appType", appType);
            intent.putExtra("isKBVisibile", isKBVisibile);
            // cShout goes into the intent as an extra, so it must be a type that Intent extras
            // accept.
            intent.putExtra("cShout", cShout);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Like the account-id overload, but the whole Contact travels as an extra, and
     * contact.getType() == 0 selects the "0" variant of the action instead of "1".
     */
    public static void seeContact(Context context, Contact contact) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        if (contact == null) {
            Log.e("lx", "seeContact contact is null !!!");
            return;
        }
        try {
            String uri;
            if (LXApplication.getInstance().getOfficeId() != 0) {
                if (contact.getType() == 0)
                    uri = URIConfig.getAction("square", "detail", "0");
                else
                    uri = URIConfig.getAction("square", "detail", "1");
            } else if (contact.getType() == 0) {
                uri = URIConfig.getAction("contacts", "detail", "0");
            } else {
                uri = URIConfig.getAction("contacts", "detail", "1");
            }
            Intent intent = new Intent("com.valleren.action.view");
            intent.putExtra("contact", contact);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the "org"/"memberdetail" page, passing both the member id and its account id as long
     * extras.
     */
    public static void seeContact(Context context, long memberId, long memberAccID) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        try {
            String uri = URIConfig.getAction("org", "memberdetail");
            Intent intent = new Intent("com.valleren.action.view");
            intent.putExtra("memberId", memberId);
            intent.putExtra("memberAccID", memberAccID);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void seeUrl(Context context, String url, boolean showHeader) {
        if (context == null) {
            Log.e("lx", "seeUrl context is null !!!");
            return;
        }
        // An empty or null URL is logged and ignored, so no blank page is opened.
        if (StrUtil.isEmpty(url)) {
            Log.e("lx", "seeUrl url is null !!!");
            return;
        }
        Log.e("lx", "seeUrl url is  " + url);
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://common/url");
            intent.putExtra("url", url);
            intent.putExtra("showHeader", showHeader);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same as seeUrl with showHeader false.
     */
    public static void seeUrl(Context context, String url) {
        seeUrl(context, url, false);
    }

    /**
     * 关注和屏蔽好友
     * 
     * @param context
     * @param toAccountId
     *            被看人的ID
     * @param flag
     */
    public static void seeShowOrShield(Context context, long toAccountId, int flag) {
        if (context == null) {
            Log.e("lx", "seeShowOrShield context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://common/showorshield");
            intent.putExtra("toAccountId", toAccountId);
            intent.putExtra("flag", flag);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到隐私权限页面
     * 
     * @param context
     */
    public static void seePrivacy(Context context) {
        if (context == null) {
            Log.e("lx", "seeUrl context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://common/privacy");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Uses the same route as seeUrl but adds a title, text and image string, under the extra keys
     * "title", "cotent" and "imgstr", which the receiver must read with the same spelling.
     */
    public static void seeUrl2(Context context, String url, String title, String cotent, String imgstr) {
        if (context == null) {
            Log.e("lx", "seeUrl context is null !!!");
            return;
        }
        if (StrUtil.isEmpty(url)) {
            Log.e("lx", "seeUrl url is null !!!");
            return;
        }
        Log.e("lx", "seeUrl url is  " + url);
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://common/url");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("cotent", cotent);
            intent.putExtra("imgstr", imgstr);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * IM跳转
     * 
     * @param context
     * @param toAccountId
     * @param contactName
     */
    public static void startTochat(Context context, long toAccountId, String contactName) {
        if (context == null) {
            Log.e("lx", "IM context is null !!!");
            return;
        }
        if (toAccountId < 0) {
            Log.e("lx", "IM toAccountId is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://chat/detail");
            intent.putExtra("toAccountId", toAccountId);
            intent.putExtra("contactName", contactName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 通过"com.valleren.action.send"打开草稿的编辑页面
     * 
     * @param context
     * @param drafts
     * @param seeType
     */
    public static void seeDraft(Context context, Drafts drafts, int seeType) {
        if (context == null) {
            Log.e("lx", "seeDraft context is null!!!");
            return;
        }
        // A null drafts value throws inside this try and is swallowed like any other failure.
        try {
            Intent intent = new Intent("com.valleren.action.send");
            String name = "";
            if (drafts.getAppType() == MessageType.M_RECORD) {
                name = "record";
            } else if (drafts.getAppType() == MessageType.M_LFHZ) {
                name = "help";
            } else if (drafts.getAppType() == MessageType.M_ST) {
                name = "st";
            } else if (drafts.getAppType() == MessageType.M_SHOUT) {
                name = "shout";
            } else if (drafts.getAppType() == MessageType.M_LBSMARKET) {
                name = "lbsmarket";
            } else if (drafts.getAppType() == MessageType.M_LBSJOB) {
                name = "lbsjob";
            } else if (drafts.getAppType() == MessageType.M_YZHN) {
                name = "marry";
            } else if (drafts.getAppType() == MessageType.M_PYSC) {
                name = "market";
            } else if (drafts.getAppType() == MessageType.M_GALLERY) {
                name = "gallery";
            }
            // 喊话的子类型1至4都使用create/0
            name = drafts.getAppType() == MessageType.M_SHOUT ? (drafts.getSubType()==1 || drafts.getSubType()==2 || drafts.getSubType()==4 || drafts.getSubType()==3 ? "lianxi://" + name + "/create/0" : "lianxi://" + name + "/create/" +
                            drafts.getSubType()) : "lianxi://" + name + "/create/"
                    + drafts.getSubType();
            Uri uri = Uri.parse(name);
            intent.putExtra("draft", drafts);
            // seeType is sent under the key "position".
            intent.putExtra("position", seeType);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Empty small or large path lists, or a negative start position, abort with a log line. The
     * lists are not checked to have equal length.
     */
    public static void seeImage(Context context, ArrayList<String> path, ArrayList<String> bigPath, int postion) {
        if (context == null) {
            Log.e("lx", "seeImage context is null !!!");
            return;
        }
        // A null list is not caught by this check; calling size() on it throws before the try
        // block.
        if (path.size() <= 0) {
            Log.e("lx", "seeImage path.size() is null !!!");
            return;
        }
        if (bigPath.size() <= 0) {
            Log.e("lx", "seeImage bigPath.size() is null !!!");
            return;
        }
        if (postion < 0) {
            Log.e("lx", "seeImage position is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.valleren.action.view");
            Uri uri = Uri.parse("lianxi://common/image");
            intent.putExtra("smallPath", path);
            intent.putExtra("bigPath", bigPath);
            intent.putExtra("position", postion);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Opens the viewer at the first image.
     */
    public static void seeImage(Context context, ArrayList<String> path, ArrayList<String> bigPath) {
        seeImage(context, path, bigPath, 0);
    }

    /**
     * Starts ImagePagerActivity directly instead of going through the view action, and uses the
     * same list for small and large images. There is no try/catch here, so a failed start throws
     * to the caller, and a null array fails in Arrays.asList.
     */
    public static void seeImage(Context context, String[] imgs, int index) {
        ArrayList<String> list = new ArrayList<String>(java.util.Arrays.asList(imgs));
        Intent intent = new Intent(context, com.valleren.lx.activity.ImagePagerActivity.class);
        intent.putExtra("smallPath", list);
        intent.putExtra("bigPath", list);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }

    public static void seeMap(Activity activity, Bundle bundle, int requestCode) {
        if (activity == null) {
            return;
        }

        // Passes the caller's class name under KEY_RETURN_ACTIVITY_NAME so LocationActivity can
        // tell who opened it.
        Intent mapIntent = new Intent(activity, LocationActivity.class);
        mapIntent.putExtra(LocationActivity.KEY_RETURN_ACTIVITY_NAME, activity.getClass().getName());
        if (bundle != null) {
            // Caller extras are added after that key, so a bundle holding the same key replaces
            // it.
            mapIntent.putExtras(bundle);
        }
        // startActivityForResult delivers the chosen location back to this activity's
        // onActivityResult with requestCode.
        activity.startActivityForResult(mapIntent, requestCode);
    }

    // 获取定位API
    public static LocateManager getLocateManager() {
        // Hands out the shared singleton typed as LocateManager, so callers depend only on that
        // type.
        return BaiduLocateManager.getInstance();
    }

    /**
     * Both arguments are comma-separated lists; for example "a.jpg,b.jpg" becomes a two-item list.
     * The two lists are split independently and the viewer starts at index 0.
     */
    public static void seeImage(Context context, String path, String bigPath) {
        if (StrUtil.isEmpty(path)) {
            Log.e("lx", "seeImage path is null !!!");
            return;
        }
        if (StrUtil.isEmpty(bigPath)) {
            Log.e("lx", "seeImage bigPath is null !!!");
            return;
        }
        String[] paths = path.split(",");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            list.add(paths[i]);
        }
        String[] bigPaths = bigPath.split(",");
        ArrayList<String> bigList = new ArrayList<String>();
        for (int i = 0; i < bigPaths.length; i++) {
            bigList.add(bigPaths[i]);
        }
        seeImage(context, list, bigList, 0);
    }

    public static String formatPicSize(Context context, String pic_url, int image_size) {
        try {
            // The original URL is GBK-encoded into a query parameter, and the width is converted
            // from dp to pixels for the current screen density.
            pic_url = Constants.webDomain + "image/showImageBySize.jsp?url=" + URLEncoder.encode(pic_url, "GBK") + "&width="
                    + DisplayUtil.dip2px(context, image_size);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If GBK encoding is unavailable, the input URL is returned unchanged.
        return pic_url;
    }

    /**
     * 整理异常信息并记录日志，按配置准备上报
     * 
     * @param e
     */
    public static void sendCrashInfo2Mail(final Throwable e) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String HTTPURL = Constants.webDomain + "standard/error.jsp";
        LoggerUtil.log("CrashHandler", "enter send mail");
        final LXApplication app = LXApplication.getInstance();
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // Captures the full stack trace, including causes, as text through the PrintWriter.
        e.printStackTrace(pw);
        String errorlog = writer.toString();
        final long curren = System.currentTimeMillis();
        final String time = dateFormatter.format(new Date(curren));

        final StringBuilder sb = new StringBuilder();
        sb.append("捕获类型:已捕获" + "\r\n");
        sb.append("账户ID:" + app.getAccountId() + "\r\n");
        sb.append("账户姓名:" + app.getMtName() + "\r\n");
        sb.append("时间:" + time);
        sb.append("手机信息:" + AndroidUtil.getUserAgent() + "\r\n");
        sb.append("程序版本:" + AndroidUtil.getVersion(app) + "\r\n");
        sb.append("异常信息:" + errorlog + "\r\n");
        // The report is always written to the log, whether or not it is uploaded.
        Log.e("CrashHandler", sb.toString());
        // Uploading happens only when SENDEXCEPTIONREPORT is on. It runs on a new thread so the
        // network call never blocks the caller; the result is not checked.
        if (Constants.SENDEXCEPTIONREPORT) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ArrayList nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair("errorMsg", sb.toString()));
                    // The extra "type"=1 parameter is added only when SENDEXCEPTIONREPORT_SMS is
                    // also on.
                    if (Constants.SENDEXCEPTIONREPORT_SMS) {
                        nameValuePairs.add(new BasicNameValuePair("type", "1"));
                    }
                    HttpUtil.doPost(app, HTTPURL, nameValuePairs);
                }
            }).start();
        }

    }

    /**
     * 根据内容生成二维码bitmap
     */
    public static Bitmap CreateTwoDCode(String content) throws WriterException {
        // The default size is 300x300 pixels, which becomes 270x270 after the border crop.
        int w = 300;
        int h = 300;
        return CreateTwoDCode(content, w, h);
    }

    public static Bitmap CreateTwoDCode(String content, int w, int h) throws WriterException {
        // Empty content or a non-positive size logs and returns null instead of throwing.
        // WriterException from the encoder still reaches the caller.
        if (StrUtil.isEmpty(content) || w <= 0 || h <= 0) {
            Log.e("error", "CreateTwoDCode param is null " + content + ",h=" + h + ",w=" + w);
            return null;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        // The matrix is asked for exactly w x h, which the loop below relies on when it reads
        // every (x, y).
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h);
        int[] pixels = new int[w * h];
        // Row-major fill: pixel (x, y) lands at index y * w + x, opaque black for a set module and
        // opaque white otherwise.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;
                }

                else {
                    pixels[y * w + x] = 0xffffffff;
                }
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        // 裁掉四周15像素的白边
        bmp = Bitmap.createBitmap(bmp, 15, 15, w - 30, h - 30);
        return bmp;
    }

    /**
     * Returns the integer before the first comma, or the whole string if there is no comma. For
     * example "12,34" gives 12 and ",5" gives 0. Empty, non-numeric or out-of-range input gives 0.
     */
    public static int getFirstIntFromStr(String str) {
        int result = 0;
        if (StrUtil.isEmpty(str)) {
            return result;
        }
        String tmp = "";
        if (str.indexOf(",") > -1) {
            // String.split drops trailing empty strings, so "12," still yields "12".
            tmp = str.split(",")[0];
            if (StrUtil.isEmpty(tmp)) {
                return result;
            }
            try {
                result = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
            }
            return result;
        }
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Long version of getFirstIntFromStr: "9000000000,1" gives 9000000000, and unparsable input
     * gives 0.
     */
    public static long getFirstLongFromStr(String str) {
        long result = 0;
        if (StrUtil.isEmpty(str)) {
            return result;
        }
        String tmp = "";
        if (str.indexOf(",") > -1) {
            tmp = str.split(",")[0];
            if (StrUtil.isEmpty(tmp)) {
                return result;
            }
            try {
                result = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
            }
            return result;
        }
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
