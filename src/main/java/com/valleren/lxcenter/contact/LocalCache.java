/*
 * Keeps contacts in memory in four concurrent maps behind a lazily created shared instance:
 * contacts keyed by contact id, contacts that have only an account id keyed by that account id,
 * account id to contact id links, and phone number to contact id links. put and remove pick a map
 * from the contact's getType value. Account id and phone lookups go through a link map and then
 * read contactCache. fill empties every map and then has ContactProvider rebuild the phone cache
 * on a background thread. Instance methods act on mInstance rather than this, so init or
 * getInstance must have created it first.
 */
package com.valleren.lxcenter.contact;

import android.content.Context;
import android.util.Log;

import com.valleren.droid.util.StrUtil;
import com.valleren.lx.model.Contact;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCache {
    /**
     * Shared instance; each init call replaces it, dropping the maps the previous instance held.
     */
    private static LocalCache mInstance;
    /**
     * Static, so every constructor call overwrites it; fill passes it to ContactProvider.
     */
    private static Context mContext;

    // contactId to Contact
    private ConcurrentHashMap<Long, Contact> contactCache;

    // 只存有云id的联系人
    private ConcurrentHashMap<Long, Contact> onlyCloudContactCache;

    // accountId to contactId 映射
    private ConcurrentHashMap<Long, Long> accountIdToContactId;

    // mobile to contactId 映射
    private ConcurrentHashMap<String, Long> mobileToContactId;


    public static void init(Context context) {
        mInstance = new LocalCache(context);
    }

    public static LocalCache getInstance() {
        if (mInstance == null) {
            // The lazily created instance gets whatever context the last constructor stored, which
            // is null if none ran yet.
            mInstance = new LocalCache(mContext);
        }
        return mInstance;
    }

    public LocalCache(Context context) {
        mContext = context;
        mobileToContactId = new ConcurrentHashMap<String, Long>();
        contactCache = new ConcurrentHashMap<Long, Contact>();
        accountIdToContactId = new ConcurrentHashMap<Long, Long>();
        onlyCloudContactCache = new ConcurrentHashMap<Long, Contact>();
    }

    /**
     * Returns at once; clearAll runs on the new thread just before the rebuild, so readers may see
     * empty maps until initPhoneCache refills them.
     */
    public void fill() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                clearAll();
                Log.v("cache", "start initCache!!!");
                ContactProvider.getAPI().initPhoneCache(mContext);
            }
        }).start();// end init cache
    }

    /**
     * Returns the live map rather than a copy, so callers' changes alter the cache itself.
     */
    public ConcurrentHashMap<Long, Contact> getAllCache() {
        return mInstance.contactCache;
    }

    /**
     * Null is ignored and an existing entry with the same key is replaced. For example, a type 2
     * contact with mID 7 and cAccountId 42 is stored as contactCache[7] plus the link 42 -> 7,
     * while a type 1 contact is stored only under 42 in onlyCloudContactCache.
     */
    public void put(Contact contact) {
        if (null != contact) {
            if (contact.getType() == 0) {
                mInstance.contactCache.put(contact.getmID(), contact);
            } else if (contact.getType() == 1) {
                mInstance.onlyCloudContactCache.put(contact.getcAccountId(), contact);
            } else if (contact.getType() == 2) {
                mInstance.contactCache.put(contact.getmID(), contact);
                mInstance.accountIdToContactId.put(contact.getcAccountId(), contact.getmID());
            } else {
                // 如果拿不到类型当做OnlyCloudContact处理
                // 存入cloudOnlyCache
                mInstance.onlyCloudContactCache.put(contact.getcAccountId(), contact);
            }
        }
    }

    /**
     * Type 2 contacts appear once, because put stores them only in contactCache. The merged list
     * is then ordered by ContactDBHandler.sortList.
     */
    public ArrayList<Contact> getAllContact() {
        ArrayList<Contact> res = new ArrayList<Contact>();
        ArrayList<Contact> localContact = new ArrayList<Contact>(mInstance.contactCache.values());
        ArrayList<Contact> onlyCloudContact = new ArrayList<Contact>(mInstance.onlyCloudContactCache
                .values());
        if (null != localContact && localContact.size() > 0) {
            res.addAll(localContact);
        }

        if (null != onlyCloudContact && onlyCloudContact.size() > 0) {
            res.addAll(onlyCloudContact);
        }
        ContactDBHandler.sortList(res);
        return res;
    }

    /**
     * Type 1 and unrecognised types fall into the last branch, matching how put stored them under
     * the account id.
     */
    public void remove(Contact contact) {
        if (null != contact) {
            if (contact.getType() == 0) {
                mInstance.contactCache.remove(contact.getmID());
            } else if (contact.getType() == 2) {
                mInstance.contactCache.remove(contact.getmID());
                mInstance.accountIdToContactId.remove(contact.getcAccountId());
            } else {
                mInstance.onlyCloudContactCache.remove(contact.getcAccountId());
            }
        }
    }

    /**
     * One phone maps to one contact id, and a repeated phone overwrites the earlier id; a null
     * phone throws because ConcurrentHashMap rejects null keys.
     */
    public void putRelation(String phone, long contactId) {
        mInstance.mobileToContactId.put(phone, contactId);
    }

    public void RemoveRelation(String phone) {
        mInstance.mobileToContactId.remove(phone);
    }

    /**
     * Returns "" when the contact is not cached or has no phones.
     */
    public String getPrimaryPhone(long contactId) {
        return mInstance.contactCache.get(contactId) != null
                && mInstance.contactCache.get(contactId).phoneCount() > 0
                ? mInstance.contactCache.get(contactId).getPrimaryPhone()
                : "";
    }

    /**
     * Phones "123" and "456" build "123,456," before StrUtil.cutLastlyComma; an uncached or
     * phoneless contact yields "".
     */
    public String getAllPhones(long contactId) {
        String res = "";

        if (mInstance.contactCache.get(contactId) != null
                && mInstance.contactCache.get(contactId).phoneCount() > 0) {
            ArrayList<String> mPhones = mInstance.contactCache.get(contactId).getmPhones();

            for (int i = 0; i < mPhones.size(); i++) {
                res += mPhones.get(i) + ",";
            }
            res = StrUtil.cutLastlyComma(res);
        }
        return res;
    }

    /**
     * Returns null both when the phone has no link and when the linked contact id is no longer in
     * contactCache.
     */
    public Contact getRelation(String mobile) {
        if (mInstance.mobileToContactId.get(mobile) != null) {
            return mInstance.contactCache.get(mInstance.mobileToContactId.get(mobile));
        }
        return null;
    }

    public Contact get(long contactId) {
        return mInstance.contactCache.get(contactId);
    }

    public void clearAll() {
        mInstance.contactCache.clear();
        mInstance.accountIdToContactId.clear();
        mInstance.onlyCloudContactCache.clear();
        mInstance.mobileToContactId.clear();
    }

    /**
     * Only contactCache is touched; account id and phone links pointing at this id stay in place.
     */
    public Contact remove(long contactId) {
        return mInstance.contactCache.get(contactId) != null ? mInstance.contactCache
                .remove(contactId) : null;
    }

    /*
     * 获取云端的所有联系人
     */
    public ArrayList<Contact> getAllCloud() {
        // Linked contacts come from contactCache, and links whose contact is missing are skipped;
        // only-cloud contacts are appended after them, and the result is not sorted.
        ArrayList<Contact> res = new ArrayList<Contact>();
        if (mInstance.accountIdToContactId.size() > 0) {
            for (long tempId : mInstance.accountIdToContactId.keySet()) {
                Contact temp = mInstance.contactCache.get(mInstance.accountIdToContactId
                        .get(tempId));
                if (null != temp) {
                    res.add(temp);
                }
            }
        }

        if (mInstance.onlyCloudContactCache.size() > 0) {
            ArrayList<Contact> c = new ArrayList<Contact>(mInstance.onlyCloudContactCache.values());
            res.addAll(c);
        }
        return res;
    }

    /**
     * Takes comma-separated account ids: "12,,abc,-3,40" removes 12 and 40, skips the blank,
     * ignores "abc" through the swallowed NumberFormatException and drops -3 as not positive.
     */
    public void removeCloudList(String accountId) {
        if (!StrUtil.isEmpty(accountId)) {
            for (int i = 0; i < accountId.split(",").length; i++) {
                String cloudId = accountId.split(",")[i];
                if (!StrUtil.isEmpty(cloudId)) {
                    try {
                        if (Long.parseLong(cloudId) > 0) {
                            removeCloud(Long.parseLong(cloudId));
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

    /*
     * 根据云id删除某个联系人
     */
    public Contact removeCloud(long cId) {
        // A linked id loses both its link and its contactCache entry; otherwise only
        // onlyCloudContactCache is checked. Returns the removed contact or null.
        if (mInstance.accountIdToContactId.get(cId) != null) {
            long contactId = mInstance.accountIdToContactId.remove(cId);
            return mInstance.contactCache.remove(contactId);
        } else {
            return mInstance.onlyCloudContactCache.get(cId) != null ? mInstance.onlyCloudContactCache
                    .remove(cId) : null;
        }
    }

    /*
     * 
     * 从云端联系人里按照帐号id（唯一）获取联系人
     */
    public Contact getCloudContact(long cId) {
        // Linked contacts take precedence over the only-cloud map when both hold the same account
        // id.
        if (mInstance.accountIdToContactId.containsKey(cId)) {
            return mInstance.contactCache.get(mInstance.accountIdToContactId.get(cId));
        }

        if (mInstance.onlyCloudContactCache.containsKey(cId)) {
            return mInstance.onlyCloudContactCache.get(cId);
        }
        return null;
    }

    public boolean contains(long contactId) {
        return mInstance.contactCache.containsKey(contactId);
    }

    public boolean containRelation(String mobile) {
        return mInstance.mobileToContactId.containsKey(mobile);
    }

    public boolean containCloud(long cAccountId) {
        return mInstance.accountIdToContactId.containsKey(cAccountId)
                || mInstance.onlyCloudContactCache.containsKey(cAccountId);
    }

    public int size() {
        return mInstance.contactCache.size();
    }

    /**
     * Counts phone links, not contacts.
     */
    public int reSize() {
        return mInstance.mobileToContactId.size();
    }

    /**
     * Returns the live map, like getAllCache.
     */
    public ConcurrentHashMap<String, Long> getAllRelation() {
        return mInstance.mobileToContactId;
    }

    /*
     * 获取所有手机通讯录号码，逗号分隔
     */

    public String getAllMobiles() {
        // Empty phone keys are skipped; the order follows the map's key iteration.
        StringBuffer sb = new StringBuffer();
        for (String phone : mInstance.mobileToContactId.keySet()) {
            if (!StrUtil.isEmpty(phone)) {
                sb.append(phone + ",");
            }
        }
        return StrUtil.cutLastlyComma(sb.toString());
    }

    /**
     * Swaps in the given map object; the account id and phone link maps are left as they were.
     */
    public void setAllContactCache(ConcurrentHashMap<Long, Contact> contactCache) {
        mInstance.contactCache = contactCache;
    }

    public void setAllRelation(ConcurrentHashMap<String, Long> mobileToContactId) {
        mInstance.mobileToContactId = mobileToContactId;
    }
}
