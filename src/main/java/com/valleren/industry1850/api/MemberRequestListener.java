/*
 * Checks a login or register answer and hands the raw member JSON, not a MemberUser, to the
 * handler.
 */
package com.valleren.industry1850.api;

import android.os.Handler;

import com.valleren.industry1850.model.MemberUser;

import org.json.JSONObject;

/**
 * For login and register answers {"memberUser":{...}}: a member with a positive id sends okWhat
 * with the member JSON as obj, anything else failedWhat.
 */
public class MemberRequestListener extends JsonRequestListener {
	private final int okWhat;

	public MemberRequestListener(Handler handler, int okWhat, int failedWhat, int networkWhat) {
		super(handler, failedWhat, networkWhat);
		this.okWhat = okWhat;
	}

	@Override
	protected void onAnswer(JSONObject answer) {
		JSONObject memberObj = answer.optJSONObject("memberUser");
		// A missing memberUser object and a member id of 0 or below both send failedWhat.
		if (memberObj != null && new MemberUser(memberObj).getMemberID() > 0) {
			handler.sendMessage(handler.obtainMessage(okWhat, memberObj));
		} else {
			handler.sendEmptyMessage(failedWhat);
		}
	}
}
