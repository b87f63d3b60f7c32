/*
 * Wraps an EditText in a LinearLayout that inflates layout_face_editview into itself, adding a
 * live character counter, a face CheckBox and two containers that callers fill. A TextWatcher
 * attached in init recomputes the counter after each edit and sets textOutofBoundsFlag, which
 * callers read through isOutofLimit. The watcher never trims input, so over-limit text stays in
 * the field.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.industry1850.R;

public class FaceEditText extends LinearLayout implements View.OnClickListener {

	private EditText edit;
	private CharSequence temp;
	Toast toast;
	private CheckBox face;

	/**
	 * The counter shows textLimit minus the current length, so it goes negative once the text is
	 * longer.
	 */
	private int textLimit = 140;
	private boolean textOutofBoundsFlag = false;
	/**
	 * Set by hideNum so the watcher keeps the counter hidden while under the limit; the counter
	 * comes back once the limit is reached.
	 */
	private boolean hideNumberFlag = false;
	private LinearLayout addTextView, addImageView;
	private RelativeLayout editLayout;

	public int getTextLimit() {
		return textLimit;
	}

	/**
	 * Only the label changes here; the flag and colour are recomputed at the next edit.
	 */
	public void setTextLimit(int textLimit) {
		this.textLimit = textLimit;
		if (num != null) {
			num.setText(textLimit + "");
		}
	}

	private View rootView;
	private TextView num;
	private Context context;
	private OnFaceBtnClickListener faceListener;

	public interface OnFaceBtnClickListener {
		public void onClick();
	}

	public FaceEditText(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public FaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.layout_face_editview, this);

		edit = (EditText) rootView.findViewById(R.id.edit);
		rootView.setBackgroundResource(R.drawable.bg_editview);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rootView.setBackgroundResource(R.drawable.bg_editview);
				} else {
					rootView.setBackgroundResource(R.drawable.bg_editview);
				}
			}
		});
		edit.addTextChangedListener(new TextWatcher() {

			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;
			private int tempSelection;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				tempSelection = edit.getSelectionStart();

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = edit.getSelectionStart();
				selectionEnd = edit.getSelectionEnd();

				// Compares the length of the sequence captured in beforeTextChanged; at textLimit
				// or more, the counter is forced visible in red and the flag is set; with limit
				// 140 and 142 characters the label reads -2.
				if (temp.toString().length() >= textLimit) {
					num.setVisibility(View.VISIBLE);
					num.setTextColor(context.getResources().getColor(R.color.red));
					int remaining = textLimit - edit.getText().toString().length();
					num.setText(remaining + "");
					textOutofBoundsFlag = true;
				} else {
					if (hideNumberFlag) {
						num.setVisibility(View.GONE);
					}
					num.setTextColor(context.getResources().getColor(R.color.blackzi));
					textOutofBoundsFlag = false;
				}
				// Runs in both branches, so the label always ends as textLimit minus the current
				// length.
				int remaining = textLimit - edit.getText().toString().length();
				num.setText(remaining + "");
			}
		});

		face = (CheckBox) rootView.findViewById(R.id.face);
		num = (TextView) rootView.findViewById(R.id.textnum);
		addTextView = (LinearLayout) rootView.findViewById(R.id.addTextView);
		addImageView = (LinearLayout) rootView.findViewById(R.id.addImageView);
		num.setText(textLimit + "");

	}

	@Override
	public void onClick(View v) {

		// setText("") also triggers the watcher, which computes the same textLimit value for the
		// label.
		if (v.getId() == num.getId()) {
			num.setText(textLimit + "");
			edit.setText("");
		}

	}

	public CheckBox getFace() {

		return face;
	}

	public boolean isOutofLimit() {

		return textOutofBoundsFlag;
	}

	public void hideLayout() {
		rootView.setVisibility(View.GONE);
	}

	public void hideFace() {
		face.setVisibility(View.GONE);
	}

	public void hideNum() {
		hideNumberFlag = true;
		num.setVisibility(View.GONE);
	}

	public LinearLayout getAddTextView() {

		return addTextView;
	}

	public LinearLayout getAddImageView() {

		return addImageView;
	}

	/**
	 * hideNumberFlag stays false, so once the text reaches 30 characters the watcher shows the
	 * counter again, and it stays visible afterwards.
	 */
	public void setTitleMode() {
		face.setVisibility(View.GONE);
		edit.setSingleLine(true);
		edit.setMinLines(1);
		num.setVisibility(View.GONE);
		textLimit = 30;

	}

	public String getEditString() {
		return edit.getText().toString();
	}

	public void setEditMinLines(int i) {
		edit.setMinLines(i);
	}


	public EditText getEditTextView() {
		return edit;
	}

	public void setHint(String str) {
		edit.setHint(str);
	}

	public void setText(String str) {
		edit.setText(str);
	}

	public OnFaceBtnClickListener getFaceListener() {
		return faceListener;
	}

	public void setFaceListener(OnFaceBtnClickListener faceListener) {
		this.faceListener = faceListener;
	}

	public EditText getEdit() {
		return edit;
	}

	/**
	 * The watcher and focus listener stay on the inflated EditText, so counting keeps following
	 * that one while getEditString reads the new field.
	 */
	public void setEdit(EditText edit) {
		this.edit = edit;
	}

}
