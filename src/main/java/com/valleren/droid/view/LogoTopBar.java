/*
 * A custom top bar that inflates layout_topbar_logo into itself and keeps references to its title,
 * three buttons, their icon images, a progress bar, a star and a logo. Constructors run init,
 * which wires click handling and then initLogo and setBackgroundImg, so every child exists and is
 * styled once construction returns. Callers shape the bar with the show*, imageConfig and setTitle
 * methods. Clicks from the title, buttons, progress bar and logo all go to onClick, then
 * performClick, which notifies up to two optional listeners: TopBarLogoListener for buttons and
 * logo, and ClickListener with a numeric id.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.droid.util.ImageUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;

/**
 * 
 * @Description: top bar <br>
 * 
 */
public class LogoTopBar extends RelativeLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private Button left_button1;
    private Button left_button2;
    private Button right_button1;
    private TextView cloud_top_text1;
    private String title;
    private Context mContext;
    private ProgressBar progress;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView star;
    private ImageView logo;
    /**
     * Optional per-button callback; each perform* method checks it for null, so an unset listener
     * makes those clicks no-ops.
     */
    private TopBarLogoListener mListener;
    /**
     * Optional catch-all callback that performClick notifies after TopBarLogoListener, with the
     * numeric code of the clicked view.
     */
    private ClickListener clickListener;

    /**
     * @return the left_button1
     */
    public Button getButton1() {
        return left_button1;
    }

    /**
     * @return the left_button2
     */
    public Button getButton2() {
        return left_button2;
    }

    /**
     * @return the right_button1
     */
    public Button getButton3() {
        return right_button1;
    }

    /**
     * Both constructors store the context before init because init needs it to fetch the
     * LayoutInflater.
     */
    public LogoTopBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public LogoTopBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        init();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Writes straight to the title TextView without going through showConfig, so button and
     * progress visibility stay as they are.
     */
    public void setTitle(String title) {
        cloud_top_text1.setText(title);
    }

    /**
     * Inflating with this as root attaches the layout's views as children, which lets the
     * findViewById calls below resolve them. The buttons must be looked up before initLogo,
     * because setBackgroundImg styles them. setTextSize(float) takes scaled pixels, so the 14
     * follows the user's font scale.
     */
    public void init() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_topbar_logo, this);
        image1 = (ImageView) findViewById(R.id.button_image1);
        image2 = (ImageView) findViewById(R.id.button_image2);
        image3 = (ImageView) findViewById(R.id.button_image3);
        cloud_top_text1 = (TextView) findViewById(R.id.cloud_top_text1);
        left_button1 = (Button) findViewById(R.id.cloud_top_left_botton1);
        left_button2 = (Button) findViewById(R.id.cloud_top_left_second_botton);
        right_button1 = (Button) findViewById(R.id.cloud_top_right_botton1);

        left_button1.setTextSize(14);
        left_button2.setTextSize(14);
        right_button1.setTextSize(14);

        progress = (ProgressBar) findViewById(R.id.cloud_top_right_progressBar);
        star = (ImageView) findViewById(R.id.star);

        cloud_top_text1.setOnClickListener(this);
        left_button1.setOnClickListener(this);
        left_button2.setOnClickListener(this);
        right_button1.setOnClickListener(this);
        // The logo is not registered here; initLogo adds it to the same listener.
        progress.setOnClickListener(this);

        initLogo();
    }

    public void initLogo() {
        logo = (ImageView) findViewById(R.id.Logo);
        logo.setOnClickListener(this);
        setBackgroundImg(0);
    }

    /**
     * The header drawable is turned into a bitmap so it can be wrapped in a BitmapDrawable that
     * tiles in both directions. Each button is then reset to button_default, which replaces any
     * transparent background left by showButtonImage or any custom one set by imageConfig. The
     * null checks let the method run even before the buttons are looked up.
     */
    public void setBackgroundImg(int mark) {
        BitmapDrawable bd = new BitmapDrawable(ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bg_header)));
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        setBackgroundDrawable(bd);

        if (left_button1 != null) {
            left_button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_default));
        }
        if (left_button2 != null) {
            left_button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_default));
        }
        if (right_button1 != null) {
            right_button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_default));
        }
    }

    /**
     * 
     * @Title: showConfig
     * @Description: config showing the text or icon <br>
     * @param title
     * @param show1
     * @param show2
     * @param show3
     * @param showProgress <br>
     */
    public void showConfig(String title, boolean show1, boolean show2, boolean show3, boolean showProgress) {
        cloud_top_text1.setText(title);
        if (show1) {
            left_button1.setVisibility(View.VISIBLE);
        } else {
            left_button1.setVisibility(View.GONE);
        }
        if (show2) {
            left_button2.setVisibility(View.VISIBLE);
        } else {
            left_button2.setVisibility(View.GONE);
        }
        if (show3) {
            right_button1.setVisibility(View.VISIBLE);
        } else {
            right_button1.setVisibility(View.GONE);
        }
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * A resource id of 0 or less leaves that slot unchanged. A positive id sets the icon on the
     * matching ImageView and clears the button's text and background, where 0x00000000 has zero
     * alpha. For example, showButtonImage(R.drawable.x, 0, 0) changes only the first left slot.
     */
    public void showButtonImage(int rid1, int rid2, int rid3) {
        if (rid1 > 0) {
            image1.setImageResource(rid1);
            left_button1.setText("");
            left_button1.setBackgroundColor(0x00000000);
        }

        if (rid2 > 0) {
            image2.setImageResource(rid2);
            left_button2.setText("");
            left_button2.setBackgroundColor(0x00000000);
        }

        if (rid3 > 0) {
            image3.setImageResource(rid3);
            right_button1.setText("");
            right_button1.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Only text that StrUtil.isNotEmpty accepts is written. Other values leave the button's
     * current text, so this method can't clear a label.
     */
    public void showButtonText(String title1, String title2, String title3) {
        if (StrUtil.isNotEmpty(title1)) {
            left_button1.setText(title1);
        }

        if (StrUtil.isNotEmpty(title2)) {
            left_button2.setText(title2);
        }

        if (StrUtil.isNotEmpty(title3)) {
            right_button1.setText(title3);
        }
    }

    public void showStar(boolean show) {
        if (show) {
            star.setVisibility(View.VISIBLE);
        } else {
            star.setVisibility(View.GONE);
        }
    }

    public void showButton1(boolean show) {
        if (show) {
            left_button1.setVisibility(View.VISIBLE);
        } else {
            left_button1.setVisibility(View.GONE);
        }
    }

    public void showButton2(boolean show) {
        if (show) {
            left_button2.setVisibility(View.VISIBLE);
        } else {
            left_button2.setVisibility(View.GONE);
        }
    }

    public void showButton3(boolean show) {
        if (show) {
            right_button1.setVisibility(View.VISIBLE);
        } else {
            right_button1.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the progress bar or the third icon, never both: switching one on switches the
     * other off.
     */
    public void showProgressBar(boolean show) {
        if (show) {
            progress.setVisibility(View.VISIBLE);
            image3.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            image3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showButtonImage, this sets the button's own background and leaves the icon ImageViews
     * alone. Ids of 0 or less are skipped.
     */
    public void imageConfig(int rid1, int rid2, int rid3) {
        if (rid1 > 0) {
            left_button1.setBackgroundResource(rid1);
        }
        if (rid2 > 0) {
            left_button2.setBackgroundResource(rid2);
        }
        if (rid3 > 0) {
            right_button1.setBackgroundResource(rid3);
        }
    }

    /**
     * Only the exact empty string is skipped here. A null is not equal to "", so it is passed on
     * to setText, unlike showButtonText.
     */
    public void imageConfig(String text1, String text2, String text3) {
        if (!"".equals(text1)) {
            left_button1.setText(text1);
        }
        if (!"".equals(text2)) {
            left_button2.setText(text2);
        }
        if (!"".equals(text3)) {
            right_button1.setText(text3);
        }
    }

    /**
     * These methods are public so callers can fire the same callbacks without a real tap.
     */
    public void performButton1Click(View v) {
        if (mListener != null)
            mListener.onButton1Click(v);
    }

    public void performButton2Click(View v) {
        if (mListener != null)
            mListener.onButton2Click(v);
    }

    public void performButton3Click(View v) {
        if (mListener != null) {
            mListener.onButton3Click(v);
        }
    }

    public void performLogoClick(View v) {
        if (mListener != null) {
            mListener.onLogoClick(v);
        }
    }

    /**
     * The view is matched by id, and the first matching branch wins. Codes sent to ClickListener:
     * -1 for the title or an unmatched view, 1–3 for the buttons, 4 for the progress bar, 0 for
     * the logo. The title and progress bar reach only ClickListener; buttons and logo notify
     * TopBarLogoListener first.
     */
    private void performClick(View v) {
        int id = -1;
        if (v.getId() == cloud_top_text1.getId()) {
        } else if (v.getId() == left_button1.getId()) {
            id = 1;
            performButton1Click(left_button1);
        } else if (v.getId() == left_button2.getId()) {
            id = 2;
            performButton2Click(left_button2);
        } else if (v.getId() == right_button1.getId()) {
            id = 3;
            performButton3Click(right_button1);
        } else if (v.getId() == progress.getId()) {
            id = 4;
        } else if (v.getId() == logo.getId()) {
            id = 0;
            performLogoClick(logo);
        }

        if (clickListener != null) {
            clickListener.onClick(id, v);
        }
    }

    /**
     * One listener instance serves every clickable child, so all dispatch goes through
     * performClick.
     */
    @Override
    public void onClick(View v) {
        performClick(v);
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface ClickListener {
        public void onClick(int id, View v);
    }

    public TopBarLogoListener getmListener() {
        return mListener;
    }

    public void setmListener(TopBarLogoListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Has no callback for the title or progress bar; those clicks are visible only through
     * ClickListener.
     */
    public interface TopBarLogoListener {
        public void onButton1Click(View v);

        public void onButton2Click(View v);

        public void onButton3Click(View v);

        public void onLogoClick(View v);
    }
}
