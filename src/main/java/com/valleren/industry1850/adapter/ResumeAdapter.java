/*
 * Binds a mixed list of DeliverResume and Resume items to rows from ind_job_list_item, recycling
 * rows through a ViewHolder stored as the view tag. A delivered resume shows its linked recruiting
 * info: the date, company, industry, position and a salary label from the static tables on
 * CreateRecruitInfoActivity. A plain resume shows only its date and talent name and hides the
 * other three fields. The row count follows the same rowNum and setCount cap as the recruiting
 * list.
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
import com.valleren.industry1850.model.DeliverResume;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.Resume;

import java.util.ArrayList;
import java.util.Date;

public class ResumeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> myData;
	private LayoutInflater mInflater;
	private int count;
	private int rowNum;

	public ResumeAdapter(Context context, ArrayList<Object> data, int rowNum) {
		this.context = context;
		this.myData = data;
		this.rowNum = rowNum;
		this.count = rowNum;
		mInflater = LayoutInflater.from(context);

	}

	public void setCount(int c) {
		this.count = c;
	}

	public void setData(ArrayList<Object> vData) {
		this.myData = vData;
	}

	public int getCount() {
		// Below rowNum items the real size is used, otherwise the count from setCount. That count
		// must not exceed the list size, since getView reads myData.get(position).
		return myData.size() < rowNum ? myData.size() : count;
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ind_job_list_item, null);
			// 这里用来封装每个item中listView

			holder = new ViewHolder();
			// 获取控件对象
			holder.companyName = (TextView) convertView
					.findViewById(R.id.companyName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.company_hangye = (TextView) convertView
					.findViewById(R.id.company_hangye);
			holder.company_zhiwei = (TextView) convertView.findViewById(R.id.company_zhiwei);
			holder.company_xinzi = (TextView) convertView.findViewById(R.id.company_xinzi);

			// The stored holder lets a recycled row skip the findViewById lookups in the else
			// branch.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Object temp = myData.get(position);

		// Items of any other type leave the row's previous text untouched.
		if (temp instanceof DeliverResume) {
			RecruitingInfo mRecruitingInfo = ((DeliverResume) temp).getInfo();

			String createtime = DateUtil.parseDateFromStr(mRecruitingInfo.getCreateTime(), "-");
			holder.time.setText(createtime);
			holder.companyName.setText(mRecruitingInfo.getHiringCompany());
			holder.company_hangye.setVisibility(View.VISIBLE);
			holder.company_zhiwei.setVisibility(View.VISIBLE);
			holder.company_xinzi.setVisibility(View.VISIBLE);
			try {
				String hangyestr = mRecruitingInfo.getCatalogueCode();
				// A null code, or one without a comma, throws inside the try and shows the
				// fallback text; "a,b" shows b.
				String[] str = hangyestr.split(",");
				holder.company_hangye.setText("公司行业：" + str[1]);
			} catch (Exception e) {
				holder.company_hangye.setText("公司行业：暂无信息");
			}

			holder.company_zhiwei.setText("职位："+mRecruitingInfo.getPositionCode());
			if (CreateRecruitInfoActivity.salaryCataCode == null
					|| CreateRecruitInfoActivity.salary_str == null) {
				// This ensures the shared salary tables exist before the lookup below.
				CreateRecruitInfoActivity.initSalaryData();
			}
			int salary = 0;
			try {
				salary = Integer.parseInt(mRecruitingInfo.getSalary());
			} catch (Exception e) {
			}
			int index = 0;
			int i = CreateRecruitInfoActivity.salaryCataCode
					.indexOfValue(salary);
			// A miss or a match at index 0 both fall back to salary_str[0], and a salary that
			// fails to parse is looked up as 0.
			if (i > 0) {
				index = i;
			}

			holder.company_xinzi.setText("薪资："
					+ CreateRecruitInfoActivity.salary_str[index]);
		} else if (temp instanceof Resume) {
			Resume mResume =  (Resume) temp;
			// These fields are hidden for plain resumes. A delivered resume makes them visible
			// again when it reuses the row.
			holder.company_hangye.setVisibility(View.GONE);
			holder.company_zhiwei.setVisibility(View.GONE);
			holder.company_xinzi.setVisibility(View.GONE);
			// The creation time goes to new Date as epoch milliseconds and is shown as
			// year-month-day.
			String time = DateUtil.formatDate(new Date(mResume.getCreateTime()),
					"yyyy-MM-dd");
			holder.time.setText(time);
			holder.companyName.setText(mResume.getTalentName());
		}

		return convertView;

	}

	class ViewHolder {
		public TextView companyName;
		public TextView time;
		public TextView company_hangye;
		public TextView company_zhiwei;
		public TextView company_xinzi;
	}

}
