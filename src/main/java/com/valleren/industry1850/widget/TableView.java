/*
 * Provides a settings-style row that inflates an icon, title, subtitle, message and trailing
 * pointer into itself and configures them from TableView XML attributes. The type picks one of
 * four background selectors for the row's place in a group. Clicking the row starts the target
 * intent. When setNeedLogin(true) was called and the application reports no login, it opens
 * LoginActivity instead and skips the target. Each text setter hides its view when given null or
 * empty text.
 */
package com.valleren.industry1850.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.LoginActivity;

public class TableView extends RelativeLayout implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "TableView";

    /**
     * Row positions accepted by setType; other values leave the background unchanged.
     */
    public static final int TYPE_UPPER = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_ALONE = 3;

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;
    private ImageView pointerView;

    /**
     * When true, clicks check IndustryApplication's login state before opening the target.
     */
    private boolean isNeedLogin = false;
    /**
     * Null until setTargetIntent or setTargetActivity is called; until then a click does nothing
     * beyond the login redirect.
     */
    private Intent targetIntent;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        parseAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        // The whole row is the click target, so taps anywhere on it reach onClick.
        setOnClickListener(this);
        // Inflated with this as root, so the children are attached here and findViewById finds
        // them at once. init must run before parseAttrs, because the setters use these fields.
        LayoutInflater.from(context).inflate(R.layout.tableview_layout, this);
        iconView = (ImageView)findViewById(R.id.icon);
        titleView = (TextView)findViewById(R.id.title);
        subtitleView = (TextView)findViewById(R.id.subtitle);
        messageView = (TextView)findViewById(R.id.message);
        pointerView = (ImageView)findViewById(R.id.pointer);
    }

    @Override
    public void onClick(View v) {
        if (isNeedLogin) {
            if (!IndustryApplication.getInstance().isLogin()) {
                context.startActivity(new Intent(context, LoginActivity.class));
                // The target intent is not started on this tap.
                return;
            }
        }

        if (targetIntent != null) {
            context.startActivity(targetIntent);
        }
    }

    private void parseAttrs(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TableView);

        // Missing attributes give TYPE_UPPER, no icon, hidden texts, a hidden message and a shown
        // pointer.
        setType(ta.getInt(R.styleable.TableView_type, 0));
        setIcon(ta.getResourceId(R.styleable.TableView_icon, 0));
        setTitle(ta.getString(R.styleable.TableView_title));
        setSubtitle(ta.getString(R.styleable.TableView_title2));
        setMessage(ta.getString(R.styleable.TableView_message));
        // This runs after setMessage, so isMessageShow decides the final visibility: a message set
        // in XML stays hidden unless isMessageShow is true.
        showMessage(ta.getBoolean(R.styleable.TableView_isMessageShow, false));
        showPointer(ta.getBoolean(R.styleable.TableView_isPointerShow, true));

        ta.recycle();
    }

    public void setType(int type) {
        switch (type) {
            case TYPE_UPPER:
                setBackgroundResource(R.drawable.setting_upper_selector);
                break;
            case TYPE_MIDDLE:
                setBackgroundResource(R.drawable.setting_middle_selector);
                break;
            case TYPE_BOTTOM:
                setBackgroundResource(R.drawable.setting_bottom_selector);
                break;
            case TYPE_ALONE:
                setBackgroundResource(R.drawable.setting_alone_selector);
                break;
        }
    }

    public void setIcon(int resId) {
        // A resource id of 0, the default when the attribute is absent, hides the icon.
        if (resId > 0) {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subtitleView.setText(text);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes visibility only and keeps the text, so showMessage(true) later shows the last
     * message set.
     */
    public void showMessage(boolean visible) {
        if (visible) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showPointer(boolean visible) {
        if (visible) {
            pointerView.setVisibility(View.VISIBLE);
        } else {
            pointerView.setVisibility(View.GONE);
        }
    }

    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    /**
     * Builds an explicit intent from the stored context and replaces any intent set earlier.
     */
    public void setTargetActivity(Class<? extends Activity> targetClass) {
        targetIntent = new Intent(context, targetClass);
    }

}
