/*
 * Reads and edits the Android contacts provider through ContentResolver queries, turning its rows
 * into the app's Contact, PhoneNum and LXContactEntity objects, into a JSON string, or into
 * cursors that the caller consumes. initPhoneCache walks every phone row once and fills the
 * LocalCache instance with one merged Contact per contact id, plus number-to-id relations.
 * searchData reads only that cache. findMobileById, findAllMobileById and findContactByMobile
 * query the provider only when the cache has nothing for them, so results depend on whether the
 * cache was filled first. getPersonInfo builds an ordered detail list for one contact: the name
 * entry first, then phones, emails, IM, organisation, addresses, events, notes and websites. The
 * group methods read and write group rows and group-membership Data rows directly.
 */
package com.valleren.lxcenter.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.Log;

import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;
import com.valleren.lxcenter.model.PhoneNum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. The only state shared between calls is the LocalCache instance,
 * which initPhoneCache and findContactByMobile write and the lookup methods read.
 */
public class ContactProviderSdk5 extends ContactProvider {
	@Override
	public Intent showContactIntent(String phone) {
		// The intent is an insert action on the contacts URI, so an editor that handles it opens a
		// new contact rather than an existing one. The number travels under the "phone" extra, and
		// the caller is responsible for starting the intent.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra("phone", phone);
		return intent;
	}

