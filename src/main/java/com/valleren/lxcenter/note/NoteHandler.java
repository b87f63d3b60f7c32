/*
 * Builds request parameters and sends them through LXAPI to fixed endpoints under
 * Constants.webDomain. Each method passes the caller's RequestListener straight through, so the
 * caller handles every response and error. None of the methods reads the Context argument.
 */
package com.valleren.lxcenter.note;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lxcenter.LXCenterApp;

public class NoteHandler {
	private static final String getCloudPersonInfoUrl = Constants.webDomain + "contact/getMobilePerson.jsp";
	private static final String profileListUrl = Constants.webDomain + "account/getMTProfileList.jsp";  // 获取个人信息列表(信息多于列表中中显示信息)
	private static final String groupUrl = Constants.webDomain + "chatGroup/getChatGroup.jsp"; // 获取群信息
	
	/**
	 * 获取个人信息
	 * @param ctx
	 * @param accountId
	 * @param curAccountId
	 * @param listener
	 */
	public static void getCloudPersonInfo(Context ctx,long accountId,long curAccountId, RequestListener listener){
		// Both ids are sent as decimal strings. This person lookup is the one call here that uses
		// GET; the other two use POST.
		LXParameters params=new LXParameters();
		params.add("accountId", accountId+"");
		params.add("curAccountId", curAccountId+"");
		LXAPI.doGet(getCloudPersonInfoUrl, params, listener);
	}

	/**
	 * 获取好友信息(list模式)
	 * @param ctx
	 * @param ids
	 * @param curAccountId
	 * @param listener
	 */
	public static void getCloudProfileList(Context ctx,String ids,long curAccountId,RequestListener listener){
		// The current account goes under "accountId", and the caller's ids string goes unchanged
		// under "showAccountIds".
		LXParameters lxParameters=new LXParameters();
		lxParameters.add("accountId", curAccountId+"");
		lxParameters.add("showAccountIds", ids);
		LXAPI.doPost(profileListUrl, lxParameters, listener);		
	}

	/**
	 * 获取个人列表，前提当然是调用人的accountId为前提。
	 * 
	 * @param ctx
	 *            : Context
	 */
	public static void getCloudList(Context ctx, long accountId, long chatGroupId, RequestListener listener) {
		// A positive chatGroupId only chooses the group branch. The groupId actually sent is read
		// from LXCenterApp, not taken from chatGroupId. A zero or negative value falls back to the
		// account lookup at Constants.CLOUDCHECKURL.
		if (chatGroupId > 0) {
			LXParameters lxParameters = new LXParameters();
			lxParameters.add("groupId", LXCenterApp.getInstance().getGroupId() + "");
			LXAPI.doPost(groupUrl, lxParameters, listener);
		} else {
			LXParameters params = new LXParameters();
			params.add("accountId", accountId + "");
			LXAPI.doPost(Constants.CLOUDCHECKURL, params, listener);
		}
	}
}
