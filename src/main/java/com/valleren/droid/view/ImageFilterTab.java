/*
 * Combines an image and a label into one tappable filter item. Taps on either child go to a single
 * CListener when one is set. The setters skip views that are missing from the inflated layout.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.LoggerUtil;
import com.valleren.industry1850.R;

public class ImageFilterTab extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private ImageView filterImage;
	private TextView filterText;
	private CListener listener;
	
	public ImageFilterTab(Context context) {
		// Passes null attributes to the two-argument constructor, which does all the inflating and
		// wiring.
		this(context,null);
	}
	
	public ImageFilterTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_filter_tab, this);
		filterImage = (ImageView) findViewById(R.id.filterImage);
		filterText = (TextView) findViewById(R.id.filterText);
		filterImage.setOnClickListener(this);
		filterText.setOnClickListener(this);
	}
	public CListener getListener() {
		return listener;
	}
	public void setListener(CListener listener) {
		this.listener = listener;
	}
	public void setImage(Drawable drawable){
		if(filterImage!=null){
			filterImage.setImageDrawable(drawable);
		}
	}
	public void setText(String text){
		if(filterText!=null){
			filterText.setText(text);
		}
	}
	/**
	 * Resolves the string resource through the stored context before setting it.
	 */
	public void setText(int resId){
		if(filterText!=null){
			filterText.setText(mContext.getString(resId));
		}
	}
	public interface CListener{
		public void click(View v);
	}
	
	@Override
	public void onClick(View v) {
		LoggerUtil.log("filter", "onClick  listener = "+listener);
		if(listener!=null){
			listener.click(v);
		}
	}
	
}
