/*
 * Builds the sliding side menu: a header that shows either login and register buttons or the
 * signed-in member, a search box with a type picker, and a list of slide modules. onCreateView
 * inflates the layout. initData then reads the module list, member user and module config map from
 * the application and registers LoginReceiver, and initView wires the listeners. Login, logout and
 * register broadcasts switch the header. The fragmentManager is only assigned when the
 * home-page-init broadcast arrives, so the member and search clicks depend on that broadcast
 * having come first. List clicks either broadcast a news index, broadcast a tab switch, or open
 * the module in ContainerActivity after a login check.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.model.FunItem;
import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.widget.PopupMenu;
import com.valleren.lxcenter.login.LoginHandler;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SlidingMenuAdapter;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.config.SearchType;
import com.valleren.industry1850.model.MemberUser;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.ModularConfig;
import com.valleren.industry1850.reg.DroidRegMain;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;

/**
 * 侧边栏
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private ListView listView; // 要展示的列表
	private ArrayList<Modular> myData; // listview 要展示的模块列表数据
	private Context context;
	private SlidingMenuAdapter adapter;
	private LinearLayout loginLayout, userLayout, member;
	private TextView name;
	private Button login, reg, logout;
	private ImageView photo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MemberUser memberUser;
	private IndustryApplication application;
	private FragmentManager fragmentManager;
	/**
	 * Module configs keyed by module type; buttonClick looks up each clicked item's type here.
	 */
	private SparseArray<ModularConfig> map;
	private TextView searchTypeName;// 选择搜索的类型
	private PopupMenu popupMenu;
	/**
	 * Changed only by MyLisinter when a popup item is picked, and passed to SearchActivity as
	 * "searchType".
	 */
	private int searchType = SearchType.PRODUCT;// 搜索的类型，默认是产品 1是产品，2是求购，3是资讯，4是展会

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_sliding_menu, null);
		// initData must run first, because initView reads context, memberUser and myData, which it
		// sets.
		initData();
		initView();
		return view;
	}

	private void initData() {
		context = getActivity();
		// Relies on context being set on the line above; the receiver is unregistered in
		// onDestroy.
		registerIntentReceivers();
		application = IndustryApplication.getInstance();
		// If reading the main data throws, myData stays null and is replaced by an empty list
		// below, so the adapter never gets null.
		try {
			myData = application.getMainData().getSlideModularList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		memberUser = application.getMemberUser();
		map = application.getModularMap();
		if (myData == null) {
			myData = new ArrayList<Modular>();
		}
	}

	private LinearLayout layout_cancel;
	private Button cancelBtn;
	private EditText edit;// 搜索框
	private ImageView delBtn;

	private void initView() {
		loginLayout = (LinearLayout) view.findViewById(R.id.loginLayout);
		userLayout = (LinearLayout) view.findViewById(R.id.userLayout);
		login = (Button) view.findViewById(R.id.login);
		reg = (Button) view.findViewById(R.id.reg);
		logout = (Button) view.findViewById(R.id.logout);
		photo = (ImageView) view.findViewById(R.id.imageDetail);
		name = (TextView) view.findViewById(R.id.name);
		member = (LinearLayout) view.findViewById(R.id.member);
		searchTypeName = (TextView) view.findViewById(R.id.searchTypeName);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});
		reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DroidRegMain.class);
				startActivity(intent);
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored "userMessage" preferences and the application's member. The
				// logout broadcast then makes LoginReceiver switch the header back to the login
				// buttons.
				context.getSharedPreferences("userMessage", 0).edit().clear()
						.commit();
				application.setMemberUser(null);
				LoginHandler.logout(getActivity());
				context.sendBroadcast(new Intent(
						"com.valleren.action.logOutSuccessAction"));
			}
		});
		member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds a UserActivity fragment over R.id.fragment with a back-stack entry, then
				// closes the menu and selects the first tab.
				Fragment fragment = new UserActivity();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isNav", true);
				fragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.add(R.id.fragment, fragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				((MainActivity) getActivity()).getSlidingMenu().toggle();
				MainActivity.tabHost.setCurrentTab(0);
			}
		});
		searchTypeName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupMenu != null) {
					popupMenu.show();
				}
			}
		});

		// A member counts as logged in only with a positive member ID; otherwise the login buttons
		// show.
		if (memberUser != null && memberUser.getMemberID() > 0) {
			showUser();
		} else {
			showLogin();
		}
		// 搜索框
		layout_cancel = (LinearLayout) view.findViewById(R.id.layout_cancel);
		cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		edit = (EditText) view.findViewById(R.id.EditText_Search);
		// The popup is built before any click on searchTypeName can need it; the click handler
		// also checks for null.
		createSearchPopWindow();
		delBtn = (ImageView) view.findViewById(R.id.btn_del_search);

		// The delete and search buttons are visible only while the box holds non-empty text.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StrUtil.isNotEmpty(edit.getText().toString())) {
					delBtn.setVisibility(View.VISIBLE);
					layout_cancel.setVisibility(View.VISIBLE);
				} else {
					delBtn.setVisibility(View.GONE);
					layout_cancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		// Acts as the search submit: hides the keyboard and opens SearchActivity with the trimmed
		// key and the current searchType. Clearing the box afterwards hides both buttons again
		// through the text watcher.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidUtil.collapseSoftInputMethod(context, edit);
				String key = edit.getText().toString().trim();
				Fragment fragment_01 = new SearchActivity();
				Bundle bundle = new Bundle();
				bundle.putString("modularName", "搜索");
				bundle.putBoolean("isNav", true);
				bundle.putString("searchKey", key);
				bundle.putInt("searchType", searchType);
				fragment_01.setArguments(bundle);
				FragmentTransaction fragmentTransaction_01 = fragmentManager
						.beginTransaction();
				fragmentTransaction_01.add(R.id.fragment, fragment_01);
				fragmentTransaction_01.addToBackStack(null);
				fragmentTransaction_01.commit();
				edit.setText("");
				((MainActivity) getActivity()).getSlidingMenu().toggle();
				MainActivity.tabHost.setCurrentTab(0);
			}
		});

		listView = (ListView) view.findViewById(R.id.list);
		adapter = new SlidingMenuAdapter(context, myData);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 设置搜索类型
	 */
	private void createSearchPopWindow() {
		// Each item's listener carries its label and SearchType constant, so picking one updates
		// both the shown name and searchType.
		FunItem itemOne = new FunItem("产品", new MyLisinter("产品", SearchType.PRODUCT));
		FunItem itemTwo = new FunItem("求购", new MyLisinter("求购", SearchType.BUYINFO));
		FunItem itemThree = new FunItem("资讯", new MyLisinter("资讯", SearchType.NEWS));
		FunItem itemFour = new FunItem("展会", new MyLisinter("展会", SearchType.EXHIBITION));
		ArrayList<FunItem> itemList = new ArrayList<FunItem>();
		itemList.add(itemOne);
		itemList.add(itemTwo);
		itemList.add(itemThree);
		itemList.add(itemFour);
		popupMenu = new PopupMenu(context, searchTypeName);
		popupMenu.paddingFlag = false;
		popupMenu.create(itemList, 1000);

	}

	/**
	 * Popup item listener; onclick ignores its value argument and applies only the label and type
	 * it was built with.
	 */
	class MyLisinter implements FunItem.ClickLisener {
		private String name;
		private int type;

		MyLisinter(String name, int type) {
			this.name = name;
			this.type = type;
		}

		@Override
		public void onclick(int value) {
			searchTypeName.setText("" + name);
			searchType = type;
			if (popupMenu != null) {
				popupMenu.dismiss();
			}
		}

	}

	private void showLogin() {
		loginLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示登陆的用户
	 */
	private void showUser() {
		// Reads the member again from the application, because the broadcasts that call this come
		// after the login state has changed.
		memberUser = application.getMemberUser();
		loginLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(StrUtil.formatUrlHasHttp(memberUser
				.getPhoto()), photo, IndustryApplication.getInstance()
				.getOptions());
		name.setText(memberUser.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterIntentReceivers();
	}

	/**
	 * 侧边栏列表点击触发事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the list's header views so that position indexes myData directly.
		position = position - listView.getHeaderViewsCount();
		// In template "2", news modules are numbered 0, 1, 2 in list order. For example, with
		// types [A, News, B, News], the map is {0: item 1, 1: item 3}, so clicking position 3
		// broadcasts index 1 and returns. Items are matched by reference.
		if (application.getTemplateId().equals("2")) {// 响应新闻和导航的变化 只有一个activity通讯所有要传参
			SparseArray<Modular> sparseArraySlide = new SparseArray<Modular>();
			int slidePosition = 0;
			for (int i = 0; i < myData.size(); i++) {
				if (myData.get(i).getType() == ModularType.News) {
					sparseArraySlide.put(slidePosition, myData.get(i));
					slidePosition += 1;
				}
			}
			for (int j = 0; j < sparseArraySlide.size(); j++) {
				// 模块点击事件
				if (myData.get(position) == sparseArraySlide.valueAt(j)) {
					Intent intent = new Intent(
							"com.valleren.action.niewsChangeAction");
					intent.putExtra("index", sparseArraySlide.keyAt(j));
					context.sendBroadcast(intent);
					((MainActivity) getActivity()).getSlidingMenu().toggle();
					MainActivity.tabHost.setCurrentTab(0);
					return;
				}
			}
		}
		Modular item = myData.get(position);
		// A nav module broadcasts a tab switch for its position and is also opened with that
		// position. A visible non-nav module opens with -1. A hidden non-nav module opens nothing,
		// but the menu still closes.
		if (item.getIsNav() == 1) {
			Intent intent = new Intent();
			intent.setAction("com.valleren.action.slidingchecktabAction");
			intent.putExtra("position", position);
			context.sendBroadcast(intent);
			buttonClick(item, position);
		} else if (item.getIsHidden() == 0) {
			buttonClick(item, -1);
		}
		((MainActivity) getActivity()).getSlidingMenu().toggle();
	}

	private void buttonClick(Modular item, int position) {
		// A module type with no config in the modular map is ignored.
		ModularConfig modularConfig = map.get(item.getType());
		if (modularConfig == null) {
			return;
		}
		// Login is demanded only when the config's flag is exactly 1.
		int isLogin = modularConfig.getLogin(); // 是否需要登录才能进入
		long showType = item.getShowType(); // 模块展现形式
		if (isLogin == 1) {
			if (IndustryApplication.getInstance().getMemberID() <= 0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// "position" is forwarded to the login screen only when positive, so index 0 and
				// -1 send no extra.
				if (position > 0) {
					intent.putExtra("position", position);
				}
				startActivity(intent);
				return;
			}
		}
		// Builds the fragment class name from the config and show type. If Class.forName or the
		// bundle packing throws, the error is printed and nothing opens.
		String name = CommonUtil.formatClassName(application, modularConfig,
				showType);
		try {
			Bundle modularBundle = CommonUtil.packagSlidingModuleBundle(item);
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("fragment", Class.forName(name));
			intent.putExtra("bundle", modularBundle);
			startActivity(intent);
			MainActivity.tabHost.setCurrentTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 侧边栏广播接收
	 */
	private void registerIntentReceivers() {
		receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.loginSuccessAction");
		filter.addAction("com.valleren.action.logOutSuccessAction");
		filter.addAction("com.valleren.action.registerSuccessAction");
		filter.addAction("com.valleren.action.HomePageInitsuccess");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 取消侧边栏广播接收
	 */
	private void unregisterIntentReceivers() {
		// Any exception from unregistering is swallowed, for example when the receiver is not
		// registered with this context.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Created in registerIntentReceivers and used by unregisterIntentReceivers.
	 */
	private LoginReceiver receiver;

	/**
	 * Reacts to the four actions registered in registerIntentReceivers; any other action does
	 * nothing.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login and register success both show the user header; logout shows the login
			// buttons.
			if (action.equals("com.valleren.action.loginSuccessAction")) {
				showUser();
			} else if (action.equals("com.valleren.action.logOutSuccessAction")) {
				showLogin();
			} else if (action.equals("com.valleren.action.HomePageInitsuccess")) {
				// The only place fragmentManager is assigned; it stays null until this broadcast
				// arrives.
				fragmentManager = IndustryApplication.getInstance()
						.getFragmentManager();
			} else if (action.equals("com.valleren.action.registerSuccessAction")) {
				showUser();
			}
		}
	}

}
