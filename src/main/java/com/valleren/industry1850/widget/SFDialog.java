/*
 * Shows a modal message dialog with an optional title and either two buttons or a single one.
 * Callers configure it through the setters before showing it, and onCreateDialog reads those
 * fields once to build the view, or uses the values restored from the saved Bundle instead.
 * onSaveInstanceState writes the same keys back, so the dialog is rebuilt the same way after
 * recreation. The listener is not saved, so a recreated instance only dismisses on clicks unless
 * setListener is called again.
 */
package com.valleren.industry1850.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

/**
 * Silences the lint warning about the constructors that take arguments; the framework uses only
 * the no-argument one when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class SFDialog extends DialogFragment {
	
	private SFDialogListener listener;
	
	private boolean isShowTitle = false;
	private boolean isSingle = false;
	private String leftBtnText;
	private String rightBtnText;
	private String singleBtnText;
	private String title;
	private String content;
	
	private TextView _title;
	private TextView _content;
	private LinearLayout btnArea;
	private LinearLayout btnSingleArea;
	
	public SFDialog(){
		
	}
	
	public SFDialog(SFDialogListener listener) {
		this.listener = listener;
	}
	
	public SFDialog(SFDialogListener listener, boolean isShowTitle) {
		this.listener = listener;
		this.isShowTitle = isShowTitle;
	}
	
	public SFDialog(SFDialogListener listener, boolean isShowTitle, boolean isSingle) {
		this.listener = listener;
		this.isShowTitle = isShowTitle;
		this.isSingle = isSingle;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle saveInstance) {
		// Saved values replace whatever the fields held, and the keys must match those written in
		// onSaveInstanceState.
		if(saveInstance != null){
			isShowTitle = saveInstance.getBoolean("isShowTitle");
			isSingle = saveInstance.getBoolean("isSingle");
			leftBtnText = saveInstance.getString("leftBtnText");
			rightBtnText = saveInstance.getString("rightBtnText");
			singleBtnText = saveInstance.getString("singleBtnText");
			title = saveInstance.getString("title");
			content = saveInstance.getString("content");
		}
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(getActivity())
				.inflate(R.layout.sf_dialog_layout, null);
		
		_title = (TextView) view.findViewById(R.id.title_text);
		_content = (TextView)view.findViewById(R.id.content_text);
		btnArea = (LinearLayout) view.findViewById(R.id.button_area);
		btnSingleArea = (LinearLayout) view.findViewById(R.id.single_button_area);
		
		// Title visibility depends only on isShowTitle, so text passed to setTitle stays hidden
		// unless the title is also enabled.
		if(isShowTitle){
			_title.setVisibility(View.VISIBLE);
		}else{
			_title.setVisibility(View.GONE);
		}
		
		// Both button rows are wired below either way; this only decides which row the user sees.
		if(isSingle){
			btnArea.setVisibility(View.GONE);
			btnSingleArea.setVisibility(View.VISIBLE);
		}else{
			btnArea.setVisibility(View.VISIBLE);
			btnSingleArea.setVisibility(View.GONE);
		}
		
		// Null or empty strings keep the text defined in the layout.
		if(!TextUtils.isEmpty(title)){
			_title.setText(title);
		}
		
		if(!TextUtils.isEmpty(content)){
			_content.setText(content);
		}
		
		Button _leftBtn = (Button)view.findViewById(R.id.left_button);
		if(!TextUtils.isEmpty(leftBtnText)){
			_leftBtn.setText(leftBtnText);
		}
		// Runs the callback first, then dismisses; the dialog closes even when no listener is set.
		_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onLeftBtnClick();
				}
				SFDialog.this.dismiss();
			}
		});
		
		Button _rightBtn = (Button)view.findViewById(R.id.right_button);
		if(!TextUtils.isEmpty(rightBtnText)){
			_rightBtn.setText(rightBtnText);
		}
		_rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onRightBtnClick();
				}
				SFDialog.this.dismiss();
			}
		});
		
		Button _singleBtn = (Button)view.findViewById(R.id.single_button);
		if(!TextUtils.isEmpty(singleBtnText)){
			_singleBtn.setText(singleBtnText);
		}
		// The single button only dismisses and reports nothing to the listener.
		_singleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SFDialog.this.dismiss();
			}
		});
		
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isShowTitle", isShowTitle);
		outState.putBoolean("isSingle", isSingle);
		outState.putString("leftBtnText", leftBtnText);
		outState.putString("rightBtnText", rightBtnText);
		outState.putString("singleBtnText", singleBtnText);
		outState.putString("title", title);
		outState.putString("content", content);
	}

	public void setListener(SFDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Setters only store values, which take effect when onCreateDialog next builds the view, so
	 * calls after the dialog is shown do not change it.
	 */
	public void setShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}

	public void setShowSingleBtn(boolean isSingle){
		this.isSingle = isSingle;
	}
	
	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setSingleBtnText(String singleBtnText){
		this.singleBtnText = singleBtnText;
	}

	/**
	 * Only the two-button row reports clicks, and each callback fires before the dialog dismisses.
	 */
	public interface SFDialogListener{
		public void onRightBtnClick();
		public void onLeftBtnClick();
	}
}
