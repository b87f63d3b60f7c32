/*
 * Shows region, industry, product-category or plain string items as single-line text rows in a
 * list. Each getView call builds a TextView in code with a fixed 46dp height, 20dp left padding
 * and text size 16. It then picks the label by the runtime type of the item. Items of any other
 * type appear as rows with no text.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.IndustryInfo;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

/*
 * 简单的显示区域，行业类型，产品分类的目录结构的adapter
 */
public class SimpleListAdapter extends BaseAdapter{
	private ArrayList<Object> dataList;
	private Context context;
	
	/**
	 * The argument must be an ArrayList, or the cast throws ClassCastException. The list is kept
	 * by reference, not copied.
	 */
	public SimpleListAdapter(Object obj,Context context){
		this.dataList=(ArrayList<Object>)obj;
		this.context=context;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused. Each call returns a fresh TextView.
		TextView tv=new TextView(context);
		tv.setSingleLine();
		// Height and padding are given in dp and converted with CommonUtil.dip2px.
		tv.setHeight(CommonUtil.dip2px(context, 46));
		tv.setGravity(Gravity.CENTER_VERTICAL );
		tv.setPadding(CommonUtil.dip2px(context, 20),CommonUtil.dip2px(context, 0), 0, CommonUtil.dip2px(context, 0));
		tv.setTextSize(16);
		tv.setTextColor(context.getResources().getColor(R.color.list_color));
		
		if (dataList.get(position) instanceof ZoneInfo){
			// List children take AbsListView.LayoutParams, and the width fills the list.
			tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tv.setText(((ZoneInfo)dataList.get(position)).getZoneName());
		}else if (dataList.get(position) instanceof IndustryInfo){
			tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tv.setText(((IndustryInfo)dataList.get(position)).getPositionName());
		}else if (dataList.get(position) instanceof String){
			tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tv.setText((String)dataList.get(position));
		}else if (dataList.get(position) instanceof GoodsCata){
			tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tv.setText(((GoodsCata)dataList.get(position)).getCataName());
		}
		return tv;
	}
	
}
