/*
 * Holds process-wide state for the app: the logged-in account, the selected office, message
 * counters, map and location clients and a shared network request queue, all reached through the
 * static getInstance. onCreate builds them in a fixed order and loads the account first, because
 * the office file and the message counter are keyed by its account id. Account and office values
 * are cached in memory and written to files under the app's files directory. The account can also
 * be rebuilt from the current row of the login content provider. Volley requests go through one
 * lazily created queue and are tagged so they can be cancelled as a group.
 */
package com.valleren.lxcenter;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.SimpleCrypto;
import com.valleren.lx.model.AccountInfo;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lx.model.Office;
import com.valleren.lxcenter.db.LoginInfoColum;

import org.json.JSONException;
import org.json.JSONObject;

public class LXApplication extends Application{
	public static final String TAG = "app";
	/**
	 * Set in onCreate; null until the application has been created.
	 */
	private static LXApplication instantce;
	public final static String FILE_OFFICE_LIST_NAME = "office_list.tx";
	public final static String FILE_OFFICE_NAME = "office.tx";
	private AccountInfo accountInfo;
	private MessageCounter messageCounter;
	private int appType = 1;
	private int currentApp = 0;
	private Office office;
	private long regCode = 0;
	private boolean isInitOver = false;
	private long imChatToId,imChatToGroupId;
	public BMapManager mBMapManager = null;
	public LocationClient mLocationClient = null;
	public static final String keyBaiduMap = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Set to false by MyGeneralListener when the map key is rejected with code 300.
	 */
	public boolean flagBaiduKeyRight;
	private RequestQueue mRequestQueue = null;	
	private long domainID;
	private long latestNotifTime = 0;
	
	private boolean canSynCalender = true;
	@Override
	public void onCreate() {
		LoggerUtil.log(TAG, TAG+" start!!!");
		// Assigned first so listeners and helpers created below can reach this instance through
		// getInstance.
		instantce = this;
		// Must come before initOffice and the MessageCounter lookup, which both call getAccountId
		// and so need a loaded account.
		initAccountInfo();
		initOffice();
		initBaiduManager(this);
		initBaiduLocationClient(this);
		messageCounter = MessageCounter.getInstance(this,getAccountId());
		LoggerUtil.log(TAG, TAG+" end!!!");
		mRequestQueue = Volley.newRequestQueue(this);
		super.onCreate();
	}
	
	public final Office getOffice(){
		return office;
	}
	
	public final long getOfficeId() {
		return office != null ? office.getId() : 0l;
	}
	
	public final void setOffice(Office o){
		setOffice(o,true);
	}
	
	/**
	 * Replaces the in-memory office. With saveFile true it also writes it to the account's office
	 * file, even when it is null, and broadcasts the change so listeners can reload.
	 */
	public final void setOffice(Office o,boolean saveFile){
		office = o;
		if(o != null)
			Log.v("office", "【保存到APP】office "+ (o == null ? " null" : (" name = "+o.getName()+",id = "+o.getId()+",logo = "+o.getLogo())));
		if(saveFile){
			FileUtil.saveFileByAccountId(this, FILE_OFFICE_NAME, getAccountId(), o);
			sendBroadcast(new Intent("com.valleren.lxoffice.event.app.changeoffice"));
			Log.v("office", "【持久化】office "+ (o == null ? " null" : (" name = "+o.getName()+",id = "+o.getId()+",logo = "+o.getLogo())));
		}
	}
	
	protected void initOffice(){
		// Skipped for account ids of 0 or less, which leaves office null; a missing file also
		// leaves it null.
		if(getAccountId() > 0){
			office = (Office) FileUtil.getFileByAccountId(this, FILE_OFFICE_NAME, getAccountId());
			if(office == null){
				Log.v("office", "office is null create!!!");
			} 
		}
	}
	
	private void initBaiduLocationClient(Context context){	
		mLocationClient = new LocationClient(LXApplication.this);
		// Location results go to a listener created on the shared locate manager instance.
		mLocationClient.registerLocationListener(BaiduLocateManager.getInstance().new MyLocationListener());
		
	}
	
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2: network connection error, 3: bad search data
			if (iError == 2) {
				Toast.makeText(instantce.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				LoggerUtil.log(TAG, "百度地图检索条件错误!");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: authorization key rejected
			if (iError == 300) {
				LoggerUtil.log(TAG, "请在 LXApplication.java文件输入正确的授权Key！");
				LXApplication.getInstance().flagBaiduKeyRight = false;
			}
		}
	}	
	/**
	 * Creates the map manager once and reuses it on later calls, but runs init with the key and a
	 * new listener every time; a failed init is only logged.
	 */
	public void initBaiduManager(Context context) {

		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		boolean init = mBMapManager.init(keyBaiduMap, new MyGeneralListener());
		if (!init) {
			LoggerUtil.log(TAG, "BMapManager  初始化错误!");
		}
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}
	public static LXApplication getInstance() {
		return instantce;
	}
	
	/**
	 * Writes null over the saved account file and replaces the in-memory account with an empty
	 * one, so the account getters then read from an empty AccountInfo.
	 */
	public void clearAccountInfo() {
		FileUtil.saveFile(getFilesDir().getPath() + "/", "accountinfo.tx",
				null);
		accountInfo = new AccountInfo();
	}