	@Override
	public Uri getContact(long id) {
		// Only builds the URI by appending the id to the contacts content URI; no query runs, so
		// an id that does not exist still yields a URI.
		return ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, id);
	}

	/**
	 * 
	 * Description: 返回缓存中的全部联系人（按ID去重），未使用过滤条件
	 * 
	 * @param cr
	 * @param filter
	 * @return ArrayList
	 */
	@Override
	public ArrayList<Contact> searchData(ContentResolver cr, String filter) {
		// Neither cr nor filter is read. The result is built entirely from the cache, so it stays
		// empty until initPhoneCache or findContactByMobile has put contacts there.
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		// Holds the mIDs already added. Deduplication is by each Contact's own id rather than by
		// map key, so two keys that resolve to contacts with the same mID give a single entry.
		HashSet<Long> contactIds = new HashSet<Long>();
		for (Long c_id : LocalCache.getInstance().getAllCache().keySet()) {
			Contact contact = LocalCache.getInstance().getAllCache().get(c_id);
			// Null values are skipped. When a duplicate id appears, the first contact met in the
			// cache's key order is the one kept.
			if (contact != null && !contactIds.contains(contact.getmID())) {
				contactIds.add(contact.getmID());
				contacts.add(contact);
			}
		}
		return contacts;
	}

	/**
	 * @param cr
	 * @param curContactId
	 * @return
	 */
	public ArrayList<PhoneNum> queryPhone(ContentResolver cr,
			long curContactId) {
		// Selects only phone-kind Data rows of this contact, projecting just the number and its
		// numeric type. The MIME type and id are passed as selection arguments, not concatenated
		// into the SQL.
		Cursor pCursor = cr.query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER,
						CommonDataKinds.Phone.TYPE },
				Phone.MIMETYPE + " = ? and " + Phone.CONTACT_ID + "=?",
				new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						String.valueOf(curContactId) }, null);
		ArrayList<PhoneNum> mPhones = new ArrayList<PhoneNum>();
		// A contact with no phone rows yields an empty list. Rows keep the provider's order, with
		// no primary-first sorting.
		while (pCursor.moveToNext()) {
			String number = pCursor.getString(pCursor
					.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			int type = pCursor.getInt(pCursor
					.getColumnIndex(CommonDataKinds.Phone.TYPE));
			mPhones.add(new PhoneNum(number, type));
		}
		pCursor.close();
		return mPhones;
	}

	/**
	 * @param id
	 * @param cr
	 * @return
	 */
	@Override
	public String findMobileById(long id, ContentResolver cr) {
		// Cached contacts are tried first. initPhoneCache inserts a primary number at index 0 of
		// mPhones, so for a cached contact the first element is its primary number when one row
		// was flagged primary.
		Contact contact = LocalCache.getInstance().get(id);
		String mobileNum = "";
		if (contact != null && contact.getmPhones().size() > 0) {
			mobileNum = contact.getmPhones().get(0);
		} else {
			// Reached when the contact is not cached or its phone list is empty. A null projection
			// returns every column of the phone rows, including IS_PRIMARY, which the loop reads
			// below.
			Cursor phone = cr.query(CommonDataKinds.Phone.CONTENT_URI, null,
					CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { id + "" }, null);
			try {
				// Each row overwrites mobileNum, and the loop stops at the first primary row. Rows
				// A, B(primary), C return B; rows A and C, neither primary, return C. No rows
				// leave the result as "".
				while (phone.moveToNext()) {
					mobileNum = phone.getString(phone
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					boolean isPrimary = phone
							.getInt(phone
									.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY)) == 1;
					if (isPrimary) {
						break;
					}
				}
			} finally {
				// The finally block closes the cursor even if a column read throws.
				phone.close();
			}
		}

		return mobileNum;
	}

	/**
	 * @return
	 * @throws JSONException
	 */
	@Override
	public String getAllContactInfo(ContentResolver cr) throws JSONException {

		// 1:user id in phone
		String user_Id;
		// 2:user name in phone
		String disName;
		// 5:user address
		String address;
		// 6:user note
		String note;

		// 创建一个JSONArray。
		JSONArray jsonArray = new JSONArray();
		// 创建一个 map 集合，将用户信息含有的内容都存在Map中（key为ID）
		Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
		// 获取手机联系人。
		Cursor contactCursor = cr.query(Contacts.CONTENT_URI, null, null, null,
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

		// The first pass collects only id and display name per contact. The LinkedHashMap keeps
		// the query's localized name order, and that order carries through to the output array.
		while (contactCursor.moveToNext()) {
			// 创建一个JSONObject，存储联系人信息。
			JSONObject personInfo = new JSONObject();
			user_Id = contactCursor.getString(contactCursor
					.getColumnIndex(Contacts._ID));

			disName = contactCursor.getString(contactCursor
					.getColumnIndex(Contacts.DISPLAY_NAME));

			// 联系人名字
			personInfo.put("lastname", disName);
			// The full display name goes under "lastname". The id is stored as the string read
			// from the cursor, and the same string is the map key used in every later per-contact
			// query.
			personInfo.put("androidid", user_Id);// 联系人ID
			// 将每个联系人的信息存在Map中
			map.put(user_Id, personInfo);
		}

		// 在查到一遍所有联系人后再去查ID对应的信息
		contactCursor.close();
		// The second pass runs six queries per contact (phone, email, note, IM, organisation,
		// address), each closed before the next opens. Total work therefore grows with six times
		// the contact count.
		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// 通过key得到对应的value
			JSONObject json = map.get(key);
			JSONObject entryJson;
			// 获取联系人手机号。
			Cursor phoneCursor = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ key, null, null);
			// Each detail list is a JSON array of {"v": value, "t": type} objects, the shape
			// shared by phone, email, IM and address entries.
			JSONArray ph = new JSONArray();
			while (phoneCursor.moveToNext()) {

				// The number is trimmed before the emptiness check, so a number made only of
				// spaces is not stored.
				String phoneNumber = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.trim();
				// 这里得到电话的类型
				String phoneType = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				// 号码为空就不存了
				if (null != phoneNumber && !phoneNumber.equals("")) {
					entryJson = new JSONObject();
					entryJson.put("v", phoneNumber);
					// 此处的电话类型是数字
					entryJson.put("t", phoneType);
					ph.put(entryJson);
				}
				
			}
			// The "phone" key is set only when at least one number survived. A contact without
			// numbers has no "phone" key at all, rather than an empty array.
			if(ph.length()>0){

				json.put("phone", ph);
			}
			phoneCursor.close();

			// 获取联系人邮箱
			Cursor emailCursor = cr.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
							+ key, null, null);
			JSONArray em = new JSONArray();
			while (emailCursor.moveToNext()) {
				String emailAddress = emailCursor
						.getString(emailCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				String emailType = emailCursor
						.getString(emailCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
				// Empty addresses are filtered by StrUtil.isNotEmpty. Type is read as a string, so
				// "t" carries the provider's numeric type in text form.
				if (StrUtil.isNotEmpty(emailAddress)) {
					entryJson = new JSONObject();
					entryJson.put("v", emailAddress);
					entryJson.put("t", emailType);
					em.put(entryJson);

				}
				
			}

			// As with phones, the "email" key is absent when no address passed the filter.
			if(em.length()>0){
				json.put("email", em);
			}
			emailCursor.close();

			// 获取备注信息
			String noteWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

			String[] noteWhereParams = new String[] {
					key,
					ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
			Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI,
					null, noteWhere, noteWhereParams, null);
			// Only the first note row is read, and it goes under "des". With org.json, putting a
			// null value removes the key, so a null note leaves "des" unset.
			if (noteCur.moveToFirst()) {
				note = noteCur
						.getString(noteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				json.put("des", note);
	
			}


			
			noteCur.close();
			String ims;
			String imType;
			String imWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

			String[] imWhereParams = new String[] {
					key,
					ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
			Cursor imCur = cr.query(ContactsContract.Data.CONTENT_URI,
					null, imWhere, imWhereParams, null);
			JSONArray ims_array = new JSONArray();
			// Only the first IM row is read. DATA1 is the IM handle and DATA5 the protocol value
			// placed under "t".
			if(imCur.moveToFirst()){
				ims = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));   
				imType = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA5));    
				if(StrUtil.isNotEmpty(ims)){
					JSONObject imsObj = new JSONObject();
					imsObj.put("v", ims);
					imsObj.put("t", imType);
					ims_array.put(imsObj);
				}
			}
			if(ims_array.length() > 0){
				json.put("im", ims_array);
			}
			imCur.close();
			// 获取联系人公司信息
			// 1:公司名字
			String companyname;
			// 2:职位
			String companyduty;
			String orgWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + Data.MIMETYPE + " = ?";
			String[] orgWhereParams = new String[] { key,
					Organization.CONTENT_ITEM_TYPE };
			Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI,
					null, orgWhere, orgWhereParams, null);
			// Only the first organisation row is used. Because org.json drops a key whose value is
			// null, a missing company or title leaves out "companyname" or "duty".
			if (orgCur.moveToFirst()) {
				companyname = orgCur.getString(orgCur
						.getColumnIndex(Organization.COMPANY));
				companyduty = orgCur.getString(orgCur
						.getColumnIndex(Organization.TITLE));
				json.put("companyname", companyname);
				json.put("duty", companyduty);
			}
			orgCur.close();

			// 获取联系人地址
			Cursor addressCursor = cr.query(
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
							+ " = " + key, null, null);
			// The fields are reset for each contact. Inside the loop, each is reassigned from the
			// current row, and null becomes "".
			String poBox = "", street = "", city = "", region = "", zip = "", country = "";
			JSONArray ads = new JSONArray();
			while (addressCursor.moveToNext()) {
				poBox = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
				if (null == poBox) {
					poBox = "";
				}
				street = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				if (null == street) {
					street = "";
				}
				city = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
				if (null == city) {
					city = "";
				}
				region = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
				if (null == region) {
					region = "";
				}
				zip = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
				if (null == zip) {
					zip = "";
				}
				country = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
				if (null == country) {
					country = "";
				}
				String type = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

				// The parts are joined with no separator, in country-city-region-street order.
				// Country "X", city "Y", region "" and street "Z 1" give "XYZ 1". Only non-empty
				// results become entries.
				address = country + city + region + street;
				if (StrUtil.isNotEmpty(address)) {
					
					entryJson = new JSONObject();
					entryJson.put("v", address);
					entryJson.put("t", type);
					ads.put(entryJson);
				}
			}
			addressCursor.close();
			if(ads.length() > 0){
				json.put("address", ads);
			}
			// Every contact from the first pass is appended, even one with no details. "androidid"
			// is the only key always present, since "lastname" is dropped when the name is null.
			jsonArray.put(json);

		}
		// The whole array is serialized at once, so the returned string holds every contact in
		// memory at the same time.
		return jsonArray.toString();
	}

	/**
	 * @param cr
	 * @param itemProfile
	 */
	@Override
	public void insertContact(ContentResolver cr, ContentValues itemProfile) {

	}

	/**
	 * @param context
	 */
	@Override
	public void initPhoneCache(Context context) {
		// Fills LocalCache from a single query over all phone rows. Each row adds one number to
		// the Contact of its contact id, so a contact with three numbers is updated three times.
		Log.v("cache", "initPhoneCache start !!!");
		try {
			Cursor phoneCursor = null;
			// Rows without a display name are excluded. The rows are ordered by display name
			// ascending, so the cache receives contacts in that order.
			phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.NUMBER,//手机号|座机号
							Phone.DISPLAY_NAME, Phone.IS_PRIMARY, Phone.PHOTO_ID,Phone.TIMES_CONTACTED,"sort_key",Phone.RAW_CONTACT_ID }, //sdk 5以上可用
					"display_name is not null ", null,
					"display_name asc "); // 通讯录中获取联系人
			// With zero rows, nothing is cached, but the cursor is still closed and the end
			// broadcast is still sent.
			if (phoneCursor != null && phoneCursor.getCount() > 0) {
				LoggerUtil.log("cache", "init Phone cursor count : "
						+ phoneCursor.getCount());
				// Rows are visited by absolute position from 0 to count-1, equivalent to a
				// moveToNext loop over the same cursor.
				for (int i = 0; i < phoneCursor.getCount(); i++) {
					phoneCursor.moveToPosition(i);
					// An IllegalArgumentException from getColumnIndexOrThrow skips only the
					// current row. Any other exception reaches the outer catch and ends the whole
					// scan.
					try {
						long contactId = phoneCursor.getLong(phoneCursor
								.getColumnIndexOrThrow(Phone.CONTACT_ID));
						String phoneNum = StrUtil.processMobile(phoneCursor
								.getString(phoneCursor
										.getColumnIndexOrThrow(Phone.NUMBER)));
						String displayName = phoneCursor
								.getString(phoneCursor
										.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
						int isPrimary = phoneCursor
								.getInt(phoneCursor
										.getColumnIndexOrThrow(Phone.IS_PRIMARY));
						String photo_id = phoneCursor.getString(phoneCursor
								.getColumnIndexOrThrow(Phone.PHOTO_ID));
						String sortKey = phoneCursor.getString(phoneCursor
								.getColumnIndexOrThrow("sort_key"));
						long rawContactId = phoneCursor.getLong(phoneCursor
								.getColumnIndexOrThrow(Phone.RAW_CONTACT_ID));
						int times = phoneCursor.getInt(phoneCursor.
								getColumnIndexOrThrow(Phone.TIMES_CONTACTED));
						// The index letter comes from the first character of sort_key,
						// upper-cased. A sort key "zhang san" gives 'Z'; an empty sort key leaves
						// '#'.
						char top_char = '#';
						if (StrUtil.isNotEmpty(sortKey) && sortKey.length() > 0) {
							top_char = sortKey.substring(0, 1).toUpperCase()
									.charAt(0);
						}
						// 1.0 缓存 号码-用户ID 关系 用于判断是否本地存在此联系人
						if (StrUtil.isNotEmpty(phoneNum)) {
							// The relation maps the processed number to its contact id.
							// findContactByMobile later looks up this relation with the raw number
							// it receives.
							LocalCache.getInstance().putRelation(phoneNum,
									contactId);
						}
						// 2.0缓存联系人数据
						Contact curCC = null;
						ArrayList<String> phoneAry = null;
						// An existing cached Contact is reused, so numbers from several phone rows
						// of one contact accumulate in the same phone list.
						curCC = LocalCache.getInstance().get(contactId);
						if (curCC == null) {
							curCC = new Contact();
						}
						phoneAry = curCC.getmPhones();
						if (phoneAry == null) {
							phoneAry = new ArrayList<String>();
						}
						if (StrUtil.isNotEmpty(phoneNum)) {
							// A primary number goes to the front and others go to the end. Rows
							// 111 (not primary) then 222 (primary) give [222, 111], which
							// findMobileById relies on when it reads index 0.
							if (isPrimary > 0) {
								phoneAry.add(0, phoneNum);
							} else {
								phoneAry.add(phoneNum);
							}
						}
						// Name, photo, index letter, contact count and raw contact id are
						// overwritten on every row, so the last row read for the contact decides
						// them.
						curCC.setmID(contactId);
						curCC.setmName(displayName);
						curCC.setmPhotoId(photo_id);
						curCC.setmTopChar(top_char);
						// When this row's number is empty, the numbers of earlier rows are kept.
						curCC.setmPhones(phoneAry);
						curCC.setmContactedTimes(times);
						if (StrUtil.isNotEmpty(phoneNum)){
							curCC.setmHasPhone(1);
							if (isPrimary > 0) {
								curCC.setmPrimaryPhone(phoneNum);
							}
							// The current phone ends as the last non-empty number seen for the
							// contact. The primary phone is set only by a row flagged primary.
							curCC.setmCurPhone(phoneNum);
						}
						curCC.setmRawContactId(rawContactId);
						// The same object is put back on each row, so the cache always holds the
						// merged state after the latest row.
						LocalCache.getInstance().put(curCC);


					} catch (IllegalArgumentException iae) {
					}
				}
			}
			phoneCursor.close();
			// Sent only after the cursor is closed, so any listener sees a fully populated cache.
			// The broadcast is not reached when an exception hits the outer catch.
			context.sendBroadcast(new Intent(
					"com.valleren.action.cache.init.end"));
		} catch (Exception e){ // 容错处理
		}
	}

	/**
	 * @param contactID
	 * @param cr
	 * @return
	 */
	@Override
	public String findAllMobileById(String contactID, ContentResolver cr) {
		String alLmobileNum = "";
		// Long.parseLong throws NumberFormatException for a non-numeric id, and that exception
		// propagates out of this method. A non-empty cached string is returned as
		// LocalCache.getAllPhones builds it.
		String cashedPhone = LocalCache.getInstance().getAllPhones(
				Long.parseLong(contactID));
		if (!cashedPhone.equals("")) {
			alLmobileNum = LocalCache.getInstance().getAllPhones(
					Long.parseLong(contactID));
		} else {
			Cursor phone = cr.query(CommonDataKinds.Phone.CONTENT_URI, null,
					CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactID }, null);
			try {
				while (phone.moveToNext()) {
					// Every number is followed by a comma, so numbers 111 and 222 give "111,222,".
					// A contact with no phone rows returns "".
					alLmobileNum += phone
							.getString(phone
									.getColumnIndex(CommonDataKinds.Phone.NUMBER))
							+ ",";
				}
			} finally {
				phone.close();
			}
		}
		return alLmobileNum;
	}

	/**
	 * 根据号码返回联系人 如果找不到联系人，返回一个包含号码的联系人
	 */
	@Override
	public Contact findContactByMobile(String mobile, ContentResolver cr) {
		Contact contact;

		// getRelation is called twice, once to test and once to read. A relation set by
		// initPhoneCache under a processed number only matches when the same form is passed in.
		if (LocalCache.getInstance().getRelation(mobile) != null) {
			contact = LocalCache.getInstance().getRelation(mobile);
		} else {
			contact = new Contact();
			long contactid = 0l;
			String photoId = "";
			String name = "";
			boolean hasPhone = false;
			// PhoneLookup's filter URI lets the provider match the number against stored numbers,
			// rather than comparing strings exactly. Uri.encode keeps characters such as '+' or
			// '#' intact in the path.
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(mobile));
			Cursor c = cr.query(
					uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup._ID,
							ContactsContract.PhoneLookup.PHOTO_ID }, null,
					null, null);
			// Only the first matching contact is used when several share the number.
			if (c.moveToNext()) {
				name = c.getString(c
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				contactid = c.getLong(c
						.getColumnIndex(ContactsContract.PhoneLookup._ID));
				photoId = c.getString(c
						.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
				hasPhone = true;
				// Storing the relation means the next call with the same number is served from the
				// cache without a query.
				LocalCache.getInstance().putRelation(mobile, contactid);
			}
			c.close();
			if (hasPhone) {
				contact.setmName(name);
				contact.setmID(contactid);
				contact.setmCurPhone(mobile);
				contact.setmPhotoId(photoId);
				// The cached contact carries only name, id, current phone and photo id, with no
				// phone list. findMobileById on this id therefore still falls back to a provider
				// query.
				LocalCache.getInstance().put(contact);
			} else {
				// An unknown number produces a contact named by the number itself, with the number
				// as both current and primary phone. It is not cached, so every later call queries
				// again.
				contact.setmName(mobile);
				contact.setmCurPhone(mobile);
				contact.setmPrimaryPhone(mobile);
			}
		}
		return contact;
	}

	/**
	 * @param photoId 联系人ID
	 * @param mContext
	 * @param width
	 */
	@Override
	public Bitmap getPhoto(String photoId, Context mContext, int width) {
		Bitmap contactPhoto = null;
		Log.v("logo", "photoId 11111111");
		Uri uriContactPhoto = null;
		// The string is parsed as a contact id, not a photo row id, and a non-numeric value throws
		// NumberFormatException. The photo is opened through the contact URI.
		long contact_id = Long.parseLong(photoId);

		Uri uriPerson = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contact_id);
		uriContactPhoto = uriPerson;
		// openContactPhotoInputStream returns null when the contact has no photo, and decodeStream
		// then returns null. Callers must handle a null bitmap.
		contactPhoto = BitmapFactory
				.decodeStream(Contacts.openContactPhotoInputStream(
						mContext.getContentResolver(),
						uriContactPhoto));
		Log.v("logo", "photoId contactPhoto = " + contactPhoto);
		return contactPhoto;
	}

	/**
	 * @param mContext
	 * @param all
	 * @return
	 */
	@Override
	public Cursor getContactCursor(Context mContext, boolean all) {
		// With all=false, contacts without a phone number are excluded. In both cases unnamed
		// contacts are left out. The caller owns the returned cursor and must close it.
		String selection = all ? "display_name is not null"
				: "display_name is not null and has_phone_number >0 ";
		return mContext.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.Contacts.TIMES_CONTACTED,
						ContactsContract.Contacts.PHOTO_ID,
						"sort_key" }, selection, null,
				" sort_key COLLATE LOCALIZED ASC ");
	}

	@Override
	public Cursor getContactFavouriteCursor(Context mContext) {
		// Only starred contacts that have a name and a phone number are returned. They are sorted
		// by sort_key descending, the reverse of getContactCursor. This projection has no
		// TIMES_CONTACTED column.
		String selection = "display_name is not null and has_phone_number > 0 and starred > 0 ";
		return mContext.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.Contacts.PHOTO_ID,
						"sort_key" }, selection, null,
				" sort_key COLLATE LOCALIZED DESC ");
	}

	@Override
	public void setMainPhone(ContentResolver resolver, String contactId,
			String phoneNumber) {
		ContentValues values = new ContentValues();
		values.put(Phone.IS_PRIMARY, "1");
		// Marks matching phone rows as primary. Only rows whose number equals phoneNumber exactly
		// are updated, so "138 0000" does not match "1380000". Other rows of the contact keep
		// their current flags.
		resolver.update(ContactsContract.Data.CONTENT_URI, values,
				Phone.MIMETYPE + " = ? and " + Phone.CONTACT_ID + " = ? and "
						+ Phone.NUMBER + " = ?", new String[] {
						Phone.CONTENT_ITEM_TYPE, "" + contactId, phoneNumber });
	}

	/**
	 * @param mContext
	 * @return
	 */
	@Override
	public String getAllContactMobiles(Context mContext) {
		// data1 holds the number for phone rows. Rows with no number or no display name are
		// excluded by the query itself.
		Cursor mCursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.NUMBER,//手机号|座机号
						Phone.DISPLAY_NAME, Phone.IS_PRIMARY }, // sdk 5以上可用
				"data1 is not null and display_name is not null ", null, null); // 通讯录中获取联系人

		// A null or empty cursor returns "". A null cursor is not closed.
		if (mCursor == null || mCursor.getCount() == 0) {
			if (mCursor != null) {
				mCursor.close();
			}
			return "";
		}
		StringBuffer sb = new StringBuffer();
		while (mCursor.moveToNext()) {
			String mobile = (StrUtil.processMobile(mCursor.getString(mCursor
					.getColumnIndex(Phone.NUMBER))));
			// Each number is normalised by processMobile before the checks. Only values
			// StrUtil.isMoblie accepts are kept, and duplicates are not removed.
			if (!StrUtil.isEmpty(mobile) && StrUtil.isMoblie(mobile)) {
				// A comma is written before every number except the first, so the result has no
				// trailing comma. With numbers a and b it is "a,b", unlike findAllMobileById.
				if (!sb.toString().equals("")) {
					sb.append(",");
				}
				sb.append(mobile);
			}
		}
		mCursor.close();
		return sb.toString();

	}

	/** 联系人组 Begin **/

	@Override
	public Cursor getContactGroupCursor(Context mContext) {
		// Groups flagged as deleted are left out. All columns are returned, and the caller closes
		// the cursor.
		return mContext.getContentResolver().query(Groups.CONTENT_URI,
				null, Groups.DELETED + " = 0 ", null, null);
	}

	/**
	 * 查询组下的所有联系人纪录
	 * @param mContext
	 * @param groupId
	 * @return
	 */
	@Override
	public Cursor getContactGroupItemCursor(Context mContext, String groupId) {
		// For group-membership rows, data1 is the group row id, so this selects one row per member
		// raw contact. The rows are ordered by display name.
		return mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { "contact_id", "display_name", "has_phone_number", "photo_id", "sort_key" },
				"data1=? and mimetype='vnd.android.cursor.item/group_membership'", new String[]{groupId}, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC ");
	}

	@Override
	public void deleteContactGroup(Context mContext, String groupId) {
		// buildUpon().build() yields the same groups URI. The group id is concatenated into the
		// selection, so it must be a numeric string.
		Uri uri = ContactsContract.Groups.CONTENT_URI.buildUpon().build();

		mContext.getContentResolver().delete(uri,
				ContactsContract.Groups._ID + " = " + groupId, null);
	}

	@Override
	public void updateContactGroupName(Context mContext, ContentValues values,
			String groupId) {
		// Renames by applying values to the group row whose _id equals groupId. As in
		// deleteContactGroup, the id is concatenated into the selection.
		mContext.getContentResolver().update(
				ContactsContract.Groups.CONTENT_URI, values,
				ContactsContract.Groups._ID + " = " + groupId, null);
	}

	@Override
	public void addContactGroup(Context mContext, ContentValues values) {
		// The values are inserted unchanged, so the caller supplies every group column, such as
		// the title.
		mContext.getContentResolver().insert(
				ContactsContract.Groups.CONTENT_URI, values);
	}

	@Override
	public Cursor queryContactInGroup(Context mContext, String groupId) {
		String[] projection = new String[] { "contact_id", "display_name" };
		// selection
		String selection = "data1=? and mimetype='vnd.android.cursor.item/group_membership'";
		// args
		String[] selectionArgs = new String[] { groupId };
		// Returns one row per membership Data row, so a contact with several raw contacts in the
		// group can appear more than once. The caller closes the cursor.
		return mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection,
				selectionArgs, null);
	}

	@Override
	public Cursor queryContactNotInGroup(Context mContext, String groupId) {
		String[] projection = new String[] { "contact_id", "display_name" };
		// selection
		String selection = "data1=? and mimetype='vnd.android.cursor.item/group_membership'";
		// args
		String[] selectionArgs = new String[] { groupId };
		Cursor queryContactCursor;
		Cursor queryContactInGroupCursor;
		queryContactInGroupCursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection,
				selectionArgs, null);
		String ids = "";
		// Builds a comma list of member contact ids. Members 5 and 9 give "5,9," before the
		// trailing comma is cut.
		while (queryContactInGroupCursor.moveToNext()) {
			ids += queryContactInGroupCursor.getLong(queryContactInGroupCursor
					.getColumnIndex("contact_id"));
			ids += ",";
		}
		queryContactInGroupCursor.close();
		// StrUtil.cutLastlyComma trims the trailing comma before the list goes into NOT IN.
		// Members 5 and 9 give the selection "_id  not in (5,9)".
		ids = StrUtil.cutLastlyComma(ids);

		// 找到不一样的contact
		selection = "_id  not in (" + ids + ")";
		// The result lists every contact whose id is not a member, including contacts without a
		// phone number. The caller closes it.
		queryContactCursor = mContext.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, new String[] { "_id",
						"display_name" }, selection, null, null);
		return queryContactCursor;
	}

	/**
	 * @param mContext
	 * @param id
	 * @return
	 */
	@Override
	public long queryForRawContactId(Context mContext, String id) {
		// id is contact id
		long rawContactId = -1;
		Cursor cursor = null;
		try {
			// A contact can own several raw contacts, but only the first row's id is returned. The
			// contact id is concatenated into the selection.
			cursor = mContext.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[]  { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=" + id,
					null, null);
			// With no raw contact, or a null cursor, the result stays -1.
			if (cursor != null && cursor.moveToFirst()) {
				rawContactId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rawContactId;
	}

	@Override
	public void insertContactToGroup(Context mContext, ContentValues values) {
		// Inserts a Data row, typically a group-membership row. The caller supplies the raw
		// contact id, MIME type and group row id in values, since nothing is added here.
		mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
				values);
	}

	@Override
	public void removeContactFromGroup(Context mContext, String rawId,
			String groupRowId) {
		// All three conditions must hold, so only this raw contact's membership in this one group
		// is removed. Other raw contacts of the same contact stay in the group.
		String where = ContactsContract.Data.RAW_CONTACT_ID
				+ " = ?  AND " + ContactsContract.Data.MIMETYPE
				+ " = ?  AND "
				+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
				+ " = ? ";
		String[] params = new String[] {
				rawId,
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
				groupRowId };
		mContext.getContentResolver().delete(
				Data.CONTENT_URI, where,
				params);
	}

	/** 联系人组 End **/

	@Override
	public ArrayList<LXContactEntity> getPersonInfo(Context mContext,
			long curContactId, boolean hasPhone) {
		// A contact id of 0 or less returns an empty list without touching the provider.
		Context context = mContext;
		long contactId = curContactId;
		/*
		 * 往ArrayList里面存入联系人的各条信息
		 */
		ArrayList<LXContactEntity> myData = new ArrayList<LXContactEntity>();
		/*
		 * 当联系人ID大于0的时候，我们开始查他的信息
		 */
		if (contactId > 0) {
			// 直接使用这个来操作数据库
			Cursor dataCursor;
			ContentResolver myCr = context.getContentResolver();

			LXContactEntity itemMapTemp;

			// 先查询姓名头像这些的优先
			itemMapTemp = getNameAndLogoEntity(context, contactId);
			myData.add(itemMapTemp);

			// 根据联系人查询电话

			dataCursor = myCr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
					+ " = " + contactId, null, null);

			/**
			 * 循环取出所有的号码
			 */
			while (dataCursor != null && dataCursor.moveToNext()) {
				long phoneId = dataCursor.getLong(dataCursor
						.getColumnIndex(Phone._ID)); // 电话id

				String phoneNum = dataCursor.getString(dataCursor
						.getColumnIndex(Phone.NUMBER)).trim();

				int isPrimary = dataCursor.getInt(dataCursor
						.getColumnIndex(Phone.IS_PRIMARY));

				String title = dataCursor.getString(dataCursor
						.getColumnIndex(Phone.LABEL));
				// An empty label, or the literal text "null", falls back to a default title. That
				// title is used only when the phone type is custom.
				if (StrUtil.isEmpty(title) || title.equals("null")) {
					title = "电话";
				}
				int kind = dataCursor.getInt(dataCursor
						.getColumnIndex(Phone.TYPE));

				if (null != phoneNum && !phoneNum.equals("")) {
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(phoneNum);
					itemMapTemp.setId(phoneId);

					// A custom type shows the user's own label. Any other type is translated
					// through the platform's type label resource.
					if (kind == Phone.TYPE_CUSTOM) {
						itemMapTemp.setTitle(title);
					} else {

						itemMapTemp.setTitle(context.getString(Phone
								.getTypeLabelResource(kind)));
					}
					itemMapTemp.setKind(kind);
					if (isPrimary > 0) {
						itemMapTemp.setPrimary(true);
					} else {
						itemMapTemp.setPrimary(false);
					}
					itemMapTemp.setType(ContactDetailType.PHONE);
					myData.add(itemMapTemp);

				}
			}
			dataCursor.close();
			// Email rows follow the same pattern as phones, with their own default title and a
			// suffix added to system labels.
			dataCursor = myCr.query(Email.CONTENT_URI, null, Email.CONTACT_ID
					+ " = " + contactId, null, null);

			while (dataCursor != null && dataCursor.moveToNext()) {

				long emailId = dataCursor.getLong(dataCursor
						.getColumnIndex(Email._ID)); // E-mail

				String emailAddress = dataCursor.getString(dataCursor
						.getColumnIndex(Email.DATA));
				String title = dataCursor.getString(dataCursor
						.getColumnIndex(Email.LABEL));
				if (StrUtil.isEmpty(title) || title.equals("null")) {
					title = "邮箱";
				}
				int kind = dataCursor.getInt(dataCursor
						.getColumnIndex(Email.TYPE));

				int isPrimary = dataCursor.getInt(dataCursor
						.getColumnIndex(Email.IS_PRIMARY));
				Log.v("info", "email type = " + kind + ",title = "
						+ context.getString(Email.getTypeLabelResource(kind)));
				if (StrUtil.isNotEmpty(emailAddress)) {
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(emailAddress);
					itemMapTemp.setId(emailId);
					if (kind == Email.TYPE_CUSTOM) {
						itemMapTemp.setTitle(title);
					} else {

						// For non-custom types, the platform label gets a suffix appended, so a
						// home type yields the home label followed by the email word.
						itemMapTemp.setTitle(context.getString(Email
								.getTypeLabelResource(kind)) + "邮箱");
					}
					itemMapTemp.setKind(kind);
					itemMapTemp.setPrimary(isPrimary);
					itemMapTemp.setType(ContactDetailType.EMAIL);
					myData.add(itemMapTemp);
				}
			}
			dataCursor.close();
			
			// 获取联系人im
			String imWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

			String[] imWhereParams = new String[] {
					contactId + "",
					ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
			Cursor imCur = myCr.query(ContactsContract.Data.CONTENT_URI,
					null, imWhere, imWhereParams, null);
			// Unlike getAllContactInfo, every IM row becomes an entry. Empty handles are skipped.
			while(imCur != null && imCur.moveToNext()){
				long imId = imCur.getLong(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im._ID));
				String ims = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));   
				// DATA6 holds the custom protocol name, used as the title only when DATA5, the
				// protocol, equals PROTOCOL_CUSTOM. Other protocols take the platform's protocol
				// label.
				String title = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA6));   
				if (StrUtil.isEmpty(title) || title.equals("null")) {
					title = "IM";
				}
				int imKind = imCur.getInt(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA5)) ;  
				if(StrUtil.isNotEmpty(ims)){
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(ims);
					itemMapTemp.setId(imId);
					if (imKind == ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM) {
						itemMapTemp.setTitle(title);
					} else {

						itemMapTemp.setTitle(context.getString(ContactsContract.CommonDataKinds.Im.getProtocolLabelResource(imKind)));
					}
					Log.v("detail", "getPersonInfo imType = " + imKind + ",title = " + itemMapTemp.getTitle());
					itemMapTemp.setKind(imKind);
					itemMapTemp.setType(ContactDetailType.IM);
					myData.add(itemMapTemp);
				}
			}
			imCur.close();

			// 获取联系人公司信息
			// 1:公司名字
			String companyname;
			// 2:公司职位
			String companyduty;
			String orgWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + Data.MIMETYPE + " = ?";
			String[] orgWhereParams = new String[] { contactId + "",
					Organization.CONTENT_ITEM_TYPE };
			Cursor orgCur = myCr.query(ContactsContract.Data.CONTENT_URI,
					null, orgWhere, orgWhereParams, null);

			// Each organisation row yields an entry, even when both company and title are empty.
			while (orgCur != null && orgCur.moveToNext()) {

				long orgId = orgCur.getLong(orgCur.getColumnIndex(Organization._ID));

				companyname = orgCur.getString(orgCur
						.getColumnIndex(Organization.COMPANY));
				companyduty = orgCur.getString(orgCur
						.getColumnIndex(Organization.TITLE));
				int kind = orgCur.getInt(orgCur
						.getColumnIndex(Organization.TYPE));
				Log.v("info", "orgName = " + companyname + ",orgDuty="
						+ companyduty);
				itemMapTemp = new LXContactEntity();
				itemMapTemp.setValue(companyname + " " + companyduty);
				itemMapTemp.setId(orgId);
				String itemTitle;
				// The title follows whichever parts exist. A company "A" alone gives the company
				// title with value "A"; a duty "B" alone gives the duty title; both present, or
				// both empty, join the two with a hyphen, as in "A-B".
				if (StrUtil.isNotEmpty(companyname)
						&& StrUtil.isEmpty(companyduty)) {
					itemTitle = "公司名称";
					itemMapTemp.setValue(companyname);
				} else if (StrUtil.isEmpty(companyname)
						&& StrUtil.isNotEmpty(companyduty)) {
					itemTitle = "职务";
					itemMapTemp.setValue(companyduty);
				} else {
					itemTitle = "组织";
					itemMapTemp.setValue(companyname + "-" + companyduty);
				}
				itemMapTemp.setKind(kind);
				itemMapTemp.setTitle(itemTitle);
				itemMapTemp.setType(ContactDetailType.ORG);
				myData.add(itemMapTemp);
			}
			orgCur.close();

			String poBox = "", street = "", city = "", region = "", zip = "", country = "";

			// 获取联系人地址
			Cursor addressCursor = myCr
					.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
									+ " = " + contactId, null, null);
			while (addressCursor != null && addressCursor.moveToNext()) {
				long addressId = addressCursor
						.getLong(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal._ID));
				poBox = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
				if (null == poBox) {
					poBox = "";
				}

				/**
				 * label
				 */
				String title = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
				if (StrUtil.isEmpty(title) || title.equals("null")) {
					title = "地址";
				}

				String address = addressCursor
						.getString(addressCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

				// FORMATTED_ADDRESS is preferred. When it is empty, the address is rebuilt from
				// country, city, region and street with no separators, as in getAllContactInfo.
				if (!StrUtil.isNotEmpty(address)) {
					street = addressCursor
							.getString(addressCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					if (null == street) {
						street = "";
					}
					city = addressCursor
							.getString(addressCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					if (null == city) {
						city = "";
					}
					region = addressCursor
							.getString(addressCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					if (null == region) {
						region = "";
					}
					zip = addressCursor
							.getString(addressCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					if (null == zip) {
						zip = "";
					}
					country = addressCursor
							.getString(addressCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					if (null == country) {
						country = "";
					}

					address = country + city + region + street;
				}
				int kind = addressCursor.getInt(addressCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
				// Rows whose final address is still empty are skipped. Custom types use the row's
				// label; other types use the platform label plus a suffix.
				if (StrUtil.isNotEmpty(address)) {
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(address);
					itemMapTemp.setId(addressId);
					if (kind == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM) {
						itemMapTemp.setTitle(title);
					} else {
						itemMapTemp.setTitle(context
								.getString(ContactsContract.CommonDataKinds.StructuredPostal
										.getTypeLabelResource(kind)) + "地址");
					}
					itemMapTemp.setKind(kind);
					itemMapTemp.setType(ContactDetailType.ADDRESS);
					myData.add(itemMapTemp);
				}

			}
			addressCursor.close();

			// 获取联系人生日
			Cursor birthdayCursor = myCr
					.query(Data.CONTENT_URI, null,
							ContactsContract.Data.CONTACT_ID + " = ? AND "
									+ Data.MIMETYPE + " = ?", new String[] {
									curContactId + "", Event.CONTENT_ITEM_TYPE },
							null);

			while (birthdayCursor != null && birthdayCursor.moveToNext()) {
				int eventType = birthdayCursor.getInt(birthdayCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
				// 仅仅指定了的生日类型
				if (3 == eventType) {
					long birthId = birthdayCursor
							.getLong(birthdayCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Event._ID));

					String birthDate = birthdayCursor
							.getString(birthdayCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(birthDate);
					itemMapTemp.setTitle("生日");
					itemMapTemp.setId(birthId);
					itemMapTemp.setKind(0);
					itemMapTemp.setType(ContactDetailType.BIRTHDAY);
					myData.add(itemMapTemp);
				}

			}
			birthdayCursor.close();

			String noteWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] noteWhereParams = new String[] {
					contactId + "",
					ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
			Cursor noteCur = myCr.query(ContactsContract.Data.CONTENT_URI,
					null, noteWhere, noteWhereParams, null);
			while (noteCur != null && noteCur.moveToNext()) {
				long noteId = noteCur
						.getLong(noteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Note._ID));
				String noteDate = noteCur
						.getString(noteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				// 备注为性别取值时作为性别显示，否则作为描述
				if (StrUtil.isNotEmpty(noteDate)
						&& (noteDate.equals("男") || noteDate.equals("女") || noteDate
								.equals("保密"))) {
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(noteDate);
					itemMapTemp.setId(noteId);
					itemMapTemp.setTitle("性别");
					itemMapTemp.setKind(0);
					itemMapTemp.setType(ContactDetailType.GENDER);
					myData.add(itemMapTemp);
				} else {
					itemMapTemp = new LXContactEntity();
					itemMapTemp.setValue(noteDate);
					itemMapTemp.setId(noteId);
					itemMapTemp.setTitle("描述");
					itemMapTemp.setKind(0);
					itemMapTemp.setType(ContactDetailType.OTHER);
					myData.add(itemMapTemp);
				}
			}
			noteCur.close();

			// 获取网址
			String websiteWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] websiteWhereParams = new String[] {
					contactId + "",
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
			Cursor websiteCur = myCr.query(
					ContactsContract.Data.CONTENT_URI, null, websiteWhere,
					websiteWhereParams, null);
			// Every website row is added, even one with an empty URL. The label, when present,
			// replaces the default title.
			while (websiteCur != null && websiteCur.moveToNext()) {
				long websiteId = websiteCur
						.getLong(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website._ID));
				String webUrl = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				String labelStr = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.LABEL));
				itemMapTemp = new LXContactEntity();
				itemMapTemp.setValue(webUrl);
				String title;
				if (StrUtil.isEmpty(labelStr)) {
					title = "网址";
				} else {
					title = labelStr;
				}
				itemMapTemp.setId(websiteId);
				itemMapTemp.setTitle(title);
				itemMapTemp.setKind(0);
				itemMapTemp.setType(99);
				myData.add(itemMapTemp);
			}
			websiteCur.close();
			LoggerUtil.log("detail", "myData sze =" + myData.size());
		}
		return myData;
	}

	/**
	 * @param mContext
	 * @param newContactId
	 * @return
	 */
	@Override
	public Contact findContactById(Context mContext, long newContactId) {
		// A Contact is returned even when no row matches; its fields then keep whatever defaults
		// the Contact constructor sets.
		Contact contact = new Contact();
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.HAS_PHONE_NUMBER,
							ContactsContract.Contacts.PHOTO_ID },
					ContactsContract.Contacts._ID + " = ? ",
					new String[] { newContactId + "" }, null);
			// _id is unique, so at most one row is read. The loop form only guards against a null
			// cursor.
			while (c != null && c.moveToNext()) {
				String disName = c.getString(c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String photoId = c.getString(c
						.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				int hasPhone = c
						.getInt(c
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				contact.setmID(newContactId);
				contact.setmName(disName);
				contact.setmPhotoId(photoId);
				contact.setmHasPhone(hasPhone);
				contact.setType(0);
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception e) {
		}
		return contact;
	}

	/**
	 * @param mContext
	 * @return
	 */
	@Override
	public String asynContactVersion(Context mContext) {
		// Always returns the serialized empty JSON object "{}".
		return new JSONObject().toString();
	}

	/**
	 * @param mContext
	 */
	@Override
	public void initAsynContactVersion(Context mContext) {
		// 暂不处理
	}

	/**
	 * 获取姓名信息
	 * @param context
	 * @param contactId
	 * @return
	 */
	@Override
	public LXContactEntity getNameAndLogoEntity(Context context, long contactId) {
		LXContactEntity itemMapTemp;
		// Reads the structured-name Data row of the contact. Its DISPLAY_NAME and PHOTO_ID columns
		// are available through the Data view's joined contact columns.
		Cursor dataCursor = context.getContentResolver().query(
				Data.CONTENT_URI,
				null,
				Data.MIMETYPE + " = ? and " + Data.CONTACT_ID + " = ? ",
				new String[] { StructuredName.CONTENT_ITEM_TYPE,
						contactId + "" }, null);

		itemMapTemp = new LXContactEntity();
		/**
		 * 先查询名字
		 */
		if (dataCursor != null && dataCursor.moveToNext()) {

			String name = dataCursor.getString(dataCursor
					.getColumnIndex(StructuredName.DISPLAY_NAME));

			String photoIdStr = dataCursor.getString(dataCursor
					.getColumnIndex(StructuredName.PHOTO_ID));

			long id = dataCursor.getLong(dataCursor
					.getColumnIndex(StructuredName._ID));

			itemMapTemp.setValue(name);
			itemMapTemp.setTitle("姓名");
			itemMapTemp.setKind(0);
			itemMapTemp.setId(id);
			itemMapTemp.setType(ContactDetailType.NAME);
			// The photo id travels in value1, separate from the name in value, so callers read the
			// avatar from the same entry.
			itemMapTemp.setValue1(photoIdStr);
		}
		dataCursor.close();
		return itemMapTemp;
	}

}
