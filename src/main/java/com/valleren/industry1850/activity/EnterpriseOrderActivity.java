/*
 * Fills out a hotel order form from the launching intent and the logged-in member, lets the user
 * set the room count between 1 and 5, and submits the order through api.requestHotelOrder. process
 * runs the setup steps in a fixed order: getOrderInfo copies intent extras into fields,
 * initOrderInfo binds views and displays those fields, and initRoomNum wires the arrows that
 * change num and redraw the total. Submission first checks three text fields, then the network
 * callbacks only post messages to handler. On the UI thread, handler parses the reply with
 * parseOrderResult and either closes the page with RESULT_OK or shows a message.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.HotelOrder;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 酒店预定（填写页）
 */
public class EnterpriseOrderActivity extends BaseActivity {

	private MyTopBar topbar;

	/**
	 * Filled once by getOrderInfo. money must hold a whole number, because every total is computed
	 * with Integer.valueOf(money).
	 */
	private String hotel, type, money, inday, outday, userId, userName,
			userTel, id, propertyNames;
	/**
	 * Room count. It starts at 1, the arrow handlers keep it between 1 and 5, and it is sent as a
	 * string with the order.
	 */
	private int num;

	private Button commit;
	private EditText et_lodger, et_contact, et_phone;

	private TextView tv_hotel, tv_type, tv_num, tv_money1, tv_money2, tv_inday1,
			tv_ouday1, tv_inday2, tv_outday2, tv_daynum;

	private ImageView room_up, room_down;

