/*
 * Shows the signed-in member's profile header and a menu of rows that open other screens, and
 * handles logout and avatar upload. onCreateView registers a broadcast receiver, then runs
 * initData, getPageConfig, initTopBar and initView in that order, because each later step reads
 * the fields the earlier ones set. Row binding in getData is queued through the shared handler,
 * which also closes the loading view and reports upload results. An avatar change goes from the
 * logo dialog to CameraUtil, back in as broadcasts to ImageReceiver, on to crop and
 * uploadNewPhoto, and ends as handler message 1007 or 1008.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.lxcenter.login.LoginHandler;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.model.EnterpriseUser;
import com.valleren.industry1850.model.MemberUser;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TableView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心页面
 */
public class UserActivity extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Nine menu rows, bound in getData; their titles depend on isEnterUser.
	 */
	private TableView shenqing, fabu, dingdan, jianli, shoucang, pinlgun,
			xiaoxi, zhanghu, creatGood;
	private FragmentActivity context;
	private IndustryApplication application;
	private HttpApi api;
	private CameraUtil camera;
	private ImageReceiver receiver;
	private PageConfig config;
	private TopBarUtil util;
	private MemberUser memberUser;
	private EnterpriseUser user;
	private String appID;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView member_name;
	private TextView time, grade;
	private ImageView imageDetail, logo;
	private String modularName;
	// modularName为从上个页面传过来的名称
	private String titleName;
	private long memberID = 0;
	private TopBar topbar;
	private LoadView loadView;
	private boolean isNav = false;
	/**
	 * True only when the member's type ID is 1 and it carries an enterprise user; this picks row
	 * titles, the grade label and where rows 1 and 4 lead.
	 */
	private boolean isEnterUser = false;
	private LXProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the view is rebuilt for the same fragment instance, the earlier receiver is removed
		// first, so only one ImageReceiver stays registered for this fragment.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
		context = getActivity();
		view = inflater.inflate(R.layout.ind_user_detail, null);
		registerIntentReceivers();
		initData();
		getPageConfig();
		initTopBar();
		initView();
		// The worker thread only posts back to the handler, so getData runs as a queued message on
		// the handler's queue rather than inside onCreateView.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				});
			}
		}).start();
		return view;
	}

	private void getData() {
		shenqing = (TableView) view.findViewById(R.id.tv_account_1);
		fabu = (TableView) view.findViewById(R.id.tv_account_2);
		dingdan = (TableView) view.findViewById(R.id.tv_account_3);
		jianli = (TableView) view.findViewById(R.id.tv_account_4);
		shoucang = (TableView) view.findViewById(R.id.tv_account_5);
		pinlgun = (TableView) view.findViewById(R.id.tv_account_6);
		xiaoxi = (TableView) view.findViewById(R.id.tv_account_7);
		zhanghu = (TableView) view.findViewById(R.id.tv_account_8);
		creatGood = (TableView) view.findViewById(R.id.tv_account_9);
		shenqing.setOnClickListener(this);
		fabu.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		jianli.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		pinlgun.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);
		zhanghu.setOnClickListener(this);
		creatGood.setOnClickListener(this);

		String shenqingTitle = "申请企业会员";
		String jianliTitle = "个人简历";
		// Enterprise members get management titles for rows 1 and 4; everyone else keeps the
		// application and resume titles.
		if (isEnterUser) {
			shenqingTitle = "企业管理";
			jianliTitle = "人才管理";
		}
		shenqing.setTitle(shenqingTitle);

		fabu.setTitle("我的发布");
		dingdan.setTitle("订单管理");
		jianli.setTitle(jianliTitle);
		shoucang.setTitle("收藏管理");
		pinlgun.setTitle("评论管理");
		xiaoxi.setTitle("消息中心");
		zhanghu.setTitle("账户管理");
		creatGood.setTitle("发布产品");
		// Only enterprise members have the publish-product row made visible; for others it keeps
		// whatever visibility the layout gives it.
		if (isEnterUser) {
			creatGood.setVisibility(View.VISIBLE);
		}
		// 数据加载完成，关闭加载视图
		handler.sendEmptyMessage(1010);
	}

	/**
	 * Only the class of the given instance is used to build the intent; the instance itself is
	 * discarded, and the target screen receives its title in the "modularName" extra.
	 */
	public void startActivity(Activity activity, String modularName) {
		Intent intent = new Intent();
		intent.setClass(context, activity.getClass());
		intent.putExtra("modularName", modularName);
		startActivity(intent);
	}

	private void initTopBar() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		// An empty or missing modularName falls back to the default "我的" title.
		if (StrUtil.isEmpty(modularName)) {
			titleName = "我的";
		} else {
			titleName = modularName;
		}
		// Needs config from getPageConfig, so getPageConfig must run before this method.
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();

		util = new TopBarUtil(isNav, backItem, topbar, titleName,
				getFragmentManager(), context,
				application.getTemplateId(), false, type);
		util.showConfig();
		util.showButton3("注销", new View.OnClickListener() {

			public void onClick(View v) {
				// Logout clears every entry in the "userMessage" preferences file, drops the
				// cached member, calls the login library's logout, and then broadcasts the logout
				// action for other listeners.
				SharedPreferences share = context.getSharedPreferences(
						"userMessage",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.clear();
				editor.commit();
				application.setMemberUser(null);
				LoginHandler.logout(context);
				context.sendBroadcast(new Intent(
						"com.valleren.action.logOutSuccessAction"));
			}
		});
		// 在单独的Activity中打开时，返回按钮关闭页面
		boolean isActivity = getArguments().getBoolean("isActivity", false);
		if (isActivity) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}

	}

	private void initData() {

		// Reads the member from the application; memberUser must be non-null here because getUser
		// is called on it without a check.
		application = IndustryApplication.getInstance();
		memberID = application.getMemberID();
		memberUser = application.getMemberUser();
		user = memberUser.getUser();
		appID = application.getAppID();
		api = new HttpApi(appID);
		// Example: a member with type ID 1 but no enterprise user object still counts as a normal
		// member.
		if (memberUser.getTypeID() == 1 && user != null) {
			isEnterUser = true;
		} else {
			isEnterUser = false;
		}

		camera = new CameraUtil(context);
		// getArguments() must be non-null; initTopBar also reads "isActivity" from the same
		// bundle.
		modularName = getArguments().getString("modularName");
		isNav = getArguments().getBoolean("isNav");

		// Also runs again on the upgrade broadcast, which refreshes the member state and looks the
		// header views up again.
		loadView = (LoadView) view.findViewById(R.id.loadView);
		member_name = (TextView) view.findViewById(R.id.tv_account_name);
		grade = (TextView) view.findViewById(R.id.tv_account_user);
		time = (TextView) view.findViewById(R.id.tv_account_time);
		imageDetail = (ImageView) view.findViewById(R.id.iv_account);
		logo = (ImageView) view.findViewById(R.id.iv_account_photograph);
	}

	/**
	 * Shared message channel: 1010 ends loading, 1007 is a finished avatar upload, 1008 is a
	 * failed one; any other code is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// 加载完成
				loadView.close();
				break;
			case 1007:
				// 头像上传成功
				memberUser = application.getMemberUser();
				imageLoader.displayImage(
						StrUtil.formatUrlHasHttp(memberUser.getPhoto()),
						imageDetail, IndustryApplication.getInstance()
								.getOptions());
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case 1008:
				// 头像上传失败
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "上传头像失败，请重试");
				break;
			default:
				break;
			}

		}
	};

	private void getPageConfig() {
		// Parses the page layout description from layout/UserLayout.xml; its navigation block
		// supplies the back-item and type values used by the top bar.
		config = new PageConfigParser(context, "layout/UserLayout.xml")
				.parser();
	}

	public void initView() {
		// Uses the views found in initData, so initData must run first.
		member_name.setText(memberUser.getName());
		imageLoader
				.displayImage(StrUtil.formatUrlHasHttp(memberUser.getPhoto()),
						imageDetail, IndustryApplication.getInstance()
								.getOptions());
		if (isEnterUser) {
			grade.setText("企业会员");
		} else {
			grade.setText("普通会员");
		}

		time.setText("终身");
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] proStr = new String[] { "手机相册", "手机拍照" };
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("上传头像");
				dialog.setItems(proStr,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 opens the gallery, index 1 the camera; both results come
								// back as imageUploadAction broadcasts.
								if (which == 0) {
									camera.startImagePick();
								} else if (which == 1) {
									camera.startActionCamera();
								}
							}
						});
				dialog.show();
			}
		});

	}

	private void registerIntentReceivers() {
		receiver = new ImageReceiver();
		IntentFilter filter = new IntentFilter();

		// Four actions are handled by ImageReceiver: image results, upgrade to enterprise, a new
		// message, and a message-count change.
		filter.addAction("com.valleren.action.imageUploadAction");
		filter.addAction("com.valleren.action.upgradeenterAction");
		filter.addAction("com.valleren.action.newmessageAction");
		filter.addAction("com.valleren.action.changeMessageAction");
		context.registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		// unregisterReceiver throws when the receiver is not registered; the exception is printed
		// and ignored so a second unregister (rebuild, then onDestroy) does not crash.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeTableView() {
		// Only switches to enterprise titles; for a normal member the current titles stay as they
		// are, and the publish row's visibility is not touched here.
		if (isEnterUser) {
			shenqing.setTitle("企业管理");
			jianli.setTitle("人才管理");
		}
	}

	@Override
	public void onDestroy() {
		unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * A JSON parse error, a missing member object, onIOException and onError all send message
	 * 1008, which dismisses the progress dialog.
	 */
	public void uploadNewPhoto(String path) {
		pd = new LXProgressDialog(context, "正在上传");
		pd.show();
		// The member ID goes as a decimal string. The listener touches no views and reports only
		// through handler messages.
		api.uploadLogo(memberID + "", path, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String response) {
				L.e("response is " + response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					JSONObject memberObj = null;
					// A response without a "UserMember" object counts as a failure, even if it
					// parsed.
					if (json.has("UserMember")) {
						memberObj = json.optJSONObject("UserMember");
					}
					if (memberObj == null) {
						handler.sendEmptyMessage(1008);
						return;
					}
					// The member JSON is saved under the key "userMessage" inside the preferences
					// file of the same name.
					writeToPre("userMessage",
							memberObj.toString());
					MemberUser user = new MemberUser(memberObj);
					IndustryApplication.getInstance().setMemberUser(user);
					handler.sendEmptyMessage(1007);

				} catch (JSONException e) {
					handler.sendEmptyMessage(1008);
					e.printStackTrace();
				}
			}
		});

	}

	// 将值写入用户信息的preference
	private void writeToPre(String INFORMATION, String value) {
		SharedPreferences share = context.getSharedPreferences("userMessage",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(INFORMATION, value);
		editor.commit();
	}

	/**
	 * Drives the avatar flow through three request codes: PICK with a "myUri" extra leads to crop,
	 * CAMERA leads to a crop of the saved original URI, and CROP uploads the cropped portrait. A
	 * missing requestCode reads as -1 and falls to default.
	 */
	class ImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valleren.action.imageUploadAction")) {
				int requestCode = intent.getIntExtra("requestCode", -1);

				switch (requestCode) {
				case CameraUtil.REQUEST_CROP:
					uploadNewPhoto(camera.getProtraitPath());
					break;

				case CameraUtil.REQUEST_CAMERA:
					// Without an original URI from the camera step, no crop is started and the
					// user is asked to retry.
					if (camera.getOrigUri() != null) {
						camera.startActionCrop(camera.getOrigUri());
					} else {
						T.shortT(context, "操作失败，请重试");
					}
					break;

				case CameraUtil.REQUEST_PICK:
					Uri uri = intent.getParcelableExtra("myUri");
					camera.startActionCrop(uri);
					break;

				default:
					break;
				}
			} else if (action
					.equals("com.valleren.action.upgradeenterAction")) {
				// 申请企业会员或者成为企业会员时刷新本界面
				initData();
				initView();
				changeTableView();
			} else if (action.equals("com.valleren.action.newmessageAction")) {
				L.e("---------------新消息-----------------");
				// The badge always shows "1", not the real count.
				xiaoxi.setMessage("1");
				xiaoxi.showMessage(true);
			} else if (action
					.equals("com.valleren.action.changeMessageAction")) {
				L.e("---------------CHANGE_MESSAGE-----------------");
				int messageCount = application.getMessageCount();
				// Example: a count of 0 hides the badge; a count of 5 shows the badge with "1".
				if (messageCount <= 0) {
					xiaoxi.showMessage(false);
				} else {
					xiaoxi.setMessage("1");
					xiaoxi.showMessage(true);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Screen statistics are keyed by modularName, which may be null when no name was passed.
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Rows 3 and 7 open ContainerActivity with a fragment class and a bundle carrying the
		// title; rows 4, 5 and 6 build intents directly; the rest go through the startActivity
		// helper.
		case R.id.tv_account_9:
			startActivity(new CreateSellInfoActivity(), "发布产品");
			break;
		case R.id.tv_account_1:
			CreateEnterpriseActivity activity = new CreateEnterpriseActivity();
			if (isEnterUser) {
				startActivity(activity, "企业管理");
			} else {
				startActivity(activity, "申请企业账户");
			}
			break;
		case R.id.tv_account_2:
			startActivity(new MyReleaseActivity(), "我的发布");
			break;

		case R.id.tv_account_3:
			Bundle bundle = new Bundle();
			bundle.putString("modularName", "订单管理");
			intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("fragment", OrderListFragment.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		case R.id.tv_account_4:
			intent = new Intent();
			if (isEnterUser) {
				intent.setClass(context, RecruitActivity.class);
				intent.putExtra("modularName", "人才管理");
			} else {
				intent.setClass(context, MyResumeList.class);
				intent.putExtra("modularName", "个人简历");
			}
			startActivity(intent);
			break;

		case R.id.tv_account_5:
			intent = new Intent(context, MyCollectList.class);
			intent.putExtra("modularName", "我的收藏");
			startActivity(intent);
			break;

		case R.id.tv_account_6:
			intent = new Intent(context, MyCommentList.class);
			intent.putExtra("modularName", "评论管理");
			startActivity(intent);
			break;

		case R.id.tv_account_7:
			bundle = new Bundle();
			bundle.putString("modularName", "消息中心");
			intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("fragment", MessageActivity.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		case R.id.tv_account_8:
			startActivity(new UpdatePasswordActivity(), "账户管理");
			break;

		default:
			break;
		}
	}

}
