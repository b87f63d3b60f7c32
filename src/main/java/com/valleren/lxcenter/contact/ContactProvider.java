/*
 * Declares the contact-store operations the app relies on, such as looking up contacts and mobile
 * numbers, listing contacts, groups and favourites as cursors, editing groups and loading photos,
 * without implementing any of them. getAPI picks one concrete subclass by Android SDK level,
 * creates it by reflection and keeps it in a static field, so later calls reach that same
 * instance. The protected constructor keeps code outside this package and its subclasses from
 * creating instances directly.
 */
package com.valleren.lxcenter.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valleren.droid.util.AndroidUtil;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.model.LXContactEntity;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class ContactProvider {
	/**
	 * Set on the first successful getAPI call and never reset, so the SDK check runs only once
	 * while the class stays loaded.
	 */
	private static ContactProvider api = null;

	public static ContactProvider getAPI() {
		if (api == null) {
			// Example: SDK level 7 selects ContactProviderSdk3, while level 8 and above select
			// ContactProviderSdk5.
			boolean belowSdk8 = AndroidUtil.getSDKVersionNumber() < 8 ? true : false;
			String implementationClass = null;

			if (belowSdk8) {
				implementationClass = "com.valleren.lxcenter.contact.ContactProviderSdk3";
			} else {
				implementationClass = "com.valleren.lxcenter.contact.ContactProviderSdk5";
			}

			// The named class must extend ContactProvider and have an accessible no-argument
			// constructor. A missing class, a wrong type or a failed construction surfaces as
			// IllegalStateException, and api stays null so the next call tries again.
			try {
				api = Class.forName(implementationClass)
						.asSubclass(ContactProvider.class).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		return api;
	}

	/**
	 * Protected so that subclasses can be created, including by the reflective newInstance call in
	 * getAPI.
	 */
	protected ContactProvider() {
	}

	/**
	 * 根据手机号查询联系人
	 * 
	 * @param mobile
	 *            手机号
	 */
	public abstract Contact findContactByMobile(String mobile, ContentResolver resolver);

	public abstract String findMobileById(long id, ContentResolver resolver);

	public abstract String findAllMobileById(String raw, ContentResolver resolver);

	public abstract Intent showContactIntent(String url);

	public abstract Uri getContact(long id);

	public abstract String getAllContactMobiles(Context mContext);

	public abstract ArrayList<LXContactEntity> getPersonInfo(Context mContext, long raw,
			boolean isAnalysis);

	/**
	 * 联系人信息转换成字符串
	 * 
	 * @throws JSONException
	 */
	public abstract String getAllContactInfo(ContentResolver mContentResolver)
			throws JSONException;

	public abstract void insertContact(ContentResolver mContentResolver, ContentValues content);

	/**
	 * 异步联系人版本
	 */
	public abstract String asynContactVersion(Context mContext);

	/**
	 * 初始异步联系人版本
	 */
	public abstract void initAsynContactVersion(Context mContext);

	/**
	 * 初始化联系人缓存
	 */
	public abstract void initPhoneCache(Context mContext);

	/**
	 * 添加组
	 */
	public abstract void addContactGroup(Context mContext, ContentValues values);

	/**
	 * 删除组
	 */
	public abstract void deleteContactGroup(Context mContext, String idName);

	public abstract void updateContactGroupName(Context mContext, ContentValues values, String idName);

	/**
	 * 添加联系人到组
	 */
	public abstract void insertContactToGroup(Context mContext, ContentValues values);

	public abstract void removeContactFromGroup(Context mContext, String idName, String contactId);

	/**
	 * 搜索联系人
	 * 
	 * @param name
	 *            搜索关键字
	 * @return 搜索结果
	 */
	public abstract ArrayList<Contact> searchData(ContentResolver mContentResolver, String name);

	/**
	 * 展出所有的通信录中的联系人
	 * 
	 * @param needShowAgain
	 */
	public abstract Cursor getContactCursor(Context mContext, boolean needShowAgain);

	/**
	 * 展出所有的联系人组
	 */
	public abstract Cursor getContactGroupCursor(Context mContext);

	/**
	 * 展出所有的收藏联系人
	 */
	public abstract Cursor getContactFavouriteCursor(Context mContext);

	/**
	 * 根据id查询联系人
	 */
	public abstract Contact findContactById(Context mContext, long id);

	public abstract Cursor getContactGroupItemCursor(Context mContext, String idName);

	public abstract LXContactEntity getNameAndLogoEntity(Context mContext, long id);

	public abstract Cursor queryContactInGroup(Context mContext, String groupId);

	/**
	 * 查询不在当前组的联系人
	 * 
	 * @param groupId
	 */
	public abstract Cursor queryContactNotInGroup(Context mContext, String groupId);

	/**
	 * 修改主电话
	 */
	public abstract void setMainPhone(ContentResolver resolver, String idName, String phone);

	/**
	 * 获取联系人图片
	 */
	public abstract Bitmap getPhoto(String iconUrl, Context mContext, int defaulltResId);

	public abstract long queryForRawContactId(Context mContext, String phoneNumber);

}
