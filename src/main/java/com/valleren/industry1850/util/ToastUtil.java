/*
 * Shows short messages as toasts placed at the bottom of the screen and raised 180 pixels. Each
 * one is either a plain system toast or uses the toast_calendar layout holding one or two text
 * views.
 */
package com.valleren.industry1850.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.industry1850.R;

public class ToastUtil {

	@SuppressLint("ShowToast")
	public static void makeToastCenter(Context context, String msg, int mode) {
		Toast toast = Toast.makeText(context, msg, mode);
		// With BOTTOM gravity and a y offset of 180 pixels, the toast sits raised above the bottom
		// edge.
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();

	}

	public static void makeTwoToast(Context context, String phone, int mode) {
		// makeText supplies the duration, and setView then replaces its default view, so only
		// textView1 in the custom layout shows the text.
		Toast toast = Toast.makeText(context, phone, mode);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.toast_calendar, null);

		TextView textView1 = (TextView) toastRoot.findViewById(R.id.textView1);

		textView1.setText(phone);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

	public static void makeTwoToast(Context context, String text1,
			String text2, int mode) {
		// The joined text only seeds makeText; once setView swaps the layout in, text1 and text2
		// show in their own views.
		Toast toast = Toast.makeText(context, text1 + text2, mode);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.toast_calendar, null);

		TextView textView1 = (TextView) toastRoot.findViewById(R.id.textView1);
		TextView textView2 = (TextView) toastRoot.findViewById(R.id.textView2);

		textView1.setText(text1);
		textView2.setText(text2);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

}
