/*
 * Resolves a Contact for an account id by checking, in order, an in-memory map, LocalCache's cloud
 * contacts, a per-account file of limited age, and finally a background fetch. Negative ids are
 * built locally as notice entries of type 3 with no network call. Fetched results reach
 * ContactCallback through a Handler on the calling thread, are stored in contactCache, and unless
 * of type 3 are written to file on another thread.
 */
package com.valleren.droid.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.config.Constants;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ContactDBHandler;
import com.valleren.lxcenter.contact.LocalCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncPersonInfoLoader {
	/**
	 * Queried with the account id and a fixed spaceId of 5.
	 */
	public static final String infoUrl = Constants.webDomain
			+ "account/getSpaceProfileInfo.jsp";
    
	public static final String notiUrl = Constants.webDomain+"message/getMessageSysType.jsp";  // 公告接口
	
	
	private Activity mContext;
	/**
	 * Unsynchronized; written only by loadPersonInfo and its Handler, both on the calling thread.
	 */
	public HashMap<Long, Contact> contactCache;

	public AsyncPersonInfoLoader(Activity context) {
		this.mContext = context;
		contactCache = new HashMap<Long, Contact>();

	}

	/**
	 * Returns the contact on a cache hit. Otherwise it returns null and later delivers the result
	 * through contactCallback on the calling thread's Looper. On failure it delivers an empty
	 * Contact, not null.
	 */
	public Contact loadPersonInfo(final long accountId,
			final ImageView iconImage, final TextView titleTv,
			final ContactCallback contactCallback) {
		// A key mapped to null falls through the whole chain and returns null without starting a
		// fetch or calling back.
		if (contactCache.containsKey(accountId)) {

			Contact contact = contactCache.get(accountId);
			if (contact != null) {
				return contact; // 如果缓存里面有当前链接对应的信息 那么就从缓存里取出
			}
		} else if (LocalCache.getInstance().getCloudContact(accountId) != null) {
			Contact contact = LocalCache.getInstance().getCloudContact(
					accountId);

			if (contact != null) {
				contactCache.put(accountId, contact);
				return contact; // 如果缓存里面有当前链接对应的信息 那么就从缓存取出
			}
		} else {
			// For account 42 this is the app files directory, then the current user's account id,
			// then personInfo/42.tx.
			String personInfoPath = mContext.getFilesDir().getPath() + "/"
					+ LXCenterApp.getInstance().getAccountId()
					+ "/personInfo/" + accountId + ".tx";
			// The age limit passed is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; a file contact of
			// type 3 is ignored so notice entries are always rebuilt.
			Contact filePerson = (Contact) FileUtil.getFileByTime(
					personInfoPath, 2 * 24 * 60 * 60 * 1000L);
			if (filePerson != null && filePerson.getType() != 3) { // 文件不为空且文件更新时间在两天内
				contactCache.put(accountId, filePerson);
				return filePerson;
			}

			// Bound to the caller's Looper, so callbacks run on the thread that called
			// loadPersonInfo.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case -1:

						// The empty Contact is not put in contactCache, so a later call for the
						// same id tries again.
						Contact notifiPerson = new Contact();

						contactCallback.contactLoaded(notifiPerson, iconImage,
								titleTv, accountId);
						break;
					case 0:
						final Contact resultPerson = (Contact) message.obj;
						contactCache.put(accountId, resultPerson);
						contactCallback.contactLoaded(resultPerson, iconImage,
								titleTv, accountId);
						// Runs the file write off the Handler's thread; type 3 notice entries are
						// never written.
						new Thread() {
							@Override
							public void run() {
								if (resultPerson.getType() != 3) {
									ContactDBHandler
											.savePersonInfoToFile(
													mContext,
													LXCenterApp.getInstance()
															.getAccountId(),
													accountId, resultPerson); // 把联系人或群组的消息写入到文件
								}
							}
						}.start();

						break;

					}
				}
			};

			// The lock is held only while the thread is started; the fetch itself runs outside it.
			synchronized (LocalCache.getInstance()) {

				new Thread() {

					@Override
					public void run() {
						// Calls are not merged: each miss before the result arrives starts another
						// thread and another fetch.
						Contact resultPerson = loadContactFromUrl(accountId);// 从外网下载联系人信息
						if (resultPerson == null) {// 下载失败
							handler.sendEmptyMessage(-1);
							return;
						}
						Message message = new Message();
						message.what = 0;
						message.obj = resultPerson;

						handler.sendMessage(message);
					}

				}.start();
			}
		}
		return null;
	}

	public  Contact  loadContactFromUrl(final long accountId) {
        Contact resultContact = null;
    		if(accountId < 0){
    			try {
    			// Negating -7 gives entity id 7; ids beyond int range throw, which is caught here
    			// and leaves the result null.
    			int entityId = Integer.parseInt(""+(-accountId));
    			Log.v("message", "AsyncPersonInfoLoader loadContactFromUrl accountId = "+accountId);
    			Contact notifi=new Contact();
        		notifi.setcName( mContext.getString(getNotifiName(entityId)));
        		notifi.setIcon(getNotifiLogo(entityId));
        		notifi.setcAccountId(accountId);
        		notifi.setType(3);
        		
        		resultContact = notifi;
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        				
       		}else{
        // For account 42 this appends ?accountId=42&spaceId=5 to infoUrl.
        String infoPath = infoUrl + "?accountId=" + accountId + "&spaceId=5";
		String infoJSONStr = HttpUtil.doGet(infoPath);
		// A response that StrUtil.isHttpException flags returns null, which the caller reports as
		// failure.
		if (StrUtil.isHttpException(infoJSONStr)) {
			return null;
		}
		try {
			JSONObject n = new JSONObject(infoJSONStr);
			resultContact = new Contact(n);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		return resultContact;
	}

	public static interface ContactCallback {
		public void contactLoaded(Contact contactObj, ImageView iconImage,
				TextView titleText, long accountId);
	}
	
	
	/**
	 * 获取公告ICON
	 * @param entityId
	 * @return
	 */
    public  int  getNotifiLogo(int entityId){
    	// Returns the same drawable for every entityId.
    	return R.drawable.icon_txzx;
    }
	
    /**
     *  获取公告名称
     * @param entityId
     * @return
     */
    public  int  getNotifiName(int entityId){
    	// Returns the same string resource for every entityId.
    	return R.string.title_txzx;
    }
}
