/*
 * Lets the user choose who can see shared posts: same as the default setting, all contacts except
 * an excluded list, public, only themselves, or a custom allow list. On first entry it fetches the
 * account's saved privacy on a background thread. The handler then parses that result into groupId
 * and the white and black contact lists before the rows are built. When returning from
 * SelectContacts, getData instead reads the lists back from the intent. checkedToId turns the
 * checked row into groupId, and the first top-bar button returns groupId and both lists as the
 * activity result.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lx.model.FunItem;
import com.valleren.lx.model.LxPrivacy;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePrivacySetAct extends Activity implements OnItemClickListener {
	private Activity context;
	private TopBar topbar;
	private ListView listview;
	private ArrayList<FunItem> listdata;
	private ListAdapter adapter;
	/**
	 * Queried with the account id appended; dealResult expects the response body to be a JSON
	 * array.
	 */
	private static final String GET_PRIVACY = Constants.webDomain
			+ "privacy/getShoutPrivacy.jsp";
	private TextView hintText2;
	private TextView hintText1;
	private long accountId;
	/**
	 * Scope code: -1 same as default, 1 all contacts minus blackData, 3 public, 4 only self or
	 * custom. For 4, the two cases are told apart only by whether whiteData has entries.
	 */
	private int groupId;
	/**
	 * whiteData is the allow list used by the custom row; blackData is the exclusion list used by
	 * the all-contacts row.
	 */
	private ArrayList<Contact> whiteData;
	private ArrayList<Contact> blackData;
	private final String WITH_BLACK = "with_black";
	private final String WITH_WHITE = "with_white";
	/**
	 * Request code for SelectContacts; onActivityResult handles results only for this code.
	 */
	private final int SELECT_SOME = 302;
	/**
	 * Sent to SelectContacts as returnType and read back in getData, so a 1000 result replaces
	 * whiteData and a 2000 result replaces blackData.
	 */
	private int whiteType = 1000;
	private int blackType = 2000;
	private int selectType = 0;
	/**
	 * Row types for the only-self and custom rows; the exit check in onButton1Click looks only for
	 * TYPE_ZIDINGYI.
	 */
	private final int TYPE_SIMI = 510;
	private final int TYPE_ZIDINGYI = 511;
	/**
	 * Message code the fetch thread uses to hand the raw response to the handler.
	 */
	private final int DEFAULT_VALUE = 211;
	private LXProgressDialog pd = null;
	private boolean isInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview_topbar_bottombar);
		context = this;
		accountId = LXApplication.getInstance().getAccountId();
		// Defaults to -1 (same as default) when the extra is absent; on the isInit path dealResult
		// later overwrites it with the server value.
		groupId = getIntent().getIntExtra("groupId", -1);
		isInit = getIntent().getBooleanExtra("isInit", true);// 判断是否是数据初始化，还是返回操作；
		if (isInit) {
			getDefault();// 初始化数据
		} else {
			// No returnType extra arrives on this path, so selectType becomes 0 and both lists are
			// taken from the "white" and "black" extras.
			getData(getIntent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getDefault() {
		pd = new LXProgressDialog(context, "正在获取配置...");
		// Cancelling the progress dialog closes the screen; the fetch thread keeps running and
		// still posts its message to the handler.
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		pd.show();
		// The HTTP call runs off the main thread, and the result goes through the handler so that
		// views are touched only on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = GET_PRIVACY + "?accountId="
						+ accountId;
				String result = HttpUtil.doGet(url);
				// An HTTP failure sends -1, which shows a toast and closes the screen, so no row
				// list is ever built.
				if (StrUtil.isHttpException(result)) {
					handler.sendEmptyMessage(-1);
				} else {
					Message msg = new Message();
					msg.what = DEFAULT_VALUE;
					msg.obj = result;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "网络异常,获取默认设置失败,请重试", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case -2:
				Toast.makeText(context, "-2", Toast.LENGTH_SHORT).show();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			// dealResult must run before initView, because the rows' checked states are derived
			// from the groupId and lists it sets.
			case DEFAULT_VALUE:
				dealResult((String) msg.obj);
				initView();
				adapter.notifyDataSetChanged();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 设置头部.
	 */
	private void initHeader() {
		// Adds the section header only while fewer than two header views exist. The right-hand
		// text shows the name of the checked row, or the last checked row if several are checked.
		if (listview.getHeaderViewsCount() <= 1) {
			View view_head = LayoutInflater.from(context).inflate(
					R.layout.list_section_1, null);
			view_head.setBackgroundResource(R.drawable.bg_div_view);
			hintText1 = (TextView) view_head.findViewById(R.id.header_text);
			hintText1.setText("授权范围");
			hintText1.setBackgroundColor(Color.TRANSPARENT);
			hintText1.setVisibility(View.VISIBLE);
			hintText2 = (TextView) view_head
					.findViewById(R.id.header_text_right);
			hintText2.setText("同于默认设置");
			hintText2.setVisibility(View.VISIBLE);
			hintText2.setBackgroundColor(Color.TRANSPARENT);
			listview.addHeaderView(view_head);
			for (int i = 0; i < listdata.size(); i++) {
				if (listdata.get(i).isChecked()) {
					hintText2.setText(listdata.get(i).getName());
				}
			}
		}
	}

	private void getData(Intent intent) {
		// returnType is 0 unless the intent comes back from SelectContacts, where it is whiteType
		// or blackType.
		selectType = intent.getIntExtra("returnType", 0);
		// After a selection, both lists are kept and only the edited one is replaced below.
		// Otherwise both lists come from the intent and can be null if an extra is missing.
		if (selectType == whiteType || selectType == blackType) {

		} else {
			if (whiteData == null) {
				whiteData = new ArrayList<Contact>();
			}
			if (blackData == null) {
				blackData = new ArrayList<Contact>();
			}
			whiteData = (ArrayList<Contact>) intent
					.getSerializableExtra("white");
			blackData = (ArrayList<Contact>) intent
					.getSerializableExtra("black");
		}
		ArrayList<Contact> selectList = new ArrayList<Contact>();
		selectList = (ArrayList<Contact>) intent
				.getSerializableExtra("selected_friend");
		// Example: returnType 1000 with three selected contacts makes whiteData those three, while
		// blackData is left as it was. A null selected_friend changes neither list.
		if (selectList != null) {
			if (selectType == whiteType) {
				if (whiteData == null) {
					whiteData = new ArrayList<Contact>();
				}

				whiteData = selectList;
			}
			if (selectType == blackType) {
				if (blackData == null) {
					blackData = new ArrayList<Contact>();
				}
				blackData = selectList;
			}
		}

		// Rebuilds the rows so their checked states follow the updated groupId and lists.
		initView();
	}

	/**
	 * Unparsable input returns with no state changed. Only entries whose title_c is 0 are applied,
	 * and each sets groupId from its type. White and black are comma-separated account ids, so
	 * "12,34" becomes two Contacts holding only ids 12 and 34. An empty string leaves the existing
	 * list in place. A non-numeric id throws NumberFormatException, which is not caught here.
	 */
	private void dealResult(String result) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			LxPrivacy p = new LxPrivacy(jsonObj);
			p.setTitle(p.getTitle());
			if (p.getTitle_c() == 0) {
				String white = p.getWhite();
				String black = p.getBlack();
			    groupId = p.getType();
				if (StrUtil.isNotEmpty(white)) {
					String[] whites = white.split(",");
					whiteData = new ArrayList<Contact>();
					for (int x = 0; x < whites.length; x++) {
						Contact c = new Contact();
						c.setcAccountId(Long.parseLong(whites[x]));
						whiteData.add(c);
					}
				}
				if (StrUtil.isNotEmpty(black)) {
					String[] blacks = black.split(",");
					blackData = new ArrayList<Contact>();
					for (int x = 0; x < blacks.length; x++) {
						Contact c = new Contact();
						c.setcAccountId(Long.parseLong(blacks[x]));
						blackData.add(c);
					}
				}
			}
		}
	}

	private void initView() {
		// Rebinds the top bar and list on every call; only button 1 has behaviour.
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("可见授权", true, false, false, false);
		topbar.showButtonText("返回", "", "");
		topbar.setmListener(new TopBarListener() {

			@Override
			public void onButton3Click(View v) {

			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				// Leaving with the custom row checked requires a non-empty whiteData; otherwise a
				// toast is shown and the screen stays open.
				boolean isCustomChecked = false;
				for (int i = 0; i < listdata.size(); i++) {
					if (listdata.get(i).isChecked()) {
						if (listdata.get(i).getType() == TYPE_ZIDINGYI) {
							isCustomChecked = true;
							break;
						}
					}
				}
				if (isCustomChecked) {
					if (whiteData == null || whiteData.size() <= 0) {
						Toast.makeText(context, "自定义需要指定授权的人",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent i = new Intent();
						Bundle b = new Bundle();
						// Refreshes groupId from the checked row first, so that the clearing below
						// matches the final choice.
						checkedToId();
						// Lists that the scope does not use are emptied: 1 keeps only blackData,
						// while 3 and -1 empty both lists.
						if (groupId == 1) {
							if (whiteData != null) {
								whiteData.clear();
							}
						} else if (groupId == 4) {
							if (!isCustomChecked) {
								whiteData.clear();
								whiteData = null;
							}
						} else if (groupId == 3) {
							if (whiteData != null) {
								whiteData.clear();
							}
							if (blackData != null) {
								blackData.clear();
							}
						} else if (groupId == -1) {
							if (whiteData != null) {
								whiteData.clear();
							}
							if (blackData != null) {
								blackData.clear();
							}
						}
						// The result carries groupId and both lists, and either list may be null.
						b.putInt("groupId", groupId);
						b.putSerializable("white", whiteData);
						b.putSerializable("black", blackData);

						i.putExtras(b);
						setResult(RESULT_OK, i);
						finish();
					}
				} else {
					// Non-custom exit: with groupId 4 this is the only-self row, so whiteData is
					// emptied and then set to null.
					Intent i = new Intent();
					Bundle b = new Bundle();
					checkedToId();
					if (groupId == 1) {
						if (whiteData != null) {
							whiteData.clear();
						}
					} else if (groupId == 4) {
						if (!isCustomChecked) {
							whiteData.clear();
							whiteData = null;
						}
					} else if (groupId == 3) {
						if (whiteData != null) {
							whiteData.clear();
						}
						if (blackData != null) {
							blackData.clear();
						}
					} else if (groupId == -1) {
						if (whiteData != null) {
							whiteData.clear();
						}
						if (blackData != null) {
							blackData.clear();
						}
					}
					b.putInt("groupId", groupId);
					b.putSerializable("white", whiteData);
					b.putSerializable("black", blackData);

					i.putExtras(b);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

		listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		// The rows are recreated in a fixed order: 0 default, 1 all contacts with exclusions, 2
		// public, 3 only self, 4 custom. checkedToId relies on these indexes.
		listdata = new ArrayList<FunItem>();
		FunItem item = new FunItem("同于默认设置", "", new FunItem.ClickLisener() {
			public void onclick() {

			}
		}, true);
		if (groupId == -1) {
			item.setChecked(true);
		} else {
			item.setChecked(false);
		}
		listdata.add(item);
		FunItem item1 = new FunItem(getString(R.string.all_dynamic_friends),
				"(我通讯录中所有联系人)", new FunItem.ClickLisener() {
					public void onclick() {

					}
				}, true);
		item1.setFlag(WITH_BLACK);
		if (groupId == 1) {
			item1.setChecked(true);
		} else {
			item1.setChecked(false);
		}
		listdata.add(item1);
		FunItem item2 = new FunItem(getString(R.string.all_dynamic_public),
				getString(R.string.all_contacts_scene),
				new FunItem.ClickLisener() {

					public void onclick() {

					}
				}, true);
		if (groupId == 3) {
			item2.setChecked(true);
		} else {
			item2.setChecked(false);
		}
		listdata.add(item2);
		FunItem item3 = new FunItem(getString(R.string.all_dynamic_oneself),
				getString(R.string.remove_someone),
				new FunItem.ClickLisener() {

					public void onclick() {

					}
				}, true);
		item3.setType(TYPE_SIMI);
		// Rows 3 and 4 both map to groupId 4. Example: groupId 4 with two contacts in whiteData
		// checks row 4; with an empty or null whiteData it checks row 3.
		if (groupId == 4
				&& (whiteData == null || (whiteData != null && whiteData.size() <= 0))) {
			item3.setChecked(true);
		} else {
			item3.setChecked(false);

		}
		listdata.add(item3);
		FunItem item4 = new FunItem(getString(R.string.dynamic_range), "",
				new FunItem.ClickLisener() {

					public void onclick() {

					}
				}, true);
		// The WITH_WHITE flag makes the adapter show the allow-list link on this row; WITH_BLACK
		// does the same for the exclusion link.
		item4.setFlag(WITH_WHITE);
		item4.setType(TYPE_ZIDINGYI);
		if (groupId == 4 && whiteData != null && whiteData.size() > 0) {
			item4.setChecked(true);
		} else {
			item4.setChecked(false);
		}
		listdata.add(item4);
		// Must follow filling listdata, since the header text is taken from the checked row.
		initHeader();
		adapter = new ListAdapter(context, listdata);
		listview.setAdapter(adapter);
	}

	/**
	 * Inflates a new row view on every getView call and does not reuse convertView.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<FunItem> list;

		public ListAdapter(Context context, ArrayList<FunItem> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.lx_privacy_set_item, null);
			TextView title = (TextView) view.findViewById(R.id.textView1);
			TextView sub_title = (TextView) view.findViewById(R.id.textView2);
			TextView shield_person = (TextView) view
					.findViewById(R.id.shield_person);
			TextView set_privacy = (TextView) view
					.findViewById(R.id.set_privacy);
			RadioButton rbtn = (RadioButton) view
					.findViewById(R.id.radioButton1);
			// A checked row gets a link-coloured title and a checked radio button.
			if (list.get(position).isChecked()) {
				title.setTextColor(getResources().getColor(
						R.color.textLinkColor));
				rbtn.setChecked(true);
			} else {
				title.setTextColor(Color.BLACK);
				rbtn.setChecked(false);
			}

			title.setText(list.get(position).getName());
			sub_title.setText(list.get(position).getText());
			if (StrUtil.isEmpty(sub_title.getText().toString())) {
				sub_title.setVisibility(View.GONE);
			}

			// Only the first row shows the privacy-explanation link.
			if (list.size() > 0 && position == 0) {
				set_privacy.setVisibility(View.VISIBLE);
			} else {
				set_privacy.setVisibility(View.GONE);
			}

			set_privacy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LXUtil.seePrivacy(context);
				}
			});
			// Rows flagged WITH_BLACK or WITH_WHITE show a count link for their list. Tapping the
			// link checks that row and opens SelectContacts preloaded with the current list.
			if (list.get(position).getFlag() == WITH_BLACK) {
				// A missing list is created empty here, so the count reads 0 and SelectContacts
				// receives a list rather than null.
				if (blackData == null) {
					blackData = new ArrayList<Contact>();
				}
				if (blackData.size() > 0) {
					shield_person.setTextColor(getResources().getColor(
							R.color.textLinkColor));
				} else {
					shield_person.setTextColor(Color.BLACK);
				}
				shield_person.setText("除以下的人以外(" + blackData.size() + ")");
				shield_person.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < list.size(); i++) {
							if (i == position) {
								list.get(i).setChecked(true);
								hintText2.setText(list.get(i).getName());
							} else {
								list.get(i).setChecked(false);
							}
						}
						Intent intent = new Intent();
						intent.setClass(context, SelectContacts.class);
						intent.putExtra("returnActName",
								SharePrivacySetAct.class.getName());
						intent.putExtra("selected_friend", blackData);
						// Updates groupId to the row just checked before leaving, so initView
						// rebuilds that selection when the result comes back.
						checkedToId();
						intent.putExtra("returnType", blackType);
						intent.putExtra("accountId", accountId);
						intent.putExtra("type", SelectContacts.TYPE_SHOW_SELECT);
						startActivityForResult(intent, SELECT_SOME);
					}
				});
				shield_person.setVisibility(View.VISIBLE);
			} else if (list.get(position).getFlag() == WITH_WHITE) {
				if (whiteData == null) {
					whiteData = new ArrayList<Contact>();
				}
				if (whiteData.size() > 0) {
					shield_person.setTextColor(getResources().getColor(
							R.color.textLinkColor));
				} else {
					shield_person.setTextColor(Color.BLACK);
				}
				shield_person.setText("只授权给以下人(" + whiteData.size() + ")");
				shield_person.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < list.size(); i++) {
							if (i == position) {
								list.get(i).setChecked(true);
								hintText2.setText(list.get(i).getName());
							} else {
								list.get(i).setChecked(false);
							}
						}
						Intent intent = new Intent();
						intent.setClass(context, SelectContacts.class);
						intent.putExtra("returnActName",
								SharePrivacySetAct.class.getName());
						intent.putExtra("selected_friend", whiteData);
						checkedToId();
						intent.putExtra("returnType", whiteType);
						intent.putExtra("accountId", accountId);
						intent.putExtra("type", SelectContacts.TYPE_SHOW_SELECT);
						startActivityForResult(intent, SELECT_SOME);
					}
				});
				shield_person.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position includes header views, so the header count is subtracted to index listdata;
		// taps on the header give a negative index and are ignored.
		position = position - listview.getHeaderViewsCount();
		if (position >= 0 && position < listdata.size()) {
			// Tapping the row that is already checked does nothing.
			if (!listdata.get(position).isChecked()) {
				for (int i = 0; i < listdata.size(); i++) {
					if (i == position) {
						listdata.get(i).setChecked(true);
					} else {
						listdata.get(i).setChecked(false);
					}
				}
				hintText2.setText(listdata.get(position).getName());
				adapter.notifyDataSetChanged();
				checkedToId();
			}
		}
	}

	/**
	 * Maps the checked row index to groupId, for example index 2 gives 3 and indexes 3 or 4 give
	 * 4. When no row is checked, groupId keeps its previous value.
	 */
	private void checkedToId() {
		for (int index = 0; index < listdata.size(); index++) {
			if (listdata.get(index).isChecked()) {
				if (index == 2) {
					groupId = 3;
				} else if (index == 3 || index == 4) {
					groupId = 4;
				} else if (index == 1) {
					groupId = 1;
				} else if (index == 0) {
					groupId = -1;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection (any result other than RESULT_OK) leaves the lists and rows
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_SOME:
				// getData swaps in the chosen list and rebuilds the rows; checkedToId then resyncs
				// groupId from the rebuilt rows.
				getData(data);
				adapter.notifyDataSetChanged();
				checkedToId();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
