/*
 * An activity that shows one buy request, passed in as the serializable extra "buyInfo", alongside
 * a page config parsed from layout/DemandLayout.xml. process runs initData before initView,
 * because initView reads info, isMySelf, isLogin and memberID, which initData sets. The owner of
 * the request gets an edit action and no bottom bar. Anyone else gets a bottom bar wired through
 * SubBottomBarUtil for calling, collecting and comments, plus a button that leads to a supply form
 * or to login. A broadcast receiver refreshes the fields after an edit and the login state after a
 * login. It is registered in initData and unregistered in onDestroy.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * 求购详情
 */  
public class BuyInfoDetail extends BaseActivity implements View.OnClickListener{
	private MyTopBar topbar;
	private BottomTabBar tabBar;
	/**
	 * Set from application.getMemberID(): any id of zero or below counts as logged out. The login
	 * broadcast can later set it to true.
	 */
	private boolean isLogin;
	private boolean isMySelf;
	/**
	 * The member id as a string, for example "0" when logged out, compared as a string with the
	 * request's member id.
	 */
	private String memberID;
	
	private int navi;
	private int pageStyle;
	private String appID;
	private BuyInfo info;
	
	private int pageStatus;
	
	private PageConfig config;
	private String modularName;
	private int naviStyle;
	private RelativeLayout button;
	/**
	 * From the "isNotShowButton" extra, default false. When true, the owner still has the bottom
	 * bar hidden but gets no edit action.
	 */
	private boolean isNotShowButton;
	
