/*
 * Fills message rows from LimitedListAdapter's myData and caches the four views in a ViewHolder
 * tag, so recycled rows skip the lookups. The unread dot is switched on every bind, and the time
 * is shown to the minute or left blank when none is set.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表：未读标记、标题、时间和内容，最多显示count条
 */
public class MessageAdapter extends LimitedListAdapter<Message> {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);

	public MessageAdapter(ArrayList<Message> data, Context context, int rowNum) {
		super(context, data, rowNum);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_message_list_item, null);
			holder = new ViewHolder();
			// Kept as a plain View because only its visibility is ever changed.
			holder.unread = convertView.findViewById(R.id.adp_message_unread);
			holder.title = (TextView) convertView.findViewById(R.id.adp_message_title);
			holder.time = (TextView) convertView.findViewById(R.id.adp_message_time);
			holder.content = (TextView) convertView.findViewById(R.id.adp_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any readStatus other than 0 hides the dot with INVISIBLE, which keeps its space, so the
		// row layout does not shift once a message is read.
		Message msg = myData.get(position);
		// readStatus 0 is unread
		holder.unread.setVisibility(msg.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.title.setText(msg.getTitle());
		// A createTime of 0 or below gives an empty time instead of an epoch date.
		holder.time.setText(msg.getCreateTime() > 0 ? format.format(new Date(msg
				.getCreateTime())) : "");
		holder.content.setText(msg.getContent());
		return convertView;
	}

	private static class ViewHolder {
		View unread;
		TextView title;
		TextView time;
		TextView content;
	}
}
