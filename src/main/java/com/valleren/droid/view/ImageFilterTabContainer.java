/*
 * Shows a row of five filter tabs with a border image that slides under the chosen one, and
 * applies the chosen BitmapFilter style to a source bitmap. A tap opens a progress dialog, moves
 * the border and runs BitmapFilter.changeStyle on a new thread from originalBitmap. The thread
 * then messages the handler, which closes the dialog and puts the result in the target image view.
 * setImagView and setOriginalBitmap must be called before the first tap.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.imageFilter.BitmapFilter;
import com.valleren.industry1850.R;

public class ImageFilterTabContainer extends RelativeLayout {
	public static final String TAG="filter";
	private Context mContext;
	private LinearLayout container;
	private ImageView border;
	private int endLeft;
	private int currIndex;
	private int tabSize = 5;
	/**
	 * nameArr, imageArr and typeArr are read in parallel by tab position, so each needs at least
	 * tabSize entries.
	 */
	private final String[] nameArr = { "原图", "卡通", "冷色系", "lomo", "羽化" };
	private final int[] imageArr = { R.drawable.image_filter_btn,
			R.drawable.filter_btn_autumn, R.drawable.filter_btn_indigo,
			R.drawable.filter_btn_film, R.drawable.filter_btn_lomo };
	private final int[] typeArr = { BitmapFilter.ORIGINAL_STYLE, BitmapFilter.CARTON_STYLE, BitmapFilter.COLD_STYLE, BitmapFilter.LOMO_STYLE, BitmapFilter.ECLOSION_STYLE };
	private ImageView imageView;
	private Bitmap originalBitmap;
	private Bitmap bitmap;
	private LXProgressDialog pd;
	/**
	 * Created on the thread that builds the view, so handleMessage runs there and can touch the
	 * dialog and the image view after the worker finishes.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			if(pd!=null){
				pd.dismiss();
			}
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}
			super.handleMessage(msg);
		};
	};
	public ImageFilterTabContainer(Context mContext, AttributeSet attrs,
			int defStyleAttr) {
		super(mContext, attrs, defStyleAttr);
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_filter_tab_container, this);
		border = (ImageView) findViewById(R.id.filterItemBorder);
		container = (LinearLayout) findViewById(R.id.filterContainer);
		addChildList();
	}
	
	public ImageFilterTabContainer(Context mContext){
		this(mContext,null);
	}
	public ImageFilterTabContainer(Context mContext, AttributeSet attrs){
		this(mContext,attrs,0);
	}
	
	public ImageView getImagView() {
		return imageView;
	}

	public void setImagView(ImageView imagView) {
		this.imageView = imagView;
	}

	/**
	 * The index copied into a final local lets each listener apply its own filter type and border
	 * position.
	 */
	public void addChildList() {
		for (int i = 0; i < tabSize; i++) {
			final ImageFilterTab tab = new ImageFilterTab(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			tab.setLayoutParams(params);
			tab.setText(nameArr[i]);
			tab.setImage(mContext.getResources().getDrawable(imageArr[i]));
			final int index= i;
			tab.setListener(new ImageFilterTab.CListener() {
				@Override
				public void click(View v) {
					pd = new LXProgressDialog(mContext, "处理中，请稍侯");
					pd.show();
					move(index);
					new Thread(new Runnable() {
						@Override
						public void run() {
							bitmap = BitmapFilter.changeStyle(
									originalBitmap, typeArr[index]);
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			});
			container.addView(tab);
		}
	}
	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	/**
	 * Before any filter has run, this returns the original bitmap.
	 */
	public Bitmap getBitmap() {
		return bitmap==null?originalBitmap:bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Slides the border from the current tab's left edge to the new tab's left edge over 200 ms.
	 * The edges come from getLeft, so the tabs must already be laid out. clearAnimation stops any
	 * slide still running. currIndex changes only when the slide ends, so a second tap within 200
	 * ms measures from the older tab.
	 */
	public void onPageSelected(final int i) {
		LoggerUtil.log(TAG, "onPageSelected i = " + i + ",currIndex = "
				+ currIndex);
		if (currIndex != i) {
			border.clearAnimation();
			ImageFilterTab oldTab = (ImageFilterTab) container
					.getChildAt(currIndex);
			int oldTabLeft = oldTab.getLeft();
			ImageFilterTab tab = (ImageFilterTab) container.getChildAt(i);
			endLeft = tab.getLeft();
			TranslateAnimation animation = new TranslateAnimation(oldTabLeft,
					endLeft, 0, 0);
			LoggerUtil.log(TAG, "animation start  oldTabLeft = "+oldTabLeft+",endLeft = "+endLeft);
			animation.setDuration(200);
			animation.setFillAfter(true);
			border.startAnimation(animation);
			LoggerUtil.log(TAG, "animation start");
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					currIndex = i;
				}
			});
		}
	}
	
	private void move(int index){
		onPageSelected(index);
	}
}
