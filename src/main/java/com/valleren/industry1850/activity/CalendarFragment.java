/*
 * Lets the user pick a check-in and then a check-out date from a stack of month calendars, then
 * broadcasts both dates and closes. process prepares the date formats and today's date, sets the
 * title, and has inits build one MyCalendar per month string from getDateList. Every month view
 * reports taps to onDaySelectListener. The first accepted tap stores inday. The next tap either
 * clears it (same day), is rejected (earlier day), or becomes outday and triggers the broadcast.
 * Taps before today or more than 180 days ahead are ignored.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.util.ToastUtil;
import com.valleren.industry1850.widget.MyCalendar;
import com.valleren.industry1850.widget.MyTopBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends BaseActivity implements MyCalendar.OnDaySelectListener {

	private MyCalendar calendarView;
	private LinearLayout calendarContainer;
	/**
	 * Check-in date as yyyy-MM-dd. Null or empty means the next tap picks check-in; otherwise the
	 * next tap picks check-out.
	 */
	private String inday;
	/**
	 * Preset check-in and check-out dates, handed to each month view by inits only when non-empty.
	 */
	private String sp_inday;
	private String sp_outday;
	private String outday;
	/**
	 * One day in milliseconds, 3600 × 1000 × 24 = 86,400,000, computed in int arithmetic and well
	 * below the int limit. onDaySelectListener divides by it to count days ahead.
	 */
	private long millisPerDay = 3600 * 1000 * 24;
	private MyTopBar topbar;
	private String titleName;
	private String modularName = "酒店查询";
	/**
	 * Today as yyyy-MM-dd, used as the lower bound and the start of the 180-day window for
	 * selectable days.
	 */
	private String nowday;

	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat yearFormat;

	public static CalendarFragment newInstance() {
		return new CalendarFragment();
	}


	/**
	 * Sets the top bar title to modularName, falling back to the default hotel-search title when
	 * it is empty.
	 */
	private void initView() {
		// 标题栏
		topbar = (MyTopBar) findViewById(R.id.topbar);
		if (StrUtil.isEmpty(modularName)) {
			titleName = "酒店查询";
		} else {
			titleName = modularName;
		}
		topbar.setTitle(titleName);
	}

	/**
	 * Builds one MyCalendar per month string from getDateList and stacks them in
	 * calendarContainer. After the loop, calendarView holds the last one built.
	 */
	private void inits(){
		List<String> listDate=getDateList();

		LinearLayout.LayoutParams layoutPa=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Date date = null;
		Log.e("", "listDate.size()"+listDate.size());
		for (int i=0;i<listDate.size();i++){

			calendarView = new MyCalendar(context);
			calendarView.setLayoutParams(layoutPa);

			try {
				// A string that fails to parse leaves date null, and setTheDay still receives that
				// null.
				date = simpleDateFormat.parse(listDate.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
				date = null;
			}
			if(!"".equals(sp_inday)){
				calendarView.setInDay(sp_inday);
			}
			if(!"".equals(sp_outday)){
				calendarView.setOutDay(sp_outday);
			}
			calendarView.setTheDay(date);
			calendarView.setOnDaySelectListener(this);
			calendarContainer.addView(calendarView);
		}

	}

	/**
	 * @param v 当前点击选中的控件
	 * @param selectedDate 当前选中日期
	 */
	@Override
	public void onDaySelectListener(View v, String selectedDate) {
		try {
			// Taps on days before today are ignored. A ParseException in either check is only
			// printed, and selection then proceeds.
			if(simpleDateFormat.parse(selectedDate).getTime()<simpleDateFormat.parse(nowday).getTime())
				return;
			// Integer division counts whole days ahead: 180 days plus some hours gives 180 and is
			// accepted, while 181 days gives 181 and the tap is ignored.
			if((simpleDateFormat.parse(selectedDate).getTime()-simpleDateFormat.parse(nowday).getTime())/millisPerDay>180)
				return;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		//取消之前选定的样式
		if(!"".equals(sp_inday)){
			calendarView.viewIn.setBackgroundColor(Color.WHITE);
			((TextView) calendarView.viewIn.findViewById(R.id.tv_calendar_day)).setTextColor(getResources().getColor(R.color.black));
			((TextView) calendarView.viewIn.findViewById(R.id.tv_calendar_day)).setBackgroundResource(R.drawable.circle_lucency);
			((TextView) calendarView.viewIn.findViewById(R.id.tv_calendar)).setText("");
			Log.e("c1.viewIn2", calendarView.viewIn.toString());
		}
		if(!"".equals(sp_outday)){
			calendarView.viewOut.setBackgroundColor(Color.WHITE);
			((TextView) calendarView.viewOut.findViewById(R.id.tv_calendar_day)).setTextColor(getResources().getColor(R.color.black));
			((TextView) calendarView.viewOut.findViewById(R.id.tv_calendar_day)).setBackgroundResource(R.drawable.circle_lucency);
			((TextView) calendarView.viewOut.findViewById(R.id.tv_calendar)).setText("");
		}

		// Removes the leading zero for display: "05" becomes "5". Days below 10 contain only that
		// one zero, while "10" and above keep theirs.
		String day = selectedDate.split("-")[2];
		if (Integer.parseInt(day) < 10) {
			day = selectedDate.split("-")[2].replace("0", "");
		}

		TextView tv_calendar_day = (TextView) v.findViewById(R.id.tv_calendar_day);
		TextView tv_calendar = (TextView) v.findViewById(R.id.tv_calendar);

		tv_calendar_day.setBackgroundResource(R.drawable.circle_blue);
		tv_calendar_day.setTextColor(getResources().getColor(R.color.white));
		
		tv_calendar_day.setBackgroundResource(R.drawable.circle_blue);
		tv_calendar_day.setTextColor(getResources().getColor(R.color.white_c));
		
		// A stored check-in means this tap decides the check-out.
		if (inday != null && !inday.equals("")) {

			// Tapping the check-in day again unmarks it and empties inday, so the next tap picks a
			// check-in again.
			if (inday.equals(selectedDate)) {
				v.setBackgroundColor(Color.WHITE);
				tv_calendar_day.setBackgroundResource(R.drawable.circle_lucency);
				tv_calendar_day.setText(day);
				tv_calendar_day.setTextColor(getResources().getColor(R.color.black));
				tv_calendar.setText("");
				inday = "";// 点击相同时间，取消已经选中的时间
			} else {
				try {

					// A check-out earlier than check-in restores the plain style, warns the user
					// and returns with inday kept, so another check-out can be tapped.
					if (simpleDateFormat.parse(selectedDate).getTime() < simpleDateFormat.parse(inday).getTime()) {
						v.setBackgroundColor(Color.WHITE);
						tv_calendar_day.setBackgroundResource(R.drawable.circle_lucency);
						tv_calendar_day.setTextColor(getResources().getColor(R.color.black));
						Toast.makeText(context, "离开日期不能小于入住日期", Toast.LENGTH_SHORT).show();
						return;//不让发送广播
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tv_calendar_day.setText(day);
				tv_calendar.setText("离开");
				outday = selectedDate;
				// Both dates are sent as extras dateIn and dateOut in a broadcast with the
				// enterTime action, and then the activity closes.
				Intent intent = new Intent();
				intent.setAction("com.valleren.action.enterTime");
				intent.putExtra("dateIn", inday);
				intent.putExtra("dateOut",outday);
				sendBroadcast(intent);
				this.finish();
			}
		} else {// 选择入住时间
			// No check-in yet, so this tap becomes the check-in and the user is prompted for a
			// check-out date.
			tv_calendar_day.setText(day);
			tv_calendar.setText("入住");
			ToastUtil.makeTwoToast(context, "请选择离开日期", "*注：该日期为目的地日期", 0);
			inday = selectedDate;
		}
	}


	/**
	 * @return 从当前月起各月的日期
	 */
	@SuppressLint("SimpleDateFormat") public List<String> getDateList(){

		List<String> listDate = new ArrayList<String>();

		Date datetime = new Date();
		// getMonth is zero-based, so adding 1 gives 1 to 12, matching the branches below.
		int month=datetime.getMonth()+1;
		String year=yearFormat.format(datetime);//当前年
		// dd always gives two digits, so the 1st reads "01" in the checks below.
		String today=dayFormat.format(datetime);//当前日天
		String day="01";// each month view is seeded with its 1st, a day every month has

		// Each entry seeds one month view, starting with the current month. Six months are always
		// listed, plus a seventh unless today is the 1st; e.g. on day 15 of month 8 the list runs
		// from month 8 through month 2 of next year.
		if(month==8){
			// In month 8 the first entry is today's full date rather than the 1st, and month 9 is
			// written as "9" without a leading zero.
			listDate.add(simpleDateFormat.format(datetime));
			listDate.add(year+"-9-"+day);
			listDate.add(year+"-10-"+day);
			listDate.add(year+"-11-"+day);
			listDate.add(year+"-12-"+day);
			// Months after December are written with the parsed year plus 1.
			listDate.add((Integer.parseInt(year)+1)+"-01-"+day);
			if(!today.equals("01"))
			{listDate.add((Integer.parseInt(year)+1)+"-02-"+day);}
		}else if(month==9){
			listDate.add(year+"-9-"+day);
			listDate.add(year+"-10-"+day);
			listDate.add(year+"-11-"+day);
			listDate.add(year+"-12-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-01-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-02-"+day);
			if(!today.equals("01"))
			{listDate.add((Integer.parseInt(year)+1)+"-03-"+day);}
		}else if(month==10){
			listDate.add(year+"-10-"+day);
			listDate.add(year+"-11-"+day);
			listDate.add(year+"-12-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-01-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-02-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-03-"+day);
			if(!today.equals("01"))
			{listDate.add((Integer.parseInt(year)+1)+"-04-"+day);}
		}else if(month==11){
			listDate.add(year+"-11-"+day);
			listDate.add(year+"-12-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-01-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-02-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-03-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-04-"+day);
			if(!today.equals("01"))
			{listDate.add((Integer.parseInt(year)+1)+"-05-"+day);}
		}else if(month==12){
			listDate.add(year+"-12-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-01-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-02-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-03-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-04-"+day);
			listDate.add((Integer.parseInt(year)+1)+"-05-"+day);
			if(!today.equals("01"))
			{listDate.add((Integer.parseInt(year)+1)+"-06-"+day);}
		}else{
			// For months 1 to 7, every entry uses the current year, and getMon pads each month
			// number to two digits.
			listDate.add(year+"-"+getMon(month)+"-"+day);
			listDate.add(year+"-"+getMon(month+1)+"-"+day);
			listDate.add(year+"-"+getMon(month+2)+"-"+day);
			listDate.add(year+"-"+getMon(month+3)+"-"+day);
			listDate.add(year+"-"+getMon(month+4)+"-"+day);
			listDate.add(year+"-"+getMon(month+5)+"-"+day);
			if(!today.equals("01"))
			{listDate.add(year+"-"+getMon(month+6)+"-"+day);}
		}

		return listDate;
	}
	/**
	 * Pads to two digits: 3 gives "03", while 11 gives "11".
	 */
	public String getMon(int month){
		String mon = null;
		if(month<10){
			mon="0"+month;
		}else{
			mon=""+month;
		}
		return mon;

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_calendarfragment;
	}

	@Override
	protected void initPageView() {
		// Finds the container that inits fills with month views.
		calendarContainer = (LinearLayout) findViewById(R.id.ll);
	}

	/**
	 * Nothing is registered here; day taps arrive through the listener that inits sets on each
	 * MyCalendar.
	 */
	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
        ToastUtil.makeTwoToast(context, "请选择入住日期", "*注：该日期为目的地日期", 0);
		// Empty presets make inits skip setInDay and setOutDay, and make onDaySelectListener skip
		// resetting earlier preset styles.
		sp_inday="";
		sp_outday="";
		// The formatters must exist before inits runs, since getDateList uses yearFormat and
		// dayFormat and inits parses with simpleDateFormat.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		nowday = simpleDateFormat.format(new Date());

		yearFormat=new SimpleDateFormat("yyyy");
		dayFormat=new SimpleDateFormat("dd");

		initView();
		inits();

	}
}
