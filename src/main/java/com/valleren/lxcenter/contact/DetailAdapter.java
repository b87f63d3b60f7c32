/*
 * Renders the LXContactEntity list that getPersonInfo builds. Divide entries become a section
 * header, and every other entry becomes a single-line row of title and value. Phone-type rows get
 * a dial action and, for mobile numbers, an SMS action, each of which first records the contact
 * through UserStat.increaseContactNum. The Contact given to the constructor is used only for that
 * counter.
 */
package com.valleren.lxcenter.contact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.util.ArrayList;

class DetailAdapter extends BaseAdapter {
	/**
	 * Holds the views found for one getView call; a new holder is made on each call.
	 */
	public final class ViewHolder {
		public TextView contactItemName;
		public TextView contactItemValue;
		public LinearLayout dialLayout;
		public ImageView smsImg;
		public TextView divideText;
		public LinearLayout layoutSms;
		private LinearLayout iv_divider_line;
	}

	private LayoutInflater mInflater;
	private ArrayList<LXContactEntity> myData;
	private Context context;
	private Contact contact;

	public DetailAdapter(Context context,Contact contact, ArrayList<LXContactEntity> data) {
		super();
		this.context = context;
		this.contact = contact;
		this.myData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Divide entries inflate the section layout and show only their divide text.
		if (myData.get(position).isDivide()) {
			convertView = mInflater.inflate(
					R.layout.layout_list_section_style_0, null);
			holder.divideText = (TextView) convertView
					.findViewById(R.id.setctionText);
			holder.divideText.setText(myData.get(position).getDivideText());
		} else {
			convertView = mInflater.inflate(
					R.layout.contact_detail_item_single_line, null);
			holder.contactItemName = (TextView) convertView
					.findViewById(R.id.single_detail_name);
			holder.contactItemValue = (TextView) convertView
					.findViewById(R.id.single_detail_value);
			holder.iv_divider_line = (LinearLayout) convertView.findViewById(R.id.iv_divider_line);
			holder.contactItemName.setText(String.valueOf(myData.get(position)
					.getTitle()));
			holder.contactItemValue.setText(String.valueOf(myData.get(position)
					.getValue()));
			holder.dialLayout = (LinearLayout) convertView
					.findViewById(R.id.dialLayout);
			holder.smsImg = (ImageView) convertView.findViewById(R.id.sms);
			holder.layoutSms = (LinearLayout) convertView
					.findViewById(R.id.layoutSms);

			// 处理云近的图标
			if (Boolean.valueOf(myData.get(position).isCloud())) {
				Drawable myFace = context.getResources().getDrawable(
						R.drawable.cloud);
				myFace.setBounds(0, 0, myFace.getMinimumWidth(),
						myFace.getMinimumHeight());
				holder.contactItemValue.setCompoundDrawables(null, null, myFace,
						null);
			} else {
				holder.contactItemValue.setCompoundDrawables(null, null, null,
						null);
			}

			if (myData.get(position).getType() == ContactDetailType.PHONE) {

				// The SMS button and its divider line appear only when the value is non-empty and
				// passes StrUtil.isMoblie.
				if (StrUtil.isNotEmpty(myData.get(position).getValue())
						&& StrUtil.isMoblie(myData.get(position).getValue())) {
					holder.layoutSms.setVisibility(View.VISIBLE);
					holder.smsImg.setVisibility(View.VISIBLE);
					holder.iv_divider_line.setVisibility(View.VISIBLE);
				} else {
					holder.layoutSms.setVisibility(View.GONE);
					holder.smsImg.setVisibility(View.GONE);
					holder.iv_divider_line.setVisibility(View.GONE);
				}

				// Because position is final, the listener dials this row's value. ACTION_CALL
				// places the call directly, and any exception it throws is swallowed.
				holder.dialLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							UserStat.increaseContactNum(contact);
							Uri telUri = Uri.parse("tel:"+ myData.get(position).getValue());
							Intent dial = new Intent(Intent.ACTION_CALL, telUri);
							context.startActivity(dial);
						} catch (Exception e) {
						}
					}
				});
				holder.smsImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// If no activity handles the SMS intent, the failure is swallowed.
						UserStat.increaseContactNum(contact);
						Uri smsToUri = Uri.parse("smsto:"+ myData.get(position).getValue());
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
						try {
							context.startActivity(sendIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
				});
			} else {
				// Non-phone rows hide the SMS icon and the divider line, and they get no click
				// listeners.
				holder.smsImg.setVisibility(View.GONE);
				holder.iv_divider_line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
