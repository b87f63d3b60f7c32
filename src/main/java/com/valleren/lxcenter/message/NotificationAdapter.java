/*
 * Builds the rows of a notification list and provides two static helpers that turn a notification
 * into styled, clickable text. getView inflates a row for each position and fills it as follows:
 * the sender line comes from getSendToComName, the quoted original from getCommentName, and the
 * body and response area from the shared MessageUtil; the logo loads through the adapter's single
 * AsyncImageLoader. Each helper chooses its wording by which of the target and original names are
 * empty. It marks name ranges with character offsets worked out from the name lengths.
 */
package com.valleren.lxcenter.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.IntentSpan;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Held by reference, so getCount and getView see whatever the caller's list holds when they
	 * run.
	 */
	private ArrayList<Notification> myData;
	/**
	 * One image loader shared by every row this adapter builds.
	 */
	private AsyncImageLoader loader;
	/**
	 * Supplies the body text of each notification and fills its two response layouts.
	 */
	private MessageUtil mu;

	/**
	 * Groups the child views of one row for a single getView call; it is never attached to the
	 * view, so it does not outlive that call.
	 */
	class ViewHolder {

		/**
		 * UP LOGO
		 */
		public ImageView logoView;
		/**
		 * 发布时间
		 */
		public TextView dateView;
		/**
		 * 发布单位
		 */
		public TextView nameView;

		public LinearLayout responseLayout1;
		public LinearLayout responseLayout2;
		/**
		 * 发布内容
		 */
		public TextView contentView;

		public TextView sr_content;

		public LinearLayout srcContentLayout;

	}

	public NotificationAdapter(Context context, ArrayList<Notification> data, MessageUtil mu) {
		this.context = context;
		this.myData = data;
		this.mu = mu;
		this.mInflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Notification m = myData.get(position);
		// The view passed in is not reused; each call inflates a fresh row, so nothing set for an
		// earlier notification remains on it.
		view = mInflater.inflate(R.layout.cloud_message_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.logoView = (ImageView) view.findViewById(R.id.logoView);
		holder.dateView = (TextView) view.findViewById(R.id.dateView);
		holder.nameView = (TextView) view.findViewById(R.id.nameView);
		holder.contentView = (TextView) view.findViewById(R.id.contentView);
		holder.contentView.setSingleLine(false);
		holder.sr_content = (TextView) view.findViewById(R.id.srcContent);
		holder.responseLayout1 = (LinearLayout) view.findViewById(R.id.responseLayout1);
		holder.responseLayout2 = (LinearLayout) view.findViewById(R.id.responseLayout2);
		holder.srcContentLayout = (LinearLayout) view.findViewById(R.id.srcContentLayout);
		m.getsAccountName();
		holder.nameView.setText(getSendToComName(context, m));
		holder.dateView.setText(DateUtil.parseDate(m.getCreateTime()));
		LXUtil.setImage(holder.logoView, LXUtil.getBigLogo(m.getsAccountLogo()), loader);
		holder.contentView.setText(WeiboUtil.formatContent(mu.getNotifiContent(m), context));
		// The quoted block is shown only when there is original content. getCommentName also
		// returns empty text when the original name is empty, so the block can be visible but
		// blank.
		if (StrUtil.isEmpty(m.getOriginalContent())) {
			holder.srcContentLayout.setVisibility(View.GONE);
		} else {
			holder.srcContentLayout.setVisibility(View.VISIBLE);
			holder.sr_content.setText(getCommentName(context, m));
		}
		// A positive read flag gives the date the read colour; zero or below marks the
		// notification as new.
		if (myData.get(position).getIsRead() > 0) {
			holder.dateView.setTextColor(context.getResources().getColor(R.color.shout_info_around));
		} else {
			holder.dateView.setTextColor(context.getResources().getColor(R.color.message_new));
		}
		mu.formatResponseView(holder.responseLayout1, holder.responseLayout2, m);
		return view;
	}

	/**
	 * A target name takes precedence over an original name, and with neither only the sender's
	 * account name is shown; a null notification yields empty text.
	 */
	public static SpannableString getSendToComName(final Context context, Notification n) {
		if (n == null) {
			return new SpannableString("");
		}
		SpannableString ss = null;
		if (StrUtil.isEmpty(n.getTargetName())) {
			if (StrUtil.isEmpty(n.getOriginalName())) {
				ss = new SpannableString(n.getsAccountName());
			} else {
				String content1 = n.getsAccountName() + " 回复 " + n.getOriginalName();
				// The span covers the two characters of 回复 after the leading space: for the name
				// "Li" (length 2) the text is "Li 回复 Wu", so 3 to 5 is coloured black.
				int start1 = n.getsAccountName().length() + 1;
				int end1 = n.getsAccountName().length() + 3;
				ss = new SpannableString(content1);
				ss.setSpan(new ForegroundColorSpan(Color.BLACK), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss = WeiboUtil.formatFaceToContent(ss, context);
				ss = WeiboUtil.formatIntentToContent(ss, context);
			}
		} else {
			String content1 = n.getsAccountName() + " 回复 " + n.getTargetName();
			int start1 = n.getsAccountName().length() + 1;
			int end1 = n.getsAccountName().length() + 3;
			ss = new SpannableString(content1);
			ss.setSpan(new ForegroundColorSpan(Color.BLACK), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss = WeiboUtil.formatFaceToContent(ss, context);
			ss = WeiboUtil.formatIntentToContent(ss, context);
		}
		return ss;
	}

	/**
	 * Links each shown name to LXUtil.seeContact for its account id; a null notification or an
	 * empty original name yields empty text.
	 */
	public static SpannableString getCommentName(final Context context, Notification n) {
		if (n == null) {
			return new SpannableString("");
		}
		// Copied into final locals so the anonymous click listeners can capture them.
		final long targetAccid = n.getTargetAccid();
		final long originalAccid = n.getOriginalAccid();

		final String targetName = n.getTargetName();
		final String originalName = n.getOriginalName();
		SpannableString ss = null;
		if (StrUtil.isEmpty(n.getOriginalName())) {
			return new SpannableString("");
		} else if (StrUtil.isEmpty(n.getTargetName())) {
			String content = n.getOriginalName() + " : " + n.getOriginalContent();
			int end = originalName.length();
			ss = new SpannableString(content);
			ss.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
				@Override
				public void onClick() {
					LXUtil.seeContact(context, originalAccid);
				}
			}), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss = WeiboUtil.formatFaceToContent(ss, context);
			ss = WeiboUtil.formatIntentToContent(ss, context);
		} else if (n.getTargetName().equals(n.getOriginalName())) {
			String content = n.getOriginalName() + " : " + n.getOriginalContent();
			int end = originalName.length();
			ss = new SpannableString(content);
			ss.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
				@Override
				public void onClick() {
					LXUtil.seeContact(context, originalAccid);
				}
			}), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss = WeiboUtil.formatFaceToContent(ss, context);
			ss = WeiboUtil.formatIntentToContent(ss, context);
		} else {
			// The separator " 回复 " is four characters, so for target "Ann" the text is "Ann 回复 Bob
			// : …", and Bob's link runs from 7 to 10.
			String content = n.getTargetName() + " 回复 " + n.getOriginalName() + " : " + n.getOriginalContent();
			int end = targetName.length();
			ss = new SpannableString(content);
			ss.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
				@Override
				public void onClick() {
					LXUtil.seeContact(context, targetAccid);
				}
			}), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int start1 = targetName.length() + 4;
			int end1 = targetName.length() + 4 + originalName.length();
			ss.setSpan(new IntentSpan(context, new IntentSpan.OnClickLisenter() {
				@Override
				public void onClick() {
					LXUtil.seeContact(context, originalAccid);
				}
			}), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss = WeiboUtil.formatFaceToContent(ss, context);
			ss = WeiboUtil.formatIntentToContent(ss, context);
		}
		return ss;
	}

}
