/*
 * Builds the rows of a shout feed list and handles the in-row taps and comment deletion. getView
 * inflates a new row for each position and fills it from myData: sender, date, text with a
 * show-more toggle, check-in address, a reposted parent shout, media thumbnails and up to ten
 * comments. Tapping a comment records curPosition and curCommentPosition. It then opens either the
 * delete dialog (the user's own comment) or the shared BottomCommentBar (a reply). A confirmed
 * delete posts to the server on a background thread and reports back to the Handler with message
 * 3001, 3002 or 3003.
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
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.IntentSpan;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 数据适配器 用于填充喊话列表
 */
public class CShoutAdapter extends BaseAdapter {
	/**
	 * Used to inflate views, build intents, start activities and show dialogs; every click
	 * listener in getView depends on it.
	 */
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Rows read this list by position, so it must hold at least count entries. The constructor
	 * swaps a null argument for an empty list.
	 */
	private ArrayList<CShout> myData;
	/**
	 * Highlights newer shouts: with maxId 100, a shout with id 105 gets an orange date and one
	 * with id 90 the normal colour; maxId 0 turns the highlight off.
	 */
	private long maxId;
	/**
	 * Shared reply bar shown when a comment by another account is tapped.
	 */
	private BottomCommentBar bottomCommentBar;
	/**
	 * Passed to UserUtil.setImage for the avatar and the video thumbnail only; the other image
	 * loads omit it.
	 */
	public boolean isBusy = false;
	/**
	 * Returned by getCount; it is set through setCount independently of myData, so it must be kept
	 * at or below myData.size().
	 */
	public int count = 0;
	/**
	 * One 70dp square params object shared by every multi-image thumbnail; setMargins in the loop
	 * changes this shared instance each time.
	 */
	private LinearLayout.LayoutParams lpm;
	private LinearLayout.LayoutParams layoutParams;
	private ListView shoutList;
	/**
	 * Full-width params with weight 16, used for every comment row and its text view.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 16.0f);
	/**
	 * The shout row and the index into that shout's comment list from the last comment tap,
	 * exposed through the getters below.
	 */
	private int curPosition, curCommentPosition;
	// 图片加载工具类
	private AsyncImageLoader loader;
	/**
	 * Replaced by a new dialog each time delComment runs.
	 */
	private LXProgressDialog pd;
	/**
	 * Receives the delete result messages posted from the worker thread in delComment.
	 */
	private Handler handler;
	/**
	 * readMode 2 skips the avatar load, and content images are drawn only when readMode is 0.
	 */
	private int readMode;
	private final String delCommentUrl = Constants.webDomain
			+ "app/deleteComment.jsp";
	/**
	 * Read once at construction; comments whose sender matches it open the delete dialog instead
	 * of the reply bar.
	 */
	private long accountId;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param myData
	 *            喊话数据
	 */
	public CShoutAdapter(Context context, ListView shoutList,
			ArrayList<CShout> myData, BottomCommentBar bottomCommentBar,
			LXProgressDialog pd, Handler handler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.loader = new AsyncImageLoader();
		this.shoutList = shoutList;
		this.myData = myData;
		this.handler = handler;
		this.pd = pd;
		this.lpm = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(context, 70), DisplayUtil.dip2px(context,
						70));
		this.layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.bottomCommentBar = bottomCommentBar;
		// Keeps myData non-null so getView and getMyData need no null check unless setMyData is
		// later given null.
		if (this.myData == null) {
			this.myData = new ArrayList<CShout>();
		}
		accountId = LXCenterApp.getInstance().getAccountId();
	}

	/**
	 * Must be called after myData changes, because getCount does not look at the list size.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	public ArrayList<CShout> getMyData() {
		return myData == null ? new ArrayList<CShout>() : myData;
	}

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}

	public void setMyData(ArrayList<CShout> myData) {
		this.myData = myData;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * No item object or stable id is exposed; listeners reach the CShout through myData and the
	 * captured position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. The image rows and
		// comment rows that are added by hand therefore start from an empty container each time
		// instead of stacking on a recycled row.
		convertView = mInflater.inflate(R.layout.feed_item_style_0, null);
		final ViewHolder holder = new ViewHolder();
		holder.senderName = (TextView) convertView.findViewById(R.id.name);
		holder.logoFrame = convertView.findViewById(R.id.logoFrame);
		holder.shoutPhoto = (ImageView) convertView.findViewById(R.id.headLogo);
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
		// The parent sender name is shown inside sr_content instead, through getRedirectContent or
		// the weibo author prefix.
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
		holder.photoIcon = (ImageView) convertView
				.findViewById(R.id.photo_icon);
		holder.commentCount.setVisibility(View.VISIBLE);
		holder.photoIcon.setVisibility(View.VISIBLE);
		// setChannelImage hides photoIcon again straight after it was made visible.
		setChannelImage(myData.get(position), holder.photoIcon);
		if (myData.get(position).getCommentList() != null
				&& myData.get(position).getCommentList().size() > 0) {
			myData.get(position).getCommentList().size();
		}
		holder.commentIcon.setVisibility(View.GONE);
		// The position is captured by the closure, so it is bounds-checked against the current
		// list before the whole shout is handed to ReplyShout.
		holder.commentCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myData != null && myData.size() > 0
						&& position < myData.size() && position >= 0) {
					CShout shout = myData.get(position);
					Intent intent = new Intent(context, ReplyShout.class);
					intent.putExtra("cShout", shout);
					context.startActivity(intent);
				}
			}
		});
		holder.senderName
				.setText(Html.fromHtml(myData.get(position).getSenderName()));
		if (myData.get(position).getId() > maxId && maxId > 0) {
			holder.shoutDate.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else {
			holder.shoutDate.setTextColor(context.getResources().getColor(
					R.color.shout_info_around));
		}
		holder.shoutDate.setText(myData.get(position).getDate());
		final String content = myData.get(position).getContent();
		// Kept final so the show-more listener can set the same formatted text again without
		// reformatting.
		final SpannableString spanned = WeiboUtil.formatContent(content,
				context, myData.get(position).getNameMap());
		if (StrUtil.isEmpty(content)) {
			holder.shoutContent.setVisibility(View.GONE);
		} else {
			holder.shoutContent.setVisibility(View.VISIBLE);
		}
		holder.shoutContent.setText(spanned);
		holder.shoutContent.setMovementMethod(LinkMovementMethod.getInstance());
		// Deferred until after layout, because getLineCount reflects the wrapped lines only once
		// the TextView has been measured. Text over 10 lines is clamped to 10 and the show-more
		// label appears.
		holder.shoutContent.post(new Runnable() {
			public void run() {
				if (holder.shoutContent.getLineCount() > 10) {
					holder.shoutContent.setMaxLines(10);
					holder.more_text.setText("显示更多");
					holder.more_text.setVisibility(View.VISIBLE);
				}
			}
		});
		holder.more_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's own label tells whether it is open.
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
		// Only the first comma-separated entry counts. An empty or non-numeric entry throws
		// NumberFormatException, which hides the address the same way a non-check-in type does.
		String array[] = myData.get(position).getChannelType().split(",");
		String channelType = array[0];
		try {
			if (Integer.parseInt(channelType) == ShoutChannelType.qiandao
					&& StrUtil.isNotEmpty(myData.get(position).getAddress())) {
				holder.my_position.setVisibility(View.VISIBLE);
				holder.my_position.setText(myData.get(position).getAddress());
			} else {
				holder.my_position.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			holder.my_position.setVisibility(View.GONE);
		}
		// Opens the map screen with the shout's latitude, longitude and address; the view is only
		// tappable while visible, which the check-in test decides.
		holder.my_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocationActivity.class);
				intent.putExtra("latitude", myData.get(position).getLat());
				intent.putExtra("longitude", myData.get(position).getLng());
				intent.putExtra("name", myData.get(position).getAddress());
				context.startActivity(intent);
			}
		});
		holder.shoutDetail.setText("来自:" + myData.get(position).getSource());
		// Avatar taps open the sender's contact page except for shouts that came from Weibo.
		holder.shoutPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!myData.get(position).isFromWeibo()) {
					LXUtil.seeContact(context, myData.get(position)
							.getSenderAccid());
				}
			}
		});
		holder.senderName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 读取模式不为2时显示头像
		if (readMode != 2) {
			holder.logoFrame.setVisibility(View.VISIBLE);
			// 设置发信人头像
			UserUtil.setImage(holder.shoutPhoto,
					UserUtil.getBigLogo(myData.get(position).getSenderLogo()),
					loader, R.drawable.default_boy, isBusy);
		}
		// 设置转信内容
		if (myData.get(position).getParentShout() != null) {
			holder.sr_layout.setVisibility(View.VISIBLE);
			if (myData.get(position).getParentShout().isFromWeibo()) {
				String retweetText = myData.get(position).getParentShout()
						.getRetweetAuthor()
						+ ":"
						+ myData.get(position).getParentShout()
								.getRetweetContent();
				holder.sr_content.setText(WeiboUtil.formatContent(retweetText,
						context));
				if (StrUtil.isNotEmpty(myData.get(position).getParentShout()
						.getSmallRetweetImg())) {
					holder.sr_img.setVisibility(View.VISIBLE);
					UserUtil.setImage(holder.sr_img, myData.get(position)
							.getParentShout().getSmallRetweetImg(), loader,
							R.drawable.default_search_logo);
					// The small retweet image is shown in the row; the tap opens the full-size
					// retweet image, with the small one passed as a placeholder.
					holder.sr_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									IMImageViewActivity.class);
							intent.putExtra("imageUrl", myData.get(position)
									.getParentShout().getRetweetImg());
							intent.putExtra("defaultImageUrl", myData.get(
									position).getParentShout()
									.getSmallRetweetImg());
							intent.putExtra("toAccountId", myData.get(position)
									.getId());
							context.startActivity(intent);
						}
					});
				} else {
					holder.sr_img.setVisibility(View.GONE);
				}
			} else {
				final long parentSenderAccid = myData.get(position).getParentShout().getSenderAccid();
				// getRedirectContent makes the parent sender's name a link to that account's
				// contact page.
				holder.sr_content.setText(getRedirectContent(context, myData.get(position).getParentShout().getSenderName(), parentSenderAccid, myData.get(position).getParentShout().getContent()));
				if (StrUtil.isNotEmpty(myData.get(position).getParentShout()
						.getSmallShoutImage())) {
					holder.sr_img.setVisibility(View.VISIBLE);
					// Type 1 opens the image viewer, 4 opens the video player with the parent's
					// extFile, 3 shows a music icon that launches an audio viewer, and any other
					// type shows the default logo.
					if (myData.get(position).getParentFileType() == 1) {
						UserUtil.setImage(holder.sr_img, myData.get(position)
								.getParentShout().getSmallShoutImage(), loader,
								R.drawable.default_search_logo);
						holder.sr_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										IMImageViewActivity.class);
								intent.putExtra("imageUrl", myData.get(position)
										.getParentShout().getShoutImg());
								intent.putExtra("defaultImageUrl", myData.get(
										position).getSmallShoutImage());
								intent.putExtra("toAccountId",
										myData.get(position).getParentShout()
												.getId());
								context.startActivity(intent);
							}
						});
					} else if (myData.get(position).getParentFileType() == 4) {
						UserUtil.setImage(holder.sr_img, myData.get(position)
								.getParentShout().getSmallShoutImage(), loader,
								R.drawable.default_search_logo);
						holder.sr_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										IMVideoViewActivity.class);
								intent.putExtra("path", myData.get(position)
										.getParentShout().getExtFile());
								intent.putExtra("imgPath", myData.get(position)
										.getParentShout().getSmallShoutImage());
								intent.putExtra("id",
										myData.get(position).getParentShout()
												.getId());
								context.startActivity(intent);
							}
						});
					} else if (myData.get(position).getParentFileType() == 3) {
						holder.sr_img
								.setImageResource(R.drawable.format_music);
						holder.sr_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// setDataAndType sets the URI and the audio MIME type together, so
								// an app that can play audio handles the link.
								Uri uri2 = Uri.parse(myData.get(position)
										.getParentShout().getExtFile());
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri2);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setDataAndType(uri2, "audio/*");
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
		// 设置图片
		if (readMode == 0
				&& StrUtil.isNotEmpty(myData.get(position).getSmallShoutImage())) {
			holder.shoutImg.setVisibility(View.VISIBLE);
			if (myData.get(position).getFileType() == 1) {
				final String strSmall = myData.get(position)
						.getSmallShoutImage();
				final String strBig = myData.get(position).getShoutImg();
				// The small URLs are one comma-separated string; more than one entry switches to a
				// grid of thumbnails instead of the single image view.
				if (strSmall.split(",").length > 1) {
					holder.multiShoutImgLayout.setVisibility(View.VISIBLE);
					holder.shoutImg.setVisibility(View.GONE);
					LinearLayout imgRowLayout = new LinearLayout(
							context);
					imgRowLayout.setLayoutParams(layoutParams);
					imgRowLayout.setOrientation(LinearLayout.HORIZONTAL);

					// Rows hold three images each. With 7 URLs, indexes 0-2 fill the first row;
					// index 3 attaches that row and starts a second row (3-5); index 6 starts a
					// third row. The loop end attaches the last row, giving rows of 3, 3 and 1.
					for (int i = 0; i < strSmall.split(",").length; i++) {
						final int index = i;

						ImageView imageView = new ImageView(context);
						lpm.setMargins(5, 0, 0, 5);
						imageView.setLayoutParams(lpm);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

						UserUtil.setImage(imageView,
								strSmall.split(",")[index], loader,
								R.drawable.default_search_logo);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										IMImageViewActivity.class);
								// The big URL list is split with the same index, so it must have
								// at least as many entries as the small list.
								intent.putExtra("imageUrl",
										strBig.split(",")[index]);
								intent.putExtra("defaultImageUrl",
										strSmall.split(",")[index]);
								intent.putExtra("toAccountId", myData.get(
										position).getId());
								context.startActivity(intent);
							}
						});
						// 多图，一行最多只能放3张图片
						if (index != 0 && index % 3 == 0) {
							holder.multiShoutImgLayout
									.addView(imgRowLayout);

							imgRowLayout = new LinearLayout(
									context);
							imgRowLayout.setLayoutParams(layoutParams);
							imgRowLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							imgRowLayout.addView(imageView);
						} else {
							imgRowLayout.addView(imageView);
						}
					}
					holder.multiShoutImgLayout.addView(imgRowLayout);
				} else {
					holder.multiShoutImgLayout.setVisibility(View.GONE);
					holder.shoutImg.setVisibility(View.VISIBLE);
					// 设置内容图片
					UserUtil.setImage(holder.shoutImg, myData.get(position)
							.getSmallShoutImage(), loader,
							R.drawable.default_search_logo);
					holder.shoutImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									IMImageViewActivity.class);
							intent.putExtra("imageUrl", myData.get(position)
									.getShoutImg());
							intent.putExtra("defaultImageUrl", myData.get(
									position).getSmallShoutImage());
							intent.putExtra("toAccountId",
									myData.get(position).getId());
							context.startActivity(intent);
						}
					});
				}
			} else if (myData.get(position).getFileType() == 3) {
				holder.shoutImg.setImageResource(R.drawable.format_music);
				holder.voice_time.setVisibility(View.VISIBLE);
				holder.voice_time
						.setText(myData.get(position).getFileTime() + "'");
				holder.photoIcon.setImageResource(R.drawable.audioicon);
			} else if (myData.get(position).getFileType() == 4) {
				UserUtil.setImage(holder.shoutImg, myData.get(position)
						.getSmallShoutImage(), loader,
						R.drawable.default_search_logo, isBusy);
				holder.fileType.setVisibility(View.VISIBLE);
				holder.fileType.setImageResource(R.drawable.video_playbtn);
				holder.photoIcon.setImageResource(R.drawable.videoicon);
			} else {
				holder.shoutImg.setImageResource(R.drawable.default_search_logo);
			}
		} else {
			holder.shoutImg.setVisibility(View.GONE);
		}
		// Comments are drawn from the newest list end backwards, so the last element appears
		// first, and at most ten are shown.
		if (myData.get(position).getCommentList() != null
				&& myData.get(position).getCommentList().size() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			ArrayList<Comment> commentList = myData.get(position)
					.getCommentList();
			// This local counter shadows the count field and only tracks how many comment rows
			// have been added.
			int count = 0;
			for (int i = commentList.size() - 1; i >= 0; i--) {
				// The list index, not the display order, is what goes into curCommentPosition.
				final int index = i;
				Comment comment = commentList.get(index);
				if (comment != null) {
					final Comment fComment = comment;
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setPadding(3, 3, 3, 3);
					ll.setLayoutParams(params);
					TextView tv = new TextView(context);
					tv.setLayoutParams(params);
					tv.setTextSize(12);
					tv.setText(WeiboUtil.getCommentContent(context, comment));
					tv.setTextColor(context.getResources().getColor(
							R.color.nameColor));
					ll.addView(tv);
					ll.setBackgroundResource(R.drawable.list_selector_blue);
					ll.setClickable(true);
					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The user's own comment offers deletion; any other comment opens the
							// reply bar addressed to its sender and scrolls the list to this
							// shout.
							if (fComment.getSenderAccid() == accountId) {
								curPosition = position;
								curCommentPosition = index;
								showDelCommentDlg(myData.get(position),
										fComment);
							} else {
								bottomCommentBar
										.setHint("回复" + fComment.getSenderName());
								bottomCommentBar.setVisibility(View.VISIBLE);
								bottomCommentBar.toggleSoft(1);
								// setSelection counts header views, so the header count is added
								// to turn the data position into a list position.
								int headerCount = shoutList.getHeaderViewsCount();
								shoutList.setSelection(position + headerCount);
								curPosition = position;
								curCommentPosition = index;
							}
						}
					});
					holder.commentLayout.addView(ll);
					count++;
					// Stops right after the tenth row, before its divider, so no trailing divider
					// follows it.
					if (count >= 10) {
						break;
					}
					// 如果还有下一条，前面加一条分割线
					if (i > 0) {
						LinearLayout view = (LinearLayout) mInflater.inflate(
								R.layout.listview_divider_line, null);
						holder.commentLayout.addView(view);
					}
				}
			}
			// With more than ten comments, a divider and a centred view-all row are added, which
			// opens ReplyShout with the full shout.
			if (commentList.size() > 10) {
				LinearLayout view = (LinearLayout) mInflater.inflate(
						R.layout.listview_divider_line, null);
				holder.commentLayout.addView(view);
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(3, 3, 3, 3);
				ll.setLayoutParams(params);
				TextView tv = new TextView(context);
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setText("查看全部");
				tv.setTextColor(context.getResources().getColor(
						R.color.shout_info_around));
				ll.addView(tv);
				ll.setBackgroundResource(R.drawable.list_selector_blue);
				ll.setClickable(true);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ReplyShout.class);
						intent.putExtra("cShout", myData.get(position));
						context.startActivity(intent);
					}
				});
				holder.commentLayout.addView(ll);
			}
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Created fresh in every getView call and never stored as a view tag; it only groups the
	 * looked-up views for the listeners.
	 */
	private final class ViewHolder {
		public TextView senderName;
		public View logoFrame;
		public ImageView shoutPhoto;
		public TextView shoutDate;
		public TextView shoutContent;
		public TextView more_text;
		public TextView shoutDetail;
		public ImageView shoutImg;
		public TextView voice_time;
		public LinearLayout multiShoutImgLayout;
		public TextView my_position;
		public LinearLayout sr_layout;
		public TextView sr_name;
		public TextView sr_content;
		public ImageView sr_img;
		public ImageView type_image;
		public ImageView fileType;
		public LinearLayout commentLayout;
		public ImageView commentIcon;
		public TextView commentCount;
		public ImageView photoIcon;
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public int getCurCommentPosition() {
		return curCommentPosition;
	}

	public void setCurCommentPosition(int curCommentPosition) {
		this.curCommentPosition = curCommentPosition;
	}

	/**
	 * 显示删除评论对话框
	 */
	protected void showDelCommentDlg(final CShout cs, final Comment c) {
		ContextThemeWrapper cntw = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		final String[] choices = { "删除", "取消" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cntw,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(cntw);
		// The checked item -1 means neither entry starts selected.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							delComment(cs, c);
							break;
						case 1:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 删除评论
	 */
	private void delComment(final CShout cs, final Comment c) {
		pd = new LXProgressDialog(context, "删除中，请稍侯...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> parmas = new ArrayList<NameValuePair>();
				// The account id goes both in the POST body and in the query string, together with
				// the comment's app id and the comment id.
				parmas.add(new BasicNameValuePair("accountId", accountId + ""));
				String url = "?accountId=" + accountId
						+ "&spaceId=5&appId=" + c.getAppId() 
						+ "&appType=3&commentId="
						+ c.getId();
				String result = HttpUtil.doPost(context, delCommentUrl + url,
						parmas);
				if (StrUtil.isHttpException(result)) {
					handler.sendEmptyMessage(3003);
				} else {
					// A positive number in the response counts as success. A response that is not
					// numeric is treated as no deletion.
					int deleted = 0;
					try {
						deleted = Integer.parseInt(result);
					} catch (NumberFormatException e) {
						deleted = 0;
					}
					if (deleted > 0) {
						handler.obtainMessage(3001,
								c.getId()).sendToTarget();
					} else {
						handler.sendEmptyMessage(3002);
					}
				}
			}
		}).start();
	}
	
	/**
	 * True when the shout has its own small image. Otherwise it is true when its parent has a
	 * small image or a small retweet image. A null shout gives false.
	 */
	public static boolean hasPhoto(CShout cshout) {
		boolean has = false;
		if(cshout != null) {
			if(StrUtil.isNotEmpty(cshout.getSmallShoutImage())) {
				has = true;
			} else if(cshout.getParentShout() != null) {
				if(StrUtil.isNotEmpty(cshout.getParentShout().getSmallShoutImage())
						|| StrUtil.isNotEmpty(cshout.getParentShout().getSmallRetweetImg())) {
					has = true;
				}
			}
		}
		return has;
	}
	
	/**
	 * Only hides the given image; nothing changes when either argument is null.
	 */
	public static void setChannelImage(CShout cshout, ImageView image) {
		if(cshout != null && image != null) {
			image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the text of a reposted shout. An empty name with content "hi" gives plain "hi". Empty
	 * content gives "" whatever the name is. Name "ab" with "hi" gives "ab:hi", with a tap span
	 * over the first two characters. Only that last case goes through the face and intent
	 * formatting.
	 */
	public static SpannableString getRedirectContent(final Context context, String senderName, final long accountId, String content) {
		SpannableString spanString = null;
		if(StrUtil.isEmpty(senderName) && StrUtil.isNotEmpty(content)) {
			spanString = new SpannableString(content);
		} else if(StrUtil.isEmpty(content)) {
			spanString = new SpannableString("");
		} else {
			spanString = new SpannableString(senderName + ":" + content);
			int senderNameLength = senderName.length();
			// The span ends at the name length, so the colon and the content stay outside it; a
			// tap opens the contact page of the accountId passed in.
			spanString.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
                @Override
                public void onClick() {
                    LXUtil.seeContact(context, accountId);
                }
            }), 0, senderNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return WeiboUtil.formatIntentToContent(WeiboUtil.formatFaceToContent(spanString, context), context);
		}
		return spanString;
	}
}
