/*
 * Shows a form for binding the current member to an enterprise, or for editing an existing
 * binding, and sends it to the server. process prefills the fields when the member's enterprise
 * user already has an ID above zero. The area and category fields are filled from picker
 * activities through onActivityResult. submit validates the form, copies it into the shared user
 * object and calls createOrUpdateUser, which picks the modify or create request from that ID.
 * Request callbacks post codes to the main-thread handler, which dismisses the progress dialog and
 * then shows an error, or records a review notice and finishes.
 */
package com.valleren.industry1850.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.db.MessageManager;
import com.valleren.industry1850.model.EnterpriseUser;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.MemberUser;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.SFDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEnterpriseActivity extends BaseActivity{
	
	private PageConfig config;
	private int pageStyle;
	private int pageStatus;
	private String modularName;
	private SubBottomBarUtil subUtil;
	private MyTopBar topbar;
	private BottomTabBar tabBar;
	//按钮提交
	private Button mButton;
	private InputView mCpyName;
	private InputView mType;
	private InputView mEmail;
	private InputView mName;
	private InputView mCall;
	private InputView mCpyAddress;
	private InputView mCpyUrl;
	private InputView mAddress;
	private InputView mCrt;
	private InputView mNumber;
	private SFDialog cancelDialog;
	/** 上传头像 */
	private CameraUtil camera;
	private String picName;
	private LXProgressDialog pd;
	/**
	 * Directory for photos, taken from Constants.IMG_DIR.
	 */
	private static final String FILE_SAVEPATH = Constants.IMG_DIR;//照片
	private static final int PRO_CODE = 10010;//描述的请求码
	private Bitmap protraitBitmap; //图片Bitmap
	private String productDesc; //描述
	
	// 所有的地区数据
	private ArrayList<ZoneInfo> myZoneData;
	/**
	 * Area code sent on submit; set by the area picker result (1001) or from piece 0 of the stored
	 * zone value.
	 */
	private String zoneCode;//地区代码
	// 所有的行业数据
	private ArrayList<GoodsCata> myIndustryData;
	/**
	 * Category code sent on submit; set by the category picker result (1002) or from piece 0 of
	 * the stored category value.
	 */
	private String industryCode;//分类代码
	private String cataCode;

	private String memberID; //会员ID
	/**
	 * Member from the application; initData reads the enterprise user from it, and the submit
	 * button checks its type ID.
	 */
	private MemberUser member;
	/**
	 * Enterprise user edited by this form; initData creates an empty one when the member has none,
	 * so later code can call it without a null check.
	 */
	private EnterpriseUser user; //企业用户信息
	private MessageManager manager;
	private String appID ;
	/**
	 * 0 when the loaded user has no logo, 1 when it has one.
	 */
	private int id;
	
	private int naviStyle;
	private int navi;
	
	/**
	 * Built in a field initializer, so it is tied to the thread that creates the activity; request
	 * callbacks post here so that toasts and finish() run there.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// Any message first closes the progress dialog that createOrUpdateUser opened,
			// including codes without a case, such as 1012 from the crop thread.
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// Posted for both IO failures and request errors.
			case 1003:
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1007:
				//上传成功 得到地址
				if (msg.arg1 == 1) {
					String url = (String) msg.obj;
					user.setLogo(url);
					createOrUpdateUser(user);
				}else if(msg.arg1 ==2){
					com.valleren.industry1850.model.Message message = new com.valleren.industry1850.model.Message();
					message.setTitle("温馨提示");
					message.setContent("您的信息正在审核中，请您耐心等待审核。");
					message.setId(-1L);
					message.setReadStatus(0);
					dealData(message);
					context.sendBroadcast(new Intent(
							"com.valleren.action.upgradeenterAction"));
					finish();
				}else {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					finish();
				}
				break;
				
			// Posted when the reply can't be parsed, has no memberUser, or gives no enterprise
			// user with an ID above zero.
			case 1008:
				T.shortT(context, "操作失败，请稍后再试");
				break;
				
			default:
				break;
			}
		}

	};
	/**
	 * Stores the message, raises the app's unread count by one, broadcasts the change, then shows
	 * a notification; any exception is printed and the remaining steps are skipped.
	 */
	private void dealData(com.valleren.industry1850.model.Message result) {
		try {
			manager.insertMessage(result);
			application.setMessageCount(application.getMessageCount() + 1);
			this.sendBroadcast(new Intent(
					"com.valleren.action.changeMessageAction"));
			launchNotification(result);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Builds a notification with the legacy field-based API; FLAG_AUTO_CANCEL removes it when
	 * tapped, and the content intent is an empty Intent.
	 */
	private void launchNotification(com.valleren.industry1850.model.Message message) {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.logo;
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = "新推送消息";
		notification.defaults = android.app.Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = when;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(this, "新推送消息", message.getTitle(),
				contentIntent);
		// Fixed ID, so each new notice replaces the one shown before instead of stacking.
		final int notificationRef = 0;
		notificationManager.notify(notificationRef, notification);
	}
	/**
	 * Runs only after checkInput passes; copies every text field into user and sends it. Area and
	 * category codes come from fields, not from the displayed text.
	 */
	protected void submit() {
		
		if (checkInput()) {
			if(user==null){
				user = new EnterpriseUser();
			}
			
			user.setAddress(mCpyAddress.getInput().toString());
			user.setBusinessCode(mNumber.getInput().toString());
			// The same code is set as both the category code and the goods category code.
			user.setCataCode(industryCode);
			user.setCorporation(mCrt.getInput().toString());
			user.setEmail(mEmail.getInput().toString());
			user.setAppId(appID);
			user.setHomePage(mCpyUrl.getInput().toString());
			user.setMasterName(mName.getInput().toString());
			
			user.setMemberID(memberID);
			user.setMobile(mCall.getInput().toString());
			user.setName(mCpyName.getInput().toString());
			user.setZoneCode(zoneCode);
			user.setGoodsCataCode(industryCode);
			createOrUpdateUser(user);
		}
	}

	/**
	 * Must run before process touches user or modularName. It loads app state, reads the page
	 * config from the SupplyLayout.xml asset and sets the camera helper.
	 */
	private void initData() {
		manager = new MessageManager(context);
		appID  = application.getAppID();
		memberID = application.getMemberID()+"";
		member = application.getMemberUser();
		user = member.getUser();
		if(user==null){
			user = new EnterpriseUser();
		}
		config = new PageConfigParser(context, "layout/SupplyLayout.xml")
		.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName = getIntent().getStringExtra("modularName");
		// Falls back to the default title when the caller passes no module name.
		if (StrUtil.isEmpty(modularName)) {
			modularName = "企业管理";
		}
		camera = new CameraUtil(this);
		if(StrUtil.isEmpty(user.getLogo())){
			id = 0;
		}else{
			id =1;
		}
		picName = user.getLogo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and results without an Intent, so every case below sees
		// non-null data.
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			// Last step of the photo flow: the cropped file is decoded off the main thread as a
			// 200x200 thumbnail, and 1012 is posted only if decoding works.
			case CameraUtil.REQUEST_CROP:
				
				new Thread(new Runnable() {
					public void run() {
						if (StrUtil.isNotEmpty(camera.getProtraitPath())) {
							protraitBitmap = ImageUtils.loadImgThumbnail(
									camera.getProtraitPath(), 200, 200);
							if (protraitBitmap != null) {
								handler.sendEmptyMessage(1012);
							}

						}
					}
				}).start();
				break;
			// 裁剪头像
			case CameraUtil.REQUEST_CAMERA:
				if (camera.getOrigUri() != null) {
					camera.startActionCrop(camera.getOrigUri());
				} else {
					T.shortT(context, "操作失败，请重试");
				}
				break;
			case CameraUtil.REQUEST_PICK:
				if (data != null) {
					Uri photoUri = data.getData();
					camera.startActionCrop(photoUri);
				}
				break;
			// Matches the request code that initPageViewListener gives the area picker.
			case 1001:
				ZoneInfo info = (ZoneInfo) data.getSerializableExtra("zone");
				if (info != null) {
					zoneCode = info.getZoneCode();
					mAddress.setInput(info.getFullZoneName());
				}
				break;
			// Matches the request code that initPageViewListener gives the category picker.
			case 1002:
				GoodsCata cata = (GoodsCata) data
						.getSerializableExtra("goodsCategory");
				if (cata != null) {
					industryCode = cata.getCataCode();
					mType.setInput(cata.getCataName());
				}
				break;
			case PRO_CODE:
				if (data != null) {
					productDesc = data.getStringExtra("data");
				}
				break;
			default:
				break;
			}
		}
	}
	
	// 创建或者更新企业用户
	private void createOrUpdateUser(EnterpriseUser user) {
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		// On success the returned member JSON is saved to preferences and set on the application
		// before the handler is told, so screens opened later see the new user.
		if (user.getEnterpriseMemberID()>0) {
			// 修改绑定
			api.modifyEnter(user, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException te) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String xml) {
					try {
						JSONObject json = new JSONObject(xml);
						if(json.has("memberUser")){
							JSONObject jobj = json.optJSONObject("memberUser");
							MemberUser member = new MemberUser(jobj);
							EnterpriseUser ent = member.getUser();
							if (ent != null && ent.getEnterpriseMemberID() > 0) {
								writeToPre("userMessage", jobj.toString());
								IndustryApplication.getInstance().setMemberUser(member);
								Message msg = new Message();
								msg.what = 1007;
								msg.obj = ent;
								handler.sendMessage(msg);
							}else {
								handler.sendEmptyMessage(1008);
							}
							
						}else {
							handler.sendEmptyMessage(1008);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				}
			});
		}else {
			// 创建绑定
			api.user2enter(user, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException te) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String xml) {
					try {
						JSONObject json = new JSONObject(xml);
						if(json.has("memberUser")){
							JSONObject jobj = json.optJSONObject("memberUser");
							MemberUser member = new MemberUser(jobj);
							EnterpriseUser ent = member.getUser();
							if (ent != null && ent.getEnterpriseMemberID() > 0) {
								writeToPre("userMessage", jobj.toString());
								IndustryApplication.getInstance().setMemberUser(member);
								Message msg = new Message();
								msg.what = 1007;
								msg.obj = ent;
								// arg1 2 makes the handler record the review notice; the modify
								// branch leaves arg1 at 0.
								msg.arg1 =2;
								handler.sendMessage(msg);
							}else {
								handler.sendEmptyMessage(1008);
							}
							
						}else {
							handler.sendEmptyMessage(1008);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Writes into the "userMessage" preferences file; commit() writes synchronously on the calling
	 * thread, here the request callback thread.
	 */
	private void writeToPre(String name,String value) {
		SharedPreferences preferences =  getSharedPreferences("userMessage", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_enterprise2;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		tabBar = (BottomTabBar) findViewById(R.id.bottombar);
		mCpyName = (InputView) findViewById(R.id.cpyName);
		mCrt = (InputView) findViewById(R.id.crt);
		mNumber = (InputView) findViewById(R.id.number);
		mCpyAddress = (InputView) findViewById(R.id.cpyAddress);
		mCpyUrl = (InputView) findViewById(R.id.cpyUrl);
		mAddress = (InputView) findViewById(R.id.address);
		mType = (InputView) findViewById(R.id.type);
		mEmail = (InputView) findViewById(R.id.email);
		mName = (InputView) findViewById(R.id.name);
		mCall = (InputView) findViewById(R.id.call);
		mButton = (Button) findViewById(R.id.submit);
		
	}

	@Override
	protected void initPageViewListener() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A member whose type ID is 0 but who already has an enterprise ID is treated as
				// awaiting review and can't submit again; the notice is shown as a long and then a
				// short toast.
				if(member.getTypeID()==0&&user!=null&&user.getEnterpriseMemberID()>0){
					T.longT(context, "正在审核中，请等待审核");
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					T.shortT(context, "正在审核中，请等待审核");
				}else {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					submit();
				}
				
			}
		});
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onLeftClick(View back) {
				// Back arrow asks for confirmation through the same dialog as the back key.
				cancelDialog.show(getSupportFragmentManager(),null);
			}

			@Override
			public void onRightClick(View func) {

			}
		});

		// The codes 1001 and 1002 must match the cases in onActivityResult.
		mAddress.setTarget(AddressActivity.class,
				1001);
		Intent intent_type = new Intent(new Intent(context,
				CompanyCategoryActivity.class));
		intent_type.putExtra("cataType", "MemberCata"); //会员分类
		mType.setTarget(intent_type, 1002);
	}

	@Override
	protected void process(Bundle bundle) {
		// initData must come first: the prefill below reads user and modularName, which it sets.
		initData();
		initDialog();
		
		
		topbar.setTitle(modularName);
		// Prefill only for an existing binding. The stored category and zone strings are split by
		// SplitCommaStr: piece 0 is kept as the code and piece 1 is shown as the label.
		if (user != null && user.getEnterpriseMemberID() > 0) {
	
			mCpyName.setInput(user.getName().toString());
			mCpyUrl.setInput(user.getHomePage().toString());
			mCrt.setInput(user.getCorporation().toString());
			mCall.setInput(user.getMobile().toString());
			mName.setInput(user.getMasterName().toString());
			mEmail.setInput(user.getEmail().toString());
			mCpyAddress.setInput(user.getAddress().toString());
			mNumber.setInput(user.getBusinessCode().toString());
			
			String storedCata = user.getCataCode();
			industryCode = StrUtil.SplitCommaStr(storedCata, 0);
			mType.setInput(StrUtil.SplitCommaStr(storedCata, 1));
			
			String storedZone= user.getZoneCode();
			zoneCode = StrUtil.SplitCommaStr(storedZone, 0);
			mAddress.setInput(StrUtil.SplitCommaStr(storedZone, 1));
			
		}
	}

	private void initDialog() {
		// Confirmation dialog: the right button closes the activity and discards the form, the
		// left one returns to editing.
		cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {
			@Override
			public void onRightBtnClick() {// 确定取消
				finish();
			}

			@Override
			public void onLeftBtnClick() {// 继续认证
				cancelDialog.dismiss();
			}
		}, true);
		cancelDialog.setTitle(getResources().getString(R.string.dialog_title));
		cancelDialog.setContent(getResources().getString(
				R.string.dialog_content_cancel2));

	}
	
	/**
	 * Checks the ten fields in screen order and shows a prompt for the first empty one only;
	 * returns true only when all ten are filled.
	 */
	private boolean checkInput() {
		if (mCpyName.isEmpty()) {
			T.shortT(context, "请填写公司名称");
		} else if (mCrt.isEmpty()) {
			T.shortT(context, "请填写法人代表");
		} else if (mNumber.isEmpty()) {
			T.shortT(context, "请填写工商编号");
		} else if (mCpyAddress.isEmpty()) {
			T.shortT(context, "请填写公司地址");
		} else if (mCpyUrl.isEmpty()) {
			T.shortT(context, "请填写公司网址");
		} else if (mAddress.isEmpty()) {
			T.shortT(context, "请选择区域");
		} else if (mType.isEmpty()) {
			T.shortT(context, "请选择分类");
		} else if (mEmail.isEmpty()) {
			T.shortT(context, "请填写企业邮箱");
		} else if (mName.isEmpty()) {
			T.shortT(context, "请填写联系人");
		} else if (mCall.isEmpty()) {
			T.shortT(context, "请填写手机号码");
		} else {
			return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		// Pops a back-stack fragment first; the leave confirmation appears only when there is
		// nothing to pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			cancelDialog.show(getSupportFragmentManager(),null);
		}
	}
}
