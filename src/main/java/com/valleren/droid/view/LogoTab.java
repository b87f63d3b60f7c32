/*
 * A tab view for a contact that inflates logo_tab into itself and shows an avatar image, a name, a
 * triangle marker and a count badge. The convenience constructors all chain through the
 * three-argument one, which inflates the layout and looks up the children. They then fill in the
 * name and image, either from a Contact or from a name and URL, through LXUtil.setImage with the
 * supplied AsyncImageLoader. When a width and height are given, reBuildLogo resizes the image, its
 * corner overlay and its frame. Taps on the tab reach the optional ClickListener through onClick.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;

public class LogoTab extends RelativeLayout implements View.OnClickListener {

	public static final boolean DEBUG = true;
	public static final String TAG = "LogoTab";

	private Context mContext;

	private ImageView tab_image;
	private ImageView tab_traggle;
	private TextView tab_name;
	private TextView textCount;
	private Contact contact;

	private AsyncImageLoader loader;
	private ClickListener mClickListener;

	public ClickListener getmClickListener() {
		return mClickListener;
	}

	public void setmClickListener(ClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	public LogoTab(Context context) {
		this(context, null);
	}

	public LogoTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Children are inflated with this view as their root, so they attach directly to the tab. The
	 * null checks in the setters cover layouts that lack one of the ids.
	 */
	public LogoTab(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.logo_tab, this);
		tab_image = (ImageView) findViewById(R.id.image);
		tab_traggle = (ImageView) findViewById(R.id.triangle);
		tab_name = (TextView) findViewById(R.id.name);
		textCount = (TextView) findViewById(R.id.textCount);
		// The tab registers itself as its own click listener, so onClick always receives this
		// view.
		setOnClickListener(this);
	}
	
	/**
	 * Sizes come from the w and h fields, each passed through DisplayUtil.dip2px. The image gets
	 * w×h and is centered, while the corner and logoFrame get (w+4)×(h+4). For example, w=h=40
	 * gives a 40×40 image centered in a 44×44 frame, leaving 2 on each side. This must run after
	 * inflation, because it looks up corner and logoFrame.
	 */
	private void reBuildLogo(){
		ImageView corner =(ImageView) findViewById(R.id.corner);
		FrameLayout logoFrame = (FrameLayout) findViewById(R.id.logoFrame);
			int w1 = DisplayUtil.dip2px(mContext, w);
			int h1 = DisplayUtil.dip2px(mContext, h);
			int w2 = DisplayUtil.dip2px(mContext, w + 4);
			int h2 = DisplayUtil.dip2px(mContext, h + 4);
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(w1, h1);
			fp.gravity = Gravity.CENTER;
			tab_image.setLayoutParams(fp);
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(w2, h2);
			corner.setLayoutParams(frameLayoutParams);
			// LayoutParams here is the one RelativeLayout provides, so logoFrame is laid out as a
			// child of a RelativeLayout.
			LayoutParams params = new LayoutParams(w2, h2);
			logoFrame.setLayoutParams(params);
	}
	
	/**
	 * Zero in either field means the layout's own sizes are kept.
	 */
	int w = 0;
	int h = 0;
	public LogoTab(Context context, Contact contact, AsyncImageLoader loader, int w , int h){
		// The constructor chains first so that the children exist before the name and image are
		// set.
		this(context, null);
		this.loader = loader;
		if (contact != null) {
			setNameText(contact.getName());
			LXUtil.setImage(tab_image, contact.getcLogo(), loader, R.drawable.default_boy);
		}
		
		// These are assigned before reBuildLogo, which reads the fields. If only one of them is
		// zero, no resizing happens.
		this.w = w;
		this.h = h;
		
		if(w != 0 && h != 0){
			reBuildLogo();
		}
	}

	public LogoTab(Context context, Contact contact, AsyncImageLoader loader) {
		this(context, null);
		this.loader = loader;
		if (contact != null) {
			setNameText(contact.getName());
			LXUtil.setImage(tab_image, contact.getcLogo(), loader, R.drawable.default_boy);
		}
	}

	public LogoTab(Context context, String name, String url, AsyncImageLoader loader) {
		this(context, null);
		this.loader = loader;
		setNameText(name);
		LXUtil.setImage(tab_image, url, loader, R.drawable.default_boy);
	}

	/**
	 * An id of 0 selects triangle_1, and any other value selects triangle_2. The triangle is made
	 * visible in both cases.
	 */
	public void setTragle(int id) {
		if (tab_traggle != null) {
			tab_traggle.setVisibility(View.VISIBLE);
			if (id == 0) {
				tab_traggle.setImageResource(R.drawable.triangle_1);
			} else {
				tab_traggle.setImageResource(R.drawable.triangle_2);
			}
		}
	}

	public void showTragle(int visibility) {
		if (tab_traggle != null) {
			// Any value other than VISIBLE, including INVISIBLE, hides the triangle with GONE.
			if (visibility == View.VISIBLE) {
				tab_traggle.setVisibility(View.VISIBLE);
			} else {
				tab_traggle.setVisibility(View.GONE);
			}
		}
	}

	public void setNameVisible(int visibility) {
		if (tab_name != null) {
			tab_name.setVisibility(visibility);
		}
	}

	/**
	 * The text is always updated, but the badge is shown only for positive counts. For example, 5
	 * shows "5", while 0 or -1 hides the badge even though it still holds that text.
	 */
	public void setTextCount(int count) {
		if (textCount != null) {
			textCount.setText(count + "");
			if (count > 0)
				textCount.setVisibility(View.VISIBLE);
			else
				textCount.setVisibility(View.GONE);
		}
	}

	public void setNameText(String name) {
		if (tab_name != null) {
			tab_name.setText(name);
		}
	}

	public void setIcon(int id) {
		if (tab_image != null) {
			tab_image.setImageResource(id);
		}
	}

	public void setIcon(Drawable drawable) {
		if (tab_image != null) {
			tab_image.setImageDrawable(drawable);
		}
	}

	public void setTraggleVisible(int vis) {
		if (tab_traggle != null) {
			tab_traggle.setVisibility(vis);
		}
	}

	public interface ClickListener {
		public void onClick();
	}

	@Override
	public void onClick(View view) {
		// The callback fires only when this tab's id is bottom_tab.
		if (view.getId() == R.id.bottom_tab) {
			if (mClickListener != null){
                mClickListener.onClick();
            }
		}
	}

	/**
	 * Returns only what setContact last stored; the Contact constructors do not store their
	 * argument here.
	 */
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
