/*
 * Turns BuySellComment entries into rows that show a title, a time, a label for the commenter, the
 * comment text and an optional reply, with reply and delete buttons. The reply button opens
 * ReplyComment for that comment. The delete button asks for confirmation, then calls
 * deleteComment, which reports the outcome only through the Handler passed in. The owning screen
 * must handle message codes 1003, 1007 and 1008 itself, for example by reloading data. The current
 * member's ID decides which labels appear and whether the reply button shows.
 */
package com.valleren.industry1850.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.ReplyComment;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.BuySellComment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAndReplyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int rowNum;
	private ArrayList<BuySellComment> myData;
	private int count;
	private Context context;
	/**
	 * The current member's ID as a string. getView parses it with Long.parseLong on every row, so
	 * it must hold a valid number.
	 */
	private String memberID;
	
	public CommentAndReplyAdapter(Context context, ArrayList<BuySellComment> comments, int rowNum, String memberID,Handler mHandler,HttpApi api) {
		super();
		this.context = context;
		this.myData = comments;
		this.mInflater = LayoutInflater.from(context);
		this.rowNum = rowNum;
		this.count = rowNum;
		this.memberID = memberID;
		this.mHandler =mHandler;
		this.api = api;
		// One progress dialog is created up front and shared by every delete request from this
		// adapter.
		pd=new LXProgressDialog(context, "\u6b63\u5728\u5220\u9664\u2026\u2026");
	}

	@Override
	public int getCount() {
		// Returns the list size when it is under rowNum, otherwise the cap set through setCount.
		if(myData.size()<rowNum) return myData.size();
		else
			return count;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public void setData(ArrayList<BuySellComment> datas){
		myData=datas;
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	private  LXProgressDialog pd;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_reply_comment_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.commentDetail = (TextView) convertView.findViewById(R.id.commentDetail);
			holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
			holder.replyDetail = (TextView) convertView.findViewById(R.id.replyDetail);
			holder.reply = (ImageView) convertView.findViewById(R.id.reply);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listeners below capture this final entry, so every rebind of a recycled row replaces
		// them with handlers for the current comment.
		final BuySellComment	comment = myData.get(position);
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ReplyComment.class);
				// The comment ID is passed as a string extra under the key "id".
				intent.putExtra("id", comment.getId()+"");
				context.startActivity(intent);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The negative button only cancels the dialog. Only the positive button starts the
				// delete request.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f")
						.setTitle("\u6e29\u99a8\u63d0\u793a")
						.setNegativeButton("\u53d6\u6d88",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								})
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										deleteComment(comment);
									}
									
								});
				builder.create().show();
			}
		});
		
		holder.title.setText(comment.getTitle());
		holder.commentDetail.setText(comment.getGoods_Comment());
		// getCreateTimeL is treated as epoch milliseconds and formatted through DateUtil.
		holder.time.setText(DateUtil.parseDate(new Date(comment.getCreateTimeL())));
		String commonName = null;
		boolean showReply = true;
		// The member's own comment gets a fixed label and hides the reply button. Member ID 0 gets
		// a separate fixed label. Any other member gets a label that includes the commenter's
		// name.
		if (comment.getMemberID()==Long.parseLong(memberID)) {
			commonName = "\u6211\u7684\u8bc4\u8bba";
			showReply = false;
		} else {
			if (comment.getMemberID()==0) {
				commonName = "\u6765\u81ea \u7cfb\u7edf\u7ba1\u7406\u5458 \u7684\u8bc4\u8bba";
			} else {
				commonName = "\u6765\u81ea " + comment.getName() + " \u7684\u8bc4\u8bba";
			}
		}
		holder.name.setText(commonName);
		// Rows without reply text hide both reply views. Otherwise the reply label compares
		// getItemMemberID with memberID as strings, falling back to the same ID 0 and name rules
		// used above.
		if (StrUtil.isEmpty(comment.getReply())) {
			holder.replyName.setVisibility(View.GONE);
			holder.replyDetail.setVisibility(View.GONE);
		} else {
			holder.replyName.setVisibility(View.VISIBLE);
			holder.replyDetail.setVisibility(View.VISIBLE);
			if (comment.getItemMemberID().equals(memberID)) {
				holder.replyName.setText("\u6211\u7684\u56de\u590d");
				
			} else {
				if (comment.getMemberID()==0) {
					holder.replyName.setText("\u6765\u81ea \u7cfb\u7edf\u7ba1\u7406\u5458 \u7684\u56de\u590d");
				} else {
					holder.replyName.setText("\u6765\u81ea " + comment.getName() + " \u7684\u56de\u590d");
				}
			}
			// Once a reply exists, the reply button is hidden. It therefore shows only on another
			// member's comment that has no reply yet.
			showReply = false;
			holder.replyDetail.setText(comment.getReply());
		}
		
		if (showReply) {
			holder.reply.setVisibility(View.VISIBLE);
		} else {
			holder.reply.setVisibility(View.GONE);
		}

		return convertView;
	}
	private static class ViewHolder {
		public TextView name;
		public TextView title;
		public TextView replyName;
		public TextView commentDetail;
		public TextView time;
		public TextView replyDetail;
		public ImageView reply;
		public ImageView delete;
	}
	private HttpApi api;
	
	
	private Handler mHandler;

	/**
	 * The progress dialog is shown before the request and dismissed in onIOException, onError and
	 * onComplete. Results go to mHandler as 1007 for a deleted comment, 1008
	 * when the response lacks "delete" or it is false, and 1003 with arg1 1 on error.
	 */
	protected void deleteComment(final BuySellComment comment) {
		pd.show();
		// Sends the comment's status, the current member ID and the comment ID as a string.
		api.deleteComment(comment.getStatus(), memberID,""+ comment.getId(), new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = 1003;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
				pd.dismiss();
				
			}
			
			@Override
			public void onError(TixaException e) {
				Message msg = new Message();
				msg.what = 1003;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
				pd.dismiss();
			}

			@Override
			public void onComplete(String content) {
				
				// If the response does not parse as JSON, the error is only logged and no message
				// reaches mHandler. The dialog is still dismissed.
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("delete")) {
						if (json.optBoolean("delete")) {
							mHandler.sendEmptyMessage(1007);
						} else {
							mHandler.sendEmptyMessage(1008);
						}
					} else {
						mHandler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pd.dismiss();
			}
		
		});
	}
	
}
