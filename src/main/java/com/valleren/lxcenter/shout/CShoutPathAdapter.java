/*
 * Builds the rows of a ListView feed of CShout items: a date block, sender logo and name, content
 * text that expands and collapses, a reposted parent item, attached images, video or audio, and up
 * to ten comments. getView inflates a fresh row on every call, reads each value from myData by
 * position, and wires click listeners that open image, video, audio, location, contact or
 * full-comment screens. The number of rows comes from the public count field set through setCount,
 * not from myData's size. Tapping the comment count or another user's comment records curPosition
 * and curCommentPosition and opens the shared BottomCommentBar for a reply. Tapping one's own
 * comment offers deletion, which posts to the server on a background thread and reports the result
 * to the supplied Handler through ContactDetail message codes.
 */
package com.valleren.lxcenter.shout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.config.Constants;
import com.valleren.config.ShoutChannelType;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.IntentSpan;
import com.valleren.droid.util.IntentSpan.OnClickLisenter;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.BottomCommentBar;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.IMVideoViewActivity;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Comment;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ContactDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Row adapter whose getItem and getItemId return placeholders; all row data is read straight from
 * myData inside getView and its listeners.
 */
public class CShoutPathAdapter extends BaseAdapter {
	/**
	 * Forwarded to UserUtil.setImage when loading the sender logo and the video thumbnail.
	 */
	public boolean isBusy = false;
	private LayoutInflater mInflater;
	private Context context;
	private AsyncImageLoader loader;
	/**
	 * Row count reported by getCount; it must not exceed myData.size(), because getView calls
	 * myData.get(position) for every row it builds.
	 */
	public int count = 0;
	private ListView shoutList;
	private ArrayList<CShout> myData;
	/**
	 * 70dp square size for each thumbnail in the multi-image grid; one instance is shared by every
	 * thumbnail and its margins are set again on each loop pass.
	 */
	private LinearLayout.LayoutParams lpm;
	/**
	 * Full-width, wrap-height size for each horizontal row of the thumbnail grid.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Mode 0 shows the item's own attached media; any mode other than 2 hides logoFrame and loads
	 * the sender logo.
	 */
	private int readMode;
	private Handler handler;
	private BottomCommentBar bottomCommentBar;
	/**
	 * Target of the pending reply or deletion: the row position, and the comment index within that
	 * row's list, or -1 when the reply is to the shout itself.
	 */
	private int curPosition;
	private int curCommentPosition;
	private LXProgressDialog pd;
	/**
	 * Current user's account id, read once at construction; a comment whose sender matches it gets
	 * the delete dialog instead of the reply bar, and it is sent with each deletion request.
	 */
	private long accountId;
	/**
	 * Endpoint for comment deletion; delComment appends the query string to it.
	 */
	private final String delCommentUrl = Constants.webDomain + "app/deleteComment.jsp";

