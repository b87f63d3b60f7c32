/*
 * Lets a member create a new resume, or edit one passed in the intent extra "resume". init loads
 * that resume, or a blank one, and process copies an existing resume's values into the input
 * views. The area, salary and education pickers return their choices through onActivityResult.
 * submit validates the fields, builds a fresh Resume, and createOrUpdate sends it to modifyResume
 * or createResume depending on whether its id is positive. The request callbacks post 1007, 1008
 * or 1003 to the handler, which dismisses the progress dialog and then either broadcasts and
 * closes or shows a toast.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.util.DialogDataUtil;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrUpdateActivity extends BaseActivity {

	private InputView mNameView;
	private InputView mAddressView;
	private InputView mPayView;
	private InputView mEduView;
	private InputView mDetailView;
	private InputView mContactsView;
	private InputView mEmailView;
	private InputView mTelView;

	private String appID;
	private String memberID;
	private String addressCode;
	private LXProgressDialog pd;
	private MyTopBar topbar;
	private Button mSubButton;

	/**
	 * Maps an education code to its display label; used only to show the education of a resume
	 * being edited.
	 */
	private SparseArray<String> eduMap;
	/**
	 * Area code chosen in the zone picker; it stays null until a zone comes back in
	 * onActivityResult.
	 */
	private String zoneCode;
	private String salary;
	/**
	 * Education code that submit sends; it is loaded from an edited resume or set by the education
	 * picker.
	 */
	private int education = 0;

	private Resume mResume;
	private boolean bo;
	/**
	 * Never null after init, and its id is copied into the Resume that submit builds.
	 */
	private Resume info;

	@Override
	protected void init() {
		super.init();
		appID = application.getAppID();
		// When no resume extra is present, the blank Resume built below stands in, so later code
		// can read info without a null check.
		info = (Resume) getIntent().getSerializableExtra("resume");
		if (info == null) {
			info = new Resume();

		}
		eduMap = DialogDataUtil.getEduData();
		// Appending "" turns the member id into the String form that Resume.setMemberID takes.
		memberID = application.getMemberID() + "";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_resume2;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		mNameView = (InputView) findViewById(R.id.input_jobname);
		mAddressView = (InputView) findViewById(R.id.input_address);
		mPayView = (InputView) findViewById(R.id.input_pay);
		mEduView = (InputView) findViewById(R.id.input_edu);
		mDetailView = (InputView) findViewById(R.id.input_detail);
		mContactsView = (InputView) findViewById(R.id.input_contacts);
		mEmailView = (InputView) findViewById(R.id.input_em);
		mTelView = (InputView) findViewById(R.id.input_telephone);
		mSubButton = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void initPageViewListener() {
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				// Finishes at once only when every field listed here is non-empty; if any of them
				// is empty, a confirmation dialog decides whether to leave.
				if (!mAddressView.isEmpty()
						&& !mPayView.isEmpty() && !mEduView.isEmpty()
						&& !mDetailView.isEmpty() && !mContactsView.isEmpty()
						&& !mEmailView.isEmpty() && !mTelView.isEmpty()) {
					AndroidUtil.collapseSoftInputMethod(context,
							getCurrentFocus());

					((Activity) context).finish();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("确定要放弃当前操作吗")
							.setTitle("温馨提示")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											AndroidUtil
													.collapseSoftInputMethod(
															context,
															getCurrentFocus());
											dialog.cancel();

										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											AndroidUtil
													.collapseSoftInputMethod(
															context,
															getCurrentFocus());

											((Activity) context).finish();

										}

									});

					builder.create().show();
				}
			}
		});

		mSubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}

		});
		// Request codes 1001 and 1003 must match the cases in onActivityResult, or the picked
		// values would never reach the views.
		mAddressView.setTarget(CreateAddressActivity.class, 1001);
		mPayView.setTarget(SalaryActivity.class, 1003);
		mEduView.setTarget(CreateEducationActivity.class, RequestCode.LIST_EDUCATION);

	}

	@Override
	protected void process(Bundle savedInstanceState) {

		// Fields are filled only for an existing resume (positive id); a new resume starts with
		// empty views.
		if (info != null && info.getId() > 0) {
			mNameView.setInput(info.getTalentName());
			// The work place is read as "code,name": for "A12,North" the view shows "North" and
			// addressCode becomes "A12". A value without a comma leaves both unset.
			if (info.getWorkPlace().contains(",")) {
				Log.e("info-----------〉", info.getWorkPlace());
				String[] zoneName = info.getWorkPlace().split(",");
				if (zoneName.length > 1) {
					mAddressView.setInput(zoneName[1]);
					// submit() sends addressCode unless a zone is picked in onActivityResult.
					addressCode = zoneName[0];
				}
			}
			mPayView.setInput(info.getSalary());
			// The view shows the label looked up from the code, while education keeps the numeric
			// code for submit.
			mEduView.setInput(eduMap.get(info.getEducation()));
			education = info.getEducation();
			mDetailView.setInput(info.getIntroduce());
			mContactsView.setInput(info.getPname());
			mEmailView.setInput(info.getEmail());
			mTelView.setInput(info.getTel());
		}

	}

	/**
	 * Runs only after checkInput passes, and always builds a new Resume from the current views
	 * rather than changing info.
	 */
	protected void submit() {
		if (!checkInput()) {
			return;
		}
		mResume = new Resume();

		mResume.setAppId(appID);
		mResume.setEmail(mEmailView.getInput());
		mResume.setPname(mContactsView.getInput());
		mResume.setMemberID(memberID);
		mResume.setIntroduce(mDetailView.getInput());
		// The salary sent is the text shown in the pay view, as set either from the edited resume
		// or from the salary picker's label.
		mResume.setSalary(mPayView.getInput());
		mResume.setTalentName(mNameView.getInput());
		mResume.setTel(mTelView.getInput());
		// zoneCode comes only from the zone picker; an edited resume keeps its work place
		// (addressCode) unless another area was chosen on this screen.
		mResume.setWorkPlace(zoneCode != null ? zoneCode : addressCode);
		mResume.setEducation(education);
		// Copying the id from info is what makes createOrUpdate update an existing resume instead
		// of creating a new one.
		mResume.setId(info.getId());
		Log.e("mResume----------->", mResume.getWorkPlace() + "");
		createOrUpdate(mResume);

	}

	/**
	 * Fields are checked in order, and only the first empty one gets a toast; the name field is
	 * not among them.
	 */
	private boolean checkInput() {
		if (mAddressView.isEmpty()) {
			T.shortT(context, "请选择地区");
			return false;
		} else if (mPayView.isEmpty()) {
			T.shortT(context, "请选择薪资");
			return false;
		} else if (mEduView.isEmpty()) {
			T.shortT(context, "请选择学历");
			return false;
		} else if (mDetailView.isEmpty()) {
			T.shortT(context, "请填写职位描述");
			return false;
		} else if (mContactsView.isEmpty()) {
			T.shortT(context, "请填写联系人");
			return false;
		} else if (mEmailView.isEmpty()) {
			T.shortT(context, "请填写电子邮箱");
			return false;
		} else if (mTelView.isEmpty()) {
			T.shortT(context, "请填写手机号");
			return false;
		}
		return true;
	}

	private void createOrUpdate(final Resume mResume) {
		// The dialog is shown before the request and dismissed in handleMessage whatever code
		// arrives.
		pd = new LXProgressDialog(context,
				"正在处理…");
		pd.show();
		// A positive id means the resume already exists on the server, so it is modified; anything
		// else goes to createResume.
		if (mResume.getId() > 0) {
			api.modifyResume(mResume, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// Both network and API errors are reported as 1003, the network-failure toast.
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onComplete(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A "none" value or a parsed resume without a positive id both count as
						// failure (1008), and so does a reply that is not JSON.
						if (jsonObject.optString("TalentEssentialInfo")
								.equals("none")) {
							handler.sendEmptyMessage(1008);
						} else {
							Resume info = new Resume(jsonObject
									.optJSONObject("TalentEssentialInfo"));
							if (info.getId() > 0) {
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

			// Same reply handling as the modify branch: 1007 only when the returned resume has a
			// positive id.
			api.createResume(mResume, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(1003);
				}

				@Override
				public void onError(TixaException e) {
					handler.sendEmptyMessage(1003);

				}

				@Override
				public void onComplete(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optString("TalentEssentialInfo")
								.equals("none")) {
							handler.sendEmptyMessage(1008);
						} else {
							Resume info = new Resume(jsonObject
									.optJSONObject("TalentEssentialInfo"));
							if (info.getId() > 0) {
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

	// 1007: success, 1008: failed, 1003: network failure
	private Handler handler = new Handler() {
		// Messages posted from the request callbacks are handled on the thread that created the
		// activity, where views and dialogs can be touched.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// The broadcast tells any receiver registered for this action that a resume changed,
			// before this screen closes.
			case 1007:
				Intent i = new Intent();
				i.setAction("com.valleren.action.opreatResumeAction");
				sendBroadcast(i);
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				((Activity) context).finish();
				break;
			// The screen stays open on failure, so the user can submit again with the same input.
			case 1008:
				T.shortT(context, "操作失败，请稍后再试");
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				break;
			case 1003:
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				T.shortT(context, "网络故障，请稍后再试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers, or pickers returning no data, leave the current values as they are.
		if ((resultCode == RESULT_OK) && (data != null)) {
			switch (requestCode) {
			case 1001:
				ZoneInfo info = (ZoneInfo) data.getSerializableExtra("zone");
				if (info != null) {
					// Once set, zoneCode takes precedence over addressCode when submit builds the
					// work place.
					zoneCode = info.getZoneCode();
					mAddressView.setInput(info.getZoneName());
				}
				break;
			case 1003:
				// -1 is the default when the extra is absent, so it means nothing was chosen.
				int sCode = data.getIntExtra("salary", -1);
				if (sCode != -1) {
					salary = sCode + "";
					mPayView.setInput(SalaryActivity.sSalaryMap.get(sCode));
				}
				break;
			case RequestCode.LIST_EDUCATION:
				int eCode = data.getIntExtra("education", -1);
				if (eCode != -1) {
					education = eCode;
					mEduView.setInput(CreateEducationActivity.sCreateEducationMap
							.get(eCode));
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the top bar's back button: leave directly when all checked fields are
		// filled, otherwise ask first.
		if (!mAddressView.isEmpty() && !mPayView.isEmpty()
				&& !mEduView.isEmpty() && !mDetailView.isEmpty()
				&& !mContactsView.isEmpty() && !mEmailView.isEmpty()
				&& !mTelView.isEmpty()) {
			AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());

			((Activity) context).finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确定要放弃当前操作吗")
					.setTitle("温馨提示")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									AndroidUtil.collapseSoftInputMethod(
											context, getCurrentFocus());
									dialog.cancel();

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									AndroidUtil.collapseSoftInputMethod(
											context, getCurrentFocus());

									((Activity) context).finish();

								}
							});

			builder.create().show();

		}
	}
}
