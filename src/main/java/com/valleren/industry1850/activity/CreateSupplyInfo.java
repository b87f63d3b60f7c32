/*
 * Screen where the user answers a purchase request, passed in as a BuyInfo, by entering a supply
 * quantity, price and contact phone. process runs initData before initView, because initView reads
 * the info and modularName fields that initData sets. Tapping the button runs submit, which
 * validates the input, shows a progress dialog and calls createBuySupply. The request listener
 * turns each outcome into a message code for the handler, which dismisses the dialog, shows a
 * toast and closes the screen on success.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSupplyInfo extends BaseActivity {
	private EditText num, price;
	private MyTopBar topbar;
	private RelativeLayout button;
	private String memberID, appID;
	private TextView title, contact;
	private LXProgressDialog pd;
	private BuyInfo info;
	private EditText phone;
	private int pageStyle;
	private int pageStatus;
	private int naviStyle;
	private int navi;
	private PageConfig config;
	private String modularName;

	/**
	 * Receives the codes posted by submit's listener: -3 for an expired request, 1003 for network
	 * or API errors, 1008 for other failures, and 1007 for success, the only code that closes the
	 * screen. Codes not listed only dismiss the dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case -3:
				T.shortT(context, "提交失败，求购已过期");
				break;
			case 1003:
				T.shortT(context, "网络故障，请检查网络连接");
				break;
			case 1008:
				T.shortT(context, "提交失败，请稍后再试");
				break;
			case 1007:
				T.shortT(context, "提交成功");
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				finish();
				break;
			}
		}
	};

	/**
	 * The phone field is prefilled with the mobile number, or with the landline when the mobile is
	 * empty; when both are empty it stays blank.
	 */
	private void initView() {
		num = (EditText) findViewById(R.id.num);
		price = (EditText) findViewById(R.id.price);
		topbar = (MyTopBar) findViewById(R.id.topbar);
		button = (RelativeLayout) findViewById(R.id.button);
		title = (TextView) findViewById(R.id.title);
		contact = (TextView) findViewById(R.id.contact);
		phone = (EditText) findViewById(R.id.phone);
		title.setText(info.getSubject());
		contact.setText(info.getContact());
		if (StrUtil.isNotEmpty(info.getMobile())) {
			phone.setText(info.getMobile());
		} else if (StrUtil.isNotEmpty(info.getTel())) {
			phone.setText(info.getTel());
		}
		topbar.setTitle(modularName);
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				// A confirmation dialog appears only when quantity or price holds non-blank text;
				// text in the phone field alone does not trigger it.
				if (StrUtil.isNotEmpty(num.getText().toString().trim())
						|| StrUtil.isNotEmpty(price.getText().toString().trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("您确定取消本次创建吗？").setTitle("温馨提示")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
									dialog.cancel();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
									finish();
								}
							});
					builder.create().show();
				} else {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					finish();
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * The checks run in order and stop at the first failure, so an empty quantity hides any later
	 * problem. Only the price's presence is checked, not its format.
	 */
	protected void submit() {
		if (StrUtil.isEmpty(num.getText().toString().trim())) {
			T.shortT(context, "请填写供货数量");
			return;
		}
		if (StrUtil.isEmpty(price.getText().toString().trim())) {
			T.shortT(context, "请填写供货价格");
			return;
		}
		if (StrUtil.isEmpty(phone.getText().toString().trim())) {
			T.shortT(context, "请填写联系电话");
			return;
		}
		String num_str = num.getText().toString().trim();
		try {
			// "0" and "-2" fail this comparison; "abc", "3.5" or values beyond int range make
			// parseInt throw, and the catch shows the same toast.
			if (Integer.parseInt(num_str) <= 0) {
				T.shortT(context, "数量必须为正整数");
				return;
			}
		} catch (Exception e) {
			T.shortT(context, "数量必须为正整数");
			return;
		}
		// The phone is stored untrimmed, and the change is written into the BuyInfo object taken
		// from the intent.
		info.setMobile(phone.getText().toString());
		pd = new LXProgressDialog(context, "正在提交");
		pd.show();
		api.createBuySupply(info, price.getText().toString().trim(), num_str, new RequestListener() {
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
					// For example, {"GoodsSupplyID":42} posts 1007 and -3 posts -3. A zero, other
					// negative values, a missing key or unparsable JSON all post 1008, and a
					// non-numeric value reads as 0 through optInt.
					if (obj.has("GoodsSupplyID")) {
						int id = obj.optInt("GoodsSupplyID");
						if (id > 0) {
							handler.sendEmptyMessage(1007);
						} else if (id == -3) {
							handler.sendEmptyMessage(-3);
						} else {
							handler.sendEmptyMessage(1008);
						}
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1008);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the shared context, application and api fields that submit and the listeners rely on,
	 * and copies the ad and navigation settings from the parsed page config into fields.
	 */
	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = "" + application.getMemberID();
		config = new PageConfigParser(context, "layout/SupplyLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		// The launching intent must carry a BuyInfo under "buyInfo", because initView dereferences
		// info without a null check.
		info = (BuyInfo) getIntent().getSerializableExtra("buyInfo");
		modularName = "供货信息";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_supply;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}
}
