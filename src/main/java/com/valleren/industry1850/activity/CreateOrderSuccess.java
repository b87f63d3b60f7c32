/*
 * Shows a just-created order and lets the user pay it with AliPay or leave to pay later. The order
 * comes in as the serializable intent extra "order", and its total, number and first product's
 * quantity fill the screen. Paying builds a quoted key="value" order string, signs it, and runs
 * the blocking AliPay call on a new thread. The result returns to the main thread through the
 * handler. A confirmed payment then updates the order status on the server, and the server's reply
 * decides whether the screen closes with a success broadcast or shows a network error.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.valleren.framework.pay.Result;
import com.valleren.framework.pay.Rsa;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.model.OrderProduct;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderSuccess extends FragmentActivity{
	private Activity context;
	private IndustryApplication application;
	private String appID;
	private String memberID;
	private HttpApi api;
	/**
	 * Created only in processSuccess, so the handler null-checks it before dismissing.
	 */
	private LXProgressDialog pd;
	private ImageView pay;
	private ImageView payLater;

	private TextView allMoney;
	private TextView orderNum;
	private TextView goodsNum;
	private PageConfig config;
	private int pageStatus;
	private int pageStyle;
	private TopBar topbar;
	private int naviStyle;
	private TopBarUtil util;
	private String modularName;
	/**
	 * Never null after initData, because a missing extra is replaced by an empty OrderInfo.
	 */
	private OrderInfo info;

	private int navi;

	private TextView order_money;
	
	private String TAG = "pay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_order_success);
		// Must run before initView, which reads info, naviStyle and navi.
		initData();
		initView();
	}

	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = application.getMemberID() + "";
		config = new PageConfigParser(context,
				"layout/SupplyLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName = "订单支付";
		info = (OrderInfo) getIntent().getSerializableExtra("order");
		// Without the fallback, every getter call in initView and pay would throw on a null order.
		if(info==null){
			info = new OrderInfo();
		}
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		util = new TopBarUtil(false, naviStyle, topbar, modularName, null,
				context, application.getTemplateId(), false,navi);
		util.showConfig();
		allMoney = (TextView) findViewById(R.id.order_bay_money);
		pay = (ImageView) findViewById(R.id.order_im);
		orderNum = (TextView) findViewById(R.id.order_numbers);
		goodsNum = (TextView) findViewById(R.id.order_goods_numbers);
		order_money = (TextView) findViewById(R.id.order_money);
		payLater = (ImageView) findViewById(R.id.order_la_buy);

		allMoney.setText("￥" + info.getTotalPrice() + "元");
		order_money.setText("￥" + info.getTotalPrice() + "元");
		orderNum.setText(info.getOrderNum() +"");
		// Only the first product's quantity is shown. If the product list is missing or empty, the
		// exception is swallowed and the label keeps its layout text.
		try {
			goodsNum.setText(info.getProducts().get(0).getGoodsNumber() + "");
		} catch (Exception e) {

		}

		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				pay();
			}
		});
		
		payLater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes without any server call, so the order keeps whatever status it already
				// had.
				finish();
			}
		});
	}
	
	private void pay() {
		// The order string is signed as a whole before the signature pair is added.
		String orderInfo = getNewOrderInfo(info);

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥直接放在app中！
		 */
		String sign = Rsa.sign(orderInfo, "test");
		sign = URLEncoder.encode(sign);
		// The signature covers only the pairs before it, giving a tail such as &sign="<url-encoded
		// signature>"&sign_type="RSA".
		orderInfo += "&sign=" + "\"" + sign + "\"&sign_type=\"RSA\"";

		final String payInfo = orderInfo;
		Log.i(TAG, "info = " + payInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AliPay对象
				AliPay alipay = new AliPay(context, handler);

				// 调用pay方法
				String result = alipay.pay(payInfo);
				Log.i(TAG, "result = " + result);
				// The result goes to the handler as code 1016 because alipay.pay runs on the
				// worker thread, while the UI may only be touched on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 1016;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 支付调用会阻塞，放在子线程中执行
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	/**
	 * 返回支付所需要的字符串
	 */
	private String getNewOrderInfo(OrderInfo order) {
		// Requires at least one product: get(0) throws on an empty list, and only the first
		// product's name becomes the subject.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("test");
		sb.append("\"&seller_id=\"");
		sb.append("test");

		sb.append("\"&out_trade_no=\"");
		sb.append(order.getOrderNum());

		sb.append("\"&subject=\"");
		// 商品的名字
		sb.append(order.getProducts().get(0).getGoodsName());
		sb.append("\"&body=\"");
		// An empty description is replaced by fixed text, so the body pair is never blank.
		if (StrUtil.isEmpty(order.getOrderDesc())) {
			sb.append("产品描述");
		} else {
			// 商品的详情
			sb.append(order.getOrderDesc());
		}
		sb.append("\"&total_fee=\"");
		// Uses the same total that initView displays as the amount charged.
		sb.append(order.getTotalPrice());

		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://notify.example/index.jsp"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	
	/**
	 * Dispatches by message code: 1016 is the AliPay result, 1008 goes straight to the server
	 * update, 1003 is a failure toast, and 1007 is the confirmed end state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1016:
				String str = (String)msg.obj;
				Result resultObj = new Result(str);
				// Only a successful payment reaches the server update. Otherwise the SDK's result
				// string is shown and the user stays on the screen to retry.
				if (resultObj.isPaymentSuccess()) {
					processSuccess();
				} else {
					T.shortT(context, resultObj.getResultStr());
				}
				break;
			case 1008:
				processSuccess();
				 break;
			case 1003:
				T.shortT(context, "网络故障");
				if(pd!=null){
					pd.dismiss();
				}
				 break;
			case 1007:
				if(pd!=null){
					pd.dismiss();
				}
				// Announces the paid order through a broadcast action before closing this screen.
				context.sendBroadcast(new Intent("com.valleren.action.payOrderSuccessAction"));
				context.finish();
				break;
			
			}
		}
	};
	
	private void processSuccess(){
		// With no order number nothing happens: no dialog is shown and the activity stays open.
		if(!StrUtil.isEmpty(info.getOrderNum())){
			pd  = new LXProgressDialog(context, "正在处理……");
			pd.show();
			// Sends the order ID, not the order number, with status 1.
			api.updateOrderStatus(info.getOrderID() + "", 1, new RequestListener() {
				
				@Override
				public void onIOException(IOException arg0) {
					handler.sendEmptyMessage(1003);
					
				}
				
				@Override
				public void onError(TixaException arg0) {
					handler.sendEmptyMessage(1003);
				}
				
				@Override
				public void onComplete(String arg0) {
					try {
						// optInt yields 0 when payStatus is absent, so a reply without the field
						// counts as a failure (1003).
						int pay = new JSONObject(arg0).optInt("payStatus");
						if(pay == 1){
							handler.sendEmptyMessage(1007);
						} else {
							handler.sendEmptyMessage(1003);
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is treated the same as a network failure.
						handler.sendEmptyMessage(1003);
						e.printStackTrace();
					}
				}
			});
		}
	}
}
