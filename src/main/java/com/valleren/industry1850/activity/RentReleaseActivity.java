/*
 * Shows a form for posting a rental item: a photo, title, rent, region, category, contact name,
 * phone and description. Region and category come back from child screens through
 * onActivityResult, which stores their codes and fills the input fields. Submit validates every
 * field, then uploads the fields and image path through api.commitRent. The response is passed to
 * handleMessage, which on success sets RESULT_OK and finishes the screen. Back and the left top
 * bar button ask for confirmation through cancelDialog before leaving.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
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
import com.valleren.industry1850.util.ImageUtils;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;
import com.valleren.industry1850.widget.SFDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RentReleaseActivity extends BaseActivity{
	private static final String TAG = "RentReleaseActivity";
	
	private MyTopBar topbar;
	private ImageView photoView;
	private InputView nameView;
	private InputView priceView;
	private InputView addressView;
	private InputView classifyView;
	private InputView contactsView;
	private InputView telephoneView;
	private InputView detailView;
	private Button submitButton;

	private ImageSelectorMenu mImageSelectorMenu;
	private SFDialog cancelDialog;

    private long memberID;
	private String childType;
	private String cataCode;
	private String zoneCode;
	private String mImagePath;

	@Override
	protected void init() {
		super.init();
		memberID = application.getMemberID();
		childType = getIntent().getStringExtra("childType");
		mImageSelectorMenu = new ImageSelectorMenu(this);
		// Passes a 300 by 200 crop size to the image selector used by the photo view.
		mImageSelectorMenu.setCropSize(300, 200);
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_rent_release_activity;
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
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			
			@Override
			public void onRightClick(View obj) {
			}
			
			@Override
			public void onLeftClick(View obj) {
				// cancelDialog is created in process. This listener only reads it when clicked, so
				// it just has to exist before the first click.
				cancelDialog.show(getSupportFragmentManager(), null);
			}
		});
		
		
		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageSelectorMenu.show();
			}
		});

		mImageSelectorMenu.setOnImageSelectedListener(new ImageSelectorMenu.OnImageSelectedListener() {			
			@Override
			public void OnImageSelected(String string) {
				L.i(TAG, "OnImageSelected imagePath = " + string);
				// The path is kept for checkInput and for the upload in commit. The preview is
				// decoded from the same path.
				mImagePath = string;
				photoView.setImageBitmap(ImageUtils.getBitmapByPath(string));
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		
		// Request codes 1001 and 1002 must match the cases in onActivityResult that read the
		// selected zone and category.
		addressView.setTarget(AddressActivity.class, 1001);
		Intent intent = new Intent(context, GoodsCategoryActivity.class);
		intent.putExtra("childType", childType);
		classifyView.setTarget(intent, 1002);
	}
	
	
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A back press first closes any fragment on the back stack. The confirmation dialog
		// appears only when nothing was popped.
		boolean popBackStackImmediate = fragmentManager.popBackStackImmediate();
		if(!popBackStackImmediate){
			cancelDialog.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	protected void process(Bundle arg0) {
		initDialog();
	}
	
	
	private void initDialog() {
		cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {
			@Override
			public void onRightBtnClick() {
				// The right button leaves the form without saving, and the left one just closes
				// the dialog.
				finish();
			}

			@Override
			public void onLeftBtnClick() {
				cancelDialog.dismiss();
			}
		}, true);
		cancelDialog
				.setTitle(getResources().getString(R.string.dialog_title));
		cancelDialog.setContent(getResources().getString(
				R.string.dialog_content_cancel));
	}
	
	
	private boolean checkInput() {
		// Checks fields in screen order and toasts only the first missing one. For example, with a
		// photo but no title, only the title prompt is shown and false is returned.
		if (TextUtils.isEmpty(mImagePath)) {
			T.shortT(context, "请选择图片");
		}else if(nameView.isEmpty()){
			T.shortT(context, "请输入标题");
		}else if(priceView.isEmpty()){
			T.shortT(context, "请输入租金");
		}else if(addressView.isEmpty()){
			T.shortT(context, "请选择地区");
		}else if(classifyView.isEmpty()){
			T.shortT(context, "请选择物品分类");
		}else if(contactsView.isEmpty()){
			T.shortT(context, "请填写联系人");
		}else if(telephoneView.isEmpty()){
			T.shortT(context, "请填写手机号");
		}else if(detailView.isEmpty()){
			T.shortT(context, "请填写物品描述");
		}else{
			return true;
		}
		
		return false;
	}
	

	private void commit() {
		if (checkInput()) {
			showLoadingDialog(R.string.dialog_request);

			final TixaParameters params = new TixaParameters();
			// zoneCode and cataCode are set only when a zone or category is returned in
			// onActivityResult. The checks above look only at the text in the input views.
			params.add("memberId", memberID);
			params.add("productName", nameView.getInput());
			params.add("price", priceView.getInput());
			params.add("zoneCode", zoneCode);
			params.add("productCata", cataCode);
			params.add("linkMan", contactsView.getInput());
			params.add("phone", telephoneView.getInput());
			params.add("detail", detailView.getInput());

			api.commitRent(params, mImagePath, new RequestListener() {
				@Override
				public void onIOException(IOException arg0) {
					L.w(TAG, arg0.toString());
					mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onError(TixaException arg0) {
					L.w(TAG, arg0.toString());
					mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onComplete(String arg0) {
					try {
						// A response without an integer addLease field throws JSONException and is
						// reported as a network error.
						JSONObject jsonObject = new JSONObject(arg0);
						int flag = jsonObject.getInt("addLease");
						Message message = mHandler.obtainMessage(2001);
						message.arg1 = flag;
						mHandler.sendMessage(message);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}
				}
			});
		}
	}

	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message ends the request, so the loading dialog is dismissed before the message is
		// dispatched.
		dismissLoadingDialog();

		switch (msg.what) {
		case 2001:
			int flag = msg.arg1;
			// Any flag other than 1 leaves the form open with no message, so the user can submit
			// again.
			if (flag == 1) {
				T.shortT(context, R.string.submit_success);
				// RESULT_OK tells the caller that a new entry was posted.
				this.setResult(RESULT_OK);
				this.finish();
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
		L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the image selector first, so results from the camera or
		// gallery reach it before the zone and category cases below.
		mImageSelectorMenu.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one returning no intent, leaves the earlier zone or category
		// unchanged.
		if(resultCode == Activity.RESULT_OK && data != null){
			switch (requestCode) {
			case 1001:{
				ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
				if (zone != null) {
					zoneCode = zone.getZoneCode();
					addressView.setInput(zone.getFullZoneName());
				}
				break;
			}
			case 1002:{
				GoodsCata goodsCata = (GoodsCata) data.getSerializableExtra("goodsCategory");
				if (goodsCata != null) {
					cataCode = goodsCata.getCataCode();
					classifyView.setInput(goodsCata.getChooseName());
				}
				break;
			}
			}
		}
	}
}
