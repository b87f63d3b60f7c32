/*
 * Runs the screen for creating a record from typed text or a press-and-hold voice recording, with
 * an optional start time and reminder chosen in two bottom popups. Pressing save starts a
 * background upload and finishes the activity at once; `handler` then receives the upload and send
 * results on the main thread. From there it calls `sendNotepad`, saves a local draft on failure,
 * copies the voice file, schedules an alarm and broadcasts the new record. Fields such as
 * `content`, `voicePath`, `filePath`, `startTime`, `remindTime` and `typeWarn` are shared by the
 * click handlers, the popups, the upload threads and the handler. Each popup must be built before
 * clicks on its buttons reach `onClick`.
 */
package com.valleren.lx.record;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.service.LXNotificaionReceiver;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.KeyboardLayout;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.activity.VoiceRecordActivity;
import com.valleren.lx.activity.VoiceRecordHandler;
import com.valleren.lx.model.Drafts;
import com.valleren.lx.record.view.NumericWheelAdapter;
import com.valleren.lx.record.view.OnWheelChangedListener;
import com.valleren.lx.record.view.WheelView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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
 * 新增记录
 */
public class CreateNewRecord extends Activity implements View.OnClickListener {

	private EditText editText;
	/**
	 * Request code checked in `onActivityResult` for a voice result returned by another activity.
	 */
	private static final int VOICE = 20001;
	private LinearLayout edit_linear, linearLayout_edit, voice_input;
	private LinearLayout set_time_layout, set_style_layout, warn_layout;
	private ImageView return_to_text, input_voice;
	private TextView input_voice_hint, more_record;
	private LinearLayout linear_content;
	private View[] lineViews;
	private TextView[] textViews;
	private TopBar topbar;
	private Context context;
	private InputMethodManager imm;
	/**
	 * Mode read from the "type" extra. 11 hides the time and style rows and labels the right
	 * button "确定". 1, 2 and 3 choose the visible areas in `setRemindShow`, and 2 blocks both
	 * popups. A restored draft replaces it with the draft's sub type.
	 */
	private int type;
	/**
	 * Sent with every record; after a successful send it is replaced by the id the server returns.
	 */
	private long notepadId;
	/**
	 * Start time in epoch milliseconds, 0 while unset; the time popup's OK only stores values
	 * later than now.
	 */
	private long startTime;
	/**
	 * Absolute reminder moment, computed as startTime minus the chosen offset; 0 means no
	 * reminder, and `initAlarmManger` schedules nothing then.
	 */
	private long remindTime = 0;
	private Drafts draft;
	private Notepad notepadData;
	/**
	 * Index into `radioTimeArr`, `radioTextArr` and `radioButtons` of the chosen reminder offset;
	 * -1 means none is chosen.
	 */
	private int radioButtonCurrentPostion = -1;
	private static final String REFRESH_DRAFT_COUNT = "refresh_draft_count_1";
	private TextView warn_style, warn_time;
	private long createTime;
	private KeyboardLayout keyboardLayout;
	private int remindType;
	private CheckBox msgCheckBox;
	private Button record_remind_ok, record_remind_cancel;
	private Button record_time_ok_two, record_time_cancel_two, record_time_empty_two;
	private RadioButton remind_ring, record_shake, record_ring_shake;
	private RadioGroup radioGroup;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> map;
	/**
	 * Reminder style: 1 shows "仅铃声", 2 "仅震动", 3 "铃声加震动", and 0 means unset. `findViewRemind` turns
	 * 0 into 3, and `sendNotepad` copies it into `remindType`.
	 */
	private int typeWarn = 0;
	private TextView time_make;
	/**
	 * Year wheel index 0 stands for START_YEAR, so index i means year 1990 + i, and the wheel ends
	 * at 2100.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * Captured when the activity object is created, so a time popup opened with no start time
	 * shows that moment rather than the moment the popup opens.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Months with 31 days and months with 30 days, compared as strings of 1-based month numbers;
	 * month 2 is in neither list and takes the leap-year branch.
	 */
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };

	private final List<String> list_big = Arrays.asList(months_big);
	private final List<String> list_little = Arrays.asList(months_little);
	// 年
	private WheelView year;
	// 月
	private WheelView month;
	// 日
	private WheelView day;
	// 时
	private WheelView hours;
	// 分
	private WheelView mins;
	// 时间
	private Button record_time_Button1, record_time_Button2, record_time_Button3, record_time_Button4, record_time_Button5, record_time_Button6;
	/**
	 * Each is rebuilt on every open, so these always point at the latest popup; null until the
	 * popup is first opened, which is why the dismiss calls check for null.
	 */
	private PopupWindow popupWindowTime, popupWindowRemind;
	private String atNames = "";
	private LXProgressDialog pd;
	private LXProgressDialog lxp = null;
	private long accountId = 0, notepadDetailId = 0;
	/**
	 * Base folder on external storage for the per-account copy of a sent voice file, named after
	 * its detail id.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/";

	private boolean isDestroy = false;// 判断activity是否销毁
	private boolean isSelect = true;// 文字选中
	private boolean isFirstJump = true;// 第一次跳转
	/**
	 * Passed as the upload type in both upload requests and as the file type in `sendNotepad`.
	 */
	private int fileType = 3;

	// 语音上传地址
	private final String UPLOADURL = "" + Constants.webDomain + "message/uploadFileWithText.jsp";
	/**
	 * Plain file upload, used when typed text exists, so only a server path comes back and the
	 * typed text is sent as the content.
	 */
	private final String UPLOADURLVoice = "" + Constants.webDomain + "app/uploadFile.jsp";

	private int voiceDetailCount = 0;// 语音记录个数

	private LinearLayout layoutVoice;
	private Button btnReplay;
	private ImageView voicePlay;
	private TextView voiceTimeText;
	private String voicePath;
	private long voiceTime;

	/**
	 * Trimmed text from `editText`, refreshed on every edit; after a voice-only upload it is
	 * replaced by the text in the server reply.
	 */
	private String content;
	private Notepad notepadNew;
	/**
	 * Server path of the uploaded voice with "/opt" removed. It is cleared when the recording is
	 * discarded, and `handler` uses it to set the voice count of a new record.
	 */
	private String filePath;
	private String fileName;
	/**
	 * Duration reported for the recording; it is sent with the record as the file time.
	 */
	private long fileTime;
	private static final String[] editContent = { "有重要会议需要参加", "有一个聚餐", "公司有重要的工作等待我去处理", "去银行办事情", "出差回来时，给家人和朋友带礼物", "车的保险快到期了",
			"给客户回电话", "有一个重要的派对需要去参加", "约了客户见面谈业务项目", "约了朋友喝咖啡", "约了朋友一起看电影", "给家人打个电话", "约了朋友喝酒" };
	/** 当前播放状态 **/
	private static boolean playState = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Guard read by the text/voice switch button.
	 */
	private boolean changeBtnClickable = true;
	/**
	 * Tracks which input is showing so the switch button knows which way to flip.
	 */
	private boolean textMode = false;// false为语音模式，true为文本模式

	private VoiceRecordHandler voiceHandler;
	private VoiceRecordActivity.RecordListener recordListener;

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * Extras default to 0 or null when absent. `initview` must run before `addDraft`, because
	 * `addDraft` writes into views that `initview` looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_new_add_footer);
		context = this;
		this.notepadId = getIntent().getLongExtra("notepadId", 0);
		this.accountId = LXRecordApp.getInstance().getAccountId();
		this.type = getIntent().getIntExtra("type", 0);
		this.startTime = getIntent().getLongExtra("startTime", 0);
		this.remindTime = getIntent().getLongExtra("remindTime", 0);
		this.remindType = getIntent().getIntExtra("remindType", 0);
		this.draft = (Drafts) getIntent().getSerializableExtra("draft");
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		initview();
		if (draft != null) {
			addDraft(draft);
		}
		
	}

	/**
	 * Builds the top bar, finds every view of the main layout and attaches the listeners. It also
	 * fills the suggestion list and the recorder callbacks, so it must run before any view field
	 * is used.
	 */
	private void initview() {
		voiceHandler = new VoiceRecordHandler(context);
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setVisibility(View.VISIBLE);
		topbar.showConfig("新增记录", true, false, true, false);
		// Mode 11 gets a confirm label on the right button; every other mode gets a save label.
		if (type == 11) {
			topbar.showButtonText("返回", "", "确定");
		} else {
			topbar.showButtonText("返回", "", "保存");
		}
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton1Click(View v) {
				// Hides the keyboard before closing so it does not stay open over the previous
				// screen.
				imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
				finish();
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton3Click(View v) {

				// Both values empty blocks saving; `content` is trimmed, so text made only of
				// spaces counts as empty unless a recording exists.
				if (StrUtil.isEmpty(content) && StrUtil.isEmpty(voicePath)) {
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// With no text, the voice is uploaded to the endpoint whose reply supplies
					// both file path and text (message Data.VOICESUCCESS). With text, the file is uploaded on
					// its own and the typed text is sent.
					if (StrUtil.isEmpty(content)) {
						LXNotificaionReceiver.sendNotifiByType(context, 11, 0, LXNotificaionReceiver.STATUS_SENDING);
						voiceUpload(voicePath);
						// The activity closes right after the upload thread starts; the thread and
						// `handler` keep running and report the outcome only through the
						// notification, the draft file and broadcasts.
						finish();

					} else {
						LXNotificaionReceiver.sendNotifiByType(context, 11, 0, LXNotificaionReceiver.STATUS_SENDING);
						voiceUploadContent(voicePath);
						finish();
					}
				}
			}
		});

		keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
		more_record = (TextView) findViewById(R.id.more_record);

		linearLayout_edit = (LinearLayout) findViewById(R.id.linearLayout_edit);
		voice_input = (LinearLayout) findViewById(R.id.voice_input);
		input_voice_hint = (TextView) findViewById(R.id.input_voice_hint);
		input_voice = (ImageView) findViewById(R.id.input_voice);
		edit_linear = (LinearLayout) findViewById(R.id.edit_linear);
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		editText = (EditText) findViewById(R.id.editTextRecord);
		return_to_text = (ImageView) findViewById(R.id.return_to_text);
		layoutVoice = (LinearLayout) findViewById(R.id.layoutVoice);
		voiceTimeText = (TextView) findViewById(R.id.voiceTime);
		btnReplay = (Button) findViewById(R.id.btnReplay);
		voicePlay = (ImageView) findViewById(R.id.voicePlay);
		time_make = (TextView) findViewById(R.id.time_make);
		warn_style = (TextView) findViewById(R.id.warn_style);
		warn_time = (TextView) findViewById(R.id.warn_time);
		warn_time.setVisibility(View.GONE);
		warn_layout = (LinearLayout) findViewById(R.id.warn_layout);
		set_time_layout = (LinearLayout) findViewById(R.id.set_time_layout);
		set_style_layout = (LinearLayout) findViewById(R.id.set_style_layout);
		// Keeps the keyboard closed when the screen opens.
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		if (type == 11) {
			set_time_layout.setVisibility(View.GONE);
			set_style_layout.setVisibility(View.GONE);
		} else {
			set_time_layout.setVisibility(View.VISIBLE);
			set_style_layout.setVisibility(View.VISIBLE);
		}
		// `editContent` has to fill the suggestion rows before `editTextChangel` adds the watcher
		// that filters them.
		editContent();
		setRemindShow();
		editTextChangel();
		btnReplay.setOnClickListener(this);
		voicePlay.setOnClickListener(this);
		return_to_text.setOnClickListener(this);
		more_record.setOnClickListener(this);
		time_make.setOnClickListener(this);
		warn_layout.setOnClickListener(this);

		// Holding the voice button records: a press starts the recorder and a release or cancel
		// stops it. Returning true consumes every event so the whole gesture comes back to this
		// listener.
		voice_input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float downY = 0;
				// The cancel distance is 80dp in pixels, for example 160 px at density 2.
				int cancelThreshold = DisplayUtil.dip2px(context, 80);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Recording starts only with mounted external storage; otherwise a toast
						// is shown and nothing is started.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							setVoicePressed();
							voiceHandler.start();
							voiceHandler.changeDialogText("手指上滑，取消录音");
							downY = event.getY();
						} else {
							Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// 以控件顶部为基准，手指上滑超过阈值时提示取消
						downY = 0;
						// getY is relative to the button's top, so with a 160 px threshold a
						// finger at y = -200 gives 200 > 160 and shows the cancel prompt, while y
						// = -100 keeps the normal prompt.
						if (downY - event.getY() > cancelThreshold) {
							voiceHandler.changeDialogText("松开手指，取消录音");
							voiceHandler.showDialogCancel();
						} else {
							voiceHandler.changeDialogText("手指上滑，取消录音");
							voiceHandler.showDialogCustom();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture is handled like a release, so the recorder is always
					// stopped and the button reset.
					case MotionEvent.ACTION_UP:
						setVoiceNor();
						voiceHandler.stop();
						break;
				}
				return true;
			}
		});

		voiceHandler.setRecordListener(new VoiceRecordHandler.RecordListener() {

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

			// Stores the finished recording. The duration is also copied to `fileTime` for sending
			// and shown with two quote marks, so 7 shows as 7''. The replay row appears only when
			// a path came back.
			@Override
			public void onCompleteRecord(int duration, String filePath) {
				voicePath = filePath;
				voiceTime = duration;
				fileTime = voiceTime;
				voiceTimeText.setText(voiceTime + "''");
				if (!StrUtil.isEmpty(voicePath)) {
					layoutVoice.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * 给待办提示添加小标签
	 */
	private void editContent() {
		// Creates one divider and one text row per entry of the `editContent` array and adds them
		// to `linear_content` in that order. Both arrays share the same index, so `selectText` can
		// hide a row together with its divider.
		textViews = new TextView[editContent.length];
		lineViews = new View[editContent.length];
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = new TextView(context);
			LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsContent.setMargins(0, 0, 0, 0);
			textViews[i].setText(editContent[i]);
			textViews[i].setTextColor(getResources().getColor(R.color.black));
			textViews[i].setTextSize(dipToPixels(context.getResources(), 10));
			textViews[i].setLayoutParams(paramsContent);
			textViews[i].setPadding(20, 20, 20, 20);
			textViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_blue));
			// Copied into a final local so each click listener keeps its own row index.
			final int index = i;
			textViews[i].setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the text fires the watcher, which recomputes `content`; the cursor
					// is then put at the end, and the list and keyboard are hidden.
					editText.setText(editContent[index]);
					editText.setSelection(editText.getText().toString().length());
					linear_content.setVisibility(View.GONE);
					isSelect = false;
					imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
				}
			});
			lineViews[i] = new View(context);
			LinearLayout.LayoutParams paramsContent2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			lineViews[i].setLayoutParams(paramsContent2);
			lineViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_diviver_line));
			linear_content.addView(lineViews[i]);
			linear_content.addView(textViews[i]);
		}
	}

	/**
	 * 按内容查询文本提示
	 * 
	 * @param checkStr
	 */
	private void selectText(String checkStr) {
		int count = textViews.length;
		for (int i = 0; i < count; i++) {
			TextView textView = textViews[i];
			View lineView = lineViews[i];
			String text = textView.getText().toString();
			if (text.indexOf(checkStr) > -1) {
				textView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				int startIndex = text.indexOf(checkStr);
				int endIndex = startIndex + checkStr.length();
				if (endIndex < text.length()) {
					SpannableString spanText = new SpannableString(text);
					spanText.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(spanText);
				}
			} else {
				textView.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 用来监听内容变化
	 */
	private void editTextChangel() {
		// Refreshes `content` on every edit and filters the suggestion rows with it.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// Trimming here is what lets the save check treat whitespace-only input as empty.
				content = editText.getText().toString().trim();
				if (editText.getText().toString().trim().length() < 5) {
					linear_content.setVisibility(View.GONE);
				} else {
					linear_content.setVisibility(View.GONE);
				}
				if (isSelect = true) {
					selectText(content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * 设置查看还是新增的特效
	 * 
	 */
	private void setRemindShow() {
		// 根据不同的来源，设置显示方法
		if (type == 3) {
			linearLayout_edit.setVisibility(View.VISIBLE);
			more_record.setVisibility(View.GONE);
		} else if (type == 2) {
			linearLayout_edit.setVisibility(View.GONE);
			more_record.setVisibility(View.GONE);
		} else if (type == 1) {
			linearLayout_edit.setVisibility(View.GONE);
			more_record.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按下
	 */
	private void setVoicePressed() {
		voice_input.setBackgroundResource(R.drawable.record_create_voice_bge_pressed);
		input_voice_hint.setTextColor(getResources().getColor(R.color.shout_info_around));
		input_voice.setImageResource(R.drawable.record_create_voice_icon);
	}

	/**
	 * 未按下
	 */
	private void setVoiceNor() {
		// The normal state differs from the pressed state only by its background; text colour and
		// icon are the same.
		voice_input.setBackgroundResource(R.drawable.record_create_voice_bge_normal);
		input_voice_hint.setTextColor(getResources().getColor(R.color.shout_info_around));
		input_voice.setImageResource(R.drawable.record_create_voice_icon);
	}

	/**
	 * Shared click dispatcher for the main views and for the views inside both popups. Ids are
	 * tested in order, and any view not matched falls through to the reminder offset lookup at the
	 * end.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.voicePlay) {
			play();
		} else if (id == R.id.btnReplay) {
			// Discards the recording: clearing both paths means saving then needs typed text and
			// uploads no file.
			layoutVoice.setVisibility(View.GONE);
			filePath = null;
			voicePath = null;
			voiceTimeText.setText("");
		} else if (id == R.id.return_to_text) {
			if (changeBtnClickable) {
				if (textMode) {
					setToVoice();
				} else {
					setToText();
				}
				// Flipped only after the switch, so textMode always names the input now on screen.
				textMode = !textMode;
			}
		} else if (id == R.id.image_voice) {
			// 不做处理
		} else if (id == R.id.warn_layout) {
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
			if (type != 2) {
				// Reminder offsets are subtracted from the start time, so the reminder popup opens
				// only once a start time exists.
				if (startTime == 0) {
					Toast.makeText(context, "请先设置待办时间", Toast.LENGTH_SHORT).show();
				} else {
					createPopWindowRemind();
				}
			}
		} else if (id == R.id.time_make) {
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
			if (type != 2) {
				createPopWindowTime();
			}
		} else if (id == R.id.record_time_ok_two) {
			// The picked calendar keeps the current seconds; it is formatted to minutes with
			// `getFormatTime` and parsed back with the same pattern before the comparison.
			Calendar calendar = getSetCalendar();
			String tempTime = getFormatTime(calendar);
			String showTime = getStartText(calendar);
			Date date = DateUtil.getDate(tempTime, "yyyy-MM-dd HH:mm");
			long pickedTime = date.getTime();
			Log.v("test", "startTime=" + pickedTime);
			// Only future times are stored; for a past time the popup stays open and a toast is
			// shown.
			if (pickedTime > System.currentTimeMillis()) {
				startTime = pickedTime;
				time_make.setText(showTime);
				time_make.setTextColor(getResources().getColor(R.color.blackzi));
				if (popupWindowTime != null) {
					popupWindowTime.dismiss();
				}
			} else {
				Toast.makeText(context, "待办时间不能小于当前时间", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.record_time_cancel_two) {
			if (popupWindowTime != null) {
				popupWindowTime.dismiss();
			}
		} else if (id == R.id.record_time_empty_two) {
			// Clearing the start time also clears the reminder moment and style, because both
			// depend on it.
			startTime = 0;
			time_make.setText("未设置");
			time_make.setTextColor(getResources().getColor(R.color.shout_info_around));
			remindTime = 0;
			typeWarn = 0;
			warn_time.setVisibility(View.GONE);
			warn_style.setText("未设置");
			warn_style.setTextColor(getResources().getColor(R.color.shout_info_around));
			if (popupWindowTime != null) {
				popupWindowTime.dismiss();
			}
		} else if (id == R.id.record_remind_ok) {
			// With the box ticked, values are applied only when the offset index is within
			// `radioTimeArr` and a style is set; otherwise the earlier values stay. In both cases
			// the popup closes.
			if (msgCheckBox.isChecked()) {
				if (radioButtonCurrentPostion >= 0
						&& radioButtonCurrentPostion < radioTimeArr.length && typeWarn > 0) {

					setRemindTime(radioButtonCurrentPostion);
					warn_time.setVisibility(View.VISIBLE);
					if (typeWarn == 1) {
						warn_style.setText("仅铃声");
					} else if (typeWarn == 2) {
						warn_style.setText("仅震动");
					} else if (typeWarn == 3) {
						warn_style.setText("铃声加震动");
					}
				}

			} else {
				// An unticked box clears the reminder moment, style and offset.
				remindTime = 0;
				typeWarn = 0;
				radioButtonCurrentPostion = -1;
				warn_time.setText("未设置");
				warn_style.setText("未设置");
				warn_style.setTextColor(getResources().getColor(R.color.shout_info_around));
				warn_time.setVisibility(View.GONE);
			}
			if (popupWindowRemind != null) {
				popupWindowRemind.dismiss();
			}
		} else if (id == R.id.record_remind_cancel) {
			if (popupWindowRemind != null) {
				popupWindowRemind.dismiss();
			}
		} else if (id == R.id.msgCheckBox) {
			// Offset i is enabled only when the start is more than that offset away. With a start
			// 45 minutes ahead, the 5, 10 and 30 minute offsets are enabled and the 1 hour, 3 hour
			// and 1 day offsets are not.
			if (msgCheckBox.isChecked()) {
				for (int i = 0; i < radioTimeArr.length; i++) {
					if (startTime - System.currentTimeMillis() > 0 && startTime - System.currentTimeMillis() > radioTimeArr[i]) {
						radioButtons[i].setEnabled(true);
						radioButtons[i].setTextColor(getResources().getColor(R.color.white));
					} else {
						radioButtons[i].setEnabled(false);
						radioButtons[i].setTextColor(getResources().getColor(R.color.grayunenable));
					}
				}
				// The style buttons need at least 5 minutes, the smallest offset; the current
				// style is checked again, and any value other than 1 or 2 checks both.
				if (startTime - System.currentTimeMillis() >= 0 && startTime - System.currentTimeMillis() >= 5 * 60 * 1000) {
					remind_ring.setEnabled(true);
					record_shake.setEnabled(true);
					record_ring_shake.setEnabled(true);
					if (typeWarn == 1) {
						remind_ring.setChecked(true);
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
					} else if (typeWarn == 2) {
						record_shake.setChecked(true);
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
					} else {
						record_ring_shake.setChecked(true);
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
					}
				} else {
					remind_ring.setEnabled(false);
					record_shake.setEnabled(false);
					record_ring_shake.setEnabled(false);
				}
			} else {

				for (int i = 0; i < radioTimeArr.length; i++) {
					radioButtons[i].setEnabled(false);
					radioButtons[i].setTextColor(getResources().getColor(R.color.grayunenable));
				}
				remind_ring.setEnabled(false);
				record_shake.setEnabled(false);
				record_ring_shake.setEnabled(false);
				radioButtonCurrentPostion = -1;

				warn_time.setText("未设置");
				warn_time.setVisibility(View.GONE);
				warn_style.setText("未设置");
				warn_style.setTextColor(getResources().getColor(R.color.shout_info_around));
			}
		} else if (id == R.id.record_time_Button1) {
			// The quick buttons only move the wheels to a computed date; the OK button still has
			// to store it.
			setDate(Calendar.getInstance());
		} else if (id == R.id.record_time_Button2) {
			Calendar cal1 = Calendar.getInstance();
			cal1.add(Calendar.DAY_OF_MONTH, 1);
			setDate(cal1);
		} else if (id == R.id.record_time_Button3) {
			Calendar cal2 = Calendar.getInstance();
			cal2.add(Calendar.DAY_OF_MONTH, 2);
			setDate(cal2);
		} else if (id == R.id.record_time_Button4) {
			Calendar cal3 = Calendar.getInstance();
			// Adding one week of month moves the date seven days ahead.
			cal3.add(Calendar.WEEK_OF_MONTH, 1);
			setDate(cal3);
		} else if (id == R.id.record_time_Button5) {
			Calendar cal4 = Calendar.getInstance();
			// Calendar.add clamps the day, so one month after the 31st of January gives the last
			// day of February.
			cal4.add(Calendar.MONTH, 1);
			setDate(cal4);
		} else if (id == R.id.record_time_Button6) {
			Calendar cal5 = Calendar.getInstance();
			cal5.add(Calendar.YEAR, 1);
			setDate(cal5);
		} else if (map != null) {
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
	 * Hides the keyboard and swaps the edit area for the voice button.
	 */
	private void setToVoice() {
		toggleSoft(false);
		return_to_text.setImageResource(R.drawable.record_create_jp);
		changeBtnClickable = false;
		linear_content.setVisibility(View.GONE);
		edit_linear.setVisibility(View.GONE);
		changeBtnClickable = true;
		voice_input.setVisibility(View.VISIBLE);

	}

	/**
	 * The edit area is made visible before the keyboard is requested, because a view that is gone
	 * cannot take focus.
	 */
	private void setToText() {
		return_to_text.setImageResource(R.drawable.record_create_yy);
		linear_content.setVisibility(View.GONE);
		voice_input.setVisibility(View.GONE);
		edit_linear.setVisibility(View.VISIBLE);
		toggleSoft(true);
	}

	public void toggleSoft(boolean show) {
		if (show != false) {
			editText.requestFocus();
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		}

	}

	/**
	 * 原时间弹出窗
	 */
	public void createPopWindowTime() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		final View viewTimes = LayoutInflater.from(context).inflate(R.layout.record_time_set2, null);
		findViewTime(viewTimes);
		adjustView2();
		setListenerTime();
		setCalendar(calendar);

		if (startTime > 0) {
			Calendar calendars = Calendar.getInstance();
			calendars.setTimeInMillis(startTime);
			setDate(calendars);
		} else {
			setDate(calendar);
		}

		popupWindowTime = new PopupWindow(viewTimes, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Together with outside touch, a non-null background lets a touch outside the popup
		// dismiss it.
		popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
		popupWindowTime.setFocusable(true);
		// 点击外部popueWindow消失
		popupWindowTime.setOutsideTouchable(true);
		popupWindowTime.showAtLocation(warn_layout, Gravity.BOTTOM, 0, 0);
		popupWindowTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.fading_in);
				viewTimes.setAnimation(animation);
			}
		});
	}

	/**
	 * 原提醒弹出窗
	 */
	public void createPopWindowRemind() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);

		final View views = LayoutInflater.from(context).inflate(R.layout.record_remind_set, null);
		findViewRemind(views);
		setRadioListener();
		setPopListenerReming();

		popupWindowRemind = new PopupWindow(views, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindowRemind.setAnimationStyle(R.style.AnimationDialog);
		popupWindowRemind.setBackgroundDrawable(new BitmapDrawable());
		popupWindowRemind.setFocusable(true);
		// 点击外部popueWindow消失
		popupWindowRemind.setOutsideTouchable(true);

		popupWindowRemind.showAtLocation(warn_layout, Gravity.BOTTOM, 0, 0);
		popupWindowRemind.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.fading_in);
				views.setAnimation(animation);
			}
		});
	}

	/**
	 * 时间窗口
	 * 
	 * @param view
	 */
	private void findViewTime(View view) {
		record_time_ok_two = (Button) view.findViewById(R.id.record_time_ok_two);
		record_time_cancel_two = (Button) view.findViewById(R.id.record_time_cancel_two);
		record_time_empty_two = (Button) view.findViewById(R.id.record_time_empty_two);
		// 年
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapterYear = new NumericWheelAdapter(START_YEAR, END_YEAR);
		year.setAdapter(numericWheelAdapterYear);
		year.setLabel("年");

		// 月
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapterMonth = new NumericWheelAdapter(1, 12);
		month.setAdapter(numericWheelAdapterMonth);
		month.setLabel("月");
		// 日
		day = (WheelView) view.findViewById(R.id.day);
		day.setLabel("日");
		// 时
		hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapterHours = new NumericWheelAdapter(0, 23);
		hours.setAdapter(numericWheelAdapterHours);
		hours.setLabel("时");
		// 分
		mins = (WheelView) view.findViewById(R.id.mins);
		// The format pads minutes to two digits, so 5 is shown as "05".
		NumericWheelAdapter numericWheelAdapterMins = new NumericWheelAdapter(0, 59, "%02d");
		mins.setAdapter(numericWheelAdapterMins);
		mins.setLabel("分");
		// 时间选项
		record_time_Button1 = (Button) view.findViewById(R.id.record_time_Button1);
		record_time_Button2 = (Button) view.findViewById(R.id.record_time_Button2);
		record_time_Button3 = (Button) view.findViewById(R.id.record_time_Button3);
		record_time_Button4 = (Button) view.findViewById(R.id.record_time_Button4);
		record_time_Button5 = (Button) view.findViewById(R.id.record_time_Button5);
		record_time_Button6 = (Button) view.findViewById(R.id.record_time_Button6);
	}

	/**
	 * 提醒窗口
	 * 
	 * @param view
	 */
	private void findViewRemind(View view) {
		record_remind_ok = (Button) view.findViewById(R.id.record_remind_ok);
		record_remind_cancel = (Button) view.findViewById(R.id.record_remind_cancel);
		msgCheckBox = (CheckBox) view.findViewById(R.id.msgCheckBox);
		remind_ring = (RadioButton) view.findViewById(R.id.remind_ring);
		record_shake = (RadioButton) view.findViewById(R.id.record_shake);
		record_ring_shake = (RadioButton) view.findViewById(R.id.record_ring_shake);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The first time the popup opens, the style defaults to ring plus vibrate.
		if (typeWarn == 0) {
			typeWarn = 3;
		}
		// While the start is at least 5 minutes away, the style buttons stay enabled and the
		// checked id is mapped back to typeWarn: ring 1, vibrate 2, both 3. Otherwise all three
		// are disabled.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int radioButton) {
				if (startTime - System.currentTimeMillis() >= 0 && startTime - System.currentTimeMillis() >= 5 * 60 * 1000) {
					remind_ring.setEnabled(true);
					record_shake.setEnabled(true);
					record_ring_shake.setEnabled(true);

					if (typeWarn == 1) {
						remind_ring.setChecked(true);
					} else if (typeWarn == 2) {
						record_shake.setChecked(true);
					} else {
						record_ring_shake.setChecked(true);
					}

					if (radioButton == remind_ring.getId()) {
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
						typeWarn = 1;
					} else if (radioButton == record_shake.getId()) {
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
						typeWarn = 2;
					} else if (radioButton == record_ring_shake.getId()) {
						warn_style.setTextColor(getResources().getColor(R.color.blackzi));
						typeWarn = 3;
					}
				} else {
					remind_ring.setEnabled(false);
					record_shake.setEnabled(false);
					record_ring_shake.setEnabled(false);
				}
			}
		});
		if (remindType == 0) {
			remindType = 3;
		}
		if (notepadData != null) {
			if (remindType == 1) {
				remind_ring.setChecked(true);
			} else if (remindType == 2) {
				record_shake.setChecked(true);
			} else if (remindType == 3) {
				record_ring_shake.setChecked(true);
			}
		}
		radioButtons = new RadioButton[7];
		radioButtons[0] = (RadioButton) view.findViewById(R.id.remind_radioButton1);
		radioButtons[1] = (RadioButton) view.findViewById(R.id.remind_radioButton2);
		radioButtons[2] = (RadioButton) view.findViewById(R.id.remind_radioButton3);
		radioButtons[3] = (RadioButton) view.findViewById(R.id.remind_radioButton4);
		radioButtons[4] = (RadioButton) view.findViewById(R.id.remind_radioButton5);
		radioButtons[5] = (RadioButton) view.findViewById(R.id.remind_radioButton6);
		radioButtons[6] = (RadioButton) view.findViewById(R.id.remind_radioButton7);

		// Uses the same enabling rule as ticking the check box, applied as soon as the popup
		// opens.
		for (int i = 0; i < radioTimeArr.length; i++) {
			if (startTime - System.currentTimeMillis() > 0 && startTime - System.currentTimeMillis() > radioTimeArr[i]) {
				radioButtons[i].setEnabled(true);
				radioButtons[i].setTextColor(getResources().getColor(R.color.white));
			} else {
				radioButtons[i].setEnabled(false);
				radioButtons[i].setTextColor(getResources().getColor(R.color.grayunenable));
			}
		}
	}

	/**
	 * Turns an offset index into an absolute moment and a label. With a start at 15:00 and index 3
	 * (one hour), remindTime becomes the 14:00 moment in milliseconds; with no start time it is 0.
	 */
	private void setRemindTime(int position1) {
		long times = radioTimeArr[position1];
		warn_time.setText(radioTextArr[position1]);

		if (startTime > 0) {
			remindTime = startTime - times;
			Log.v("test", "remindTime = " + remindTime);
		} else {
			remindTime = 0;
		}

	}

	/**
	 * Reverse of the offset table: an exact difference gives its label, and any other difference,
	 * such as 20 minutes, gives "".
	 */
	private String remindTimeStr(long startT, long remindT) {
		long diff = startT - remindT;
		if (diff == 1000 * 60 * 5) {
			return "5分钟前提醒";
		} else if (diff == 1000 * 60 * 10) {
			return "10分钟前提醒";
		} else if (diff == 1000 * 60 * 30) {
			return "30分钟前提醒";
		} else if (diff == 1000 * 60 * 60) {
			return "1小时前提醒";
		} else if (diff == 1000 * 60 * 60 * 3) {
			return "3小时前提醒";
		} else if (diff == 1000 * 60 * 60 * 24) {
			return "1天前提醒";
		}
		return "";
	}

	/**
	 * Schedules the reminder only when the id is positive, remindTime is set and still in the
	 * future, and `notepadNew` has been built. The broadcast intent carries the id and the record.
	 */
	private void initAlarmManger(long id) {
		Log.v("am", "enter initAlarmManger id = " + id);
		if (id > 0) {
			Log.v("am", "enter initAlarmManger 1111111");
			if (remindTime == 0 || remindTime < System.currentTimeMillis()) {

			} else {
				Log.v("am", "enter initAlarmManger 2222222");
				if (notepadNew != null) {

					Log.v("am", "enter initAlarmManger 3333333");
					AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent("com.valleren.action.check.record");
					intent.putExtra("id", id);
					intent.putExtra("data", notepadNew);
					Log.v("am", "create id=" + id);
					Log.v("am", "remindTime =" + DateUtil.formatDate(new Date(remindTime), "MM-dd HH:mm:ss"));

					// The id cast to int is the request code, which keeps the alarms of different
					// records apart; the cast keeps only the low 32 bits of the id.
					PendingIntent sender = PendingIntent.getBroadcast(this, (int) id, intent, 0);
					// RTC_WAKEUP uses wall-clock time and wakes the device when the reminder is
					// due.
					am.set(AlarmManager.RTC_WAKEUP, remindTime, sender);

				}

			}
		}
	}

	/**
	 * Links every offset button to the shared click handler and to its index in `map`. It then
	 * restores the checks from the stored offset index and style, so reopening the popup shows the
	 * earlier choice.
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
	 * 13dp in pixels is used as the wheel text size; at density 3 that is (int)(39 + 0.5) = 39.
	 */
	private void adjustView2() {
		int textSizePx = dipToPixels(context.getResources(), 13);
		day.TEXT_SIZE = textSizePx;
		hours.TEXT_SIZE = textSizePx;
		mins.TEXT_SIZE = textSizePx;
		month.TEXT_SIZE = textSizePx;
		year.TEXT_SIZE = textSizePx;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 2.75 * 10 +
	 * 0.5 = 28.0 gives 28.
	 */
	static public int dipToPixels(Resources resources, int dip) {
		return (int) (resources.getDisplayMetrics().density * dip + 0.5f);
	}

	/**
	 * 时间窗口的监听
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

	/**
	 * 原监听器
	 */
	private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};
	private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheel indexes start at 0, so index 1 means February.
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (year.getCurrentItem() + START_YEAR) % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};

	/***
	 * 设置Calendar
	 * 
	 * @param calendar
	 */

	private void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/***
	 * 向Wheelview里边设置值
	 * 
	 * @param calendar
	 */
	public void setDate(Calendar calendar) {
		if (calendar != null) {
			int nowYear = calendar.get(Calendar.YEAR);
			int nowMonth = calendar.get(Calendar.MONTH);
			int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
			int nowHours = calendar.get(Calendar.HOUR_OF_DAY);
			int nowMin = calendar.get(Calendar.MINUTE);
			year.setCurrentItem(nowYear - START_YEAR);
			month.setCurrentItem(nowMonth);
			if (list_big.contains(String.valueOf(nowMonth + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(nowMonth + 1))) {
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((nowYear % 4 == 0 && nowYear % 100 != 0) || nowYear % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			day.setCurrentItem(nowDay - 1);
			hours.setCurrentItem(nowHours);
			mins.setCurrentItem(nowMin);
		}
	}

	/**
	 * Reverses the wheel mapping (year index + 1990, day index + 1). Seconds and milliseconds keep
	 * the current time's values, because set with five fields does not touch them.
	 */
	public Calendar getSetCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), day.getCurrentItem() + 1, hours.getCurrentItem(), mins.getCurrentItem());
		return calendar;
	}

	/**
	 * Builds a minute-precision string with two-digit fields; month index 2 prints as "03" and day
	 * 7 as "07". The result matches the "yyyy-MM-dd HH:mm" pattern used to parse it back.
	 */
	public static String getFormatTime(Calendar cal) {
		DecimalFormat decimalFormat = new DecimalFormat("00");
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH);
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		int nowHours = cal.get(Calendar.HOUR_OF_DAY);
		int nowMin = cal.get(Calendar.MINUTE);
		return nowYear + "-" + decimalFormat.format(nowMonth + 1) + "-" + decimalFormat.format(nowDay) + " " + decimalFormat.format(nowHours) + ":"
				+ decimalFormat.format(nowMin);
	}

	/**
	 * Same text as `getStartText` but taken from milliseconds. Fields are not padded, so 9:05
	 * prints as "9:5"; the default branch covers Saturday.
	 */
	public String getStartString(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH) + 1;
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		int nowHours = cal.get(Calendar.HOUR_OF_DAY);
		int nowMin = cal.get(Calendar.MINUTE);

		String dayStr = "";
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				dayStr = "星期天";
				break;
			case Calendar.MONDAY:
				dayStr = "星期一";
				break;
			case Calendar.TUESDAY:
				dayStr = "星期二";
				break;
			case Calendar.WEDNESDAY:
				dayStr = "星期三";
				break;
			case Calendar.THURSDAY:
				dayStr = "星期四";
				break;
			case Calendar.FRIDAY:
				dayStr = "星期五";
				break;
			default:
				dayStr = "星期六";
				break;
		}
		return dayStr + "  " + nowYear + "-" + nowMonth + "-" + nowDay + "  " + nowHours + ":" + nowMin;
	}

	/**
	 * Gives the label shown for a picked start time: weekday, then date and time without padding.
	 */
	public String getStartText(Calendar cal) {

		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH) + 1;
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		int nowHours = cal.get(Calendar.HOUR_OF_DAY);
		int nowMin = cal.get(Calendar.MINUTE);

		String dayStr = "";
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				dayStr = "星期天";
				break;
			case Calendar.MONDAY:
				dayStr = "星期一";
				break;
			case Calendar.TUESDAY:
				dayStr = "星期二";
				break;
			case Calendar.WEDNESDAY:
				dayStr = "星期三";
				break;
			case Calendar.THURSDAY:
				dayStr = "星期四";
				break;
			case Calendar.FRIDAY:
				dayStr = "星期五";
				break;
			default:
				dayStr = "星期六";
				break;
		}
		return dayStr + "  " + nowYear + "-" + nowMonth + "-" + nowDay + "  " + nowHours + ":" + nowMin;
	}

	private void setPopListenerReming() {
		record_remind_cancel.setOnClickListener(this);
		record_remind_ok.setOnClickListener(this);
		msgCheckBox.setOnClickListener(this);
	}

	/**
	 * Offsets in milliseconds (5 minutes is 300000). Index i matches radioTextArr[i] and
	 * radioButtons[i].
	 */
	private long[] radioTimeArr = new long[] { 1000 * 60 * 5, 1000 * 60 * 10, 1000 * 60 * 30, 1000 * 60 * 60, 1000 * 60 * 60 * 3, 1000 * 60 * 60 * 24 };
	private String[] radioTextArr = new String[] { "5分钟前提醒", "10分钟前提醒", "30分钟前提醒", "1小时前提醒", "3小时前提醒", "1天前提醒" };

	/**
	 * Created during activity construction on the main thread, so its messages run there even when
	 * background upload threads post them. Every message first dismisses `pd` when it exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (message.what) {
				case Data.NONETWORK: {
					if (lxp != null) {
						lxp.dismiss();
					}

					// On any failure, the typed text and the voice path are kept as a local draft
					// with file type 3 and file time 0, so the entry is not lost.
					save(context, editText.getText().toString().trim(), editText, 0, voicePath, 3, 0);
					// Changes the sending notification to the network-error state.
					LXNotificaionReceiver.sendNotifiByType(context, 11, 0, LXNotificaionReceiver.STATUS_NET_ERROR);
					break;
				}
				case Data.SENDSUCCESS: {
					// Changes the sending notification to the success state.
					LXNotificaionReceiver.sendNotifiByType(context, 11, 0, LXNotificaionReceiver.STATUS_OK);
					Bundle bundle = (Bundle) message.obj;
					// Both ids are known to be positive here, because sendNotepad only posts Data.SENDSUCCESS
					// when they are.
					notepadId = bundle.getLong("id");
					notepadDetailId = bundle.getLong("detailId");
					// 有本地语音时，按详情id复制一份到recordVoice目录
					if (StrUtil.isNotEmpty(voicePath)) {
						// For account 42 and detail 901 the copy goes to DIRPATH +
						// "42/recordVoice/901.amr".
						String newPath = DIRPATH + accountId + "/recordVoice/" + notepadDetailId + ".amr";
						File dst = new File(newPath);

						FileUtil.copyfile(new File(voicePath), dst, true);
					}
					if (lxp != null) {
						lxp.dismiss();
					}
					// Mode 3 builds the new record, schedules its reminder and broadcasts it;
					// other modes only broadcast a detail refresh. `notepadNew` has to be set
					// before `initAlarmManger`, which does nothing without it.
					if (type == 3) {
						notepadNew = new Notepad();
						notepadNew.setContent(content);
						notepadNew.setId(notepadId);
						notepadNew.setStartTime(startTime);
						notepadNew.setVoiceDetailCount(voiceDetailCount);
						notepadNew.setRemindType(remindType);
						notepadNew.setRemindTime(remindTime);
						// The voice count follows the server path, not the local one, so a voice
						// whose upload failed counts as 0.
						if (StrUtil.isEmpty(filePath)) {
							notepadNew.setVoiceDetailCount(0);
						} else {
							notepadNew.setVoiceDetailCount(1);
						}
						initAlarmManger(notepadId);
						Intent intent = new Intent("action_creat_success");
						intent.putExtra("notepadNew", notepadNew);
						CreateNewRecord.this.sendBroadcast(intent);
					} else {
						Intent intent = new Intent("action_update_detail");
						CreateNewRecord.this.sendBroadcast(intent);

					}
					break;
				}
				case Data.VOICESUCCESS: {
					Bundle bundle = (Bundle) message.obj;
					// The server's recognized text replaces `content` before sending, so a
					// voice-only record is stored with that text.
					filePath = bundle.getString("filePath");
					content = bundle.getString("fileText");
					// Both patterns match real line-break characters, so "a\r\nb" becomes "ab".
					content = content.replaceAll("\\n", "");
					content = content.replaceAll("\\r", "");
					sendNotepad();
					break;
				}
				case Data.VOICEFAIL: {
					if (lxp != null) {
						lxp.dismiss();
					}
					if (++voiceTries < 3) {
						voiceUpload(voicePath);
					} else {
						sendEmptyMessage(Data.NONETWORK);
					}
					break;
				}

				default:
					break;
			}

		}

	};

	/**
	 * Stamps the creation time, copies the chosen style into `remindType` and sends every field.
	 * Results reach the UI only through `handler`. It is called from the upload thread in
	 * `voiceUploadContent` and from `handler` after a voice-only upload.
	 */
	private void sendNotepad() {
		createTime = new Date().getTime();
		remindType = typeWarn;
		RecordHandle.sendNotepad(accountId, context, notepadId, content, createTime, startTime, remindTime, remindType, fileName, fileType, filePath,
				fileTime, new RequestListener() {
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(Data.NONETWORK);
					}

					public void onComplete(String result) {
						try {
							JSONObject json = new JSONObject(result);
							long id = json.getLong("notepadId");
							long detailId = json.getLong("detailId");
							// Both ids must be positive to count as success; a reply missing
							// either key throws JSONException and also ends as NONETWORK.
							if (id > 0 && detailId > 0) {
								Message message = new Message();
								message.what = Data.SENDSUCCESS;
								Bundle b = new Bundle();
								b.putLong("id", id);
								b.putLong("detailId", detailId);
								message.obj = b;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(Data.NONETWORK);
							}

						} catch (JSONException e) {
							Message message = new Message();
							message.what = Data.NONETWORK;
							handler.sendMessage(message);
							Log.d("test", "test222NONETWORK");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Restores a draft's text, which fires the watcher and sets `content`, and its voice path. The
	 * sub type replaces `type` after `initview` has already laid out the screen for the intent's
	 * type, so it only affects later checks such as the popup guards and the handler's mode-3
	 * branch.
	 */
	private void addDraft(Drafts draft) {
		editText.setText(draft.getContent());
		editText.setSelection(editText.getText().toString().length());
		type = draft.getSubType();
		if (!StrUtil.isEmpty(draft.getFilePath())) {
			voicePath = draft.getFilePath();
			layoutVoice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the draft list from the app's files folder, creates an empty list when none exists,
	 * appends one entry and writes the whole list back. It is static so `handler` can call it with
	 * just a context.
	 */
	public static void save(Context context, String content, final EditText breakEditView, int subType, String filepaths, int fileTypes, int fileTime) {
		ArrayList<Drafts> arrayList = (ArrayList<Drafts>) FileUtil.getFile(context.getFilesDir().getPath() + File.separator + "draft");

		if (arrayList == null) {
			arrayList = new ArrayList<Drafts>();
		}
		Drafts drafts = new Drafts("自我记录", content, 11, subType, fileTypes, filepaths, fileTime);
		arrayList.add(drafts);
		FileUtil.saveFile(context.getFilesDir().getPath() + File.separator, "draft", arrayList);

		// The keyboard is collapsed only when an edit view is passed in.
		if (breakEditView != null) {
			AndroidUtil.collapseSoftInputMethod(context, breakEditView);
		}
	}
	/**
	 * 捕获返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (linear_content.getVisibility() == View.VISIBLE) {
					linear_content.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
				} else {
					finish();
				}
				ret = true;
				break;
		}
		return ret;
	}

	/**
	 * Uploads the file on a background thread and then always sends the record, even when the path
	 * is empty or the upload throws. In those cases filePath keeps its earlier value and the typed
	 * text is still sent.
	 */
	private void voiceUploadContent(final String path) {
		new Thread() {
			@Override
			public void run() {
				if (StrUtil.isNotEmpty(path)) {
					try {
						filePath = FileUtil.uploadFile(context, UPLOADURLVoice, accountId, fileType, "audeo.amr", path);
						// Removes every occurrence of "/opt", so "/opt/files/a.amr" becomes
						// "/files/a.amr".
						filePath = filePath.replace("/opt", "");
					} catch (Exception e) {

					}
				}
				sendNotepad();

			}
		}.start();

	}

	private String resultStr;
	private int voiceTries;

	/**
	 * Uploads to the endpoint whose reply carries a status "s", a server path and recognized text,
	 * then posts VOICESUCCESS or VOICEFAIL to `handler`. A reply that is not valid JSON, or lacks
	 * a key, posts NONETWORK. An empty path posts nothing at all.
	 */
	private String voiceUpload(final String path) {
		new Thread() {
			@Override
			public void run() {
				boolean flag = StrUtil.isNotEmpty(path);
				try {
					if (flag) {
						// For account 42 the query is "?accountId=42&uploadType=3&spaceId=5".
						String uploadUrl = UPLOADURL + "?accountId=" + accountId + "&uploadType=" + fileType + "&spaceId=5";
						resultStr = FileUtil.uploadFile(context, uploadUrl, "audeo.amr", path);
						JSONObject json = new JSONObject(resultStr);

						int s = json.getInt("s");
						String filePathTemp = json.getString("filePath");
						String fileTextTemp = json.getString("fileText");

						try {
							// The recognized text arrives URL-encoded and is decoded with GBK; if
							// GBK is unsupported, the encoded text is kept.
							fileTextTemp = URLDecoder.decode(fileTextTemp, "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						filePathTemp = filePathTemp.replace("/opt", "");
						// A positive "s" means the upload succeeded. Any other value posts Data.VOICEFAIL,
						// which dismisses the dialog and starts the upload again with the same
						// path, three tries in all; then Data.NONETWORK keeps a draft.
						if (s > 0) {
							Message message = new Message();
							message.what = Data.VOICESUCCESS;
							Bundle b = new Bundle();

							b.putString("filePath", filePathTemp);
							b.putString("fileText", fileTextTemp);
							message.obj = b;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(Data.VOICEFAIL);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = Data.NONETWORK;
					handler.sendMessage(message);
				}
			}
		}.start();
		return filePath;
	}

	/**
	 * Takes a recording path and duration from another activity's result. An empty path returns
	 * early and skips the super call; the replay row is not shown here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case VOICE:
					Bundle bundle = data.getExtras();
					voicePath = bundle.getString("voicePath");
					voiceTime = bundle.getInt("voiceTime");
					fileTime = voiceTime;
					LoggerUtil.log("test", "onActivityResult voicePath = " + voicePath);
					if (StrUtil.isEmpty(voicePath)) {
						return;
					}
					break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*************************************************************************
	 * 播放相关
	 ***************************************************************************************/
	public void play() {
		if (!playState) {// 状态为未播放
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			String path = voicePath;
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				if (recordListener != null) {
					recordListener.onPlayRecord();
				}
				playState = true;
				voicePlay.setImageResource(R.drawable.voice_new_stop);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// Only clears the field when it still holds this player, so a player
						// started later is not dropped by an older one's completion.
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
						// The icon and state are reset only if nothing stopped playback first.
						if (playState) {
							voicePlay.setImageResource(R.drawable.voice_new_play);
							playState = false;
							if (recordListener != null) {
								recordListener.onStopPlay();
							}
						}
					}
				});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}
			}
		} else {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
				voicePlay.setImageResource(R.drawable.voice_new_play);
			} else {
				playState = false;
				voicePlay.setImageResource(R.drawable.voice_new_play);
			}
			if (recordListener != null) {
				recordListener.onStopPlay();
			}
		}
	}
}
