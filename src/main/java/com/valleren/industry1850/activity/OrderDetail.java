/*
 * Shows one order's details and, when allowed, pays for it through the Alipay SDK, then confirms
 * the payment with the server. onCreate runs initData and then initView. initData loads the order
 * from the launching Intent and sets up the API client. initView fills the labels and may attach
 * the pay button. A tap calls pay(), which signs the order string and runs the SDK call on a
 * worker thread. Every result comes back as a numbered message to one Handler, which drives
 * processSuccess, the progress dialog, the success broadcast and finish().
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.valleren.framework.pay.Result;
import com.valleren.framework.pay.Rsa;
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.model.OrderStatus;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetail extends Activity {

	private static final String TAG = "pay";
	private TopBar topbar;// 顶部栏对象
	private Activity context;// 上下文
	private TopBarUtil util;// 头部工具类
	private IndustryApplication application;// 全局
	private PageConfig config;// 配置文件对象
	private int pageStyle;// 界面风格
	private int pageStatus;// 界面状态
	private int naviStyle;// 导航的样式
	private int navi;// 导航状态
	private OrderInfo info;// 订单数据
	private HttpApi api;
	private String modularName;
	private String appID;
	private TextView title;// 产品名字
	private TextView price;// 价格
	private TextView num;// 产品数量
	private TextView orderNo;// 订单号
	private TextView time;// 下单时间
	private TextView desc;// 留言
	private TextView phone;// 电话
	private RelativeLayout button;// 底部按钮
	private TextView payStatus;// 支付状态
	private TextView payType;// 支付方式
	private TextView consignee;// 收货人
	private TextView address;// 收货地址
	/**
	 * Gates the pay button together with the order's pay type and payment status; initData sets it
	 * to false.
	 */
	private boolean isPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_order_detail);
		// Must run before initView, because initView reads info, modularName and application,
		// which are set here.
		initData();
		initView();
	}

	// 支付宝支付接口
	private void pay() {
		// The final string is the unsigned parameters plus &sign="<URL-encoded RSA
		// signature>"&sign_type="RSA", and the signature covers only the part before &sign.
		String orderInfo = getNewOrderInfo(info);
		String sign = Rsa.sign(orderInfo, "test");
		sign = URLEncoder.encode(sign);
		final String info = orderInfo + "&sign=\"" + sign + "\"&"
				+ "sign_type=\"RSA\"";
		Log.i(TAG, "info = " + info);

		// AliPay.pay blocks until the SDK returns, so it runs off the main thread. Its raw result
		// goes back to the handler as message 1016, so UI work runs on the handler's thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AliPay对象
				AliPay aliPay = new AliPay(context, handler);

				// 调用pay方法
				String result = aliPay.pay(info);
				Log.i(TAG, "result = " + result);
				Message msg = handler.obtainMessage();
				msg.what = 1016;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Builds key="value" pairs joined by &, with each value in double quotes. The subject is only
	 * the first product's name, so the product list must not be empty. An empty order description
	 * is replaced by a fixed placeholder text.
	 */
	private String getNewOrderInfo(OrderInfo product) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("test");
		sb.append("\"&seller_id=\"");
		sb.append("test");
		sb.append("\"&out_trade_no=\"");
		sb.append(product.getOrderNum());
		sb.append("\"&subject=\"");
		sb.append(product.getProducts().get(0).getGoodsName());
		sb.append("\"&body=\"");
		if (StrUtil.isEmpty(product.getOrderDesc())) {
			sb.append("产品描述");
		} else {
			sb.append(product.getOrderDesc());
		}
		sb.append("\"&total_fee=\"");
		sb.append(product.getTotalPrice());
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

	private LXProgressDialog pd;
	/**
	 * Message codes: 1016 is the SDK pay result, 1008 starts server confirmation, 1003 is any
	 * failure, and 1007 is confirmed success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1008:
				processSuccess();
				break;
			case 1003:
				T.shortT(context, "网络故障");
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case 1016:
				// Result parses the SDK's raw string. A failed or cancelled payment only shows its
				// text and never reaches processSuccess.
				Result resultObj = new Result((String) msg.obj);
				if (resultObj.isPaymentSuccess()) {
					processSuccess();
				} else {
					T.shortT(context, resultObj.getResultStr());
				}
				break;

			case 1007:
				if (pd != null) {
					pd.dismiss();
				}
				// Tells listeners that the order was paid, then closes this screen.
				context.sendBroadcast(new Intent("com.valleren.action.payOrderSuccessAction"));
				context.finish();
			default:
				break;
			}

		};
	};

	private void initData() {
		context = this;
		application = IndustryApplication
				.getInstance();
		// The page settings below all come from this layout XML parsed at startup.
		config = new PageConfigParser(context,
				"layout/DemandLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		// The order must be passed as the serializable extra "order"; initView reads it without a
		// null check.
		info = (OrderInfo) getIntent().getSerializableExtra("order");
		modularName = "订单详情";
		appID = IndustryApplication.getInstance()
				.getAppID();
		api = new HttpApi(appID);
		isPay = false;
	}

	// 支付状态
	private void processSuccess() {
		// With an empty order number nothing happens at all: no dialog and no request.
		if (!StrUtil.isEmpty(info.getOrderNum())) {
			pd = new LXProgressDialog(context, "正在处理……");
			pd.show();
			// The order ID is turned into a string by adding "", and status 1 is requested. Each
			// callback only posts a message, so the dialog is handled on the handler's thread.
			api.updateOrderStatus(info.getOrderID() + "", 1,
					new RequestListener() {

						@Override
						public void onIOException(IOException e) {
							handler.sendEmptyMessage(1003);

						}

						@Override
						public void onError(TixaException e) {
							handler.sendEmptyMessage(1003);
						}

						@Override
						public void onComplete(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// A missing payStatus defaults to 0, so a response without it
								// counts as failure (1003), the same as a parse error.
								int status = obj.optInt("payStatus", 0);
								if (status == 1) {
									handler.sendEmptyMessage(1007);
								} else {
									handler.sendEmptyMessage(1003);
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(1003);
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		orderNo = (TextView) findViewById(R.id.orderNo);
		time = (TextView) findViewById(R.id.time);
		desc = (TextView) findViewById(R.id.desc);
		phone = (TextView) findViewById(R.id.phone);
		button = (RelativeLayout) findViewById(R.id.button);
		payStatus = (TextView) findViewById(R.id.payStatus);
		payType = (TextView) findViewById(R.id.payType);
		consignee = (TextView) findViewById(R.id.consignee);
		address = (TextView) findViewById(R.id.address);
		// 初始化头部
		util = new TopBarUtil(false, 2, topbar, modularName,
				null, context, application.getTemplateId(),
				false, 1);
		util.showConfig();
		title.setText(info.getProducts().get(0).getGoodsName());
		price.setText(info.getTotalPrice() + "");
		num.setText(info.getProducts().get(0).getGoodsNumber() + "");
		orderNo.setText(info.getOrderNum());
		// new Date(long) reads createTime as epoch milliseconds, printed like 2020-01-31 08:05:09.
		time.setText(DateUtil.dateFormat(new Date(info.getCreateTime()),
				"yyyy-MM-dd HH:mm:ss"));
		desc.setText(info.getOrderDesc());
		phone.setText(info.getTel());
		payStatus.setText(OrderStatus.getOrderStatus(info.getPaymentStatus()));
		// Only 0 means offline payment; every other value, including 1, shows Alipay.
		payType.setText(info.getPayType() == 0 ? "线下支付" : "支付宝");
		consignee.setText(info.getConsignee() + "");
		address.setText(info.getAddress() + "");
		// The button appears only for an Alipay order (type 1) that is still unpaid (status 0)
		// while isPay is true. Otherwise it keeps its layout visibility and has no click listener.
		if (info.getPayType() == 1 && info.getPaymentStatus() == 0 && isPay) {
			// 可以支付
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pay();
				}
			});
		}
	}
}
