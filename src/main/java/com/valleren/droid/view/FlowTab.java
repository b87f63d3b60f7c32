/*
 * Shows a three-tab header whose tapped tab moves an underline cursor image with a short slide
 * animation. init inflates the layout, wires the three labels as click sources and places the
 * cursor in the centre of the first third of the screen. A tap or a setSelection call first
 * reports the index to the ChangeLisenter and then calls imageChanged. imageChanged picks the
 * animation from currIndex, and currIndex is shared state that changes only when a different index
 * is chosen.
 */
package com.valleren.droid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

public class FlowTab extends LinearLayout implements View.OnClickListener {
	/**
	 * Stored as an Activity because InitImageView needs getWindowManager, so the context passed to
	 * either constructor must be an Activity or the cast throws.
	 */
	private Activity context;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private ImageView cursor;
	private int bmpW;// 动画图片宽度
	private int offset;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Called without a null check by onClick and setSelection, so it must be set before the first
	 * tap or selection.
	 */
	private ChangeLisenter cLisenter;
	public FlowTab(Context context) {
		super(context);
		this.context = (Activity) context;
		init();
	}

	public FlowTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		init();
	}
	public ChangeLisenter getcLisenter() {
		return cLisenter;
	}

	public void setcLisenter(ChangeLisenter cLisenter) {
		this.cLisenter = cLisenter;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_flowtab, this);

		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);

		cursor = (ImageView) findViewById(R.id.cursor);

		textView1.setTextColor(Color.BLACK);
		textView2.setTextColor(Color.BLACK);
		textView3.setTextColor(Color.BLACK);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		InitImageView();
	}

	/**
	 * Works out offset so that the cursor bitmap sits centred in one third of the screen width,
	 * then shifts the image matrix by that amount as the starting position.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tab_bg_halo).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: a 720 px screen and a 100 px bitmap give 720 / 3 = 240 and (240 - 100) / 2 =
		// 70.
		offset = (dm.widthPixels / 3 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void setTitle(String title1, String title2, String title3) {
		textView1.setText(title1);
		textView2.setText(title2);
		textView3.setText(title3);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text1) {
			cLisenter.onViewSelected(0);
			imageChanged(0);
		}else if (id == R.id.text2) {
			cLisenter.onViewSelected(1);
			imageChanged(1);
		}else if (id == R.id.text3) {
			cLisenter.onViewSelected(2);
			imageChanged(2);
		}
	}

	/**
	 * Only 0, 1 and 2 do anything; any other index is ignored and neither the listener nor the
	 * cursor is touched.
	 */
	public void setSelection(int index) {
		switch (index) {
		case 0:
			cLisenter.onViewSelected(0);
			imageChanged(0);
			break;
		case 1:
			cLisenter.onViewSelected(1);
			imageChanged(1);
			break;
		case 2:
			cLisenter.onViewSelected(2);
			imageChanged(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Slides the cursor from the old tab's x position to the new one over 300 ms; choosing the tab
	 * that is already current does nothing.
	 */
	public void imageChanged(int i) {
		Animation animation = null;
		// One tab's width in pixels; with offset 70 and bitmap 100 this is 240, and two is 480.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		if (i != currIndex) {
			switch (i) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated before the animation starts, so the next call measures from this tab even if
			// the slide is still running.
			currIndex = i;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	public interface ChangeLisenter {
		public void onViewSelected(int arg2);
	}
}
