/*
 * A modal dialog built from the lx_dialog layout, with a title, a message that is either read-only
 * or editable, an optional checkbox, two buttons and a progress area. The constructor inflates the
 * layout and looks up each view, so the setters and getters that touch views work right after
 * construction. Button taps go through onClick to the single ClickListener, and the dialog closes
 * itself once that callback returns.
 */
package com.valleren.droid.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;

public class LXDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;

	private TextView title;
	private TextView content;
	private EditText message_edit;

	private Button btn1;
	private Button btn2;
	private CheckBox check_contact;
	private LinearLayout title_frame;
	private RelativeLayout progressLayout;
	private ProgressBar progressBar;
	private TextView progressText;
	private boolean isCheck = false;
	private boolean isCheckVisibilty = false;

	public EditText getMessage_edit() {
		return message_edit;
	}

	public void setMessage_edit(EditText message_edit) {
		this.message_edit = message_edit;
	}

	public void setProgressText(String message) {
		progressText.setText(message);
	}
	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
	 * progress area.
	 */
	public void setProgressVisible(int v){
		progressLayout.setVisibility(v);
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void isCheck(boolean b) {
		if (b)
			check_contact.setChecked(true);
		else
			check_contact.setChecked(false);
	}

	/**
	 * False uses GONE rather than INVISIBLE, so the checkbox also gives up its space in the
	 * layout.
	 */
	public void isCheckVisibilty(boolean b) {
		if (b)
			check_contact.setVisibility(View.VISIBLE);
		else
			check_contact.setVisibility(View.GONE);
	}

	public void setBtn1Text(String text) {
		btn1.setText(text);
	}

	public void setBtn2Text(String text) {
		btn2.setText(text);
	}

	/**
	 * There is one callback per button, and the dialog dismisses itself after either of them
	 * returns.
	 */
	public interface ClickListener {
		public void onBtn1Click();

		public void onBtn2Click();
	}

	@Override
	public void onClick(View arg0) {
		// Only button1 and button2 register this listener, in the constructor. With no listener
		// set, a tap neither calls back nor dismisses, so the dialog stays open.
		int id = arg0.getId();
		if (id == R.id.button1) {
			if (clickListener != null) {
				clickListener.onBtn1Click();
				dismiss();
			}
		} else if (id == R.id.button2) {
			if (clickListener != null) {
				clickListener.onBtn2Click();
				dismiss();
			}
		}
	}

	/**
	 * Holds at most one listener; setting it again replaces the previous one, and null is allowed.
	 */
	private ClickListener clickListener;

	public ClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public LXDialog(Context context, String titleText, String contentText) {
		super(context, R.style.dialog);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and becomes the dialog's whole content.
		View layout = mInflater.inflate(R.layout.lx_dialog, null);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);


		title_frame = (LinearLayout) layout.findViewById(R.id.topPanel);
		title = (TextView) layout.findViewById(R.id.alertTitle);
		// When StrUtil.isEmpty reports the title as empty, a fixed default title is shown instead.
		if(StrUtil.isEmpty(titleText)){
			title.setText("提示");
		}else{
			title.setText(titleText);
		}
		content = (TextView) layout.findViewById(R.id.message);
		check_contact = (CheckBox) layout.findViewById(R.id.check_contact);
		content.setText(contentText);
		message_edit = (EditText) layout.findViewById(R.id.message_edit);
		// Picks the dialog's mode. An empty contentText turns it into an input prompt: the message
		// is hidden and the edit box is shown. For example, new LXDialog(ctx, "Name", "") shows
		// only the edit box, while any non-empty text shows only the message.
		if(StrUtil.isEmpty(contentText)) {
			content.setVisibility(View.GONE);
			message_edit.setVisibility(View.VISIBLE);
		}else {
			message_edit.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
		btn1 = (Button) layout.findViewById(R.id.button1);
		// These are default captions, and setBtn1Text or setBtn2Text can replace them later.
		btn1.setText("确定"); //设置第一个文字
		btn2 = (Button) layout.findViewById(R.id.button2);
		btn2.setText("取消"); //设置第二个文字
		btn2.setVisibility(View.VISIBLE);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		// The progress views are only looked up here, so their visibility is whatever the layout
		// declares until setProgressVisible is called.
		progressLayout = (RelativeLayout) layout.findViewById(R.id.progressLayout);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		progressText = (TextView) layout.findViewById(R.id.progressText);
	}

	public void setMessage(String m) {
		content.setText(m);
	}

	/**
	 * Returns the message text even when the message is hidden in input mode.
	 */
	public String getMessage() {
        return content.getText().toString();
    }

	public String getEditableText() {
		return message_edit.getText().toString();
	}

	public EditText getEditView() {
		return message_edit;
	}

	/**
	 * Moves the cursor to the end of the new text. For example, "abc" places the selection at 3. m
	 * must not be null, because its length is read.
	 */
	public void setEditableText(String m) {
		message_edit.setText(m);
		message_edit.setSelection(m.length());
	}

	public void setEditableHint(String m) {
		message_edit.setHint(m);
	}

	public CheckBox getCheck_contact() {
		return check_contact;
	}

	public void setCheck_contact(CheckBox check_contact) {
		this.check_contact = check_contact;
	}

	public void setCheckBoxText(String s) {
		check_contact.setText(s);
	}
}