	/**
	 * Full-width, wrap-height size with weight 16, used for every comment item and its text view.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16);

	/**
	 * The caller supplies the list, the comment bar and the Handler that receives deletion
	 * results; a separate AsyncImageLoader is created for this adapter's images.
	 */
	public CShoutPathAdapter(Context context, ListView shoutList,
			ArrayList<CShout> myData, BottomCommentBar bottomCommentBar, LXProgressDialog pd,
			Handler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader();
		this.shoutList = shoutList;
		this.myData = myData;
		this.handler = handler;
		this.pd = pd;
		lpm = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 70),
				DisplayUtil.dip2px(context, 70));
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.bottomCommentBar = bottomCommentBar;
		// A null list is replaced with an empty one so the list accessors have a list to work on.
		if (this.myData == null) {
			this.myData = new ArrayList<CShout>();
		}
		accountId = LXCenterApp.getInstance().getAccountId();
	}

	/**
	 * Sets the row count independently of myData; keep it at or below myData.size().
	 */
	public void setCount(int newCount) {
		this.count = newCount;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	/**
	 * When myData is null a new empty list is returned but not stored, so adding to it does not
	 * change the adapter.
	 */
	public ArrayList<CShout> getMyData() {
		return myData == null ? new ArrayList<CShout>() : myData;
	}

	public void setMyData(ArrayList<CShout> myData) {
		this.myData = myData;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every call inflates a fresh row, so nothing from an earlier row carries over; the listeners
	 * below capture this row's position and holder.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.feed_item_style_path, null);
		final ViewHolder holder = new ViewHolder();
		holder.timeLayout = (LinearLayout) convertView
				.findViewById(R.id.timeLayout);
		holder.timeDay = (TextView) convertView.findViewById(R.id.timeDay);
		holder.timeMonth = (TextView) convertView.findViewById(R.id.timeMonth);
		holder.timeDay1 = (TextView) convertView.findViewById(R.id.timeDay1);
		holder.timeMonth1 = (TextView) convertView
				.findViewById(R.id.timeMonth1);
		holder.timeYear = (TextView) convertView.findViewById(R.id.timeYear);
		holder.timeYear1 = (TextView) convertView.findViewById(R.id.timeYear1);
		holder.senderName = (TextView) convertView.findViewById(R.id.name);
		holder.logoFrame = convertView.findViewById(R.id.logoFrame);
		holder.shoutPhoto = (ImageView) convertView
				.findViewById(R.id.headLogo);
		holder.shoutDate = (TextView) convertView.findViewById(R.id.time);
		holder.shoutDetail = (TextView) convertView.findViewById(R.id.from);
		holder.shoutContent = (TextView) convertView
				.findViewById(R.id.feedContent);
		holder.more_text = (TextView) convertView.findViewById(R.id.more_text);
		holder.shoutImg = (ImageView) convertView.findViewById(R.id.feedImage);
		holder.voice_time = (TextView) convertView
				.findViewById(R.id.voice_time);
		holder.multiShoutImgLayout = (LinearLayout) convertView
				.findViewById(R.id.multiShoutImgLayout);
		holder.my_position = (TextView) convertView
				.findViewById(R.id.my_position);
		holder.fileType = (ImageView) convertView.findViewById(R.id.fileType);
		holder.sr_layout = (LinearLayout) convertView
				.findViewById(R.id.redirect_frame);
		holder.sr_name = (TextView) convertView.findViewById(R.id.redirect_name);
		holder.sr_name.setVisibility(View.GONE);
		holder.sr_content = (TextView) convertView
				.findViewById(R.id.redirect_content);
		holder.sr_img = (ImageView) convertView
				.findViewById(R.id.redirect_image);
		holder.type_image = (ImageView) convertView
				.findViewById(R.id.type_image);
		holder.commentLayout = (LinearLayout) convertView
				.findViewById(R.id.commentLayout);
		holder.commentIcon = (ImageView) convertView
				.findViewById(R.id.comment_icon);
		holder.commentCount = (TextView) convertView
				.findViewById(R.id.commentCount);
		holder.photoIcon= (ImageView) convertView.findViewById(R.id.photo_icon);
		holder.commentCount.setVisibility(View.VISIBLE);
		holder.photoIcon.setVisibility(View.VISIBLE);
		setChannelImage(myData.get(position), holder.photoIcon);
			if (myData.get(position).getCommentList() != null
					&& myData.get(position).getCommentList().size() > 0) {
			holder.commentIcon.setVisibility(View.GONE);
			}else{
				holder.commentIcon.setVisibility(View.GONE);
			}

			// Tapping the comment count starts a reply to the shout itself; the header view count
			// is added because ListView positions include header views, e.g. one header and row 4
			// selects list position 5.
			holder.commentCount.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					bottomCommentBar.setHint("回复"
							+ myData.get(position).getSenderName());
					bottomCommentBar.setVisibility(View.VISIBLE);
					bottomCommentBar.toggleSoft(1);
					int i = shoutList.getHeaderViewsCount();
					shoutList.setSelection(i + position);

					curPosition = position;
					// -1 marks that no particular comment is being answered.
					curCommentPosition = -1;
				}
			});

		holder.senderName.setText(Html.fromHtml(myData.get(position).getSenderName()));

		holder.shoutDate.setText(DateUtil.parseDate3(myData.get(position).getLongDate()));
		// The date block shows day, month and year of the item's creation time in the device's
		// default time zone.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(myData.get(position).getCreateTime()));
		holder.timeDay.setText(c.get(Calendar.DATE) + "");
		holder.timeMonth.setText((c.get(Calendar.MONTH) + 1) + "");
		holder.timeYear.setText(c.get(Calendar.YEAR) + "");

		holder.timeLayout.setVisibility(View.VISIBLE);
		Calendar c3 = Calendar.getInstance();
		c3.setTime(new Date());
		// The year is shown only when the item was created in a year other than the current one.
		if (c.get(Calendar.YEAR) == c3.get(Calendar.YEAR)) {
			holder.timeYear.setVisibility(View.GONE);
			holder.timeYear1.setVisibility(View.GONE);
		} else {
			holder.timeYear.setVisibility(View.VISIBLE);
			holder.timeYear1.setVisibility(View.VISIBLE);
		}
		// The date block is hidden when the previous item falls on the same day and month; the
		// year is not compared, so items on 5 March of two different years also share one block.
		if ((position - 1) >= 0) {
			Calendar c2 = Calendar.getInstance();
			c2.setTime(new Date(myData.get(position - 1).getCreateTime()));
			if (c.get(Calendar.DATE) == c2.get(Calendar.DATE)
					&& c.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
				holder.timeLayout.setVisibility(View.GONE);
			} else {
				holder.timeLayout.setVisibility(View.VISIBLE);
			}
		}

		final String content = myData.get(position).getContent();
		
		// Content is formatted with the item's name map before being set; a null or empty content
		// hides the text view.
		final SpannableString spanned = WeiboUtil.formatContent(content, context, myData.get(position).getNameMap());
		if (StrUtil.isEmpty(content)) {
			holder.shoutContent.setVisibility(View.GONE);
		} else {
			holder.shoutContent.setVisibility(View.VISIBLE);
		}
		holder.shoutContent.setText(spanned);
		holder.shoutContent.setMovementMethod(LinkMovementMethod.getInstance());
		// Posted so it runs after layout, when getLineCount reflects the wrapped text; more than
		// 10 lines clips the view to 10 and shows the "显示更多" label.
		holder.shoutContent.post(new Runnable() {
			public void run() {
				if (holder.shoutContent.getLineCount() > 10) {
					holder.shoutContent.setMaxLines(10);
					holder.more_text.setText("显示更多");
					holder.more_text.setVisibility(View.VISIBLE);
				}
			}
		});
		holder.more_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When the label reads "收起" the text collapses to 10 lines, otherwise it opens
				// to 500. The label then changes, so each click alternates between the two.
				if ("收起".equals(holder.more_text.getText().toString())) {
					holder.shoutContent.setMaxLines(10);
					holder.shoutContent.setText(spanned);
					holder.more_text.setText("显示更多");
				} else {
					holder.shoutContent.setMaxLines(500);
					holder.shoutContent.setText(spanned);
					holder.more_text.setText("收起");
				}
			}
		});
		
		// Only the first comma-separated entry is parsed, e.g. "12,5" gives 12; the address is
		// shown only for the qiandao channel type with a non-empty address, and a non-numeric
		// entry hides it.
		final String [] types = myData.get(position).getChannelType().split(",");
		try {
			int channelType = Integer.parseInt(types[0]);
			if (channelType == ShoutChannelType.qiandao && StrUtil.isNotEmpty(myData.get(position).getAddress())) {
				holder.my_position.setVisibility(View.VISIBLE);
				holder.my_position.setText(myData.get(position).getAddress());
			} else {
				holder.my_position.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			holder.my_position.setVisibility(View.GONE);
		}
		
		// Opens LocationActivity with the item's latitude, longitude and address as its name.
		holder.my_position.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent toLocation = new Intent(context,LocationActivity.class);
				toLocation.putExtra("latitude", myData.get(position).getLat());
				toLocation.putExtra("longitude", myData.get(position).getLng());
				toLocation.putExtra("name", myData.get(position).getAddress());
				context.startActivity(toLocation);
			}
		});
		
		holder.shoutDetail.setText("来自:" + myData.get(position).getSource());

		// The logo opens the sender's contact page only for items whose isFromWeibo is false.
		holder.shoutPhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!myData.get(position).isFromWeibo()){
					LXUtil.seeContact(context,
						myData.get(position).getSenderAccid());
				}
			}
		});

		holder.senderName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});

		if (readMode != 2) {
			holder.logoFrame.setVisibility(View.GONE);
			UserUtil.setImage(
					holder.shoutPhoto,
					UserUtil.getBigLogo(myData.get(position)
							.getSenderLogo()), loader
							, R.drawable.default_boy, isBusy);
		}
		// A parent shout is shown in the redirect frame; isFromWeibo parents show retweet author
		// and content with the retweet image, others use getRedirectContent so the sender name is
		// tappable.
		if (myData.get(position).getParentShout() != null) {
			holder.sr_layout.setVisibility(View.VISIBLE);
			if (myData.get(position).getParentShout().isFromWeibo()) {
				String rComent = myData.get(position).getParentShout()
						.getRetweetAuthor()
						+ ":"
						+ myData.get(position).getParentShout()
								.getRetweetContent();
				holder.sr_content.setText(WeiboUtil.formatContent(rComent,
						context));
				if (StrUtil.isNotEmpty(myData.get(position).getParentShout()
						.getSmallRetweetImg())) {
					holder.sr_img.setVisibility(View.VISIBLE);
					UserUtil.setImage(holder.sr_img, myData.get(position).getParentShout().getSmallRetweetImg() , loader,
							R.drawable.default_search_logo);
					holder.sr_img.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							Intent i = new Intent(context,
									IMImageViewActivity.class);
							i.putExtra("imageUrl", myData.get(position)
									.getParentShout().getRetweetImg());
							i.putExtra("defaultImageUrl", myData.get(position)
									.getParentShout().getSmallRetweetImg());
							i.putExtra("toAccountId", myData.get(position).getId());
							context.startActivity(i);
						}
					});
				} else {
					holder.sr_img.setVisibility(View.GONE);
				}
			} else {
				holder.sr_content.setText(
						getRedirectContent(context, myData.get(position)
								.getParentShout().getSenderName(),
								myData.get(position).getParentShout().getSenderAccid(),
								myData.get(position).getParentShout()
								.getContent()));
				if (StrUtil.isNotEmpty(myData.get(position).getParentShout()
						.getSmallShoutImage())) {
					holder.sr_img.setVisibility(View.VISIBLE);
					// The parent's file type picks the tap action: 1 opens the image viewer, 4 the
					// video activity with the parent's file and thumbnail, 3 hands the file URL to
					// an app for audio, and other types show only the default icon.
					if (myData.get(position).getParentFileType() == 1) {
						UserUtil.setImage(holder.sr_img, myData.get(position).getParentShout().getSmallShoutImage(), loader,
								R.drawable.default_search_logo);
						holder.sr_img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(context,
										IMImageViewActivity.class);
								i.putExtra("imageUrl", myData.get(position)
										.getParentShout().getShoutImg());
								i.putExtra("defaultImageUrl",
										myData.get(position)
												.getSmallShoutImage());
								i.putExtra("toAccountId", myData.get(position).getParentShout().getId());
								context.startActivity(i);

							}
						});
					} else if (myData.get(position).getParentFileType() == 4) {
						UserUtil.setImage(holder.sr_img, myData.get(position).getParentShout().getSmallShoutImage(), loader,
								R.drawable.default_search_logo);
						holder.sr_img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(context,
										IMVideoViewActivity.class);
								i.putExtra("path", myData.get(position)
										.getParentShout().getExtFile());
								i.putExtra("imgPath", myData.get(position)
										.getParentShout().getSmallShoutImage());
								i.putExtra("id", myData.get(position).getParentShout().getId());
								context.startActivity(i);

							}
						});
					} else if (myData.get(position).getParentFileType() == 3) {
						holder.sr_img.setImageResource(R.drawable.format_music);
						holder.sr_img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Uri playUri = Uri.parse(myData.get(position)
										.getParentShout().getExtFile());
								Intent intent = new Intent(
										Intent.ACTION_VIEW, playUri);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setDataAndType(playUri, "audio/*");
								context.startActivity(intent);
							}
						});
					} else {
						holder.sr_img
								.setImageResource(R.drawable.default_search_logo);
					}

				}
			}
		} else {
			holder.sr_layout.setVisibility(View.GONE);
		}

		// The item's own media appears only in read mode 0 and only when it has a small image
		// string.
		if (readMode == 0
				&& StrUtil.isNotEmpty(myData.get(position)
						.getSmallShoutImage())) {
			holder.shoutImg.setVisibility(View.VISIBLE);
			if (myData.get(position).getFileType() == 1) {
				final String strSmall = myData.get(position).getSmallShoutImage();
				final String strBig = myData.get(position).getShoutImg();
				// More than one comma-separated thumbnail builds a grid instead of a single image;
				// the large-image string is split and indexed in parallel, so it needs at least as
				// many entries.
				if (strSmall.split(",").length > 1) {
					holder.multiShoutImgLayout.setVisibility(View.VISIBLE);
					holder.shoutImg.setVisibility(View.GONE);
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setLayoutParams(layoutParams);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					for (int i = 0; i < strSmall.split(",").length; i++) {
						ImageView imageView = new ImageView(context);
						lpm.setMargins(5, 0, 0, 5);
						imageView.setLayoutParams(lpm);
						imageView
								.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
						UserUtil.setImage(imageView,
								strSmall.split(",")[i], loader, R.drawable.default_search_logo);
						final int index = i;
						imageView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context,
										IMImageViewActivity.class);
								intent.putExtra("imageUrl",
										strBig.split(",")[index]);
								intent.putExtra("defaultImageUrl",
										strSmall.split(",")[index]);
								intent.putExtra("toAccountId", myData.get(position).getId());
								context.startActivity(intent);
							}
						});
						// three thumbnails per row
						if (i == 0) {
							linearLayout.addView(imageView);
						} else {
							// Each index divisible by 3 attaches the current row and starts a new
							// one; with 5 images, index 3 closes the row holding 0–2 and the row
							// holding 3–4 is attached after the loop.
							if (i % 3 == 0) {
								holder.multiShoutImgLayout
										.addView(linearLayout);
								linearLayout = new LinearLayout(context);
								linearLayout.setLayoutParams(layoutParams);
								linearLayout
										.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.addView(imageView);
							} else {
								linearLayout.addView(imageView);
							}
						}

					}
					// Attaches the last row, which holds at least one thumbnail because the loop
					// ran at least twice.
					holder.multiShoutImgLayout.addView(linearLayout);
				} else {
					holder.multiShoutImgLayout.setVisibility(View.GONE);
					holder.shoutImg.setVisibility(View.VISIBLE);
					UserUtil.setImage(holder.shoutImg, myData.get(position).getSmallShoutImage(), loader,
							R.drawable.default_search_logo);
					holder.shoutImg.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(context,
									IMImageViewActivity.class);
							i.putExtra("imageUrl", myData.get(position)
									.getShoutImg());
							i.putExtra("defaultImageUrl", myData.get(position)
									.getSmallShoutImage());
							i.putExtra("toAccountId", myData.get(position).getId());
							context.startActivity(i);
						}
					});
				}

			} else if (myData.get(position).getFileType() == 3) {
				holder.shoutImg.setImageResource(R.drawable.format_music);
				holder.voice_time.setVisibility(View.VISIBLE);
				holder.voice_time.setText(myData.get(position).getFileTime()
						+ "'");
				holder.photoIcon.setImageResource(R.drawable.audioicon);
			} else if (myData.get(position).getFileType() == 4) {
				UserUtil.setImage(holder.shoutImg, myData.get(position)
						.getSmallShoutImage(), loader, R.drawable.default_search_logo
						, isBusy);
				holder.fileType.setVisibility(View.VISIBLE);
				holder.fileType.setImageResource(R.drawable.video_playbtn);
				holder.photoIcon.setImageResource(R.drawable.videoicon);
			} else {
				holder.shoutImg
						.setImageResource(R.drawable.default_search_logo);
			}
		} else {
			holder.shoutImg.setVisibility(View.GONE);
		}

		// Comments are drawn into commentLayout one item at a time, each with its own tap action.
		if (myData.get(position).getCommentList() != null
				&& myData.get(position).getCommentList().size() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			ArrayList<Comment> commentList = myData.get(position)
					.getCommentList();
			int count = 0;
			// newest comments first, at most 10 shown
			for (int i = commentList.size() - 1; i >= 0; i--) {
				final int index = i;
				final Comment comment = commentList.get(i);
				// Null entries are skipped and do not count toward the ten shown.
				if (comment != null) {
					LinearLayout commentItemLayout = new LinearLayout(context);
					commentItemLayout.setOrientation(LinearLayout.VERTICAL);

					commentItemLayout.setPadding(3, 3, 3, 3);

					commentItemLayout.setLayoutParams(params);

					TextView commentText = new TextView(context);
					commentText.setLayoutParams(params);
					commentText.setTextSize(12);

					commentText.setText(WeiboUtil.getCommentContent(context,
							comment));
					commentText.setTextColor(context.getResources().getColor(
							R.color.nameColor));
					commentItemLayout.addView(commentText);
					commentItemLayout
							.setBackgroundResource(R.drawable.list_selector_blue);
					commentItemLayout.setClickable(true);
					commentItemLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Own comments open the delete dialog; other users' comments open the
							// reply bar addressed to that sender.
							if(comment.getSenderAccid() == accountId){
								curPosition = position;
								curCommentPosition = index;
								showDelCommentDlg(myData.get(position), comment);
							}else{
								bottomCommentBar.setHint("回复"
										+ comment.getSenderName());
								bottomCommentBar.setVisibility(View.VISIBLE);
								bottomCommentBar.toggleSoft(1);
								int i = shoutList.getHeaderViewsCount();
								shoutList.setSelection(i + position);
								
								curPosition = position;
								curCommentPosition = index;
							}
						}
					});
					holder.commentLayout.addView(commentItemLayout);

					// This local count hides the field of the same name; with 12 comments, indices
					// 11 down to 2 are shown with dividers after the first nine, and the loop
					// stops at the tenth.
					count++;
					if (count < 10) {
						if (i > 0) {
							LinearLayout dividerLine = (LinearLayout) mInflater.inflate(R.layout.listview_divider_line, null);
								holder.commentLayout.addView(dividerLine);
						}
					} else {
						break;
					}
				}
			}

			// Beyond ten comments a divider and a "查看全部" item are added, which opens ReplyShout
			// with the whole shout; the Serializable cast requires CShout to be serializable at
			// runtime.
			if (commentList.size() > 10) {
				LinearLayout dividerLine = (LinearLayout) mInflater.inflate(R.layout.listview_divider_line, null);
				holder.commentLayout.addView(dividerLine);
				LinearLayout commentItemLayout = new LinearLayout(context);
				commentItemLayout.setOrientation(LinearLayout.VERTICAL);

				commentItemLayout.setPadding(3, 3, 3, 3);

				commentItemLayout.setLayoutParams(params);

				TextView commentText = new TextView(context);
				commentText.setLayoutParams(params);
				commentText.setGravity(Gravity.CENTER);
				commentText.setTextSize(12);

				commentText.setText("查看全部");
				commentText.setTextColor(context.getResources().getColor(
						R.color.shout_info_around));;
				commentItemLayout.addView(commentText);
				commentItemLayout
						.setBackgroundResource(R.drawable.list_selector_blue);
				commentItemLayout.setClickable(true);
				commentItemLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(context,
								ReplyShout.class);
						i.putExtra("cShout", (Serializable) myData.get(position));
						context.startActivity(i);
					}
				});
				holder.commentLayout.addView(commentItemLayout);
			}
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views for the current getView call and its listeners; a new one is made each
	 * call and it is not stored on the view.
	 */
	private final class ViewHolder {
		public TextView timeDay;
		public TextView timeDay1;
		public TextView timeMonth;
		public TextView timeMonth1;
		public LinearLayout timeLayout;
		public TextView timeYear;
		public TextView timeYear1;
		public TextView senderName;
		public View logoFrame;
		public ImageView shoutPhoto;
		public TextView shoutDate;
		public TextView shoutDetail;
		public TextView shoutContent;
		public TextView more_text;
		public ImageView shoutImg;
		public TextView voice_time;
		public LinearLayout multiShoutImgLayout;
		public TextView my_position;
		public ImageView fileType;
		public LinearLayout sr_layout;
		public TextView sr_name;
		public TextView sr_content;
		public ImageView sr_img;
		public ImageView type_image;
		public LinearLayout commentLayout;
		public ImageView commentIcon;
		public TextView commentCount;
		public ImageView photoIcon;
	}
	/**
	 * Row position of the shout the pending reply or deletion refers to.
	 */
	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * Comment index the pending reply or deletion refers to, or -1 for the shout itself.
	 */
	public int getCurCommentPosition() {
		return curCommentPosition;
	}

	public void setCurCommentPosition(int curCommentPosition) {
		this.curCommentPosition = curCommentPosition;
	}
	/**
	 * Shows a two-entry list on a light theme with nothing preselected; the dialog closes on any
	 * tap and only the first entry, index 0, starts the deletion.
	 */
	protected void showDelCommentDlg(CShout cs, Comment comment) {
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
		String choices[] = { "删除", "取消" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(themeWrapper, android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					delComment(cs, comment);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	/**
	 * Shows a new progress dialog on the calling thread, then does the network call on a new
	 * thread and sends exactly one message to the handler for each call.
	 */
	private void delComment(CShout cs, Comment comment) {
		pd = new LXProgressDialog(context, "删除中，请稍侯...");
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				boolean isCheck = false;
				ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("accountId", accountId + ""));
				// The account id goes in both the query string and the form body; the query also
				// carries a fixed spaceId of 5, the comment's app id, CShout.APP_TYPE and the
				// comment id.
				String params = "?accountId=" + accountId + "&spaceId=" + 5 + "&appId=" + comment.getAppId() + "&appType=" + CShout.APP_TYPE + "&commentId=" + comment.getId();
				String jsonStr = HttpUtil.doPost(context, delCommentUrl + params , nameValuePairList);
				// An HTTP failure sends REPLY_DEL_NETERROR; otherwise a reply of, e.g., "1" sends
				// REPLY_DEL_SUCCESS carrying the comment id, and "0" sends REPLY_DEL_FAIL.
				if (StrUtil.isHttpException(jsonStr)) {
					handler.sendEmptyMessage(ContactDetail.REPLY_DEL_NETERROR);
				} else {
					// A reply that is neither an HTTP failure nor a number counts as no deletion.
					try {
						isCheck = Integer.parseInt(jsonStr) > 0;
					} catch (NumberFormatException e) {
						isCheck = false;
					}
					if (isCheck) {
						handler.obtainMessage(ContactDetail.REPLY_DEL_SUCCESS, comment.getId()).sendToTarget();
					} else {
						handler.sendEmptyMessage(ContactDetail.REPLY_DEL_FAIL);
					}
				}
			}
		}).start();
	}
	
	// 判断是否含有照片
	public static boolean hasPhoto(CShout object) {
		// True when the item has a small image, or its parent has a small shout image or small
		// retweet image; a null item gives false.
		boolean hasPhoto = false;
		if (object != null) {
			if (StrUtil.isNotEmpty(object.getSmallShoutImage()))
				hasPhoto = true;
			else if (object.getParentShout() != null
					&& (StrUtil.isNotEmpty(object.getParentShout()
							.getSmallShoutImage()) 
							|| StrUtil.isNotEmpty(object
									.getParentShout().getSmallRetweetImg())))
				hasPhoto = true;
		}
		return hasPhoto;
	}
	
	/**
	 * Hides the image view whenever both arguments are non-null; the shout's fields are not read.
	 */
	public static void setChannelImage(CShout shout, ImageView iv){
		if(shout != null && iv != null){
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty sender with content gives the bare content; empty content gives an empty string
	 * whatever the sender; otherwise it builds "sender:content" with a tap span over the sender
	 * that opens that contact, e.g. "ab" and "hi" give "ab:hi" with the span over 0–2, then adds
	 * face and intent formatting.
	 */
	public static SpannableString getRedirectContent(final Context context,
			String senderName, final long accountId, String content) {
		SpannableString id = null;
		if (StrUtil.isEmpty(senderName) && StrUtil.isNotEmpty(content)) {
			id = new SpannableString(content);
		} else if (StrUtil.isEmpty(content)) {
			id = new SpannableString("");
		} else {
			SpannableString str = new SpannableString(senderName + ":"
					+ content);
			final int end = senderName.length();
			IntentSpan nameLink = new IntentSpan(context,
					new OnClickLisenter() {

						public void onClick() {
							LXUtil.seeContact(context, accountId);
						}
					});
			str.setSpan(nameLink, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			id = WeiboUtil.formatFaceToContent(str, context);
			id = WeiboUtil.formatIntentToContent(id, context);
		}
		return id;
	}

}
