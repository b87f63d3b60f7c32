/*
 * Turns the callbacks of a framework request into Handler messages, so the result reaches the
 * handler's thread. Subclasses only get a parsed JSONObject in onAnswer and send their own
 * messages through handler and failedWhat.
 */
package com.valleren.industry1850.api;

import android.os.Handler;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a request through a Handler: an I/O or server error sends networkWhat, an answer that
 * is not a JSON object sends failedWhat, and a JSON object goes to onAnswer.
 */
public abstract class JsonRequestListener implements RequestListener {
	protected final Handler handler;
	protected final int failedWhat;
	private final int networkWhat;

	public JsonRequestListener(Handler handler, int failedWhat, int networkWhat) {
		this.handler = handler;
		this.failedWhat = failedWhat;
		this.networkWhat = networkWhat;
	}

	@Override
	public void onIOException(IOException e) {
		// Connection failures and framework errors both send networkWhat; neither passes the
		// exception on to the handler.
		handler.sendEmptyMessage(networkWhat);
	}

	@Override
	public void onError(TixaException e) {
		handler.sendEmptyMessage(networkWhat);
	}

	@Override
	public void onComplete(String response) {
		// A response flagged by StrUtil.isHttpException counts as a failed answer, not a network
		// error.
		if (StrUtil.isHttpException(response)) {
			handler.sendEmptyMessage(failedWhat);
			return;
		}
		try {
			onAnswer(new JSONObject(response));
		} catch (JSONException e) {
			// Text that is not a JSON object, such as an array or plain text, also ends here as
			// failedWhat.
			handler.sendEmptyMessage(failedWhat);
		}
	}

	protected abstract void onAnswer(JSONObject answer);
}
