/*
 * Drives a form for creating or editing a recruitment posting, with the mode taken from the
 * "enterType" intent extra ("add" or "modify"). process runs initData, which reads the intent, the
 * page config and the salary tables, and then initView, which binds the views, fills them in
 * modify mode and wires the top bar. Industry and zone lists are fetched from api on the first tap
 * and then cached. Every request callback reports back only by posting a message to handler, which
 * closes the progress dialog and updates the UI. submit validates the form, builds a
 * RecruitingInfo and sends it with createRecruit or modifyRecruit, and a success message
 * broadcasts an action and closes the screen.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.IndustryInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.RecruitInfo;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecruitInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for FullScreenInputActivity; onActivityResult only handles results that carry
	 * this code.
	 */
	private static final int INTRO_CODE = 1001;

	private BottomTabBar tabBar;

	private SubBottomBarUtil subUtil;

	private int pageStatus;

	private int pageStyle;

	private int navi;

	private int naviStyle;

	private MyTopBar topbar;

	private PageConfig config;

	private String modularName;

	private TextView industry;// 行业

	private TextView area;// 地区；

	private EditText needNumber;// 求需人数

	private EditText position;// 职位名称;

	private TextView salary;// 薪资

	private EditText jobRequire;// 职位要求

	private EditText linkMan;// 联系人

	private EditText linkTel;// 联系电话

	private EditText linkEmail;// 联系邮箱

	/**
	 * Compared against "add" and "modify" throughout; each branch that sets up titles, codes or
	 * requests is chosen by this value.
	 */
	private String enterType;

	/**
	 * The record being edited, read from the intent only in modify mode; its id is sent back with
	 * the update.
	 */
	private RecruitingInfo recruitingInfo;

	/**
	 * Built in submit only in modify mode from the texts shown on screen, and attached to the
	 * success broadcast.
	 */
	private RecruitInfo recruitInfo;

	private ArrayList<IndustryInfo> myIndustryData;

	private ArrayList<ZoneInfo> myZoneData;

	/**
	 * Code of the chosen industry, empty until a pick or a modify prefill; submit refuses to send
	 * while it is empty.
	 */
	private String industryCode;

	private String zoneCode;

	/**
	 * Static, so every instance shares these; a dialog position indexes salary_str, and the same
	 * position keyed into salaryCataCode gives the code that is sent.
	 */
	public static String[] salary_str;

	public static SparseIntArray salaryCataCode;

	private LXProgressDialog pd;

	private String appID;

	private String memberID;

	/**
	 * "0" in add mode, the stored value in modify mode, then replaced by each salary dialog pick.
	 */
	private String salaryCode;// 薪资编码;

	/**
	 * Message codes: 1003 request or parse failure, 1001 list loaded (arg1 picks zone or
	 * industry), 1007 save succeeded, 1008 server returned no positive id.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed first for every message, so the progress dialog closes whatever the
			// outcome.
			if (pd != null)
				pd.dismiss();
			switch (msg.what) {
			case 1003:
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1001:
				// arg1: 1 = zone list, 2 = industry list
				if (msg.arg1 == 1) {
					// Stored before the dialog opens so that later taps reuse the list; an empty
					// list stays empty and makes onClick fetch again.
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData);
				} else if (msg.arg1 == 2) {
					myIndustryData = (ArrayList<IndustryInfo>) msg.obj;
					showIndustryDialog(myIndustryData);
				}

				break;
			case 1007:
				Intent intent = new Intent();
				intent.setAction("com.valleren.action.createrecruitAction");
				// Add mode sends the bare action; modify mode also attaches the edited values
				// under "recruitInfo".
				if (enterType.equals("modify")) {
					intent.setAction("com.valleren.action.createrecruitAction");
					intent.putExtra("recruitInfo", recruitInfo);
				}
				sendBroadcast(intent);
				// The keyboard is collapsed before finishing so it does not stay open over the
				// previous screen.
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				finish();
				break;
			case 1008:
				T.shortT(context, "创建失败，请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	protected int initPageLayoutID() {
		return R.layout.ind_create_recruit;
	}

	protected void initPageView() {

	}

	protected void initPageViewListener() {

	}

	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}

	private void initData() {
		enterType = this.getIntent().getStringExtra("enterType");
		appID = this.application.getAppID();
		memberID = this.application.getMemberID() + "";
		// Only the ad and navi settings are read from the parsed config, into the four int fields.
		config = new PageConfigParser(context,
				"layout/DemandLayout.xml").parser();

		pageStyle = config.getAd().getType();

		pageStatus = config.getAd().getShow();

		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		if (enterType.equals("add")) {
			modularName = "创建招聘信息";
			salaryCode = "0";
		} else if (enterType.equals("modify")) {
			recruitingInfo = (RecruitingInfo) this.getIntent()
					.getSerializableExtra("recruitingInfo");
			modularName = "修改招聘信息";
			salaryCode = recruitingInfo.getSalary();
		}

		// Runs for both modes, because initView's modify prefill looks up salary_str and
		// salaryCataCode.
		initSalaryData();
	}

	/**
	 * Rebuilds both tables on each call. Keys 0 to 9 are dialog positions and values are salary
	 * codes, e.g. position 3 ("2001-4000") maps to code 4 and position 9 to 100.
	 */
	public static void initSalaryData() {
		String[]salary_strTemp;
		salary_strTemp = new String[] { "面议", "1000及以下", "1001-2000","2001-4000","4001-6000","6001-8000",  "8001-10000", "10001-15000", "15001-25000",
				"25000以上" };
		salary_str = salary_strTemp;
		salaryCataCode = new SparseIntArray();
		salaryCataCode.put(0, 0);
		salaryCataCode.put(1, 1);
		salaryCataCode.put(2, 2);
		salaryCataCode.put(3, 4);
		salaryCataCode.put(4, 6);
		salaryCataCode.put(5, 8);
		salaryCataCode.put(6, 10);
		salaryCataCode.put(7, 15);
		salaryCataCode.put(8, 25);
		salaryCataCode.put(9, 100);
	}

	private void initView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		tabBar = (BottomTabBar) findViewById(R.id.bottombar);
		industry = (TextView) findViewById(R.id.industry);
		area = (TextView) findViewById(R.id.area);
		industry.setOnClickListener(this);
		area.setOnClickListener(this);
		needNumber = (EditText) findViewById(R.id.needNumber);
		position = (EditText) findViewById(R.id.position);
		salary = (TextView) findViewById(R.id.salary);
		salary.setOnClickListener(this);
		this.jobRequire = (EditText) findViewById(R.id.jobRequire);
		linkMan = (EditText) findViewById(R.id.LinkMan);
		linkTel = (EditText) findViewById(R.id.LinkTel);
		linkEmail = (EditText) findViewById(R.id.LinkEmail);
		jobRequire.setOnClickListener(this);
		// In modify mode every field is filled from recruitingInfo before the top bar is set up.
		if (enterType.equals("modify")) {
			// codes are stored as "code,name"
			// Index 0 holds the code that is sent back to the server. Index 1 holds only the
			// visible name, which is empty for a code without one.
			String[] cata = recruitingInfo.getCatalogueCode().split(",");
			industry.setText(cata.length > 1 ? cata[1] : "");
			industryCode = cata[0];
			String[] zone = recruitingInfo.getZoneCode().split(",");
			area.setText(zone.length > 1 ? zone[1] : "");
			zoneCode = zone[0];
			needNumber.setText(recruitingInfo.getNeedNumber() + "");
			position.setText(recruitingInfo.getPositionCode());
			// Stays 0 when the stored salary is not a number, which shows the first entry ("面议").
			int salaryInt = 0;
			try {
				salaryInt = Integer.parseInt(recruitingInfo.getSalary());
			} catch (Exception e) {
			}
			// Keys are inserted 0 to 9 in order, so indexOfValue returns the dialog position, e.g.
			// stored "8" gives index 5, "6001-8000". An unknown code gives -1, which the > 0 test
			// turns into index 0, as it does for index 0 itself.
			salary.setText("薪资："
					+ salary_str[salaryCataCode.indexOfValue(salaryInt) > 0 ? salaryCataCode
							.indexOfValue(salaryInt)
							: 0]);
			jobRequire.setText(recruitingInfo.getJobRequire());
			linkMan.setText(recruitingInfo.getLinkMan());
			linkTel.setText(recruitingInfo.getLinkTel());
			linkEmail.setText(recruitingInfo.getLinkEmail());
		}

		topbar.setTitle(modularName);

		topbar.setRightText("提交");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			public void onRightClick(View view) {
				// The keyboard is hidden before validation so any toast from submit is not
				// covered.
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				submit();
			}

			// If every text field and both codes are empty, the screen closes at once; otherwise a
			// confirm dialog asks first. The salary choice is not part of this test.
			public void onLeftClick(View view) {
				if (!StrUtil.isNotEmpty(industryCode)
						&& !StrUtil.isNotEmpty(zoneCode)
						&& !StrUtil.isNotEmpty(needNumber.getText().toString()
								.trim())
						&& !StrUtil.isNotEmpty(position.getText().toString()
								.trim())
						&& !StrUtil.isNotEmpty(jobRequire.getText().toString()
								.trim())
						&& !StrUtil.isNotEmpty(linkTel.getText().toString()
								.trim())
						&& !StrUtil.isNotEmpty(linkMan.getText().toString()
								.trim())
						&& !StrUtil.isNotEmpty(linkEmail.getText().toString()
								.trim())) {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("确定要放弃当前操作吗").setTitle("温馨提示")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											AndroidUtil.collapseSoftInputMethod(context,
													getCurrentFocus());
											dialog.cancel();
										}
									}).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											AndroidUtil.collapseSoftInputMethod(context,
													getCurrentFocus());
											finish();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		});
	}

	/**
	 * Checks run in a fixed order and only the first empty field is reported; nothing is sent
	 * until all pass. needNumber must then parse as an int, so non-numeric text or a value outside
	 * the int range stops here with a toast.
	 */
	protected void submit() {
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "其选择地区");
		} else if (StrUtil.isEmpty(needNumber.getText().toString().trim())) {
			T.shortT(context, "请填写招聘人数");
		} else if (StrUtil.isEmpty(position.getText().toString().trim())) {
			T.shortT(context, "请填写职位名称");
		} else if (StrUtil.isEmpty(jobRequire.getText().toString().trim())) {
			T.shortT(context, "请填写职位要求");
		} else if (StrUtil.isEmpty(linkTel.getText().toString().trim())) {
			T.shortT(context, "请填写电话");
		} else if (StrUtil.isEmpty(linkEmail.getText().toString().trim())) {
			T.shortT(context, "请填写邮箱");
		} else if (StrUtil.isEmpty(linkMan.getText().toString().trim())) {
			T.shortT(context, "请填写联系人");
		} else {
			RecruitingInfo info = new RecruitingInfo();
			try {
				info.setNeedNumber(Integer.parseInt(needNumber.getText()
						.toString().trim()));
			} catch (Exception e) {
				T.shortT(context, "数量必须为正整数");
				return;
			}
			// The codes are sent, not the visible names; industryCode and zoneCode hold only the
			// part before the comma.
			info.setMemberID(memberID);
			info.setZoneCode(zoneCode);
			info.setCatalogueCode(industryCode);
			info.setPositionCode(position.getText().toString().trim());
			info.setSalary(salaryCode);
			info.setJobRequire(jobRequire.getText().toString().trim());
			info.setLinkMan(linkMan.getText().toString().trim());
			info.setLinkTel(linkTel.getText().toString().trim());
			info.setLinkEmail(linkEmail.getText().toString().trim());

			// Add mode sends the record with no id; modify mode copies the existing id so the
			// server updates that record.
			if (enterType.equals("add")) {
				createRecruit(info);
			} else if (enterType.equals("modify")) {
				info.setId(recruitingInfo.getId());
				recruitInfo = new RecruitInfo();
				// These are the display texts, not codes, so the receiver of the broadcast can
				// show them without looking anything up.
				recruitInfo.setIndustry(industry.getText().toString().trim());
				recruitInfo.setZoon(area.getText().toString().trim());
				recruitInfo.setNeedNum(needNumber.getText().toString().trim());
				recruitInfo.setPosition(position.getText().toString().trim());
				recruitInfo.setSalary(salary.getText().toString().trim());
				recruitInfo.setJobRequire(jobRequire.getText().toString()
						.trim());
				recruitInfo.setLinkMan(linkMan.getText().toString().trim());
				recruitInfo.setPhone(linkTel.getText().toString().trim());
				recruitInfo.setEmail(linkEmail.getText().toString().trim());
				modifyRecruit(info);
			}

		}

	}

	/**
	 * resultCode is not checked; any returned intent with the matching request code replaces the
	 * text, and a null intent leaves it unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTRO_CODE:
			if (data != null) {
				String jobRequireStr = data.getStringExtra("data");
				jobRequire.setText(jobRequireStr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Industry and zone are fetched only when their cache is null or empty; after a load the
	 * dialog opens straight from memory.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry:
			if (myIndustryData != null && myIndustryData.size() != 0) {
				showIndustryDialog(myIndustryData);
			} else {
				getIndustry();
			}
			break;
		case R.id.area:
			if (myZoneData != null && myZoneData.size() != 0) {
				showZoneDialog(myZoneData);
			} else {
				getZone();
			}
			break;
		case R.id.salary:
			// When the tables are empty, this tap only builds them, and the dialog opens on the
			// next tap.
			if (salary_str == null || salary_str.length == 0) {
				initSalaryData();
			} else {
				showSalaryDialog(salary_str);
			}
			break;
		case R.id.jobRequire:
			Intent jobRequire = new Intent();
			jobRequire.putExtra("modularName", "职位要求");
			// The current text is passed on so the full-screen editor starts from it; an empty
			// field sends no "data" extra.
			if (StrUtil.isNotEmpty(this.jobRequire.getText().toString())) {
				jobRequire.putExtra("data", this.jobRequire.getText()
						.toString());
			}
			jobRequire.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(jobRequire, INTRO_CODE);
			break;
		default:
			break;
		}

	}

	/**
	 * Success means a positive "RecruitInfoID" in the reply; optInt gives 0 for a missing key, so
	 * a reply without it posts 1008. IO errors, request errors and bad JSON all post 1003.
	 */
	private void createRecruit(RecruitingInfo info) {
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		api.addRecruitInfos(info, new RequestListener() {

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
					int id = obj.optInt("RecruitInfoID");
					if (id > 0) {
						handler.sendEmptyMessage(1007);
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Same request and reply handling as createRecruit, sent through modifyRecruitInfo; it also
	 * reads the "RecruitInfoID" key for success.
	 */
	private void modifyRecruit(RecruitingInfo info) {
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		api.modifyRecruitInfo(info, new RequestListener() {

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
					int id = obj.optInt("RecruitInfoID");
					if (id > 0) {
						handler.sendEmptyMessage(1007);
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * formartIndustry keeps list order, so the tapped position indexes both the name array and
	 * myIndustryData.
	 */
	private void showIndustryDialog(final ArrayList<IndustryInfo> myIndustryData) {
		if (myIndustryData != null && myIndustryData.size() > 0) {
			String[] industry = formartIndustry(myIndustryData);
			new AlertDialog.Builder(context).setTitle("请选择行业")
					.setItems(industry, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							CreateRecruitInfoActivity.this.industry
									.setText(myIndustryData.get(item)
											.getPositionName());
							industryCode = myIndustryData.get(item)
									.getPositionCode();
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * One display name per entry, in list order, with the array length equal to the list size.
	 */
	private String[] formartIndustry(ArrayList<IndustryInfo> myIndustryData) {
		String[] industry = new String[myIndustryData.size()];
		for (int i = 0; i < myIndustryData.size(); i++) {
			industry[i] = myIndustryData.get(i).getPositionName();
		}
		return industry;
	}

	private String[] formartZone(ArrayList<ZoneInfo> zoneList) {
		String[] zones = new String[zoneList.size()];
		for (int i = 0; i < zoneList.size(); i++) {
			zones[i] = zoneList.get(i).getZoneName();
		}
		return zones;
	}

	/**
	 * A reply without "industryList" still posts an empty list, so no dialog opens and the next
	 * tap fetches again.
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
				ArrayList<IndustryInfo> myIndustryData = new ArrayList<IndustryInfo>();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("industryList")) {
						JSONArray list = obj.optJSONArray("industryList");
						for (int i = 0; i < list.length(); i++) {
							IndustryInfo industry = new IndustryInfo(list
									.optJSONObject(i));
							myIndustryData.add(industry);
						}
					}
					// arg1 2 tells the handler to treat obj as the industry list.
					Message msg = new Message();
					msg.what = 1001;
					msg.arg1 = 2;
					msg.obj = myIndustryData;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Same pattern as showIndustryDialog: the position maps to a zone whose name is shown and
	 * whose code is stored.
	 */
	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
		if (myZoneData != null && myZoneData.size() > 0) {
			String[] zones = formartZone(myZoneData);
			new AlertDialog.Builder(context).setTitle("请选择地区")
					.setItems(zones, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							area.setText(myZoneData.get(item).getZoneName());
							zoneCode = myZoneData.get(item).getZoneCode();
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * The pick sets the plain range text, without the "薪资：" prefix used in the modify prefill.
	 */
	public void showSalaryDialog(final String salary_str[]) {
		if (salary_str != null && salary_str.length > 0) {
			new AlertDialog.Builder(context).setTitle("请选择薪资").setItems(
					salary_str, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							salary.setText(salary_str[item]);
							// Position maps to code through the shared table, e.g. item 9 gives
							// salaryCode "100" and item 0 gives "0".
							salaryCode = salaryCataCode.get(item) + "";
						}
					}).show();
		}
	}

	/**
	 * Same flow as getIndustry, reading the "zone" array and posting it with arg1 1.
	 */
	private void getZone() {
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
				ArrayList<ZoneInfo> myZoneData = new ArrayList<ZoneInfo>();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("zone")) {
						JSONArray list = obj.optJSONArray("zone");
						for (int i = 0; i < list.length(); i++) {
							ZoneInfo zone = new ZoneInfo(list.optJSONObject(i));
							myZoneData.add(zone);
						}
					}

					Message msg = new Message();
					msg.what = 1001;
					msg.arg1 = 1;
					msg.obj = myZoneData;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}
}
