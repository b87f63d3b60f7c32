/*
 * Inflates the bar layout into itself, caches the three buttons, the title, the progress bar and
 * three icon slots, and routes all button clicks through its own onClick. onClick passes them on
 * to whichever listener is set. Icon slot 1 pairs with button 1, slot 2 with button 2 and slot 3
 * with button 3. The config methods only change texts, icons and visibility, so they can be called
 * in any order after construction.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;

/**
 * Top bar of the lx screens: button 1 (usually "back") and button 2 at the left, the title in
 * the middle, button 3 at the right; each button can carry a text or an icon. Clicks go to the
 * TopBarListener. Same layout and rules as LogoTopBar, without the logo.
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Button 1; left_button2 is button 2 and right_button1 is button 3 in the method and listener
	 * names.
	 */
	private Button left_button1;
	private Button left_button2;
	private Button right_button1;
	private TextView cloud_top_text1;
	private ProgressBar progress;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private TopBarListener mListener;
	private TopBarTitleListener mTListener;

	public TopBar(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// The layout must be inflated into this view before the findViewById calls below, which
		// look up its children.
		LayoutInflater.from(mContext).inflate(R.layout.lx_classes_topbar, this);
		setBackgroundColor(getResources().getColor(R.color.lx_classes_topbar_bg));
		setMinimumHeight(getResources().getDimensionPixelSize(
				R.dimen.lx_classes_topbar_height));
		image1 = (ImageView) findViewById(R.id.button_image1);
		image2 = (ImageView) findViewById(R.id.button_image2);
		image3 = (ImageView) findViewById(R.id.button_image3);
		cloud_top_text1 = (TextView) findViewById(R.id.cloud_top_text1);
		left_button1 = (Button) findViewById(R.id.cloud_top_left_botton1);
		left_button2 = (Button) findViewById(R.id.cloud_top_left_second_botton);
		right_button1 = (Button) findViewById(R.id.cloud_top_right_botton1);
		progress = (ProgressBar) findViewById(R.id.cloud_top_right_progressBar);

		// setTextSize with a bare number is in sp, so these texts scale with the user's font
		// setting.
		left_button1.setTextSize(14);
		left_button2.setTextSize(14);
		right_button1.setTextSize(14);

		// The bar itself is the one click listener for all three buttons; onClick tells them apart
		// by identity.
		left_button1.setOnClickListener(this);
		left_button2.setOnClickListener(this);
		right_button1.setOnClickListener(this);
	}

	/**
	 * The buttons fill the bar's height, so a bar that wraps its content is made as tall as
	 * lx_classes_topbar_height instead of taking all the height that its parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: inside a wrap-content parent, the mode is AT_MOST with the parent's full
		// height, and it is replaced by EXACTLY with the dimen's height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(
					R.dimen.lx_classes_topbar_height), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitle(String title) {
		cloud_top_text1.setText(title);
	}

	/**
	 * Sets the title and which of the three buttons and the progress bar are shown.
	 */
	public void showConfig(String title, boolean show1, boolean show2,
			boolean show3, boolean showProgress) {
		cloud_top_text1.setText(title);
		// GONE, not INVISIBLE, so a hidden button also frees its space for the other views in the
		// bar.
		left_button1.setVisibility(show1 ? View.VISIBLE : View.GONE);
		left_button2.setVisibility(show2 ? View.VISIBLE : View.GONE);
		right_button1.setVisibility(show3 ? View.VISIBLE : View.GONE);
		progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
	}

	public Button getButton3() {
		return right_button1;
	}

	public void showButton3(boolean show) {
		right_button1.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Icon beside the title.
	 */
	public ImageView getImage2() {
		return image2;
	}

	/**
	 * Icon over button 3.
	 */
	public ImageView getImage3() {
		return image3;
	}

	/**
	 * Null or empty texts leave that button's text as it is.
	 */
	public void showButtonText(String title1, String title2, String title3) {
		if (StrUtil.isNotEmpty(title1)) {
			left_button1.setText(title1);
		}
		if (StrUtil.isNotEmpty(title2)) {
			left_button2.setText(title2);
		}
		if (StrUtil.isNotEmpty(title3)) {
			right_button1.setText(title3);
		}
	}

	/**
	 * Puts icon rid1..rid3 on the three slots (icon 2 sits beside the title); 0 removes that
	 * slot's icon. With replaceButton, a slot given an icon also loses its button text and
	 * background, so only the icon shows.
	 */
	public void showButtonImage(int rid1, int rid2, int rid3,
			boolean replaceButton) {
		setSlotImage(image1, left_button1, rid1, replaceButton);
		setSlotImage(image2, left_button2, rid2, replaceButton);
		setSlotImage(image3, right_button1, rid3, replaceButton);
	}

	private void setSlotImage(ImageView image, Button button, int rid,
			boolean replaceButton) {
		// Any rid of 0 or below clears the icon. Clearing does not give back a text or background
		// that replaceButton removed earlier.
		if (rid > 0) {
			image.setImageResource(rid);
			if (replaceButton) {
				button.setText("");
				// Fully transparent, so the icon in the matching slot shows where the button is.
				button.setBackgroundColor(0x00000000);
			}
		} else {
			image.setImageDrawable(null);
		}
	}

	/**
	 * Sets the button texts; only the exact empty string is skipped.
	 */
	public void imageConfig(String text1, String text2, String text3) {
		// Unlike showButtonText, a null text is not skipped here and goes straight to setText.
		if (!"".equals(text1)) {
			left_button1.setText(text1);
		}
		if (!"".equals(text2)) {
			left_button2.setText(text2);
		}
		if (!"".equals(text3)) {
			right_button1.setText(text3);
		}
	}

	@Override
	public void onClick(View v) {
		// The title is checked first and returns even without a title listener, so a title tap
		// never reaches mListener.
		if (v == cloud_top_text1) {
			if (mTListener != null) {
				mTListener.onTitleClick(v);
			}
			return;
		}
		// With no TopBarListener set, button clicks are dropped.
		if (mListener == null) {
			return;
		}
		if (v == left_button1) {
			mListener.onButton1Click(v);
		} else if (v == left_button2) {
			mListener.onButton2Click(v);
		} else if (v == right_button1) {
			mListener.onButton3Click(v);
		}
	}

	public TopBarListener getmListener() {
		return mListener;
	}

	public void setmListener(TopBarListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Makes the title a button: a tap on it goes to the TopBarTitleListener.
	 */
	public void setTitleCanClick() {
		// Until this is called, the title has no click listener and onClick never sees it.
		cloud_top_text1.setOnClickListener(this);
	}

	public void setmTListener(TopBarTitleListener mTListener) {
		this.mTListener = mTListener;
	}

	/**
	 * A tap on the title, once setTitleCanClick has made it a button.
	 */
	public interface TopBarTitleListener {
		public void onTitleClick(View v);
	}

	/**
	 * Clicks on the three buttons.
	 */
	public interface TopBarListener {
		public void onButton1Click(View v);

		public void onButton2Click(View v);

		public void onButton3Click(View v);
	}

	/**
	 * The bar's skin for the app type; all lx app types share the one skin here.
	 */
	public void setBackgroundImage(int appType) {
		setBackgroundColor(getResources().getColor(R.color.lx_classes_topbar_bg));
	}
}
