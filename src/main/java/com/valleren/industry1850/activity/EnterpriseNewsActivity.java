/*
 * Builds a hotel search form from a destination, check-in and check-out dates, a star rating and a
 * typed or spoken keyword, then starts GrogshopResultFragment with these as extras. onCreateView
 * runs its init steps in a fixed order, and initData must come first because it sets the context,
 * application and parsed page config the others read. The destination can come from a Baidu
 * location fix that is reverse-geocoded through MKSearch, or from an enterPlace broadcast; the
 * dates start as today and tomorrow and can be replaced by an enterTime broadcast. The fields
 * cityCode, inday, outday, startCode, province and district are shared state that the search
 * button reads.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.util.Voice;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.StartPopupWindow;
import com.valleren.industry1850.widget.TopBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 酒店查询
 */
public class EnterpriseNewsActivity extends Fragment {

	/**
	 * Root view inflated in onCreateView; every findViewById in the init methods searches it.
	 */
	private View view;
	private IndexData indexData;
	private ArrayList<Advert> adList;
	private Button bt_voice, bt_search;
	private StartPopupWindow popupWindow;
	private LoadView view_loading;
	private IndustryApplication application;
	/**
	 * Host activity taken in initData and used for receivers, toasts, system services and intents,
	 * so it is null until initData has run.
	 */
	private FragmentActivity context;
	private String appID;
	private TopBar topbar;
	private TopBarUtil util;
	private RelativeLayout rl_location, rl_date;
	private LinearLayout ll_location;
	private TextView tv_location, tv_date_in, tv_date_out, tv_date_total,
			tv_start;
	/**
	 * Copied from the parsed page config in initData.
	 */
	private int pageStatus, listStyle, pageStyle, secmenuStyle, secmenuShow;
	private PageConfig config;
	private String modularName;
	private BroadcastReceiver receiver; // 广播接受者
	private LocationClient mLocClient;
	private LocationData locData = null;
	/**
	 * Checked by the location listener: true while paused or destroyed, so fixes that arrive then
	 * are dropped.
	 */
	private boolean isLocationClientStop = false;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Start as empty strings, not null; an empty cityCode means no destination has been chosen yet
	 * and blocks the search.
	 */
	private String cityCode = "", startCode = "", province = "", district = "";
	private EditText edit_keyword;

