/*
 * Gathers the form, the chosen category and region codes and up to five cropped pictures, then
 * submits in steps. submit checks the fields and builds a Goods kept in pending, and uploadNext
 * sends the pictures one at a time. Each answer returns through handleMessage as MSG_UPLOADED and
 * starts the next upload; once every path has an address, create sends the product. cataCode and
 * zoneCode are only set by picker results in onActivityResult. The loading dialog stays open
 * across the whole chain until a message other than MSG_UPLOADED arrives.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.widget.NoScrollGridView;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MyProductPictureAdapter;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.widget.InputView;
import com.valleren.industry1850.widget.MyTopBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Publishes a product of the logged-in enterprise member (createSellInfo). The category and the
 * region are picked with GoodsCategoryActivity and AddressActivity; up to five pictures come from the
 * gallery or the camera (cropped as on ModifySellInfoActivity) and are uploaded (uploadImage, type 3)
 * before the product is sent with their addresses. Extra: "modularName" (title). The answer
 * {"goodsID":n} with n &gt; 0 means the product was created.
 */
public class CreateSellInfoActivity extends BaseActivity {
	private static final int REQUEST_ZONE = 1001;
	private static final int REQUEST_CATEGORY = 1002;
	private static final int MSG_CREATED = 1007;
	private static final int MSG_FAILED = 1008;
	private static final int MSG_NETWORK = 1003;
	private static final int MSG_UPLOADED = 1013;
	/** The key of the "add picture" cell, after the pictures (keys 1 to 5). */
	private static final int ADD_KEY = 100;

