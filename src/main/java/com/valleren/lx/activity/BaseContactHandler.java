/*
 * Builds the cloud contact list from a JSON array: it keeps active contacts, removes duplicate
 * accounts and sorts the rest. The result is cached per account in the file cloudContact.tx
 * through FileUtil. getLocalCloudList reads that file back and saveCloudList overwrites it. There
 * are two in-place sorts, one by initial letter and one that puts checked contacts first.
 */
package com.valleren.lx.activity;

import android.content.Context;

import com.valleren.droid.util.FileUtil;
import com.valleren.lx.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONArray;

public class BaseContactHandler {

	public static final String CLOUDCONTACTLISTNAME = "cloudContact.tx";

	public static ArrayList<Contact> initCloudCache(Context context,
			long accountId, JSONArray arr) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		// A null or empty array still reaches the save below, so the cached file is overwritten
		// with an empty list.
		if (arr != null && arr.length() > 0) {
			HashSet<Long> ids = new HashSet<Long>();
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				Contact cc = Contact.toCloudContact(arr.optJSONObject(i));
				// A contact is kept only if its cStatus is above 0 and its cAccountId has not been
				// seen yet. For example, two entries with account 7 keep only the first.
				if (cc.getcStatus() > 0 && !ids.contains(cc.getcAccountId())) {
					list.add(cc);
					ids.add(cc.getcAccountId());
				}
			}
		}

		// Lists of zero or one contact are already in order.
		if (list.size() > 1) {
			sortList(list);
		}

		FileUtil.saveFileByAccountId(context, CLOUDCONTACTLISTNAME, accountId,
				list);
		return list;
	}

	/**
	 * 根据姓名中语音拼音首字母排序
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<Contact> sortList(ArrayList<Contact> list) {
		// The list is sorted in place and the same instance is returned. Null input gives a new
		// empty list, so callers never get null.
		if (list == null) {
			list = new ArrayList<Contact>();
		} else {
			// The system property is set for the whole process before every sort, not only for
			// this call.
			try {
				// 解决java.lang.IllegalArgumentException: Comparison method
				// violates its general contract!
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// Letters A-Z come before any other top character. Within the same group,
				// characters are ordered by char value, for example 'B' before 'C' and 'Z' before
				// '#'. Equal characters return 0, and Collections.sort is stable, so such contacts
				// keep their input order.
				Collections.sort(list, new Comparator<Contact>() {
					@Override
					public int compare(Contact lhs, Contact rhs) {
						// 按照A-Z,#依次排列
						if ((rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')
								&& (lhs.getTopChar() < 'A' || lhs.getTopChar() > 'Z')) {
							return 1;
						} else if ((lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')
								&& (rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z')) {
							return -1;
						} else if (lhs.getTopChar() == rhs.getTopChar()) {
							return 0;
						} else if (lhs.getTopChar() < rhs.getTopChar())
							return -1;
						else
							return 1;
					}
				});
			} catch (Exception e) {
				// A failure is only logged, and the method still returns the list.
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 已选择的排前面
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<Contact> sortListByChecked(ArrayList<Contact> list) {
		if (list == null) {
			list = new ArrayList<Contact>();
		} else {
			try {
				// 解决java.lang.IllegalArgumentException: Comparison method
				// violates its general contract!
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// Checked contacts move ahead of unchecked ones. Because the sort is stable, each
				// group keeps its previous order, so running this after sortList keeps the
				// alphabetical order within each group.
				Collections.sort(list, new Comparator<Contact>() {
					@Override
					public int compare(Contact lhs, Contact rhs) {
						boolean lc = lhs.isChecked();
						boolean rc = rhs.isChecked();
						if (lc && !rc) {
							return -1;
						} else if (!lc && rc) {
							return 1;
						} else {
							return 0;
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Contact> getLocalCloudList(Context context,
			long accountId) {
		// The unchecked cast assumes the file holds the ArrayList written by initCloudCache or
		// saveCloudList.
		return (ArrayList<Contact>) FileUtil.getFileByAccountId(context,
				CLOUDCONTACTLISTNAME, accountId);
	}

	public static void saveCloudList(Context context, long accountId,
			ArrayList<Contact> list) {
		FileUtil.saveFileByAccountId(context, CLOUDCONTACTLISTNAME, accountId,
				list);
	}
}
