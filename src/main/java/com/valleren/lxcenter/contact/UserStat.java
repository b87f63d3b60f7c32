/*
 * Counts, per account id, how often a chat is started, a contact's detail is opened and an
 * only-cloud contact's detail is opened, in concurrent maps held by a Serializable shared
 * instance. getInstance either builds an empty instance or loads a serialized one from userStat.tx
 * in a folder named after the account id under the app's files directory, while force deletes that
 * file and starts empty. Each increase method adds one to a counter (starting at 1) and then calls
 * save, which hands the instance to LXCenterApp.setUserStat.
 */
package com.valleren.lxcenter.contact;

import android.content.Context;

import com.valleren.droid.util.FileUtil;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class UserStat implements Serializable {

    /**
     * Files written with a different value are rejected by Java deserialization, so this must stay
     * fixed for saved stats to load.
     */
    private static final long serialVersionUID = -8021343863883836981L;

    public static final String FILENAME = "userStat.tx";// 存用户选择记录的文件名
    public static final double IMWeight = 1;
    public static final double DetailWeight = 0.1;
    public static final double LOCALCONNECTWeight = 1.2;
    public static final int version = 1;

    /*
     * 单例
     */
    private static UserStat mInstance;
    /**
     * Static, so it is never part of the serialized state and is reassigned by every getInstance
     * call.
     */
    private static Context mContext;

    // accountId 到 发起聊天次数的映射
    private ConcurrentHashMap<Long, Integer> accountIdToImUse;

    // accountId 到 联系人详情点击次数的映射
    private ConcurrentHashMap<Long, Integer> accountIdToDetailUse;

    // accountId 到 最近联系人最后联系时间的映射
    private ConcurrentHashMap<Long, Long> accountIdToLatestConnectTime;
    
    // 只有云端联系人点进详单的次数
    private ConcurrentHashMap<Long, Integer> onlyCloudContactTime;

    /**
     * The context is not used here; all four maps start empty.
     */
    public UserStat(Context context) {
        initContainer();
    }

    /**
     * Once mInstance exists, a non-forced call returns it whatever id is passed, so switching
     * accounts needs force. Id 0 always gives a fresh empty instance with no file access.
     */
    public static UserStat getInstance(Context context, long id, boolean force) {

        if (null == mInstance || force) {
            // 没有账号id，直接实例化一个
            if (0 == id) {
                mInstance = new UserStat(context);
                mContext = context;
            } else {
                UserStat userStat = null;
                String accountDirPath = context.getFilesDir().getPath() + "/" + id;
                String userStatPath = accountDirPath + "/" + FILENAME;
                // 取出文件
                userStat = (UserStat) FileUtil.getFile(userStatPath);

                if (force) {
                    // 删除旧文件
                    FileUtil.delAllFile(userStatPath);
                    // 重新实例化一份
                    mInstance = new UserStat(context);
                    mContext = context;
                } else {
                    // 如果不强制，那么取不到文件再去实例化一份
                    if (null != userStat) {
                        mInstance = userStat;
                        mContext = context;
                    } else {
                        mInstance = new UserStat(context);
                        mContext = context;
                    }
                }
            }
        }

        mContext = context;
        return mInstance;
    }

    public static UserStat getInstance(Context context, long id) {
        return getInstance(context, id, false);
    }

    private void initContainer() {
        accountIdToImUse = new ConcurrentHashMap<Long, Integer>();
        accountIdToDetailUse = new ConcurrentHashMap<Long, Integer>();
        accountIdToLatestConnectTime = new ConcurrentHashMap<Long, Long>();
        onlyCloudContactTime = new ConcurrentHashMap<Long, Integer>();
    }

    public ConcurrentHashMap<Long, Integer> getAccountIdToImUse() {
        // A null field yields a new empty map that is not stored, unlike getOnlyCloudContactTime,
        // which keeps the map it creates.
        return accountIdToImUse == null ? new ConcurrentHashMap<Long, Integer>() : accountIdToImUse;
    }

    public void setAccountIdToImUse(ConcurrentHashMap<Long, Integer> accountIdToImUse) {
        this.accountIdToImUse = accountIdToImUse;
    }

    public ConcurrentHashMap<Long, Integer> getAccountIdToDetailUse() {
        return accountIdToDetailUse == null ? new ConcurrentHashMap<Long, Integer>()
                : accountIdToDetailUse;
    }

    /**
     * Unknown ids count as 0.
     */
    public int getDetailNum(long id) {
        return getAccountIdToDetailUse().containsKey(id) ? getAccountIdToDetailUse().get(id) : 0;
    }

    public int getImNum(long id) {
        return getAccountIdToImUse().containsKey(id) ? getAccountIdToImUse().get(id) : 0;
    }

    public void setAccountIdToDetailUse(ConcurrentHashMap<Long, Integer> accountIdToDetailUse) {
        this.accountIdToDetailUse = accountIdToDetailUse;
    }

    /**
     * No null fallback here, unlike the other getters.
     */
    public ConcurrentHashMap<Long, Long> getAccountIdToLatestConnectTime() {
        return accountIdToLatestConnectTime;
    }

    public void setAccountIdToLatestConnectTime(
            ConcurrentHashMap<Long, Long> accountIdToLatestConnectTime) {
        this.accountIdToLatestConnectTime = accountIdToLatestConnectTime;
    }

    /**
     * Absent or null counts become 1 and a count of 3 becomes 4; save runs after every increment.
     */
    public void increaseImCount(long accountId) {
        if (getAccountIdToImUse().containsKey(accountId) && getAccountIdToImUse().get(accountId) != null) {
            int time = getAccountIdToImUse().get(accountId) + 1;
            getAccountIdToImUse().put(accountId, time);
        } else {
            getAccountIdToImUse().put(accountId, 1);
        }

        save();
    }

    public void increaseDetailCount(long accountId) {
        if (getAccountIdToDetailUse().containsKey(accountId) && getAccountIdToDetailUse().get(accountId) != null) {
            int time = getAccountIdToDetailUse().get(accountId) + 1;
            getAccountIdToDetailUse().put(accountId, time);
        } else {
            getAccountIdToDetailUse().put(accountId, 1);
        }

        save();
    }

    public void save() {
        LXCenterApp.getInstance().setUserStat(this);
    }

    public ConcurrentHashMap<Long, Integer> getOnlyCloudContactTime() {
        // Created on first access and kept in the field, so later increments land in the same map.
        if (null == onlyCloudContactTime) {
            onlyCloudContactTime = new ConcurrentHashMap<Long, Integer>();
        }
        return onlyCloudContactTime;
    }

    public void increaseOnlyCloudContactTime(long accountId) {
        if (getOnlyCloudContactTime().containsKey(accountId) && getOnlyCloudContactTime().get(accountId) != null) {
            int time = getOnlyCloudContactTime().get(accountId) + 1;
            getOnlyCloudContactTime().put(accountId, time);
        } else {
            getOnlyCloudContactTime().put(accountId, 1);
        }

        save();
    }

    public void setOnlyCloudContactTime(ConcurrentHashMap<Long, Integer> onlyCloudContactTime) {
        this.onlyCloudContactTime = onlyCloudContactTime;
    }
    
    /**
     * 增加联系人点进详情的次数
     */
    public static void increaseContactNum(Contact contact) {

        // Static: it updates the UserStat held by LXCenterApp, not necessarily mInstance, and
        // counts only type 1 contacts with a positive account id.
        if (null != contact) {
            // 只有云端联系人增加次数
            if (contact.getType() == 1
                    && contact.getcAccountId() > 0) {
                LXCenterApp.getInstance().getUserStat()
                        .increaseOnlyCloudContactTime(contact.getcAccountId());
            }
        }
    }
    
    /**
     * Returns 0 for ids that were never counted.
     */
    public int getOnlyNum(long id) {
        return getOnlyCloudContactTime().containsKey(id) ? getOnlyCloudContactTime().get(id) : 0;
    }
}
