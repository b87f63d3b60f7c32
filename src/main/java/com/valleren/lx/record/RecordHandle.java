/*
 * Wraps the notepad server calls as static helpers. Each one builds a fresh LXParameters, turns
 * numeric arguments into decimal strings by concatenating them with an empty string, and hands the
 * URL, the parameters and the caller's RequestListener to LXAPI.doGet. No method returns a value
 * or keeps state, so any outcome reaches the caller only through the listener. Every request
 * carries accountId, and all except the two list queries also carry notepadId.
 */
package com.valleren.lx.record;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;

public class RecordHandle {
	/**
	 * Each endpoint URL is fixed once at class load from Constants.webDomain plus a path, so a
	 * later change to webDomain does not affect it.
	 */
	public static final String getUnFinishListUrl = Constants.webDomain
			+ "app/notepad/getUnFinishList.jsp";
	public static final String getFinishListUrl = Constants.webDomain
			+ "app/notepad/getFinishList.jsp";
	public static final String getNotepadUrl = Constants.webDomain
			+ "app/notepad/getNotepad.jsp";
	public static final String updateNotepadUrl = Constants.webDomain
			+ "app/notepad/updateNotepad.jsp";
	public static final String updateNotepadDetailUrl = Constants.webDomain
			+ "app/notepad/updateNotepadDetail.jsp";
	public static final String finishNotepadUrl = Constants.webDomain
			+ "app/notepad/finishNotepad.jsp";
	public static final String sendNotepadUrl = Constants.webDomain
			+ "app/notepad/sendNotepad.jsp";
	public static final String deleteNotepadUrl = Constants.webDomain
			+ "app/notepad/deleteNotepad.jsp";
	public static final String deleteNotepadDetailUrl = Constants.webDomain
			+ "app/notepad/deleteNotepadDetail.jsp";

	/**
	 * Private, unlike the other URLs, so the reorder endpoint is reachable only through
	 * changeOrder.
	 */
	private static final String changeOrderUrl = Constants.webDomain
			+ "app/notepad/changeOrder.jsp";



	public static void changeOrder(long accountId, Context context,
			long notepadId, int type, int opType, long lastId, long nextId,
			RequestListener requestListener) {
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("notepadId", notepadId + "");
		params.add("type", type + "");
		// opType picks which neighbour to send: 1 sends lastId, 2 sends nextId, and any other
		// value sends neither. For example, opType 2 with nextId 42 adds nextId="42" and ignores
		// lastId.
		if (opType == 1) {
			params.add("lastId", lastId + "");
		} else if (opType == 2) {
			params.add("nextId", nextId + "");
		}
		LXAPI.doGet(changeOrderUrl, params, requestListener);

	}

	public static void deleteNotepad(long accountId, Context context,
			long notepadId, RequestListener requestListener) {
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");

		params.add("notepadId", notepadId + "");

		LXAPI.doGet(deleteNotepadUrl, params, requestListener);

	}

	public static void deleteNotepadDetail(long accountId, Context context,
			long notepadId, long notepadDetailId,
			RequestListener requestListener) {
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");

		params.add("notepadId", notepadId + "");
		// Uses the same notepadDetailId key as updateNotepadDetail, so both calls identify a
		// detail the same way.
		params.add("notepadDetailId", notepadDetailId + "");

		LXAPI.doGet(deleteNotepadDetailUrl, params, requestListener);
	}

	public static void finishNotepad(long accountId, Context context,
			long notepadId, RequestListener requestListener) {

		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("notepadId", notepadId + "");
		LXAPI.doGet(finishNotepadUrl, params, requestListener);

	}

	public static void getFinishList(long accountId, Context context,
			int num, String existIds, RequestListener requestListener) {
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		// num goes out as a decimal string; for example, 20 becomes "20".
		params.add("num", num + "");
		// String concatenation turns a null existIds into the text "null" instead of omitting the
		// parameter.
		params.add("existIds", existIds + "");
		LXAPI.doGet(getFinishListUrl, params, requestListener);
	}

	public static void getNotepad(long accountId, Context context,
			long notepadId, RequestListener requestListener) {

		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("notepadId", notepadId + "");
		LXAPI.doGet(getNotepadUrl, params, requestListener);

	}

	public static void getUnFinishList(long accountId, Context context,
			int num, String existIds, RequestListener requestListener) {
		// Sends the same paging parameters as getFinishList; only the endpoint differs.
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("num", num + "");
		params.add("existIds", existIds + "");
		LXAPI.doGet(getUnFinishListUrl, params, requestListener);
	}

	public static void sendNotepad(long accountId, Context context,
			long notepadId, String content, long createTime, long startTime,
			long remindTime, int remindtype, String fileName, int fileType,
			String filePath, long fileTime, RequestListener requestListener) {
		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("notepadId", notepadId + "");
		// content, fileName and filePath are added as given, unlike the numeric fields, which are
		// converted to strings first.
		params.add("content", content);
		params.add("createTime", "" + createTime);
		params.add("startTime", "" + startTime);
		params.add("remindTime", "" + remindTime);
		// The remindtype argument is sent under the key remindType, the same key that
		// updateNotepad uses.
		params.add("remindType", "" + remindtype);
		params.add("fileName", fileName);
		params.add("fileType", "" + fileType);
		params.add("filePath", filePath);
		params.add("fileTime", "" + fileTime);

		LXAPI.doGet(sendNotepadUrl, params, requestListener);

	}

	public static void updateNotepad(long accountId, Context context,
			long noteId, long startTime, long remindTime, int remindType,
			RequestListener requestListener) {

		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		// The noteId argument is sent under the notepadId key that every other per-note call uses.
		params.add("notepadId", noteId + "");
		params.add("startTime", startTime + "");
		params.add("remindTime", remindTime + "");
		params.add("remindType", remindType + "");
		LXAPI.doGet(updateNotepadUrl, params, requestListener);

	}

	public static void updateNotepadDetail(long accountId, Context context,
			long notepadId, long detailId, String content, String fileName,
			int fileType, String filePath, long fileTime,
			RequestListener requestListener) {

		LXParameters params = new LXParameters();
		params.add("accountId", accountId + "");
		params.add("notepadId", notepadId + "");
		// detailId goes out as notepadDetailId, and the parent notepadId is sent alongside it, so
		// the pair identifies the entry.
		params.add("notepadDetailId", detailId + "");
		params.add("content", content);
		params.add("fileName", fileName);
		params.add("fileType", fileType + "");
		params.add("filePath", filePath);
		params.add("fileTime", fileTime + "");

		LXAPI.doGet(updateNotepadDetailUrl, params, requestListener);

	}
}
