/*
 * Records voice clips to one file and plays them back, and reports each step to a RecordListener.
 * start() deletes the old file and starts the AudioRecorder. It may show a level dialog, then
 * launches a thread that every 200 ms adds 0.2 to the elapsed seconds, samples the amplitude and
 * posts to a Handler, which redraws the level image or ends the recording at MAX_TIME. stop() or
 * that auto-stop then drops clips under one second, or reports the path and whole seconds. The
 * recording state, elapsed time, level and playing flag are static, so all instances share them.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.AudioRecorder;
import com.valleren.industry1850.R;

import java.io.File;
import java.io.IOException;

public class VoiceRecordHandler {
	
	/** 定时最长时间60秒 */
	private int MAX_TIME = 60;
	/** 定时最短时间1秒 */
	private static int MIX_TIME = 1;
	/**
	 * States held in RECODE_STATE: RECORD_NO when idle or after a too-short clip, RECORD_ING while
	 * recording, RECODE_ED after a clip was stopped and kept.
	 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Static, so while one instance records, start() on any other instance is ignored until the
	 * state leaves RECORD_ING.
	 */
	private static int RECODE_STATE = 0;
	/**
	 * Elapsed seconds of the current recording, reset to 0 when the timer thread starts and raised
	 * by 0.2 per 200 ms tick.
	 */
	private static float recodeTime = 0.0f;
	/**
	 * Last amplitude read from the recorder, used by setDialogImage and reset to 0 after stopping.
	 */
	private static double voiceValue = 0.0;
	private ImageView dialog_img;// 音量大小有这个控件显示
	/**
	 * True from a successful play start until the clip ends or playback is stopped; play() uses it
	 * to choose between starting and stopping.
	 */
	private static boolean playState = false;
	private RecordListener recordListener;

	public boolean getplayState() {
		return playState;
	}

	// 音频录制 的路径
	private final String DIC_AUDIO = Environment.getExternalStorageDirectory()
			+ "/tixa/save/";

	private Dialog dialog;

	private AudioRecorder mr;
	private Thread recordThread;

	private MediaPlayer mediaPlayer;

	public static final String voiceName = "voice.amr";
	/**
	 * Custom target for both recording and playback; empty means DIC_AUDIO plus voiceName.
	 */
	private String filePath = "";

	private TextView dialog_text;

	/**
	 * When false, start() shows no dialog and the level image is not updated.
	 */
	private boolean showAnimi = true;
	
	public interface RecordListener {
		void onCompleteRecord(int time, String path);
		void onStrartRecord();
		void onStopRecord();
		void onStrartPlay();
		void onStopPlay();
		void onPreRecord();
		void onRecordCancel();
		/**录音出错*/
		void onRecordError();
		
		void onPlayRecord();
		/**播放出错*/
		void onPlayError();
	}

	private void init() {
		File file = new File(DIC_AUDIO);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public void setMAX_TIME(int time) {
		MAX_TIME = time;
	}

	/**
	 * Returns the custom path if set, otherwise the default file under DIC_AUDIO; unlike
	 * getAmrPath, it does not make the path absolute.
	 */
	public String getFilePath() {
		if (StrUtil.isNotEmpty(filePath)) {
			return filePath;
		}
		return DIC_AUDIO + voiceName;
	}

	public void setFilePath(String path) {
		filePath = path;
		Log.v("voice", "setFilePath filePath= " + path);
		if (StrUtil.isNotEmpty(path)) {
			// Keeps everything up to and including the last slash, e.g. /sdcard/a/b.amr gives
			// /sdcard/a/, and creates that folder so the recorder can write there.
			String dir = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
			Log.v("voice", "setFilePath dic= " + dir);
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}

	}

	public RecordListener getRecordListener() {
		return recordListener;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void play() {
		play("");
	}

	/**
	 * Toggles playback. When nothing is playing, it opens the given path, else filePath, else the
	 * default file. When playing, it stops and releases the player instead, so a second call acts
	 * as a stop.
	 */
	public void play(String path) {
		if (!playState) {
			// Drops any player left from an earlier clip before making a new one.
			releasePlayer();
			mediaPlayer = new MediaPlayer();
			String pathName = "";
			if (!StrUtil.isNotEmpty(path)) {
				if (StrUtil.isNotEmpty(filePath)) {
					pathName = filePath;
				} else {
					pathName = DIC_AUDIO + voiceName;
				}
			} else {
				pathName = path;
			}

			try {
				mediaPlayer.setDataSource(pathName);
				// prepare() is synchronous, so start() runs only once the file is readable; any
				// failure below releases the player and reports onPlayError.
				mediaPlayer.prepare();
				mediaPlayer.start();
				if (recordListener != null) {
					recordListener.onPlayRecord();
				}
				playState = true;
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								// A newer player may already have replaced this one, so the field
								// is cleared only while it still refers to the finished player.
								if (mediaPlayer == mp) {
									mediaPlayer = null;
								}
								// onStopPlay fires here only if playback was not already stopped
								// some other way.
								if (playState) {
									playState = false;
									if (recordListener != null) {
										recordListener.onStopPlay();
									}
								}

							}
						});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				releasePlayer();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releasePlayer();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			} catch (IOException e) {
				e.printStackTrace();
				releasePlayer();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			}
		} else {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
			releasePlayer();
			if (recordListener != null) {
				recordListener.onStopPlay();
			}
		}

	}
	/**
	 * Same as the stopping branch of play(), but it can be called whether or not anything plays;
	 * onStopPlay always fires.
	 */
	public void stopPlaying(){
	    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playState = false;
	    } else {
            playState = false;
        }
        releasePlayer();
        if (recordListener != null) {
            recordListener.onStopPlay();
        }
	}
	
	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 开始录音 */
	public void start() {
		// Ignored while already recording; the target file is deleted first so the recorder starts
		// fresh.
		if (RECODE_STATE != RECORD_ING) {
			scanOldFile();
			String pathName = "";
			if (StrUtil.isNotEmpty(filePath)) {
				pathName = filePath;
			} else {
				pathName = DIC_AUDIO + voiceName;
			}
			mr = new AudioRecorder(pathName);
			RECODE_STATE = RECORD_ING;
			if (showAnimi) {
				showVoiceDialog();
			}

			try {
				if (recordListener != null) {
					recordListener.onStrartRecord();
				}
				mr.start();
			} catch (IOException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onRecordError();
				}
				RECODE_STATE = RECORD_NO;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				return;
			}
			// Runs only after the recorder has started, since the timer reads its amplitude.
			startRecordTimer();
		}
	}

	/**记录音发送开关*/
	private boolean sendVoice = true;
	
	/** 停止录音 */
	public void stop() {
		// onStopRecord fires on every call, even when nothing is being recorded.
		if (recordListener != null) {
			recordListener.onStopRecord();
		}
		if (RECODE_STATE == RECORD_ING) {
			// Leaving RECORD_ING first makes the timer loop exit and makes a later auto-stop
			// message do nothing.
			RECODE_STATE = RECODE_ED;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				mr.stop();
				voiceValue = 0.0;
			} catch (IOException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onRecordError();
				}
			}

			// Clips under MIX_TIME are discarded. For example, 0.8 s shows the warning toast,
			// fires onPreRecord and resets the state to RECORD_NO so start() works again.
			if (recodeTime < MIX_TIME) {
				showWarnToast();
				if (recordListener != null) {
					recordListener.onPreRecord();
				}
				RECODE_STATE = RECORD_NO;
			} else {
				// Otherwise the seconds are truncated (5.8 gives 5) and sent with the absolute
				// path. If showDialogCancel cleared sendVoice, onRecordCancel fires instead.
				if (recordListener != null && sendVoice) {
					recordListener.onCompleteRecord((int) recodeTime,
							getAmrPath());
				}else if (recordListener != null) {
					recordListener.onRecordCancel();
				}
			}
		}
	}

	void scanOldFile() {
		String pathName = "";
		if (StrUtil.isNotEmpty(filePath)) {
			pathName = filePath;
		} else {
			pathName = DIC_AUDIO + voiceName;
		}
		File file = new File(pathName);
		if (file.exists()) {
			file.delete();
		}
	}

	public boolean isShowAnimi() {
		return showAnimi;
	}

	/** 录音时是否显示动画 */
	public void setShowAnimi(boolean showAnimi) {
		this.showAnimi = showAnimi;
	}

	private Runnable ImgThread = new Runnable() {

		@SuppressLint("HandlerLeak")
		Handler imgHandle = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				// what 1: the timer took a new amplitude sample.
				case 1:
					// 切换掉音量图形
					if (showAnimi) {
						setDialogImage();
					}
					break;
				// what 0: MAX_TIME was reached. This mirrors stop() but ignores sendVoice and
				// fires neither onStopRecord nor onRecordError.
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							mr.stop();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (recodeTime < MIX_TIME) {
							showWarnToast();
							if (recordListener != null) {
								recordListener.onPreRecord();
							}
							RECODE_STATE = RECORD_NO;
						} else {
							if (recordListener != null) {
								recordListener.onCompleteRecord(
										(int) recodeTime, getAmrPath());
							}
						}
					}

					break;
				}
			}
		};

		public void run() {
			recodeTime = 0.0f;
			// Loops until stop() or the handler leaves RECORD_ING. With MAX_TIME 60, the 0 message
			// is first sent after 300 ticks and repeats until the handler changes the state; the
			// check in case 0 makes the repeats do nothing.
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {

						Thread.sleep(200);
						recodeTime += 0.2;
						// Rechecked after the sleep because stop() may have ended the recording in
						// the meantime.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = mr.getAmplitude();
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}

		}
	};

	/**
	 * Returns the dialog to the send prompt after a cancel gesture and sets sendVoice back to
	 * true; does nothing before a dialog exists.
	 */
	public void showDialogCustom() {
		if(null == dialog)return;
		if (!sendVoice) {
			dialog_text.setText("手指上滑，取消发送");
			cancel_img.setVisibility(ImageView.INVISIBLE);
			sendVoice = true;
		}
	}

	/**
	 * Marks the recording for cancel, so stop() will fire onRecordCancel instead of
	 * onCompleteRecord.
	 */
	public void showDialogCancel() {
		if(null == dialog)return;
		dialog_text.setText("松开手指，取消发送");
		cancel_img.setVisibility(ImageView.VISIBLE);
		sendVoice = false;

	}

	public void changeDialogText(String string){
		dialog_text.setText(string);
	}
	  void showWarnToast() {
	        // Builds a toast with a custom view holding the too-short image and text, centred on
	        // screen.
	        Toast toast = new Toast(context);
	        LinearLayout linearLayout = new LinearLayout(context);
	        linearLayout.setOrientation(LinearLayout.VERTICAL);
	        linearLayout.setPadding(20, 20, 20, 20);

	        ImageView imageView = new ImageView(context);
	        imageView.setImageResource(R.drawable.voice_to_short);

	        TextView mTv = new TextView(context);
	        mTv.setText("时间太短   录音失败");
	        mTv.setTextSize(14);
	        mTv.setTextColor(Color.WHITE);

	        linearLayout.addView(imageView); 
	        linearLayout.addView(mTv);
	        linearLayout.setGravity(Gravity.CENTER);

	        linearLayout.setBackgroundResource(R.drawable.record_bg);
	        toast.setView(linearLayout);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	    }



	
	/**
	 * init() creates the default folder at construction.
	 */
	public VoiceRecordHandler(Context context) {
		this.context = context;
		init();
	}

	private Context context;

    private ImageView cancel_img;

	/**
	 * Absolute form of the same path getFilePath picks; this is what onCompleteRecord receives.
	 */
	private String getAmrPath() {
		if (StrUtil.isNotEmpty(filePath)) {
			return new File(filePath).getAbsolutePath();
		} else {
			return new File(DIC_AUDIO + voiceName).getAbsolutePath();
		}
	}

	/** 开启录音计时线程 */
	void startRecordTimer() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	public void showVoiceDialog() {
		// A new dialog is made for each recording, and dialog_img, dialog_text and cancel_img are
		// looked up from it, so the other dialog methods need this to have run first.
		dialog = new Dialog(context,
				R.style.VoiceDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);

		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
		cancel_img = (ImageView) dialog.findViewById(R.id.cancel_img);
		dialog.show();
	}

	/** 录音时显示音量图片的大小 */
	void setDialogImage() {
		// Maps amplitude to three images: below 1500 gives level 1, strictly between 1500 and 3000
		// gives level 2, anything else level 3; exactly 1500 therefore gives level 3.
		if (voiceValue < 1500.0) {
			dialog_img.setImageResource(R.drawable.rc_sound_1);
		} else if (voiceValue > 1500.0 && voiceValue < 3000.) {
			dialog_img.setImageResource(R.drawable.rc_sound_2);
		} else {
			dialog_img.setImageResource(R.drawable.rc_sound_3);
		}
	}
}
