package com.valleren.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.industry1850.R;

/**
 * Toast whose view comes from R.layout.f_toast_view_tips, which must contain R.id.tips_icon and
 * R.id.tips_msg for setIcon and setText to work.
 */
public class TipsToast extends Toast{

	public TipsToast(Context context) {
		super(context);
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or {@link android.app.Activity}
	 *            object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either
	 *            {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
	 * 
	 */
	public static TipsToast makeText(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout parameters on the root of the layout are not
		// applied.
		View v = inflate.inflate(R.layout.f_toast_view_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);

		result.setView(v);
		// Centred vertically with no offset, in place of the default bottom position.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	/**
	 * Make a standard toast that just contains a text view with the text from a
	 * resource.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or {@link android.app.Activity}
	 *            object.
	 * @param resId
	 *            The resource id of the string resource to use. Can be
	 *            formatted text.
	 * @param duration
	 *            How long to display the message. Either
	 *            {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
	 * 
	 * @throws Resources.NotFoundException
	 *             if the resource can't be found.
	 */
	public static TipsToast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		return makeText(context, context.getResources().getText(resId), duration);
	}
	
	/**
	 * Update the icon in a Toast that was previously created using one of the makeText() methods.
	 * @param iconRes The new icon resource for the Toast.
	 */
	public void setIcon(int iconRes){
		// Fails on an instance made by the plain constructor, because only makeText attaches the
		// layout that holds the icon view.
		if (getView() == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		ImageView tv = (ImageView) getView().findViewById(R.id.tips_icon);
		if (tv == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		tv.setImageResource(iconRes);
	}
	/**
	 * Update the text in a Toast that was previously created using one of the makeText() methods.
	 * @param s The new text for the Toast.
	 */
	@Override
	public void setText(CharSequence s) {
		if (getView() == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
		if (tv == null) {
			throw new RuntimeException("This Toast was not created with Toast.makeText()");
		}
		tv.setText(s);
	}
}
