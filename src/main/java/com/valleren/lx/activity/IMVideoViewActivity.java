/*
 * Plays a video identified by the intent's type and id. The file VIDEO_PATH plus prefix plus id
 * plus .mp4 goes straight to an external player when it exists; otherwise a background thread
 * first downloads urlPath into it. The download thread only writes fileSize, downLoadFileSize and
 * the file, and posts 0, 1 or 2 to handler. On the main thread, 0 shows a network error and closes
 * the screen, 1 updates the percentage bar, and 2 starts playback. Back and the top bar's first
 * button clear downFlag while the progress frame is visible, which ends the download and deletes
 * the partial file.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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

/**
 * 视频播放特别特殊，这个界面需要动态获取url指定的视频资源，如果在指定的urlpath下已经存在此文件，
 * 则不用去网络下载，而是直接播放即可；如果不存在，则从网络中进行下载，并且在下载过程中，显示进度条
 * 
 */
public class IMVideoViewActivity extends Activity {

	/**
	 * Values of the intent's type extra; any value other than REQUEST_IM falls back to the SHOUT_
	 * prefix.
	 */
	public static final int REQUEST_IM = 2;
	public static final int REQUEST_SHOUT = 1;
	public static final String TYPE_STR_REQUEST_IM = "IM_";
	public static final String TYPE_STR_REQUEST_SHOUT = "SHOUT_";

	private int type;
	private String urlPath = "";
	private static final String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/tixa/save/";
	private long id;
	private String imgPath = "";
	private String fileName_type = "";
	private MediaController mc;

	private ProgressBar myProgressBar;
	private TextView resultView;
	private VideoView wbVideo;
	private ImageView icon_wating;
	private TopBar topbar;

	private LinearLayout progress_frame;

	private Context context;

