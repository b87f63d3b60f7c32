/*
 * Builds and submits a purchase order for one goods item passed in the intent extra "good".
 * process binds the item, page config and dialog through initData and initDialog, then fills the
 * fixed title and price fields. The user enters quantity, contact and address and picks a payment
 * type, which comes back through onActivityResult into pay. createOrder computes the total, sends
 * the OrderInfo through HttpApi, and the reply is posted to the handler as 1007 (carrying the
 * returned order) or 1008. Both the top bar's back button and the system back key open the cancel
 * dialog.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.SFDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends BaseActivity {
	private static final String TAG = "CreateOrder";
	private LXProgressDialog pro;// 进度条
	private InputView mTitle;
	private InputView mPrice;
	private InputView mNum;
	private InputView mPhone;
	private InputView mAddress;
	private InputView mDesc;
	private InputView mPayType;
	private InputView mName;
	private Button mButton;

	private RelativeLayout lBtn;

	private Goods info;
	private boolean isPay;
	private MyTopBar mTopbar;
	private PageConfig config;
	private int naviStyle;
	private int navi;
	private String appID;
	/**
	 * This class keeps its own application, context and api, all set in initData, so they are null
	 * until process has run.
	 */
	private IndustryApplication application;
	private Activity context;
	private String memberID;
	private int pageStatus;
	private String modularName;
	private int pageStyle;
	private int number = 0;
	/**
	 * Payment code from PaymentActivity; initData sets it to 0, and onActivityResult replaces it
	 * when a payment is chosen.
	 */
	private int pay;// 支付方式
	private HttpApi api;
	private SFDialog cancelDialog;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_sell_info_create_order_2;
	}

	@Override
	protected void initPageView() {
		mTopbar = (MyTopBar) findViewById(R.id.topbar);
		mTitle = (InputView) findViewById(R.id.title);
		mPrice = (InputView) findViewById(R.id.price);
		mNum = (InputView) findViewById(R.id.num);
		mPhone = (InputView) findViewById(R.id.phone);
		mAddress = (InputView) findViewById(R.id.address);
		mDesc = (InputView) findViewById(R.id.desc);
		mPayType = (InputView) findViewById(R.id.payType);
		mName = (InputView) findViewById(R.id.name);
		mButton = (Button) findViewById(R.id.submit);

	}

	@Override
	protected void initPageViewListener() {
		mTopbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				cancelDialog.show(getSupportFragmentManager(), null);
			}

		});
		mPayType.setTarget(PaymentActivity.class, RequestCode.LIST_PAYMENT);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}

		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// showEd is called on the title and price views before their values are set below.
		mTitle.showEd();
		mPrice.showEd();
		// initData must run before the setInput calls, because it loads info from the intent, and
		// initDialog must run before any back press, which shows cancelDialog.
		initData();

		initDialog();
		mTitle.setInput(info.getGoodsName());
		mPrice.setInput(info.getGoodsPrice());
	}

	protected void submit() {
		if (checkInput()) {
			createOrder();
		}

	}

	private void createOrder() {
		try {
			// Non-numeric quantity stops here with a toast, before any order is built or request
			// sent.
			number = Integer.parseInt(mNum.getInput().toString());
		} catch (Exception e) {
			T.shortT(context, "数量必须为正整数");
			return;
		}

		OrderInfo orderInfo = new OrderInfo();
		// Any parse failure in this block is only logged: the fields already set keep their
		// values, the rest are left unset, and the order is still sent.
		try {
			orderInfo.setAppID(Long.parseLong(appID));
			orderInfo.setMemberID(Long.parseLong(memberID));
			orderInfo.setoMemberID(Long.parseLong(info.getMemberID()));  //订单卖家
			// The unit price string times the quantity, rounded to two decimals: price "12.5" and
			// quantity 3 give 37.5, formatted "37.50", then parsed back to 37.5.
			double dbl = Double.parseDouble(info.getGoodsPrice()) * number;  
			// Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the
			// formatted text under any device locale.
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			String str = df.format(dbl);
			if (str.startsWith(".")) {
				str = "0" + str;
			}
			orderInfo.setTotalPrice(Double.parseDouble(str));
		} catch (Exception e) {
			L.e("转型错误 e=" + e.toString());
		}
		orderInfo.setItemType(1);
		orderInfo.setItemID((int) info.getId());
		orderInfo.setOrderDesc(mDesc.getInput().toString());
		orderInfo.setPayType(pay);
		orderInfo.setConsignee(mName.getInput().toString());
		orderInfo.setTel(mPhone.getInput().toString());
		orderInfo.setAddress(mAddress.getInput().toString());
		// Item id and quantity joined by a comma: id 42 and quantity 3 give "42,3".
		orderInfo.setGoodsIDAndNumber("" + info.getId() + "," + number);
		pro = new LXProgressDialog(context, "正在提交");
		pro.show();
		api.createOrder(orderInfo, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}
			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Success needs a "memberOrder" object in the reply; the parsed order rides in
					// msg.obj to the handler.
					if (json.has("memberOrder")) {
						JSONObject orderJSON = json.optJSONObject("memberOrder");
						OrderInfo orderInfo = new OrderInfo(orderJSON);
						Message msg = new Message();
						msg.obj = orderInfo;
						msg.what = 1007;
						handler.sendMessage(msg);
					}else
					   	handler.sendEmptyMessage(1008);
					   
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1008);
				}
			}
		});
	}

	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = application.getMemberID() + "";
		// Reads the page config from an XML layout asset; the ad and navigation values are copied
		// into fields.
		PageConfigParser parser = new PageConfigParser(context,
				"layout/SupplyLayout.xml");
		config = parser.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		pay = 0;
		Intent intent = getIntent();
		info = (Goods) intent.getSerializableExtra("good");
		modularName = "提交订单";
		isPay = false;
		// Uses mTopbar, so the views must already be bound when initData runs.
		mTopbar.setTitle(modularName);
	}

	@Override
	public void onBackPressed() {
		// Pops a fragment off the back stack if one is there; only when nothing is popped does the
		// cancel dialog appear.
		if (!CreateOrder.this.getSupportFragmentManager()
				.popBackStackImmediate())
			cancelDialog.show(getSupportFragmentManager(), null);
	}

	private boolean checkInput() {
		if (mTitle.isEmpty()) {
			T.shortT(context, "请填写商品名称");
			return false;
		} else if (mPrice.isEmpty()) {
			// An empty price fails validation without a toast.
			return false;
		} else if (mNum.isEmpty()) {
			T.shortT(context, "请填写购买数量");
			return false;
		} else if (mName.isEmpty()) {
			T.shortT(context, "请填写联系人");
			return false;
		} else if (mPhone.isEmpty()) {
			T.shortT(context, "请填写联系电话");
			return false;
		} else if (mAddress.isEmpty()) {
			T.shortT(context, "请填写联系地址");
			return false;
		} else if (mDesc.isEmpty()) {
			T.shortT(context, "请填写订单描述");
			return false;
		} else if (mPayType.isEmpty()) {
			T.shortT(context, "请选择支付方式");
			return false;
		}
		return true;

	}

	// 1007: success, 1008: failed, 1003: network failure
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress dialog from createOrder is dismissed before any outcome is handled.
			if (pro != null) {
				pro.dismiss();
			}
			switch (msg.what) {
			case 1007:
				// Opens CreateOrderSuccess with the returned order only when pay is 1 and isPay is
				// set; otherwise a toast is shown and the screen closes.
				if (pay == 1 && isPay) {
					OrderInfo orderInfo = (OrderInfo) msg.obj;
					Intent i = new Intent();
					i.setClass(context, CreateOrderSuccess.class);
					i.putExtra("order", orderInfo);
					startActivity(i);
					finish();
				} else {
					T.shortT(context, "生成订单成功");
					finish();
				}

				break;
			case 1008:
				T.shortT(context, "生成订单失败，请重试");
				break;

			case 1003:
				T.shortT(context, "网络故障，生成订单失败，请重试");
				break;
			default:
				break;
			}

		};
	};

	private void initDialog() {
		// The right button leaves the order screen, and the left button only closes the dialog.
		cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {

			@Override
			public void onRightBtnClick() {
				finish();
			}

			@Override
			public void onLeftBtnClick() {
				cancelDialog.dismiss();
			}

		}, true);
		cancelDialog.setTitle(getResources().getString(R.string.dialog_title));
		cancelDialog.setContent(getResources().getString(
				R.string.dialog_content_pay));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.v(TAG, "onActivityResult, requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (data != null)) {
			switch (requestCode) {
			case RequestCode.LIST_PAYMENT:
				// -1 means no payment code came back; a valid code sets pay and shows its label
				// from PaymentActivity.sPaymentMap.
				int pCode = data.getIntExtra("payment", -1);
				if (pCode != -1) {
					pay = pCode;
					mPayType.setInput(PaymentActivity.sPaymentMap.get(pCode));
				}
				break;

			default:
				break;
			}
		}
	}

}
