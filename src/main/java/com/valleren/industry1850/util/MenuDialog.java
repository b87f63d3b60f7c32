/*
 * Builds a dialog that shows a caller-supplied view at full display width, with a menu animation
 * style, a vertical offset equal to the display height, dismissal on a touch outside it, and an
 * optional dismiss listener passed straight through.
 */
package com.valleren.industry1850.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valleren.industry1850.R;

public class MenuDialog extends Dialog {

	public MenuDialog(Context context, View view) {
		this(context, view, null);
	}

	public MenuDialog(Context context, View view,
			DialogInterface.OnDismissListener listener) {
		super(context, R.style.transparentFrameWindowStyle);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
		setOnDismissListener(listener);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		Display d = w.getWindowManager()
				.getDefaultDisplay();

		w.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lay = w.getAttributes();
		lay.x = 0;
		lay.y = d.getHeight();
		onWindowAttributesChanged(lay);
		// The width is assigned after onWindowAttributesChanged, so only the later setAttributes
		// call applies the display width.
		lay.width = d.getWidth();
		w.setAttributes(lay);
	}
}