	/**
	 * Falls back to building the account from the current login row when no saved file exists,
	 * then persists it. Any exception is only printed, and an empty AccountInfo is used if none was
	 * loaded.
	 */
	private void initAccountInfo() {
		try {
			String path = getFilesDir().getPath() + "/";
			// The cast throws if the file holds another type, and the catch below then falls back
			// to an empty account.
			accountInfo = (AccountInfo) FileUtil.getFile(path + "accountinfo.tx");
			if(accountInfo == null){
				Log.v("detail", "accountInfo is null create!!!");
				accountInfo = new AccountInfo(this,getLoginJson());
				// setAccountInfo also writes the rebuilt account to the file, so the next start
				// loads it instead of querying again.
				setAccountInfo(accountInfo);
			}
			Log.v("detail", "initAccountInfo name = "+accountInfo.getMtName()+",logo = "+accountInfo.getMtLogo());
		} catch (Exception e) {
			e.printStackTrace();
			if(accountInfo == null){
				accountInfo = new AccountInfo();
			}
		}
	}
	/**
	 * Builds a JSON object from the login row marked current = 1: its info column parsed as JSON,
	 * plus userName and the decrypted passWord. If there is no such row, or info is not valid
	 * JSON, an empty object is returned, so callers never get null.
	 */
	private JSONObject getLoginJson() {
		JSONObject loginJson = null;
		Cursor cursor = getContentResolver().query(LoginInfoColum.CONTENT_URI,
				null, " current = 1 ", null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String info = cursor.getString(cursor
					.getColumnIndex("info"));
			String userName = cursor.getString(cursor
					.getColumnIndex("username"));
			String passWord = cursor.getString(cursor
					.getColumnIndex("password"));
			try {
				// If decryption throws, the stored value is kept as the password.
				passWord = SimpleCrypto.decrypt("lianxi", passWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				JSONObject jobj = new JSONObject(info);
				jobj.put("userName", userName);
				jobj.put("passWord", passWord);
				loginJson = jobj;
			} catch (JSONException e) {
				loginJson = new JSONObject();
			}
		} else {
			loginJson = new JSONObject();
		}
		return loginJson;
	}
	
	/**
	 * Adds the mobile key to the current login JSON, writes it back to the info column of the
	 * current row, then reruns initAccountInfo. The stored info therefore also gains the userName
	 * and passWord keys that getLoginJson merged in.
	 */
	public void updateMmobile(String mobile){
		try {
			ContentValues values = new ContentValues();
			JSONObject loginJson = getLoginJson();
			loginJson.put("mobile", mobile);
			values.put("info", loginJson.toString());
			getContentResolver().update(LoginInfoColum.CONTENT_URI, values, "current = 1 ", null);
			initAccountInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getIndustryUid() {
		return accountInfo.getIndustryUid();
	}

	
	public long getAreaUid() {
		return accountInfo.getAreaUid();
	}

	public long getAccountId() {
		return accountInfo.getAccountId();
	}
	public long getGroupId() {
		return accountInfo.getGroupId();
	}
	public String getmMobile() {
		return accountInfo.getmMobile();
	}
	public int getCurrentApp() {
		return currentApp;
	}
	public void setCurrentApp(int currentApp) {
		this.currentApp = currentApp;
	}

	public String getApiCode() {
		return accountInfo.getApiCode();
	}

	public String getMtLogo() {
		return accountInfo.getMtLogo();
	}

	public long getMtId() {
		return accountInfo.getMtId();
	}

	public String getMtName() {
		return accountInfo.getMtName();
	}

	public long getRegCode() {
		return regCode;
	}

	public void setRegCode(long regCode) {
		this.regCode = regCode;
	}

	public boolean isInitOver() {
		return isInitOver;
	}

	public void setInitOver(boolean isInitOver) {
		this.isInitOver = isInitOver;
	}

	/**
	 * Returns a new empty AccountInfo, which is not stored, when the field is null.
	 */
	public AccountInfo getAccountInfo() {
		return accountInfo == null?new AccountInfo():accountInfo;
	}

	/**
	 * The argument must not be null, because the log line reads from it before anything is saved.
	 */
	public void setAccountInfo(AccountInfo a) {
		accountInfo = a;
		Log.v("detail", "accountInfo name = "+accountInfo.getMtName()+",logo = "+accountInfo.getMtLogo());
		FileUtil.saveFile(getFilesDir().getPath() + "/",
				"accountinfo.tx", this.accountInfo);
	}

	public MessageCounter getMessageCounter() {
		return messageCounter;
	}

	/**
	 * Saves under a folder named by the current account id before replacing the field.
	 */
	public void setMessageCounter(MessageCounter messageCounter) {
		FileUtil.saveFile(getFilesDir().getPath() + "/"+getAccountId()+"/",
				"messageCounter_2.tx", messageCounter);
		this.messageCounter = messageCounter;
	}
	public long getImChatToGroupId() {
		return imChatToGroupId;
	}
	public void setImChatToGroupId(long imChatToGroupId) {
		this.imChatToGroupId = imChatToGroupId;
	}
	public long getImChatToId() {
		return imChatToId;
	}
	public void setImChatToId(long imChatToId) {
		this.imChatToId = imChatToId;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public long getLatestNotifTime() {
		return latestNotifTime;
	}

	public void setLatestNotifTime(long latestNotifTime) {
		this.latestNotifTime = latestNotifTime;
	}

	public boolean isCanSynCalender() {
		return canSynCalender;
	}

	public void setCanSynCalender(boolean canSynCalender) {
		this.canSynCalender = canSynCalender;
	}

	public long getDomainID() {
		return domainID;
	}

	public void setDomainID(long domainID) {
		this.domainID = domainID;
	}
    /**
     * Creates the queue lazily if onCreate has not made one yet or it was set to null.
     */
    public RequestQueue getmRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public void setmRequestQueue(RequestQueue mRequestQueue) {
        this.mRequestQueue = mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
        // requests added without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        getmRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        getmRequestQueue().add(req);
    }
    
    /**
     * Does nothing when the queue was never created.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
