/*
 * Builds a title bar entirely in code: a left button, a right button and a centred single-line
 * title are added as children of a RelativeLayout. Callers reach the buttons through the getters
 * to give them text, listeners and visibility. Both constructors run the same init, so a bar
 * inflated from XML gets the same children as one built in code.
 */
package com.valleren.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部栏：左边按钮1（返回或菜单），中间标题，右边按钮3。Built in code; both buttons start hidden
 * until a text and a click listener are given to them (see TopBarUtil). Without a background of
 * its own the bar is dark blue with white text.
 */
public class TopBar extends RelativeLayout {

	private Button button1;
	private Button button3;
	private TextView title;

	public TopBar(Context context) {
		super(context);
		init(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A background given as an XML attribute is already set by the View constructor, so the
		// default colour is applied only when none was given.
		if (getBackground() == null)
			setBackgroundColor(0xFF2F6DB5);
		// 10 dp in pixels, used as the buttons' side padding; at a display density of 2 it is 20
		// px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());

		button1 = newButton(context, pad);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// The buttons fill the bar's height so the whole strip is tappable, while the title is
		// centred in the parent on its own rules, independent of the buttons' widths.
		lp1.addRule(ALIGN_PARENT_LEFT);
		lp1.addRule(CENTER_VERTICAL);
		addView(button1, lp1);

		button3 = newButton(context, pad);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp3.addRule(ALIGN_PARENT_RIGHT);
		lp3.addRule(CENTER_VERTICAL);
		addView(button3, lp3);

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER);
		LayoutParams lpt = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpt.addRule(CENTER_IN_PARENT);
		addView(title, lpt);
	}

	private Button newButton(Context context, int pad) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setPadding(pad, 0, pad, 0);
		button.setGravity(Gravity.CENTER);
		// GONE rather than INVISIBLE, so a button takes no room until a caller makes it visible.
		button.setVisibility(View.GONE);
		return button;
	}

	/** 设置标题 */
	public void setTitle(String text) {
		title.setText(text);
	}

	/** 左边的按钮（返回或菜单） */
	public Button getButton1() {
		return button1;
	}

	/** 右边的按钮 */
	public Button getButton3() {
		return button3;
	}

	/** Replaces the click listener of the left button. */
	public void setButton1OnclickLinster(View.OnClickListener listener) {
		// Only button1 has this shortcut; the right button is reached through getButton3.
		button1.setOnClickListener(listener);
	}
}
