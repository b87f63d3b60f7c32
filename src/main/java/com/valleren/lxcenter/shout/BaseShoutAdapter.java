/*
 * Renders CShout items as feed rows inflated from feed_item_style_0, reusing row views through a
 * ViewHolder kept in each row's tag. The row count comes from the public count field, not from the
 * list size, so the caller must keep count no larger than myData's size. Each getView binds
 * sender, date, formatted content, optional address, source and images. It also attaches click
 * handlers that read myData at click time and open the contact, location, feed detail or image
 * viewer screens. All images load through one AsyncImageLoader, and isBusy affects only the avatar
 * load.
 */
package com.valleren.lxcenter.shout;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.model.CShout;

import java.util.ArrayList;

/**
 * desc : common shout index list
 */
public class BaseShoutAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<CShout> myData;
	/**
	 * Passed to UserUtil.setImage for the avatar only; the feed thumbnails load without it.
	 */
	public boolean isBusy = false;
	private AsyncImageLoader loader;
	private LinearLayout.LayoutParams lpm;
	private LinearLayout.LayoutParams layoutParams;

	private long appType = 0;

	public BaseShoutAdapter(Context context, ArrayList<CShout> myData, long appType) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader();
		this.myData = myData;

		// One 70dp square LayoutParams object shared by every thumbnail this adapter creates.
		// setMargins in getView changes this shared instance each time.
		lpm = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 70), DisplayUtil.dip2px(context, 70));
		// Full-width, wrap-content params reused for every row of thumbnails.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.appType = appType;
	}

	/**
	 * getCount returns this value as is and never checks myData. A count larger than myData.size()
	 * makes getView throw IndexOutOfBoundsException on the extra positions.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<CShout> getMyData() {
		// When myData is null this returns a new empty list, so callers need no null check. Adding
		// to that list does not attach it to the adapter.
		return myData == null ? new ArrayList<CShout>() : myData;
	}

	public void setMyData(ArrayList<CShout> myData) {
		this.myData = myData;
	}

	/**
	 * Caches the child view lookups of one inflated row so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public TextView senderName;
		public View logoFrame;
		public ImageView shoutPhoto;
		public TextView shoutDate;
		public TextView shoutDetail;
		public TextView shoutContent;
		public TextView more_text;
		public ImageView shoutImg;
		public ImageView fileType;
		public LinearLayout multiShoutImgLayout;

		public LinearLayout sr_layout;
		public TextView sr_name;
		public TextView sr_content;
		public ImageView sr_img;
		public TextView my_position;

		public ImageView type_image;
		public LinearLayout commentLayout;
		public ImageView commentIcon;
		public TextView commentCount;

		public ImageView photoIcon;
	}

	public int count = 0;

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		// Items are not exposed through getItem or getItemId; every position indexes myData
		// directly.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feed_item_style_0, null);
			holder = new ViewHolder();
			holder.senderName = (TextView) convertView.findViewById(R.id.name);
			holder.logoFrame = convertView.findViewById(R.id.logoFrame);
			holder.shoutPhoto = (ImageView) convertView.findViewById(R.id.headLogo);
			holder.shoutDate = (TextView) convertView.findViewById(R.id.time);
			holder.shoutDetail = (TextView) convertView.findViewById(R.id.from);
			holder.shoutContent = (TextView) convertView.findViewById(R.id.feedContent);
			holder.more_text = (TextView) convertView.findViewById(R.id.more_text);
			holder.shoutImg = (ImageView) convertView.findViewById(R.id.feedImage);
			holder.multiShoutImgLayout = (LinearLayout) convertView.findViewById(R.id.multiShoutImgLayout);

			holder.my_position = (TextView) convertView.findViewById(R.id.my_position);

			holder.fileType = (ImageView) convertView.findViewById(R.id.fileType);

			holder.sr_layout = (LinearLayout) convertView.findViewById(R.id.redirect_frame);
			holder.sr_name = (TextView) convertView.findViewById(R.id.redirect_name);
			// Hidden once at inflation and never changed afterwards, so it stays hidden on
			// recycled rows too.
			holder.sr_name.setVisibility(View.GONE);
			holder.sr_content = (TextView) convertView.findViewById(R.id.redirect_content);
			holder.sr_img = (ImageView) convertView.findViewById(R.id.redirect_image);

			holder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			// Like sr_name, hidden once at creation and left hidden on every later bind.
			holder.commentLayout.setVisibility(View.GONE);

			holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
			holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);

			holder.photoIcon = (ImageView) convertView.findViewById(R.id.photo_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These visibilities are reset on every bind because a recycled row still carries the
		// state of its previous position.
		holder.commentCount.setVisibility(View.VISIBLE);
		holder.photoIcon.setVisibility(View.GONE);
		holder.commentIcon.setVisibility(View.GONE);
		holder.commentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// position is captured as final, but myData is read when the click happens, so the
				// item is whatever sits at that index then.
				LXUtil.seeFeedDetail(context, getDetailType(appType), appType, true, myData.get(position));
			}
		});

		holder.senderName.setText(Html.fromHtml(myData.get(position).getSenderName()));
		holder.shoutDate.setText(myData.get(position).getDate());

		String content = myData.get(position).getContent();
		// The content is formatted even when it is empty; only the view's visibility depends on
		// emptiness.
		SpannableString spannableString = WeiboUtil.formatContent(content, context, myData.get(position).getNameMap());
		if (StrUtil.isEmpty(content)) {
			holder.shoutContent.setVisibility(View.GONE);
		} else {
			holder.shoutContent.setVisibility(View.VISIBLE);
		}
		holder.shoutContent.setText(spannableString);

		if (StrUtil.isNotEmpty(myData.get(position).getAddress())) {
			holder.my_position.setVisibility(View.VISIBLE);
			holder.my_position.setText(myData.get(position).getAddress());
		} else {
			holder.my_position.setVisibility(View.GONE);
		}

		// This listener is set even when the row has no address. The view is GONE then, so it
		// receives no taps.
		holder.my_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LocationActivity.class);
				intent.putExtra("latitude", myData.get(position).getLat());
				intent.putExtra("longitude", myData.get(position).getLng());
				intent.putExtra("name", myData.get(position).getAddress());
				context.startActivity(intent);

			}
		});

		holder.shoutDetail.setText("来自:" + myData.get(position).getSource());

		holder.shoutPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Avatar taps open the contact screen only for shouts not from Weibo; for the
				// others the tap does nothing.
				if (!myData.get(position).isFromWeibo()) {
					LXUtil.seeContact(context, myData.get(position).getSenderAccid());
				}
			}
		});

		holder.logoFrame.setVisibility(View.VISIBLE);

		// The avatar uses the big logo variant, with default_boy as the placeholder.
		UserUtil.setImage(holder.shoutPhoto, UserUtil.getBigLogo(myData.get(position).getSenderLogo()), loader, R.drawable.default_boy, isBusy);

		if (StrUtil.isNotEmpty(myData.get(position).getSmallShoutImage()) && myData.get(position).getFileType() == 1) {
			// Only fileType 1 gets images. For other file types the else branch below hides
			// the image views.
			if (myData.get(position).getFileType() == 1) {
				// The small and big image strings hold comma-separated URLs that are paired by
				// index.
				final String strSmall = myData.get(position).getSmallShoutImage();
				final String strBig = myData.get(position).getShoutImg();
				// For example, "a,b,c" gives 3 and builds the thumbnail grid, while a single URL
				// gives 1 and uses the one large shoutImg view.
				int count = strSmall.split(",").length;
				if (count > 1) {
					holder.multiShoutImgLayout.setVisibility(View.VISIBLE);
					holder.shoutImg.setVisibility(View.GONE);
					// Clears thumbnails left from the previous bind of this recycled row.
					holder.multiShoutImgLayout.removeAllViews();

					LinearLayout shoutImgItemLayout = new LinearLayout(context);
					shoutImgItemLayout.setLayoutParams(layoutParams);
					shoutImgItemLayout.setOrientation(LinearLayout.HORIZONTAL);

					// images are laid out in rows of three
					for (int i = 0; i < strSmall.split(",").length; i++) {
						// Trace with 5 URLs: i=0,1,2 fill the first row. At i=3 that row is
						// attached and a new row starts with image 3. i=4 joins the new row, which
						// is attached after the loop.
						ImageView shoutImg = new ImageView(context);
						lpm.setMargins(5, 0, 0, 5);
						shoutImg.setLayoutParams(lpm);
						shoutImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
						UserUtil.setImage(shoutImg, strSmall.split(",")[i], loader, R.drawable.default_search_logo);
						final int index = i;
						shoutImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, IMImageViewActivity.class);
								// strBig must have an entry at every index strSmall has, or the
								// split indexing throws at click time.
								intent.putExtra("imageUrl", strBig.split(",")[index]);
								intent.putExtra("defaultImageUrl", strSmall.split(",")[index]);
								// The image viewer receives the shout's id under "toAccountId".
								intent.putExtra("toAccountId", myData.get(position).getId());
								context.startActivity(intent);
							}
						});
						if (i != 0 && i % 3 == 0) {
							holder.multiShoutImgLayout.addView(shoutImgItemLayout);
							shoutImgItemLayout = new LinearLayout(context);
							shoutImgItemLayout.setLayoutParams(layoutParams);
							shoutImgItemLayout.setOrientation(LinearLayout.HORIZONTAL);
							shoutImgItemLayout.addView(shoutImg);
						} else {
							shoutImgItemLayout.addView(shoutImg);
						}
					}

					// A row is attached inside the loop only when the next one starts, so the row
					// still being filled when the loop ends is attached here.
					if (shoutImgItemLayout.getParent() == null) {
						holder.multiShoutImgLayout.addView(shoutImgItemLayout);
					}

				} else {
					// Single-image path: the grid is hidden and the one shoutImg view shows the
					// small URL, opening the big one on tap.
					holder.multiShoutImgLayout.setVisibility(View.GONE);
					holder.shoutImg.setVisibility(View.VISIBLE);

					UserUtil.setImage(holder.shoutImg, myData.get(position).getSmallShoutImage(), loader, R.drawable.default_search_logo);

					holder.shoutImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, IMImageViewActivity.class);
							intent.putExtra("imageUrl", myData.get(position).getShoutImg());
							intent.putExtra("defaultImageUrl", myData.get(position).getSmallShoutImage());
							intent.putExtra("toAccountId", myData.get(position).getId());
							context.startActivity(intent);
						}
					});
				}
			}
		} else {
			// Hides both image views so a recycled row does not show the images of its previous
			// item.
			holder.shoutImg.setVisibility(View.GONE);
			holder.multiShoutImgLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static boolean hasPhoto(CShout shout) {
		// True only for a non-null shout with a non-empty small image string. Unlike getView, it
		// does not check fileType.
		return shout != null && StrUtil.isNotEmpty(shout.getSmallShoutImage());
	}

	public static int getDetailType(long appType) {
		// appType 58 or 59 gives detail type 2; any other value, for example 3, gives 1.
		return appType == 58 || appType == 59 ? 2 : 1;
	}
}
