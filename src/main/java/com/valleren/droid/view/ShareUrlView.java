/*
 * Builds a card from a list of ShareUrl entries, inflating either a single-entry layout or a
 * multi-entry layout into this LinearLayout during construction. With one entry it shows the
 * title, the content and an optional image, and tapping the card opens the link with all four
 * fields. With more entries, the first one becomes a large header when it has an image. Every
 * other entry is inflated as a row in a container, and each row opens its own URL when tapped. The
 * header and single-entry images go through the bitmap loader, while row thumbnails use the other
 * loader.
 */
package com.valleren.droid.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.AsyncImageLoaderToBitmap;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.industry1850.R;
import com.valleren.lxcenter.model.ShareUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareUrlView extends LinearLayout {
	private ArrayList<ShareUrl> shareList;
	private LayoutInflater inflater;

	private Context context;

	private AsyncImageLoader loader;
	private AsyncImageLoaderToBitmap mapLoder;

	private int width;
	private String StringUrl="";
	
	/**
	 * The context must be an Activity, because it is cast to read the display metrics. shareList
	 * must hold at least one entry, because both layouts read element 0.
	 */
	public ShareUrlView(Context context, ArrayList<ShareUrl> shareList, AsyncImageLoader loader, AsyncImageLoaderToBitmap mapLoder) {
		super(context);
		this.context = context;
		this.shareList = shareList;
		this.loader = loader;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mapLoder = mapLoder;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels less 50; for example, 1080 becomes 1030.
		width = dm.widthPixels - 50;
		init();
	}

	private void init() {
		// Exactly one entry selects the single layout. Any other size, including zero, takes the
		// multi branch, where get(0) throws on an empty list.
		if (shareList.size() == 1) {
			inflater.inflate(R.layout.layout_shareurl_single, this);

			final ShareUrl su = shareList.get(0);
			TextView tv = (TextView) findViewById(R.id.title);
			ImageView iv = (ImageView) findViewById(R.id.contentImg);
			TextView cont = (TextView) findViewById(R.id.content);
			tv.setText(su.getTitle());
			cont.setText(su.getContent());

			// When the entry has no image, the image view is hidden so the text fills the card.
			if (StrUtil.isNotEmpty(su.getImage())) {
				UserUtil.setNewImage(iv, su.getImage(), mapLoder, R.drawable.default_search_logo);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}

			// The listener is set on this view itself, so a tap anywhere on the card opens the
			// link with its title, content and image.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LXUtil.seeUrl2(context, su.getUrl(), su.getTitle(),
							su.getContent(), su.getImage());
				}
			});
		} else {
			inflater.inflate(R.layout.layout_shareurl_mul, this);

			final ShareUrl su = shareList.get(0);
			LinearLayout container = (LinearLayout) findViewById(R.id.contentContainer);

			// index of the first entry shown as a list item; the first entry becomes the header when it has an image
			int firstListIndex = 0;
			FrameLayout contentStub = (FrameLayout) findViewById(R.id.topframe);
			View topframeup = findViewById(R.id.topframe);
			
			// An image promotes the first entry to the header, so the list starts at index 1.
			// Without one, every entry, including the first, becomes a row.
			if (StrUtil.isNotEmpty(su.getImage())) {
				firstListIndex = 1;
				contentStub.setVisibility(View.VISIBLE);
				topframeup.setVisibility(View.VISIBLE);
				
				TextView tv = (TextView) findViewById(R.id.topTitle);
				ImageView iv = (ImageView) findViewById(R.id.titleImg);
				tv.setText(su.getTitle());
				UserUtil.setNewImage(iv, su.getImage(), mapLoder, R.drawable.default_search_logo);
				iv.setVisibility(View.VISIBLE);

				tv.setBackgroundResource(R.drawable.trangle_black_bgd);
				tv.setTextColor(context.getResources().getColor(
						R.color.white));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// Only the header frame is clickable here, and it passes just the URL, unlike the
				// single layout.
				contentStub.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LXUtil.seeUrl(context, su.getUrl());
					}
				});
			} else {
				contentStub.setVisibility(View.GONE);
				topframeup.setVisibility(View.GONE);
			}

			// With three entries and a header image, rows are built for indexes 1 and 2; without
			// the image, rows are built for 0, 1 and 2.
			for(int i = firstListIndex; i < shareList.size(); i++){
				final ShareUrl tempSu = shareList.get(i);

				View viewItem = inflater.inflate(
						R.layout.layout_shareurl_mul_item, null);

				// Only the last row hides its divider, so no line trails under the list.
				if (i == shareList.size() - 1) {
					viewItem.findViewById(R.id.item_divier_line).setVisibility(
							View.GONE);
				}else{
					viewItem.findViewById(R.id.item_divier_line).setVisibility(View.VISIBLE);
				}
				
				TextView tvi = (TextView) viewItem.findViewById(R.id.text);
				tvi.setText(tempSu.getTitle());

				ImageView iv = (ImageView) viewItem.findViewById(R.id.img);
				Log.v("im", "tempSu.getImage() = "+tempSu.getImage());
				if (StrUtil.isNotEmpty(tempSu.getImage())) {
					// Row thumbnails are requested resized to 40 through LXUtil.formatPicSize and
					// loaded with the plain image loader rather than the bitmap one.
					UserUtil.setImage(iv, LXUtil.formatPicSize(context, tempSu.getImage(), 40), loader, R.drawable.default_search_logo);
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}

				container.addView(viewItem);
				// tempSu is a new final variable on each pass, so each row's listener opens its
				// own entry's URL.
				viewItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LXUtil.seeUrl(context, tempSu.getUrl());
					}
				});
			}
		}
	}

	/**
	 * Wraps an image URL in a request to the image-resizing page on Constants.webDomain, passing
	 * the original URL GBK-encoded along with the width. If GBK is unsupported, the original URL
	 * is returned unchanged.
	 */
	public static String formatPicSize(Context context, String imgUrl, int widthDp) {
		try {
			imgUrl = Constants.webDomain + "image/showImageBySize.jsp?url=" + URLEncoder.encode(imgUrl, "GBK")
					+ "&width=" + widthDp;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return imgUrl;
	}
}
