/*
 * Shows one notepad record and its detail entries, lets the user set the record's due time and
 * reminder, and edits, deletes, copies or plays each entry's voice clip. onCreate reads the record
 * id and the display mode "type" from the intent, builds the header, list and menu, then getData
 * asks RecordHandle for the record. Every RecordHandle callback reports through `handler`, which
 * is the only place that copies server results into the shared fields (notepadData, myData,
 * startTime, remindTime, remindType) and refreshes the views. The three pop-up pickers write those
 * same fields through the one onClick dispatcher, push saved records back with updateNotepad, and
 * schedule or cancel an AlarmManager broadcast keyed by the record id. Voice clips are cached as
 * files under DIRPATH, downloaded on load or on demand, and played through a VoiceRecordHandler.
 */
package com.valleren.lx.record;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXDialog.ClickListener;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.activity.VoiceRecordActivity;
import com.valleren.lx.activity.VoiceRecordHandler;
import com.valleren.lx.activity.VoiceRecordHandler.RecordListener;
import com.valleren.lx.model.FunItem;
import com.valleren.lx.model.FunItem.ClickLisener;
import com.valleren.lx.record.view.NumericWheelAdapter;
import com.valleren.lx.record.view.OnWheelChangedListener;
import com.valleren.lx.record.view.StringWheelAdapter;
import com.valleren.lx.record.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the header, the footer and every button inside the pop-up windows, so it
 * tells them apart by view id. Type 1 and 2 show an existing record (only type 1 gets the footer
 * and the "mark finished" menu item, and type 2 ignores header taps), while type 3 shows a new
 * record that is saved with the top bar's right button.
 */
