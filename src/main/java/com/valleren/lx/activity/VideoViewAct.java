/*
 * Plays a video named by the "path" extra, keeping a local MP4 copy whose name joins a type prefix
 * and the id extra. When that file already exists it plays at once; otherwise a background thread
 * runs down_file, which streams the HTTP response into the file. The thread talks to the UI only
 * through handler messages: 0 reports a network error and closes, 1 updates progress from fileSize
 * and downLoadFileSize, 2 hides the progress views and starts playback. downFlag is shared with
 * the UI thread, so back or the top-bar button can stop the download loop, which then deletes the
 * partial file.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoViewAct extends Activity {
  private VideoView wbVideo;
  private static final String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/tixa/save/";
  /**
   * Both sizes are written by the download thread and read by the handler to compute the
   * percentage.
   */
  private int fileSize;
  private int downLoadFileSize;
  private String urlPath = "";
  private Context context;
  private TopBar topbar;
  private ProgressBar myProgressBar;
  private TextView resultView;
  private LinearLayout progress_frame;
  private ImageView icon_wating;
  public static final String TYPE_STR_REQUEST_IM = "IM_";
  public static final String TYPE_STR_REQUEST_SHOUT = "SHOUT_";
  private long id;
  private int type;
  private File file;
  private String imgPath = "";
  private String fileName_type = "";
  /**
   * Cleared on the UI thread to stop the download loop after its current chunk.
   */
  private boolean downFlag = true;

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // show run failed.
          Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
          finish();
          break;
        case 1:
          // Example: 524,288 of 1,048,576 bytes gives 52,428,800/1,048,576 = 50, shown as "50%".
          int present = downLoadFileSize * 100 / fileSize;
          myProgressBar.setProgress(present);
          resultView.setText(present + "%");
          break;
         
        case 2:
          // 8 is the value of View.GONE.
          icon_wating.setVisibility(8);
          progress_frame.setVisibility(8);
          playViedo();
          break;
      }
      super.handleMessage(msg);
    }

  };

  protected void onDestroy() {
    super.onDestroy();
  };

  @Override
  protected void onStop() {
    if (null != wbVideo) {
      wbVideo.stopPlayback();
    }
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
  //在视频文件没有下载完成的时候退出，取消下载
  public void onBackPressed() {
    // Leaving while the progress frame shows means a download is running; clearing the flag stops
    // it and deletes the partial file.
    if(progress_frame.getVisibility()==View.VISIBLE){
      downFlag=false;
    }
    super.onBackPressed();
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(com.valleren.industry1850.R.layout.layout_weibo_video_view);
    super.onCreate(savedInstanceState);
    context = this;
    urlPath = getIntent().getStringExtra("path");
    imgPath = getIntent().getStringExtra("imgPath");
    // Type 2 selects the IM_ prefix; any other value, including the default 1, selects SHOUT_.
    type=getIntent().getIntExtra("type", 1);
    id=getIntent().getLongExtra("id", 100100100);
    if (StrUtil.isEmpty(urlPath)) {
      finish();
    }
    Log.v("video", "path = " + urlPath);
    Log.v("video", "weiboId = " + id);

    topbar = (TopBar) findViewById(com.valleren.industry1850.R.id.topbar);
    topbar.showConfig("预览视频", true, false, false, false);
    topbar.showButtonText("", "", "");
    topbar.setmListener(new TopBar.TopBarListener() {

      @Override
      public void onButton3Click(View v) {

      }

      @Override
      public void onButton2Click(View v) {

      }

      @Override
      public void onButton1Click(View v) {
        if(progress_frame.getVisibility()==View.VISIBLE){
          downFlag=false;
        }
        finish();
      }
    });

    if (type == 2) {
      fileName_type = TYPE_STR_REQUEST_IM;
    } else {
      fileName_type = TYPE_STR_REQUEST_SHOUT;
    }

    resultView = (TextView) findViewById(R.id.resultView);
    myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    progress_frame = (LinearLayout) findViewById(R.id.progress_frame);

    wbVideo = (VideoView) findViewById(R.id.wb_video_view);
    wbVideo.setVisibility(View.VISIBLE);
    // hide() re-shows the controller, so the playback controls stay on screen.
    wbVideo.setMediaController(new MediaController(context) {
      // 重写MediaController的hide方法
      @Override
      public void hide() {
        this.show();
      }
    });

    //load预览图
    icon_wating = (ImageView) findViewById(R.id.icon_wating);
    if (StrUtil.isNotEmpty(imgPath)) {
      LXUtil.setImage(icon_wating, imgPath, new AsyncImageLoader(), com.valleren.industry1850.R.drawable.download_video_icon);
    }

    myProgressBar.setProgress(0);
    myProgressBar.setMax(100);
    // Example: type 2 and id 42 give VIDEO_PATH + "IM_42.mp4", so the same video is fetched only
    // once.
    final String filePath = VIDEO_PATH + fileName_type + id + ".mp4";
    file = new File(filePath);
    // Only the file's existence is checked; a download that fails with an I/O error removes its
    // partial file.
    if (file.exists()) {
      progress_frame.setVisibility(View.GONE);
      icon_wating.setVisibility(8);
      playViedo();
    } else {
      // Network work runs off the main thread; on IOException the partial file is deleted and
      // message 0 closes the page.
      new Thread(new Runnable() {
        public void run() {
          try {
            if (!(new File(VIDEO_PATH)).exists()) {
              new File(VIDEO_PATH).mkdirs();
            }

            down_file(urlPath, filePath);
          } catch (IOException e) {
            e.printStackTrace();
            if (file.exists()) {
              file.delete();
            }
            sendMsg(0);
          }
        }
      }).start();
    }

    wbVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what){
          case MediaPlayer.MEDIA_ERROR_UNKNOWN:{
            Toast.makeText(context, "播放中发生错误", Toast.LENGTH_SHORT).show();
            break;
          }
          case MediaPlayer.MEDIA_ERROR_SERVER_DIED:{
            Toast.makeText(context, "播放器服务关闭", Toast.LENGTH_SHORT).show();
            break;
          }
          case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:{
            Toast.makeText(context, "不适用于渐进式播放", Toast.LENGTH_SHORT).show();
            break;
          }
        }
        // Returning false marks the error unhandled, so VideoView also calls the completion
        // listener.
        return false;
      }
    });

    wbVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer arg0) {
      }
    });
  }

  private void playViedo() {
    // A message 2 can arrive after the user has left, so playback starts only while the activity
    // is not finishing.
    if (!isFinishing()) {
      wbVideo.setVideoPath(file.getAbsolutePath());
      wbVideo.requestFocus();
      wbVideo.start();
    }
  }

  public void down_file(String urlPath, String filePath) throws IOException {
    // 下载函数

    URL url = new URL(urlPath);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setDoInput(true);
    conn.connect();
    // Only status 200 proceeds to download; every other code goes to message 0.
    int code = conn.getResponseCode();
    // 如果访问成功
    if (code == 200) {
      
      InputStream is = conn.getInputStream();

      fileSize = conn.getContentLength();// 根据响应获取文件大小
      // A server that sends no Content-Length yields -1 here. The IOException is reported to the
      // user as a network error.
      if (fileSize <= 0)
        throw new IOException("无法获知文件大小 ");
      if (is == null)
        throw new IOException("stream is null");
      FileOutputStream fos = new FileOutputStream(filePath);
      // 把数据存入路径+文件名
      byte buf[] = new byte[1024];
      downLoadFileSize = 0;
      do {
        // 循环读取
        int numread = is.read(buf);
        if (numread == -1) {
          break;
        }
        fos.write(buf, 0, numread);
        downLoadFileSize += numread;
        sendMsg(1); // 更新进度条
      } while (downFlag);
     // A cancelled download leaves an incomplete file, which is removed so the next visit
     // downloads again.
     if(!downFlag){
       if(file.exists()){
         file.delete();
       }
     }else{
       sendMsg(2); // 通知handler下载完成
     }

      fos.flush();
      fos.close();
      is.close();
    } else {
      sendMsg(0); // 网络访问异常，不能得到文件,提示用户异常
    }
  }

  private void sendMsg(int what) {
    // The handler was created on the main thread, so its messages are handled there even when sent
    // from the download thread.
    Message msg = new Message();
    msg.what = what;
    handler.sendMessage(msg);
  }
}
