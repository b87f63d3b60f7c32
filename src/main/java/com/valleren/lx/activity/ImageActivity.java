/*
 * Base activity that opens the ImageSelectUtil picker with uploadUrl and, once openImageSelect has
 * been called, forwards activity results to the callback the picker returned.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.valleren.config.Constants;
import com.valleren.droid.util.ImageSelectUtil;

public class ImageActivity extends Activity implements ImageSelectUtil.Callback {
	public final static String uploadUrl = Constants.webDomain + "app/uploadFile.jsp";
	
	private ImageView bgView;
	
	/**
	 * Replaced on each openImageSelect call, so only the latest picker receives results; null
	 * until then.
	 */
	private ImageSelectUtil.Callback callback = null;
	
	/**
	 * @return bgView
	 */
	public ImageView getBgView() {
		return bgView;
	}
	/**
	 * @param bgView 要设置的 bgView
	 */
	public void setBgView(ImageView bgView) {
		this.bgView = bgView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(callback != null){
			callback.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void openImageSelect(ImageSelectUtil.OnImageSelectedListener onImageSelectedListener){
		callback = ImageSelectUtil.openImageSelect(this, uploadUrl, onImageSelectedListener);
	}


}
