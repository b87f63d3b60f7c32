/*
 * Callbacks an auth flow uses to report success, cancel, exception or dialog error.
 */
package com.valleren.droid.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onCancel();

	public void onError(WeiboDialogError e);
}
