/*
 * A horizontally scrolling strip of radio buttons. init inflates a layout and keeps its
 * RadioGroup. setTitles fills that group with one button per string and only then adds the
 * inflated layout to this scroll view, so nothing shows before it runs. The remaining methods
 * reach buttons by their position in the group, so they depend on setTitles having added at least
 * index + 1 buttons.
 */
package com.valleren.industry1850.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valleren.industry1850.R;

import java.util.ArrayList;

public class RadioButtonView extends HorizontalScrollView {

	private View view;

	private RadioGroup radioGroup;

	public RadioButtonView(Context context) {
		super(context);
		init(context);
	}

	public RadioButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.ind_listview_supply, (ViewGroup) findViewById(R.id.linear_id));
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
	}

	public void setTitles(ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getContext())
					.inflate(R.layout.ind_listview_radiobutton_single, null);
			// Ids are 100 plus the title's position, so the third title gets id 102;
			// getRadioButtonIdByIndex returns these same values.
			rb.setId(100 + i);
			rb.setText(list.get(i).toString());
			radioGroup.addView(rb);

			// The button only has layout params after addView, which gives it the group's default
			// params; that is why margins are set after adding it.
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) rb
					.getLayoutParams();
			mp.setMargins(10, 0, 10, 0);
			rb.setLayoutParams(mp);
			rb.setVisibility(View.VISIBLE);
		}
		this.addView(view);
	}

	public void setViewOnCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
		radioGroup.setOnCheckedChangeListener(listener);
	}

	public boolean getViewRadioButtonCheckedByIndex(int i) {

		// Resolves the button through the id of the group's child at that position; an index at or
		// beyond the number of titles gives a null child.
		RadioButton rb = (RadioButton) this.findViewById(radioGroup
				.getChildAt(i).getId());
		return rb.isChecked();
	}

	public void setViewRadioButtonDefaultChecked(int index) {
		RadioButton rb = (RadioButton) this.findViewById(radioGroup
				.getChildAt(index).getId());
		rb.setChecked(true);
	}

	public void setViewRadioButtonTextColor(int index, int color) {
		RadioButton rb = (RadioButton) this.findViewById(radioGroup
				.getChildAt(index).getId());
		rb.setTextColor(color);
	}

	public int getRadioButtonIdByIndex(int i) {
		return radioGroup.getChildAt(i).getId();
	}
}
