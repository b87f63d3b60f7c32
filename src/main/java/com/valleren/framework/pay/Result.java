/*
 * Pulls resultStatus and memo out of the raw result string once, in the constructor. The two
 * public methods then work only from those two stored values.
 */
package com.valleren.framework.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:解析支付宝支付结果，形如 "resultStatus={9000};memo={...};result={...}"。
 */
public class Result {

	/** 支付成功的 resultStatus */
	private static final String STATUS_SUCCESS = "9000";

	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
	}

	/** resultStatus 为 9000 时表示支付成功 */
	public boolean isPaymentSuccess() {
		return STATUS_SUCCESS.equals(resultStatus);
	}

	/**
	 * 给用户看的结果说明：the text for a known resultStatus, else the memo, else the raw
	 * status.
	 */
	public String getResultStr() {
		// Example: status 6001 gives its fixed text; status 7000 with memo "x" gives "x"; and 7000
		// with no memo gives the prefixed raw status.
		String text = statusText(resultStatus);
		if (text != null)
			return text;
		if (memo != null && memo.length() > 0)
			return memo;
		return "支付结果：" + resultStatus;
	}

	private static String statusText(String status) {
		if ("9000".equals(status))
			return "支付成功";
		if ("8000".equals(status))
			return "正在处理中";
		if ("4000".equals(status))
			return "订单支付失败";
		if ("6001".equals(status))
			return "用户中途取消支付";
		if ("6002".equals(status))
			return "网络连接出错";
		return null;
	}

	/** key={value} 中的 value；没有该项时为 null */
	private static String getValue(String raw, String key) {
		if (raw == null)
			return null;
		// The lazy group stops at the first closing brace followed by ; or the end. Example:
		// "a={1};memo={ok}" gives ok for memo. A value that itself contains "};" is cut at that
		// point.
		Matcher m = Pattern.compile(Pattern.quote(key) + "=\\{(.*?)\\}(;|$)").matcher(raw);
		return m.find() ? m.group(1) : null;
	}
}
