package com.alipay.android.app.sdk;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK's AliPay payment call. No payment service is reachable here, so
 * every payment stays unpaid: pay answers at once with the Alipay result string of a cancelled
 * payment (resultStatus 6001), which callers read as not paid.
 */
public class AliPay {

	public AliPay(Context context, Handler handler) {
	}

	/** Runs the payment described by orderInfo and returns the result string. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
