/*
 * Privacy level codes with their labels, and sortList, which orders LxPrivacy items ascending by
 * getTitle_c(). STRARR is indexed by the level code, so STRARR[ONLY_FRIEND] is "公开"; DEFAULT (-1)
 * has no slot.
 */
package com.valleren.config;

import com.valleren.lx.model.LxPrivacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PrivacyType {
	public static final int ALL = 1;//所有联系人
	public static final int ONLY_FRIEND = 3;//公开
	public static final int ONLY_MYSELF = 4;//私密
	public static final int DEFAULT = -1;
	public static final String[] STRARR = new String[]{"","所有联系人","","公开","私密"};
	public static final int CONTACTINFOPRIVACY = 99;// 联系方式
	public static final String CONTACTINFOPRIVACY_TEXT = "通讯方式";

	/**
	 * Sorts the given list in place and returns that same list; a null argument yields a new empty
	 * list.
	 */
	public static ArrayList<LxPrivacy> sortList(ArrayList<LxPrivacy> list) {
		if (list == null) {
			return new ArrayList<LxPrivacy>();
		}
		Collections.sort(list, new Comparator<LxPrivacy>() {

			@Override
			public int compare(LxPrivacy object1, LxPrivacy object2) {
				int a = object1.getTitle_c();
				long b = object2.getTitle_c();
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				} else {
					return 0;
				}
			}

		});
		return list;
	}
}
