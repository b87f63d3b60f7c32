/*
 * Lets the user edit an existing purchase-request record passed in the "buyInfo" intent extra.
 * process runs initData and then initView: initData reads the app and member ids, the layout
 * config and the end-time map, and initView fills the form from the record. The industry and area
 * pickers load their lists over HttpApi on first use; each callback posts a message to the
 * handler, which dismisses the shared progress dialog, caches the list and opens the picker.
 * submit checks the fields, builds a new BuyInfo and sends it with modifyBuySell; on success the
 * handler broadcasts the record and closes the screen.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.DialogDataUtil;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改求购
 * 
 *
 */
public class ModifyBuyInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for FullScreenInputActivity; onActivityResult copies the returned text only
	 * when the request code matches this value.
	 */
	private static final int PRO_CODE = 1002;
	private PageConfig config;
	private String appID;
	private String memberID;
	private LXProgressDialog pd;
	/**
	 * Cached picker lists stay null until a fetch succeeds; onClick fetches again while a list is
	 * null or empty.
	 */
	private ArrayList<ZoneInfo> myZoneData;
	private ArrayList<GoodsCata> myIndustryData;
	private TextView industry;
	private TextView area;
	private SubBottomBarUtil subUtil;
	/**
	 * Holds only the code part of the zone; the name goes to the area TextView.
	 */
	private String zoneCode;
	private String industryCode;
	private EditText num;
	private EditText price;
	private EditText spec;
	private EditText product_package;
	private EditText phone;
	private EditText mobile;
	private EditText contact;
	private EditText email;
	private EditText address;
	private TextView time;
	private EditText title;
	private MyTopBar topbar;
	private BottomTabBar tabBar;
	private int pageStyle;
	private int pageStatus;
	private int naviStyle;
	private int navi;
	private String productDesc;
	private BuyInfo info;
	/**
	 * Id of the record being edited, copied into the BuyInfo that submit builds.
	 */
	private long buyinfoId;
	/**
	 * Keys are numeric end-time values and values are their display labels; the map is used both
	 * to show the stored end time and to resolve a pick in the time dialog.
	 */
	private SparseArray<String> timeMap;
	/**
	 * Selected end-time key as a string; submit refuses to send while it is empty.
	 */
	private String timeStr;
	private String modularName;
	
	
	/**
	 * Labels keep list order, so the index a dialog reports selects the same list element.
	 */
	private String[] formartZone(ArrayList<ZoneInfo> myZoneData) {
		String[] arr = new String[myZoneData.size()];
		for (int i = 0; i < myZoneData.size(); i++) {
			arr[i] = myZoneData.get(i).getZoneName();
		}
		return arr;
	}
	

	private String[] formartIndustry(ArrayList<GoodsCata> myIndustryData) {
		String[] arr = new String[myIndustryData.size()];
		for (int i = 0; i < myIndustryData.size(); i++) {
			arr[i] = myIndustryData.get(i).getCataName();
		}
		return arr;
	}
	
	
	/**
	 * Does nothing on a null or empty list, so an empty fetch result opens no dialog. A pick sets
	 * both the label and industryCode.
	 */
	private void showIndustryDialog(final ArrayList<GoodsCata> myIndustryData){
		if (myIndustryData==null||myIndustryData.size()<=0) {
			return;
		}
		String[] arr = formartIndustry(myIndustryData);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择分类").setItems(arr,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						industry.setText(myIndustryData.get(which).getCataName());
						industryCode=myIndustryData.get(which).getCataCode();
						dialog.dismiss();// 落实关闭
					}
				}).show();
	}
	
	
	/**
	 * Same pattern as the industry dialog: a pick sets the area label and zoneCode together.
	 */
	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
		if (myZoneData==null||myZoneData.size()<=0) {
			return;
		}
		String[] arr = formartZone(myZoneData);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择地区").setItems(arr,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						area.setText(myZoneData.get(which).getZoneName());
						zoneCode=myZoneData.get(which).getZoneCode();
						dialog.dismiss();// 落实关闭
					}
				}).show();
	}
	
	
	@Override
	protected void initPageView() {

	}

	/**
	 * Must run after initData, because it reads info and timeMap.
	 */
	private void initView(){
		topbar=(MyTopBar) findViewById(R.id.topbar);
		tabBar=(BottomTabBar) findViewById(R.id.bottombar);
		title=(EditText) findViewById(R.id.title);
		industry=(TextView) findViewById(R.id.industry);
		area=(TextView) findViewById(R.id.area);
		
		industry.setOnClickListener(this);
		area.setOnClickListener(this);
		
		price=(EditText) findViewById(R.id.price);
		num=(EditText) findViewById(R.id.num);
		spec=(EditText) findViewById(R.id.spec);
		product_package=(EditText) findViewById(R.id.product_package);
		phone=(EditText) findViewById(R.id.phone);
		mobile=(EditText) findViewById(R.id.mobile);
		contact=(EditText) findViewById(R.id.contact);
		email=(EditText) findViewById(R.id.email);
		address=(EditText) findViewById(R.id.address);
		time=(TextView) findViewById(R.id.time);
		
		product_package.setOnClickListener(this);
		
		// Stored values pair code and name, so "12,North" shows "North" and keeps "12". The local
		// variable shadows the field, hence this.zoneCode. Without a comma, or with one part only,
		// the code stays null and submit asks for a choice.
		String zoneCode = info.getZoneCode();
		if (zoneCode.contains(",")) {
			String zoneStr[] = zoneCode.split(",");
			if (zoneStr.length>1) {
				area.setText(zoneStr[1]);
				this.zoneCode=zoneStr[0];
			}
		}
		String cataCode=info.getCataCode();
		if (cataCode.contains(",")) {
			String catStr[] = cataCode.split(",");
			if (catStr.length>1) {
				industry.setText(catStr[1]);
				this.industryCode=catStr[0];
			}
		}
		
		title.setText(info.getSubject());
		// Concatenating with "" turns the stored values into text.
		price.setText(""+info.getGoodsPrice());
		num.setText(""+info.getGoodsNumber());
		spec.setText(info.getGoodsStandard());
		product_package.setText(info.getPackList());
		phone.setText(info.getTel());
		mobile.setText(info.getMobile());
		contact.setText(info.getContact());
		email.setText(info.getEmail());
		address.setText(info.getAddress());
		
		// The stored end time is parsed as a timeMap key. If it is not numeric, the exception
		// skips both lines, so timeStr stays unset and the user must pick a time again.
		try {
			time.setText(timeMap.get(Integer.parseInt(info.getEndTime())));
			timeStr=info.getEndTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		buyinfoId=info.getId();
		
		time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimeDialog();
			}
		});
		
		topbar.setTitle(modularName);
		topbar.setRightText("提交");
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				submit();
			}
			@Override
			public void onLeftClick(View v) {
				// Asks for confirmation only when at least one of these six values is non-empty;
				// otherwise it closes at once.
				if (StrUtil.isNotEmpty(industryCode)||StrUtil.isNotEmpty(zoneCode)||StrUtil.isNotEmpty(title.getText().toString().trim())||
						StrUtil.isNotEmpty(price.getText().toString().trim())||StrUtil.isNotEmpty(num.getText().toString().trim())||
						StrUtil.isNotEmpty(contact.getText().toString().trim())) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定要放弃当前操作吗")
				           .setTitle("温馨提示")
				           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				            	   AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				            	   dialog.cancel();
				               }
				           }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				            	   finish();
				               }
				           });
				    builder.create().show();
				} else {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					finish();
				}
			}
		});
	}
	
	
	/**
	 * Checks run in a fixed order and stop at the first gap with a toast. Phone and mobile may
	 * each be blank, but not both.
	 */
	protected void submit() {
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
			return ;
		}
		if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "其选择地区");
			return ;
		}
		if (StrUtil.isEmpty(title.getText().toString().trim())) {
			T.shortT(context, "请填写信息标题");
			return ;
		}
		if (StrUtil.isEmpty(price.getText().toString().trim())) {
			T.shortT(context, "请填写价格要求");
			return ;
		}
		if (StrUtil.isEmpty(num.getText().toString().trim())) {
			T.shortT(context, "请填写求购数量");
			return ;
		}
		
		if (StrUtil.isEmpty(phone.getText().toString().trim())&&StrUtil.isEmpty(mobile.getText().toString().trim())) {
			T.shortT(context, "请至少填写一种通讯方式");
			return ;
		}
		if (StrUtil.isEmpty(contact.getText().toString().trim())) {
			T.shortT(context, "请填写联系人");
			return ;
		}
		if (StrUtil.isEmpty(timeStr)) {
			T.shortT(context, "请选择截至时间");
			return ;
		}
		// Replaces the info field with a new object, so the success broadcast in the handler
		// carries the submitted values rather than the record first passed in.
		info=new BuyInfo();
		// Text that Integer.parseInt rejects, such as "12.5" or "abc", stops the submit here.
		try {
			info.setGoodsNumber(Integer.parseInt(num.getText().toString().trim()));
		} catch (Exception e) {
			T.shortT(context, "数量必须为正整数");
			return ;
		}
		info.setAppID(appID);
		info.setMemberID(memberID);
		info.setZoneCode(zoneCode);
		info.setCataCode(industryCode);

		info.setSubject(title.getText().toString().trim());
		info.setGoodsPrice(price.getText().toString().trim());
		info.setGoodsStandard(spec.getText().toString().trim());
		info.setPackList(product_package.getText().toString().trim());
		info.setAddress(address.getText().toString().trim());
		info.setTel(phone.getText().toString().trim());
		info.setMobile(mobile.getText().toString().trim());
		info.setContact(contact.getText().toString().trim());
		info.setEmail(email.getText().toString().trim());
		info.setEndTime(timeStr);
		// Keeps the edited record's id in the request.
		info.setId(buyinfoId);
		
		createBuyInfo(info);
	}
	
	
	/**
	 * The chosen index is resolved through timeMap.keyAt and valueAt. SparseArray keeps its keys
	 * in ascending order, so the labels from getAvailableValues must be in the same order for a
	 * pick to match its key.
	 */
	protected void showTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择有效期").setItems(DialogDataUtil.getAvailableValues(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						timeStr=""+timeMap.keyAt(which);
						time.setText(timeMap.valueAt(which));
						dialog.dismiss();// 落实关闭
					}
				}).show();
	}

	@Override
	protected void initPageViewListener() {
	}

	/**
	 * Assigns context, application and api, which the other methods use, and reads the record that
	 * initView dereferences.
	 */
	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = "" + application.getMemberID();
		
		info=(BuyInfo) getIntent().getSerializableExtra("buyInfo");
		
		// Parses the page layout config, then copies its ad and navigation settings into the
		// fields.
		config = new PageConfigParser(context, "layout/DemandLayout.xml")
				.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName="修改求购信息";
		
		timeMap = DialogDataUtil.getAvailableData();
	}


	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_buyino;
	}


	/**
	 * initData must come first, because initView reads info, timeMap and modularName.
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initView();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The result code is not checked, so any returned intent with a matching request code replaces
	 * the packaging text, even with null if it has no "data" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			if (requestCode==PRO_CODE) {
				productDesc=data.getStringExtra("data");
				product_package.setText(productDesc);
			}
		}
	}
	

	/**
	 * Industry and area use the cached list when present; otherwise they fetch it, and the handler
	 * opens the dialog once the list arrives. Packaging opens a full-screen editor seeded with the
	 * current text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry:
			if (myIndustryData!=null&&myIndustryData.size()!=0) {
				showIndustryDialog(myIndustryData);
			} else {
				getIndustry();
			}
			break;
		case R.id.area:
			if (myZoneData!=null&&myZoneData.size()!=0) {
				showZoneDialog(myZoneData);
			} else {
				getZone();
			}
			break;
		case R.id.product_package:
			Intent intent=new Intent();
			intent.putExtra("modularName", "包装要求");
			if (StrUtil.isNotEmpty(product_package.getText().toString())) {
				intent.putExtra("data", product_package.getText().toString());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, PRO_CODE);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Shows a progress dialog, then sends the record. A goodsBuyInfoID above zero means success
	 * (1007). A missing id reads as 0 through optInt, and it counts as failure (1008), as does
	 * unparsable JSON. Network and API errors post 1003.
	 */
	private void createBuyInfo(BuyInfo info){
		pd=new LXProgressDialog(context, "正在处理…");
		pd.show();
		api.modifyBuySell(info, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int id=obj.optInt("goodsBuyInfoID");
					if (id>0) {//创建成功
						handler.sendEmptyMessage(1007);
					}else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1008);
				}
			}
		});
	}
	
	
	/**
	 * 获取行业列表
	 */
	private void getIndustry(){
		// Reuses the pd field, so the handler dismisses whichever dialog was shown last.
		pd=new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getGoodsCata(100, 0, 0, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String data) {
				// A "goodsCataList" of "none" yields an empty list tagged arg1=2. The handler
				// stores it and shows no dialog, so the next tap fetches again.
				GoodsCata g = null;
				ArrayList<GoodsCata> industryDatas = new ArrayList<GoodsCata>();
				
				
				try {
					JSONObject obj = new JSONObject(data);
					JSONObject cataObj;
					String tmp = "";
					if (obj.has("goodsCataList")) {
						tmp = obj.optString("goodsCataList");
					}
					if (tmp.equals("none")) {
						Message msg = new Message();
						msg.obj = industryDatas;
						msg.arg1 = 2;
						msg.what = 1001;
						handler.sendMessage(msg);
					} else {
						JSONArray a = obj.optJSONArray("goodsCataList");
						for (int i = 0; i < a.length(); i++) {
							cataObj = a.optJSONObject(i);
							g = new GoodsCata(cataObj);
							industryDatas.add(g);
						}
						Message msg2 = new Message();
						msg2.obj = industryDatas;
						msg2.arg1 = 2;
						msg2.what = 1001;
						handler.sendMessage(msg2);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 获取地区列表
	 */
	private void getZone(){
		// Same flow as getIndustry, with arg1=1 marking a zone list.
		pd=new LXProgressDialog(context, "正在加载…");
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
			public void onComplete(String data) {
				// A response without a "zone" key still posts 1001 with an empty list, so no
				// dialog opens.
				ArrayList<ZoneInfo> list=new ArrayList<ZoneInfo>();
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					if (obj.has("zone")) {
						JSONArray arr = obj.optJSONArray("zone");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject tmp = arr.optJSONObject(i);
							ZoneInfo info=new ZoneInfo(tmp);
							list.add(info);
						}
					}
					Message msg=new Message();
					msg.what=1001;
					msg.arg1=1;
					msg.obj=list;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Created with no Looper argument during activity construction, so it binds to the main
	 * thread. The network callbacks post here, so the dialog, list and view updates run on that
	 * thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the current progress dialog, including error and
			// failure codes.
			if (pd!=null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1001:
				//获取地址列表
				if (msg.arg1==1) {
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData);
					
				} else if (msg.arg1==2) {//行业列表
					myIndustryData = (ArrayList<GoodsCata>) msg.obj;
					showIndustryDialog(myIndustryData);
				}
				
				break;
			case 1003:
				T.shortT(context, "网络故障，请稍后再试");
				break;
			// Broadcasts the submitted record under the modify action so listeners can refresh,
			// hides the keyboard and closes the screen.
			case 1007://发广播
				Intent intent=new Intent();
				intent.putExtra("buyInfo", info);
				intent.setAction("com.valleren.action.modifybuysellAction");
				sendBroadcast(intent);
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				finish();
				
				break;
			case 1008:
				// Shown both for an id of zero or less and for unparsable JSON; the screen stays
				// open so the user can retry.
				T.shortT(context, "创建失败，请稍后再试");
			break;

			default:
				break;
			}
		};
	};
}
