/*
 * Resolves chat groups by id through three tiers: an in-memory map, a per-account file, and then a
 * blocking GET on a background thread. A downloaded group is saved to both the map and the file
 * and handed back on the caller's Looper. The class also edits the conversation rows in the
 * content provider and sends the group-name broadcast for a given group. Each instance owns one
 * map, which the caller's thread reads and the download thread writes through saveChatGroup.
 */
package com.valleren.droid.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.valleren.config.Constants;
import com.valleren.droid.view.MultiLogoView;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.db.IMColum;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.model.ChatGroup;
import com.valleren.lxcenter.model.ChatMember;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a chat group by its id: from memory, then from the file
 * files/&lt;accountId&gt;/chatGroup/&lt;groupId&gt;.tx, then from chatGroup/getChatGroup.jsp.
 * Also keeps the conversation rows and the group-name broadcast in step with a group.
 */
public class AsyncChatGroupLoader {
	public static final String groupUrl = Constants.webDomain
			+ "chatGroup/getChatGroup.jsp";
	private Context mContext;
	/**
	 * Keyed by group id alone; the account id enters only the file path built by getGroupDir.
	 */
	private HashMap<Long, ChatGroup> groupCache = new HashMap<Long, ChatGroup>();

	public AsyncChatGroupLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the group when it is in memory or on file. Otherwise returns null, loads it from
	 * the server on a new thread and reports through callback on the calling thread's Looper.
	 */
	public ChatGroup loadChatGroup(final long accountId, final long imGroupId,
			final TextView nameView, final MultiLogoView logoView,
			final Callback callback) {
		ChatGroup group = loadChatGroupFromCache(imGroupId);
		if (group != null) {
			return group;
		}
		// Built on the calling thread, so loadChatGroup must be called from a thread with a
		// Looper, and the callback runs on that same thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A message with what 0 carries the group in obj; any other value, here -1, means
				// the download or the parse failed.
				if (message.what == 0) {
					ChatGroup result = (ChatGroup) message.obj;
					callback.contactLoaded(imGroupId, result, logoView, nameView,
							accountId, result.getImgUrls(), result.getName());
				} else {
					callback.contactLoadedError();
				}
			}
		};
		// Starts a new thread for every miss, so two calls for the same id made before the first
		// one finishes both go to the server.
		new Thread() {
			@Override
			public void run() {
				ChatGroup result = getChatFromUrl(imGroupId);
				if (result == null) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.obtainMessage(0, result).sendToTarget();
				}
			}
		}.start();
		return null;
	}

	/**
	 * The group from memory or from its file; null when neither has it.
	 */
	public ChatGroup loadChatGroupFromCache(long imGroupId) {
		ChatGroup group = groupCache.get(imGroupId);
		if (group == null) {
			group = (ChatGroup) FileUtil.getFile(getGroupDir() + imGroupId + ".tx");
			if (group != null) {
				groupCache.put(imGroupId, group);
			}
		}
		return group;
	}

	/**
	 * Fetches the group from the server (blocking) and saves it; null when the request fails.
	 */
	public ChatGroup getChatFromUrl(long imGroupId) {
		// Results that StrUtil.isHttpException flags are returned as null before any parsing is
		// tried.
		String result = HttpUtil.doGet(groupUrl + "?groupId=" + imGroupId);
		if (StrUtil.isHttpException(result)) {
			return null;
		}
		try {
			ChatGroup group = new ChatGroup(new JSONObject(result));
			// A reply without an id leaves the id at 0. The requested id is filled in so that the
			// saved file, the map key, updateIMConver and delGroupIM all use the same id.
			if (group.getId() == 0) {
				group.setId(imGroupId);
			}
			// Saved before returning, so the next loadChatGroupFromCache call finds the group in
			// memory without a request.
			saveChatGroup(imGroupId, group);
			return group;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveChatGroup(long imGroupId, ChatGroup group) {
		groupCache.put(imGroupId, group);
		// The file is named by the group id plus ".tx" under getGroupDir, the same path that
		// loadChatGroupFromCache and delFile use.
		FileUtil.saveFile(getGroupDir(), imGroupId + ".tx", group);
	}

	/**
	 * Forgets the saved group, so the next load asks the server.
	 */
	public void delFile(long imGroupId) {
		groupCache.remove(imGroupId);
		File file = new File(getGroupDir() + imGroupId + ".tx");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Writes the group's name and member count into its conversation row.
	 */
	public void updateIMConver(ChatGroup group, String name) {
		ContentValues values = new ContentValues();
		values.put(IMGroupColum.IMGROUPNAME, name);
		if (group.getMembers() != null) {
			// The member count is written only when the member list exists; otherwise that column
			// keeps its old value.
			values.put(IMGroupColum.IMGROUPNUM, group.getMembers().size());
		}
		mContext.getContentResolver().update(IMGroupColum.CONTENT_URI, values,
				IMGroupColum.IMGROUPID + " = ?",
				new String[] { group.getId() + "" });
	}

	/**
	 * Tells the open screens the group's name and member count.
	 */
	public void updateGroupNameBroadcase(ChatGroup group) {
		Intent intent = new Intent("com.valleren.action.im.update_group_name");
		intent.putExtra("group_name", group.getName());
		intent.putExtra("member_size", group.getMembers() == null ? 0 : group
				.getMembers().size());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Deletes the group's conversation and its messages.
	 */
	public void delGroupIM(ChatGroup group) {
		String[] args = new String[] { group.getId() + "" };
		mContext.getContentResolver().delete(IMColum.CONTENT_URI,
				IMColum.IMGROUPID + " = ?", args);
		mContext.getContentResolver().delete(IMGroupColum.CONTENT_URI,
				IMGroupColum.IMGROUPID + " = ?", args);
	}

	/**
	 * Names of the members other than accountId, joined with commas: the title of a group
	 * without a name.
	 */
	public String getChatGroupNames(ChatGroup group, long accountId) {
		String names = "";
		ArrayList<ChatMember> members = group.getMembers();
		if (members != null) {
			for (ChatMember member : members) {
				// Skips the caller's own account. For example, members m1, m2 and m3 with ids 1, 2
				// and 3 and an accountId of 2 build "m1,m3," before the text goes to
				// StrUtil.cutLastlyComma.
				if (member.getMemberAccid() != accountId) {
					names += member.getMemberName() + ",";
				}
			}
		}
		return StrUtil.cutLastlyComma(names);
	}

	private String getGroupDir() {
		// Uses the account id that LXCenterApp holds at call time, so group files are kept apart
		// per logged-in account.
		return mContext.getFilesDir().getPath() + "/"
				+ LXCenterApp.getInstance().getAccountId() + "/chatGroup/";
	}

	public static interface Callback {
		public void contactLoaded(long imGroupId, ChatGroup group,
				MultiLogoView logoView, TextView nameView, long accountId,
				ArrayList<String> logoList, String name);

		public void contactLoadedError();
	}
}
