/*
 * Builder gathers the title, the button texts and the listeners. create then assembles the dialog
 * in code: a vertical layout holding a DatePicker set to the builder's calendar, and a row of two
 * equal-width buttons. The constructor is private, so create is the only way to get a dialog, and
 * it sets picker before getSetCalendar can read it.
 */
package com.valleren.droid.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Day picker dialog of the profile editors: a date picker set to the given day, and two
 * buttons; getSetCalendar gives the picked day, getFormatTime writes it as yyyy-MM-dd.
 */
public class DatePickDayDialog extends Dialog {
	private DatePicker picker;

	private DatePickDayDialog(Context context) {
		super(context);
	}

	public Calendar getSetCalendar() {
		// Only year, month and day are set, so the time of day comes from the current moment.
		Calendar c = Calendar.getInstance();
		// DatePicker months are zero-based like Calendar's, so the month is passed through
		// unchanged.
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return c;
	}

	public static String getFormatTime(Calendar calendar) {
		// Locale.US keeps the digits ASCII on any device. For example, month index 2 and day 5
		// print as "03" and "05".
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	public static class Builder {
		private Context context;
		private Calendar calendar;
		private String title;
		private String positiveText;
		private String negativeText;
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;

		public Builder(Context context, Calendar calendar) {
			this.context = context;
			this.calendar = calendar;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public DatePickDayDialog create() {
			final DatePickDayDialog dialog = new DatePickDayDialog(context);
			dialog.setTitle(title);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			dialog.picker = new DatePicker(context);
			// No change listener is set, so the picked values are only read when getSetCalendar is
			// called.
			dialog.picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			root.addView(dialog.picker);
			LinearLayout buttons = new LinearLayout(context);
			root.addView(buttons);
			Button positive = new Button(context);
			positive.setText(positiveText);
			// Unlike the negative button, this one does not dismiss the dialog; its listener
			// decides.
			positive.setOnClickListener(positiveListener);
			// Width 0, height -2 (WRAP_CONTENT) and weight 1, so each of the two buttons takes
			// half the row.
			buttons.addView(positive, new LinearLayout.LayoutParams(0, -2, 1));
			Button negative = new Button(context);
			negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The negative listener is optional, and the dialog is dismissed after it runs
					// either way.
					if (negativeListener != null) {
						negativeListener.onClick(v);
					}
					dialog.dismiss();
				}
			});
			buttons.addView(negative, new LinearLayout.LayoutParams(0, -2, 1));
			dialog.setContentView(root);
			return dialog;
		}
	}
}