	private HttpApi api;
	private int showType;
	private boolean isNav;
	/**
	 * Kept in yyyy-MM-dd form, as written by initDate and getTime and sent on to the result
	 * screen.
	 */
	private String inday, outday; // 起始时间
	private ArrayList<Modular> modularList;
	private String typeID;
	private Voice voice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_enterprise_news_activity, null);
		// Order matters: initView needs the config and arguments from initData, and the receiver
		// is registered last so the location and date views exist before any broadcast can reach
		// getPlace or getTime.
		initData();
		initView();
		initLocation();
		initDate();
		initHotelStart();
		initCommit();
		initVoice();
		initBroadcastReceiver();

		return view;
	}

	/**
	 * Registered on the host activity rather than the fragment, and removed in onDestroy.
	 */
	private void initBroadcastReceiver() {
		receiver = new EnterpriseReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.enterPlace");
		filter.addAction("com.valleren.action.enterTime");
		context.registerReceiver(receiver, filter);
	}

	class EnterpriseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.valleren.action.enterPlace")) {
				getPlace(intent);
			} else if (action.equals("com.valleren.action.enterTime")) {
				getTime(intent);
			}
		}
	}

	private void unregisterIntentReceivers() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Each extra replaces its stored date only when non-empty, so a broadcast carrying just one
	 * date keeps the other. If inday fails to parse, the exception skips the second parse, both
	 * dates stay null, and no label changes. The night count is the millisecond difference divided
	 * by one day: dates two days apart give 172800000 / 86400000 = 2, shown as 共2晚.
	 */
	private void getTime(Intent intent) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date start = null, end = null;
		String dateIn = intent.getStringExtra("dateIn");
		if (dateIn != null && !dateIn.isEmpty()) {
			inday = dateIn;
		}
		String dateOut = intent.getStringExtra("dateOut");
		if (dateOut != null && !dateOut.isEmpty()) {
			outday = dateOut;
		}
		try {
			start = format.parse(inday);
			end = format.parse(outday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		format = new SimpleDateFormat("MM月dd日");

		if (!"".equals(inday) && start != null) {
			tv_date_in.setText(format.format(start));
		}
		if (!"".equals(outday) && end != null) {
			tv_date_out.setText(format.format(end));
		}
		if (start != null && end != null) {
			tv_date_total.setText("共"
					+ (end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000)
					+ "晚");
		}
	}

	/**
	 * The city code is replaced only when non-empty, and the label shows the two name extras
	 * joined with no separator.
	 */
	private void getPlace(Intent intent) {
		String cityCode1 = intent.getStringExtra("citycode");
		if (cityCode1 != null && !cityCode1.isEmpty()) {
			cityCode = cityCode1;
		}
		tv_location.setText(intent.getStringExtra("cityname")
				+ intent.getStringExtra("cityname2"));
	}

	@Override
	public void onPause() { // 生命周期方法
		// Stops the listener from acting on fixes while the fragment is not in the foreground.
		isLocationClientStop = true;
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	@Override
	public void onResume() { // 生命周期方法
		isLocationClientStop = false;
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Exceptions from unregistering are swallowed, and the client is stopped so no further
		// fixes are delivered.
		unregisterIntentReceivers();
		if (mLocClient != null) {
			mLocClient.stop();
		}

		isLocationClientStop = true; // 结束生命周期
		super.onDestroy();
	}

	private void initData() {

		context = getActivity();
		application = IndustryApplication.getInstance();
		application.setFragmentManager(getFragmentManager());
		// Sent each time the view is created.
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess")); // 发送广播 主页初始化完毕
		// 获取参数
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("childType");
		// Read as a long and narrowed to int.
		showType = (int) getArguments().getLong("showType");
		isNav = getArguments().getBoolean("isNav");// 是否需要返回按钮
		// 获取数据
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);

		// Relies on the application already holding the main data, because the ad list and modular
		// list are read from it directly.
		indexData = application.getMainData();
		adList = indexData.getAdList();
		PageConfigParser parser = new PageConfigParser(context,
				"layout/NewsLayout.xml");
		config = parser.parser();

		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();

		listStyle = config.getBlock().getShowType();
		secmenuStyle = config.getBlock().getSecmenuType();
		secmenuShow = config.getBlock().getSecmenuShow();
		modularList = indexData.getModularList();
		// When the secondary menu is shown, the typeID from the arguments is replaced by the child
		// type of the first News modular; if none matches, the argument value stays.
		if (secmenuShow == 1) {
			if (modularList.size() > 0) {
				for (Modular modular : modularList) {
					if (modular.getType() == ModularType.News) {
						// 获取二级菜单的模块Id
						typeID = modular.getChildType();
						break;
					}
				}
				L.e("typeID b is" + typeID);
			}
		}
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		view_loading = (LoadView) view.findViewById(R.id.loadView);

		if (StrUtil.isEmpty(modularName)) {
			modularName = "酒店查询";

		}
		int show = config.getNavi().getBackItem();
		int naviType = config.getNavi().getType();
		util = new TopBarUtil(isNav, show, topbar, modularName,
				getFragmentManager(), context,
				application.getTemplateId(), false, naviType);
		util.showConfig();

		// When hosted as a standalone activity, the first top-bar button finishes the host,
		// replacing any listener set on it earlier.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
	}

	/**
	 * @Title: initLocation
	 * @Description: 定位
	 * @return: void
	 */
	private void initLocation() {
		// 定位
		startlocation();

		rl_location = (RelativeLayout) view
				.findViewById(R.id.location_container); // 当前地点
		tv_location = (TextView) view.findViewById(R.id.tv_location_detail);
		ll_location = (LinearLayout) view
				.findViewById(R.id.ll_location_right);
		// Re-locates on demand: shows a placeholder and starts the client. Each fix is then
		// reverse-geocoded, and a successful address stops the client again.
		ll_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				tv_location.setText("定位中...");
				mLocClient.start();
			}
		});

		rl_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				startActivity(new Intent(context,
						EnterprisePlaceActivity.class));
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null fixes and any fix that arrives while the stop flag is set.
			if (location != null && !isLocationClientStop) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// GeoPoint takes integer microdegrees, so a latitude of 39.9 becomes 39900000.
				GeoPoint p = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mSearch.reverseGeocode(p);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private MKSearch mSearch = null;

	private void startlocation() {
		// Created here but not started; the first fix comes only after the location button is
		// tapped.
		mLocClient = new LocationClient(context);
		locData = new LocationData();

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// While running, the client delivers a fix about every 5000 ms, and each one triggers a
		// reverse geocode until a good result stops the client.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mSearch = new MKSearch();
		mSearch.init(application.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int iError) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int iError) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On a nonzero error, shows the code and a prompt, but leaves cityCode unchanged,
				// so any destination chosen earlier still counts for the search.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();

					tv_location.setText("请选择您的目的地");

					return;
				}
				if (res.type == MKAddrInfo.MK_GEOCODE) {
				}
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					// 反地理编码：通过坐标点检索详细地址
					tv_location.setText(res.strAddr);

					province = res.addressComponents.province;
					district = res.addressComponents.district;
					// A fixed non-empty value that lets the search button pass its empty check;
					// province and district carry the actual located place.
					cityCode = "z";
					// Stopped after the first good address, so later fixes do not keep replacing
					// the label.
					mLocClient.stop();
				}
			}
		});
	}

	private void initHotelStart() {
		// 酒店星级
		tv_start = (TextView) view.findViewById(R.id.tv_start);
		tv_start.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				// A new popup is built on each tap, and its listener is attached after it is
				// shown.
				popupWindow = new StartPopupWindow(context);
				popupWindow
						.showAtLocation(
								(View) view.findViewById(R.id.rl_enterprise_news),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow
						.setListener(new StartPopupWindow.hotelStartListener() {

							@Override
							public void getStartSelect(String starName,
									String starcode) {
								tv_start.setText(starName);
								// Sent to the result screen as the start extra; it stays empty if
								// no star is picked.
								startCode = starcode;
							}
						});
			}
		});
	}

	private void initDate() {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		// 起始日期
		tv_date_in = (TextView) view.findViewById(R.id.tv_date_in);
		tv_date_out = (TextView) view.findViewById(R.id.tv_date_out);
		tv_date_total = (TextView) view.findViewById(R.id.tv_date_total);
		// Defaults are today and tomorrow, made by adding 86400000 ms to now. tv_date_total is not
		// set here and keeps its layout text until getTime runs.
		inday = (format1.format(new Date(System.currentTimeMillis())));
		outday = (format1.format(new Date(System.currentTimeMillis()
				+ 24 * 60 * 60 * 1000)));
		tv_date_in.setText(format
				.format(new Date(System.currentTimeMillis())));
		tv_date_out.setText(format.format(new Date(System.currentTimeMillis()
				+ 24 * 60 * 60 * 1000)));

		rl_date = (RelativeLayout) view.findViewById(R.id.date_container);
		rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyBoard();
				// CalendarFragment is started as an activity through an Intent.
				startActivity(new Intent(context, CalendarFragment.class));
			}
		});
	}

	private void initCommit() {
		// 查询按钮
		bt_search = (Button) view.findViewById(R.id.btn_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the destination is checked; the dates always have defaults, and the star
				// code and keyword may be empty.
				if (cityCode.isEmpty()) {
					Toast.makeText(context, "请选择您的目的地", 0).show();
				} else {
					Intent intent = new Intent(context,
							GrogshopResultFragment.class);
					intent.putExtra("startDate", inday);
					intent.putExtra("endDate", outday);
					intent.putExtra("place", cityCode);
					intent.putExtra("province", province);
					intent.putExtra("district", district);

					// Trimmed keyword; edit_keyword is bound in initVoice, which runs before any
					// click can happen.
					intent.putExtra("keyWord", getKeyWord());

					intent.putExtra("start", startCode);
					startActivity(intent);
				}
			}
		});
	}

	private String getKeyWord() {
		return edit_keyword.getText().toString().trim();
	}

	private void initVoice() {
		// 语音
		edit_keyword = (EditText) view.findViewById(R.id.et_keyword);
		// Created only once per fragment instance and bound to the keyword field.
		if (voice == null) {
			voice = new Voice(context, edit_keyword);
		}
		bt_voice = (Button) view.findViewById(R.id.btn_voice);
		bt_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voice.showIatDialog();
				// The recognised text overwrites whatever was already in the keyword field.
				voice.setVoiceFinishListener(new Voice.VoiceFinishListener() {

					@Override
					public void onVoiceFinish(String value) {
						edit_keyword.setText(value);
					}
				});
			}
		});
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can return null when no view has focus; then there is nothing to
		// hide.
		View focus = context.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
