/*
 * Binds recruiting entries to rows inflated from ind_job_list_item, showing the date, company,
 * industry, position and a salary label. The number of rows is capped: the list size while it is
 * below rowNum, otherwise the count set through setCount. Salary labels come from shared static
 * tables on CreateRecruitInfoActivity, which are filled the first time they are needed.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.framework.util.DateUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.CreateRecruitInfoActivity;
import com.valleren.industry1850.model.RecruitingInfo;

import java.util.ArrayList;

public class RecruitAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RecruitingInfo> myData;
	private LayoutInflater mInflater;
	private int count;
	private int rowNum;

	public RecruitAdapter(Context context,
			ArrayList<RecruitingInfo> data, int rowNum) {
		this.context = context;
		this.myData = data;
		this.rowNum = rowNum;
		this.count = rowNum;
		mInflater = LayoutInflater.from(context);

	}

	public void setCount(int c) {
		this.count = c;
	}

	public void setData(ArrayList<RecruitingInfo> vData) {
		this.myData = vData;
	}

	public int getCount() {
		// With rowNum 10 and 4 items the result is 4; with 25 items and setCount(20) it is 20. The
		// count must not exceed the list size, because getView reads myData.get(position).
		return myData.size() < rowNum ? myData.size() : count;
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and a fresh holder, and neither is tagged or reused.
		View listItemView = mInflater.inflate(R.layout.ind_job_list_item, null);
		// 这里用来封装每个item中listView

		ViewHolder holder = new ViewHolder();
		// 获取控件对象
		holder.companyName = (TextView) listItemView
				.findViewById(R.id.companyName);
		holder.time = (TextView) listItemView.findViewById(R.id.time);
		holder.company_hangye = (TextView) listItemView
				.findViewById(R.id.company_hangye);
		holder.company_zhiwei = (TextView) listItemView
				.findViewById(R.id.company_zhiwei);
		holder.company_xinzi = (TextView) listItemView
				.findViewById(R.id.company_xinzi);

		// 设置文字
		String createtime = DateUtil.parseDateFromStr(myData.get(position).getCreateTime(), "-");
		holder.time.setText(createtime);
		holder.companyName.setText(myData.get(position).getHiringCompany());
		String hangyestr = myData.get(position).getCatalogueCode();
		// The catalogue code is comma-separated and its second field is shown: "a,b" displays b,
		// while null or a single field shows an empty industry.
		String[] str = hangyestr == null ? new String[0] : hangyestr.split(",");
		holder.company_hangye.setText("公司行业：" + (str.length > 1 ? str[1] : ""));
		holder.company_zhiwei.setText("职位：" + myData.get(position).getPositionCode());
		if (CreateRecruitInfoActivity.salaryCataCode == null
				|| CreateRecruitInfoActivity.salary_str == null) {
			// Both tables must exist before indexOfValue and the salary_str lookup below.
			CreateRecruitInfoActivity.initSalaryData();
		}
		int salary = 0;
		try {
			// A non-numeric or null salary leaves 0, which is then looked up like any other value.
			salary = Integer.parseInt(myData.get(position).getSalary());
		} catch (Exception e) {
		}
		int index = 0;
		int i = CreateRecruitInfoActivity.salaryCataCode.indexOfValue(salary);
		// Only a positive index is used, so a miss (negative) or a match at 0 both select
		// salary_str[0].
		if (i > 0) {
			index = i;
		}

		holder.company_xinzi.setText("薪资："
				+ CreateRecruitInfoActivity.salary_str[index]);

		return listItemView;

	}

	class ViewHolder {
		public TextView companyName;
		public TextView time;
		public TextView company_hangye;
		public TextView company_zhiwei;
		public TextView company_xinzi;
	}

}
