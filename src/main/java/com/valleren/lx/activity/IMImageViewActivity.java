/*
 * Shows one picture full-screen with tap and button zoom. The picture comes from a local file when
 * isMy is set, from the download cache, or from a MyThread download that fills the cache. Neither
 * onCreate nor the download thread touches the zoom views directly: they set mBitmap and maxSize,
 * then post LOADING, END or -1 to handler, which runs on the main thread. END replaces the
 * placeholder ImageView with an ImageZoomView that shares one ZoomState with its touch listener
 * and zoom buttons. Save writes mBitmap as JPEG only after END, and return and back set stop so a
 * running download quits.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.view.ImageZoomView;
import com.valleren.droid.view.SimpleZoomListener;
import com.valleren.droid.view.ZoomState;
import com.valleren.industry1850.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IMImageViewActivity extends Activity {
	
	private static final String TAG = "image";

	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/tixa/save/";
	/**
	 * Download cache. Each file is named by the URL-encoded image URL, so the same URL always maps
	 * to the same file, and hasLocalImage relies on that.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/image/";
	/**
	 * Either a remote image URL or, when isMy is set, a local file path; its URL-encoded form is
	 * also the cache file name.
	 */
	private String imageUrl;
	/**
	 * Loaded into the placeholder imgview, which stays visible until END hides it.
	 */
	private String defaultImageUrl;
	
	/**
	 * Assigned in onCreate or on the download thread before END is posted, then shown and saved
	 * from the main thread and recycled in onDestroy; it is null when decoding fails.
	 */
	private Bitmap mBitmap;
	
	private Button msaveBtn;
	private Button mreturnBtn;
	
	private ImageView imgview;
	private ProgressBar mProgressBar;
	private LinearLayout lineaarLayout;
	
	 private ZoomControls zoomCtrl;
	 private ZoomState mZoomState;
  	 private ImageZoomView mZoomView;
  	 private SimpleZoomListener mZoomListener;
  	 
	/**
	 * Message codes for handler; the handler also takes -1, which shows a network error and closes
	 * the screen, and -2, which only closes it.
	 */
	private static final int LOADING = 100;
	private static final int END = 200;
	
	/**
	 * Set only when END is handled; the save button does nothing before that.
	 */
	private boolean ended = false;
	//是否被中断
	private boolean stop = false;
	//是本人
	private boolean isMy = false;
	//是否是头像
	private boolean isHeaderLogo = false;
	//获取文件大小
	private int maxSize = 0;
	//获取当前下载文件大小
	private int nowSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weibo_image_view);
		
		mProgressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
		
		imageUrl = this.getIntent().getStringExtra("imageUrl");
		defaultImageUrl = this.getIntent().getStringExtra("defaultImageUrl");
		isMy = this.getIntent().getBooleanExtra("isMy", false);
		isHeaderLogo = this.getIntent().getBooleanExtra("isHeaderLogo",false);
		Log.i(TAG, "show image imageUrl = " + imageUrl);
		Log.i(TAG, "show image defaultImageUrl = " + defaultImageUrl);
		
		// An own picture is read straight from the local path in imageUrl and END is queued; the
		// cache check below still runs afterwards.
		if(isMy){
			mBitmap = getImage(imageUrl);
			// The message is handled only after onCreate returns, because handler belongs to this
			// main thread, so the views looked up below are assigned by then.
			handler.sendEmptyMessage(END);
		}
		
		if(hasLocalImage()){
			// Same path that hasLocalImage and MyThread build: DIRPATH plus the URL-encoded URL.
			mBitmap = AsyncImageLoader.getLocalImage(new File(DIRPATH,URLEncoder.encode(imageUrl)).getAbsolutePath());
			handler.sendEmptyMessage(END);
		}else{
			// No cached file: show the bar at nowSize, still 0, and download in the background;
			// LOADING messages advance it.
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(nowSize);
      		new MyThread(imageUrl).start();
		}
		
		lineaarLayout = (LinearLayout)this.findViewById(R.id.lineaarLayout);
		
		msaveBtn = (Button)this.findViewById(R.id.saveBtn);
		mreturnBtn = (Button)this.findViewById(R.id.returnBtn);
		
		imgview = (ImageView)this.findViewById(R.id.imgview);
		// The fallback drawable depends on isHeaderLogo: default_boy when it is set,
		// default_search_logo otherwise.
		LXUtil.setImage(imgview,defaultImageUrl, new AsyncImageLoader(), isHeaderLogo?R.drawable.default_boy:R.drawable.default_search_logo);
		
		msaveBtn.setOnClickListener(listener);
		mreturnBtn.setOnClickListener(listener);
	}
	
	/**
	 * Only checks that the file exists. A download that is cancelled or fails with an I/O error
	 * deletes its partial file, so that file does not count as cached.
	 */
	private boolean hasLocalImage(){
		String cachePath = DIRPATH + URLEncoder.encode(imageUrl);
		if(new File(cachePath).exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * 自己相册文件转Bitmap
	 */
	public Bitmap getImage(String path) {
	    // Returns null when the path does not exist or Drawable.createFromPath cannot decode it.
	    if(new File(path).exists()) { 
	        Drawable d = Drawable.createFromPath(path);
	        if(d != null){
		        return ((BitmapDrawable) d).getBitmap();
	        }
	    }
	    return null;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBitmap != null){
			mBitmap.recycle();
			try {
				if(mZoomView != null){
					mZoomView.setOnTouchListener(null);
				}
				if(mZoomState != null){
					mZoomState.deleteObservers();  
				}
			} catch (Exception e) {
			
			}
		}
	}
	
	public void saveImage(Bitmap photo, String spath) throws IOException {
		// mkdir creates only the last directory level, so its parent directories must already
		// exist.
		File albumFile = new File(ALBUM_PATH);
		if (!albumFile.exists()) {
			albumFile.mkdir();
		}
		File file = new File(ALBUM_PATH + spath);
		// FileOutputStream replaces any existing file of the same name; the bitmap is compressed
		// as JPEG at quality 80.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		Toast.makeText(this, "图片保存于" + ALBUM_PATH + spath, Toast.LENGTH_LONG).show();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.saveBtn){
				// Ignored until END has been handled.
				if(ended){
					try{
						//存储图片
						//以当前时间命名保存的图片
						long time = System.currentTimeMillis();
						Date date = new Date(time);
						// The pattern yields 14 digits, so two saves within one second use the
						// same file name and the later one replaces the earlier file.
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						String filename = format.format(date) + ".jpg";
						saveImage(mBitmap, filename);
					}catch(IOException e){
						// A failed save is only logged; saveImage shows its toast only after the
						// stream is closed, so no toast appears.
						e.printStackTrace();
					}
				}
			}else if(v.getId() == R.id.returnBtn){
				// Setting stop before finish lets a running download leave its loop at the next
				// chunk and delete its partial file.
				returnBack();
				finish();
			}
		}
	};
	
	/**
	 * Created on the main thread, so every case below runs there and may touch views.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch(msg.what){
			case END:{
				ended = true;
				// Hides the progress bar and the placeholder, then builds the zoom view; the
				// listener and the view share one ZoomState, so touch gestures and button presses
				// move the same zoom.
				mProgressBar.setVisibility(View.GONE);
				imgview.setVisibility(View.GONE);
				
				mZoomState = new ZoomState();
        		mZoomListener = new SimpleZoomListener();
        		mZoomListener.setZoomState(mZoomState);
        		
	        	zoomCtrl = (ZoomControls)findViewById(R.id.zoomCtrl);
			    mZoomView = (ImageZoomView)findViewById(R.id.zoomview);
			    mZoomView.setZoomState(mZoomState);
			    
			    mZoomView.setImage(mBitmap);
			    mZoomView.setOnTouchListener(mZoomListener);
			    // Must run after zoomCtrl and mZoomView are assigned above, since it attaches
			    // listeners to both.
			    resetZoomState();
			}break;
			case LOADING:{
				// maxSize is the content length MyThread stored before its first LOADING; each
				// message adds one chunk of at most 10240 bytes, e.g. 10240, 10240 and 4520 reach
				// 25000 for a 25000-byte image.
				mProgressBar.setMax(maxSize);
	            nowSize += msg.getData().getInt("loadingSize");
	            mProgressBar.setProgress(nowSize);
			}break;
			case -1:{
				Toast.makeText(IMImageViewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();	
				finish();
			}break;
			case -2:{
				finish();
			}
			}
		};
	};
	
	private void resetZoomState() {
		setImageController();
		// A tap on the zoomed image toggles the surrounding controls.
		mZoomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFullScreen();
			}
		});
	}
	
	private void setFullScreen(){
		// Each of the four views flips independently between VISIBLE and GONE; a view in any other
		// state is left as it is.
		if(msaveBtn != null){
			if(zoomCtrl.getVisibility() == View.VISIBLE){
				zoomCtrl.setVisibility(View.GONE);
			}else if(zoomCtrl.getVisibility() == View.GONE){
				zoomCtrl.setVisibility(View.VISIBLE);
			}
			
			if(msaveBtn.getVisibility() == View.VISIBLE){
				msaveBtn.setVisibility(View.GONE);
			}else if(msaveBtn.getVisibility() == View.GONE){
				msaveBtn.setVisibility(View.VISIBLE);
			}
			
			if(mreturnBtn.getVisibility() == View.VISIBLE){
				mreturnBtn.setVisibility(View.GONE);
			}else if(mreturnBtn.getVisibility() == View.GONE){
				mreturnBtn.setVisibility(View.VISIBLE);
			}
		
			if(lineaarLayout.getVisibility() == View.VISIBLE){
				lineaarLayout.setVisibility(View.GONE);
			}else if(lineaarLayout.getVisibility() == View.GONE){
				lineaarLayout.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	private void setImageController() {
	
		zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each press adds or subtracts 0.25 from the shared zoom, e.g. 1.0 becomes 1.25,
				// and notifyObservers reports the change to the state's observers.
				mZoomState.setZoom(mZoomState.getZoom() + 0.25f);
				mZoomState.notifyObservers();
			}
		});
		
		zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mZoomState.setZoom(mZoomState.getZoom() - 0.25f);
				mZoomState.notifyObservers();
			}
		});
	}
	
	 /**
	  * Downloads httpImg, copying each chunk both into an in-memory buffer that is decoded at the
	  * end and into the cache file, and reports progress through handler.
	  */
	 class MyThread extends Thread {
		 String httpImg = null;
		 	public MyThread(String url) {
		 		super();
		 		this.httpImg = url;
		 	}
		 	@Override
		 	public void run() {
		 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 		HttpURLConnection conn;
				try {
					conn = (HttpURLConnection) new URL(httpImg).openConnection();
					conn.setDoInput(true);
		            conn.connect();
		            InputStream in = conn.getInputStream();
		            // The cache name must match hasLocalImage, or a finished download would not be
		            // found on the next open.
		            File file = new File(DIRPATH, URLEncoder.encode(httpImg));
		            FileOutputStream out = new FileOutputStream(file);
		            byte[] buf = new byte[1024 * 10];
		            int len, loadSize = 0;
	              
	                // Read on the main thread when LOADING is handled.
	                maxSize = conn.getContentLength();
	                
	                while ((len = in.read(buf)) != -1) {
	                	// stop is checked before each chunk is written, so the chunk read after
	                	// cancellation is dropped.
	                	if(stop) break;
	                	baos.write(buf, 0, len);
	                	baos.flush();
	                	out.write(buf, 0, len);
	                	loadSize = len;
	                	Message msg = new Message();
	                	msg.what = LOADING;
	                	Bundle data = new Bundle();
	                	data.putInt("loadingSize", loadSize);
	    				// Each chunk waits 100 ms before its message is sent, so a 100 KB image
	    				// read 10 KB at a time takes at least about one second.
	    				sleep(100);
	    				msg.setData(data);
	    				handler.sendMessage(msg);
	                }
	                out.close();
		            in.close();
		            conn.disconnect();
		            
		            if(!stop){
	                	// decodeByteArray returns null for bytes that are not an image; END is
	                	// still sent.
	                	byte[] b = baos.toByteArray();
				        mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				        Message message = new Message();
				        message.what = END;
				        handler.sendMessage(message);
		            }else{
		            	// Cancelled: the partial cache file is deleted and no message is sent,
		            	// since both paths that set stop also close the screen.
		            	if(file.isFile()){
		                    file.delete();
		                }
		            }
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// An own picture is a local path, already shown, and stays open.
					if (!isMy) {
						handler.sendEmptyMessage(-1);
					}
				} catch (IOException e) {
					// The partial cache file is deleted so hasLocalImage will not take it for a
					// complete image, then -1 closes the screen.
					e.printStackTrace();
					File part = new File(DIRPATH, URLEncoder.encode(httpImg));
					if(part.isFile()){
						part.delete();
					}
					handler.sendEmptyMessage(-1);
				} catch (InterruptedException e) {
					// An interrupted sleep ends the thread without posting any message.
					e.printStackTrace();
				}
		 	}
		}
	 
	 @Override
		public void onBackPressed() {
		 	// Flags the download to stop before the default back handling closes the screen.
		 	returnBack();
		    super.onBackPressed();
		}
	
	private void returnBack(){
		stop = true;
	}
}
