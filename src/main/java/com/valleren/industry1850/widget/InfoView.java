/*
 * Compound row that inflates a layout with name, content, icon, arrow and divider children and
 * sets them up from XML attributes. The constructor inflates the layout and looks up the children
 * first. parseAttrs then reads the styled attributes and passes each value through the public
 * setters, so XML setup and later code use the same setters. Registering a click listener also
 * gives the row a selector background.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

public class InfoView extends RelativeLayout {
    
    private Context   context;
    private TextView  nameView;
    private TextView  contentView;
    private ImageView iconView;
    private ImageView arrowView;
    private View      dividerView;
    
    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before parseAttrs, because parseAttrs uses the child views that init
        // assigns.
        init(context);
        parseAttrs(attrs);
    }
    
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ind_info_layout, this);
        
        nameView     = (TextView) findViewById(R.id.info_name);
        contentView  = (TextView) findViewById(R.id.info_content);
        iconView     = (ImageView) findViewById(R.id.info_icon);
        arrowView    = (ImageView) findViewById(R.id.info_arrow);
        dividerView  = findViewById(R.id.info_divider);
    }
    
    private void parseAttrs(AttributeSet attrs) {
        
        // The TypedArray is recycled at the end of this method.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InfoView);
        
        // getDimension returns a float in pixels, and the cast truncates it. setMargins sets only
        // the left margin and writes 0 to the other three sides.
        int padding = (int) array.getDimension(R.styleable.InfoView_nameMarginLeft, 0);
        ((LayoutParams) nameView.getLayoutParams()).setMargins(padding, 0, 0, 0);
        
        // The size is read in pixels and falls back to a dimen resource. setTextSize applies it
        // with the pixel unit so it is not scaled a second time.
        int textSize = array.getDimensionPixelOffset(R.styleable.InfoView_android_textSize, context.getResources().getDimensionPixelOffset(R.dimen.fixed_text_size_small));
        setTextSize(textSize);
        
        String name = array.getString(R.styleable.InfoView_name);
        setName(name);
        
        String content = array.getString(R.styleable.InfoView_content);
        setContent(content);
        
        // Without the attribute, the content text gets one line.
        int lines = array.getInt(R.styleable.InfoView_android_lines, 1);
        contentView.setLines(lines);
        
        int iconId = array.getResourceId(R.styleable.InfoView_icon, 0);
        setIcon(iconId);
        
        boolean arrow = array.getBoolean(R.styleable.InfoView_isShowArrow, false);
        if(arrow) {
            arrowView.setVisibility(VISIBLE);
        }else {
            arrowView.setVisibility(GONE);
        }
        
        boolean dividerShow = array.getBoolean(R.styleable.InfoView_isShowDivider, false);
        setDividerShow(dividerShow);
        
        array.recycle();
    }
    
    public void setTextSize(int textSize) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    public void setName(String name) {
        nameView.setText(name);
    }
    
    public void setContent(String content) {
        contentView.setText(content);
    }
    
    /**
     * A resource id of 0 hides the icon. A nonzero id sets the image but does not make an icon
     * hidden earlier visible again.
     */
    public void setIcon(int resId) {
        if(resId != 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(GONE);
        }
    }
    
    public void setDividerShow(boolean show) {
        if(show) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }
    
    /**
     * The selector background is applied before the listener is registered, so a row without a
     * listener keeps its plain background.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        setBackgroundResource(R.drawable.list_selector);
        super.setOnClickListener(l);
    }
    
    public String getContent() {
        return contentView.getText().toString();
    }
    
    /**
     * True when the content text is null or has length 0.
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(contentView.getText());
    }
}
