/*
 * Drives a single form screen that either creates a new resume or edits one passed in through the
 * intent's "resume" extra, then sends it to the server through HttpApi. Choice fields (sex, years
 * worked, education, work type, start time) come from SparseArray tables in DialogDataUtil;
 * regions and industries are fetched once from the server and cached for later dialogs. Network
 * callbacks and the background thumbnail loader never touch views themselves; they post numbered
 * messages to the main-thread handler, which dismisses the progress dialog and acts on the code.
 * Submitting with a new portrait first uploads the image, and the returned path is attached before
 * the create or modify call runs.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.IndustryInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.DialogDataUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TabBar;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on its own picker fields and on the two long-text fields, routing each by view
 * id in onClick.
 */
public class CreateOrUpdateResume extends Activity implements OnClickListener {
	private IndustryApplication application;
	private HttpApi api;
	private Activity context;
	/**
	 * The three code fields stay null until a dialog choice or an edited resume's "code,name"
	 * value sets them; submit rejects the form while any of them is empty.
	 */
	private String memberID, appID, zoneCode, addressCode, industryCode, modularName, experienceStr, introduceStr;
	private TopBar topbar;
	private TabBar tabBar;
	private int naviStyle;
	private TopBarUtil util;
	private LXProgressDialog pd;
	private PageConfig config;
	/**
	 * pageStyle and pageStatus are read from the page config in initData; navi and naviStyle
	 * configure the top bar.
	 */
	private int pageStyle, pageStatus, navi;
	/**
	 * info is the resume being edited, or an empty Resume when none was passed, so it is never
	 * null after initData; r is the resume built by submit and kept as a field so the handler can
	 * attach the uploaded photo path to it.
	 */
	private Resume r, info;

	// my form
	private int sexInt = -1, workingYear = -1, edu = -1, typeID = -1, timeID = -1;
	/**
	 * The form is also filled from info in initView when info's id is positive.
	 */
	private EditText resumeTitle, name, birthday, lang, introduce, experience, phone, email, foucs, money;
	/**
	 * These TextViews only display the chosen label; the value actually submitted is the matching
	 * int id or code field, set in the same dialog callback.
	 */
	private TextView sex, year, address, education, area, industry, time, type;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FrameLayout image;
	private ImageView imageDetail;
	/**
	 * Written by the crop-result background thread and read on the main thread only after message
	 * 1012 arrives.
	 */
	private Bitmap protraitBitmap;
	/**
	 * Set to 0 when the current resume has no photo name and 1 otherwise, and passed to
	 * uploadImage along with picName.
	 */
	private int id;
	private String picName;

	// ==UTIL==
	private CameraUtil camera;

	// code
	private static final int INTRO_CODE = 1001, WORK_CODE = 1002;

	// ==DATA==
	// common
	private SparseArray<String> sexMap, yearMap, eduMap, typeMap, timeMap;

	// area
	private ArrayList<ZoneInfo> myZoneData;

