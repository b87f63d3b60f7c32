/*
 * Collects column names and content URIs from Android's ContactsContract so that contact queries
 * can refer to them by one name. CONTACTID and GROUPID are both BaseColumns._ID, so which table
 * they address depends on the URI being queried.
 */
package com.valleren.lxcenter.config;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.valleren.droid.util.AndroidUtil;

public class DBConstant {

	public static final String DATA_CONTACT_ID = "contact_id";

	/** 联系人的ID* */
	public static final String CONTACTID = BaseColumns._ID;

	/** 联系人名称* */
	public static final String CONTACTNAME = Contacts.DISPLAY_NAME;

	/** 联系人头像* */
	public static final String CONTACTPHOTOID = Contacts.PHOTO_ID;

	public static final String CONTACTLASTCONENCT = Contacts.LAST_TIME_CONTACTED;

	/** 群组的ID* */
	public static final String GROUPID = BaseColumns._ID;

	/** 群组名称* */
	public static final String GROUPNAME = ContactsContract.Groups.TITLE;

	/** 联系人的ID* */
	public static final String DATAID = ContactsContract.Data.CONTACT_ID;

	/** 联系人名称* */
	public static final String DATANAME = Contacts.DISPLAY_NAME;

	public static final Uri CONTACT_URI = Contacts.CONTENT_URI;

	public static final Uri PHONE_CONTEACT_URI = Phone.CONTENT_URI;

	public static final int PHONETYPE = Phone.TYPE_MOBILE;
	
	/**
	 * Computed once, when the class is initialized: true when AndroidUtil.getSDKVersionNumber
	 * reports an SDK level above 7.
	 */
	public static boolean isNewVersion=AndroidUtil.getSDKVersionNumber() > 7;
}
