package com.valleren.lx.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity for screens that record and play one voice clip; recording, the level dialog
 * and playback are done by a VoiceRecordHandler.
 */
public class VoiceRecordActivity extends Activity {
	private VoiceRecordHandler recordHandler;

	/**
	 * Events of the recorder and the player.
	 */
	public interface RecordListener {
		void onCompleteRecord(int time, String path);

		void onStrartRecord();

		void onStopRecord();

		void onStrartPlay();

		void onStopPlay();

		void onPreRecord();

		/** 录音出错 */
		void onRecordError();

		void onPlayRecord();

		/** 播放出错 */
		void onPlayError();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordHandler = new VoiceRecordHandler(this);
	}

	/**
	 * Longest recording in seconds; 0 records without limit.
	 */
	public void setMAX_TIME(int time) {
		recordHandler.setMAX_TIME(time);
	}

	/**
	 * Whether the level dialog is shown while recording.
	 */
	public void setShowAnimi(boolean showAnimi) {
		recordHandler.setShowAnimi(showAnimi);
	}

	public void setRecordListener(final RecordListener listener) {
		recordHandler.setRecordListener(new VoiceRecordHandler.RecordListener() {
			public void onCompleteRecord(int time, String path) {
				listener.onCompleteRecord(time, path);
			}

			public void onStrartRecord() {
				listener.onStrartRecord();
			}

			public void onStopRecord() {
				listener.onStopRecord();
			}

			public void onStrartPlay() {
				listener.onStrartPlay();
			}

			public void onStopPlay() {
				listener.onStopPlay();
			}

			public void onPreRecord() {
				listener.onPreRecord();
			}

			public void onRecordCancel() {
			}

			public void onRecordError() {
				listener.onRecordError();
			}

			public void onPlayRecord() {
				listener.onPlayRecord();
			}

			public void onPlayError() {
				listener.onPlayError();
			}
		});
	}

	/** 开始录音 */
	public void start() {
		recordHandler.start();
	}

	/** 停止录音 */
	public void stop() {
		recordHandler.stop();
	}

	/**
	 * Plays the recording, or stops it when it is playing.
	 */
	public void play() {
		recordHandler.play();
	}

	@Override
	protected void onDestroy() {
		recordHandler.stopPlaying();
		super.onDestroy();
	}
}