public class RecordDetailAct extends Activity implements
		OnItemClickListener, OnClickListener {
	/**
	 * Request code for the CreateNewRecord screen started from the footer; onActivityResult
	 * reloads the record when that screen returns RESULT_OK.
	 */
	private static final int MORE_RECORD = 10001;
	/**
	 * Bounds of the "how many" wheel in the relative picker; getStartTime adds 1 to the wheel
	 * index, so index 0 means 1 and index 8 means 9.
	 */
	private static int START_NUMBER = 1;
	private static int END_NUMBER = 9;
	/**
	 * Bounds of the year wheel, whose item index is the year minus START_YEAR, so 2024 sits at
	 * index 34 and getSetCalendar adds START_YEAR back.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	public static int NORMAL = 1, DOMNLOAD = 2, PLAY = 3;
	/**
	 * Root folder for cached voice files; getVoicePaht appends the account id, "recordVoice" and
	 * the detail id, and onCreate creates that folder before any download can write to it.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/";
	private static boolean playState = false;
	private static final String[] editContent = {
			"\u6709\u91cd\u8981\u4f1a\u8bae\u9700\u8981\u53c2\u52a0",
			"\u6709\u4e00\u4e2a\u805a\u9910",
			"\u516c\u53f8\u6709\u91cd\u8981\u7684\u5de5\u4f5c\u7b49\u5f85\u6211\u53bb\u5904\u7406",
			"\u53bb\u94f6\u884c\u529e\u4e8b\u60c5",
			"\u51fa\u5dee\u56de\u6765\u65f6\uff0c\u7ed9\u5bb6\u4eba\u548c\u670b\u53cb\u5e26\u793c\u7269",
			"\u8f66\u7684\u4fdd\u9669\u5feb\u5230\u671f\u4e86",
			"\u7ed9\u5ba2\u6237\u56de\u7535\u8bdd",
			"\u6709\u4e00\u4e2a\u91cd\u8981\u7684\u6d3e\u5bf9\u9700\u8981\u53bb\u53c2\u52a0",
			"\u7ea6\u4e86\u5ba2\u6237\u89c1\u9762\u8c08\u4e1a\u52a1\u9879\u76ee",
			"\u7ea6\u4e86\u670b\u53cb\u559d\u5496\u5561",
			"\u7ea6\u4e86\u670b\u53cb\u4e00\u8d77\u770b\u7535\u5f71",
			"\u7ed9\u5bb6\u4eba\u6253\u4e2a\u7535\u8bdd",
			"\u7ea6\u4e86\u670b\u53cb\u559d\u9152" };
	private TopBar topbar;
	private PushListView listView;
	private Context context;
	/**
	 * Detail entries backing ListAdapter. The adapter reads this field on every call, so replacing
	 * the list in the FULLDATA case takes effect on the next notifyDataSetChanged.
	 */
	private ArrayList<DetalNote> myData;
	private ArrayList<FunItem> itemList;
	private ListAdapter adapter;
	private View viewHeader;
	private TextView time_make, warn_style, warn_time, more_record;
	private PopupWindow popupWindowTime, popupWindowRemind, popupWindowEndTime;
	private Button record_remind_ok, record_remind_cancel, record_time_ok_two,
			record_time_cancel_two, record_time_empty_two, record_time_ok,
			record_time_cancel, record_time_Button1, record_time_Button2,
			record_time_Button3, record_time_Button4, record_time_Button5,
			record_time_Button6;
	private CheckBox msgCheckBox;
	private RadioButton remind_ring, record_shake, record_ring_shake;
	private LinearLayout warn_layout;
	private RadioGroup radioGroup;
	private RadioButton[] radioButtons;
	/**
	 * radioButtonCurrentPostion is the chosen lead-time index into radioTimeArr and radioButtons,
	 * -1 for none. typeWarn is the chosen alert style, matching the header labels: 1 ring only, 2
	 * vibrate only, 3 both, 0 none.
	 */
	private int radioButtonCurrentPostion = -1, typeWarn = 0;
	/**
	 * Used by createPopWindowTime as the wheel position when no start time is set. It is created
	 * with the activity, so the default shown is the moment the screen opened, not the moment the
	 * picker opens.
	 */
	private Calendar calendar = Calendar.getInstance();
	private WheelView year, month, day, hours, mins, timeNumber, timeDescribe;
	/**
	 * Due time in epoch milliseconds; 0 means no due time is set, and the reminder picker will not
	 * open while it is 0.
	 */
	private long startTime = 0, endTime = 0;

	/**
	 * Months with 31 days and with 30 days, as text, so the day wheel can be sized by checking
	 * whether the 1-based month number is in one list or the other; February falls through to the
	 * leap-year test.
	 */
	private String[] months_big = new String[] { "1", "3", "5", "7", "8", "10",
			"12" };
	private String[] months_little = new String[] { "4", "6", "9", "11" };
	private final List<String> list_big = Arrays.asList(months_big);
	private final List<String> list_little = Arrays.asList(months_little);

	/**
	 * The record last loaded from the server, null until the first FULLDATA message arrives.
	 */
	private Notepad notepadData;
	private String atNames = "";

	/**
	 * Lead-time buttons keyed by their index, rebuilt each time the reminder pop-up opens; the
	 * last branch of onClick scans it to make the buttons act as one exclusive choice.
	 */
	private Map<Integer, RadioButton> map;
	protected PopupMenu popupMenu;

	/**
	 * remindTime is the absolute epoch time at which the reminder alarm fires, 0 for none;
	 * notepadDetailId is the detail entry a save or update refers to.
	 */
	private long notepadId, notepadDetailId, remindTime;
	private int type, remindType;
	private String content;
	/**
	 * fileName, filePath, fileTime and fileType describe the voice attachment sent by sendNotepad
	 * and updateNotepadDetail; a row's save button copies them from that row before calling
	 * updateNotepadDetail.
	 */
	private String fileName;
	private String filePath;
	private long fileTime, createTime;
	private int fileType = 3;
	private long accountId;
	private LXProgressDialog pd;
	private LXProgressDialog lxp = null;
	private MediaPlayer mediaPlayer;
	private int num = 20;

	private View[] lineViews;
	private TextView[] textViews;
	private VoiceRecordActivity.RecordListener recordListener;
	private InputMethodManager imm;// 软键盘

	private View viewFooter;
	/**
	 * isDestroy makes the handler drop results that arrive after onDestroy. isFinish gates the
	 * "mark finished" menu item, and isNowEdit decides whether the back button leaves edit mode or
	 * closes the screen.
	 */
	private boolean isDestroy = false, isNowEdit = false, isCreateNow = false,
			isFinish = true, isSelect = true;
	private VoiceRecordHandler voiceHandler;
	/**
	 * curPosition is the list index of the row whose clip is playing, -1 when none;
	 * voiceDetailCount goes into the Notepad broadcast after a new record is saved.
	 */
	private int curPosition = -1, voiceDetailCount = 0;
	private RefreshListReceiver refreshList;
	private String ids = "";

	@Override
	public void onDestroy() {
		if (voiceHandler != null) {
			voiceHandler.stopPlaying();
		}
		if (refreshList != null) {
			context.unregisterReceiver(refreshList);
		}
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_listview_topbar);
		context = this;
		// A missing id defaults to 0, and a non-positive id skips the fetch, leaving a blank
		// screen for a new record.
		notepadId = getIntent().getLongExtra("notepadId", 0);
		accountId = LXRecordApp.getInstance().getAccountId();
		type = getIntent().getIntExtra("type", 0);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		voiceHandler = new VoiceRecordHandler(context);
		refreshList = new RefreshListReceiver();
		context.registerReceiver(refreshList, new IntentFilter(
				"action_update_detail"));

		initview();

		String recordDir = DIRPATH + accountId + "/recordVoice/";
		File file = new File(recordDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (notepadId > 0) {
			getData();
		}
	}

	/**
	 * Builds the menu items first, because the top bar's right button shows them, then sets up the
	 * top bar for the current mode, the list with its header and optional footer, and the focus,
	 * context-menu and playback listeners.
	 */
	private void initview() {
		initMenu();
		topbar = (TopBar) findViewById(R.id.topbar);
		// Modes 1 and 2 get the same title, a back button and a menu icon on the right. Mode 3
		// gets a save text button instead, which onButton3Click handles.
		if (type == 1) {
			topbar.showConfig("记录详情", true, false, true, false);
			topbar.showButtonText("返回", "", "");
			topbar.showButtonImage(0, 0, R.drawable.point_menu, true);
		} else if (type == 2) {
			topbar.showConfig("记录详情", true, false, true, false);
			topbar.showButtonText("返回", "", "");
			topbar.showButtonImage(0, 0, R.drawable.point_menu, true);
		} else if (type == 3) {
			topbar.showConfig("新增记录", true, false, true, false);
			topbar.showButtonText("返回", "", "保存");
		}
		topbar.setmListener(new TopBarListener() {

			@Override
			public void onButton3Click(View view) {
				if (type == 1) {
					showPopupMenu(view);
				} else if (type == 2) {
					showPopupMenu(view);
				} else if (type == 3) {
					// In mode 3 an empty content string stops the save with a toast; otherwise a
					// progress dialog is shown and sendNotepad's result closes it through the
					// handler.
					if (StrUtil.isEmpty(content)) {
						Toast.makeText(context, "内容不能为空", 0).show();
						return;
					}
					lxp = new LXProgressDialog(context, "保存中");
					lxp.show();
					sendNotepad();
				}
			}

			@Override
			public void onButton2Click(View view) {
			}

			@Override
			public void onButton1Click(View view) {
				// While an entry is being edited in an existing record, back only leaves edit
				// mode, shows the footer again and re-enables "mark finished". In any other case
				// it broadcasts so other screens can refresh, then closes.
				if (isNowEdit && type != 3) {
					more_record.setVisibility(View.VISIBLE);
					isNowEdit = false;
					isFinish = true;
					if (type == 1) {
						topbar.showConfig("记录详情", true, false, true, false);
						topbar.showButtonText("返回", "", "完成");
					}
				} else {
					sendBroadcast(new Intent("action_creat_record_success"));
					finish();
				}

			}
		});

		listView = (PushListView) findViewById(R.id.list);
		listView.setDivider(null);
		myData = new ArrayList<DetalNote>();
		adapter = new ListAdapter(context);
		// The header is added before setAdapter because ListView requires header views to be added
		// before the adapter on older Android versions.
		initHeader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The "add more" footer exists only in mode 1, so more_record is null in other modes.
		if (type == 1) {
			initFooter();
		}

		// The long-press menu gets a single "copy" entry with item id 2, which
		// onContextItemSelected handles in its case 2.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menua, View view,
					ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				int position = info.position - listView.getHeaderViewsCount()
						- listView.getFooterViewsCount();
				menua.add(1, 2, 2, "复制");
			}
		});

		// Lets a selected row pass focus to its EditText, and gives focus back to the list itself
		// when nothing is selected.
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				EditText inputText = (EditText) findViewById(R.id.content);
				inputText.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});

		// Of all the playback callbacks, only onStopPlay acts: it resets the playing row's flag
		// and curPosition, then redraws so that row shows the play icon again.
		voiceHandler.setRecordListener(new RecordListener() {
			@Override
			public void onStrartRecord() {
			}

			@Override
			public void onStrartPlay() {

			}

			@Override
			public void onStopRecord() {

			}

			@Override
			public void onStopPlay() {
				if (curPosition != -1) {
					myData.get(curPosition).setFlag(
							DetalNote.STATE_NOR);
					curPosition = -1;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRecordError() {

			}

			@Override
			public void onRecordCancel() {

			}

			@Override
			public void onPreRecord() {

			}

			@Override
			public void onPlayRecord() {

			}

			@Override
			public void onPlayError() {

			}

			@Override
			public void onCompleteRecord(int type, String path) {

			}

		});

	}

	/**
	 * A new PopupMenu is built on every tap from itemList; it is kept in a field so the item
	 * callbacks in initMenu can dismiss it.
	 */
	protected void showPopupMenu(View view) {
		popupMenu = new PopupMenu(context, view);
		popupMenu.create(itemList, false);
		popupMenu.show();
	}

	/**
	 * Every mode gets a delete item that asks for confirmation, then deleteNotepad reports DELETE
	 * or DELETEFAIL to the handler. Mode 1 also gets "mark finished", which runs finishNotepad
	 * only while isFinish is true.
	 */
	private void initMenu() {
		itemList = new ArrayList<FunItem>();

		FunItem item = new FunItem("删除", new ClickLisener() {
			@Override
			public void onclick() {
				popupMenu.dismiss();

				LXDialog dialog = new LXDialog(context, "提示", "确定要删除吗?");
				dialog.setClickListener(new ClickListener() {
					@Override
					public void onBtn2Click() {
					}

					@Override
					public void onBtn1Click() {
						lxp = new LXProgressDialog(context, "正在删除");
						lxp.show();
						deleteNotepad(notepadId);
					}
				});
				dialog.show();
			}
		});
		itemList.add(item);

		if (type == 1) {
			FunItem item1 = new FunItem("设为已完成", new ClickLisener() {
				@Override
				public void onclick() {
					popupMenu.dismiss();
					if (isFinish) {
						finishNotepad();
					}
				}
			});
			itemList.add(item1);
		}

	}

	/**
	 * The header holds the due-time text, the reminder style and the reminder lead text. Taps on
	 * the due time and on the reminder row go to onClick, which opens the matching pop-up.
	 */
	private void initHeader() {
		viewHeader = LayoutInflater.from(context).inflate(
				R.layout.record_detail_time_header, null);
		time_make = (TextView) viewHeader.findViewById(R.id.time_make);
		warn_style = (TextView) viewHeader.findViewById(R.id.warn_style);
		warn_time = (TextView) viewHeader.findViewById(R.id.warn_time);
		warn_layout = (LinearLayout) viewHeader.findViewById(R.id.warn_layout);
		time_make.setOnClickListener(this);
		warn_layout.setOnClickListener(this);
		listView.addHeaderView(viewHeader);
	}

	/**
	 * The footer's "add more" text opens CreateNewRecord through onClick.
	 */
	private void initFooter() {
		viewFooter = LayoutInflater.from(context).inflate(
				R.layout.record_add_more_new, null);
		more_record = (TextView) viewFooter.findViewById(R.id.more_record);
		more_record.setOnClickListener(this);
		listView.addFooterView(viewFooter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The new-entry screen receives the current due time and reminder with type 11, and its
		// RESULT_OK triggers a reload through onActivityResult.
		if (id == R.id.more_record) {
			Intent intent = new Intent(context, CreateNewRecord.class);
			intent.putExtra("notepadId", notepadId);
			intent.putExtra("startTime", startTime);
			intent.putExtra("remindTime", remindTime);
			intent.putExtra("remindType", remindType);
			intent.putExtra("type", 11);
			startActivityForResult(intent, MORE_RECORD);
		} else if (id == R.id.warn_layout) {
			if (type == 2) {
				return;
			}
			// The reminder options are offsets before the due time, so the reminder picker refuses
			// to open until a due time exists.
			if (startTime == 0) {
				Toast.makeText(context, "请先设置待办时间", 0).show();
			} else {
				createPopWindowRemind();
			}
		} else if (id == R.id.time_make) {
			if (type == 2) {
				return;
			}
			createPopWindowTime();
		} else if (id == R.id.record_time_ok_two) {
			// The picked wheel values are formatted as "yyyy-MM-dd HH:mm" and parsed back, which
			// drops the seconds and milliseconds that Calendar.getInstance carried into
			// getSetCalendar. For example, wheels set to 2030-03-05 09:07 give "2030-03-05 09:07"
			// and the start of that minute.
			Calendar calendar = getSetCalendar();
			String time = getFormatTime(calendar);
			String startStr = getStartText(calendar);
			long pickedTime = DateUtil.getDate(time, "yyyy-MM-dd HH:mm").getTime();
			Log.v("test", "startTime=" + pickedTime);
			// Only a future time is accepted; a past or current time leaves every field unchanged
			// and shows a toast.
			if (pickedTime > System.currentTimeMillis()) {
				startTime = pickedTime;
				time_make.setText(startStr);
				time_make.setTextColor(context.getResources().getColor(
						R.color.blackzi));

				// Keeps the stored lead time when it still fits. With a stored start of 10:00 and
				// reminder of 09:30 (a 30-minute lead), a new start of 15:00 that is more than 30
				// minutes away gives a reminder at 14:30. Otherwise the reminder is cleared and
				// the alarm is cancelled; the PendingIntent is matched by its action and the
				// notepadId request code, because extras are ignored when intents are compared.
				if (notepadData != null && startTime - System.currentTimeMillis() > notepadData
						.getStartTime() - notepadData.getRemindTime()) {
					remindTime = startTime
							- (notepadData.getStartTime() - notepadData
									.getRemindTime());
				} else {
					remindTime = 0;
					remindType = 0;
					Intent intent = new Intent("com.valleren.action.check.record");
					intent.putExtra("id", id);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.cancel(PendingIntent.getBroadcast(this,
							(int) notepadId, intent, 0));
				}

				// A new alarm is set only for a reminder still in the future.
				if (remindTime > System.currentTimeMillis()) {
					initAlarmManger(notepadData.getId());
				}

				// Only a record that already has a server id is updated here; a new record sends
				// its times when it is saved.
				if (notepadId > 0) {
					updateNotepad();
				}
				if (popupWindowTime != null) {
					popupWindowTime.dismiss();
				}
			} else {
				Toast.makeText(context, "待办时间不能小于当前时间", 0).show();
			}
		} else if (id == R.id.record_time_cancel_two) {
			if (popupWindowTime != null) {
				popupWindowTime.dismiss();
			}
		} else if (id == R.id.record_time_empty_two) {
			// "Clear" resets the due time, the reminder time and the style, and resets both header
			// labels to "not set" in the grey colour.
			startTime = 0;
			time_make.setText("未设置");
			time_make.setTextColor(context.getResources().getColor(
					R.color.shout_info_around));
			remindTime = 0;
			typeWarn = 0;
			warn_time.setVisibility(View.GONE);
			warn_style.setText("未设置");
			warn_style.setTextColor(context.getResources().getColor(
					R.color.shout_info_around));
			if (notepadId > 0) {
				updateNotepad();
			}
			if (popupWindowTime != null) {
				popupWindowTime.dismiss();
			}
		} else if (id == R.id.record_time_ok) {
			// The relative picker's OK sets the due time to now plus the chosen amount (see
			// getStartTime) and shows it with its weekday.
			startTime = getStartTime();
			time_make.setText(getStartString(startTime));
			time_make.setTextColor(context.getResources().getColor(
					R.color.blackzi));
			if (notepadId > 0) {
				updateNotepad();
			}
			if (popupWindowEndTime != null) {
				popupWindowEndTime.dismiss();
			}
		} else if (id == R.id.record_time_cancel) {
			if (popupWindowEndTime != null) {
				popupWindowEndTime.dismiss();
			}
		} else if (id == R.id.record_remind_ok) {
			// With the checkbox on, the reminder changes only if a lead time in the range of
			// radioTimeArr and a style are both chosen; if not, the fields stay as they were,
			// although the update below is still sent.
			if (msgCheckBox.isChecked()) {
				if (radioButtonCurrentPostion >= 0
						&& radioButtonCurrentPostion < radioTimeArr.length && typeWarn > 0) {
					setRemindTime(radioButtonCurrentPostion);
					warn_time.setVisibility(View.VISIBLE);
					notepadData.setRemindType(typeWarn);
					if (typeWarn == 1) {
						warn_style.setText("仅铃声");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					} else if (typeWarn == 2) {
						warn_style.setText("仅震动");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					} else if (typeWarn == 3) {
						warn_style.setText("铃声加震动");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					}
				}
			} else {
				// With the checkbox off, OK clears the reminder fields and the header text.
				remindTime = 0;
				typeWarn = 0;
				radioButtonCurrentPostion = -1;
				warn_time.setVisibility(View.GONE);
				warn_style.setText("未设置");
				warn_style.setTextColor(context.getResources().getColor(
						R.color.shout_info_around));
			}
			// Saved records are updated whether the reminder was set or cleared, and the pop-up
			// closes either way.
			if (notepadId > 0) {
				updateNotepad();
			}
			if (popupWindowRemind != null) {
				popupWindowRemind.dismiss();
			}

		} else if (id == R.id.record_remind_cancel) {
			if (popupWindowRemind != null) {
				popupWindowRemind.dismiss();
			}
		} else if (id == R.id.msgCheckBox) {
			// Unticking the box cancels the pending alarm and clears the lead selection at once,
			// before OK is pressed; remindTime and typeWarn are cleared only when OK is pressed.
			if (!msgCheckBox.isChecked()) {
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent("com.valleren.action.check.record");
				intent.putExtra("id", id);
				am.cancel(PendingIntent.getBroadcast(this, (int) notepadId,
						intent, 0));

				radioButtonCurrentPostion = -1;
				warn_time.setVisibility(View.GONE);
				warn_style.setText("未设置");
				warn_style.setTextColor(context.getResources().getColor(
						R.color.shout_info_around));
			}

		} else if (id == R.id.record_time_Button1) {
			// Quick-pick buttons move only the wheels, to today, tomorrow, the day after, one
			// week, one month or one year from now; the hour and minute shown are the current
			// time, and nothing is stored until OK.
			Calendar calendar = Calendar.getInstance();
			setDate(calendar);

		} else if (id == R.id.record_time_Button2) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			setDate(calendar);

		} else if (id == R.id.record_time_Button3) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 2);
			setDate(calendar);

		} else if (id == R.id.record_time_Button4) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.WEEK_OF_MONTH, 1);
			setDate(calendar);

		} else if (id == R.id.record_time_Button5) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, 1);
			setDate(calendar);

		} else if (id == R.id.record_time_Button6) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, 1);
			setDate(calendar);

		} else {
			// Any other id is taken to be one of the lead-time buttons: the tapped one is checked,
			// all others are unchecked, and its index is stored for the OK handler.
			for (int i = 0; i < map.size(); i++) {
				if (map.get(i).getId() == v.getId()) {
					map.get(i).setChecked(true);
					radioButtonCurrentPostion = i;
				} else {
					map.get(i).setChecked(false);
				}
			}
		}

	}

	/**
	 * The view lookup, text sizing and listeners must come before setDate, because setDate moves
	 * wheels that findViewTime gives adapters and sets the day wheel's adapter itself. The wheels
	 * open on the current due time, or on `calendar` when none is set.
	 */
	public void createPopWindowTime() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.record_time_set2, null);
		findViewTime(view);
		adjustView2();
		setListenerTime();
		setCalendar(calendar);
		if (startTime > 0) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(startTime);
			setDate(calendar1);
		} else {
			setDate(calendar);
		}

		// The window fills the width and sits at the bottom. A background drawable is set so that,
		// with outside touches enabled, a tap outside dismisses it.
		popupWindowTime = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowTime.setAnimationStyle(R.style.AnimationDialog);
		popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
		popupWindowTime.setFocusable(true);
		popupWindowTime.setOutsideTouchable(true);
		popupWindowTime.showAtLocation(warn_layout, Gravity.BOTTOM, 0, 0);

		// On dismiss the content view gets a fade animation.
		popupWindowTime.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fading_in));
			}
		});

	}

	/**
	 * Builds the relative "N units from now" picker in the same way as the date picker; its OK and
	 * cancel buttons go to onClick.
	 */
	public void createPopWindowEndTime() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.record_time_set, null);
		findViewEndTime(view);
		adjustView();
		setPopListenerTime();

		popupWindowEndTime = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupWindowEndTime.setAnimationStyle(R.style.AnimationDialog);
		popupWindowEndTime.setBackgroundDrawable(new BitmapDrawable());
		popupWindowEndTime.setFocusable(true);
		popupWindowEndTime.setOutsideTouchable(true);
		popupWindowEndTime.showAtLocation(warn_layout, Gravity.BOTTOM, 0, 0);

		popupWindowEndTime.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fading_in));
			}
		});
	}

	/**
	 * findViewRemind must run before setRadioListener, because it fills radioButtons, which
	 * setRadioListener iterates over and puts into `map`.
	 */
	public void createPopWindowRemind() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.record_remind_set, null);
		findViewRemind(view);
		setRadioListener();
		setPopListenerReming();

		popupWindowRemind = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowRemind.setAnimationStyle(R.style.AnimationDialog);
		popupWindowRemind.setBackgroundDrawable(new BitmapDrawable());
		popupWindowRemind.setFocusable(true);
		popupWindowRemind.setOutsideTouchable(true);
		popupWindowRemind.showAtLocation(warn_layout, Gravity.BOTTOM, 0, 0);

		popupWindowRemind.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.fading_in));
			}
		});
	}

	/**
	 * The day wheel gets no adapter here: setDate and the year and month listeners give it one
	 * sized for the month that is shown.
	 */
	private void findViewTime(View view) {
		record_time_ok_two = (Button) view.findViewById(R.id.record_time_ok_two);
		record_time_cancel_two = (Button) view
				.findViewById(R.id.record_time_cancel_two);
		record_time_empty_two = (Button) view
				.findViewById(R.id.record_time_empty_two);

		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				START_YEAR, END_YEAR);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");

		day = (WheelView) view.findViewById(R.id.day);
		day.setLabel("日");

		hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0,
				23);
		hours.setAdapter(numericWheelAdapter4);
		hours.setLabel("时");

		mins = (WheelView) view.findViewById(R.id.mins);
		// Minutes are shown zero-padded, so 7 appears as "07".
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0,
				59, "%02d");
		mins.setAdapter(numericWheelAdapter5);
		mins.setLabel("分");

		record_time_Button1 = (Button) view
				.findViewById(R.id.record_time_Button1);
		record_time_Button2 = (Button) view
				.findViewById(R.id.record_time_Button2);
		record_time_Button3 = (Button) view
				.findViewById(R.id.record_time_Button3);
		record_time_Button4 = (Button) view
				.findViewById(R.id.record_time_Button4);
		record_time_Button5 = (Button) view
				.findViewById(R.id.record_time_Button5);
		record_time_Button6 = (Button) view
				.findViewById(R.id.record_time_Button6);

	}

	/**
	 * The number wheel spans START_NUMBER to END_NUMBER and the unit wheel shows timeArr, whose
	 * order getStartTime relies on.
	 */
	private void findViewEndTime(View view) {
		record_time_ok = (Button) view.findViewById(R.id.record_time_ok);
		record_time_cancel = (Button) view
				.findViewById(R.id.record_time_cancel);
		timeNumber = (WheelView) view.findViewById(R.id.timeNumber);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				START_NUMBER, END_NUMBER);
		timeNumber.setAdapter(numericWheelAdapter1);

		timeDescribe = (WheelView) view.findViewById(R.id.timeDescribe);
		StringWheelAdapter stringWheelAdapter = new StringWheelAdapter(timeArr);
		timeDescribe.setAdapter(stringWheelAdapter);
	}

	private void findViewRemind(View view) {
		record_remind_ok = (Button) view.findViewById(R.id.record_remind_ok);
		record_remind_cancel = (Button) view
				.findViewById(R.id.record_remind_cancel);
		msgCheckBox = (CheckBox) view.findViewById(R.id.msgCheckBox);

		remind_ring = (RadioButton) view.findViewById(R.id.remind_ring);
		record_shake = (RadioButton) view.findViewById(R.id.record_shake);
		record_ring_shake = (RadioButton) view
				.findViewById(R.id.record_ring_shake);

		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

		// When no style has been chosen or stored, the style defaults to 3, ring plus vibrate.
		if (typeWarn == 0 && remindType == 0) {
			typeWarn = 3;
		}
		// A style change is accepted only when the due time is at least five minutes ahead (300000
		// ms). Otherwise all three style buttons are disabled and typeWarn keeps its previous
		// value; a due time three minutes away, for example, disables them.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if ((startTime - System.currentTimeMillis()) >= 0
								&& (startTime - System.currentTimeMillis()) >= 1000 * 60 * 5) {
							remind_ring.setEnabled(true);
							record_shake.setEnabled(true);
							record_ring_shake.setEnabled(true);
							if (checkedId == remind_ring.getId()) {
								typeWarn = 1;
							} else if (checkedId == record_shake.getId()) {
								typeWarn = 2;
							} else if (checkedId == record_ring_shake.getId()) {
								typeWarn = 3;
							}
						} else {
							remind_ring.setEnabled(false);
							record_shake.setEnabled(false);
							record_ring_shake.setEnabled(false);
						}

					}
				});
		// The stored style is checked after the listener is attached, so checking it also runs the
		// listener and may set typeWarn from it.
		if (notepadData != null) {
			remindType = notepadData.getRemindType();
			if (remindType == 1) {

				remind_ring.setChecked(true);
			} else if (remindType == 2) {

				record_shake.setChecked(true);
			} else if (remindType == 3) {

				record_ring_shake.setChecked(true);
			}
		}

		radioButtons = new RadioButton[7];
		radioButtons[0] = (RadioButton) view
				.findViewById(R.id.remind_radioButton1);
		radioButtons[1] = (RadioButton) view
				.findViewById(R.id.remind_radioButton2);
		radioButtons[2] = (RadioButton) view
				.findViewById(R.id.remind_radioButton3);
		radioButtons[3] = (RadioButton) view
				.findViewById(R.id.remind_radioButton4);
		radioButtons[4] = (RadioButton) view
				.findViewById(R.id.remind_radioButton5);
		radioButtons[5] = (RadioButton) view
				.findViewById(R.id.remind_radioButton6);
		radioButtons[6] = (RadioButton) view
				.findViewById(R.id.remind_radioButton7);

		// A lead-time button is enabled only when the due time is further away than that lead.
		// With the due time 45 minutes ahead, the 5-, 10- and 30-minute buttons are enabled and
		// the 1-hour, 3-hour and 1-day buttons are greyed out.
		for (int i = 0; i < radioTimeArr.length; i++) {
			if ((startTime - System.currentTimeMillis()) > 0
					&& (startTime - System.currentTimeMillis()) > radioTimeArr[i]) {
				radioButtons[i].setEnabled(true);
				radioButtons[i].setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				radioButtons[i].setEnabled(false);
				radioButtons[i].setTextColor(context.getResources().getColor(
						R.color.grayunenable));
			}

		}
	}

	/**
	 * Lead times in milliseconds, from 5 minutes (300000) to 1 day (86400000). Their indexes match
	 * radioTextArr and the lead-time buttons.
	 */
	private long[] radioTimeArr = { 1000 * 60 * 5, 1000 * 60 * 10,
			1000 * 60 * 30, 1000 * 60 * 60, 1000 * 60 * 60 * 3,
			1000 * 60 * 60 * 24 };
	private String[] radioTextArr = { "5分钟前提醒", "10分钟前提醒", "30分钟前提醒", "1小时前提醒",
			"3小时前提醒", "1天前提醒" };

	/**
	 * The reminder time is the due time minus the chosen lead; for example a 10:00 due time with
	 * index 2 (30 minutes) gives 09:30. The alarm is scheduled only when a loaded record with a
	 * positive id exists, and a missing due time clears the reminder instead.
	 */
	private void setRemindTime(int index) {
		long timeSpace = radioTimeArr[index];
		warn_time.setText(radioTextArr[index]);
		if (startTime > 0) {
			remindTime = startTime - timeSpace;
			Log.v("test", "remindTime = " + remindTime);
			if (notepadData != null && notepadData.getId() > 0) {
				initAlarmManger(notepadData.getId());
			}
		} else {
			remindTime = 0;
		}
	}

	/**
	 * Turns the gap between due time and reminder back into its label. Only the six exact lead
	 * values match; any other gap, including 0, returns an empty string.
	 */
	private String remindTimeStr(long date1, long date2) {
		long leadTime = date1 - date2;
		String str = "";
		if (leadTime == 1000 * 60 * 5) {
			str = "5分钟前提醒";
		} else if (leadTime == 1000 * 60 * 10) {
			str = "10分钟前提醒";
		} else if (leadTime == 1000 * 60 * 30) {
			str = "30分钟前提醒";
		} else if (leadTime == 1000 * 60 * 60) {
			str = "1小时前提醒";
		} else if (leadTime == 1000 * 60 * 60 * 3) {
			str = "3小时前提醒";
		} else if (leadTime == 1000 * 60 * 60 * 24) {
			str = "1天前提醒";
		}
		return str;
	}

	/**
	 * Schedules one wake-up broadcast per record. The PendingIntent is identified by the action
	 * and the record id used as request code, which is the same pair the cancel calls build, so
	 * setting it again replaces the earlier alarm.
	 */
	private void initAlarmManger(long id) {
		Log.v("test", "initAlarmManger enter");
		Log.v("am", "initAlarmManger enter");
		// Nothing is scheduled without a positive id, a reminder time and a loaded record, since
		// the record itself travels in the intent.
		if (id <= 0 || remindTime == 0 || notepadData == null) {
			return;
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.valleren.action.check.record");
		intent.putExtra("id", id);
		intent.putExtra("data", notepadData);

		Log.v("am", "id=" + id);
		Log.v("am",
				"remindTime ="
						+ DateUtil.formatDate(new Date(remindTime),
								"MM-dd HH:mm:ss"));
		PendingIntent pi = PendingIntent.getBroadcast(this, (int) id, intent,
				0);
		am.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
	}

	/**
	 * Rebuilds `map` each time the reminder pop-up opens, routes every lead-time button to
	 * onClick, and restores the checked lead and style from the fields.
	 */
	private void setRadioListener() {
		map = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			map.put(i, radioButtons[i]);
			if (radioButtonCurrentPostion == i) {
				radioButtons[i].setChecked(true);
			} else {
				radioButtons[i].setChecked(false);
			}
		}
		if (typeWarn == 1) {
			remind_ring.setChecked(true);
			record_shake.setChecked(false);
			record_ring_shake.setChecked(false);
		} else if (typeWarn == 2) {
			remind_ring.setChecked(false);
			record_shake.setChecked(true);
			record_ring_shake.setChecked(false);
		} else if (typeWarn == 3) {
			remind_ring.setChecked(false);
			record_shake.setChecked(false);
			record_ring_shake.setChecked(true);
		}
	}

	/**
	 * Sets the text size on both wheels of the relative picker to 25 dp converted to pixels for
	 * this screen.
	 */
	private void adjustView() {
		int textSize = this.dipToPixels(context.getResources(), 25);
		timeDescribe.TEXT_SIZE = textSize;
		timeNumber.TEXT_SIZE = textSize;
	}

	/**
	 * Sets the text size on the five date and time wheels to 13 dp converted to pixels.
	 */
	private void adjustView2() {
		int textSize = this.dipToPixels(context.getResources(), 13);
		day.TEXT_SIZE = textSize;
		hours.TEXT_SIZE = textSize;
		mins.TEXT_SIZE = textSize;
		month.TEXT_SIZE = textSize;
		year.TEXT_SIZE = textSize;
	}

	public static int dipToPixels(Resources r, int dip) {
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Scales dp to pixels with rounding. Example: 25 at density 2.0
		// gives (int)(50.5) = 50.
		float pixels = dip * metrics.density + 0.5f;
		return (int) pixels;
	}

	/**
	 * The year and month listeners resize the day wheel when the month or the leap year changes;
	 * all the buttons route to onClick.
	 */
	private void setListenerTime() {

		year.addChangingListener(wheelListener_year);
		month.addChangingListener(wheelListener_month);
		record_time_cancel_two.setOnClickListener(this);
		record_time_empty_two.setOnClickListener(this);
		record_time_ok_two.setOnClickListener(this);

		record_time_Button1.setOnClickListener(this);
		record_time_Button2.setOnClickListener(this);
		record_time_Button3.setOnClickListener(this);
		record_time_Button4.setOnClickListener(this);
		record_time_Button5.setOnClickListener(this);
		record_time_Button6.setOnClickListener(this);
	}

	private void setPopListenerTime() {
		record_time_cancel.setOnClickListener(this);
		record_time_ok.setOnClickListener(this);
	}

	private void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * Calendar's month is 0-based, which is the index on the 1-to-12 month wheel, and the day
	 * index is the day minus 1. The day adapter is replaced before the day is selected so the
	 * index exists. For 2024-02-10, month 1 is in neither list and 2024 is a leap year, so the
	 * wheel gets 29 days and item 9.
	 */
	public void setDate(Calendar calendar) {
		if (calendar != null) {
			int tempYear = calendar.get(Calendar.YEAR);
			int tempMonth = calendar.get(Calendar.MONTH);
			int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
			int tempHour = calendar.get(Calendar.HOUR_OF_DAY);
			int tempMins = calendar.get(Calendar.MINUTE);

			year.setCurrentItem(tempYear - START_YEAR);
			month.setCurrentItem(tempMonth);
			if (list_big.contains(String.valueOf(tempMonth + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(tempMonth + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if ((tempYear % 4 == 0 && tempYear % 100 != 0)
						|| tempYear % 400 == 0) {
					day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
			day.setCurrentItem(tempDay - 1);
			hours.setCurrentItem(tempHour);
			mins.setCurrentItem(tempMins);
		}
	}

	/**
	 * The reverse of setDate: wheel indexes become year, 0-based month, day, hour and minute.
	 * Seconds and milliseconds stay at the current values until the OK handler drops them.
	 */
	public Calendar getSetCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(),
				day.getCurrentItem() + 1, hours.getCurrentItem(),
				mins.getCurrentItem());
		return calendar;
	}

	/**
	 * Builds "yyyy-MM-dd HH:mm" with two-digit month, day, hour and minute, so year 2030, month
	 * index 2, day 5, 9:07 gives "2030-03-05 09:07".
	 */
	public static String getFormatTime(Calendar calender) {
		DecimalFormat format = new DecimalFormat("00");
		int tempYear = calender.get(Calendar.YEAR);
		int tempMonth = calender.get(Calendar.MONTH) + 1;
		int tempDay = calender.get(Calendar.DAY_OF_MONTH);
		int tempHour = calender.get(Calendar.HOUR_OF_DAY);
		int tempMins = calender.get(Calendar.MINUTE);
		return tempYear + "-" + format.format(tempMonth) + "-"
				+ format.format(tempDay) + " " + format.format(tempHour) + ":"
				+ format.format(tempMins);
	}

	/**
	 * Units for the relative picker: hour, day, week, month, quarter and year, in the order
	 * getStartTime tests them.
	 */
	private String[] timeArr = new String[] { "时", "天", "周", "月", "季", "年" };

	/**
	 * Adds the chosen amount of the chosen unit to the current time, with a quarter counting as
	 * three months. Number index 2 (value 3) with unit index 4 (quarter) adds 9 months.
	 */
	public long getStartTime() {
		Calendar calendar = Calendar.getInstance();
		int currTime = timeNumber.getCurrentItem() + 1;
		int currTimeDes = timeDescribe.getCurrentItem();
		String describe = timeArr[currTimeDes];
		if (describe.equals(timeArr[0])) {
			calendar.add(Calendar.HOUR, currTime);

		} else if (describe.equals(timeArr[1])) {
			calendar.add(Calendar.DATE, currTime);
		} else if (describe.equals(timeArr[2])) {
			calendar.add(Calendar.WEEK_OF_MONTH, currTime);
		} else if (describe.equals(timeArr[3])) {
			calendar.add(Calendar.MONTH, currTime);
		} else if (describe.equals(timeArr[4])) {
			calendar.add(Calendar.MONTH, currTime * 3);
		} else if (describe.equals(timeArr[5])) {
			calendar.add(Calendar.YEAR, currTime);
		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Formats as the weekday name, then year-month-day and hour:minute without zero-padding, so
	 * 09:05 appears as "9:5". Saturday is the default branch.
	 */
	public String getStartString(long startTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		int tempYear = calendar.get(Calendar.YEAR);
		int tempMonth = calendar.get(Calendar.MONTH) + 1;
		int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
		int tempHour = calendar.get(Calendar.HOUR_OF_DAY);
		int tempMins = calendar.get(Calendar.MINUTE);
		String chineseweek = null;
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			chineseweek = "星期天";
			break;
		case Calendar.MONDAY:
			chineseweek = "星期一";
			break;
		case Calendar.TUESDAY:
			chineseweek = "星期二";
			break;
		case Calendar.WEDNESDAY:
			chineseweek = "星期三";
			break;
		case Calendar.THURSDAY:
			chineseweek = "星期四";
			break;
		case Calendar.FRIDAY:
			chineseweek = "星期五";
			break;
		default:
			chineseweek = "星期六";
		}
		return chineseweek + "  " + tempYear + "-" + tempMonth + "-" + tempDay
				+ "  " + tempHour + ":" + tempMins;
	}

	/**
	 * Same format as getStartString, but taken straight from a Calendar instead of epoch
	 * milliseconds.
	 */
	public String getStartText(Calendar calendar) {
		int tempYear = calendar.get(Calendar.YEAR);
		int tempMonth = calendar.get(Calendar.MONTH) + 1;
		int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
		int tempHour = calendar.get(Calendar.HOUR_OF_DAY);
		int tempMins = calendar.get(Calendar.MINUTE);
		String chineseweek = null;
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			chineseweek = "星期天";
			break;
		case Calendar.MONDAY:
			chineseweek = "星期一";
			break;
		case Calendar.TUESDAY:
			chineseweek = "星期二";
			break;
		case Calendar.WEDNESDAY:
			chineseweek = "星期三";
			break;
		case Calendar.THURSDAY:
			chineseweek = "星期四";
			break;
		case Calendar.FRIDAY:
			chineseweek = "星期五";
			break;
		default:
			chineseweek = "星期六";
		}
		return chineseweek + "  " + tempYear + "-" + tempMonth + "-" + tempDay
				+ "  " + tempHour + ":" + tempMins;
	}

	/**
	 * On a year change the day count is worked out again for the current month under the new year;
	 * only February can change, between 28 and 29.
	 */
	private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month
					.getCurrentItem() + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0)
						|| year_num % 400 == 0) {
					day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		}
	};

	/**
	 * On a month change the day count follows the new month, and February checks the year
	 * currently on the year wheel.
	 */
	private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year
						.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (year.getCurrentItem() + START_YEAR) % 400 == 0) {
					day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		}
	};

	/**
	 * OK, cancel and the enable checkbox of the reminder pop-up all route to onClick.
	 */
	private void setPopListenerReming() {
		record_remind_cancel.setOnClickListener(this);
		record_remind_ok.setOnClickListener(this);
		msgCheckBox.setOnClickListener(this);
	}

	/**
	 * The server replies with a number; a positive value means the record is finished. A zero or
	 * negative value, an unparsable reply or a transport error all end as NONETWORK. Results reach
	 * views only through the handler, which runs on the thread that created the activity.
	 */
	private void finishNotepad() {
		RecordHandle.finishNotepad(accountId, context, notepadId,
				new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							long id = Long.parseLong(response);
							if (id > 0) {
								handler.sendEmptyMessage(Data.FINISHSUCCESS);
							} else {
								handler.sendEmptyMessage(Data.NONETWORK);
							}
						} catch (NumberFormatException e) {
							handler.sendEmptyMessage(Data.NONETWORK);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * remindType is taken from typeWarn before sending. Success needs a JSON reply whose notepadId
	 * and detailId are both positive; both ids go to the handler in a Bundle so it can store them.
	 */
	private void sendNotepad() {
		createTime = new Date().getTime();
		remindType = typeWarn;
		RecordHandle.sendNotepad(accountId, context, notepadId, content,
				createTime, startTime, remindTime, remindType, fileName,
				fileType, filePath, fileTime, new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							long id = obj.getLong("notepadId");
							long detailId = obj.getLong("detailId");
							if (id > 0 && detailId > 0) {
								Message msg = new Message();
								msg.what = Data.SENDSUCCESS;
								Bundle bundle = new Bundle();
								bundle.putLong("id", id);
								bundle.putLong("detailId", detailId);
								msg.obj = bundle;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(Data.NONETWORK);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(Data.NONETWORK);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends only the timing fields (due time, reminder time and style); a positive numeric reply
	 * becomes UPDATAWARN.
	 */
	private void updateNotepad() {
		createTime = new Date().getTime();
		remindType = typeWarn;
		RecordHandle.updateNotepad(accountId, context, notepadId, startTime,
				remindTime, remindType, new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							long result = Long.parseLong(response);
							if (result > 0) {
								handler.sendEmptyMessage(Data.UPDATAWARN);
							} else {
								handler.sendEmptyMessage(Data.NONETWORK);
							}
						} catch (NumberFormatException e) {
							handler.sendEmptyMessage(Data.NONETWORK);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the entry text and voice fields that the row's save button copied into the activity
	 * fields; a positive numeric reply becomes UPDATADETAIL.
	 */
	private void updateNotepadDetail() {
		createTime = new Date().getTime();
		remindType = typeWarn;
		RecordHandle.updateNotepadDetail(accountId, context, notepadId,
				notepadDetailId, content, fileName, fileType, filePath,
				fileTime, new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							long result = Long.parseLong(response);
							if (result > 0) {
								handler.sendEmptyMessage(Data.UPDATADETAIL);
							} else {
								handler.sendEmptyMessage(Data.NONETWORK);
							}
						} catch (NumberFormatException e) {
							handler.sendEmptyMessage(Data.NONETWORK);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * A negative position or a null row fails at once without a request. On success the position
	 * travels in arg1 so the handler removes that same row.
	 */
	private void deleteNotepadDetail(final int position) {

		if (position < 0
				|| this.myData.get(position) == null) {
			handler.sendEmptyMessage(Data.DELETEFAIL);
			return;
		}
		RecordHandle.deleteNotepadDetail(accountId, context, notepadId,
				this.myData.get(position).getId(), new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							long result = Long.parseLong(response);
							if (result > 0) {
								Message msg = new Message();
								msg.what = Data.DELETEDETAIL;
								msg.arg1 = position;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(Data.DELETEFAIL);
							}
						} catch (NumberFormatException e) {
							handler.sendEmptyMessage(Data.DELETEFAIL);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes the whole record on the server; a positive numeric reply becomes DELETE, anything
	 * else DELETEFAIL.
	 */
	private void deleteNotepad(long notepadId2) {
		RecordHandle.deleteNotepad(accountId, context, notepadId2,
				new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							long result = Long.parseLong(response);
							if (result > 0) {
								Message msg = new Message();
								msg.what = Data.DELETE;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(Data.DELETEFAIL);
							}
						} catch (NumberFormatException e) {
							handler.sendEmptyMessage(Data.DELETEFAIL);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Cancelling the progress dialog closes the screen. The reply is parsed into a Notepad and
	 * posted as FULLDATA; then, in the same callback and one after another, each entry with a
	 * remote file path and no cached copy is downloaded, and each result is posted.
	 */
	private void getData() {
		pd = new LXProgressDialog(context, "请稍候");
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		pd.show();

		RecordHandle.getNotepad(accountId, context, notepadId,
				new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					@Override
					public void onComplete(String response) {
						try {
							// A reply flagged by StrUtil.isHttpException ends as NONETWORK; a JSON
							// error is only printed.
							if (StrUtil.isHttpException(response)) {
								handler.sendEmptyMessage(Data.NONETWORK);
								return;
							}
							JSONObject json = new JSONObject(response);
							Notepad notepad = new Notepad(json);
							Message msg = new Message();
							msg.what = Data.FULLDATA;
							msg.obj = notepad;
							handler.sendMessage(msg);
							if (notepad.getDetailData() != null
									&& !notepad.getDetailData().isEmpty()) {
								ArrayList<DetalNote> tempList = notepad
										.getDetailData();
								for (int i = 0; i < tempList.size(); i++) {
									// Rows that are null or have no remote file path have no clip
									// to fetch.
									if (tempList.get(i) == null
											|| StrUtil.isEmpty(tempList.get(i)
													.getFilePath())) {
										continue;
									}
									File file = new File(
											getVoicePaht(tempList.get(i)
													.getId()));
									// A clip already cached under its detail id is not downloaded
									// again.
									if (!file.exists()) {
										if (downloadFile(
												tempList.get(i).getFilePath(),
												getVoicePaht(tempList.get(i)
														.getId())) > 0) {
											handler.sendEmptyMessage(Data.DOWNVOICESUCCESS);
										} else {
											handler.sendEmptyMessage(Data.DOWNVOICEFAIL);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Local clip path from the account and detail id; for account 7 and detail 42 it is DIRPATH
	 * followed by "7/recordVoice/42.amr".
	 */
	private String getVoicePaht(long id) {
		return DIRPATH + accountId + "/recordVoice/" + id + ".amr";
	}

	/**
	 * Every message first dismisses the loading dialog; nothing at all is done once the activity
	 * has been destroyed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(isDestroy){
				return;
			}
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			// A null record is replaced by an empty one, so the fields below can be read. The due
			// time, reminder and style are copied into the fields used by the pickers, and a
			// reminder still in the future is scheduled again.
			case Data.FULLDATA:
				notepadData = (Notepad) msg.obj;
				if (notepadData == null) {
					notepadData = new Notepad();
				}
				myData = notepadData.getDetailData();
				if (myData == null) {
					myData = new ArrayList<DetalNote>();
				}
				startTime = notepadData.getStartTime();
				remindTime = notepadData.getRemindTime();
				remindType = notepadData.getRemindType();
				if (remindTime > System.currentTimeMillis()) {
					initAlarmManger(notepadData.getId());
				}

				// A new record always shows "not set" for both due time and style, whatever the
				// reply held.
				if (type == 3) {
					time_make.setText("未设置");
					warn_style.setText("未设置");
					warn_time.setVisibility(View.GONE);
					time_make.setTextColor(context.getResources().getColor(
							R.color.shout_info_around));
					warn_style.setTextColor(context.getResources().getColor(
							R.color.shout_info_around));
				} else {
					// An empty string from DateUtil.parseDate is taken as "no time set" for the
					// due time and, below, for the reminder.
					if (DateUtil.parseDate(notepadData.getStartTime()).equals(
							"")) {
						time_make.setText("未设置");
						time_make
								.setTextColor(context.getResources().getColor(
										R.color.shout_info_around));
					} else {
						time_make.setText(getStartString(notepadData
								.getStartTime()));
						time_make.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					}

					if (DateUtil.parseDate(notepadData.getRemindTime())
							.equals("")) {
						warn_time.setText("未设置");
						warn_time.setVisibility(View.GONE);
						warn_time.setTextColor(context.getResources().getColor(
								R.color.shout_info_around));
					} else {
						warn_time.setText(remindTimeStr(notepadData
								.getStartTime(), notepadData.getRemindTime()));
						warn_time.setVisibility(View.VISIBLE);
					}
					// The style label follows remindType; any value other than 1, 2 or 3 shows
					// "not set" and hides the lead text.
					if (remindType == 1) {
						warn_style.setText("仅铃声");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					} else if (remindType == 2) {
						warn_style.setText("仅震动");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					} else if (remindType == 3) {
						warn_style.setText("铃声加震动");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.blackzi));
					} else {
						warn_style.setText("未设置");
						warn_style.setTextColor(context.getResources().getColor(
								R.color.shout_info_around));
						warn_time.setVisibility(View.GONE);
					}
				}

				// The adapter created in initview is normally present, so this usually only
				// redraws with the new myData.
				if (adapter == null) {
					adapter = new ListAdapter(context);
					listView.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;

			case Data.NONETWORK:
				listView.onRefreshComplete();
				if (lxp != null) {
					lxp.dismiss();
				}
				Toast.makeText(context, "网络异常", 0).show();
				break;
			// Both broadcasts go out so other screens can react to the finished record before this
			// one closes.
			case Data.FINISHSUCCESS:
				listView.onRefreshComplete();
				sendBroadcast(new Intent("action_finish_record_success"));
				sendBroadcast(new Intent("action_creat_record_success"));
				finish();
				break;
			// A new record (type 3) announces itself with its content, id and due time, then
			// closes. In other modes a local row is appended for immediate display and the record
			// is fetched again to replace it with the server's data.
			case Data.SENDSUCCESS:
				listView.onRefreshComplete();
				lxp.showSuccess("保存成功");
				Bundle bundle = (Bundle) msg.obj;
				notepadId = bundle.getLong("id");
				notepadDetailId = bundle.getLong("detailId");
				if (type == 3) {
					if (lxp != null) {
						lxp.dismiss();
					}
					Notepad notepadentity = new Notepad();
					notepadentity.setContent(content);
					notepadentity.setId(notepadId);
					notepadentity.setStartTime(startTime);
					notepadentity.setVoiceDetailCount(voiceDetailCount);
					Intent intent = new Intent("action_creat_success");
					intent.putExtra("notepadNew", notepadentity);
					sendBroadcast(intent);
					finish();
					break;
				}

				DetalNote detail = new DetalNote();
				detail.setContent(content);
				detail.setId(notepadDetailId);
				detail.setCreateTime(createTime);
				detail.setFileType(fileType);
				detail.setFileTime(fileTime);
				myData.add(detail);
				adapter.notifyDataSetChanged();
				more_record.setVisibility(View.VISIBLE);
				isNowEdit = false;
				getData();
				break;
			// Stores the style just saved, so the next opening of the reminder pop-up checks it.
			case Data.UPDATAWARN:
				listView.onRefreshComplete();
				notepadData.setRemindType(remindType);
				break;
			case Data.UPDATADETAIL:
				listView.onRefreshComplete();
				lxp.showSuccess("修改成功");
				break;
			// Removes the row reported by deleteNotepadDetail; when none are left, the record is
			// treated as gone and the screen closes after notifying others.
			case Data.DELETEDETAIL:
				int postion = msg.arg1;
				myData.remove(postion);
				lxp.showSuccess("删除成功");
				if (myData == null || myData.size() == 0) {
					if (lxp != null) {
						lxp.dismiss();
					}
					sendBroadcast(new Intent("action_creat_record_success"));
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case Data.DELETE:
				// The deleted record's reminder goes with it.
				((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(
						context, (int) notepadId, new Intent("com.valleren.action.check.record"), 0));
				lxp.showSuccess("删除成功");
				if (lxp != null) {
					lxp.dismiss();
				}
				sendBroadcast(new Intent("action_creat_record_success"));
				finish();
				break;
			// Failed deletes report through the progress dialog that the delete started.
			case Data.DELETEFAIL:
				lxp.showFailed("删除失败");
				break;
			// A finished download redraws the list, so its row finds the cached file and enables
			// its play button.
			case Data.DOWNVOICESUCCESS:
				adapter.notifyDataSetChanged();
				break;
			case Data.DOWNVOICEFAIL:
				Toast.makeText(context, "下载失败", 0).show();
				break;
			}
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final int position = info.position - listView.getHeaderViewsCount();
		switch (item.getItemId()) {
		case 1:
			LXDialog dialog = new LXDialog(context, "提示", "确定要删除吗?");
			dialog.setClickListener(new ClickListener() {
				@Override
				public void onBtn2Click() {
				}

				@Override
				public void onBtn1Click() {
					lxp = new LXProgressDialog(context, "正在删除");
					lxp.show();
					deleteNotepadDetail(position);
				}
			});
			dialog.show();
			break;
		case 2:
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(myData.get(position).getContent());
			Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.v("test", "onItemClick  !!!!");

	}

	/**
	 * Every row is inflated anew in getView and the convert view is not reused, so state that must
	 * survive a redraw (edit mode, play flag, unsaved text) is kept on the DetalNote objects, not
	 * on the views.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private AsyncImageLoader loader;

		public ListAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			loader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {

			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			return myData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Item ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.v("test", "getView");
			final ViewHolder holder = new ViewHolder();

			View view = mInflater.inflate(R.layout.record_detail_item, null);

			holder.image_edit = (ImageView) view
					.findViewById(R.id.image_edit);
			holder.content = (EditText) view.findViewById(R.id.content);
			holder.create_time = (TextView) view
					.findViewById(R.id.create_time);

			// The text starts read-only and becomes editable only in edit mode.
			holder.content.setText(myData.get(position).getContent());
			holder.content.setEnabled(false);
			holder.create_time.setText(DateUtil.parseDate(myData.get(position)
					.getCreateTime()));
			holder.voicePlay = (ImageView) view.findViewById(R.id.voicePlay);

			holder.detail_delete = (ImageView) view
					.findViewById(R.id.detail_delete);
			holder.detail_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LXDialog dialog = new LXDialog(context, "提示", "确定要删除吗?");
					dialog.setClickListener(new ClickListener() {
						@Override
						public void onBtn2Click() {
						}

						@Override
						public void onBtn1Click() {
							lxp = new LXProgressDialog(context, "正在删除");
							lxp.show();
							deleteNotepadDetail(position);
						}
					});
					dialog.show();
				}
			});

			// The play button is shown only when the entry's file time formats to a non-empty
			// string.
			if (StrUtil.isNotEmpty(DateUtil.parseDate(myData.get(position)
					.getFileTime()))) {
				holder.voicePlay.setVisibility(View.VISIBLE);
			} else {
				holder.voicePlay.setVisibility(View.GONE);
			}

			if (type == 1) {
				holder.image_edit.setVisibility(View.VISIBLE);
			} else {
				holder.image_edit.setVisibility(View.GONE);
			}

			// A row that was in edit mode before the redraw gets the editing background, the save
			// icon and an enabled field again.
			if (myData.get(position).isCanEdit()) {
				holder.content.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.record_detail_item_up_pressed));
				holder.image_edit.setImageResource(R.drawable.record_detail_save);
				holder.content.setEnabled(true);
				holder.content.requestFocus();
			}

			// Only one row may be in edit mode at a time: entering edit mode is refused while
			// another row is editing. Saving copies the row's text and voice fields into the
			// activity fields that updateNotepadDetail sends, then makes the row read-only again.
			holder.image_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!myData.get(position).isCanEdit()) {
						for (int i = 0; i < myData.size(); i++) {
							if (position == i) {
								continue;
							}
							if (myData.get(i).isCanEdit()) {
								Toast.makeText(context, "请先保存编辑内容", 0).show();
								return;
							}
						}
						holder.content.setPadding(0, 100, 0, 100);
						holder.content
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.record_detail_item_up_pressed));
						holder.image_edit.setImageResource(R.drawable.record_detail_save);
						holder.content.setEnabled(true);
						myData.get(position).setCanEdit(true);
						holder.content.requestFocus();
						// 弹软键盘
						imm.showSoftInput(holder.content, 0);
					} else {
						lxp = new LXProgressDialog(context, "保存中");
						lxp.show();
						holder.content.setBackgroundDrawable(null);
						holder.image_edit.setImageResource(R.drawable.record_image_edit);
						content = holder.content.getText().toString().trim();
						notepadDetailId = myData.get(position).getId();
						// A fixed host prefix is removed from the stored file path before it is
						// sent back.
						filePath = myData.get(position).getFilePath()
								.replace("http://www.notes-service.example", "");

						fileName = myData.get(position).getFileName();
						fileTime = myData.get(position).getFileTime();
						updateNotepadDetail();
						holder.content.setEnabled(false);
						myData.get(position).setCanEdit(false);
					}
				}
			});

			// Each change of the text is written to the entry at once, so a redraw during editing
			// keeps the unsaved text.
			holder.content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					myData.get(position).setContent(
							holder.content.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			// The icon set from the flag is overwritten below: the flag is reset from whether the
			// cached file exists, the button is enabled only if it does, and the final icon
			// depends only on whether this row is curPosition.
			if (myData.get(position).getFlag() == DetalNote.STATE_NOR) {
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_play);
			} else if (myData.get(position).getFlag() == DetalNote.STATE_PLAYING) {
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_stop);
			} else if (myData.get(position).getFlag() == DetalNote.STATE_LOADING) {
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_play);
			}

			File file = new File(getVoicePaht(myData.get(position).getId()));
			if (!file.exists()) {
				myData.get(position).setFlag(DetalNote.STATE_LOADING);
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_play);
				holder.voicePlay.setEnabled(false);
			} else {
				myData.get(position).setFlag(DetalNote.STATE_NOR);
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_play);
				holder.voicePlay.setEnabled(true);
			}

			if (curPosition == position) {
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_stop);
			} else {
				holder.voicePlay
						.setImageResource(R.drawable.record_detail_voic_play);
			}

			// A missing clip is downloaded on a new thread, and the result reaches the handler. A
			// cached clip plays when nothing is playing; if another row is playing, that clip is
			// stopped first and this one plays. Tapping the playing row stops it, and onStopPlay
			// then clears curPosition.
			holder.voicePlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(
							getVoicePaht(myData.get(position).getId()));
					if (!file.exists()) {
						myData.get(position).setFlag(DetalNote.STATE_LOADING);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (downloadFile(
										getVoicePaht(myData.get(position).getId()),
										getVoicePaht(myData.get(position).getId())) > 0) {
									handler.sendEmptyMessage(Data.DOWNVOICESUCCESS);
								} else {
									handler.sendEmptyMessage(Data.DOWNVOICEFAIL);
								}
							}
						}).start();
					} else {
						myData.get(position).setFlag(DetalNote.STATE_PLAYING);
						if (curPosition == -1) {
							voiceHandler.play(getVoicePaht(myData.get(position).getId()));
							curPosition = position;
							adapter.notifyDataSetChanged();
						} else if (curPosition != position) {
							voiceHandler.stopPlaying();
							voiceHandler.play(getVoicePaht(myData.get(position).getId()));
							curPosition = position;
							adapter.notifyDataSetChanged();
						} else {
							voiceHandler.stopPlaying();
						}
					}
				}
			});

			return view;
		}

		/**
		 * Holds one row's views; getView creates a new holder on every call.
		 */
		private final class ViewHolder {
			public ImageView voicePlay, image_edit, detail_delete;
			public EditText content;
			public TextView create_time;
		}

	}

	/**
	 * Another screen can send "action_update_detail" to make this one fetch the record again.
	 */
	class RefreshListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("action_update_detail")) {
					getData();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MORE_RECORD:
				getData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @param fileName
	 * @return 1：文件下载成功 -1：文件下载出错
	 */
	public int downloadFile(String urlStr, String fileName) {
		// Copies the HTTP body to the local file in 1 KB chunks and returns 1. A reply code other
		// than 200 returns -1 without creating the file, and any exception returns -1.
		try {
			URL url = new URL(urlStr);
			Log.v("test", "downLoadFile path = " + urlStr + ",fileName="
					+ fileName);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			File file = new File(fileName);
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int i = -1;
				while ((i = in.read(b)) > 0) {
					out.write(b, 0, i);
				}
				out.flush();
				out.close();
				in.close();
				return 1;
			}
		} catch (Exception e) {
			return -1;
		}

		return -1;

	}
}
