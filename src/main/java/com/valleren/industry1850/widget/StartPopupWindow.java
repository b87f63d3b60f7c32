/*
 * Presents a full-screen popup of six check boxes for picking hotel star levels, where the first
 * box means unrestricted and the other five are specific levels. Six boolean fields mirror the
 * boxes. Checking the unrestricted box clears the five others, and any change to a specific box
 * turns the unrestricted box on only when all five are checked, and off otherwise. The confirm
 * button builds a label string and a code string from the fields, passes both to the listener, and
 * closes the popup. A touch released above the confirm bar also closes it.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.valleren.industry1850.R;

public class StartPopupWindow extends PopupWindow {
	private View mainView;
	private Button sure;
	private CheckBox all,start1,start2,start3,start4,start5;
	/**
	 * Only the unrestricted option counts as selected until a box changes.
	 */
	private boolean isStart0 = true;
	private boolean isStart1 = false;
	private boolean isStart2 = false;
	private boolean isStart3 = false;
	private boolean isStart4 = false;
	private boolean isStart5 = false;
	private hotelStartListener listener;

	public interface hotelStartListener {
		public void getStartSelect(String selectedString, String codeString);
	}

	public StartPopupWindow(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.ind_hotel_start_pop, null);
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The confirm bar's top is compared with the touch y read from mainView, splitting
				// the content into a dismiss area above and the bar below.
				int sureBarTop = mainView.findViewById(R.id.ll_hotel_start_sure).getTop();
				int touchY = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (touchY < sureBarTop) {
						dismiss();
					}
				}
				// Every touch on mainView is consumed, so presses that don't end above the bar do
				// nothing here.
				return true;
			}
		});
		sure = (Button) mainView.findViewById(R.id.bt_hotel_start_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each checked box adds its fixed label plus a space, so the result has a trailing
				// space and lists levels in box order.
				String star = (isStart0 ? "不限星级 " : "") + (isStart1 ? "快捷酒店 " : "") + (isStart2 ? "两星及以下/经济 " : "") + (isStart3 ? "三星/舒适 " : "") + (isStart4 ? "四星/高档 " : "")
						+ (isStart5 ? "五星/豪华 " : "");
				// A code comes out only when exactly one of boxes three to six is checked and
				// nothing else. Each of those four has its own fixed code; any other mix,
				// including the unrestricted box, box two alone, or two levels together, yields an
				// empty string.
				String code = ((isStart2&&!isStart0&&!isStart1&&!isStart3&&!isStart4&&!isStart5) ? "00400004" : "") + ((isStart3&&!isStart0&&!isStart1&&!isStart2&&!isStart4&&!isStart5) ? "00400003" : "")
						+ ((isStart4&&!isStart0&&!isStart1&&!isStart2&&!isStart3&&!isStart5) ? "00400002" : "") + ((isStart5&&!isStart0&&!isStart1&&!isStart2&&!isStart3&&!isStart4) ? "00400001" : "");
				// setListener must be called before the confirm button is pressed.
				listener.getStartSelect(star, code);
				dismiss();
			}
		});
		all = (CheckBox) mainView.findViewById(R.id.checkBox1);
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each setChecked here fires that box's listener when its state changes, and that
				// listener clears isStart0 and unchecks this box; the two statements after this
				// block set it back to checked.
				if (isChecked) {
					isStart1 = false;
					start1.setChecked(isStart1);
					isStart2 = false;
					start2.setChecked(isStart2);
					isStart3 = false;
					start3.setChecked(isStart3);
					isStart4 = false;
					start4.setChecked(isStart4);
					isStart5 = false;
					start5.setChecked(isStart5);
				}
				isStart0 = isChecked;
				all.setChecked(isStart0);
			}
		});
		start1 = (CheckBox) mainView.findViewById(R.id.checkBox2);
		start1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isStart1 = isChecked;
				// Example: with boxes two to five already on, checking box six turns the
				// unrestricted box on, and its listener then unchecks all five specific boxes. Any
				// other combination leaves the unrestricted box off. The other four level boxes
				// follow the same rule for their own field.
				if(isStart1&&isStart2&&isStart3&&isStart4&&isStart5){
					isStart0=true;
					all.setChecked(isStart0);
				}else{
					isStart0=false;
					all.setChecked(isStart0);
					start1.setChecked(isChecked);
				}
			}
		});
		start2 = (CheckBox) mainView.findViewById(R.id.checkBox3);
		start2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isStart2 = isChecked;
				if(isStart1&&isStart2&&isStart3&&isStart4&&isStart5){
					isStart0=true;
					all.setChecked(isStart0);
				}else{
					isStart0=false;
					all.setChecked(isStart0);
					start2.setChecked(isChecked);
				}
			}
		});
		start3 = (CheckBox) mainView.findViewById(R.id.checkBox4);
		start3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isStart3 = isChecked;
				if(isStart1&&isStart2&&isStart3&&isStart4&&isStart5){
					isStart0=true;
					all.setChecked(isStart0);
				}else{
					isStart0=false;
					all.setChecked(isStart0);
					start3.setChecked(isChecked);
				}
			}
		});
		start4 = (CheckBox) mainView.findViewById(R.id.checkBox5);
		start4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isStart4 = isChecked;
				if(isStart1&&isStart2&&isStart3&&isStart4&&isStart5){
					isStart0=true;
					all.setChecked(isStart0);
				}else{
					isStart0=false;
					all.setChecked(isStart0);
					start4.setChecked(isChecked);
				}
			}
		});
		start5 = (CheckBox) mainView.findViewById(R.id.checkBox6);
		start5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isStart5 = isChecked;
				if(isStart1&&isStart2&&isStart3&&isStart4&&isStart5){
					isStart0=true;
					all.setChecked(isStart0);
				}else{
					isStart0=false;
					all.setChecked(isStart0);
					start5.setChecked(isChecked);
				}
			}
		});

		// Fills the parent in both directions and is focusable so it takes input while shown.
		setContentView(mainView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public hotelStartListener getListener() {
		return listener;
	}

	public void setListener(hotelStartListener listener) {
		this.listener = listener;
	}

}