	/**
	 * Same path as filePath in onCreate; playViedo opens it, and a cancelled or failed download
	 * deletes it.
	 */
	private File file;
	/**
	 * Written by the download thread and read in handler case 1; fileSize is always positive
	 * before any case 1 is posted.
	 */
	private int downLoadFileSize;
	private int fileSize;
	/**
	 * Checked after every chunk in down_file; cleared only while the progress frame is visible.
	 */
	private boolean downFlag = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(IMVideoViewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Percentage of bytes received, e.g. 250000 of 1000000 gives 25.
				int result = downLoadFileSize * 100 / fileSize;
				myProgressBar.setProgress(result);
				resultView.setText(result + "%");
				break;
			case 2:
				
				// Download finished: hide the waiting image and the progress frame, then hand the
				// file to the player.
				icon_wating.setVisibility(View.GONE);
				progress_frame.setVisibility(View.GONE);
				playViedo();

				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// Stops in-screen playback whenever the screen leaves view.
		if(wbVideo != null){
			wbVideo.stopPlayback();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The frame is visible only while a download runs, so only then is there a loop to stop.
		if (progress_frame.getVisibility() == View.VISIBLE) {
			downFlag = false;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.layout_weibo_video_view);
		super.onCreate(savedInstanceState);

		context = this;

		urlPath = this.getIntent().getStringExtra("path");
		imgPath = this.getIntent().getStringExtra("imgPath");
		// The type defaults to REQUEST_SHOUT when the intent has none.
		type = this.getIntent().getIntExtra("type", REQUEST_SHOUT);
		id = this.getIntent().getLongExtra("id", 100100100);

		// 没有视频地址则关闭
		if (StrUtil.isEmpty(urlPath))
			finish();
		Log.v("video", "path = " + urlPath);
		Log.v("video", "imgPath = " + imgPath);
		Log.v("video", "weiboId = " + id);

		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("预览视频", true, false, false, false);
		topbar.showButtonText("返回", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View v) {
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {

				// Same cancellation as onBackPressed.
				if (progress_frame.getVisibility() == View.VISIBLE) {
					downFlag = false;
				}
				finish();
			}
		});

		if (type == REQUEST_IM) {
			fileName_type = TYPE_STR_REQUEST_IM;
		} else {
			fileName_type = TYPE_STR_REQUEST_SHOUT;
		}

		resultView = (TextView) findViewById(R.id.resultView);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		progress_frame = (LinearLayout) findViewById(R.id.progress_frame);

		wbVideo = (VideoView) findViewById(R.id.wb_video_view);
		mc = new MediaController(context);
		wbVideo.setMediaController(mc);
		
		icon_wating = (ImageView) findViewById(R.id.icon_wating);
		if (StrUtil.isNotEmpty(imgPath)) {
			LXUtil.setImage(icon_wating, imgPath, new AsyncImageLoader(), R.drawable.download_video_icon);
		}
		
		myProgressBar.setProgress(0);
		myProgressBar.setMax(100);

		// For example, type REQUEST_IM and id 42 give VIDEO_PATH plus IM_42.mp4.
		final String filePath = VIDEO_PATH + fileName_type + id + ".mp4";
		file = new File(filePath);
		// A cancelled download and one that threw an IOException both delete this file, so an
		// existing file came from a download that ended neither way.
		if (file.exists()) {
			progress_frame.setVisibility(View.GONE);
			icon_wating.setVisibility(View.GONE);
			playViedo();
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						// mkdirs creates every missing directory level.
						if (!new File(VIDEO_PATH).exists())
							new File(VIDEO_PATH).mkdirs();
						down_file(urlPath, filePath);
					} catch (IOException e) {
						e.printStackTrace();
						// Covers a malformed URL, a missing content length and read errors: the
						// partial file is removed and case 0 closes the screen.
						if (file.exists())
							file.delete();
						sendMsg(0);
					}
				}
			}).start();
		}

		wbVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					Toast.makeText(context, "播放中发生错误", Toast.LENGTH_SHORT).show();
				} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					Toast.makeText(context, "播放器服务关闭", Toast.LENGTH_SHORT).show();
				} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
					Toast.makeText(context, "不适用于渐进式播放", Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the error unhandled, so the VideoView's default error
				// handling still follows the toast.
				return false;
			}
		});

		wbVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Shows the playback controls again when the video ends.
				mc.show();
			}
		});
	}

	private void playViedo() {
		// Opens the file in whichever app handles video/mp4 and closes this screen; the in-screen
		// VideoView is not used here.
		if (!IMVideoViewActivity.this.isFinishing()) {
			Intent openVideoIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			openVideoIntent.setDataAndType(uri, "video/mp4");
			startActivity(openVideoIntent);
			finish();
		}
	}

	/***
	 * 获取文件
	 * */
	public void down_file(String strPath, String filePath) throws IOException {
		URL url = new URL(strPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.connect();

		int statusCode = conn.getResponseCode();
		// Only a 200 response is downloaded; a missing content length is thrown as an I/O error,
		// so the percentage never divides by zero.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			fileSize = conn.getContentLength();
			if (fileSize <= 0)
				throw new IOException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");
			FileOutputStream fos = new FileOutputStream(filePath);
			// Reads 1 KB at a time and posts one progress message per chunk.
			byte[] buf = new byte[1024];
			downLoadFileSize = 0;
			// downFlag is tested after each write, so at least one chunk is written even when the
			// download was cancelled earlier.
			do {
				int numread = is.read(buf);
				if (numread == -1)
					break;
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				sendMsg(1);
			} while (downFlag);
			if (!downFlag) {
				// file and filePath name the same file, so a cancelled download removes what it
				// wrote.
				if (file.exists())
					file.delete();
			} else {
				// Case 2 starts playback on the main thread.
				sendMsg(2);
			}

			fos.flush();
			fos.close();
			is.close();
		} else {
			// A non-200 response shows a network error and closes the screen. Exceptions from the
			// connection are logged, any partial file is deleted, and a network error is shown.
			sendMsg(0);
		}
	}

	private void sendMsg(int what) {
		// Callable from the download thread; handler runs each case on the main thread.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

}
