/*
 * Records the microphone into an AMR-NB file. start builds and starts a MediaRecorder, stop stops
 * and releases it, and getAmplitude reads it in between. stop clears the field, so a later start
 * builds a fresh recorder and getAmplitude falls back to 0.
 */
package com.valleren.droid.view;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file at the given path.
 */
public class AudioRecorder {
	private MediaRecorder recorder;
	private final String path;

	public AudioRecorder(String path) {
		this.path = path;
	}

	/**
	 * Starts recording; the file's directory is created when missing.
	 */
	public void start() throws IOException {
		File directory = new File(path).getParentFile();
		// getParentFile is null for a bare file name, so no directory is made then. mkdirs is only
		// tried when the directory is missing.
		if (directory != null && !directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created: " + path);
		}
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare before start.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	/**
	 * Stops and releases the recorder.
	 */
	public void stop() throws IOException {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException("Recording could not be stopped: " + e.getMessage());
		} finally {
			// Runs even when stop throws, so the native recorder is always released and the field
			// cleared.
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Largest amplitude since the last call; 0 when not recording.
	 */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
