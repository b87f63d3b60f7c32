/*
 * Hosts one fragment at a time in R.id.container, starting with NotificationListFrag, and swaps it
 * through a popup menu opened by tapping the top-bar title. Each menu item retitles the bar,
 * builds a new fragment from the activity's messageType or organizationId and subType fields,
 * replaces the current fragment with it, and dismisses the menu.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.FunItem;
import com.valleren.lxcenter.message.NotificationListFrag;

import java.util.ArrayList;

/**
 * 收到的消息与我的回复页面，点击标题弹出菜单切换
 * 收到的消息使用NotificationListFrag，我的回复使用MySendCommentFrag
 */
public class MsgAndCommentAct extends  FragmentActivity{

	private ArrayList<FunItem> itemList;
    private PopupMenu popupMenu;
	private Context context;
	private TopBar topbar;
	
	/**
	 * These fields default to 0 and are read only when a fragment is built. onCreate builds the
	 * first fragment, so calling setMessageType after onCreate only affects later switches back to
	 * the message list.
	 */
	private int messageType;
	private long organizationId;
	private int subType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_container);
		context=this;
		initPopupMenu();
		initView();
		// The first fragment is added because the container starts empty; later switches use
		// replace, so only one fragment is ever shown.
		initFirstFrg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * 设置机构ID
	 */
	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	/**
	 * 设置子类型
	 */
	public void setSubType(int subType) {
		this.subType = subType;
	}

	
	/**
	 * 设置消息类型
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * 设置第一个Frg为通知消息
	 */
	private void initFirstFrg(){
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		NotificationListFrag messageListFrag=new NotificationListFrag();
		Bundle bundle = new Bundle();
		// The int messageType is widened to long and stored under the key "totleType".
		bundle.putLong("totleType", messageType);
		bundle.putBoolean("isShowTopBar", false);
		messageListFrag.setArguments(bundle);
		fragmentTransaction.add(R.id.container, messageListFrag);
		fragmentTransaction.commit();
	}
	
	
	private void initView() {
		initTopbar();
	}

	
	private void initTopbar() {
		topbar=(TopBar) findViewById(R.id.topbar);
		topbar.showConfig("收到的消息", true, false, true, false);
		topbar.setTitleCanClick();
		topbar.showButtonImage(0, 0, 0, true);
		topbar.setmListener(new TopBar.TopBarListener() {
			
			@Override
			public void onButton3Click(View v) {
				
			}
			
			@Override
			public void onButton2Click(View v) {
				
			}
			
			@Override
			public void onButton1Click(View v) {
				MsgAndCommentAct.this.finish();
			}
		});
		
		topbar.setmTListener(new TopBar.TopBarTitleListener() {
			
			@Override
			public void onTitleClick(View v) {
				showPopupMenu(v);
			}
		});
	}

	/**
	 * The item list is built once and reused each time the menu is shown; every item's click
	 * handler relies on popupMenu having been set by showPopupMenu.
	 */
	private void initPopupMenu() {
		itemList=new ArrayList<FunItem>();
		FunItem item=new FunItem("收到的消息", 0 ,
				new FunItem.ClickLisener(){
					@Override
					public void onclick() {
						topbar.setTitle("收到的消息");
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						NotificationListFrag messageListFrag = new NotificationListFrag();
						Bundle bundle = new Bundle();
						bundle.putLong("totleType", messageType);
						bundle.putBoolean("isShowTopBar", false);
						messageListFrag.setArguments(bundle);
						transaction.replace(R.id.container,
								messageListFrag);
						transaction.commit();
						dismissPopMenu();
					}
				}, R.drawable.choose);
		itemList.add(item);
		
		FunItem item1=new FunItem("我的回复", 0 ,
				new FunItem.ClickLisener(){
					@Override
					public void onclick() {
						topbar.setTitle("我的回复");
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						MySendCommentFrag mySendCommentFrag=new MySendCommentFrag();
						Bundle bundle = new Bundle();
						bundle.putLong("organizationId", organizationId);
						bundle.putInt("subType", subType);
						mySendCommentFrag.setArguments(bundle);
						transaction.replace(R.id.container,
								mySendCommentFrag);
						transaction.commit();
						dismissPopMenu();
					}
				}, R.drawable.choose);
		itemList.add(item1);
		
	}
	public void dismissPopMenu(){
		// popupMenu is assigned only in showPopupMenu; items can only be clicked from a shown
		// menu, so it is set by the time this runs.
		popupMenu.dismiss();
	}
	public void showPopupMenu(View v){
		
		// A new menu is built on each title tap, anchored to the top bar, with 100 dp converted to
		// pixels for its height.
		popupMenu=new PopupMenu(context, topbar);
		popupMenu.setHeight(DisplayUtil.dip2px(context, 100.0f));
		popupMenu.setFullScreenMode(true);
		popupMenu.create(itemList, PopupMenu.MIDDLE_STYLE);
		popupMenu.show();
	}
}
