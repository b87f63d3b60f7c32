/*
 * Builds a post-composing screen as a compound LinearLayout that inflates layout_create_new and
 * exposes its parts to the hosting Activity. That includes a top bar, a text editor with an emoji
 * panel, attachment areas (photo grid, video, voice, position), silent and shout toggles, and rows
 * for notifying contacts and choosing visibility. The emoji panel is a ViewPager of grid pages
 * with a blank page at each end. Page changes bounce off the blanks and repaint the dot
 * indicators, and grid clicks insert or delete emoji text in the editor. The notify and visibility
 * rows launch SelectContacts and SharePrivacySetAct through startActivityForResult on the host, so
 * the context must be an Activity. The results return to that Activity, which can pass them back
 * in through setNotiAdapter and changeShare.
 */
package com.valleren.droid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valleren.config.PrivacyType;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.SelectContacts;
import com.valleren.lx.activity.SharePrivacySetAct;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CreatNewView extends LinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * The constructor's context, used for inflation and adapters, and cast to Activity whenever a
	 * picker screen is started.
	 */
	private Context context;
	/**
	 * Optional callback, only told about emoji picks in onItemClick; when null, emojis are still
	 * inserted.
	 */
	private OnCorpusSelectedListener mListener;
	private View rootView;
	private TopBar topbar;
	private ScrollView scrollView;
	/**
	 * Editor wrapper that owns the EditText and the emoji toggle checkbox; editview is taken from
	 * it during init.
	 */
	private FaceEditText editFrame;
	private View faceview;// 表情主界面
	private EditText editview;// 编辑文字区域

	/**
	 * 功能按钮初始化
	 */
	// 功能按钮
	private LinearLayout functionaltools;
	// 图片
	private FrameLayout layoutPhoto;
	private FrameLayout layoutVideo;
	// 视频
	private ImageView videoImg;
	private ImageView play_video;
	private LinearLayout layoutVoice;
	// 语音
	private TextView voiceTime;
	private Button btnReplay;
	private ImageView voicePlay;
	// 坐标
	private LinearLayout layoutposition;
	private TextView textPosition;
	private ImageView add_position_image;
	// 静默
	private LinearLayout layoutSilently;
	private TextView textSilently;
	private CheckBox checkSilently;
	// 呐喊
	private LinearLayout layoutShout;
	private TextView textShout;
	private CheckBox checkShout;
	private TextView edit_title_text;
	private LinearLayout headView;
	private LinearLayout midView;
	private LinearLayout footView;
	/**
	 * Used to show or hide the soft keyboard when the emoji toggle flips.
	 */
	InputMethodManager imm;
	private ViewPager vp_face;
	private LinearLayout layout_point;

	/**
	 * One inner list per emoji grid page; list i sits on pager page i + 1 because page 0 is a
	 * blank spacer.
	 */
	private List<List<FaceObject>> emojis;

	/**
	 * Pager pages in order: a blank view, one GridView per emoji list, then another blank view.
	 */
	private ArrayList<View> pageViews;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * One dot per pager page, including the two hidden dots for the blank pages, so indices match
	 * pager positions.
	 */
	private ArrayList<ImageView> pointViews;

	/**
	 * Delays showing the emoji panel after the keyboard is asked to hide.
	 */
	private Handler handler;
	private LinearLayout privacyframe;
	private LinearLayout shareFrame;
	private RelativeLayout notiFrame;
	private TextView shareText;
	private TextView notiText;
	private TextView notiTitle;
	private TextView shareTitle;

	private NoScrollGridView noti_to;
	private NotiToFriendAdapter notiAdapter;
	/**
	 * Raw layout-param size of each avatar in NotiToFriendAdapter, so the values are pixels.
	 */
	private final int NOTI_TO_FRIEND_W = 50, NOTI_TO_FRIEND_H = 50;
	private ImageView addPersonBtn;

	private NoScrollGridView picGridView;
	private GridPhotoAdapter picAdapter;
	/**
	 * Stays null until showPics or setPicList assigns it, and getCount, setPhotoRemind and the
	 * delete handler all read it.
	 */
	private ArrayList<String> picList;// 图片列表
	/**
	 * Cap on grid cells, the add cell included; with a cap of 9 and 3 photos the grid shows 4
	 * cells, and with 9 photos it shows 9 and no add cell.
	 */
	private int picGridCount = 1;// 默认最多显示1张

	private TextView photoRemind;// 追加和转载 提示

	/**
	 * Joins the picture paths with commas through StringList2String, returning an empty string
	 * when the list is null or empty.
	 */
	public String getPicsString() {
		if (getPicList() != null && getPicList().size() > 0) {
			return StringList2String(getPicList());
		}
		return "";
	}

	private LinearLayout below_edit_view;

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Only read by GridPhotoAdapter.getCount, so a change shows after the next setPicAdapter
	 * refresh.
	 */
	public void setPicGridCount(int nums) {
		picGridCount = nums;
	}

	/**
	 * Loads the emoji text through the FaceConversionUtil singleton before reading emojiLists,
	 * because init builds the pager pages from emojis.
	 */
	public CreatNewView(Context context) {
		super(context);
		this.context = context;
		FaceConversionUtil.getInstace().getFileText(context);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		init();
	}

	public CreatNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		FaceConversionUtil.getInstace().getFileText(context);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		init();
	}

	/**
	 * Switches the attachment area to video mode, hiding the photo grid and the voice row.
	 */
	public void showVideo() {
		layoutVideo.setVisibility(View.VISIBLE);
		videoImg.setVisibility(View.VISIBLE);
		functionaltools.setVisibility(View.VISIBLE);
		picGridView.setVisibility(View.GONE);
		layoutPhoto.setVisibility(View.GONE);
		layoutVoice.setVisibility(View.GONE);
	}

	public void HideVideo() {
		layoutVideo.setVisibility(View.GONE);
	}

	/**
	 * Switches the attachment area to voice mode, hiding the photo grid and the video frame.
	 */
	public void showAudio() {
		functionaltools.setVisibility(View.VISIBLE);
		layoutVoice.setVisibility(View.VISIBLE);
		picGridView.setVisibility(View.GONE);
		layoutPhoto.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.GONE);
	}

	public void HideAudio() {
		layoutVoice.setVisibility(View.GONE);
	}

	/**
	 * Replaces picList with a new empty list on every call, dropping earlier paths, so the grid
	 * shows only the add cell and the reminder becomes visible.
	 */
	public void showPics() {
		functionaltools.setVisibility(View.VISIBLE);
		picGridView.setVisibility(View.VISIBLE);
		layoutPhoto.setVisibility(View.VISIBLE);
		layoutVoice.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.GONE);
		picList = new ArrayList<String>();
		setPicAdapter();
	}

	/**
	 * 没有图片时显示提示
	 */
	public void setPhotoRemind() {
		// Needs picList to be assigned first, as it reads the size directly.
		if (getPicList().size() > 0) {
			photoRemind.setVisibility(View.GONE);

		} else {
			photoRemind.setVisibility(View.VISIBLE);
		}
	}

	public void HidePics() {
		picGridView.setVisibility(View.GONE);
		layoutPhoto.setVisibility(View.GONE);
	}

	public void HideTools() {
		functionaltools.setVisibility(View.GONE);
	}

	/**
	 * Only swaps the reference; the grid is redrawn on the next setPicAdapter call.
	 */
	public void setPicList(ArrayList<String> list) {
		picList = list;
	}

	public void setShareListener(OnClickListener listener) {
		shareFrame.setOnClickListener(listener);
	}

	public void setNotiListener(OnClickListener listener) {
		notiFrame.setOnClickListener(listener);
	}

	public void setImageBitmap(Bitmap bitmap) {
		videoImg.setImageBitmap(bitmap);
	}

	public void setNotiTouchListener(OnTouchListener listener) {
		noti_to.setOnTouchListener(listener);
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	/**
	 * image_size is used only when the adapter is first created; later calls just hand over the
	 * current list. Unlike the no-argument overload, this one does not update the photo reminder.
	 */
	public void setPicAdapter(int image_size) {
		if (picAdapter != null) {
			picAdapter.setData(getPicList());
			picAdapter.notifyDataSetChanged();
		} else {
			picAdapter = new GridPhotoAdapter(context, getPicList(), image_size);
			picGridView.setAdapter(picAdapter);
			picGridView.setVisibility(View.VISIBLE);
			layoutPhoto.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the adapter on first use and otherwise rebinds the current picList and notifies.
	 * Either way it then shows or hides the reminder to match the list size.
	 */
	public void setPicAdapter() {
		if (picAdapter != null) {
			picAdapter.setData(getPicList());
			picAdapter.notifyDataSetChanged();

		} else {
			picAdapter = new GridPhotoAdapter(context, getPicList());
			picGridView.setAdapter(picAdapter);
			picGridView.setVisibility(View.VISIBLE);
			layoutPhoto.setVisibility(View.VISIBLE);

		}
		setPhotoRemind();
	}

	public CheckBox getFace() {
		return editFrame.getFace();
	}

	/**
	 * Makes the add button visible whether or not contacts are selected. It then refreshes the
	 * existing adapter or creates one when the avatar grid exists.
	 */
	public void setNotiAdapter(ArrayList<Contact> selected) {
		if (addPersonBtn != null) {
			if (selected != null && selected.size() > 0) {
				addPersonBtn.setVisibility(View.VISIBLE);
			} else {
				addPersonBtn.setVisibility(View.VISIBLE);
			}
		}
		if (notiAdapter != null) {
			notiAdapter.setData(selected);
			notiAdapter.notifyDataSetChanged();
		} else if (noti_to != null) {
			notiAdapter = new NotiToFriendAdapter(context, selected);
			noti_to.setAdapter(notiAdapter);
		}
	}

	public ArrayList<Contact> getNotiList() {
		// Returns null until setNotiAdapter has created the adapter.
		return notiAdapter == null ? null : notiAdapter.getData();
	}

	public String getNotiString() {
		// Comma-joined account ids of the selected contacts, or an empty string when there is no
		// adapter or no entries.
		if (notiAdapter != null && notiAdapter.getCount() != 0) {
			return ContactList2String(notiAdapter.getData());
		}
		return "";
	}

	/**
	 * Request codes passed to startActivityForResult, which the host's result handling can use to
	 * tell the contact pick from the visibility pick apart.
	 */
	public final int NOTI_TO_FRIEND = 7018;
	public final int SHARE_TO_FRIEND = 7019;

	/**
	 * 选择圈友
	 */
	private void doSelectPerson() {
		// Does nothing until showPrivacyFrame has stored a positive account id. It forwards the
		// current selection so the picker can start from it, along with type 0 and the account id.
		if (getAccountId() > 0) {
			Intent intent = new Intent(context, SelectContacts.class);
			final ArrayList<Contact> selected = getNotiList();
			if (selected != null && selected.size() > 0) {
				intent.putExtra("selected_friend", selected);
			}
			intent.putExtra("type", 0);
			intent.putExtra("accountId", getAccountId());
			((Activity) context).startActivityForResult(intent, NOTI_TO_FRIEND);
		}
	}

	/**
	 * 选择可见范围
	 */
	private void selectRange() {
		// Sends groupId only when it is positive, and the white and black lists only when they are
		// non-empty, so a fresh state opens the screen with no extras.
		Intent intent = new Intent(context, SharePrivacySetAct.class);
		if (getGroupId() > 0) {
			intent.putExtra("groupId", getGroupId());
		}
		if (getWhiteList() != null && getWhiteList().size() > 0) {
			intent.putExtra("white", getWhiteList());
		}
		if (getBlackList() != null && getBlackList().size() > 0) {
			intent.putExtra("black", getBlackList());
		}
		((Activity) context).startActivityForResult(intent, SHARE_TO_FRIEND);
	}

	/*
	 * 刷新可见范围显示
	 */
	public void refreshShareToText() {
		if (shareText != null) {
			// Maps groupId to a label. ALL gets a suffix when blackData has entries, so ALL with
			// two blocked contacts shows STRARR[ALL] followed by "(含屏蔽的人)". ONLY_MYSELF with a
			// non-empty whiteData shows "自定义", and any unlisted value falls back to the
			// default-setting text.
			if (groupId == PrivacyType.ALL) {
				String add = "";
				if (blackData != null && blackData.size() > 0) {
					add = "(含屏蔽的人)";
				}
				shareText.setText(PrivacyType.STRARR[PrivacyType.ALL] + add);
			} else if (groupId == PrivacyType.ONLY_FRIEND) {
				shareText.setText(PrivacyType.STRARR[PrivacyType.ONLY_FRIEND]);
			} else if (groupId == PrivacyType.ONLY_MYSELF) {
				if (whiteData != null && whiteData.size() > 0) {
					shareText.setText("自定义");
				} else {
					shareText.setText(PrivacyType.STRARR[PrivacyType.ONLY_MYSELF]);
				}
			} else {
				shareText.setText("同于默认设置");
			}
		}
	}

	/**
	 * Starts at 0 and changes through setGroupId or changeShare; refreshShareToText and
	 * selectRange read it.
	 */
	private int groupId;

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	private ArrayList<Contact> whiteData;// 隐私中的白名单

	public void setWhite(ArrayList<Contact> selected) {
		// Stores the reference only; the label is not refreshed until refreshShareToText runs.
		whiteData = selected;
	}

	public ArrayList<Contact> getWhiteList() {
		return whiteData;
	}

	private ArrayList<Contact> blackData;// 隐私中的黑名单

	public ArrayList<Contact> getBlackList() {
		return blackData;
	}

	public String getWhiteString() {
		if (whiteData != null && whiteData.size() != 0) {
			return ContactList2String(whiteData);
		}
		return "";
	}

	public void setBlack(ArrayList<Contact> selected) {
		blackData = selected;
	}

	public String getBlackString() {
		if (blackData != null && blackData.size() != 0) {
			return ContactList2String(blackData);
		}
		return "";
	}

	/**
	 * The one call that updates group, white list and black list together and then redraws the
	 * visibility label. The white and black lists may be null, which the string getters and
	 * refreshShareToText tolerate.
	 */
	public void changeShare(int groupId, ArrayList<Contact> white,
			ArrayList<Contact> black) {
		setGroupId(groupId);
		setWhite(white);
		setBlack(black);
		refreshShareToText();
	}

	/**
	 * 圈友账号列表，逗号隔开
	 */
	private String ContactList2String(ArrayList<Contact> selected) {
		String result = "";
		// For three contacts with ids 5, 8 and 13, the loop builds "5,8,13," before
		// StrUtil.cutLastlyComma is applied. A single contact skips the loop and yields "5", and a
		// null or empty list yields an empty string.
		if (selected != null && selected.size() > 0) {
			if (selected.size() == 1) {
				result = "" + selected.get(0).getcAccountId();
			} else {
				String str = "";
				for (int i = 0; i < selected.size(); i++) {
					str += selected.get(i).getcAccountId() + ",";
				}
				if (StrUtil.isNotEmpty(str)) {
					result = StrUtil.cutLastlyComma(str);
				} else {
					result = str;
				}
			}
		}
		return result;
	}

	// 字符串列表拼接，逗号隔开
	private String StringList2String(ArrayList<String> selected) {
		String result = "";
		// Same pattern as ContactList2String, but for paths: one entry is returned as is, and
		// several are joined with commas before StrUtil.cutLastlyComma is applied.
		if (selected != null && selected.size() > 0) {
			if (selected.size() == 1) {
				result = "" + selected.get(0);
			} else {
				String str = "";
				for (int i = 0; i < selected.size(); i++) {
					str += selected.get(i) + ",";
				}
				if (StrUtil.isNotEmpty(str)) {
					result = StrUtil.cutLastlyComma(str);
				} else {
					result = str;
				}
			}
		}
		return result;
	}

	public void setShareText(String str) {
		if (shareText != null) {
			shareText.setText(str);
		}
	}

	/**
	 * Set by showPrivacyFrame; doSelectPerson runs only while it is positive.
	 */
	private long accountId;

	protected void setAccountId(long id) {
		accountId = id;
	}

	protected long getAccountId() {
		return accountId;
	}

	/**
	 * The order matters here. Views are inflated and looked up first, then the emoji toggle is
	 * wired. Init_viewPager, Init_Point and Init_Data run next because they need emojis, vp_face
	 * and layout_point. The attachment and privacy views and their listeners are set up last.
	 */
	private void init() {
		handler = new Handler();
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_create_new, this);
		topbar = (TopBar) rootView.findViewById(R.id.topbar);
		topbar.showButtonText("", "", "确定");
		topbar.setTitle("发布");
		topbar.showConfig("", true, false, true, false);
		editFrame = (FaceEditText) rootView.findViewById(R.id.editview);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		editview = editFrame.getEditTextView();
		edit_title_text = (TextView) rootView.findViewById(R.id.edit_title_text);
		headView = (LinearLayout) rootView.findViewById(R.id.headview);
		below_edit_view = (LinearLayout) rootView
				.findViewById(R.id.below_edit_view);
		midView = (LinearLayout) rootView.findViewById(R.id.midview);
		footView = (LinearLayout) rootView.findViewById(R.id.footview);
		vp_face = (ViewPager) rootView.findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		faceview = findViewById(R.id.ll_facechoose);
		editFrame.getFace().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking hides the panel and gives focus and the keyboard back to the
						// editor. Checking hides the keyboard first and shows the panel 300 ms
						// later through the handler.
						if (!isChecked) {
							faceview.setVisibility(View.GONE);
							editview.requestFocus();
							imm.showSoftInput(editview, 0);
						} else {
							imm.hideSoftInputFromWindow(editview
									.getApplicationWindowToken(), 0);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									faceview.setVisibility(View.VISIBLE);
								}
							}, 300);
						}
					}
				});
		Init_viewPager();
		Init_Point();
		Init_Data();

		functionaltools = (LinearLayout) rootView
				.findViewById(R.id.functionaltools);
		layoutPhoto = (FrameLayout) rootView.findViewById(R.id.layoutPhoto);
		layoutVideo = (FrameLayout) rootView.findViewById(R.id.layoutVideo);
		videoImg = (ImageView) rootView.findViewById(R.id.image);
		play_video = (ImageView) rootView.findViewById(R.id.play_video);
		picGridView = (NoScrollGridView) rootView
				.findViewById(R.id.noScrollGridView);
		photoRemind = (TextView) rootView.findViewById(R.id.photoRemind);
		layoutVoice = (LinearLayout) rootView.findViewById(R.id.layoutVoice);
		voiceTime = (TextView) rootView.findViewById(R.id.voiceTime);
		btnReplay = (Button) rootView.findViewById(R.id.btnReplay);
		voicePlay = (ImageView) rootView.findViewById(R.id.voicePlay);
		layoutposition = (LinearLayout) rootView.findViewById(R.id.layoutposition);
		textPosition = (TextView) rootView.findViewById(R.id.textPosition);
		add_position_image = (ImageView) rootView.findViewById(R.id.add_position_image);
		layoutSilently = (LinearLayout) rootView
				.findViewById(R.id.layoutSilently);
		textSilently = (TextView) rootView.findViewById(R.id.textSilently);
		checkSilently = (CheckBox) rootView.findViewById(R.id.checkSilently);
		layoutShout = (LinearLayout) rootView.findViewById(R.id.layoutShout);
		textShout = (TextView) rootView.findViewById(R.id.textShout);
		checkShout = (CheckBox) rootView.findViewById(R.id.checkShout);

		privacyframe = (LinearLayout) rootView.findViewById(R.id.privacyframe);
		shareFrame = (LinearLayout) rootView.findViewById(R.id.share_to_frame);
		notiFrame = (RelativeLayout) rootView.findViewById(R.id.noti_to_frame);
		shareText = (TextView) rootView.findViewById(R.id.share_to);
		notiText = (TextView) rootView.findViewById(R.id.noti_text_hint);
		notiTitle = (TextView) rootView.findViewById(R.id.noti_text);
		shareTitle = (TextView) rootView.findViewById(R.id.share_title);
		addPersonBtn = (ImageView) rootView.findViewById(R.id.add_image);
		noti_to = (NoScrollGridView) rootView.findViewById(R.id.noti_to);
		// Both lists start empty, so selectRange and refreshShareToText begin with no entries
		// instead of null.
		blackData = new ArrayList<Contact>();
		whiteData = new ArrayList<Contact>();
		setShareListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each row hides the emoji panel before launching its picker screen.
				faceview.setVisibility(View.GONE);
				selectRange();
			}
		});
		setNotiListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				faceview.setVisibility(View.GONE);
				doSelectPerson();
			}
		});
		// 通知圈友添加好友界面
		setNotiTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Consumes every touch by returning true, so the avatar grid's own item handling
				// never runs. Only ACTION_UP opens the contact picker.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					doSelectPerson();
					break;
				case MotionEvent.ACTION_DOWN:
				default:
					break;
				}
				return true;
			}
		});
		layoutSilently.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row click flips the checkbox itself. Turning silent on hides the privacy
				// frame, and turning it off shows the frame again.
				if (checkSilently.isChecked()) {
					checkSilently.setChecked(false);
					privacyframe.setVisibility(View.VISIBLE);
				} else {
					checkSilently.setChecked(true);
					privacyframe.setVisibility(View.GONE);
				}
			}
		});
		layoutShout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shout checkbox on each tap of its row.
				if (checkShout.isChecked()) {
					checkShout.setChecked(false);
				} else {
					checkShout.setChecked(true);
				}
			}
		});
	}

	public boolean isOutofLimit() {
		return editFrame.isOutofLimit();
	}

	public void setTextLimit(int length) {
		editFrame.setTextLimit(length);
	}

	public void setEditMinLines(int lines) {
		editFrame.setEditMinLines(lines);
	}

	public void setTopBarTitle(String title) {
		topbar.setTitle(title);
	}

	public void setTopBarButton3(String title) {
		topbar.getButton3().setText(title);
	}

	public void hideFace() {
		editFrame.hideFace();
	}

	public void showNoti(String title) {
		privacyframe.setVisibility(View.VISIBLE);
		shareFrame.setVisibility(View.GONE);
		notiTitle.setText(title);
	}

	public void showShare(String title) {
		privacyframe.setVisibility(View.VISIBLE);
		notiFrame.setVisibility(View.GONE);
		shareTitle.setText(title);
	}

	public void showPrivacyFrame(long accountId) {
		// Stores the account id that doSelectPerson requires, shows the privacy frame, and hides
		// the visibility row when the application reports a positive domain id.
		setAccountId(accountId);
		privacyframe.setVisibility(View.VISIBLE);
		if (LXApplication.getInstance() != null
				&& LXApplication.getInstance().getDomainID() > 0) {
			shareFrame.setVisibility(View.GONE);
		}
	}

	public void setTextSilently(String str) {
		textSilently.setText(str);
	}

	public void hideLayoutSilently() {
		layoutSilently.setVisibility(View.GONE);
	}

	public void showLayoutSilently() {
		layoutSilently.setVisibility(View.VISIBLE);
	}

	public Boolean getSilentlyStatus() {
		return checkSilently.isChecked();
	}

	public void setTextShout(String str) {
		textShout.setText(str);
	}

	public void hideLayoutShout() {
		layoutShout.setVisibility(View.GONE);
	}

	public void showLayoutShout() {
		layoutShout.setVisibility(View.VISIBLE);
	}

	public Boolean getShoutStatus() {
		return checkShout.isChecked();
	}

	public void hidePrivacyFrame() {
		privacyframe.setVisibility(View.GONE);
	}

	public LinearLayout getPrivacyFrame() {
		return privacyframe;
	}

	public TextView getShareTextView() {
		return shareText;
	}

	public String getEditTitleString() {
		return edit_title_text.getText().toString();
	}

	public TextView getEditTitleTextView() {
		return edit_title_text;
	}

	public void setEditTitleTextView(String str) {
		edit_title_text.setText(str);
	}

	public void showEditTitleTextView() {
		edit_title_text.setVisibility(View.VISIBLE);
	}

	public void hideEditTitleTextView() {
		edit_title_text.setVisibility(View.GONE);
	}

	public TextView getnotiTextView() {
		return notiText;
	}

	public void showNotiTextView() {
		notiText.setVisibility(View.VISIBLE);
	}

	public void hideNotiTextView() {
		notiText.setVisibility(View.GONE);
	}

	public void setNotiTextView(String str) {
		notiText.setText(str);
	}

	public ImageView getAddPerosongBtn() {
		return addPersonBtn;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void hideEditLayout() {
		editFrame.hideLayout();
	}

	public void hideNum() {
		editFrame.hideNum();
	}

	public String getVoiceTimeText() {
		return voiceTime.getText().toString().trim();
	}
	public void setVoiceTimeText(String str) {
		 voiceTime.setText(str);
	}

	/**
	 * @param title
	 *            标题
	 * @param leftText
	 *            左位
	 * @param rightImageId
	 *            右位
	 */
	public void initTopBar(String title, String leftText, int rightImageId,
			TopBar.TopBarListener topbarListener) {
		// Left image 0 means no image. The left slot then takes the text leftText.
		topbar.showButtonImage(0, 0, rightImageId, Boolean.TRUE);
		topbar.showButtonText(leftText, "", "");
		initTopBar(title, topbarListener);
	}

	public void initTopBar(String title, int leftImageId, int rightImageId,
			TopBar.TopBarListener topbarListener) {
		topbar.showButtonImage(leftImageId, 0, rightImageId, Boolean.TRUE);

		initTopBar(title, topbarListener);

	}

	// center=0，left=1，right=3
	public void initTopBar(String title, String str1, String str3,
			TopBar.TopBarListener topbarListener) {
		topbar.showButtonText(str1, "", str3);
		initTopBar(title, topbarListener);
	}

	public void initTopBar(String title, TopBar.TopBarListener topbarListener) {
		topbar.setTitle(title);
		topbar.setmListener(topbarListener);
	}

	public Button getBtnReplay() {
		return this.btnReplay;
	}
	
	public ImageView getAddPositionImage() {
		return this.add_position_image;
	}
	public LinearLayout getLayoutposition() {
		return  this.layoutposition;
	}
	public TextView getTextPosition() {
		
		return this.textPosition;
	}
	public String getTextPositionStr() {
		
		  return textPosition.getText().toString().trim();
	}
	public void setTextPositionStr(String str) {
		
		textPosition.setText(str);
	}
	public void showLayoutposition() {
		this.layoutposition.setVisibility(View.VISIBLE);
	}
	public void hideLayoutposition() {
		this.layoutposition.setVisibility(View.GONE);

	}

	public ImageView getVoicePlay() {
		return this.voicePlay;
	}

	public ImageView getvideoImg() {
		return this.videoImg;
	}

	public ImageView getPlayVideo() {
		return this.play_video;
	}

	public void showPlayVideo() {
		this.play_video.setVisibility(View.VISIBLE);
	}

	public void hintPlayVideo() {
		this.play_video.setVisibility(View.GONE);
	}

	public NoScrollGridView getPicGridView() {
		return this.picGridView;
	}

	public String getEditString() {
		return this.editview.getText().toString();
	}

	public void setHint(String str) {
		editview.setHint(str);
	}

	public void setEditString(String str) {
		// Moves the cursor to the end of non-empty text so typing continues after it.
		editview.setText(str);
		if (StrUtil.isNotEmpty(str)) {
			editview.setSelection(str.length());
		}
	}

	public void setEditString(SpannableString str) {
		editview.setText(str);
		if (StrUtil.isNotEmpty(str.toString())) {
			editview.setSelection(str.length());
		}
	}

	public EditText getEdit() {
		return this.editview;
	}

	public void setEditLimit(int limit) {
		editFrame.setTextLimit(limit);
	}

	public LinearLayout getHeadView() {
		// Getting the head view also makes it visible; the mid and below-edit getters do the same,
		// while getFootView does not.
		headView.setVisibility(View.VISIBLE);
		return headView;
	}

	public LinearLayout getAddTextView() {
		return this.editFrame.getAddTextView();
	}

	public LinearLayout getAddImageView() {
		return this.editFrame.getAddImageView();
	}

	public LinearLayout getMidView() {
		midView.setVisibility(View.VISIBLE);
		return midView;
	}

	public LinearLayout getBelow_edit_view() {
		below_edit_view.setVisibility(View.VISIBLE);
		return below_edit_view;
	}

	public LinearLayout getFootView() {
		return footView;
	}

	public ViewPager getViewPager() {
		return vp_face;
	}

	public RelativeLayout getRelativeLayout() {
		// Casts the emoji panel view, so it works only while ll_facechoose in the layout is a
		// RelativeLayout.
		return (RelativeLayout) faceview;
	}

	/**
	 * Emoji list index of the page being shown, equal to pager position minus one; onItemClick
	 * uses it to find the tapped emoji.
	 */
	private int current = 0;

	private void Init_viewPager() {
		// Each emoji page is a five-column grid with no spacing and a transparent selector. Every
		// grid shares this view as its item-click listener.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			view.setAdapter(new FaceAdapter(context, emojis.get(i)));
			view.setOnItemClickListener(this);
			view.setNumColumns(5);
			view.setHorizontalSpacing(0);
			view.setVerticalSpacing(0);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(0, 0, 0, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Shows the photos first and then an add cell at index myData.size(), with the total clipped
	 * to picGridCount.
	 */
	class GridPhotoAdapter extends BaseAdapter {
		private int picSize = 70;
		private Context context;
		private ArrayList<String> myData;
		private AsyncImageLoader loader;

		public GridPhotoAdapter(Context mContext, ArrayList<String> list) {
			context = mContext;
			myData = list;
			loader = new AsyncImageLoader(mContext);
		}

		public GridPhotoAdapter(Context mContext, ArrayList<String> list,
				int picSize) {
			context = mContext;
			myData = list;
			this.picSize = picSize;
			loader = new AsyncImageLoader(mContext);
		}

		@Override
		public int getCount() {
			// With 3 photos and a cap of 9 this returns 4; with 9 photos and a cap of 9 it returns
			// 9, so the add cell drops off.
			return myData.size() + 1 > picGridCount ? picGridCount
					: myData.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add-cell position.
			return position == myData.size() ? null : myData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public ArrayList<String> getData() {
			return myData;
		}

		public void setData(ArrayList<String> list) {
			myData = list;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.create_photo_item, null);
			FrameLayout photoFrame = (FrameLayout) v
					.findViewById(R.id.photoFrame);
			ImageView photoImage = (ImageView) v.findViewById(R.id.photoImage);
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageView photoImageBgd = (ImageView) v
					.findViewById(R.id.photoImageBgd);
			ImageView del = (ImageView) v.findViewById(R.id.del);
			if (position >= myData.size()) {
				del.setVisibility(View.GONE);
				photoImageBgd.setVisibility(View.GONE);
				photoImage.setImageResource(R.drawable.icon_add);
				photoImage.setVisibility(View.VISIBLE);
				photoFrame.setVisibility(View.VISIBLE);
			} else {
				photoImageBgd.setVisibility(View.VISIBLE);
				if (myData.get(position).toLowerCase().startsWith("http://")) {
					LXUtil.setImage(photoImage, myData.get(position), loader,
							R.drawable.default_search_logo);
					del.setVisibility(View.GONE);
				} else {
					del.setVisibility(View.VISIBLE);
					photoImage.setImageBitmap(LXUtil
							.FileCompressToBitmap(myData.get(position)));
					del.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// When one photo remains, the data gets a new empty list and
							// CreatNewAct.arrayUri is cleared. Otherwise the same index is removed
							// from both. The outer picList and the grid are then refreshed, which
							// also updates the reminder.
							if (GridPhotoAdapter.this.myData.size() == 1) {
								GridPhotoAdapter.this.myData = new ArrayList<String>();
								CreatNewAct.arrayUri.clear();
							} else {
								GridPhotoAdapter.this.myData.remove(position);
								CreatNewAct.arrayUri.remove(position);
							}
							setPicList(GridPhotoAdapter.this.myData);
							setPicAdapter();
						}
					});
				}
			}
			return v;
		}
	}

	// 添加圈友
	public class NotiToFriendAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Contact> selected;
		private AsyncImageLoader loader;

		public NotiToFriendAdapter(Context mContext,
				ArrayList<Contact> selectPersons) {
			selected = selectPersons;
			context = mContext;
			loader = new AsyncImageLoader(mContext);
		}

		@Override
		public int getCount() {
			return selected.size();
		}

		@Override
		public String getItem(int position) {
			return selected.get(position).getcLogo();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setData(ArrayList<Contact> list) {
			selected = list;
		}

		public ArrayList<Contact> getData() {
			return selected;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fixed-size ImageView inside a new LinearLayout for each row and loads the
			// logo with a default boy image as placeholder.
			LinearLayout v = new LinearLayout(context);
			ImageView image = new ImageView(context);
			image.setLayoutParams(new LinearLayout.LayoutParams(NOTI_TO_FRIEND_W, NOTI_TO_FRIEND_H));
			LXUtil.setImage(image, selected.get(position).getcLogo(), loader,
					R.drawable.default_boy);
			v.addView(image);
			return v;
		}
	}

	private void Init_Point() {
		// Adds one 10x10 dot with 10-pixel side margins per pager page. The dots for the two blank
		// pages are hidden, and dot 1 starts highlighted to match the pager opening on page 1.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d1);
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 10;
			layoutParams.height = 10;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);// 默认选中第一 张图片
			}
			pointViews.add(imageView);
		}
	}

	private void Init_Data() {
		// Opens on page 1, the first real emoji page, which is why current starts at emoji list 0.
		pagerAdapter = new ViewPagerAdapter(pageViews);
		vp_face.setAdapter(pagerAdapter);
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Converts the pager position to an emoji list index before the dots are redrawn.
				current = position - 1;
				draw_Point(position);
				// Landing on a blank page bounces the pager back to the nearest real page and
				// highlights its dot. With 3 emoji lists there are 5 pages, so reaching page 4
				// jumps to page 3 and lights dot 3.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);// 滑动到首个空白页时
															// 重新设为第一页
						pointViews.get(1).setBackgroundResource(R.drawable.d2);// 设置第一
																				// 页 被选中
					} else {
						vp_face.setCurrentItem(position - 1);// 滑动到最后一页
															// 时，重新设为倒数
															// 第二页
						pointViews.get(position - 1).setBackgroundResource(
								R.drawable.d2);// 设置倒数第二页被选中
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 绘制已经选择的position为d2,其他为d1
	 */
	public void draw_Point(int postion) {
		// Starts at 1, leaving the first blank page's hidden dot untouched, and highlights only
		// the dot whose index equals the given position.
		for (int i = 1; i < pointViews.size(); i++) {
			if (postion == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks up the tapped emoji in the list for the current page.
		FaceObject corpus = emojis.get(current).get(position);
		if (corpus.getId() == R.drawable.del_btn_face_2) {
			// For the delete entry, text2 is everything from one before the cursor to the end, so
			// it equals "]" only when the cursor sits after a final "]". In that case the span
			// from the last "[" to the cursor goes at once: "hi[ab]" with the cursor at 6 deletes
			// indices 2 to 6 and leaves "hi". Otherwise one character before the cursor is
			// removed. After a single-character delete the method continues to the character
			// check.
			int selection = editview.getSelectionStart();
			String text = editview.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					// The test above makes sure the text has a "[" here.
					editview.getText().delete(start, end);
					return;
				}
				editview.getText().delete(selection - 1, selection);
			}
		}
		// Emojis with a non-empty character first notify the listener. Then a spannable is built
		// by FaceConversionUtil.addFace and appended at the end of the text, not at the cursor.
		if (!TextUtils.isEmpty(corpus.getCharacter())) {
			if (mListener != null) {
				mListener.onCorpusSelected(corpus);
			}
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.addFace(getContext(), corpus.getId(),
							corpus.getCharacter());
			editview.append(spannableString);
		}
	}

	/**
	 * Callback contract for emoji selection; onCorpusSelected receives the tapped emoji before its
	 * spannable is appended to the editor.
	 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(FaceObject emojicon);

		void onCorpusDeleted();
	}
}
