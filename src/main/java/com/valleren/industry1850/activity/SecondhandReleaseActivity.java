/*
 * A form for posting a second-hand item. It collects a photo, title, price, region, category,
 * contact, phone and description, checks that each is filled, and uploads them with the photo
 * through api.commitSecondhand. Region and category are chosen in AddressActivity and
 * GoodsCategoryActivity, and their results under request codes 1001 and 1002 fill zoneCode,
 * cataCode and the visible text. Network replies reach handleMessage through mHandler, and an
 * addUsed of 1 sets RESULT_OK and finishes. Leaving by back or by the top bar's left button goes
 * through a cancel-confirmation dialog, which is built only in process.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.util.TixaParameters;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.MessageCode;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.util.ImageSelectorMenu;
import com.valleren.industry1850.util.ImageSelectorMenu.OnImageSelectedListener;
import com.valleren.industry1850.util.ImageUtils;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.MyTopBar.OnTopbarClickListener;
import com.valleren.industry1850.widget.SFDialog;
import com.valleren.industry1850.widget.SFDialog.SFDialogListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondhandReleaseActivity extends BaseActivity {

	private static final String TAG = "SecondhandReleaseActivity";
	/**
	 * Sent as "memberId" with every submission.
	 */
	private long memberID;
	/**
	 * zoneCode and cataCode are set only from picker results. checkInput tests the views' text,
	 * not these fields.
	 */
	private String zoneCode, cataCode, childType;
	/**
	 * This is the path from the image selector. An empty value blocks submission in checkInput.
	 */
	private String mImagePath;

	private MyTopBar topbar;
	private ImageView photoView;
	private InputView nameView, priceView, addressView, classifyView,
			contactsView, telephoneView, detailView;
	private Button submitButton;

	private SFDialog cancelDialog;

	private ImageSelectorMenu mImageSelectorMenu;

	@Override
	protected void init() {
		super.init();

		memberID = application.getMemberID();
		childType = getIntent().getStringExtra("childType");
		mImageSelectorMenu = new ImageSelectorMenu(this);
		// The selector crops chosen images to 300 by 200.
		mImageSelectorMenu.setCropSize(300, 200);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_secondhand_release_activity;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		photoView = (ImageView) findViewById(R.id.photo);
		nameView = (InputView) findViewById(R.id.input_title);
		priceView = (InputView) findViewById(R.id.input_price);
		addressView = (InputView) findViewById(R.id.input_address);
		classifyView = (InputView) findViewById(R.id.input_classify);
		contactsView = (InputView) findViewById(R.id.input_contacts);
		telephoneView = (InputView) findViewById(R.id.input_telephone);
		detailView = (InputView) findViewById(R.id.input_detail);
		submitButton = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void initPageViewListener() {

		topbar.setListener(new OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				// cancelDialog is built in process, so this handler relies on process having run
				// before any click.
				cancelDialog.show(getSupportFragmentManager(), null);
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageSelectorMenu.show();
			}
		});

		mImageSelectorMenu
				.setOnImageSelectedListener(new OnImageSelectedListener() {

					@Override
					public void OnImageSelected(String imagePath) {
						L.i(TAG, "OnImageSelected imagePath = " + imagePath);
						mImagePath = imagePath;
						Bitmap bitmap = ImageUtils.getBitmapByPath(imagePath);
						photoView.setImageBitmap(bitmap);
					}
				});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		// These request codes must match the cases in onActivityResult. The category picker also
		// receives childType.
		addressView.setTarget(AddressActivity.class, 1001);
		Intent intent = new Intent(context, GoodsCategoryActivity.class);
		intent.putExtra("childType", childType);
		classifyView.setTarget(intent, 1002);
	}

	@Override
	public void onBackPressed() {
		// An open fragment is popped first, and the cancel dialog appears only when there is
		// nothing to pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			cancelDialog.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initDialog();
	}

	private void initDialog() {
		cancelDialog = new SFDialog(new SFDialogListener() {

			@Override
			public void onRightBtnClick() {
				// Confirming leaves without saving, and no result is set.
				finish();
			}

			@Override
			public void onLeftBtnClick() {
				cancelDialog.dismiss();
			}
		}, true);
		cancelDialog.setTitle(getResources().getString(R.string.dialog_title));
		cancelDialog.setContent(getResources().getString(
				R.string.dialog_content_cancel));
	}

	private boolean checkInput() {
		// Fields are checked in form order, and only the first missing one is toasted. The method
		// returns true only when all are filled.
		if (TextUtils.isEmpty(mImagePath)) {
			T.shortT(context, "请选择图片");
		} else if (nameView.isEmpty()) {
			T.shortT(context, "请输入标题");
		} else if (priceView.isEmpty()) {
			T.shortT(context, "请输入物品价格");
		} else if (addressView.isEmpty()) {
			T.shortT(context, "请选择地区");
		} else if (classifyView.isEmpty()) {
			T.shortT(context, "请选择物品分类");
		} else if (contactsView.isEmpty()) {
			T.shortT(context, "请填写联系人");
		} else if (telephoneView.isEmpty()) {
			T.shortT(context, "请填写手机号");
		} else if (detailView.isEmpty()) {
			T.shortT(context, "请填写物品描述");
		} else {
			return true;
		}
		return false;
	}

	private void commit() {
		if (checkInput()) {
			// The loading dialog is dismissed in handleMessage for every message, including
			// errors.
			showLoadingDialog(R.string.dialog_request);
			TixaParameters parameters = new TixaParameters();
			parameters.add("memberId", memberID);
			parameters.add("productName", nameView.getInput());
			parameters.add("price", priceView.getInput());
			parameters.add("zoneCode", zoneCode);
			parameters.add("productCata", cataCode);
			parameters.add("linkMan", contactsView.getInput());
			parameters.add("phone", telephoneView.getInput());
			parameters.add("detail", detailView.getInput());
			api.commitSecondhand(parameters, mImagePath, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					L.w(TAG, e.toString());
					mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onError(TixaException e) {
					L.w(TAG, e.toString());
					mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onComplete(final String response) {
					try {
						JSONObject jo = new JSONObject(response);
						// If "addUsed" is missing or not numeric, getInt throws JSONException, and
						// the reply is reported as a network error.
						int addUsed = jo.getInt("addUsed");
						Message msg = mHandler.obtainMessage(2001);
						// The server's addUsed flag travels in arg1 to handleMessage.
						msg.arg1 = addUsed;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}
				}
			});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissLoadingDialog();
		switch (msg.what) {
		case 2001:
			// An addUsed other than 1 only dismisses the loading dialog, with no toast, and the
			// form stays open.
			if (msg.arg1 == 1) {
				T.shortT(context, R.string.submit_success);
				setResult(RESULT_OK);
				finish();
			}
			break;
		case MessageCode.NETWORK_ERROR:
			T.shortT(context, R.string.no_network);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.v(TAG, "onActivityResult, requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The image selector sees every result first, so its own camera and crop requests are
		// handled there. Codes 1001 and 1002 are handled below.
		mImageSelectorMenu.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves the previous region or category unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1001:
				ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
				if (zone != null) {
					zoneCode = zone.getZoneCode();
					addressView.setInput(zone.getFullZoneName());
				}
				break;
			case 1002:
				GoodsCata goodsCata = (GoodsCata) data
						.getSerializableExtra("goodsCategory");
				if (goodsCata != null) {
					cataCode = goodsCata.getCataCode();
					classifyView.setInput(goodsCata.getChooseName());
				}
				break;
			default:
				break;
			}
		}
	}
}