	//布局文件
	private TextView title;//标题
	private TextView price;//价格
	private TextView num;//数量
	private TextView size;//规格
	private TextView pack;//包装
	private TextView contact;//购买联系人
	/**
	 * Built at the end of initView; the login branch of the receiver pushes new member id and
	 * login state into it.
	 */
	private SubBottomBarUtil subUtil;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_buyinfo_detail;
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Order matters: initView and dealBuyInfo dereference info, which initData reads from the
		// intent.
		initBanner();
		initData();
		initView();
	}
	
	private void initBanner(){
		
	}
	
	private void initData(){

		registerIntentReceivers();
		
		appID=application.getAppID();
		
		// For example, a member id of 0 gives isLogin false and memberID "0".
		if(application.getMemberID()<=0){
			isLogin=false;
		}else{
			isLogin=true;
		}
		isNotShowButton=getIntent().getBooleanExtra("isNotShowButton", false);
		memberID=application.getMemberID()+"";
		
		
		PageConfigParser parser=new PageConfigParser(context, "layout/DemandLayout.xml");
		config=parser.parser();
		pageStyle=config.getAd().getType();
		pageStatus=config.getAd().getShow();
		naviStyle=config.getNavi().getBackItem();
		navi=config.getNavi().getType();
		// Every later step calls methods on info, so callers must pass a BuyInfo under "buyInfo".
		info=(BuyInfo) getIntent().getSerializableExtra("buyInfo");
		// a logged-in member's own buy request is theirs to edit, wherever it is opened from
		isMySelf=getIntent().getBooleanExtra("isMyself", false) || (isLogin && memberID.equals(info.getMemberID()));
		modularName="求购详情";
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps broadcasts from updating this activity's
		// views once it is being torn down.
		unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView(){
		topbar=(MyTopBar) findViewById(R.id.topbar);
		tabBar=(BottomTabBar) findViewById(R.id.bottombar);
		
		title=(TextView) findViewById(R.id.title);
		price=(TextView) findViewById(R.id.price);
		num=(TextView) findViewById(R.id.num);
		size=(TextView) findViewById(R.id.size);
		pack=(TextView) findViewById(R.id.pack);
		contact=(TextView) findViewById(R.id.contact);
		
		size.setOnClickListener(this);
		pack.setOnClickListener(this);
		
		button=(RelativeLayout) findViewById(R.id.button);
		tabBar=(BottomTabBar) findViewById(R.id.bottombar);
		button.setOnClickListener(this);
		
		if(isMySelf){//如果是我自己的求购则隐藏底部的按钮
			button.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
		}
		
		topbar.setTitle(modularName);
		
		// The edit action needs ownership and no isNotShowButton flag. Only in that case does this
		// listener also make the left item call finish.
		if(isMySelf&&!isNotShowButton){
			topbar.setRightText("编辑");
			topbar.setListener(new MyTopBar.OnTopbarClickListener() {
				
				@Override
				public void onRightClick(View v) {
					Intent intent=new Intent();
					intent.setClass(context, ModifyBuyInfoActivity.class);
					// Passes the current info, which after an edit broadcast is the updated
					// object.
					intent.putExtra("buyInfo", info);
					startActivity(intent);
				}
				
				@Override
				public void onLeftClick(View v) {
					finish();
				}
			});
		}
		
		dealBuyInfo(info);
	
		subUtil=new SubBottomBarUtil(this, tabBar, isLogin);
		subUtil.setMobile(info.getMobile(), info.getTel());//手机，电话信息
		subUtil.setCollectInfo(api, info.getId()+"", memberID, 2);//收藏
		subUtil.setCommentInfo(info.getMemberID(), info.getId()+"", 2);//评论
	}
	
	/**
	 * 处理求购详情的基本信息（参数）
	 */
	private void dealBuyInfo(BuyInfo info) {
		// Subject and goods price are trimmed, so they must be non-null; the other fields are
		// shown as given.
		title.setText(info.getSubject().trim());
		price.setText(info.getGoodsPrice().trim());
		num.setText(info.getGoodsNumber()+"　件");
		size.setText(info.getGoodsStandard());
		pack.setText(info.getPackList());
		contact.setText(info.getContact());
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.size://产品规格――点击事件
			Intent sizeIntent=new Intent();
			sizeIntent.setClass(context, FullScreenTextViewActivity.class);
			// Sends the text as currently displayed, which already reflects any edit broadcast
			// received.
			sizeIntent.putExtra("data", size.getText().toString());
			sizeIntent.putExtra("modularName", "产品规格");
			startActivity(sizeIntent);
			break;
		case R.id.pack://包装要求
			Intent packIntent=new Intent();
			packIntent.setClass(context, FullScreenTextViewActivity.class);
			packIntent.putExtra("data", pack.getText().toString());
			packIntent.putExtra("modularName", "包装要求");
			startActivity(packIntent);
			break;
		case R.id.button:
			// isLogin is checked at click time because the login broadcast may have set it since
			// the screen opened.
			if(isLogin){
				Intent intent=new Intent();
				intent.setClass(context, CreateSupplyInfo.class);
				intent.putExtra("buyInfo", info);
				startActivity(intent);
			}else{
				Intent loginIntent=new Intent(context, LoginActivity.class);
				// type 2 is the value the receiver checks, so a login started here refreshes this
				// screen's bottom bar.
				loginIntent.putExtra("type", 2);
				startActivity(loginIntent);
			}
			break;
		}
	}
	
	class SuccessReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("com.valleren.action.modifybuysellAction")){
				
				BuyInfo info1=(BuyInfo) intent.getSerializableExtra("buyInfo");
				
				// A modify broadcast without a BuyInfo is ignored and the current request stays
				// shown.
				if(info1!=null){
					info=info1;
					dealBuyInfo(info);
				}
				
			}else if(action.equals("com.valleren.action.loginSuccessAction")){
				int type=intent.getIntExtra("type", 0);
				if(type==2){//登录成功后更新底部栏的登录状态
					// The id is re-read from the application rather than the intent. Both the id
					// and the login flag are then pushed into subUtil so the bottom bar acts for
					// the logged-in member.
					memberID=application.getMemberID()+"";
					isLogin=true;
					subUtil.setMemberID(memberID);
					subUtil.setLogin(isLogin);
				}
			}
		}
	}
	
	private SuccessReceiver receiver=null;
	private void registerIntentReceivers(){
		receiver = new SuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.modifybuysellAction");
		filter.addAction("com.valleren.action.loginSuccessAction");
		context.registerReceiver(receiver, filter);
	}
	private void unregisterIntentReceivers(){
		// Any exception, for example from a receiver that is not registered, is swallowed so
		// onDestroy still reaches super.onDestroy.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {}
	}
	
}