	private MyTopBar topbar;
	private InputView name, category, area, price, desc, tel, mobile, linkMan, email, address;
	private String cataCode, zoneCode;
	private NoScrollGridView pictures;
	/**
	 * SparseArray keeps its keys in ascending order, so the pictures (keys 1 to 5) always sit
	 * before the add cell at 100, and keyAt maps a grid position to its key.
	 */
	private SparseArray<Object> pictureCells = new SparseArray<Object>();
	/**
	 * Local paths of the cropped pictures in the order they were added; picture n has key n in
	 * pictureCells.
	 */
	private ArrayList<String> picturePaths = new ArrayList<String>();
	/**
	 * Upload addresses in the same order as picturePaths; its size is the index of the next
	 * picture to upload.
	 */
	private ArrayList<String> uploaded = new ArrayList<String>();
	private MyProductPictureAdapter pictureAdapter;
	private CameraUtil camera;
	/**
	 * The product waiting for its picture addresses: set by submit and sent by uploadNext.
	 */
	private Goods pending;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_sell_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		name = (InputView) findViewById(R.id.sell_name);
		category = (InputView) findViewById(R.id.sell_category);
		area = (InputView) findViewById(R.id.sell_area);
		price = (InputView) findViewById(R.id.sell_price);
		desc = (InputView) findViewById(R.id.sell_desc);
		tel = (InputView) findViewById(R.id.sell_tel);
		mobile = (InputView) findViewById(R.id.sell_mobile);
		linkMan = (InputView) findViewById(R.id.sell_linkman);
		email = (InputView) findViewById(R.id.sell_email);
		address = (InputView) findViewById(R.id.sell_address);
		pictures = (NoScrollGridView) findViewById(R.id.sell_images);
		// The add cell goes in first and stays the last cell because of its high key.
		pictureCells.put(ADD_KEY, BitmapFactory.decodeResource(getResources(), R.drawable.add));
		pictureAdapter = new MyProductPictureAdapter(context, pictureCells);
		pictures.setAdapter(pictureAdapter);
		camera = new CameraUtil(this);
		// 600 by 400 is a 3 to 2 shape, the same ratio passed to setZoom.
		camera.setCrop(600, 400);
		camera.setZoom(3, 2);
	}

	@Override
	protected void initPageViewListener() {
		category.setTarget(GoodsCategoryActivity.class, REQUEST_CATEGORY);
		area.setTarget(AddressActivity.class, REQUEST_ZONE);
		pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add cell reacts; a tap on a picture does nothing.
				if (pictureCells.keyAt(position) != ADD_KEY) {
					return;
				}
				// At five pictures the add cell stays, but it only shows the limit message.
				if (picturePaths.size() == 5) {
					T.shortT(context, getString(R.string.own_pictures_max));
					return;
				}
				new AlertDialog.Builder(context).setTitle(R.string.own_picture_add)
						.setItems(R.array.own_picture_sources, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 of own_picture_sources is taken as the gallery, and any
								// other item as the camera.
								if (which == 0) {
									camera.startImagePick();
								} else {
									camera.startActionCamera();
								}
							}
						}).show();
			}
		});
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				submit();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		String modularName = getIntent().getStringExtra("modularName");
		topbar.setTitle(StrUtil.isEmpty(modularName) ? getString(R.string.sell_create_title) : modularName);
		topbar.setRightText(getString(R.string.sell_create_submit));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and crop results come before the data check below, because they are read from
		// camera's own uri and path, not from data.
		if (resultCode == RESULT_OK && requestCode == CameraUtil.REQUEST_CAMERA) {
			camera.startActionCrop(camera.getOrigUri());
		} else if (resultCode == RESULT_OK && requestCode == CameraUtil.REQUEST_CROP) {
			Bitmap thumbnail = ImageUtils.loadImgThumbnail(camera.getProtraitPath(), 200, 200);
			// An unreadable crop adds nothing, so paths and cells stay in step.
			if (thumbnail != null) {
				picturePaths.add(camera.getProtraitPath());
				// The new size is the key, so the third picture goes in as key 3.
				pictureCells.put(picturePaths.size(), thumbnail);
				pictureAdapter.notifyDataSetChanged();
			}
		}
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CameraUtil.REQUEST_PICK) {
			// A gallery pick goes through the same crop step as a camera shot, so both end in the
			// REQUEST_CROP branch.
			camera.startActionCrop(data.getData());
		} else if (requestCode == REQUEST_CATEGORY) {
			GoodsCata cata = (GoodsCata) data.getSerializableExtra("goodsCategory");
			if (cata != null) {
				cataCode = cata.getCataCode();
				category.setInput(cata.getChooseName());
			}
		} else if (requestCode == REQUEST_ZONE) {
			ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
			if (zone != null) {
				zoneCode = zone.getZoneCode();
				area.setInput(zone.getFullZoneName());
			}
		}
	}

	private void submit() {
		// Checks stop at the first missing field and show only its message. Description, email and
		// address may be empty, and either tel or mobile is enough.
		if (StrUtil.isEmpty(name.getInput().trim())) {
			T.shortT(context, getString(R.string.sell_need_name));
		} else if (StrUtil.isEmpty(cataCode)) {
			T.shortT(context, getString(R.string.sell_need_category));
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, getString(R.string.sell_need_area));
		} else if (StrUtil.isEmpty(price.getInput().trim())) {
			T.shortT(context, getString(R.string.sell_need_price));
		} else if (StrUtil.isEmpty(tel.getInput().trim()) && StrUtil.isEmpty(mobile.getInput().trim())) {
			T.shortT(context, getString(R.string.sell_need_phone));
		} else if (StrUtil.isEmpty(linkMan.getInput().trim())) {
			T.shortT(context, getString(R.string.sell_need_linkman));
		} else {
			Goods goods = new Goods();
			goods.setMemberID("" + application.getMemberID());
			goods.setExcataCode(cataCode);
			goods.setZoneCode(zoneCode);
			goods.setGoodsName(name.getInput().trim());
			goods.setGoodsPrice(price.getInput().trim());
			goods.setGoodsDescStr(desc.getInput().trim());
			goods.setTel(tel.getInput().trim());
			goods.setMobile(mobile.getInput().trim());
			goods.setLinkMan(linkMan.getInput().trim());
			goods.setEmail(email.getInput().trim());
			goods.setAddressDetail(address.getInput().trim());
			goods.setGoodsImg("");
			pending = goods;
			// Each submit starts the uploads over, also after an earlier attempt failed midway.
			uploaded.clear();
			showLoadingDialog(getString(R.string.sell_create_running));
			uploadNext();
		}
	}

	/** Uploads the next picture not uploaded yet; with all of them uploaded, sends the product. */
	private void uploadNext() {
		// Example: with three pictures the calls upload paths 0, 1 and 2, then goodsImg becomes
		// "a,b,c" in that order. With no pictures this branch runs at once and goodsImg stays
		// empty.
		if (uploaded.size() == picturePaths.size()) {
			pending.setGoodsImg(TextUtils.join(",", uploaded));
			create(pending);
			return;
		}
		api.uploadImage(3, picturePaths.get(uploaded.size()), 0, null, new JsonRequestListener(mHandler, MSG_FAILED, MSG_NETWORK) {

			@Override
			protected void onAnswer(JSONObject answer) {
				String url = answer.optString("PICUpLoad");
				// An answer without an address counts as a failed creation and ends the chain.
				mHandler.sendMessage(StrUtil.isEmpty(url) ? mHandler.obtainMessage(MSG_FAILED)
						: mHandler.obtainMessage(MSG_UPLOADED, url));
			}
		});
	}

	private void create(Goods goods) {
		api.createSellInfo(goods, new JsonRequestListener(mHandler, MSG_FAILED, MSG_NETWORK) {

			@Override
			protected void onAnswer(JSONObject answer) {
				long id = answer.optLong("goodsID");
				// Only a positive goodsID counts as created; a missing key reads as 0.
				mHandler.sendEmptyMessage(id > 0 ? MSG_CREATED : MSG_FAILED);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog stays up between uploads and goes down on every other result, success or
		// failure.
		if (msg.what != MSG_UPLOADED) {
			dismissLoadingDialog();
		}
		switch (msg.what) {
		case MSG_UPLOADED:
			uploaded.add((String) msg.obj);
			// The next upload starts only after this address is stored, which keeps the addresses
			// in picture order.
			uploadNext();
			return true;
		case MSG_CREATED:
			T.shortT(context, getString(R.string.sell_create_success));
			finish();
			return true;
		case MSG_FAILED:
			T.shortT(context, getString(R.string.sell_create_failed));
			return true;
		case MSG_NETWORK:
			T.shortT(context, getString(R.string.screens_network_error));
			return true;
		}
		return super.handleMessage(msg);
	}
}
