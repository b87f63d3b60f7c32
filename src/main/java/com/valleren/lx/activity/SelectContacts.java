/*
 * Lets the user pick contacts from a list that is loaded first from a per-account file cache and
 * then from a server, and returns the picked ones. onCreate reads the account id, a display type,
 * a return type and a preselected list from the launching Intent, and init builds the headers, the
 * adapter and the top bar before calling getData. getCloudContact posts cached data and then
 * fetches fresh data on a worker thread. Both paths reach the screen only through the handler:
 * message 10 carries a list, and -10 reports failure and closes the screen. Check state lives in
 * the adapter's check map keyed by getPid; getSelectContact, the selection strip and the OK button
 * all read it back from there.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.framework.util.PinyinUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.LogoTab;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.SideBar;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that tapping a contact row toggles that contact's check state.
 */
public class SelectContacts extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * This is also the default when the Intent has no "type" extra. In this mode the adapter is
	 * built with isAdd true and preselected contacts are re-checked after each load; in
	 * TYPE_DIS_SELECT, contacts already in selectList are removed from the list instead.
	 */
	public static final int TYPE_SHOW_SELECT=0;//显示联系人可以选择
	public static final int TYPE_DIS_SELECT=1;//联系人不可以选择
	/**
	 * Used only when the application's domain id is above zero, with the application's group id as
	 * the groupId query parameter.
	 */
	private static final String groupUrl = Constants.webDomain +  "chatGroup/getChatGroup.jsp";
	
	private Activity context;
	private int type;

	// cloudContact List
	private PushListView cloudContactList;
	private InputMethodManager imm;
	private EditText searchText; //联系人搜索框
	private LXProgressDialog pd;

	/**
	 * Replaced by the handler on every message 10. getSelectContact walks this list, so the
	 * selection order follows its order.
	 */
	protected ArrayList<Contact> cloudData;
	/**
	 * Comes from the application first and falls back to the Intent; it forms both the cache
	 * directory name and the query parameter.
	 */
	private long accountId;

	private SideBar indexBar;
	private CloudListLeftAdapter cadapter;

	private LinearLayout selectView_layout;
	private Button okBtn;
	private TopBar topbar;
	private OnOkListener onOkListener;

	private LinearLayout contactListTopSearch;

	private RelativeLayout bottomLayout;

	private AsyncImageLoader loader;

	/**
	 * Mirrors the select-all checkbox. It is cleared when any row is unchecked and set when every
	 * row in the adapter's current data is checked.
	 */
	private boolean isSelected = false;

	/**
	 * Read only inside init, so it must be set before init runs for the select-all header to be
	 * added.
	 */
	private boolean showSelectHeader = false;

	private View header;

	private CheckBox ck;

	public static int mode_add = 1;
	public static int mode_del = 0;

	/**
	 * Both maps are filled by intiHashMap from cloudData, one mapping every pid to true and the
	 * other to false.
	 */
	protected HashMap<String, Boolean> checkMapAllSelectYes;

	protected HashMap<String, Boolean> checkMapAllSelectNot;

	/**
	 * Copied unchanged from the launching Intent into the result Intent.
	 */
	protected int returnType;

	/**
	 * Holds the preselected contacts from the "selected_friend" extra. On OK it is replaced by the
	 * current check-map selection.
	 */
	protected ArrayList<Contact> selectList;
	
	private final String CLOUDCONTACTURL =  Constants.webDomain + "contact/getAccountContact.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		setContentView(R.layout.select_contact_act);
		super.onCreate(savedInstanceState);
		loader = new AsyncImageLoader();
		type = getIntent().getIntExtra("type", TYPE_SHOW_SELECT);
		
		accountId = LXApplication.getInstance().getAccountId();
		// The Intent extra defaults to 0, so a missing extra still fails the check below.
		if(accountId <= 0) accountId = getIntent().getLongExtra("accountId", 0l);
		if(accountId <= 0){
			Toast.makeText(context, "未传入账户信息，无法获取联系人", Toast.LENGTH_SHORT).show();
			// finish() only schedules closing the screen, so onCreate carries on and init below
			// still runs.
			finish();
		}
		returnType = getIntent().getIntExtra("returnType", 0);
		selectList = (ArrayList<Contact>) getIntent() .getSerializableExtra("selected_friend");
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		pd = null;
		super.onDestroy();
	}

	protected void init() {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		cloudContactList = (PushListView) findViewById(R.id.list);
		// The search bar is added first and the select-all header second. Both are list headers,
		// which is why onItemClick subtracts getHeaderViewsCount.
		initHeaderView();

		if(showSelectHeader){
			initSelectHeaderView();
		}
		cloudContactList.initEmptyHeader();
		
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		// isMultiply stays false in every case, and isAdd is true only for TYPE_SHOW_SELECT.
		boolean isAdd = false, isMultiply = false;
		if(type == TYPE_SHOW_SELECT){
			isAdd = true;
		}
		
		//通讯录
		cloudData = new ArrayList<Contact>();
		// The adapter starts on the same list instance as cloudData; the handler later hands it
		// the loaded list.
		cadapter = new CloudListLeftAdapter(context, cloudData, true, false, true, isMultiply, isAdd);
		cloudContactList.setAdapter(cadapter);

		selectView_layout = (LinearLayout) findViewById(R.id.selectView_layout);
		okBtn = (Button) findViewById(R.id.okBtn);
		topbar = (TopBar) findViewById(R.id.topbar);

		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setVisibility(View.GONE);

		topbar.showConfig("选择联系人", true, false, false, false);
		topbar.imageConfig("返回", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton1Click(View v) {
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				finish();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton3Click(View v) {
			}
		});

		// Nothing loaded here is shown until init returns, because results are queued to the
		// handler on the main thread.
		getData();

		cloudContactList.setOnItemClickListener(this);
		// Returns false so that, after the keyboard is hidden, the touch still scrolls the list or
		// clicks a row.
		cloudContactList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				return false;
			}
		});
		// This runs after getData, but handler messages are processed only after init returns, so
		// updateCheckList never sees null. filterContact, which is called synchronously on the
		// cached list, checks for null itself.
		if (selectList == null) {
			selectList = new ArrayList<Contact>();
		}

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener set through setOnOkListener fully replaces the default path: no
				// result is set and the screen is not finished.
				if (getOnOkListener() != null) {
					getOnOkListener().onClick();
				} else {
					Intent intent = new Intent();
					// The selection is rebuilt from the check map, so contacts unchecked since
					// launch are left out of the result.
					selectList = getSelectContact();
					intent.putExtra("returnType", returnType);
					intent.putExtra("selected_friend", selectList);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	public boolean isShowSelectHeader() {
		return showSelectHeader;
	}

	public void setShowSelectHeader(boolean showSelectHeader) {
		this.showSelectHeader = showSelectHeader;
	}

	public RelativeLayout getBottomLayout() {
		return bottomLayout;
	}

	public void setBottomLayout(RelativeLayout bottomLayout) {
		this.bottomLayout = bottomLayout;
	}

	public void getData() {
		// Passes false so the cached list is shown before the network result arrives.
		cloudContactList.onRefreshing();
		getCloudContact(false);
	}

	public OnOkListener getOnOkListener() {
		return onOkListener;
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	private void initHeaderView() {
		contactListTopSearch = (LinearLayout) LayoutInflater.from(context) .inflate(R.layout.layout_searchbar, null);
		final ImageView delView = (ImageView) contactListTopSearch.findViewById(R.id.btn_del_search);
		searchText = (EditText) contactListTopSearch.findViewById(R.id.EditText_Search);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Filtering runs only once data has loaded. The delete icon's setText("") also
				// fires this watcher, which re-filters with empty text.
				if (cloudContactList != null && cadapter != null) {
					if (cloudData != null && cloudData.size() > 0) {
						cadapter.getFilter().filter(arg0);
						indexBar.setVisibility(View.GONE);
					}
				}
				// The delete icon is shown only while the search box holds text.
				if (StrUtil.isEmpty(searchText.getText().toString())) {
					delView.setVisibility(View.INVISIBLE);
					if (selectList == null || selectList.size() <= 0) {
						indexBar.setVisibility(View.GONE);
					}
				} else {
					delView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});

		cloudContactList.addHeaderView(contactListTopSearch);
	}

	private void initSelectHeaderView() {
		header = LayoutInflater.from(context).inflate(R.layout.layout_item_contact_left, null);
		header.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_blue));
		TextView contactListItemName = (TextView) header.findViewById(R.id.contactListItemName);
		contactListItemName.setText("全选");
		contactListItemName.setTextSize(16);

		FrameLayout contactListItemLogoFrame = (FrameLayout) header.findViewById(R.id.contactListItemLogoFrame);
		contactListItemLogoFrame.setVisibility(View.GONE);

		LinearLayout section = (LinearLayout) header.findViewById(R.id.section);
		TextView setctionText = (TextView) header.findViewById(R.id.setctionText);
		setctionText.setGravity(Gravity.CENTER);
		setctionText.setText("联系人");
		setctionText.setTextSize(15);
		LinearLayout item_divier_line = (LinearLayout) header.findViewById(R.id.item_divier_line);
		item_divier_line.setVisibility(View.GONE);
		section.setVisibility(View.VISIBLE);
		ck = (CheckBox) header.findViewById(R.id.check_contact);
		ck.setVisibility(View.VISIBLE);

		// Flips isSelected and the checkbox together, then applies the new state to every row in
		// cadapter.getMyData().
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isSelected) {
					ck.setChecked(false);
					isSelected = false;
					setAllSelect(isSelected);
				} else {
					ck.setChecked(true);
					isSelected = true;
					setAllSelect(isSelected);
				}
			}
		});
		cloudContactList.addHeaderView(header);

	}

	/**
	 * When needRreash is false, the cached file is read and posted first. The network branch is
	 * then chosen by domain id: with a domain id above zero, members of the application's chat
	 * group are loaded; otherwise the account's cloud contacts are loaded. Either result is
	 * written back to the same cache file.
	 */
	protected void getCloudContact(final boolean needRreash) {
		if (cloudData == null)
			cloudData = new ArrayList<Contact>();
		if (needRreash == false) {
			// The cached list is posted first so the screen fills at once; when getDomainID() is
			// not above zero and the cache holds contacts the method returns here and no network
			// request is made, so callers wanting fresh cloud data must pass true.
			ArrayList<Contact> list = (ArrayList<Contact>) FileUtil.getFile(context.getFilesDir().getPath() + "/"+ accountId + "/" + "cloudContact.tx"); //缓存云人脉数据
			// The cached list is filtered against selectList only in TYPE_DIS_SELECT.
			if (list != null && list.size() > 0 && type == TYPE_DIS_SELECT) {
				list = filterContact(list);
			}
			// The list may be null here; the handler treats null or empty as an empty list and
			// hides the select-all header.
			Message message = new Message();
			message.what = 10;
			message.obj = list;
			handler.sendMessage(message);
			
			if(LXApplication.getInstance().getDomainID()<=0 && list != null && list.size() > 0)
				return;
		}
		

		// Network access runs on this thread, and results go back through the handler because
		// views may only be touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//企业云人脉，从企业仓库获取
				if(LXApplication.getInstance().getDomainID()>0){
					String str = HttpUtil.doGet(groupUrl+"?groupId="+LXApplication.getInstance().getGroupId());
					try {
						JSONObject json = new JSONObject(str);
						if(json.has("member")){
							JSONArray members = json.optJSONArray("member");
							// A missing or empty member array is reported as -10, which closes the
							// screen.
							if(members!=null && members.length()>0){
								ArrayList<Contact> contacts = new ArrayList<Contact>();
								for(int i=0;i<members.length();i++){
									JSONObject member = members.optJSONObject(i);
									if(member.has("memberAccid")){
										// Skips the signed-in account so the user does not appear
										// as their own contact.
										if(member.optLong("memberAccid")!=LXApplication.getInstance().getAccountId()){
											Contact contact = new Contact();
											contact.setType(Contact.TYPE_CLOUD);
											contact.setcName(member.optString("memberName"));
											contact.setcSortKey(PinyinUtil.getSortKey(member.optString("memberName")));
											// Any exception here, such as charAt(0) on an empty
											// sort key, leaves the top-char and first-letter
											// fields unset, but the contact is still added.
											try {
												contact.setcTopChar(PinyinUtil.getSortKey(member.optString("memberName")).toUpperCase().charAt(0));
												contact.setcFalph(PinyinUtil.getFA((PinyinUtil.getSortKey(
														member.optString("memberName"))).toUpperCase()));
										    } catch (Exception e) {
												
										    }
											contact.setcAccountId(member.optLong("memberAccid"));
											contact.setcLogo(LXUtil.formatLogo(member.optString("memberLogo")));
											contacts.add(contact);
										}
									}
								}
								// The sorted list is posted before the cache file is written, so
								// the screen updates without waiting on the write.
								ArrayList<Contact> list = BaseContactHandler.sortList(contacts);
								Message message = new Message();
								message.what = 10;
								message.obj = list;
								handler.sendMessage(message);
								//保存企业仓库缓存
								FileUtil.saveFile(context.getFilesDir().getPath() + "/"+ accountId + "/", "cloudContact.tx", list);
							}else
								handler.sendEmptyMessage(-10);
						}else
							handler.sendEmptyMessage(-10);
					} catch (JSONException e) {
						handler.sendEmptyMessage(-10);
					}
					
				}else{//云人脉
					String str = HttpUtil.doGet(CLOUDCONTACTURL+"?accountId="+ accountId);
					// A response flagged as an HTTP error is reported as failure before any
					// parsing.
					if(StrUtil.isHttpException(str)){
						handler.sendEmptyMessage(-10);
					}else{
						try {
							JSONArray jr = new JSONArray(str);
							ArrayList<Contact> list = null;
							// An empty array leaves list null: message 10 then shows an empty
							// list, and the cache file is not overwritten.
							if(jr != null && jr.length() > 0){
								list = BaseContactHandler.initCloudCache(context, accountId, jr);
								
								if (type == TYPE_DIS_SELECT ) //过滤掉已选择的联系人
									list = filterContact(list);
								
								//保存云人脉缓存
								FileUtil.saveFile(context.getFilesDir()
										.getPath() + "/"
										+ accountId + "/",
										"cloudContact.tx", list);
							}
							Message message = new Message();
							message.what = 10;
							message.obj = list;
							handler.sendMessage(message);
						} catch (Exception e) {
							handler.sendEmptyMessage(-10);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. This is where UI
	 * updates from both the cache and the worker thread happen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null)
				pd.dismiss();
			switch (msg.what) {
			case 10:
				ArrayList<Contact> list = (ArrayList<Contact>) msg.obj;
				// Only a non-empty list replaces cloudData; otherwise a new empty list is used and
				// the select-all header is hidden.
				if (list != null&& list.isEmpty() == false) {
					cloudData = list;
				} else {
					cloudData = new ArrayList<Contact>();
					if (header != null) {
						header.setVisibility(View.GONE);
					}
				}
				// Both setters receive the same list instance.
				cadapter.setAllData(cloudData);
				cadapter.setMyData(cloudData);
				cadapter.notifyDataSetChanged();
				if(type==TYPE_SHOW_SELECT)
					updateCheckList();
				// The hint shows the adapter's row count; for example, 12 loaded contacts give
				// "共有12位联系人".
				searchText.setHint("共有" + cadapter.getCount() + "位联系人");

				// The side index stays hidden in both branches; only the else branch also binds it
				// to the list view.
				if (selectList != null && selectList.size() > 0) {
					indexBar.setVisibility(View.GONE);
				} else {
					indexBar.setListView(cloudContactList);
					indexBar.setVisibility(View.GONE);
				}

				cloudContactList.onRefreshComplete();
				break;
			// A failed load shows a toast and closes the screen, so no partial list is left on
			// display.
			case -10:
				Toast.makeText(context, "获取联系人失败", Toast.LENGTH_SHORT).show();
				if(header!=null)header.setVisibility(View.GONE);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};


	
	/**
	 * Clears the selection strip, checks each preselected contact that has a positive account id,
	 * and rebuilds the strip and OK label. With an empty selectList the strip is only cleared and
	 * the label is left as it was.
	 */
	private void updateCheckList() {
		if (type == TYPE_SHOW_SELECT) {
			selectView_layout.removeAllViews();
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i) != null && selectList.get(i).getcAccountId() > 0) {
				cadapter.update(selectList.get(i), true);
			}
			updateSelectView();
		}
		}
	}

	//过滤掉cloudContact里面，已经是选择的联系人
	private ArrayList<Contact> filterContact(ArrayList<Contact> contacts) {
		// With a null or empty selectList, the contacts are only sorted. For example, contacts
		// with account ids 1, 2 and 3 and a selected id of 2 leave 1 and 3, which are then sorted.
		if(selectList!=null&&selectList.isEmpty()==false){
			ArrayList<Contact> temp = new ArrayList<Contact>();
			for(int i=0; i<contacts.size(); i++){
				boolean isSelect = false;
				// Matching is by account id only, so every contact sharing a selected id is
				// dropped.
				for(int j=0; j<selectList.size(); j++)
					if(contacts.get(i).getcAccountId() == selectList.get(j).getcAccountId())
						isSelect = true;
				
				if(isSelect == false)
					temp.add(contacts.get(i));
			}
			contacts = temp;
		}
		return BaseContactHandler.sortList(contacts);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		int count=0;
		// With the search bar and select-all headers, the count is 2, so tapping the first contact
		// row turns position 2 into index 0.
		position = position - cloudContactList.getHeaderViewsCount();
		AndroidUtil.collapseSoftInputMethod(context, searchText);

		ArrayList<Contact> list = cadapter.getMyData();
		// Taps on header rows give a negative index and are ignored here; the select-all header
		// has its own click listener.
		if(position<0)return;
		// A pid missing from the check map counts as unchecked.
		if (cadapter.getCheckMap().containsKey(list.get(position).getPid()) && cadapter.getCheckMap().get(list.get(position).getPid())) {
			cadapter.update(list.get(position), false);
			// Unchecking any single row clears the select-all state.
			if (showSelectHeader) {
				if (isSelected) {
					ck.setChecked(false);
					isSelected = false;
				}
			}
		} else {
			cadapter.update(list.get(position), true);
			if (showSelectHeader) {
				// Counts the checked rows in the adapter's current data. For example, with 3 rows
				// and 2 already checked, tapping the third makes the count 3, which equals the
				// size, so select-all is ticked.
				for (int i = 0; i < list.size(); i++) {
					if (Boolean.TRUE.equals(cadapter.getCheckMap().get(list.get(i).getPid()))) {
						count++;
					}
				}
				if (count == list.size()) {
					ck.setChecked(true);
					isSelected = true;
				}
			}
		}
		cadapter.notifyDataSetChanged();
		updateSelectView();
		return;
	}

	/**
	 * Rebuilds the strip from scratch on each call. Each tab unchecks its contact and rebuilds the
	 * strip again.
	 */
	private void updateSelectView() {
		ArrayList<Contact> list = getSelectContact();
		selectView_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final Contact contact = list.get(i);
			// Only contacts with a positive account id get a tab, but the OK label below counts
			// every selected contact.
			if (contact != null && contact.getcAccountId() >0) {
				LogoTab tab = newLogoTab(contact);
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cadapter.update(contact, false);
						updateSelectView();
					}
				});
				selectView_layout.addView(tab);
			}
		}
		okBtn.setText("确定(" + list.size() + ")");
	}

	private LogoTab newLogoTab(Contact contact) {
		return new LogoTab(context, contact, loader, 36, 36);
	}

	/**
	 * @Description 获取已经被选择的联系人
	 */
	public ArrayList<Contact> getSelectContact() {
		// Returns a new list each time, empty when no data is loaded; the order follows cloudData.
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (cloudData == null || cloudData.size() == 0) {
			return list;
		}

		for (int i = 0; i < cloudData.size(); i++) {
			if (cadapter.getCheckMap().containsKey(cloudData.get(i).getPid())&& cadapter.getCheckMap().get(cloudData.get(i).getPid())) {
				list.add(cloudData.get(i));
			}
		}

		return list;
	}

	public ArrayList<Contact> getCloudData() {
		return cloudData;
	}

	/**
	 * intiHashMap reads cloudData before it is reassigned here, so the two maps are keyed by the
	 * previous list's pids. The new list is then shown through the same message-10 path as a load.
	 */
	public void setCloudData(ArrayList<Contact> data) {
		intiHashMap();
		cloudData = data;
		Message message = new Message();
		message.what = 10;
		message.obj = data;
		handler.sendMessage(message);
	}

	/**
	 * Contacts sharing a pid collapse into a single key in each map.
	 */
	private void intiHashMap() {
		checkMapAllSelectYes = new HashMap<String, Boolean>();
		checkMapAllSelectNot = new HashMap<String, Boolean>();
		for (int i = 0; i < cloudData.size(); i++) {
			Contact contact = cloudData.get(i);
			checkMapAllSelectYes.put(contact.getPid(), true);
			checkMapAllSelectNot.put(contact.getPid(), false);
		}
	}

	/**
	 * Applies the state to the adapter's current data, then refreshes the list and rebuilds the
	 * selection strip and OK label.
	 */
	public void setAllSelect(boolean isSelected) {
		ArrayList<Contact> list = cadapter.getMyData();
		if (isSelected) {
			for (int i = 0; i < list.size(); i++) {
				cadapter.update(list.get(i), true);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				cadapter.update(list.get(i), false);
			}
		}
		cadapter.notifyDataSetChanged();
		updateSelectView();
	}
	/**
	 * When set, OK calls onClick and does nothing else.
	 */
	public static interface OnOkListener {
		public void onClick();
	}
}
