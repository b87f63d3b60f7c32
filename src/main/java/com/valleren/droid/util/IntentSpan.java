/*
 * A clickable text span that draws in the app's name color without underline. On tap it calls the
 * OnClickLisenter it holds, or does nothing when that is null, and the listener can be swapped
 * after creation.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valleren.industry1850.R;

public class IntentSpan extends ClickableSpan {
	private Context context;
	private OnClickLisenter lisenter;

	public IntentSpan(Context context, OnClickLisenter lisenter) {
		this.lisenter = lisenter;
		this.context = context;
	}

	public OnClickLisenter getLisenter() {
		return lisenter;
	}

	public void setLisenter(OnClickLisenter lisenter) {
		this.lisenter = lisenter;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.text_name_color));
		ds.setUnderlineText(false); // 设置下划线文字
	}

	@Override
	public void onClick(View v) {
		if (lisenter != null) {
			lisenter.onClick();
		}
	}

	public interface OnClickLisenter {
		public void onClick();
	}
}
