/*
 * Runs the app's contact operations against the legacy android.provider.Contacts tables (People,
 * Phones, ContactMethods, Groups, GroupMembership). initPhoneCache fills LocalCache with one
 * Contact per person id and a number-to-id relation, then broadcasts that the cache is ready.
 * findContactByMobile, findAllMobileById and findMobileById check that cache first and fall back
 * to content-resolver queries; searchData reads only the cache. The group methods first gather
 * person ids from GroupMembership, then query People with them. Several overrides return null,
 * empty values or do nothing.
 */
package com.valleren.lxcenter.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.model.LXContactEntity;
import com.valleren.lxcenter.model.PhoneNum;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactProviderSdk3 extends ContactProvider{

	@Override
	public void initPhoneCache(Context c) {
		// Reads every phone row, ordered by localized display name; a person with several numbers
		// yields several rows, all merged into one cached Contact.
		Cursor cursor = c.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				new String[] { "number", "display_name", "type", "person", "isprimary" },
				null,null,
				"display_name COLLATE LOCALIZED ASC");
		while (cursor.moveToNext()) {
			String phone = cursor
					.getString(cursor.getColumnIndex(Contacts.Phones.NUMBER));
			// The normalized number is the relation key, so lookups by number must pass the same
			// normalized form.
			phone = StrUtil.processMobile(phone);
			long uid = cursor.getLong(cursor.getColumnIndex(Contacts.Phones.PERSON_ID));
			String name = cursor.getString(cursor
					.getColumnIndex(Contacts.Phones.DISPLAY_NAME));
			int isPrimary  = cursor.getInt(cursor
					.getColumnIndex(Contacts.Phones.ISPRIMARY));

			// cache手机号和id关系
			LocalCache.getInstance().putRelation(phone, uid);
			// Reuses the cached Contact for this person so that each further row adds a number to
			// the same object instead of replacing it.
			Contact  contact = null;
			if(LocalCache.getInstance().get(uid) == null){
				contact = new Contact();
			}else{
				contact = LocalCache.getInstance().get(uid);;
			}

			ArrayList<String> values = null;
			if(LocalCache.getInstance().get(uid) == null){
				values  = new ArrayList<String>();
			}else{
				values  = contact.getmPhones();
			}
			
			//处理主次级手机号码
			if(isPrimary >  0){
				values.add(0,phone);
			}else{
				values.add(phone);
			}
			
			// Name and current phone are set again on every row, so mCurPhone ends up as the
			// number of the person's last row read.
			contact.setmID(uid);
			contact.setmName(name);
			contact.setmCurPhone(phone);
			contact.setmHasPhone(1);
			contact.setmPhones(values);
			
			LocalCache.getInstance().put(contact);
			
		}
		// Sent only after the loop has finished, so a receiver of this action can rely on the
		// cache being filled.
		c.sendBroadcast(new Intent("com.valleren.action.cache.init.end"));
	}

	@Override
	public LXContactEntity getNameAndLogoEntity(Context context, long id) {
		return null;
	}
	

	@Override
	public Intent showContactIntent(String contactNo) {
		// Opens an insert screen with the number already filled in, rather than showing an
		// existing person.
		Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
		intent.putExtra(Contacts.Intents.Insert.PHONE, contactNo);
		return intent;
	}
	
	@Override
	public Cursor getContactCursor(Context c, boolean isContainsOldUser) {
		// Only people with a non-null display name are returned, with just the _id and
		// display_name columns.
		return c.getContentResolver()
				.query(Contacts.People.CONTENT_URI,
						new String[]{"_id","display_name"},
						Contacts.PeopleColumns.DISPLAY_NAME + " is not null ",
						null,
						"display_name COLLATE LOCALIZED ASC");
	}

	@Override
	public String getAllContactMobiles(Context c) {
		String contacts = "";
		Cursor cursor = c.getContentResolver()
				.query(Contacts.Phones.CONTENT_URI,
						new String[] { Contacts.Phones.NUMBER },
						Contacts.Phones.NUMBER + " is not null ",
						null, null);

		// A null cursor or zero rows gives an empty string.
		if (cursor == null || cursor.getCount() == 0) {
			return contacts;
		}
		StringBuffer buffer = new StringBuffer();
		while (cursor.moveToNext()) {
			// A comma goes in before each row once the buffer is non-empty; only values that
			// StrUtil.isMoblie accepts are appended after it.
			if (!buffer.toString().equals("")) {
				buffer.append(",");
			}
			String phoneNum = cursor.getString(0);
			if (!StrUtil.isEmpty(phoneNum)) {
				if (StrUtil.isMoblie(phoneNum))
					buffer.append(phoneNum);
			}
		}
		contacts = buffer.toString();
		return contacts;
	}
	
	@Override
	public Contact findContactById(Context c, long id) {
		Contact contact = new Contact();		
		// Any exception is ignored. If no row matches, the Contact keeps its default fields,
		// because id, name and type are set only inside the loop.
		try {
			Cursor cursor = c.getContentResolver().query(Contacts.People.CONTENT_URI,
					new String[]{Contacts.PeopleColumns.DISPLAY_NAME},
					"_id = ? ",new String[]{id +""}, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME));
				contact.setmID(id);
				contact.setmName(name);
				contact.setType(0);
			}
		} catch (Exception e) {
		}
		return contact;
	}

	@Override
	public void setMainPhone(ContentResolver resolver,String uid, String phoneNumber) {
		// Sets isprimary to 1 on the rows matching both the person id and the number; flags on the
		// person's other rows are not changed here.
		ContentValues values = new ContentValues();
		values.put(Contacts.PhonesColumns.ISPRIMARY, "1");
		Uri phoneUri = Contacts.Phones.CONTENT_URI;
		resolver.update(phoneUri, 
				values,
				Contacts.Phones.PERSON_ID + " = ? AND " + Contacts.PhonesColumns.NUMBER + " = ? ",
				new String[]{uid, phoneNumber});
	}
	
	@Override
	public Contact findContactByMobile(String mobile,ContentResolver resolver) {
		
		Contact contact = null;
		
		// A cache hit returns the cached Contact unchanged and skips the query.
		if (LocalCache.getInstance().getRelation(mobile) != null) {
			contact = LocalCache.getInstance().getRelation(mobile);
		}else{
			contact =  new Contact();
			// The "%" + mobile pattern matches by suffix, so a stored "0086123" matches mobile
			// "123". When several rows match, the last row's id and name win.
			Cursor mCurs = resolver.query(
					Contacts.Phones.CONTENT_URI,
					new String[] { Contacts.Phones.PERSON_ID,
							Contacts.PeopleColumns.DISPLAY_NAME },
					Contacts.PhonesColumns.NUMBER + " like ?",
					new String[] { "%" + mobile }, null);
			// With no match, the result has id 0 and an empty name, but still carries the queried
			// number.
			long userId = 0l;
			String realName = "";
			while (mCurs.moveToNext()) {
				// This is PERSON_ID, matching the person id that initPhoneCache stores for the same
				// number.
				userId = mCurs.getLong(mCurs.getColumnIndex(Contacts.Phones.PERSON_ID));
				realName = mCurs.getString(mCurs
						.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME));
			}
			contact.setmID(userId);
			contact.setmName(realName);
			contact.setmCurPhone(mobile);
		}
		
		return contact;
	}
	

	@Override
	public String findAllMobileById(String uid,ContentResolver resolver) {
		String mobiles = "";
		
		try {
			// A uid that does not parse as a long skips the cache and goes straight to the query.
			if(StrUtil.isNotEmpty(LocalCache.getInstance().getAllPhones(Long.parseLong(uid)))){
				return LocalCache.getInstance().getAllPhones(Long.parseLong(uid));
			}
		} catch (NumberFormatException e) {
		}
		
		Cursor mCurs = resolver.query(Contacts.Phones.CONTENT_URI,
				new String[] { Contacts.Phones.NUMBER }, Contacts.Phones.PERSON_ID + " = ? ", new String[] { uid },
				null);
		// Numbers are joined with trailing commas and the last comma is cut. For example, rows 111
		// and 222 give "111,222," and then "111,222".
		while (mCurs.moveToNext()) {
			mobiles += mCurs.getString(mCurs
					.getColumnIndex(Contacts.PhonesColumns.NUMBER)) + ",";
		}
		mCurs.close();
		mobiles = StrUtil.cutLastlyComma(mobiles);
		return mobiles;
	}
	
	@Override
	public String findMobileById(long id,ContentResolver resolver) {
		String mobile = "";
		// An empty cached primary phone triggers the query, which returns the person's first
		// non-empty number.
		if(LocalCache.getInstance().getPrimaryPhone(id).equals("")){
			Cursor mCurs = resolver.query(Contacts.Phones.CONTENT_URI,
					new String[] { Contacts.Phones.NUMBER }, Contacts.Phones.PERSON_ID + " = ? ", new String[] { id + "" },
					null);
			while (mCurs.moveToNext()) {
				mobile = mCurs.getString(mCurs
						.getColumnIndex(Contacts.PhonesColumns.NUMBER));
				if (StrUtil.isNotEmpty(mobile)) {
					break;
				}
			}
			mCurs.close();
			mobile = StrUtil.cutLastlyComma(mobile);
		}else{
			mobile = LocalCache.getInstance().getPrimaryPhone(id);
		}
		
		return mobile;
	}

	@Override
	public String getAllContactInfo(ContentResolver resolver) throws JSONException {
		// Always returns "{}".
		return new JSONObject().toString();
	}
	
	@Override
	public void insertContact(ContentResolver resolver, ContentValues values) {
		
	}

	@Override
	public ArrayList<LXContactEntity> getPersonInfo(Context context, long id, boolean hasDivide) {
		ArrayList<LXContactEntity> lists = new ArrayList<LXContactEntity>();
		// An optional header entry, built with the divide constructor, opens the list.
		if (hasDivide) {
			LXContactEntity divide = new LXContactEntity(true);
			divide.setDivideText(context.getString(R.string.txfs));
			lists.add(divide);
		}
		ContentResolver resolver = context.getContentResolver();

		Cursor phones = resolver.query(Contacts.Phones.CONTENT_URI, null,
				"person=?", new String[] { id + "" }, null);
		while (phones.moveToNext()) {
			// Dashes are stripped from the number, so "138-0000" becomes "1380000".
			String number = phones.getString(phones
					.getColumnIndex(Contacts.Phones.NUMBER)).replace("-", "");
			int isPrimary = phones.getInt(phones
					.getColumnIndex(Contacts.Phones.ISPRIMARY));
			LXContactEntity entity = new LXContactEntity();
			entity.setValue(number);
			entity.setKind(0);
			entity.setTitle("\u59d3\u540d");
			entity.setPrimary(isPrimary);
			entity.setType(2);
			lists.add(entity);
		}
		phones.close();

		// Each contact-method row of the person becomes an entry of type 10 holding its DATA
		// value.
		Cursor methods = resolver.query(Contacts.ContactMethods.CONTENT_URI, null,
				"person =? ", new String[] { id + "" }, null);
		while (methods.moveToNext()) {
			methods.getString(methods.getColumnIndex(Contacts.ContactMethods.KIND));
			String data = methods.getString(methods
					.getColumnIndex(Contacts.ContactMethods.DATA));
			methods.getInt(methods.getColumnIndex(Contacts.ContactMethods.TYPE));
			LXContactEntity entity = new LXContactEntity();
			entity.setValue(data);
			entity.setTitle("\ufffd\ufffd\ufffd\ufffd");
			entity.setKind(0);
			entity.setType(10);
			lists.add(entity);
		}
		methods.close();

		// A trailing divide entry with no text closes the list.
		lists.add(new LXContactEntity(true));
		return lists;
	}

	@Override
	public Bitmap getPhoto(String contactNO, Context c, int defaultRes) {
		return null;
	}

	@Override
	public String asynContactVersion(Context context) {
		return "";
	}
	
	
	@Override
	public Cursor getContactFavouriteCursor(Context context) {
		return null;
	}
	
	@Override
	public Uri getContact(long contactId) {
        return ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId);
	}
	

	/**
	 * Reads the person's numbers and types straight from the provider, in row order, without
	 * touching LocalCache.
	 */
	public ArrayList<PhoneNum> queryPhone(ContentResolver resolver, long id) {
		Cursor phones = resolver.query(Contacts.Phones.CONTENT_URI,
				new String[] { Contacts.Phones.NUMBER, Contacts.Phones.TYPE },
				Contacts.Phones.PERSON_ID + " = ? ",
				new String[] { String.valueOf(id) }, null);
		ArrayList<PhoneNum> lists = new ArrayList<PhoneNum>();
		while (phones.moveToNext()) {
			String strPhoneNumber = phones.getString(phones
					.getColumnIndex(Contacts.Phones.NUMBER));
			int type = phones.getInt(phones.getColumnIndex(Contacts.Phones.TYPE));
			lists.add(new PhoneNum(strPhoneNumber, type));
		}
		return lists;
	}

	@Override
	public ArrayList<Contact> searchData(ContentResolver resolver,
			String searchText) {
		// 返回缓存中的全部联系人，按id去重
		ArrayList<Contact> lists_result = new ArrayList<Contact>();
		HashSet<Long> mobiles_result = new HashSet<Long>();
		// Several cache keys can hold the same person, so the HashSet of ids keeps each contact
		// only once.
		for (long key : LocalCache.getInstance().getAllCache().keySet()) {
			Contact contact = LocalCache.getInstance().getAllCache().get(key);
			if (contact != null && !mobiles_result.contains(contact.getmID())) {
				mobiles_result.add(contact.getmID());
				lists_result.add(contact);
			}
		}
		return lists_result;
	}
	
	@Override
	public void initAsynContactVersion(Context context) {
		
	}

	@Override
	public Cursor getContactGroupCursor(Context context) {
		return context.getContentResolver().query(Contacts.Groups.CONTENT_URI,null,null,null,null);
	}

	@Override
	public Cursor getContactGroupItemCursor(Context context, String groupId) {
		return null;
	}

	@Override
	public void deleteContactGroup(Context context, String groupId) {
		// Removes the group row whose _id equals groupId.
		context.getContentResolver().delete(Contacts.Groups.CONTENT_URI,"_id = ?",new String[] { groupId });
	}

	@Override
	public void updateContactGroupName(Context context, ContentValues values,String groupId) {
		// Appends the group id to the Groups URI and updates that single row with the given
		// values.
		Uri personUri = Uri.withAppendedPath(Contacts.Groups.CONTENT_URI, groupId);
		context.getContentResolver().update(personUri, values, null, null);
	}
	
	@Override
	public Cursor queryContactInGroup(Context context, String groupId) {
		
		String inPersonIds = "";
		String getinPersonIds = "";
		
		String[] projection = { Contacts.GroupMembership.PERSON_ID };
		Cursor cursor1 = context.getContentResolver().query(
				Contacts.GroupMembership.CONTENT_URI, 
				projection,
				Contacts.GroupMembership.GROUP_ID + "=?",
				new String[] { groupId }, null);

		// Member person ids are joined with commas. For example, ids 3 and 7 give "3,7", which is
		// then used as "People._id in (3,7)".
		while (cursor1.moveToNext()) {
			getinPersonIds += cursor1.getString(cursor1
					.getColumnIndex(Contacts.GroupMembership.PERSON_ID))
					+ ",";
		}
		inPersonIds = StrUtil.cutLastlyComma(getinPersonIds);

		return context.getContentResolver().query(
				Contacts.People.CONTENT_URI, 
				new String[]{"_id","display_name"},
				" People._id in (" + inPersonIds + ")", 
				null,
				null);
	}

	@Override
	public Cursor queryContactNotInGroup(Context context, String groupId) {
		String inPersonIds = "";
		String getinPersonIds = "";
		String[] projection = { Contacts.GroupMembership.PERSON_ID };
		Cursor cursor = context.getContentResolver().query(
				Contacts.GroupMembership.CONTENT_URI, 
				projection,
				Contacts.GroupMembership.GROUP_ID + " = ? ",
				new String[] { groupId }, null);

		while (cursor.moveToNext()) {
			getinPersonIds += cursor.getString(cursor
					.getColumnIndex(Contacts.GroupMembership.PERSON_ID)) + ",";
		}
		inPersonIds = StrUtil.cutLastlyComma(getinPersonIds);

		// The same id list is used with "not in", selecting every person outside the group.
		return context.getContentResolver().query(
				Contacts.People.CONTENT_URI, 
				new String[]{"_id","display_name"},
				" People._id not in (" + inPersonIds + ")", 
				null,
				null);
	}
	
	@Override
	public void addContactGroup(Context context,ContentValues values) {
		context.getContentResolver().insert(Contacts.Groups.CONTENT_URI, values);
	}

	@Override
	public long queryForRawContactId(Context context, String searchId) {
		// The given id is used as the raw id directly; a non-numeric string throws
		// NumberFormatException.
		return Long.parseLong(searchId);
	}

	@Override
	public void insertContactToGroup(Context context,ContentValues values) {
		context.getContentResolver().insert(Contacts.GroupMembership.CONTENT_URI,values);
	}

	@Override
	public void removeContactFromGroup(Context context, String dataId,	String groupId) {

		Uri personUri = null;
		String personId = "";
		String groupMemperID = "";
		String[] selection = { dataId, groupId };

		// Finds membership rows for this person in this group and keeps the _id of the last row
		// found.
		Cursor cursor = context.getContentResolver().query(
				Contacts.GroupMembership.CONTENT_URI, 
				null, 
				"person = ?  AND group_id = ? ",
				selection,
				null);

		while (cursor.moveToNext()) {
			personId = cursor.getString(cursor
					.getColumnIndex(Contacts.GroupMembership._ID));
			groupMemperID = personId;
		}

		// With no match, groupMemperID stays "" and nothing is deleted.
		if (StrUtil.isEmpty(groupMemperID)) {
			return;
		}
		// Deletes the single membership row addressed by its _id, leaving the person and the group
		// in place.
		personUri = Uri.withAppendedPath(Contacts.GroupMembership.CONTENT_URI,groupMemperID);
		context.getContentResolver().delete(personUri, null, null);
	}

}