	private void initData() {
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess"));
	}

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle("订单填写");
	}

	private void getOrderInfo() {
		userId = String.valueOf(application.getMemberID());
		userName = application.getMemberUser().getName();
		userTel = application.getMemberUser().getTel();
		// id and the goodsxgsx value are passed on to the order request, while propertyNames is
		// only displayed in the type label.
		id = getIntent().getStringExtra("id");
		hotel = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("goodsxgsx");
		propertyNames = getIntent().getStringExtra("propertyNames");
		money = getIntent().getStringExtra("price");

		num = 1;
		inday = getIntent().getStringExtra("st");
		outday = getIntent().getStringExtra("et");
	}

	private void initOrderInfo() {
		tv_hotel = (TextView) findViewById(R.id.tv_hotel_order_hotel);
		tv_inday1 = (TextView) findViewById(R.id.tv_hotel_order_in1);
		tv_ouday1 = (TextView) findViewById(R.id.tv_hotel_order_out1);
		tv_money1 = (TextView) findViewById(R.id.tv_hotel_order_money1);
		tv_type = (TextView) findViewById(R.id.tv_hotel_order_type);
		tv_num = (TextView) findViewById(R.id.tv_hotel_order_num);
		tv_inday2 = (TextView) findViewById(R.id.tv_hotel_order_in2);
		tv_outday2 = (TextView) findViewById(R.id.tv_hotel_order_out2);
		tv_daynum = (TextView) findViewById(R.id.tv_hotel_order_total);
		tv_money2 = (TextView) findViewById(R.id.tv_hotel_order_money2);
		et_lodger = (EditText) findViewById(R.id.edit_hotel_order_name1);
		et_contact = (EditText) findViewById(R.id.edit_hotel_order_name2);
		et_phone = (EditText) findViewById(R.id.edit_hotel_order_phone);
		commit = (Button) findViewById(R.id.bt_hotel_order_commit);
		commit.setOnClickListener(commitListener);
		// Must run after getOrderInfo, since both setters read the fields it fills. setHotelInfo
		// also prefills contact and phone from the member, so only the lodger field starts blank.
		setHotelInfo();
		setDate();
	}

	private void setHotelInfo() {
		tv_hotel.setText(hotel);
		tv_type.setText(propertyNames);
		tv_num.setText(num + "间");
		tv_money1.setText("￥" + money);
		// The total is unit price times rooms: a price of "280" with num 1 shows ￥280. A
		// non-integer price makes Integer.valueOf throw NumberFormatException here.
		tv_money2.setText("￥" + Integer.valueOf(money) * num);
		et_contact.setText(userName);
		et_phone.setText(userTel);
	}

	private void setDate() {
		Date inDate = null;
		Date outDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are parsed in one try block. If the check-in string fails, outDate is never
		// parsed and stays null too.
		try {
			inDate = sdf.parse(inday);
			outDate = sdf.parse(outday);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
		// Each label is set only when its string is non-empty and parsed. Otherwise the layout's
		// own text stays.
		if (!"".equals(inday) && inDate != null) {
			tv_inday1.setText(sdf1.format(inDate));
		}
		if (!"".equals(outday) && outDate != null) {
			tv_ouday1.setText(sdf1.format(outDate));
		}

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		if (!"".equals(inday) && inDate != null) {
			tv_inday2.setText(sdf2.format(inDate));
		}
		if (!"".equals(outday) && outDate != null) {
			tv_outday2.setText(sdf2.format(outDate));
		}

		if (inDate != null && outDate != null) {
			// Nights are the millisecond gap divided by 86,400,000. Dates three days apart give
			// 259,200,000 / 86,400,000 = 3, shown as 共3晚. Integer division drops any remainder.
			long day = (outDate.getTime() - inDate.getTime()) / (60 * 60 * 24 * 1000);
			tv_daynum.setText("共" + day + "晚");
		}
	}

	private void initRoomNum() {
		room_down = (ImageView) findViewById(R.id.iv_room_num_down);
		room_up = (ImageView) findViewById(R.id.iv_room_num_up);

		room_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At num 1 the click does nothing. Each change rewrites both the count and the
				// total, so with price 300, going from 3 to 2 rooms shows ￥600.
				if (num > 1) {
					num--;
					tv_num.setText(num + "间");
					tv_money2.setText("￥" + Integer.valueOf(money) * num);
				}
			}
		});
		room_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upper bound is 5; further clicks are ignored.
				if (num < 5) {
					num++;
					tv_num.setText(num + "间");
					tv_money2.setText("￥" + Integer.valueOf(money) * num);
				}
			}
		});

	}

	private View.OnClickListener commitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fields are checked in the order lodger, contact, phone, and only the first empty one
			// is reported. Values are trimmed, so a field holding only spaces counts as empty.
			if (getLodgerName().isEmpty()) {
				Toast.makeText(context, "请输入入住人", Toast.LENGTH_SHORT).show();
			} else if (getContactName().isEmpty()) {
				Toast.makeText(context, "请输入联系人", Toast.LENGTH_SHORT).show();
			} else if (getPhone().isEmpty()) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Code 1008 marks an IOException, 1003 a TixaException, and 1001 carries the reply
				// body to the handler.
				api.requestHotelOrder(userId, id, type, inday, outday,
						String.valueOf(num), getContactName(), getPhone(), getLodgerName(),
						new RequestListener() {

							@Override
							public void onIOException(IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1008);
							}

							@Override
							public void onError(TixaException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1003);
							}

							@Override
							public void onComplete(String result) {
								Message msg = handler.obtainMessage();
								msg.what = 1001;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						});
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// A null order means an empty or unparsable reply, and nothing is shown in that
				// case. A parsed failure shows the server's s text.
				HotelOrder order = parseOrderResult(context, (String) msg.obj);
				if (order != null && order.isResult()) {
					// The result is set before finish so the caller receives RESULT_OK.
					setResult(Activity.RESULT_OK);
					finish();
					Toast.makeText(context, "预定成功！", Toast.LENGTH_SHORT).show();
				} else {
					if (order != null) {
						Toast.makeText(context, order.getReason(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1003:
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			case 1008:
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private String getLodgerName() {
		return et_lodger.getText().toString().trim();
	}

	private String getContactName() {
		return et_contact.getText().toString().trim();
	}

	private String getPhone() {
		return et_phone.getText().toString().trim();
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle arg0) {
		// Order matters: getOrderInfo fills the fields initOrderInfo shows, and initOrderInfo
		// finds tv_num and tv_money2, which the room arrows update.
		initData();
		initView();
		getOrderInfo();
		initOrderInfo();
		initRoomNum();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_enterprise_order_activity;
	}

	/**
	 * Returns null for an empty reply, for malformed JSON, or when r or s is missing, because
	 * getBoolean and getString throw and the catch leaves orderResult null. oId is read only when
	 * r is true, so a failed order keeps an empty ID, and a successful reply without oId also ends
	 * in null.
	 */
	private HotelOrder parseOrderResult(Context mContext, String result) {
		HotelOrder orderResult = null;
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject object = new JSONObject(jsonParser);

			boolean r = object.getBoolean("r");
			String s = object.getString("s");
			String oId = "";
			if (r) {
				oId = object.getString("oId");
			}

			orderResult = new HotelOrder();
			orderResult.setResult(r);
			orderResult.setReason(s);
			orderResult.setOrderID(oId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderResult;
	}

}
