/*
 * Previews the camera on a SurfaceView, records one short MP4 clip with MediaRecorder while a
 * toggle is checked, and returns the file to the caller. surfaceCreated opens the camera and
 * surfaceChanged starts the preview. Checking the toggle runs startRecording and a countdown
 * timer. Unchecking it, the timer running out, or onPause leads to recFinish, which stops the
 * recorder, adds the clip to MediaStore, shows a thumbnail and reveals the preview, cancel and
 * done buttons. The camera, recorder, prRecordInProcess and prRecordedFile are shared across these
 * callbacks, and prRecordedFile is set only in startRecording, so recFinish and forwardscreen rely
 * on a recording having started first.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

//小视频录制页面
public class VideoRecord extends Activity implements SurfaceHolder.Callback {
  public static final int REQUEST_SHOUT = 1;
  public static final int REQUEST_IM = 2;    //IM
  private Context context;
  private Camera prCamera;
  private ImageView state_rec,view_btn;
  private Button cancel_btn,ok_btn;
  private SurfaceHolder prSurfaceHolder;
  private TopBar topbar;
  private SurfaceView prSurfaceView;
  private MediaRecorder prMediaRecorder;
  private File prRecordedFile;
  private String cVideoFilePath,fileName;
  private boolean prRecordInProcess;
  private File cacheDir;
  /**
   * Default of 10,000 ms (10 s); onCreate replaces it with the intent extra, and both the recorder
   * limit and the countdown use it.
   */
  private int cMaxRecordDurationInMs = 10000; //拍摄录像最长时间
  /**
   * Passed to setDisplayOrientation; 0 leaves the preview unrotated.
   */
  private int rotated_angle = 0;
  /**
   * 1024*1024 = 1,048,576 bytes; onCreate replaces it with the intent extra of the same name.
   */
  private long cMaxFileSizeInBytes = 1024*1024*1 ;
  private TextView timeElapsed1;
  private ToggleButton recordtogglebutton;
  /**
   * With videoHeight this gives a target area of 720*480 = 345,600 pixels, which startRecording
   * matches against the camera's supported sizes.
   */
  private int videoWith = 720; //视频的宽度
  private int videoHeight = 480; //视频的高度
  
  private ImageView img;
  
  @SuppressLint("HandlerLeak")
  private Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        
        // Case 0 puts the Bitmap carried in obj in place of the camera preview, the same swap
        // recFinish makes directly.
        Bitmap bitmap=(Bitmap)msg.obj;
        img.setImageBitmap(bitmap);
        prSurfaceView.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
        break;
  
      default:
        break;
      }
    };
  };
  
  
  @Override
  protected void onPause() { //暂停时释放相机
    // A recording in progress is finished first. The camera is then released and the field is
    // cleared; onResume or surfaceCreated reopens it.
    if (prRecordInProcess) {
      // The timer is cancelled first so its onFinish cannot call recFinish a second time for the
      // same clip.
      timer.cancel();
      recFinish();
    }
    if (prCamera != null) {
      prCamera.release();
      prCamera = null;
    }
    super.onPause();
    
  }

  @Override
  protected void onResume() { //恢复时重新打开相机
    super.onResume();
    // If the surface outlived the pause, surfaceCreated will not run again, so the camera is
    // reopened here; surfaceChanged ignores its size arguments, hence the zeros.
    if (prCamera == null && prSurfaceHolder.getSurface() != null
        && prSurfaceHolder.getSurface().isValid()) {
      prCamera = getCameraInstance();
      surfaceChanged(prSurfaceHolder, 0, 0, 0);
    }
  }

  @Override
  protected void onDestroy() { //当activity销毁时释放资源
    
    timer.cancel();
    prMediaRecorder.release();
    if (prSurfaceView != null) {
      prSurfaceView = null;
    }
    if (prCamera != null) {
      prCamera.release();
      prCamera = null;
    }
    if (prSurfaceHolder != null) {
      prSurfaceHolder = null;
    }
    super.onDestroy();
    
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_video_record);
    context = this;
    // Both limits come from the starting intent's extras, falling back to 10 s and 1 MiB when a
    // key is absent.
    cMaxRecordDurationInMs = getIntent().getExtras().getInt("cMaxRecordDurationInMs", 10000);
    cMaxFileSizeInBytes = getIntent().getExtras().getLong("cMaxFileSizeInBytes", 1024 * 1024);
    // The timer is built only after the duration is read, so the countdown and the recorder's max
    // duration agree.
    timer = createTimer(cMaxRecordDurationInMs);
    
   
    FileCache();
    prRecordInProcess = false;

   

    cVideoFilePath = Environment.getExternalStorageDirectory() + "/tixa/save/";
    // The name is fixed once per activity instance, so every recording in this instance writes the
    // same path.
    fileName = "temp" + System.currentTimeMillis() + ".mp4";
    DisplayMetrics dm = new DisplayMetrics();
  
    getWindowManager().getDefaultDisplay().getMetrics(dm); //得到屏幕宽度和高度
    int width = dm.widthPixels; //记录屏幕的宽高像素
    int height = dm.heightPixels;
  
    width = width * (videoHeight / height);
    //绑定流控件
    prSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
    prSurfaceView.measure(width, height);
    //添加一个存放录制视频截图的图
    img = (ImageView) findViewById(R.id.img);
    
    topbar = (TopBar) findViewById(R.id.topbar);
    topbar.showConfig("摄像", true, false, false, false);
    topbar.showButtonText("", "", "");
  
    // Button 1 leaves without a result; button 3 is shown only by recFinish and returns the clip
    // through forwardscreen.
    topbar.setmListener(new TopBar.TopBarListener() {
      
        @Override
        public void onButton3Click(View v) {
        forwardscreen();
        }
      
        @Override
        public void onButton2Click(View v) {
  
        }
      
        @Override
        public void onButton1Click(View v) {
          finish();
        }
      });
  
    //绑定计时器
    timeElapsed1 = (TextView) findViewById(R.id.timeElapsed);
     //录制开关按钮
    recordtogglebutton = (ToggleButton) findViewById(R.id.recordtogglebutton);    
    //预览按钮
    view_btn = (ImageView) findViewById(R.id.view_btn); 
    cancel_btn = (Button) findViewById(R.id.cancel_btn); 
    ok_btn = (Button) findViewById(R.id.ok_btn); 
    //预览视频
    view_btn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        //调用视频播放器播放本地路径下视频
        Intent intent = new Intent(Intent.ACTION_VIEW); //创建一个意图
        // Reachable only after recFinish makes view_btn visible, by which time prRecordedFile has
        // been set.
        intent.setDataAndType(Uri.fromFile(prRecordedFile), "video/mp4"); //适配地址
        startActivity(intent); //启动activity
      
      }
    });
    cancel_btn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        finish();
      
      }
    });
  
    ok_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          forwardscreen();
        }
      });
    //添加红色变换图标
    state_rec = (ImageView) findViewById(R.id.rec);
    // Selected state starts on; onTick flips it every second so the record icon blinks.
    state_rec.setSelected(true); //控制图
    prSurfaceHolder = prSurfaceView.getHolder();
    prSurfaceHolder.addCallback(this); //增加一个监听函数
    // Push buffers are needed for camera preview surfaces on older platform versions; newer ones
    // ignore the setting.
    prSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  
    // The single recorder is released in stopRecording, after which recFinish hides the toggle
    // that would start another recording.
    prMediaRecorder = new MediaRecorder();
    //增加开始跟停止时间监听函数
    recordtogglebutton.setOnCheckedChangeListener(checkedchangelistener);
    return;
  }

  /**
   * Picks the external save/temp directory when external storage is mounted, else the app's
   * internal cache, and creates it plus a cacheFile subdirectory (mkdirs makes a directory, not a
   * file).
   */
  private void FileCache() {//缓存路径
    if (Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {
      //获取根目录
      cacheDir = new File(Environment.getExternalStorageDirectory(), "/tixa/save/temp/");
      }else {
        cacheDir=getCacheDir();
        }
      if (!cacheDir.exists()) //如果不存在
        cacheDir.mkdirs(); //建立文件
      File file = new File(cacheDir, "cacheFile");
      if (!file.exists()) //如果不存在就建立文件夹
        file.mkdirs();
  }
  

    /*
     * Method to return the camera instance.
     * Intializes the camera object.
     */
    public static Camera getCameraInstance() { //相机实例
    // Camera.open opens the first back-facing camera; it throws when the camera is held elsewhere,
    // which is caught so callers only have to check for null.
    Camera camera = null; //进行初始化
      try {
          camera = Camera.open();

      }
      catch (Exception e) {
        Log.e("im", "camera is lock cant use!!!!");

      }
      return camera;

  }
    
    
 
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format,int width,int height) {//回调函数之一
    // A null camera means surfaceCreated failed and has already called finish.
    if (prCamera == null) { //相机不可用时页面已在结束
      return;
    }
    try {
      // Orientation and preview display must be set before startPreview for the preview to appear.
      prCamera.setDisplayOrientation(rotated_angle); //设置方向
      prCamera.setPreviewDisplay(holder); //在holder中设置照相机
      prCamera.startPreview(); //开始预览
      } catch (IOException e) { //如果报异常
        e.printStackTrace();
        }

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {//回调函数之一  因为第一次调用这里 所以要初始化
     prCamera = getCameraInstance();
     // Without a camera the page cannot work, so it shows a toast and closes instead of waiting.
     if (prCamera == null) {
      Toast.makeText(this, "相机当前不可用，请稍后再试", Toast.LENGTH_SHORT).show();
      finish();
    }
  }
  
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) { //回调函数之一
  // Stops a recording still running when the surface goes away, since the recorder draws its
  // preview on it.
  if (prRecordInProcess) { //要记录的情况下
  stopRecording();

  }
  }
  /**
   * start recording using media recorder
   * @return boolean indicating success or failure
   */
  @SuppressLint("InlinedApi")
  private boolean startRecording() {
  if (prCamera == null) { //相机当前不可用
    Toast.makeText(this, "相机当前不可用，请稍后再试", Toast.LENGTH_SHORT).show();
      finish();
      return false;
  }
  
  // Preview is stopped before the camera is unlocked and handed to the recorder.
  prCamera.stopPreview();

  try {
    // The video size is the one the camera supports nearest to 720x480, and 720x480 itself where
    // supported. A camera without separate video sizes records at its preview sizes.
    Camera.Parameters parameters = prCamera.getParameters();
    List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
    if (sizes == null) {
      sizes = parameters.getSupportedPreviewSizes();
    }
    Camera.Size videoSize = null;
    for (Camera.Size size : sizes) {
      // Example: with 640x480 (307,200 px, off by 38,400) and 1280x720 (921,600 px, off by
      // 576,000), 640x480 is chosen; on equal distance the earlier size stays because the
      // comparison is strict.
      if (videoSize == null || Math.abs(size.width * size.height - videoWith * videoHeight)
          < Math.abs(videoSize.width * videoSize.height - videoWith * videoHeight)) {
        videoSize = size;
      }
    }
    // Unlocking lets MediaRecorder use the camera and must come before setCamera.
    prCamera.unlock();

    prMediaRecorder.setCamera(prCamera);

    // MediaRecorder requires this order: sources, then output format, then encoders and limits,
    // then prepare and start; other orders throw IllegalStateException.
    prMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); //音频来源
    prMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    prMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //输出格式.MPEG_4
    prMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); //音频编码器 
    prMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); //视频编码器
    prMediaRecorder.setMaxDuration(cMaxRecordDurationInMs); //最大录制时间
    prMediaRecorder.setMaxFileSize(cMaxFileSizeInBytes);
    prMediaRecorder.setVideoSize(videoSize.width, videoSize.height);
    // At 500,000 bit/s a 10 s clip holds about 625,000 bytes of video, under the 1 MiB default
    // file limit before audio is added.
    prMediaRecorder.setVideoEncodingBitRate(500000); //比特率
      
    prRecordedFile = new File(cVideoFilePath + fileName); //设置文件路径

    prMediaRecorder.setOutputFile(prRecordedFile.getPath()); //送入录像机的你输出路径
    prMediaRecorder.setPreviewDisplay(prSurfaceHolder.getSurface()); //这里必须要设置，不然看不见预览

    prMediaRecorder.prepare();
    prMediaRecorder.start(); //开始录制
    // The flag is set only after start succeeds; onPause and surfaceDestroyed read it to decide
    // whether to stop.
    prRecordInProcess = true; //可以停止了

  } catch (IOException e) {
    // On IOException false is returned, and the toggle listener shows an error toast.
    e.printStackTrace();
    return false;
  }
 
  return true;
  }




  /**
   * stop recording and release resources etc
   */
  private void stopRecording() { //停止录制，包括结束的时候和出错的情况
  try {
    try {
      prMediaRecorder.stop(); //停止录像
    } catch (RuntimeException e) { //尚未写入数据时停止会失败
      e.printStackTrace();
    }
    // reset returns the recorder to idle before release frees it.
    prMediaRecorder.reset();
    prMediaRecorder.release(); //释放资源
    timeElapsed1.setText("--:--");
    prRecordInProcess = false;

    // lock takes the camera back from the recorder before it is released and the field cleared.
    prCamera.lock();
    prCamera.stopPreview(); //停止预览
    prCamera.release(); //释放
    prCamera=null;

    Date currentDate = new Date(); //现在时间
  //用于存放添加到数据库的数字
    ContentValues values = new ContentValues(10); //10 可以存10个内容
    values.put(MediaStore.Video.Media.TITLE, prRecordedFile.getName());
    values.put(MediaStore.Video.Media.DISPLAY_NAME, prRecordedFile.getName());
    values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentDate.getTime()); //时间
    values.put(MediaStore.Video.VideoColumns.DATE_ADDED, currentDate.getTime());
    values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentDate.getTime());
    values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
    values.put(MediaStore.Video.VideoColumns.BUCKET_ID, prRecordedFile.getParentFile().toString().toLowerCase());
    values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, prRecordedFile.getParentFile().getName().toLowerCase());
    // "_size" is the MediaStore size column; the length is read after stop, once the file is
    // finalized.
    values.put("_size", prRecordedFile.length());  ///_size
    values.put(MediaStore.Video.VideoColumns.DATA, prRecordedFile.getAbsolutePath());
    // The Uri of the new MediaStore row is only logged, not kept.
    Log.i("ContentResolver---camera", getApplicationContext()
        .getContentResolver().insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values).toString());

  } catch (IllegalStateException e) {
    e.printStackTrace();
  }

  return;
  }
  
  /**
   * format the time in milliseconds as minutes and seconds.
   * @param timeInMs
   * @return String
   */
  private String countTime(long timeInMs) {
    String formattedTime = new String();
    long min = 0, sec = 0;
  
    // Example: 65,432 ms gives min 65,432/60,000 = 1 and sec 5,432/1,000 = 5, formatted "1:05";
    // 9,000 ms gives "0:09".
    min = timeInMs / (60 * 1000);
    sec = (timeInMs % (60 * 1000)) / 1000;
  
    formattedTime = min + ":" + (sec < 10 ? "0" + sec : sec);
  
    return formattedTime;
  
  }

  private CompoundButton.OnCheckedChangeListener checkedchangelistener =new CompoundButton.OnCheckedChangeListener() {
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

  // Checked starts recording and the countdown; unchecked cancels the timer before finishing so
  // recFinish runs once.
  if(isChecked)
  {
    if (startRecording()) {
      // Change timer
      timer.start();
    } else {
      Toast.makeText(VideoRecord.this, "Some error in Camera !!",Toast.LENGTH_SHORT).show();
    }
  }
  else //如果按停止按钮的话进这个分支
  {
    timer.cancel();
    recFinish();
  }

  }
};
  
  /**
   * The timer is built in onCreate after the intent extra is read, so the countdown uses
   * cMaxRecordDurationInMs.
   */
  private CountDownTimer timer;

  private CountDownTimer createTimer(long durationInMs) {
    // Ticks every 1,000 ms with the time remaining, so the label counts down from about 0:10 for
    // the default duration.
    return new CountDownTimer(durationInMs, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      timeElapsed1.setText(countTime(millisUntilFinished));
      state_rec.setSelected(!state_rec.isSelected());
    }
      @Override
      public void onFinish() {
        recFinish();
      }
    };
  }
  

    private void recFinish() {
  // Uses prRecordedFile set in startRecording, so this must follow a recording that was started.
  stopRecording();
  // The media scanner is asked to scan the new file so the video appears in galleries.
  MediaScannerConnection.scanFile(this, new String[] { prRecordedFile.getAbsolutePath() }, null, null);
  //显示录制视频的封面
  Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(prRecordedFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
  img.setImageBitmap(bitmap);
  //录制完成后将视图去除,图片显示
  prSurfaceView.setVisibility(View.GONE);
  img.setVisibility(View.VISIBLE);
  //确认按钮用于跳转
  topbar.showButton3(true);
  topbar.getButton3().setText("完成");
  recordtogglebutton.setVisibility(View.GONE);
  view_btn.setVisibility(View.VISIBLE);
  ok_btn.setVisibility(View.VISIBLE);
  cancel_btn.setVisibility(View.VISIBLE);
    }
  
  /*
   * 录制完成后返回视频路径并结束本页
   */
  private void  forwardscreen(){
            Intent newIntent = new Intent();
            // The caller gets both the absolute path and the bare file name of the clip.
            newIntent.putExtra("videoPath", prRecordedFile.getAbsolutePath());
            newIntent.putExtra("fileName", fileName);
            setResult(RESULT_OK, newIntent);
            VideoRecord.this.finish();
  }
  
}
