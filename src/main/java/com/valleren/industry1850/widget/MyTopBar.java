/*
 * Builds a header bar by inflating its layout into itself, then applies XML attributes through the
 * same public setters callers use later. Clicks on the left and right containers go through one
 * onClick that dispatches by view id to a registered OnTopbarClickListener. With no listener set,
 * the left side closes the hosting Activity and the right side does nothing. The right slot shows
 * either text or an icon, and each of those setters hides the other.
 */
package com.valleren.industry1850.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

public class MyTopBar extends LinearLayout implements View.OnClickListener{

	private Context context;
	
	private TextView titleView;
	private FrameLayout leftView;
	private ImageView leftIcon;
	private View rightView;
	private TextView rightText;
	private ImageView rightIcon;
	
	private OnTopbarClickListener mListener;
	
	/**
	 * Each callback receives the clicked container, not the inner icon or text view.
	 */
	public interface OnTopbarClickListener{
		public void onLeftClick(View leftBtn);
		public void onRightClick(View rightBtn);
	}
	
	
	public MyTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		this.parseAttrs(attrs);
	}
	
	/**
	 * Skips attribute parsing, so the bar keeps whatever the inflated layout defines.
	 */
	public MyTopBar(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context){
		this.context = context;
		
		// Must run before the lookups below, since they search the children just added to this
		// bar.
		LayoutInflater.from(context).inflate(R.layout.topbar_layout, this);
		this.setBackgroundResource(R.drawable.bg_header);
		titleView = (TextView) findViewById(R.id.top_title);
		leftView = (FrameLayout) findViewById(R.id.left_btn);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		rightView = findViewById(R.id.right_container);
		rightText = (TextView) findViewById(R.id.right_text);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}
	
	private void parseAttrs(AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		try{
			setTitle(ta.getString(R.styleable.TopBar_title));
			// Left defaults to shown and right to hidden, but a non-empty rightText or non-zero
			// rightImgRes below makes the right container visible anyway; when both are given, the
			// icon is applied last and wins.
			showLeftView(ta.getBoolean(R.styleable.TopBar_isLeftShow, true));
			showRightView(ta.getBoolean(R.styleable.TopBar_isRightShow, false));
			setRightText(ta.getString(R.styleable.TopBar_rightText));
			setRightIcon(ta.getResourceId(R.styleable.TopBar_rightImgRes, 0));
		}finally{
			ta.recycle();
		}
	}
	
	public void setTitle(String title){
		// A null title leaves the current text unchanged.
		if(title != null){
			this.titleView.setText(title);
		}
	}
	
	/**
	 * Only the icon's visibility changes; the left_btn container and its click handling stay as
	 * they are.
	 */
	public void showLeftView(boolean show){
		if(show){
			leftIcon.setVisibility(View.VISIBLE);
		}else{
			leftIcon.setVisibility(View.GONE);
		}
	}
		
	public void showRightView(boolean show){
		if(show){
			rightView.setVisibility(View.VISIBLE);
		}else{
			rightView.setVisibility(View.GONE);
		}
	}
	
	public void setRightText(String txt){
		if(!TextUtils.isEmpty(txt)){
			rightText.setText(txt);
			rightText.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.GONE);
		}else {
			// Empty text hides only the label; the right container keeps its visibility.
			rightText.setVisibility(View.GONE);
		}
	}
	
	public void setRightIcon(int resId){
		if(resId != 0){
			rightIcon.setImageResource(resId);
			rightIcon.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
		}else{
			rightIcon.setVisibility(View.GONE);
		}
	}
	
	public void setListener(OnTopbarClickListener l){
		this.mListener = l;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			performLeftClick(v);
			break;
		case R.id.right_container:
			performRightClick(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Falls back to finishing the Activity only when no listener is set and the bar was created
	 * with an Activity context.
	 */
	private void performLeftClick(View v){
		if(mListener != null){
			mListener.onLeftClick(v);
		}else if(context instanceof Activity){
			((Activity)context).finish();
		}
	}
	
	private void performRightClick(View v){
		if(mListener != null){
			mListener.onRightClick(v);
		}
	}
}