	// industry
	private ArrayList<IndustryInfo> myIndustryData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView reads the application, navigation
		// style, title, lookup maps and info that initData sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_create_resume);
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests from the camera helper form a chain: pick or camera leads to crop, and crop
		// leads to loading the thumbnail.
		switch (requestCode) {
		case CameraUtil.REQUEST_CROP:
			// Decoding the image file off the main thread keeps the UI responsive; the 200x200
			// thumbnail is shown only after the handler receives 1012.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (StrUtil.isNotEmpty(camera.getProtraitPath())) {
						protraitBitmap = ImageUtils.loadImgThumbnail(camera.getProtraitPath(), 200, 200);
						if (protraitBitmap != null) {
							handler.sendEmptyMessage(1012);
						}
					}
				}
			}).start();
			break;
		case CameraUtil.REQUEST_CAMERA:
			// A cancelled camera capture returns without starting a crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (camera.getOrigUri() != null) { // 执行裁剪
				camera.startActionCrop(camera.getOrigUri());
			} else {
				T.shortT(context, "操作失败，请重试");
			}
			break;
		case CameraUtil.REQUEST_PICK:
			// Cancelling the gallery picker gives null data, so no crop starts.
			if (data != null) {
				Uri uri = data.getData();
				camera.startActionCrop(uri);
			}
			break;
		case CreateOrUpdateResume.INTRO_CODE:
			if (data != null) {
				// The full-screen editor returns its text in the "data" extra; a cancel that
				// yields no intent leaves the field unchanged.
				introduceStr = data.getStringExtra("data");
				introduce.setText(introduceStr);
			}
			break;
		case CreateOrUpdateResume.WORK_CODE:
			if (data != null) {
				experienceStr = data.getStringExtra("data");
				experience.setText(experienceStr);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);

		resumeTitle = (EditText) findViewById(R.id.resumeTitle);
		name = (EditText) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (EditText) findViewById(R.id.birthday);
		year = (TextView) findViewById(R.id.year);
		address = (TextView) findViewById(R.id.address);
		education = (TextView) findViewById(R.id.education);
		area = (TextView) findViewById(R.id.area);
		lang = (EditText) findViewById(R.id.lang);
		introduce = (EditText) findViewById(R.id.introduce);
		experience = (EditText) findViewById(R.id.experience);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);

		type = (TextView) findViewById(R.id.type);
		industry = (TextView) findViewById(R.id.industry);
		foucs = (EditText) findViewById(R.id.foucs);
		money = (EditText) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);

		image = (FrameLayout) findViewById(R.id.image);
		imageDetail = (ImageView) findViewById(R.id.imageDetail);

		introduce.setOnClickListener(this);
		experience.setOnClickListener(this);

		// Builds the top bar from the navigation settings and title read in initData.
		util = new TopBarUtil(false, naviStyle, topbar, modularName, null, context, application.getTemplateId(), false,
				navi);
		util.showConfig();
		// The third top-bar button is the submit action.
		util.showButton3("提交", new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard so it does not cover the photo-source dialog.
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				String[] title = { "手机相册", "手机拍照" };
				new AlertDialog.Builder(context).setTitle("上传头像").setItems(title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the gallery and item 1 opens the camera, matching the order
						// of the title array.
						if (which == 0) {
							camera.startImagePick();
						} else if (which == 1) {
							camera.startActionCamera();
						}
					}
				}).show();
			}
		});
		topbar.setButton1OnclickLinster(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation before leaving only if an industry or region is chosen or
				// the title or name has text; otherwise it closes at once.
				if (StrUtil.isNotEmpty(industryCode) || StrUtil.isNotEmpty(zoneCode)
						|| StrUtil.isNotEmpty(resumeTitle.getText().toString().trim())
						|| StrUtil.isNotEmpty(name.getText().toString().trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定要放弃当前操作吗").setTitle("温馨提示")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
									dialog.cancel();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
									context.finish();
								}
							});
					builder.create().show();
				} else {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					context.finish();
				}
			}
		});
		sex.setOnClickListener(this);
		year.setOnClickListener(this);
		address.setOnClickListener(this);
		education.setOnClickListener(this);
		area.setOnClickListener(this);
		type.setOnClickListener(this);
		industry.setOnClickListener(this);
		time.setOnClickListener(this);
		// One Calendar is shared by every date pick, so only year, month and day are overwritten
		// each time.
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		final OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int yearr, int monthOfYear, int dayOfMonth) {
				c.set(Calendar.YEAR, yearr);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Stores the birthday as text in yyyy-MM-dd form, which is what submit sends
				// unchanged.
				birthday.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
			}
		};
		birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens at the same fixed initial date, whatever the birthday
				// field already holds.
				new DatePickerDialog(CreateOrUpdateResume.this.context, dateSetListener, 1990, 1, 1).show();
			}
		});
		// Prefilling happens only in edit mode, that is when a resume with a positive id was
		// passed in.
		if (info != null && info.getId() > 0) {
			resumeTitle.setText(info.getTalentName());
			name.setText(info.getPname());
			// Each choice field sets both its label, looked up in the map by stored id, and its
			// int id, so submit passes the sentinel check without the dialog being reopened.
			sex.setText(sexMap.get(info.getSex()));
			sexInt = info.getSex();
			birthday.setText(info.getBirthDay());
			workingYear = info.getWorkTime();
			year.setText(yearMap.get(info.getWorkTime()));
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(info.getPhoto()), imageDetail, IndustryApplication
					.getInstance().getOptions());
			// Stored place values have the form "code,name": the part before the comma is the
			// submitted code and the part after is the label. A value without a comma leaves both
			// unset, so the user must choose again.
			if (info.getWorkPlace().contains(",")) {
				String[] workPlace = info.getWorkPlace().split(",");
				if (workPlace.length > 1) {
					address.setText(workPlace[1]);
					addressCode = workPlace[0];
				}
			}
			education.setText(eduMap.get(info.getEducation()));
			edu = info.getEducation();
			if (info.getZoneCode().contains(",")) {
				String[] zone = info.getZoneCode().split(",");
				if (zone.length > 1) {
					area.setText(zone[1]);
					zoneCode = zone[0];
				}
			}
			lang.setText(info.getLanguageAbility());
			introduce.setText(info.getIntroduce());
			experience.setText(info.getWorkExperience());
			phone.setText(info.getTel());
			email.setText(info.getEmail());
			type.setText(typeMap.get(info.getWorkType()));
			typeID = info.getWorkType();
			if (info.getTrade().contains(",")) {
				String[] trade = info.getTrade().split(",");
				if (trade.length > 1) {
					industry.setText(trade[1]);
					industryCode = trade[0];
				}
			}
			foucs.setText(info.getJobPosition());
			money.setText(info.getSalary());
			time.setText(timeMap.get(info.getComeWork()));
			timeID = info.getComeWork();
		}
	}

	protected void submit() {
		// Checks fields in screen order and shows a toast only for the first one missing; the ints
		// use -1 as "not chosen", so any value below zero fails.
		if (StrUtil.isEmpty(resumeTitle.getText().toString())) {
			T.shortT(context, "请填写简历名称");
		} else if (StrUtil.isEmpty(name.getText().toString())) {
			T.shortT(context, "请填写姓名");
		} else if (sexInt < 0) {
			T.shortT(context, "请选择性别");
		} else if (StrUtil.isEmpty(birthday.getText().toString())) {
			T.shortT(context, "请选择出生日期");
		} else if (workingYear < 0) {
			T.shortT(context, "请选择工作年限");
		} else if (StrUtil.isEmpty(addressCode)) {
			T.shortT(context, "请填写工作地点");
		} else if (edu < 0) {
			T.shortT(context, "请选择目前学历");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "请选择籍贯");
		} else if (StrUtil.isEmpty(lang.getText().toString())) {
			T.shortT(context, "请填写语言能力");
		} else if (StrUtil.isEmpty(introduce.getText().toString())) {
			T.shortT(context, "请填写自我介绍");
		} else if (StrUtil.isEmpty(experience.getText().toString())) {
			T.shortT(context, "请填写工作经历");
		} else if (StrUtil.isEmpty(phone.getText().toString())) {
			T.shortT(context, "请填写联系电话");
		} else if (StrUtil.isEmpty(email.getText().toString())) {
			T.shortT(context, "请填写电子邮箱");
		} else if (typeID < 0) {
			T.shortT(context, "请选择工作类型");
		} else if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择从事的行业");
		} else if (StrUtil.isEmpty(foucs.getText().toString())) {
			T.shortT(context, "请填写目标职位");
		} else if (StrUtil.isEmpty(money.getText().toString())) {
			T.shortT(context, "请填写期望月薪");
		} else if (timeID < 0) {
			T.shortT(context, "请选择到岗时间");
		} else {
			// A fresh Resume is built on every submit from the current field values, not from
			// info.
			r = new Resume();
			r.setAppId(appID);
			r.setBirthDay(birthday.getText().toString());
			r.setComeWork(timeID);
			r.setEducation(edu);
			r.setEmail(email.getText().toString());
			r.setIntroduce(introduce.getText().toString());
			r.setJobPosition(foucs.getText().toString());
			r.setLanguageAbility(lang.getText().toString());
			r.setMemberID(memberID);
			r.setPname(name.getText().toString());
			r.setSalary(money.getText().toString());
			r.setSex(sexInt);
			r.setTalentName(resumeTitle.getText().toString());
			r.setTel(phone.getText().toString());
			r.setTrade(industryCode);
			r.setWorkExperience(experience.getText().toString());
			r.setWorkPlace(addressCode);
			r.setWorkTime(workingYear);
			L.e("workingYear1111" + workingYear);
			r.setWorkType(typeID);
			r.setZoneCode(zoneCode);
			// Copying info's id decides later whether createOrUpdate modifies or creates.
			r.setId(info.getId());
			L.e("camera.getProtraitPath() is" + camera.getProtraitPath());
			// With no new portrait the existing photo value is kept and saving starts at once;
			// otherwise saving waits until the upload succeeds.
			if (StrUtil.isEmpty(camera.getProtraitPath())) {
				r.setPhoto(info.getPhoto());
				createOrUpdate(r);
			} else {
				uploadImg();
			}
		}
	}

	private void uploadImg() {
		// 上传图片
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		// On success the uploaded path goes back in message 1007 with arg1 = 1, which tells the
		// handler to chain into createOrUpdate rather than finish.
		api.uploadImage(2, camera.getProtraitPath(), id, picName, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				L.e(" uploadImg response" + response);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("PICUpLoad")) {
						String photo = obj.optString("PICUpLoad");
						// A missing or empty "PICUpLoad" value counts as failure, so no resume is
						// saved with a broken photo.
						if (!StrUtil.isEmpty(photo)) {
							Message msg = new Message();
							msg.obj = photo;
							msg.what = 1007;
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(1008);
						}
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1008);
					e.printStackTrace();
				}
			}
		});
	}

	private void createOrUpdate(Resume r) {
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		// A positive id goes to modifyResume, anything else to createResume; both parse the reply
		// the same way.
		if (r.getId() > 0) {
			api.modifyResume(r, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						// The server reports failure with the literal "none" in place of the
						// resume object; a returned resume also counts as failure unless its id is
						// positive.
						if (obj.optString("TalentEssentialInfo").equals("none")) {
							handler.sendEmptyMessage(1008);
						} else {
							Resume o = new Resume(obj.optJSONObject("TalentEssentialInfo"));
							if (o.getId() > 0) {
								// Message 1007 with the default arg1 of 0 makes the handler
								// broadcast the change and close the screen.
								handler.sendEmptyMessage(1007);
							} else {
								handler.sendEmptyMessage(1008);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				}
			});
		} else {
			api.createResume(r, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.optString("TalentEssentialInfo").equals("none")) {
							handler.sendEmptyMessage(1008);
						} else {
							Resume o = new Resume(obj.optJSONObject("TalentEssentialInfo"));
							if (o.getId() > 0) {
								handler.sendEmptyMessage(1007);
							} else {
								handler.sendEmptyMessage(1008);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		// Appending an empty string turns the member id into the string form the Resume setter
		// takes.
		memberID = application.getMemberID() + "";

		// Reads the ad and navigation settings used by the top bar from a layout config file.
		config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName = getIntent().getStringExtra("modularName");
		// Falls back to a default title when the caller gives no "modularName" extra.
		if (StrUtil.isEmpty(modularName)) {
			modularName = "创建求购信息";
		}
		info = (Resume) getIntent().getSerializableExtra("resume");
		sexMap = DialogDataUtil.getSexData();
		yearMap = DialogDataUtil.getYearData();
		eduMap = DialogDataUtil.getEduData();
		typeMap = DialogDataUtil.getTypeData();
		timeMap = DialogDataUtil.getTimeData();

		if (info == null) {
			info = new Resume();
		}

		camera = new CameraUtil(context);
		// A 160x213 crop keeps the 3:4 zoom ratio set below, since 160 * 4 / 3 is about 213.
		camera.setCrop(160, 213);
		camera.setZoom(3, 4);

		// The existing photo name goes to uploadImage, and its presence decides the id flag below.
		picName = info.getPhoto();

		if (StrUtil.isEmpty(picName)) {
			id = 0;
		} else {
			id = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			showTimeDialog();
			break;
		case R.id.address:
			// Region and industry lists are fetched only while the cache is null or empty, so an
			// empty server reply makes the next click fetch again.
			if ((myZoneData != null) && (myZoneData.size() != 0)) {
				// zoneType 1 fills the work-place field and 2 fills the region field; both read
				// the same cached list.
				showZoneDialog(myZoneData, 1);
			} else {
				getZone(1);
			}
			break;
		case R.id.industry:
			if ((myIndustryData != null) && (myIndustryData.size() != 0)) {
				showIndustryDialog(myIndustryData);
			} else {
				getIndustry();
			}
			break;
		case R.id.area:
			if ((myZoneData != null) && (myZoneData.size() != 0)) {
				showZoneDialog(myZoneData, 2);
			} else {
				getZone(2);
			}
			break;
		case R.id.type:
			showTypeDialog();
			break;
		case R.id.sex:
			showSexDialog();
			break;
		case R.id.year:
			showYearDialog();
			break;
		case R.id.education:
			showEducationDialog();
			break;
		case R.id.introduce: {
			Intent intent = new Intent();
			intent.putExtra("modularName", "自我介绍");
			// Passing the current text lets the full-screen editor start from it; the result comes
			// back through onActivityResult under the same request code.
			if (StrUtil.isNotEmpty(introduce.getText().toString())) {
				intent.putExtra("data", introduce.getText().toString());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, CreateOrUpdateResume.INTRO_CODE);
		}
			break;
		case R.id.experience: {
			Intent intent = new Intent();
			intent.putExtra("modularName", "工作经历");
			if (StrUtil.isNotEmpty(experience.getText().toString())) {
				intent.putExtra("data", experience.getText().toString());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, CreateOrUpdateResume.WORK_CODE);
		}
			break;
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread's looper and can update views for the background callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes whatever progress dialog is showing, including the
			// thumbnail message 1012, for which none may be open.
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1012:
				imageDetail.setImageBitmap(protraitBitmap);
				break;
			case 1003:
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1008:
				T.shortT(context, "操作失败，请稍后再试");
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				break;
			case 1007:
				// arg1 = 1 marks a finished image upload: the returned path is set on r and the
				// save request starts, showing a new progress dialog.
				if (msg.arg1 == 1) {
					String path = (String) msg.obj;
					if (StrUtil.isNotEmpty(path)) {
						r.setPhoto(path);
					}
					createOrUpdate(r);
				} else {
					Intent intent = new Intent();
					// Broadcasts that a resume changed before this screen closes.
					intent.setAction("com.valleren.action.opreatResumeAction");
					sendBroadcast(intent);
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					context.finish();
				}
				break;
			case 1001:
				// arg1 tells which list loaded (1 regions, 2 industries); for regions arg2 carries
				// the zoneType from getZone, so the dialog fills the field that was tapped.
				if (msg.arg1 == 1) {
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData, msg.arg2);
				} else if (msg.arg1 == 2) {
					myIndustryData = (ArrayList<IndustryInfo>) msg.obj;
					showIndustryDialog(myIndustryData);
				}
				break;
			}
		}
	};

	/**
	 * 获取行业
	 */
	private void getIndustry() {
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getSysIndustry(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				// A reply without "industryList" still sends an empty list, which
				// showIndustryDialog ignores, so nothing opens.
				ArrayList<IndustryInfo> myIndustryDataa = new ArrayList<IndustryInfo>();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("industryList")) {
						JSONArray array = obj.optJSONArray("industryList");
						for (int i = 0; i < array.length(); i++) {
							myIndustryDataa.add(new IndustryInfo(array.optJSONObject(i)));
						}
					}
					Message msg = new Message();
					msg.what = 1001;
					msg.arg1 = 2;
					msg.obj = myIndustryDataa;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					// A parse error is shown as the same network-fault toast as a failed request.
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取地区
	 */
	private void getZone(final int zoneType) {
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getSysZone(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<ZoneInfo> myZoneDataa = new ArrayList<ZoneInfo>();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("zone")) {
						JSONArray array = obj.optJSONArray("zone");
						for (int i = 0; i < array.length(); i++) {
							myZoneDataa.add(new ZoneInfo(array.optJSONObject(i)));
						}
					}
					Message msg = new Message();
					msg.what = 1001;
					msg.arg1 = 1;
					// Sends the caller's zoneType back through arg2 so the handler opens the
					// dialog for the right field.
					msg.arg2 = zoneType;
					msg.obj = myZoneDataa;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 展示对话框（性别）
	 */
	public void showSexDialog() {
		new AlertDialog.Builder(context).setTitle("请选择性别")
				.setItems(DialogDataUtil.getSexValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog index maps to a SparseArray position, so getSexValues must
						// list labels in the same order as sexMap's keys; for example picking item
						// 1 stores sexMap.keyAt(1). The other choice dialogs below rely on the
						// same ordering.
						sexInt = sexMap.keyAt(which);
						sex.setText(sexMap.valueAt(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 展示对话框（到岗时间）
	 */
	public void showTimeDialog() {
		new AlertDialog.Builder(context).setTitle("请选择到岗时间")
				.setItems(DialogDataUtil.getTimeValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						timeID = timeMap.keyAt(which);
						time.setText(timeMap.valueAt(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 展示对话框（工作类型）
	 */
	public void showTypeDialog() {
		new AlertDialog.Builder(context).setTitle("请选择工作类型")
				.setItems(DialogDataUtil.getTypeValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						typeID = typeMap.keyAt(which);
						type.setText(typeMap.valueAt(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 展示对话框（学历）
	 */
	public void showEducationDialog() {
		new AlertDialog.Builder(context).setTitle("请选择学历")
				.setItems(DialogDataUtil.getEduValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						edu = eduMap.keyAt(which);
						education.setText(eduMap.valueAt(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 展示对话框（年限）
	 */
	public void showYearDialog() {
		new AlertDialog.Builder(context).setTitle("请选择工作年限")
				.setItems(DialogDataUtil.getYearValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						workingYear = yearMap.keyAt(which);
						L.e("workingYear1111 xuanze " + workingYear);
						year.setText(yearMap.valueAt(which));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 展示对话框（地区）
	 */
	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData, final int zoneType) {
		// An empty or null list shows no dialog at all.
		if ((myZoneData != null) && (myZoneData.size() > 0)) {
			String[] title = formartZone(myZoneData);
			new AlertDialog.Builder(context).setTitle("请选择地区").setItems(title, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// zoneType 1 sets the work-place label and code, and 2 sets the region label
					// and code; any other value only closes the dialog.
					if (zoneType == 1) {
						address.setText(myZoneData.get(which).getZoneName());
						addressCode = myZoneData.get(which).getZoneCode();
					} else if (zoneType == 2) {
						area.setText(myZoneData.get(which).getZoneName());
						zoneCode = myZoneData.get(which).getZoneCode();
					}
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * 地区数据转换
	 */
	private String[] formartZone(ArrayList<ZoneInfo> myZoneData) {
		// The labels keep the list's order, so a dialog index also indexes the list.
		String[] ss = new String[myZoneData.size()];
		for (int i = 0; i < myZoneData.size(); i++) {
			ss[i] = myZoneData.get(i).getZoneName();
		}
		return ss;
	}

	/**
	 * 行业数据转换
	 */
	private String[] formartIndustry(ArrayList<IndustryInfo> myIndustryData) {
		String[] ss = new String[myIndustryData.size()];
		for (int i = 0; i < myIndustryData.size(); i++) {
			ss[i] = myIndustryData.get(i).getPositionName();
		}
		return ss;
	}

	/**
	 * 展示对话框（行业）
	 */
	private void showIndustryDialog(final ArrayList<IndustryInfo> myIndustryData) {
		// Like the region dialog, an empty list shows nothing; a choice stores its position code
		// as the submitted industry code.
		if ((myIndustryData != null) && (myIndustryData.size() > 0)) {
			String[] title = formartIndustry(myIndustryData);
			new AlertDialog.Builder(context).setTitle("请选择分类")
					.setItems(title, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							industry.setText(myIndustryData.get(which).getPositionName());
							industryCode = myIndustryData.get(which).getPositionCode();
							dialog.dismiss();
						}
					}).show();
		}
	}
}
