package com.valleren.droid.util;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Comment;

/**
 * Builds GET requests for the comment and visitor endpoints; the result is delivered only through
 * the listener.
 */
public class LXHandler {
	private static final String getCommentListUrl = Constants.webDomain + "app/getCommentList.jsp";
	public static final String delCommentUrl = Constants.webDomain + "app/deleteComment.jsp";
	public static final String delAppVisitor = Constants.webDomain + "app/deleteAppVisitor.jsp";
	private static final String getAppVisitorUrl = Constants.webDomain + "app/getAppVisitorList.jsp";

	/**
	 * 获取评论
	 * 
	 * @param accountId
	 * @param context
	 */
	public static void getComment(long accountId, Context context, int appType, long appId, int num, RequestListener listener) {
		LXParameters lp = new LXParameters();
		lp.add("accountId", accountId + "");
		// The space id is fixed at "5" for every request in this class.
		lp.add("spaceId", "5");// 调用者空间id
		lp.add("appId", appId + "");// 相册相片
		lp.add("num", num + "");
		lp.add("appType", appType + "");

		LXAPI.doGet(getCommentListUrl, lp, listener);
	}

	/**
	 * 删除评论
	 * 
	 * @param accountId
	 * @param context
	 * @param comment
	 * @param listener
	 */
	public static void delComment(long accountId, Context context, Comment comment, RequestListener listener) {
		LXParameters lp = new LXParameters();
		lp.add("accountId", accountId + "");
		lp.add("spaceId", "5");// 调用者空间id
		lp.add("appId", comment.getAppId() + "");// 相册相片
		// Deletion always sends appType "3", whatever type the comment was fetched with.
		lp.add("appType", "3");
		lp.add("commentId", comment.getId() + "");
		LXAPI.doGet(delCommentUrl, lp, listener);
	}

	/**
	 * 删除访客
	 * 
	 * @param accountId
	 * @param showAccountId
	 * @param context
	 * @param appId
	 * @param listener
	 */
	public static void delAppVisitor(long accountId, long showAccountId, Context context, long appId, RequestListener listener) {
		LXParameters lp = new LXParameters();
		lp.add("accountId", accountId + "");// 图片主人id
		lp.add("spaceId", "5");// 调用者空间id
		lp.add("appId", appId + "");
		lp.add("appType", "3");
		lp.add("showAccountId", showAccountId + "");// 访客id

		LXAPI.doGet(delAppVisitor, lp, listener);
	}

	/**
	 * 获取 访客（应用下）
	 * 
	 * @param accountId
	 * @param showAccountId
	 * @param context
	 * @param appId
	 * @param appType
	 * @param needOwner
	 * @param num
	 * @param page
	 * @param listener
	 */
	public static void getAppVisitor(long accountId, long showAccountId, Context context, long appId, int appType, boolean needOwner, int num,
			int page, RequestListener listener) {
		LXParameters lp = new LXParameters();
		// accountId is sent only when needOwner is set, so the owner filter can be left off.
		if (needOwner) {
			lp.add("accountId", accountId + "");// 图片主人id
		}
		lp.add("showAccountId", showAccountId + "");// 显示的对象ID,空间为空间主人id，应用为应用的主人id
		lp.add("spaceId", "5");// 被请求的空间id
		lp.add("appId", appId + "");
		lp.add("appType", appType + "");

		// num is the page size and page the page index for paging through visitors.
		lp.add("num", num + "");
		lp.add("page", page + "");

		LXAPI.doGet(getAppVisitorUrl, lp, listener);
	}
}
