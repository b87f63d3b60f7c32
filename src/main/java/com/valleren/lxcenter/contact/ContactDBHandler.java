/*
 * Merges a per-user cloud contact list with the process-wide LocalCache, sorts contact lists by
 * usage statistics and initials, writes contact edits to the Android Contacts provider as one
 * batch, and saves contact data as files under filesDir/<userId>/. Most static lookups forward
 * unchanged to ContactProvider.getAPI(). initCloudCache and saveCloudContactList write
 * cloudContact.tx, which initAllContactCahce(Context, ...), updateCloudContactToFile and
 * getAllCloudIds read back. Merging changes LocalCache in place, and sorting reads the usage
 * counters and latest-connect times kept by LXCenterApp's user stats.
 */
package com.valleren.lxcenter.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.ImageUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDBHandler {

	public Context activity;
	public static final int P_COUNT = 4;

	public ContactDBHandler(Context activity) {
		super();
		this.activity = activity;
	}

	
	
	/**
	 * Callback with three outcomes: success, exception and failure.
	 */
	public interface ChangeLocalGroupListener {
		void onSucess();

		void onException();

		void onFail();
	}

	/**
	 * Each method from here through getContactFavouriteCursor passes its arguments unchanged to
	 * the shared ContactProvider API and returns its result.
	 */
	public static ArrayList<Contact> searchData(ContentResolver resolver, String str) {
		return ContactProvider.getAPI().searchData(resolver, str);
	}

	public String getAllContactInfo(ContentResolver resolver) throws JSONException {
		return ContactProvider.getAPI().getAllContactInfo(resolver);
	}

	

	public static String findMobileById(long id, ContentResolver resolver) {
		return ContactProvider.getAPI().findMobileById(id, resolver);
	}

	public static String findAllMobileById(String id, ContentResolver contentResolver) {
		return ContactProvider.getAPI().findAllMobileById(id, contentResolver);
	}
	
	public static ArrayList<LXContactEntity> getPersonInfo(Context contextual, long id, boolean isAdd) {
		return ContactProvider.getAPI().getPersonInfo(contextual, id, isAdd);
	}
	public static void initPhoneCache(Context contextual) {
		// Logged so each rebuild of the phone cache from the database is visible before the
		// provider does the work.
		LoggerUtil.log("xn", "init cache from DB!!!!");
		ContactProvider.getAPI().initPhoneCache(contextual);
	}

	public static Contact findContactByMobile(String digitsNumber, ContentResolver resolver) {
		return ContactProvider.getAPI().findContactByMobile(digitsNumber, resolver);
	}
	
	public static void setMainPhone(ContentResolver resolver,String cmid,String main){
		ContactProvider.getAPI().setMainPhone(resolver, cmid, main);
	}
	
	public static Cursor getContactCursor(Context context,boolean isNewMessage){
		return ContactProvider.getAPI().getContactCursor(context, isNewMessage);
	}
	
	public static Cursor getContactFavouriteCursor(Context context){
		return ContactProvider.getAPI().getContactFavouriteCursor(context);
	}
	
	
	// 获取联系人缓存
	//获取通讯录缓存
	public static ArrayList<Contact> initAllContactCahce(ArrayList<Contact> cloudContact,Context context,
				long userId, boolean isAdd){
		
		// Copies the cache values into a new list, so adds and removes on allCache leave the map
		// alone; the loop below updates LocalCache separately so both stay in step.
		ArrayList<Contact> allCache= null;
		Collection<Contact> collection = LocalCache.getInstance().getAllCache().values();
		allCache = new ArrayList<Contact>(collection);
		
		// A null cloud list counts as empty, so the result is just the sorted local cache.
		if(cloudContact == null){
			cloudContact= new ArrayList<Contact>();
		}
		LoggerUtil.log("combol", "cloudContact size () = " + cloudContact.size());
		boolean merged = false;
		// Holds ids of local contacts already merged, so each local contact joins at most one
		// cloud contact. Example: cloud A has phone p1 and cloud B has p1 and p2, with p1 related
		// to local L and p2 to local M. A merges with L. B skips p1 because L is taken, then
		// merges with M through p2.
		HashSet<Long> mergedLocalIds = new HashSet<Long>();
		for(int i = 0 ;i < cloudContact.size(); i++){
			merged= false;
			Contact con = cloudContact.get(i);
			// A cloud contact with phones is matched against the local cache phone by phone; the
			// first usable match wins because of the break below.
			if(con.getcHasPhone() >0){
				for(int j = 0 ; j < con.getcPhones().size() ; j++){
					String digis = con.getcPhones().get(j);
					if(LocalCache.getInstance().getRelation(digis) != null){
						Contact localContact= LocalCache.getInstance().getRelation(digis);
						if(mergedLocalIds.contains(localContact.getmID())){
							continue;
						}
						// The local contact is taken out of both the list and the cache before the
						// combined contact goes in, so the merged person shows up once and not
						// twice.
						if(allCache.contains(localContact)){
							allCache.remove(localContact);
							LocalCache.getInstance().remove(localContact);
						}
						Contact mergedContact =	Contact.combolContact(con, localContact);
						allCache.add(mergedContact);
						LocalCache.getInstance().put(mergedContact);
						merged = true;
						mergedLocalIds.add(localContact.getmID());
						break;
					}
				}	
				// No phone matched a free local contact, so the cloud contact is added on its own.
				// Contacts without phones take the same path in the else branch.
				if(!merged){
					allCache.add(con);
					LocalCache.getInstance().put(con);
				}
			}else{
				allCache.add(con);
				LocalCache.getInstance().put(con);
			}
		}
		
		// Sorts in place; isAdd turns on ordering by latest connect time before weight.
		sortList(allCache,isAdd);
		return allCache;
	}
	
	// 获取联系人缓存
	public static ArrayList<Contact> sortContactCacheByMessage(){
		
		// Sorts a snapshot of every cached contact with message-time ordering on. Contacts that
		// have a latest connect time come first, newest first.
		ArrayList<Contact> allCache= null;
		Collection<Contact> collection = LocalCache.getInstance().getAllCache().values();
		allCache = new ArrayList<Contact>(collection);
		
		return sortList(allCache,true);
	}
	
	public static ArrayList<Contact> initAllContactCahce(Context context,long userId,boolean isAddMessage){
		// Reads the list that initCloudCache or saveCloudContactList wrote. A null result becomes
		// an empty list, so only local contacts are returned.
		String directPath = context.getFilesDir().getPath() + "/" + userId + "/";
		ArrayList<Contact> cloudContact = (ArrayList<Contact>) FileUtil.getFile(directPath + "cloudContact.tx");
		if(cloudContact == null){
			cloudContact = new ArrayList<Contact>();
		}
		return initAllContactCahce( cloudContact,context, userId,isAddMessage);
	}
	
	public static ArrayList<Contact> initCloudCache(Context context,long userId,JSONArray jArray){
		// Parses each JSON entry into a cloud contact. Entries with status <= 0 are dropped, and a
		// repeated account id keeps only its first occurrence. Example: three entries with account
		// ids 7, 7 and 9, all with positive status, give two contacts, 7 and 9.
		ArrayList<Contact> allCache = new ArrayList<Contact>();
		
		if(jArray != null && jArray.length() >0){
			HashSet<Long> pids = new HashSet<Long>();
			for(int i = 0 ; i < jArray.length() ; i ++){
			
				JSONObject obj = jArray.optJSONObject(i);
				Contact con = Contact.toCloudContact(obj);
				if(con.getcStatus() <= 0 ){
					continue;
				}
				
				if(pids.contains(con.getcAccountId())){
					continue;
				}
				allCache.add(con);
				pids.add(con.getcAccountId());
			}
		}
		
		// A single contact needs no sort. The file is written in every case, so an empty or null
		// array replaces the saved list with an empty one.
		if(allCache.size() > 1){ 
			sortList(allCache);
		}
		FileUtil.saveFile(context.getFilesDir().getPath() + "/" + userId + "/", "cloudContact.tx", allCache);
		return allCache;
	}
	
	/**
	 * Default ordering: weight, type, then initial, without connect-time ordering.
	 */
	public static ArrayList<Contact>  sortList(ArrayList<Contact> list){
		return sortList(list,false);
	}
	
	public static ArrayList<Contact> sortListByContactedTimes(ArrayList<Contact> list){
		// A null list gives back a new empty list, never null.
		if(list == null){
			list = new ArrayList<Contact>();
		}else{
			try {
				// The property is set before each sort to ask for the legacy merge sort. Any
				// exception during the sort is reported through sendCrashInfo2Mail, and the list
				// is returned in whatever order it has reached.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				// Most contacted first. Collections.sort is stable, so contacts with equal counts
				// keep their earlier relative order.
				Collections.sort(list, new Comparator<Contact>() {
					public int compare(Contact p0, Contact p1) {
						int p0Count =  p0.getmContactedTimes();
						long p1Count = p1.getmContactedTimes();
						if (p0Count > p1Count) {
							return -1;
						} else if (p0Count < p1Count) {
							return 1;
						}
						return 0;
					}
				});
			}catch (Exception e) {
				UserUtil.sendCrashInfo2Mail(e);
			}
			
		}
		return list;
	}
	public static ArrayList<Contact> sortListByChecked(ArrayList<Contact> list){
		if(list == null){
			list = new ArrayList<Contact>();
		}else{
			try {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				// Checked contacts move ahead of unchecked ones, and the stable sort keeps the
				// order inside each group.
				Collections.sort(list, new Comparator<Contact>() {
					public int compare(Contact p0, Contact p1) {
						
						boolean bChecked0 =  p0.isChecked();
						boolean bChecked1= p1.isChecked();
						
						if (bChecked0 && !bChecked1) {//p0 check 为true
							return -1;
						} else if (!bChecked0 && bChecked1) {//p0 check 为false
							return 1;
						}
						return 0;
					}
				});
			}catch (Exception e) {
				UserUtil.sendCrashInfo2Mail(e);

			}
		}
		return list;
	}
	public static ArrayList<Contact>  sortList(ArrayList<Contact> list ,final boolean isAddMessage){
		if(list == null){
			list = new ArrayList<Contact>();
		}else{
			try {
				// The connect-time map is fetched once, before sorting. If fetching it throws, the
				// catch below reports the error and returns the list unsorted.
				final ConcurrentHashMap<Long,Long > dateMap =LXCenterApp.getInstance().getUserStat().getAccountIdToLatestConnectTime();
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(list, new Comparator<Contact>() {
					public int compare(Contact p0, Contact p1) {
						long p0id = p0.getcAccountId();
						long p1id = p1.getcAccountId();
						// With message ordering, a contact that has a latest connect time beats
						// one without, and two timed contacts go newest first. Only when neither
						// has a time does the comparison fall through to weight.
						if(isAddMessage){
							
															
							if(dateMap.containsKey(p0id) && dateMap.containsKey(p1id)){
								if (dateMap.get(p0id) > dateMap.get(p1id)) {
									return -1;
								} else if (dateMap.get(p0id) < dateMap.get(p1id)) {
									return 1;
								}
								return 0;
							}else if(dateMap.containsKey(p0id) && !dateMap.containsKey(p1id)){
								return -1;
							}else if (!dateMap.containsKey(p0id) && dateMap.containsKey(p1id)) {
								return 1;
							}
						}
						// Higher weight first. With equal weights, a non-zero type goes before
						// type 0. Example: weights 2.4 and 1.0 put the first contact ahead; equal
						// weights with types 1 and 0 also put the first contact ahead.
						if (getWeight(p0) > getWeight(p1)) {
							return -1;
						} else if (getWeight(p0)  < getWeight(p1)) {
							return 1;
						}else if (p0.getType() != 0 && p1.getType() == 0)
							return -1;
		
						if (p0.getType() == 0 && p1.getType() != 0)
							return 1;
						
						// These two checks place contacts whose initial is an uppercase letter A
						// to Z before all others. Example: initials 'B' and '#' put 'B' first.
						if (!(p0.getTopChar() >= 'A' && p0.getTopChar() <= 'Z' ||
								(p0.getTopChar() < 'A' && p0.getTopChar() > 'Z'))
								&& p1.getTopChar() >= 'A' && p1.getTopChar() <= 'Z')
							return 1;
						
						if (!(p1.getTopChar() >= 'A' && p1.getTopChar() <= 'Z') 
								&& p0.getTopChar() >= 'A' && p0.getTopChar() <= 'Z')
							return -1;
						
						// When both contacts fall on the same side of that split, they are ordered
						// by ascending initial character, so 'A' comes before 'C'.
						if (p0.getTopChar() > p1.getTopChar()) {
							return 1;
						} else if (p0.getTopChar() < p1.getTopChar()) {
							return -1;
						} 
						
				
						return 0;
					}
				});
			}catch (Exception e) {
				UserUtil.sendCrashInfo2Mail(e);
			}
		}
	
		return list;
	}

	/**
	 * Type 1 weighs detail views ×0.1, IM count ×1.0 and the "only" count ×1.2. Type 2 uses the
	 * contact's own contacted times in place of the last term. Any other type uses contacted times
	 * ×1.2 alone. Example: a type 1 contact with 10 detail views, 3 IMs and an only count of 2
	 * scores 1.0 + 3.0 + 2.4 = 6.4.
	 */
	public static double getWeight(Contact contact) {
		double weight = 0.0;
		if (contact.getType() == 1){
			weight=LXCenterApp.getInstance().getUserStat().getDetailNum(contact.getcAccountId())* 0.1
					+ LXCenterApp.getInstance().getUserStat().getImNum(contact.getcAccountId()) *1.0
					+  LXCenterApp.getInstance().getUserStat().getOnlyNum(contact.getcAccountId())*1.2;
		} else if (contact.getType() == 2) {
			weight = LXCenterApp.getInstance().getUserStat().getDetailNum(contact.getcAccountId())* 0.1
					+ LXCenterApp.getInstance().getUserStat().getImNum(contact.getcAccountId()) *1.0
					+  contact.getmContactedTimes() *1.2;

		} else {
			weight =   contact.getmContactedTimes() *1.2;
		}

		return weight;
	}

	public static int updateContactOrInsert(Context context, Contact c, ArrayList<LXContactEntity> infolist, Bitmap headPhoto,String delIds){
		// Takes the raw contact id and photo id from the contact itself.
		return updateContactOrInsert(context, c.getmRawContactId(), c.getmPhotoId(), infolist, headPhoto,delIds);
	}
	
	public static int updateContactOrInsert(Context context, long rowContactId, String photoId,ArrayList<LXContactEntity> infolist, Bitmap headPhoto,String delIds) {
		// Returns 1 after the batch is applied and -1 if the context is null, the list is null or
		// empty, or any step throws. The number of rows changed is not counted.
		int changeCount = 0;
		Log.v("asyn", "updateContactOrInsert enter!!!!");
		if (context != null && infolist != null && !infolist.isEmpty()) {
			try {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				Log.v("asyn", "updateContactOrInsert rowContactId = " + rowContactId);
				/** 新联系人时先插入raw contact，后续数据通过反向引用关联 */
				if (rowContactId == 0) {
					// The raw contact is inserted with null account type and name. It must be
					// operation 0, because every back reference below points to index 0.
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
					builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
					builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
					operations.add(builder.build());
				}
				for (int i = 0; i < infolist.size(); i++) {
					LXContactEntity obj = infolist.get(i);
					// Entries with a missing flag or value are skipped, so a blank value can never
					// clear a field; rows are removed only through delIds.
					if (obj != null && !StrUtil.isEmpty(obj.getFlag())&& !StrUtil.isEmpty(obj.getValue())) {
						int type = obj.getType();
						String value = obj.getValue();
						String flag = obj.getFlag();
						int kind = obj.getKind();
						long id = obj.getId();
						String label = obj.getTitle();
						// Selection argument for the update branch: the entity id is the _ID of
						// the data row to change.
						String[] arg = { "" + id };
						ContentValues v = new ContentValues();
						boolean unknownType = false;
						// "add" builds an insert for each known type. An unknown type sets
						// unknownType, so no operation is added for it.
						if (flag.equals("add")) {
							// Birthday inserts always use TYPE_BIRTHDAY and IM inserts always use
							// TYPE_HOME, ignoring kind. OTHER and GENDER both become Note rows,
							// and type 99 becomes a custom-type website row.
							switch (type) {
							case ContactDetailType.EMAIL:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Email.TYPE, kind);
								v.put(Email.DATA, value);
								v.put(Email.LABEL, label);
								v.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.PHONE:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Phone.TYPE, kind);
								v.put(Phone.NUMBER, value);
								v.put(Phone.LABEL, label);
								v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.ADDRESS:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(StructuredPostal.TYPE, kind);
								v.put(StructuredPostal.FORMATTED_ADDRESS, value);
								v.put(StructuredPostal.LABEL, label);
								v.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.BIRTHDAY:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Event.TYPE, Event.TYPE_BIRTHDAY);
								v.put(Event.START_DATE, value);
								v.put(Event.LABEL, label);
								v.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.IM:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Im.PROTOCOL, kind);
								v.put(Im.TYPE, Im.TYPE_HOME);
								v.put(Im.DATA, value);
								v.put(Im.LABEL, label);
								v.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.NAME:
								v.put(StructuredName.DISPLAY_NAME, value);
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.OTHER:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Note.NOTE, value);
								v.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.ORG:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Organization.TYPE, kind);
								// "Acme-Engineer" splits into company "Acme" and title "Engineer".
								// A value with two or more dashes splits into more than two parts,
								// so neither company nor title is set and the row keeps only type
								// and label.
								if(value.indexOf("-")>-1){
									if(value.split("-").length==2){
										v.put(Organization.COMPANY, value.split("-")[0]);
										v.put(Organization.TITLE, value.split("-")[1]);
									}
								}else{
									v.put(Organization.COMPANY, value);
								}
								v.put(Organization.LABEL, label);
								v.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
								break;
							case ContactDetailType.GENDER:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Note.NOTE, value);
								v.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
								break;
							case 99:
								v.put(Data.RAW_CONTACT_ID, rowContactId);
								v.put(Website.TYPE, Website.TYPE_CUSTOM);
								v.put(Website.URL, value);
								v.put(Website.LABEL, label);
								v.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
								break;
							default:
								unknownType = true;
								break;
							}
							if (!unknownType) {
								// For a new contact, the back reference fills RAW_CONTACT_ID with
								// the id returned by operation 0. For an existing contact, the id
								// already stored in the values is used.
								if (rowContactId == 0) {
									ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
									builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
									builder.withValues(v);
									operations.add(builder.build());
								} else {
									ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
									builder.withValues(v);
									operations.add(builder.build());
								}
							}
						} else if (flag.equals("update")) {
							// Unlike add, this branch has no unknown-type guard. An update is
							// queued for the data row with the entity's _ID whatever the type,
							// matched by id alone without checking the mimetype. Flags other than
							// "add" and "update" are ignored.
							switch (type) {
							case ContactDetailType.EMAIL:
								v.put(Email.TYPE, kind);
								v.put(Email.DATA, value);
								v.put(Email.LABEL, label);
								break;
							case ContactDetailType.PHONE:
								v.put(Phone.TYPE, kind);
								v.put(Phone.NUMBER, value);
								v.put(Phone.LABEL, label);
								break;
							case ContactDetailType.ADDRESS:
								v.put(StructuredPostal.TYPE, kind);
								v.put(StructuredPostal.FORMATTED_ADDRESS, value);
								v.put(StructuredPostal.LABEL, label);
								break;
							case ContactDetailType.BIRTHDAY:
								v.put(Event.START_DATE, value);
								v.put(Event.LABEL, label);
								break;
							case ContactDetailType.IM:
								v.put(Im.PROTOCOL, kind);
								v.put(Im.DATA, value);
								v.put(Im.LABEL, label);
								break;
							case ContactDetailType.NAME:
								v.put(StructuredName.DISPLAY_NAME, value);
								break;
							case ContactDetailType.OTHER:
								v.put(Note.NOTE, value);
								break;
							case ContactDetailType.ORG:

								v.put(Organization.TYPE, kind);
								if(value.indexOf("-")>-1){
									if(value.split("-").length==2){
										v.put(Organization.COMPANY, value.split("-")[0]);
										v.put(Organization.TITLE, value.split("-")[1]);
									}
								}else{
									v.put(Organization.COMPANY, value);
								}
								v.put(Organization.LABEL, label);
								break;
							case ContactDetailType.GENDER:
								v.put(Note.NOTE, value);
								break;
							case 99:
								v.put(Website.URL, value);
								v.put(Website.LABEL, label);
								break;
							}
							ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
							builder.withSelection(Data._ID + " = ? ", arg);
							builder.withValues(v);
							operations.add(builder.build());
						}
					}
				}
				// Each comma-separated id left after cutLastlyComma becomes one delete of the data
				// row with that _ID. Example: "12,15" yields two deletes.
				if(StrUtil.isNotEmpty(delIds)){
					String ids=StrUtil.cutLastlyComma(delIds);
					for(int i=0;i<ids.split(",").length;i++){
						String[] arg={ids.split(",")[i]};
						ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
						builder.withSelection(Data._ID + " = ? ",arg);
						operations.add(builder.build());
					}
				}
				
				if (headPhoto != null) {
					// Without a stored photo id, a new photo row is inserted, linked directly when
					// the raw contact id is positive and by back reference to operation 0
					// otherwise.
					if (StrUtil.isEmpty(photoId)) {
						Log.v("detail", "updateContactOrInsert rowContactId = " + rowContactId);
						if(rowContactId>0){
							operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, rowContactId)
									.withValue(Photo.PHOTO, ImageUtil.Bitmap2Bytes(headPhoto))
									.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).build());
						}else{
							operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
									.withValue(Photo.PHOTO, ImageUtil.Bitmap2Bytes(headPhoto))
									.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).build());
						}
					} else {
						Log.v("detail", "updateContactOrInsert 111111");
						// With a stored photo id, the row matching that photo id, raw contact and
						// photo mimetype is replaced and marked super primary.
						operations.add(ContentProviderOperation
								.newUpdate(Data.CONTENT_URI)
								.withSelection("photo_id=? and raw_contact_id= ? and mimetype= ?", new String[] { photoId, rowContactId + "", Photo.CONTENT_ITEM_TYPE })
								.withValue(Photo.PHOTO, ImageUtil.Bitmap2Bytes(headPhoto))
								.withValue(Data.IS_SUPER_PRIMARY, 1)
								.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).build());
					}
				}
				// All queued inserts, updates and deletes are sent to the contacts authority in
				// one applyBatch call.
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				changeCount =1;
			} catch (Exception e) {
				changeCount = -1;
				e.printStackTrace();
			}
		}else{
			changeCount = -1;
		}
		return changeCount;
	}

	public static void savePersonInfoToFile(Context context, long userId, Contact contact){
		// One file per cloud contact, named by account id, in the user's personInfo folder.
		String directFilePath = context.getFilesDir().getPath() + "/" + userId + "/" + "personInfo/";
		FileUtil.saveFile(directFilePath, contact.getcAccountId() + ".tx", contact);
	}
	
	/**
	 * Same as above, but the file name comes from the given account id and not from the contact.
	 */
	public static void savePersonInfoToFile(Context context,long userId, long accountId,Contact contact){
		String directFilePath = context.getFilesDir().getPath() + "/" + userId + "/" + "personInfo/";
		FileUtil.saveFile(directFilePath, accountId + ".tx", contact);
	}
	
	public static void saveContactDetail(Context context,long userId, Contact contact,ArrayList<LXContactEntity> contactDetail){
		// The if/else below is the whole body of this outer if, so a zero userId or a null contact
		// saves nothing. Type 5 goes to myDetail.tx; every other type goes to a file named after
		// the account id.
		if (userId != 0 && contact != null)
			if (contact.getType()==5) {
				FileUtil.saveFile(context.getFilesDir().getPath() + "/" + userId + "/", "myDetail.tx",contactDetail);
			} else {
				FileUtil.saveFile(context.getFilesDir().getPath() + "/" + userId + "/", "cloudContactDetail_"+ contact.getcAccountId() + ".tx", contactDetail);
			}
	}
	
	/**
	 * Replaces the whole cloudContact.tx with clist.
	 */
	public static void saveCloudContactList(Context context,long userId,ArrayList<Contact> clist){
		String path = context.getFilesDir().getPath() + "/" + userId + "/";
		FileUtil.saveFile(path, "cloudContact.tx", clist);
	}
	
	public static void updateCloudContactToFile(Context context,long userId,Contact contact){
		
		// Only the first entry with the same account id gets the new name and logo. The list is
		// written back even when nothing matched, and any exception is printed and swallowed.
		if(context != null && userId>0 && contact != null && contact.getcAccountId()>0){
			try {
				String directPath = context.getFilesDir().getPath() + "/" + userId + "/";
				ArrayList<Contact> list = (ArrayList<Contact>) FileUtil.getFile(directPath + "cloudContact.tx");
				if(list != null && !list.isEmpty()){
					for(int i = 0; i < list.size(); i++){
						if(list.get(i) != null && list.get(i).getcAccountId() == contact.getcAccountId()){
							list.get(i).setcName(contact.getcName());
							list.get(i).setcLogo(contact.getcLogo());
							break;
						}
					}
				}
				saveCloudContactList(context, userId,list);
				Log.v("asyn", "updateCloudContactToFile success");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getAllCloudIds(Context context,long userId){
		String rValue = "";
		String directPath = context.getFilesDir().getPath() + "/" + userId + "/";
		ArrayList<Contact> list = (ArrayList<Contact>) FileUtil.getFile(directPath + "cloudContact.tx");
		if(list != null && !list.isEmpty()){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i) != null && list.get(i).getcAccountId()>0){
					// Each id is prepended, so the order is reversed and a trailing comma remains.
					// Example: ids 3 then 5 give "5,3,". A missing or empty file gives "".
					rValue = list.get(i).getcAccountId() + "," + rValue;
				}
			}
		}
		return rValue;
	}
	
	public static ArrayList<Contact> getNoRepeateContactList(ArrayList<Contact> list){
		
		if(list == null || list.isEmpty()){
			return new ArrayList<Contact>();
		}

		HashSet<String> pidSet = new HashSet<String>();
		ArrayList<Contact> nList = new ArrayList<Contact>();
		for(int i = 0 ; i < list.size() ; i++){
			Contact con = list.get(i);
			// Keeps the first contact for each pid and drops nulls and contacts with an empty pid.
			// Example: pids a, b, a, "" keep the first a and b. Null or empty input returns a new
			// empty list.
			if(con == null || StrUtil.isEmpty(con.getPid()) || pidSet.contains(con.getPid())){
				continue;
			}
			nList.add(con);
			pidSet.add(con.getPid());
		}
		return nList;
	}
}
