/*
 * Labeled input row with an EditText, a unit label and an arrow, set up from XML attributes. In
 * editable mode a click on the row focuses the text field. In read-only mode the field takes no
 * typing, the arrow shows, and a click starts the Activity set through setTarget for a result. The
 * editable flag read in parseAttrs is shared by setEditable, setBackgroundType and onClick, so it
 * must be read before they run. For the read-only click to work, the hosting context must be an
 * Activity, because onClick casts it.
 */
package com.valleren.industry1850.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

public class InputView extends RelativeLayout implements View.OnClickListener {
    
    private static final String TAG = "InputView";
    
    private static final int BG_TYPE_UPPER  = 0;
    private static final int BG_TYPE_BOTTOM = 1;
    
    private Context context;
    private TextView  nameView;
    private EditText  inputView;
    private TextView  unitView;
    private ImageView arrowView;
    
    private boolean editable;
    private Intent  targetIntent;
    private Class<? extends Activity> targetActivity;
    private int requestCode;
    
    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        parseAttrs(attrs);
    }
    
    private void init(Context context) {
        
        this.context = context;
        // Padding is set before inflation. setBackgroundType later saves and restores it, because
        // setting a background can replace padding with the drawable's own.
        int paddingVertical = (int) this.getResources().getDimension(R.dimen.input_vertical_padding);
        int paddingHorizontal = (int) this.getResources().getDimension(R.dimen.input_horizontal_padding);
        this.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // The row listens to its own clicks, which reach onClick below.
        this.setOnClickListener(this);
        
        LayoutInflater.from(context).inflate(R.layout.ind_input_layout, this);
        nameView    = (TextView) findViewById(R.id.input_name);
        inputView   = (EditText) findViewById(R.id.input_text);
        unitView    = (TextView) findViewById(R.id.input_unit);
        arrowView   = (ImageView) findViewById(R.id.input_arrow);
    }

    @Override
    public void onClick(View v) {
        // Editable rows only move focus. Read-only rows use targetIntent over targetActivity when
        // both are set, and do nothing when neither is set.
        if(editable) {
            inputView.requestFocus();
        } else {
            if(targetIntent != null) {
                ((Activity) context).startActivityForResult(targetIntent, requestCode);
            } else if(targetActivity != null) {
                Intent intent = new Intent(context, targetActivity);
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }
    }
    
    /**
     * Both overloads write the same requestCode, so the last setTarget call decides the code that
     * is sent.
     */
    public void setTarget(Intent intent, int requestCode) {
        this.targetIntent = intent;
        this.requestCode = requestCode;
    }
    
    public void setTarget(Class<? extends Activity> activity, int requestCode) {
        this.targetActivity = activity;
        this.requestCode = requestCode;
    }
    
    private void parseAttrs(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        
        // Read first and stored in the field, because setBackgroundType picks its drawable from it
        // and onClick branches on it.
        editable = array.getBoolean(R.styleable.InputView_editable, true);
        setEditable(editable);
        
        int bgType = array.getInt(R.styleable.InputView_bgType, BG_TYPE_UPPER);
        setBackgroundType(bgType);
        
        String name = array.getString(R.styleable.InputView_name);
        setName(name);
        
        String hint = array.getString(R.styleable.InputView_hint);
        setHint(hint);
        
        String unit = array.getString(R.styleable.InputView_unit);
        setUnit(unit);
        
        String input = array.getString(R.styleable.InputView_input);
        setInput(input);
        
        // Input type and line count are applied after setEditable. A read-only field keeps its
        // TYPE_NULL; otherwise this attribute, which defaults to 1, is applied.
        int inputType = array.getInt(R.styleable.InputView_android_inputType, 1);
        if(editable) {
            inputView.setInputType(inputType);
        }
        
        // The default of -1 leaves the length unlimited, since setMaxLength ignores negative
        // values.
        int maxLength = array.getInt(R.styleable.InputView_android_maxLength, -1);
        setMaxLength(maxLength);
        
        int maxLine = array.getInt(R.styleable.InputView_android_lines, 1);
        inputView.setLines(maxLine);
        
        array.recycle();
    }
    
    /**
     * Read-only mode removes the key listener and movement method and sets TYPE_NULL, so the field
     * accepts no typing. The editable branch only hides the arrow and leaves the field as
     * inflated.
     */
    private void setEditable(boolean editable) {
        if(editable) {
            arrowView.setVisibility(GONE);
        } else {
            arrowView.setVisibility(VISIBLE);
            inputView.setKeyListener(null);
            inputView.setMovementMethod(null);
            inputView.setInputType(InputType.TYPE_NULL);
        }
    }
    
    public void showRight(boolean isShow){
    	if(isShow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }
    
    /**
     * Makes the field read-only in the same way as setEditable(false). It leaves the editable flag
     * and the arrow unchanged, so a click still requests focus instead of starting a target.
     */
    public void showEd(){
    	 inputView.setKeyListener(null);
         inputView.setMovementMethod(null);
         inputView.setInputType(InputType.TYPE_NULL);
    }
    
    /**
     * Chooses one of four drawables from the type and the editable flag. Any type other than 0 or
     * 1 keeps the current background. Padding is captured first and applied again afterwards.
     */
    private void setBackgroundType(int type) {
        
        int paddingLeft = getPaddingLeft();
        int paddingTop  = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        
        switch (type) {
        case BG_TYPE_UPPER:
            if(editable) {
                setBackgroundResource(R.drawable.input_bg_upper_default);
            } else {
                setBackgroundResource(R.drawable.input_bg_upper);
            }
            break;
            
        case BG_TYPE_BOTTOM:
            if(editable) {
                setBackgroundResource(R.drawable.input_bg_bottom_default);
            } else {
                setBackgroundResource(R.drawable.input_bg_bottom);
            }
            break;
            
        default:
            break;
        }
        
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    
    public void setMaxLength(int maxLength) {
        if(maxLength >= 0) {
            // setFilters replaces all existing filters with this one length filter. For example,
            // 11 caps the text at 11 characters.
            InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
            inputView.setFilters(filters);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }
    
    public void setHint(String hint) {
        inputView.setHint(hint);
    }
    
    public void setUnit(String unit) {
        unitView.setText(unit);
    }
    
    public void setInput(String input) {
        inputView.setText(input);
    }
    
    public String getInput() {
        return inputView.getText().toString();
    }
    
    /**
     * getInput never returns null, so this is true only for an empty string.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getInput());
    }
}
