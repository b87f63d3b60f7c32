package com.valleren.industry1850.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One month of the hotel date picker (CalendarFragment): the month's title, the week days and a
 * cell a day, weeks starting on Sunday. A tap on a day reports the cell and its date (yyyy-MM-dd)
 * to the OnDaySelectListener. The preset check-in and check-out days are marked, and their cells
 * are viewIn and viewOut.
 */
public class MyCalendar extends LinearLayout {

	public View viewIn, viewOut;
	private String inDay = "", outDay = "";
	private OnDaySelectListener listener;
	private TextView month;
	private LinearLayout days;

	public interface OnDaySelectListener {
		public void onDaySelectListener(View view, String date);
	}

	public MyCalendar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ind_comm_calendar, this, true);
		month = (TextView) findViewById(R.id.tv_calendar_month);
		days = (LinearLayout) findViewById(R.id.ll_calendar_days);
	}

	public void setInDay(String inDay) {
		this.inDay = inDay;
	}

	public void setOutDay(String outDay) {
		this.outDay = outDay;
	}

	public void setOnDaySelectListener(OnDaySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the month that theDay falls in; a null day shows an empty month.
	 */
	public void setTheDay(Date theDay) {
		days.removeAllViews();
		if (theDay == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(theDay);
		day.set(Calendar.DAY_OF_MONTH, 1);
		month.setText(new SimpleDateFormat("yyyy年MM月").format(day.getTime()));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cells = blanks + day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		for (int i = 0; i < (cells + 6) / 7 * 7; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(getContext());
				days.addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			View cell = LayoutInflater.from(getContext()).inflate(
					R.layout.ind_common_calendar_gridview_item, week, false);
			week.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (i < blanks || i >= cells) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			String date = format.format(day.getTime());
			((TextView) cell.findViewById(R.id.tv_calendar_day)).setText(String.valueOf(day
					.get(Calendar.DAY_OF_MONTH)));
			cell.setTag(date);
			cell.setOnClickListener(dayClick);
			if (date.equals(inDay)) {
				viewIn = cell;
				mark(cell, "入住");
			} else if (date.equals(outDay)) {
				viewOut = cell;
				mark(cell, "离开");
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void mark(View cell, String text) {
		TextView dayText = (TextView) cell.findViewById(R.id.tv_calendar_day);
		dayText.setBackgroundResource(R.drawable.circle_blue);
		dayText.setTextColor(getResources().getColor(R.color.white));
		((TextView) cell.findViewById(R.id.tv_calendar)).setText(text);
	}

	private View.OnClickListener dayClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onDaySelectListener(v, (String) v.getTag());
			}
		}
	};
}
