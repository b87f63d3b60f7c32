package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> myData;
	private LayoutInflater mInflater;
	private int count;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);

	/**
	 * At first at most rowNum rows are shown; setCount shows more.
	 */
	public MessageAdapter(ArrayList<Message> data, Context context, int rowNum) {
		this.myData = data;
		this.count = rowNum;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only swaps the list; notifyDataSetChanged is still needed.
	 */
	public void setData(ArrayList<Message> data) {
		this.myData = data;
	}

	@Override
	public int getCount() {
		return Math.min(count, myData.size());
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_message_list_item, null);
			holder = new ViewHolder();
			holder.unread = convertView.findViewById(R.id.adp_message_unread);
			holder.title = (TextView) convertView.findViewById(R.id.adp_message_title);
			holder.time = (TextView) convertView.findViewById(R.id.adp_message_time);
			holder.content = (TextView) convertView.findViewById(R.id.adp_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message msg = myData.get(position);
		// readStatus 0 is unread
		holder.unread.setVisibility(msg.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.title.setText(msg.getTitle());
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
