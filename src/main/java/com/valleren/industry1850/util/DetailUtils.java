/*
 * Backs a detail screen's call, SMS, share and collect actions for one Activity. The setters store
 * state that the action methods read later, so setMobile, setShareContent and setCollectInfo must
 * be called before call/sms, share and collect. collect sends the request through HttpApi. Its
 * listener callbacks only post integer codes to mHandler, and handleMessage turns each code into a
 * short message on mContext. If the user is not logged in, collect opens LoginActivity and passes
 * it the stored type.
 */
package com.valleren.industry1850.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.api.HttpApi;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback so request results reach mContext only through mHandler and
 * handleMessage.
 */
public class DetailUtils implements Handler.Callback {
	private static final String TAG = DetailUtils.class.getSimpleName();
	private Activity mContext;
	private Handler mHandler;
	private IndustryApplication mApplication;
	private HttpApi mApi;
	private String mobile;
	private String tel;
	private String shareContent;
	private String itemID;
	private int type;

	public DetailUtils(Activity mContext) {
		super();
		this.mContext = mContext;
		this.mApplication = IndustryApplication.getInstance();
		// Handler(this) binds to the Looper of the constructing thread, so the constructor must
		// run on a thread that has one, normally the UI thread.
		mHandler = new Handler(this);
		mApi = HttpApi.getInstance();
	}

	private void login(){
		Intent intent = new Intent(mContext, LoginActivity.class);
		// type stays 0 until setCollectInfo has run.
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}
	
	public void setMobile(String mobile, String tel) {
		this.mobile = mobile;
		this.tel = tel;
	}

	public void call() {
		// When both numbers are present, a dialog lets the user pick one: index 0 is mobile and
		// index 1 is tel. With only one number, that number is dialed directly; with none, an
		// error is shown instead.
		if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(tel)) {
			final String[] phoneNumbers = new String[] {
					mobile, tel
			};
			new AlertDialog.Builder(mContext).setTitle("请选择号码")
				.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, so it indexes straight into phoneNumbers; the
						// array is final so the anonymous listener can capture it.
						callPhoneNumber(phoneNumbers[which]);
						dialog.dismiss();
					}
				}).show();
			
		}else if(!TextUtils.isEmpty(mobile)){
			callPhoneNumber(mobile);
		}else if(!TextUtils.isEmpty(tel)){
			callPhoneNumber(tel);
		}else{
			T.showError(mContext, "信息发布人未留联系方式");
		}
	}

	private void callPhoneNumber(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
		// call permission is needed.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
		// The resolveActivity check keeps startActivity from throwing ActivityNotFoundException on
		// devices with no matching app.
		if (phoneIntent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(phoneIntent);
		}
	}
	
	public void sms() {
		// Only mobile is used for SMS; tel is ignored even when it is set.
		if(!TextUtils.isEmpty(mobile)) {
			smsPhoneNumber(mobile);
		}else {
			T.shortT(mContext, "信息发布人未留手机号");
		}
	}
	
	private void smsPhoneNumber(String phoneNumber) {
		Intent phoneIntent = new Intent(Intent.ACTION_SENDTO);
		phoneIntent.setData(Uri.parse("smsto:" + phoneNumber));
		if (phoneIntent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(phoneIntent);
		}
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (shareIntent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(Intent.createChooser(shareIntent, "分享"));
		}
	}
	
	public void shareImage(File file, String content) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// A null file falls back to a text-only share with the same extras.
		if(file != null) {
			shareIntent.setType("image/*");
			Uri imageUri = Uri.fromFile(file);
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		}else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享个好东西给你");
		shareIntent.putExtra(Intent.EXTRA_TITLE, "分享个好东西给你");
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.putExtra("sms_body", content);
		shareIntent.putExtra("Kdescription", "Kdescription");
		if (shareIntent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(Intent
					.createChooser(shareIntent, "分享"));
		}
	}

	public void setCollectInfo(int type, long itemID) {
		this.type = type;
		// Stores the id as a decimal string, so 42 becomes "42".
		this.itemID = ""+itemID;
	}
	
	public void collect() {
		// Guards against collect being called before setCollectInfo, when itemID is still null.
		if(!TextUtils.isEmpty(itemID)) {
			if (IndustryApplication.isLogin()) {
				mApi.collectProduct(type, itemID, "" + mApplication.getMemberID(),
						new RequestListener() {

							@Override
							public void onError(TixaException e) {
								L.w(TAG, e.toString());
								mHandler.sendEmptyMessage(1003);
							}

							@Override
							public void onComplete(String result) {
								try {
									JSONObject object = new JSONObject(result);
									// The buySellCollect value picks the message: "-1" sends 1008,
									// "-2" sends 1015, and any other value sends 1007. A missing
									// key or a parse failure sends 1003.
									if(object.has("buySellCollect")) {
										String buySellCollect = object.optString("buySellCollect");
										if(buySellCollect.equals("-1")) {
											mHandler.sendEmptyMessage(1008);//收藏失败
										}else if(buySellCollect.equals("-2")) {
											mHandler.sendEmptyMessage(1015);//已收藏
										}else {
											mHandler.sendEmptyMessage(1007);//收藏成功
										}
									}else {
										mHandler.sendEmptyMessage(1003);
									}
								} catch (Exception e) {
									L.e(e.toString());
									mHandler.sendEmptyMessage(1003);
								}
							}

							@Override
							public void onIOException(IOException e) {
								L.w(TAG, e.toString());
								mHandler.sendEmptyMessage(1003);
							}
						});
			}
			else {
				login();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1003:
				T.shortT(mContext, "网络故障，请稍候再试");
				break;
			case 1007:
				T.shortT(mContext, "收藏成功");
				break;
			case 1008:
				T.shortT(mContext, "收藏失败");
				break;
			case 1015:
				T.shortT(mContext, "已收藏");
				break;
			default:
				break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
}
