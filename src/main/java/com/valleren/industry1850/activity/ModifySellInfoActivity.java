/*
 * Lets a member edit one of their own goods listings, passed in as the "good" extra. initData
 * loads the record, page config and the picture table, and initView fills the form from it. Region
 * and category pickers and picture add/delete all call HttpApi asynchronously, and every callback
 * reports back through the one Handler, keyed by msg.what and msg.arg1. Submitting validates the
 * form and builds a new Goods. Pictures not yet on the server are uploaded first; the edit request
 * is sent once all uploads have succeeded. Success broadcast
 * "com.valleren.action.modifySellInfoAction" and closes the screen.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.NoScrollGridView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MyProductPictureAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改我的发布界面
 * 
 */
public class ModifySellInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity context;
	/**
	 * The listing being edited, read from the intent extra "good"; its id, picture list and codes
	 * seed the form.
	 */
	private Goods good;
	private EditText title;
	private TextView area, industry;
	private NoScrollGridView grid;
	private LXProgressDialog pd;
	private IndustryApplication application;
	private String memberID, appID;
	private HttpApi api;
	private ArrayList<ZoneInfo> myZoneData;
	private ArrayList<GoodsCata> myIndustryData;
	private EditText price, phone, mobile, contact, email, address, product_package;
	/**
	 * Goods built by submit() from the form. It is sent to the server and, on success, put into
	 * the broadcast.
	 */
	private Goods info;
	private TopBar topbar;
	private CameraUtil camera;
	private TopBarUtil util;
	private String modularName;
	private int pageStatus;
	private int navi;
	private int naviStyle;
	private int pageStyle;
	private String zoneCode;
	private BottomTabBar tabBar;
	private String industryCode;
	private SubBottomBarUtil subUtil;
	private PageConfig config;
	/**
	 * Grid content keyed by slot. Key 100 holds the add-picture Bitmap; pictures already on the
	 * server hold their path String; pictures added here hold a thumbnail Bitmap.
	 */
	private SparseArray<Object> myPictures;
	/**
	 * Path for each key in myPictures, with the same keys; the add tile maps to "". A path
	 * containing Constants.IMG_DIR marks a picture that still has to be uploaded.
	 */
	private SparseArray<String> picturePaths;
	/**
	 * Paths waiting to upload, gathered by submit(). Their count tells the handler when all
	 * uploads have answered.
	 */
	private ArrayList<String> newPaths;
	/**
	 * Server paths returned by successful uploads, in the order the responses arrive.
	 */
	private ArrayList<String> newServerPaths;
	private MyProductPictureAdapter adapter;
	/**
	 * Next free slot key for a new picture. Since SparseArray orders by key, new pictures sort
	 * before the add tile at 100.
	 */
	private int key = 1;
	private Bitmap protraitBitmap;

	private String picName;

	/**
	 * Created on the main thread, so every network callback's message is handled there, where the
	 * views and dialogs can be touched.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A new cropped picture's thumbnail is ready. It is stored under the next key together
			// with the crop output path.
			case 1012:
				if (pd != null) {
					pd.dismiss();
				}
				myPictures.put(key, protraitBitmap);
				picturePaths.put(key, camera.getProtraitPath());
				L.e("添加的key =" + key);
				key++;
				adapter.setData(myPictures);
				adapter.notifyDataSetChanged();
				break;
			// Any transport failure: dismiss the progress dialog and show a network error toast.
			case 1003:
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "网络故障，请稍后再试");
				break;
			// Sent for three cases. arg1 1 is one finished upload, arg1 2 is a finished picture
			// delete, and anything else, arg1 0 from sendEmptyMessage, is a successful edit.
			case 1007:
				if (msg.arg1 == 1) {
					String path = (String) msg.obj;
					if (StrUtil.isNotEmpty(path)) {
						newServerPaths.add(path);
					}

					// Runs only when every upload has returned a path; a failed upload posts 1003
					// or 1008 instead, so the edit is then never sent.
					if (newServerPaths.size() == newPaths.size()) {
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < newServerPaths.size(); i++) {
							buffer.append(newServerPaths.get(i)).append(",");
						}

						// Joins the paths and drops the trailing comma; for example, "x" and "y"
						// give "x,y,", which becomes "x,y".
						info.setGoodsImg(StrUtil.cutLastlyCharacter(buffer.toString().trim(), ","));
						modifySellInfo(info);
					}
				} else if (msg.arg1 == 2) {

					if (pd != null) {
						pd.dismiss();
					}
					// delete() has already removed the slot from both arrays, so the grid is
					// redrawn, and the broadcast carries no goods.
					adapter.setData(myPictures);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.setAction("com.valleren.action.modifySellInfoAction");
					sendBroadcast(intent);

				} else {
					if (pd != null) {
						pd.dismiss();
					}
					// Edit accepted: pass the submitted Goods to listeners, hide the keyboard and
					// close this screen.
					Intent intent = new Intent();
					intent.putExtra("good", info);
					L.e("info is" + info);
					intent.setAction("com.valleren.action.modifySellInfoAction");
					sendBroadcast(intent);
					AndroidUtil.collapseSoftInputMethod(ModifySellInfoActivity.this.context, getCurrentFocus());
					context.finish();
				}
				break;
			// Lookup results. arg1 1 brings a zone list and arg1 2 a category list; both are
			// cached so later taps skip the request.
			case 1001:
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.arg1 == 1) {
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData);
				} else if (msg.arg1 == 2) {
					myIndustryData = (ArrayList<GoodsCata>) msg.obj;

					showIndustryDialog(myIndustryData);
				}

				break;

			// A server-side refusal. arg1 2 comes only from a failed picture delete; any other
			// value gets the create-failed text.
			case 1008:
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.arg1 == 2) {
					T.shortT(context, "删除失败，请稍后再试");
				} else {
					T.shortT(context, "创建失败，请稍后再试");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds dialog item labels in list order, so the index the dialog reports maps straight back
	 * into datas.
	 */
	private String[] formartZone(ArrayList<ZoneInfo> datas) {

		String[] zones = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			zones[i] = datas.get(i).getZoneName();
		}
		return zones;
	}

	/**
	 * Same index-for-index mapping as formartZone, using category names.
	 */
	private String[] formartIndustry(ArrayList<GoodsCata> datas) {
		String[] zones = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			zones[i] = datas.get(i).getCataName();
		}
		return zones;
	}

	/**
	 * 选择行业
	 * 
	 * @param myIndustryData
	 */
	private void showIndustryDialog(final ArrayList<GoodsCata> myIndustryData) {
		// An empty or missing list shows nothing, so a "none" reply from getIndustry opens no
		// dialog.
		if (myIndustryData == null || myIndustryData.size() <= 0) {
			return;
		}
		String[] zones = formartIndustry(myIndustryData);

		new AlertDialog.Builder(context).setTitle("请选择分类").setItems(zones, new DialogInterface.OnClickListener() {

			// Saves both the shown name and the code that submit() sends as the category.
			public void onClick(DialogInterface dialog, int which) {
				industry.setText(myIndustryData.get(which).getCataName());
				industryCode = myIndustryData.get(which).getCataCode();
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * 选择地区
	 * 
	 * @param myZoneData
	 */
	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
		// An empty or missing zone list shows no dialog.
		if (myZoneData == null || myZoneData.size() <= 0) {
			return;
		}
		String[] zones = formartZone(myZoneData);
		new AlertDialog.Builder(context).setTitle("请选择地区").setItems(zones, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Saves the zone name for display and the zone code for submit().
				area.setText(myZoneData.get(which).getZoneName());
				zoneCode = myZoneData.get(which).getZoneCode();
				dialog.dismiss();
			}
		}).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_create_sellinfo);
		// initData must run first, because initView reads good, myPictures, context and the page
		// config values it sets.
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Picking and camera results both lead to the crop step; only the crop result adds a
		// picture.
		switch (requestCode) {
		case CameraUtil.REQUEST_CROP:
			// The thumbnail is decoded off the main thread. The result is handed over through
			// protraitBitmap and message 1012; a null bitmap adds nothing.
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
		// A cancelled capture is ignored. Otherwise the captured image's Uri is cropped, with a
		// toast if no Uri was kept.
		case CameraUtil.REQUEST_CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			if (camera.getOrigUri() != null) {
				camera.startActionCrop(camera.getOrigUri());
			} else {
				T.shortT(context, "操作失败，请重试");
			}
			break;
		// A gallery pick with no data, for example when cancelled, is ignored.
		case CameraUtil.REQUEST_PICK:
			if (data != null) {
				Uri uri_crop = data.getData();
				camera.startActionCrop(uri_crop);
			}
			break;

		// Returned text from FullScreenInputActivity, started by the product_package click,
		// becomes the description.
		case 1002:
			if (data != null) {
				productDesc = data.getStringExtra("data");
				product_package.setText(productDesc);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		tabBar = (BottomTabBar) findViewById(R.id.bottombar);
		title = (EditText) findViewById(R.id.title);
		industry = (TextView) findViewById(R.id.industry);
		area = (TextView) findViewById(R.id.area);
		product_package = (EditText) findViewById(R.id.product_package);

		industry.setOnClickListener(this);
		area.setOnClickListener(this);
		product_package.setOnClickListener(this);
		price = (EditText) findViewById(R.id.price);
		phone = (EditText) findViewById(R.id.phone);
		mobile = (EditText) findViewById(R.id.mobile);
		contact = (EditText) findViewById(R.id.contact);
		email = (EditText) findViewById(R.id.email);
		address = (EditText) findViewById(R.id.address);
		grid = (NoScrollGridView) findViewById(R.id.images);
		// -1 is GridView.AUTO_FIT, so the number of columns follows the width.
		grid.setNumColumns(-1);
		adapter = new MyProductPictureAdapter(context,myPictures);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(this);
		// 1.设置基本值

		title.setText(good.getGoodsName());

		// The stored category is "code,name", for example "A1,Name" gives code "A1" and label
		// "Name". With no comma, nothing is preset and the user must pick.
		String indusCode = good.getExcataCode();

		if (StrUtil.isNotEmpty(indusCode) && indusCode.split(",").length > 1) {
			industryCode = indusCode.split(",")[0];

			industry.setText(indusCode.split(",")[1]);
		}

		// The zone uses the same "code,name" layout as the category.
		String zoneStr = good.getZoneCode();

		if (StrUtil.isNotEmpty(zoneStr) && zoneStr.split(",").length > 1) {
			zoneCode = zoneStr.split(",")[0];
			area.setText(zoneStr.split(",")[1]);
		}

		price.setText(good.getGoodsPrice());
		product_package.setText(good.getGoodsDescStr());
		phone.setText(good.getTel());
		mobile.setText(good.getMobile());
		contact.setText(good.getLinkMan());
		email.setText(good.getEmail());
		address.setText(good.getAddressDetail());
		util = new TopBarUtil(false, naviStyle, topbar, modularName, null, context, application.getTemplateId(), false, navi);
		util.showConfig();
		util.showButton3("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtil.collapseSoftInputMethod(ModifySellInfoActivity.this.context, getCurrentFocus());
				submit();

			}
		});

		// Back leaves at once only when category, zone, title, price and contact are all empty; if
		// any one is filled, the user is asked to confirm first.
		topbar.setButton1OnclickLinster(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!StrUtil.isNotEmpty(industryCode) && !StrUtil.isNotEmpty(zoneCode) && !StrUtil.isNotEmpty(title.getText().toString().trim()) && !StrUtil.isNotEmpty(price.getText().toString().trim()) && !StrUtil.isNotEmpty(contact.getText().toString().trim())) {
					AndroidUtil.collapseSoftInputMethod(ModifySellInfoActivity.this.context, getCurrentFocus());
					context.finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("您确定要放弃本次操作吗？").setTitle("温馨提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AndroidUtil.collapseSoftInputMethod(ModifySellInfoActivity.this.context, getCurrentFocus());
							dialog.cancel();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AndroidUtil.collapseSoftInputMethod(ModifySellInfoActivity.this.context, getCurrentFocus());
							context.finish();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}

	/**
	 * 提交修改信息
	 */
	protected void submit() {
		// Checks run in order and stop at the first failure, with one toast. A phone or a mobile
		// number is enough for contact.
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "其选择地区");

		} else if (StrUtil.isEmpty(title.getText().toString().trim())) {
			T.shortT(context, "请填写产品名称");

		} else if (StrUtil.isEmpty(price.getText().toString().trim())) {
			T.shortT(context, "请填写产品价格");

		} else if (StrUtil.isEmpty(phone.getText().toString().trim()) && StrUtil.isEmpty(mobile.getText().toString().trim())) {
			T.shortT(context, "请至少填写一种通讯方式");

		} else if (StrUtil.isEmpty(contact.getText().toString().trim())) {
			T.shortT(context, "请填写联系人");
		} else {

			info = new Goods();
			// Long.parseLong throws NumberFormatException when appID is not a decimal number.
			info.setAppID(Long.parseLong(appID));
			info.setMemberID(memberID);
			info.setZoneCode(zoneCode);
			info.setExcataCode(industryCode);

			info.setGoodsPrice(price.getText().toString().trim());
			info.setGoodsName(title.getText().toString().trim());
			info.setGoodsDescStr(product_package.getText().toString().trim());
			info.setTel(phone.getText().toString().trim());
			info.setMobile(mobile.getText().toString().trim());
			info.setLinkMan(contact.getText().toString().trim());
			info.setEmail(email.getText().toString().trim());
			info.setAddressDetail(address.getText().toString().trim());
			// Reusing the original id makes the request change that listing rather than create
			// one.
			info.setId(good.getId());

			// Both lists are cleared so a repeated submit does not count uploads from an earlier
			// try.
			newPaths.clear();
			newServerPaths.clear();
			// The add tile's "" path never contains IMG_DIR, so only pictures added on this screen
			// are chosen.
			for (int i = 0; i < picturePaths.size(); i++) {

				String path = picturePaths.valueAt(i);
				if (path.contains(Constants.IMG_DIR)) {
					newPaths.add(path);
				}
			}

			if (newPaths.size() > 0) {
				uploadAllImg();// 上传所有图片
			} else {
				// No new pictures: the edit is sent at once and goodsImg is left unset on the
				// request.
				pd = new LXProgressDialog(context, "正在处理…");
				pd.show();
				modifySellInfo(info);
				// the request adds no picture; the broadcast carries the goods' own pictures on
				info.setGoodsImg(good.getGoodsImg());
			}
		}
	}

	private void uploadAllImg() {
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		// Every upload starts at once. The responses are counted in the handler's 1007 case rather
		// than awaited here.
		for (int i = 0; i < newPaths.size(); i++) {
			String path = newPaths.get(i);
			if (!StrUtil.isEmpty(path)) {
				L.e("uploadAllImg path is " + ("path" + path));
				uploadImg(path);
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uploadImg(String path) {
		// A non-empty "PICUpLoad" value in the reply is the server path of the uploaded picture. A
		// missing or empty value posts 1008, and a parse error posts nothing.
		api.uploadImage(3, path, 0, picName, new RequestListener() {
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
					JSONObject json = new JSONObject(response);
					if (json.has("PICUpLoad")) {
						String str = json.optString("PICUpLoad");
						if (!StrUtil.isEmpty(str)) {
							Message msg = new Message();
							msg.obj = str;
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
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fills shared state that initView and the handlers rely on: ids, api, the goods record, page
	 * config and the picture arrays.
	 */
	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = "" + application.getMemberID();
		good = (Goods) getIntent().getSerializableExtra("good");

		config = new PageConfigParser(context, "layout/SupplyLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();

		modularName = "修改供应信息";
		// Both arrays start with the add tile at key 100; the adapter gets myPictures in initView.
		myPictures = new SparseArray<Object>();
		picturePaths = new SparseArray<String>();

		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.add);
		myPictures.put(100, image);
		picturePaths.put(100, "");

		// The comma-separated picture list fills keys 1 up. Blank entries keep their index, so
		// "a,,c" gives keys 1 and 3 and sets key to 4.
		String path = good.getGoodsImg();

		if (StrUtil.isNotEmpty(path)) {

			String[] paths = path.split(",");
			for (int i = 0; i < paths.length; i++) {
				if (StrUtil.isNotEmpty(paths[i])) {
					myPictures.put(i + 1, paths[i]);
					picturePaths.put(i + 1, paths[i]);
					key = i + 2;
				}
			}
		}

		newPaths = new ArrayList<String>();
		newServerPaths = new ArrayList<String>();

		camera = new CameraUtil(context);
		// 600 by 400 and 3:2 describe the same ratio for the crop.
		int mAspectX = 600;
		int mAspectY = 400;

		camera.setCrop(mAspectX, mAspectY);
		camera.setZoom(3, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Last text returned from the full-screen description input.
	 */
	private String productDesc;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry: // 行业分类

			// The first tap fetches the list; later taps reuse the cached copy unless it came back
			// empty.
			if (myIndustryData == null || myIndustryData.size() == 0) {
				getIndustry();
			} else {

				showIndustryDialog(myIndustryData);
			}
			break;
		case R.id.area:// 地区
			if (myZoneData == null || myZoneData.size() == 0) {
				getZone();
			} else {
				showZoneDialog(myZoneData);
			}
			break;

		case R.id.product_package:// 产品详情

			// The current description is passed in only when present, and the result comes back as
			// request 1002.
			Intent intent = new Intent();
			intent.putExtra("modularName", "产品详情");
			if (StrUtil.isNotEmpty(product_package.getText().toString())) {
				intent.putExtra("data", product_package.getText().toString());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}

	}

	/**
	 * 修改供应信息
	 * 
	 * @param info
	 */
	private void modifySellInfo(Goods info) {
		// A positive "goodsID" means success and posts 1007 with arg1 0. Zero or a missing id
		// posts 1008, and a parse error posts nothing.
		api.modifySellInfo(info, new RequestListener() {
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
					JSONObject json = new JSONObject(response);
					int id = json.optInt("goodsID");
					if (id > 0) {
						handler.sendEmptyMessage(1007);
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 获取行业分类
	 */
	private void getIndustry() {
		// Loads categories with the fixed arguments 100, 0, 0. The reply ends up in handler case
		// 1001 with arg1 2.
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getGoodsCata(100, 0, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException te) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {

				ArrayList<GoodsCata> datas = new ArrayList<GoodsCata>();
				try {
					JSONObject json = new JSONObject(response);
					String result = "";
					if (json.has("goodsCataList")) {
						result = json.optString("goodsCataList");
					}
					// "none" means the server has no categories, so an empty list is passed on.
					if (result.equals("none")) { // 说明为空

						Message msg = new Message();
						msg.obj = datas;
						msg.arg1 = 2;
						msg.what = 1001;
						handler.sendMessage(msg);
					} else {

						// If "goodsCataList" is absent, optJSONArray returns null and
						// an empty list is passed on.
						JSONArray array = json.optJSONArray("goodsCataList");
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							datas.add(new GoodsCata(obj));
						}

						Message msg = new Message();
						msg.obj = datas;
						msg.arg1 = 2;
						msg.what = 1001;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 获取地区
	 */
	private void getZone() {
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getSysZone(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {

				// "zone" entries become ZoneInfo objects. With no "zone" key the list stays empty
				// and no dialog opens.
				ArrayList<ZoneInfo> datas = new ArrayList<ZoneInfo>();
				try {
					JSONObject json = new JSONObject(response);
					if (json.has("zone")) {
						JSONArray array = json.optJSONArray("zone");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							datas.add(new ZoneInfo(obj));
						}
					}

					Message msg = new Message();
					msg.what = 1001;
					msg.arg1 = 1;
					msg.obj = datas;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// The adapter position is used as a SparseArray index. The add tile is the last slot
		// because its key, 100, is the largest.
		if (myPictures.keyAt(position) == 100) {// 添加图片

			AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
			// Six entries are five pictures plus the add tile, so the sixth picture is refused.
			if (myPictures.size() == 6) {
				T.shortT(context, "最多只能添加5张图片");
			} else {

				String[] mPicItems = new String[] { "手机相册", "手机拍照" };
				new AlertDialog.Builder(context).setTitle("上传图片").setItems(mPicItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							camera.startImagePick();
						} else if (which == 1) {
							camera.startActionCamera();
						}
					}
				}).show();
			}

		} else {// 删除图片

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您确定删除吗？").setTitle("友情提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// position is the index captured at click time, read again when the delete is
					// confirmed.
					String newPath = picturePaths.valueAt(position);

					// A picture not yet uploaded is only dropped from the local arrays, with no
					// request.
					if (newPath.contains(Constants.IMG_DIR)) { // 是新加的

						myPictures.remove(myPictures.keyAt(position));
						picturePaths.remove(picturePaths.keyAt(position));

						adapter.setData(myPictures);
						adapter.notifyDataSetChanged();
					} else {
						// A picture already on the server is deleted there, using this listing's
						// id.
						delete(newPath, good.getId() + "", position);
					}

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();

		}

	}

	/**
	 * 删除图片
	 * 
	 * @param path
	 * @param id
	 * @param position
	 */
	protected void delete(String path, String id, final int position) {
		pd = new LXProgressDialog(context, "正在删除");
		pd.show();

		// On a reply with "delete", the slot is removed only when the value is true. The handler
		// then refreshes the grid, or shows the delete-failed toast when it is false.
		api.deleteImage(path.toString(), id, new RequestListener() {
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
					JSONObject json = new JSONObject(response);
					if (json.has("delete")) {
						boolean isSuc = json.optBoolean("delete");
						Message msg = new Message();
						msg.arg1 = 2;
						if (isSuc) {
							msg.what = 1007;
							myPictures.remove(myPictures.keyAt(position));
							picturePaths.remove(picturePaths.keyAt(position));
						} else {
							msg.what = 1008;
						}
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
