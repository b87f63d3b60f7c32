/*
 * A comment-list adapter whose optional first row is a praise summary, followed by one row per
 * comment. count is cached from the list size plus one for the praise row when isPraiseToShow
 * holds. Every setter that changes the list or the praise recomputes it. getItem and getView shift
 * positions down by one while the praise row is present. Comment rows use a recycled ViewHolder
 * layout; the praise row is a new TextView built on each call.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.Praise;

import java.util.ArrayList;

/**
 * adapter of comment list
 */
public class CommentAdapter extends BaseAdapter {

	public class ViewHolder {
		public TextView commentName;
		public TextView commentTime;
		public TextView commentContent;
		public TextView commentView;
		public ImageView headLogo;
	}

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Comment> mCommentList;
	private AsyncImageLoader loader;
	private long accountId;
	private Praise praise;
	/**
	 * Read by getCount; setCount can replace it with a value that no longer matches the data until
	 * one of the data setters runs initCount again.
	 */
	private int count = 0;//总共的视图数
	private boolean hideReply = false;//是否隐藏回复
	private boolean showPraise;//是否显示点赞
	
	
	public CommentAdapter(long accountId, Context context, ArrayList<Comment> ml , Praise p, boolean hideReply, boolean showPraise ){
		this.context=context;
		this.accountId = accountId;
		this.mCommentList = ml;
		this.praise = p;
		loader = new AsyncImageLoader();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hideReply = hideReply;
		this.showPraise = showPraise;
		initCount();
	}
	
	/**
	 * A null list counts as zero comments. For example, 5 comments with a praise shown gives 6
	 * rows, while the same list with showPraise false gives 5.
	 */
	private void initCount() {
		this.count = (mCommentList==null?0:mCommentList.size())+(isPraiseToShow()?1:0);
	}

	public CommentAdapter(long accountId, Context context,
			ArrayList<Comment> ml , Praise p){
		this(accountId, context, ml, p, false, true);
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public boolean isPraiseToShow(){//是否有赞要显示
		return showPraise && praise != null && praise.getCount() > 0;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * With a praise row present, position 0 is the Praise object and position 3 maps to comment
	 * index 2; otherwise positions map straight to the list.
	 */
	@Override
	public Object getItem(int position) {
		if (isPraiseToShow()) {
			if (position == 0) {
				return praise;
			}
			position--;
		}
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(ArrayList<Comment> ml , Praise p) {
		mCommentList = ml;
		this.praise = p;
		initCount();
	}

	public void setPraise( Praise p) {
		this.praise = p;
		initCount();
	}
	
	public void setCommentList(ArrayList<Comment> ml) {
		mCommentList = ml;
		initCount();
	}

	public final ArrayList<Comment> getCommentList() {
		return mCommentList;
	}

	public final Praise getPraise(){
		return praise;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LoggerUtil.log("getView");
		
		View view = null;
		// The praise row is built fresh on each call rather than recycled; LinkMovementMethod lets
		// links in the praise text receive taps.
		if (position == 0 && isPraiseToShow()) {
			TextView tv = new TextView(context);
			view = tv; 
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -2);
			tv.setLayoutParams(lp);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tv.setTextColor(context.getResources().getColor(R.color.blackzi));
			tv.setPadding(10, 10, 10, 10);
			tv.setText(praise.getPraiseAccountAtIdStr(context));
			tv.setTextColor(context.getResources().getColor(R.color.nameColor));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setCompoundDrawables(
					null, null, null,
					context.getResources().getDrawable(R.drawable.listview_diviver_line));
		} else {
			ViewHolder tmpHolder = null;
			// Only a LinearLayout convertView is reused, so a recycled praise TextView is never
			// treated as a comment row with a ViewHolder tag.
			if (convertView != null && convertView instanceof LinearLayout) {
				tmpHolder=(ViewHolder)convertView.getTag();
				view = convertView;
			} else {
				//- create new view
				view = mInflater.inflate(R.layout.layout_comment_item, null);
				view.setBackgroundResource(R.drawable.list_selector_blue);
				//- set holder
				tmpHolder = new ViewHolder();
				tmpHolder.commentName = (TextView) view.findViewById(R.id.nameView);
				tmpHolder.commentName.setMovementMethod(LinkMovementMethod.getInstance());
				tmpHolder.commentTime = (TextView) view.findViewById(R.id.timeView);
				tmpHolder.commentTime.setMovementMethod(LinkMovementMethod.getInstance());
				tmpHolder.commentContent = (TextView) view.findViewById(R.id.contentView);
				tmpHolder.headLogo = (ImageView) view.findViewById(R.id.headLogo);
				tmpHolder.commentView = (TextView) view.findViewById(R.id.commentView);
				//set to view
				view.setTag(tmpHolder);
			}
			if (tmpHolder != null) {
				// getItem already applies the praise offset, so this cast always receives a
				// Comment for positions past the praise row.
				final Comment comment = (Comment)getItem(position);
				//- set logo
				LXUtil.setImage(tmpHolder.headLogo, comment.getSenderLogo(), loader, R.drawable.default_boy);
				// The click handler captures this row's comment and is re-set on every bind, so a
				// recycled row opens the contact for the comment it now shows.
				tmpHolder.headLogo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						LXUtil.seeContact(context, comment.getSenderAccid());
					}
				});
				tmpHolder.commentName.setText(comment.getSenderName());
				tmpHolder.commentTime.setText(DateUtil.parseDate(comment.getCreateTime()));
				Log.i("comment" ,"Sendname :"+comment.getSenderName());
				Log.i("comment" ,"gettReceiveName :"+comment.gettReceiveName());
				//- set content
				tmpHolder.commentContent.setText(WeiboUtil.getDetailCommentContent(context, comment));
				// The reply view is INVISIBLE rather than GONE, so the row keeps its layout space.
				// It is hidden when replies are off, when accountId is 0, or when the comment was
				// sent by accountId.
				if (!hideReply) {
					if (accountId == 0
							|| accountId == comment.getSenderAccid()) {
						tmpHolder.commentView.setVisibility(View.INVISIBLE);
					} else {
						tmpHolder.commentView.setVisibility(View.VISIBLE);
					}
				} else {
					tmpHolder.commentView.setVisibility(View.INVISIBLE);	
				}
			}
			LoggerUtil.log("convertView.v == v ? " +(view.getVisibility()==View.VISIBLE));
			LoggerUtil.log("convertView.h ==  " +view.getMeasuredHeight());
		}
		
		return view;
	}

}
