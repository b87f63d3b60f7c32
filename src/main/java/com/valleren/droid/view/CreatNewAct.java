/*
 * Runs a compose screen that hosts a CreatNewView and lets the user attach photos, a video, a
 * voice clip, a location, picked contacts and share settings. Each picker is started with
 * startActivityForResult. onActivityResult then routes the reply by request code into fields
 * (videoPath, voicePath, voiceTime, lat_d, lng_d) or into the view's picture list. Photos pass
 * through two steps: camera or gallery first, then ImageFilterAct via cropImg, and only the
 * PHOTO_CROP reply adds a path to the grid. Most public methods forward to the view, and several
 * use widgets that init() fetches, so they need onCreate to have run. The static arrayUri and
 * playState are shared by every instance of the class.
 */
package com.valleren.droid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.ImageSelectUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.CreatNewVoiceAct;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.activity.VideoRecord;
import com.valleren.lx.activity.VoiceRecordActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import com.valleren.lx.model.Contact;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class CreatNewAct extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Values accepted by initType: 1 opens the photo dialog, 2 the video dialog, 3 the voice
	 * recorder; any other value does nothing.
	 */
	public static final int TYPE_PIC = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_AUDIO = 3;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult, which also matches
	 * the literal codes 7018 and 7019.
	 */
	public static final int PHOTO_WITH_CAMERA = 7011;
	public static final int PHOTO_WITH_DATA = 7012;
	public static final int PHOTO_CROP = 7013;
	public static final int VIDEO_WITH_DATA = 7014;
	public static final int VIDEO_WITH_CAMERA = 7015;
	public static final int VOICE = 7016;
	/**
	 * Used both for LXUtil.seeMap and for the LocationActivity launch, so either reply lands in
	 * the same branch of onActivityResult.
	 */
	private static final int POSITION_MAP = 7017;
	/**
	 * Static, so the play/stop state is shared across instances; a second instance can find it
	 * true while its own mediaPlayer is still null, and the else branch of play() then only
	 * resets the state.
	 */
	private static boolean playState = false;
	/**
	 * Folder that receives camera captures; getPhotoFromCamra creates it on demand before each
	 * capture.
	 */
	private static final String DIC = Environment.getExternalStorageDirectory()
			+ "/tixa/save/";// 定义保存路径

	private CreatNewView view;
	private NoScrollGridView picGridView;

	/**
	 * Holds the latest bitmap from either the video or the gallery photo flow; the video image's
	 * click handler opens the picker when it is null and the change dialog otherwise.
	 */
	private Bitmap pic;
	/**
	 * Empty means no video; the delete option of showChangeVideo resets it to this value.
	 */
	private String videoPath = "";
	/**
	 * Written to the view's time text as a bare number by setVoiceTime and by the VOICE result.
	 */
	private int voiceTime = 0;
	private String voicePath = "";
	/**
	 * scheme records the scheme of the last picked video Uri, which decides how its path is
	 * resolved.
	 */
	private String videoFileName, scheme;
	private LinearLayout layoutposition;
	private TextView textPosition;
	private ImageView add_position_image;
	private RelativeLayout faceRela;
	private MediaPlayer mediaPlayer;
	private Button btnReplay;
	private VoiceRecordActivity.RecordListener recordListener;
	private Context context;
	/**
	 * lat_d and lng_d use 0 as "not set"; a location counts only when both are non-zero, and
	 * tapping the delete icon zeroes them again.
	 */
	private double lat_d;
	private double lng_d;
	/**
	 * Uris of gallery photos already picked, used to reject a second pick of the same Uri; being
	 * static it spans instances and is emptied in onDestroy.
	 */
	public static ArrayList<Uri> arrayUri = new ArrayList<Uri>();
	/**
	 * Sent to CreatNewVoiceAct; a true value echoed back makes this screen finish, so only the
	 * first recorder launch carries true.
	 */
	private boolean isFirstJump = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view is built from this context, and init() reads its widgets, so init() has to
		// follow setContentView.
		context = this;
		super.onCreate(savedInstanceState);
		view = new CreatNewView(context);
		this.setContentView(view);
		init();
	}

	@Override
	protected void onDestroy() {
		// Empties the static duplicate list so a later compose screen starts with no photos marked
		// as picked.
		arrayUri.clear();
		super.onDestroy();
	}

	/**
	 * 设置accountId
	 * 
	 * @param accountId
	 */
	public void setAccountId(long accountId) {
		view.setAccountId(accountId);
	}

	/**
	 * Fetches widgets from the view once and wires their listeners; the fields it fills (img,
	 * voicePlay, textPosition and others) are used by many public methods.
	 */
	private void init() {
		faceRela = view.getRelativeLayout();
		ScrollView scrollView = view.getScrollView();
		// Returns true only when the face panel was open, so that touch just closes the panel and
		// is not passed to the scroll view or the edit box.
		android.view.View.OnTouchListener closeFaceOnTouch = new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(android.view.View view, MotionEvent event) {
				boolean isConsumed = false;
				if (faceRela.getVisibility() == android.view.View.VISIBLE) {
					faceRela.setVisibility(android.view.View.GONE);
					CreatNewAct.this.view.getFace().setChecked(false);
					isConsumed = true;
				}
				return isConsumed;

			}
		};
		scrollView.setOnTouchListener(closeFaceOnTouch);
		view.getEdit().setOnTouchListener(closeFaceOnTouch);
		voicePlay = view.getVoicePlay();
		btnReplay = view.getBtnReplay();
		picGridView = view.getPicGridView();

		picGridView.setOnItemClickListener(this);
		img = view.getvideoImg();
		view.getnotiTextView();
		layoutposition = view.getLayoutposition();
		textPosition = view.getTextPosition();
		add_position_image = view.getAddPositionImage();
		// Before any video is chosen pic is null and a tap opens the source picker; afterwards it
		// opens the reselect, delete or play dialog.
		img.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				if (pic == null) {
					sendVideo();
				} else {
					showChangeVideo();
				}
			}
		});

		voicePlay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				play();
			}
		});

		btnReplay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// Cleared before launching so the replay recorder gets false and its result does
				// not close this screen.
				isFirstJump = false;
				sendAudio();
			}
		});

		add_position_image
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View arg0) {
						// Acts only when a place is shown: restores the add icon, clears the text
						// and zeroes both coordinates.
						if (StrUtil.isNotEmpty(textPosition.getText()
								.toString())) {
							add_position_image
									.setImageResource(R.drawable.btn_dp_add);
							textPosition.setText("");
							lat_d = 0;
							lng_d = 0;
						}
					}
				});
		layoutposition
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						// With a place shown, the map opens at the saved point only if both
						// coordinates are non-zero and the trimmed name is not empty; otherwise it
						// gets a null bundle. Without a place, LocationActivity is opened to pick
						// one.
						if (StrUtil.isNotEmpty(textPosition.getText()
								.toString())) {
							Bundle bundle = null;
							String name = textPosition.getText().toString()
									.trim();
							if (lat_d != 0 && lng_d != 0
									&& StrUtil.isNotEmpty(name)) {
								bundle = new Bundle();
								bundle.putDouble(
										LocationActivity.KEY_LATITUDE, lat_d);
								bundle.putDouble(LocationActivity.KEY_LONGITUDE,
										lng_d);
								bundle.putString(LocationActivity.KEY_NAME,
										name);
							}
							LXUtil.seeMap(CreatNewAct.this, bundle,
									POSITION_MAP);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LocationActivity.class);
							startActivityForResult(intent, POSITION_MAP);
						}

					}
				});

	}

	public boolean isOutofLimit() {
		return view.isOutofLimit();
	}

	/**
	 * Sets the account id on the view before showing the notice.
	 */
	public void showNoti(String tips, long accountId) {
		setAccountId(accountId);
		view.showNoti(tips);
	}

	public void showShare(String tips) {
		view.showShare(tips);
	}

	/**
	 * Sets the account id, then also passes it to the privacy frame.
	 */
	public void showPrivacy(long accountId) {
		setAccountId(accountId);
		view.showPrivacyFrame(accountId);
	}

	public int getGroupId() {
		return view.getGroupId();
	}

	public String getNotiString() {
		return view.getNotiString();
	}

	public String getBlackString() {
		return view.getBlackString();
	}

	public String getWhiteString() {
		return view.getWhiteString();
	}

	/**
	 * Calls the view's setTextShout, the same call setTextShout below makes.
	 */
	public void setTextSilently(String text) {
		view.setTextShout(text);
	}

	public void hideLayoutSilently() {
		view.hideLayoutSilently();
	}

	public void showLayoutSilently() {
		view.showLayoutSilently();
	}

	public Boolean getSilentlyStatus() {
		return view.getSilentlyStatus();
	}

	public void hidePrivacy() {
		view.hidePrivacyFrame();
	}

	public void setTextShout(String text) {
		view.setTextShout(text);
	}

	public void hideLayoutShout() {
		view.hideLayoutShout();
	}

	public void showLayoutShout() {
		view.showLayoutShout();
	}

	public Boolean getShoutStatus() {
		return view.getShoutStatus();
	}

	/**
	 * Sends the current isFirstJump value; the reply arrives under VOICE.
	 */
	public void sendAudio() {
		Intent intent = new Intent(context, CreatNewVoiceAct.class);
		intent.putExtra("isFirstJump", isFirstJump);
		startActivityForResult(intent, VOICE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceRela.getVisibility() == android.view.View.VISIBLE) {
				faceRela.setVisibility(android.view.View.GONE);
				view.getFace().setChecked(false);
				isConsumed = true;
			}
		}
		if (!isConsumed) {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/**
	 * Trimmed, so a place made only of spaces reads as empty.
	 */
	public String getTextPositionStr() {
		return textPosition.getText().toString().trim();
	}

	public void setTextPositionStr(String position) {
		textPosition.setText(position);
	}

	public double getLat() {
		return lat_d;
	}

	public double getLng() {
		return lng_d;
	}

	public String getEditTitleString() {
		return view.getEditTitleString();
	}

	public TextView getEditTitleTextView() {
		return view.getEditTitleTextView();
	}

	public void setEditTitleTextView(String string) {
		view.setEditTitleTextView(string);
	}

	public void showEditTitleTextView() {
		view.showEditTitleTextView();
	}

	public void hideEditTitleTextView() {
		view.hideEditTitleTextView();
	}

	public String getEditString() {
		return view.getEditString();
	}

	public void setEditMinLines(int lines) {
		view.setEditMinLines(lines);
	}

	public void setTextLimit(int limit) {
		view.setTextLimit(limit);
	}

	public void showLayoutposition() {
		view.showLayoutposition();
	}

	public void hideLayoutposition() {
		view.hideLayoutposition();
	}

	public void setEditString(String string) {
		view.setEditString(string);
	}

	public void setEditString(SpannableString string) {
		view.setEditString(string);
	}

	public void setNotiTextView(String text) {
		view.setNotiTextView(text);
	}

	public void hideFace() {
		view.hideFace();
	}


	public void setHint(String text) {
		view.setHint(text);
	}

	public void setTopBarTitle(String text) {
		view.setTopBarTitle(text);
	}

	public void setTopBarButton3(String text) {
		view.setTopBarButton3(text);
	}

	public void hideNum() {
		view.hideNum();
	}

	public void hideEditLayout() {
		view.hideEditLayout();
	}

	public void showVideo() {
		view.showVideo();
	}

	public void HideVideo() {
		view.HideVideo();
	}

	public void HideAudio() {
		view.HideAudio();
	}

	public void HideTools() {
		view.HideTools();
	}

	public void HidePics() {
		view.HidePics();
	}

	public void showAudio() {
		view.showAudio();
	}

	/**
	 * Sets the grid count before showing the grid.
	 */
	public void showPics(int num) {
		view.setPicGridCount(num);
		view.showPics();
	}

	public void setPicGridCount(int num) {
		view.setPicGridCount(num);
	}

	public void setVoiceTimeText(String text) {
		view.setVoiceTimeText(text);
	}

	/**
	 * img is the video thumbnail or add button and voicePlay the play/stop button; both are set in
	 * init().
	 */
	private ImageView img;
	private ImageView voicePlay;

	public void setImageBitmap(Bitmap bitmap) {
		img.setImageBitmap(bitmap);
	}

	public String getVoiceTimeText() {
		return view.getVoiceTimeText();
	}

	public String getVideoPath() {
		return videoPath;
	}

	/**
	 * The thumbnail can be null when the file cannot be decoded; the shown image then stays
	 * unchanged, but pic becomes null, so the next tap opens the picker again.
	 */
	public void setVideoPath(String path) {
		videoPath = path;
		pic = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (pic != null) {
			img.setImageBitmap(pic);
		}
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	/**
	 * Converted by string concatenation, so 12 becomes the text "12".
	 */
	public void setVoiceTime(int time) {
		voiceTime = time;
		view.setVoiceTimeText(voiceTime + "");
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String path) {
		voicePath = path;
	}

	public ArrayList<String> getPhotoList() {
		return view.getPicList();
	}

	/**
	 * 得到图片URL串
	 * 
	 * @return
	 */
	public String getPhotoPaths() {
		// Returns the same string as getPhotos below; both read the view's getPicsString.
		return view.getPicsString();
	}

	/**
	 * 得到图片URL串
	 * 
	 * @return
	 */
	public String getPhotos() {
		return view.getPicsString();
	}

	/**
	 * Replaces the view's list, then refreshes the adapter so the grid shows the new paths.
	 */
	public void setPhotoPaths(ArrayList<String> photoPaths) {
		view.setPicList(photoPaths);
		view.setPicAdapter();
	}

	/**
	 * Shows the decoded file in the video image and returns nothing; an empty path or a file that
	 * cannot be decoded leaves the image as it was.
	 */
	public void getBitmap(String imgpath) {
		if (StrUtil.isNotEmpty(imgpath)) {
			Bitmap bm = BitmapFactory.decodeFile(imgpath);
			if (bm != null) {
				img.setImageBitmap(bm);
			}
		}
	}

	public void initTopBar(String title, String leftTitle, String rightTitle,
			TopBar.TopBarListener listener) {
		view.initTopBar(title, leftTitle, rightTitle, listener);
	}

	public void initTopBar(String title, int leftHolder, int rightHolder,
			TopBar.TopBarListener listener) {
		view.initTopBar(title, leftHolder, rightHolder, listener);
	}

	public void initTopBar(String title, String leftTitle, int rightHolder,
			TopBar.TopBarListener listener) {
		view.initTopBar(title, leftTitle, rightHolder, listener);
	}

	public void initTopBar(String title, TopBar.TopBarListener listener) {
		view.initTopBar(title, listener);
	}

	public CreatNewView getRootView() {
		return view;
	}

	public LinearLayout getFooterView() {
		return view.getFootView();
	}

	public LinearLayout getMidView() {
		return view.getMidView();
	}

	public LinearLayout getBelow_edit_view() {
		return view.getBelow_edit_view();
	}

	public EditText getEditView() {
		return view.getEdit();
	}

	public LinearLayout getAddTextView() {
		return view.getAddTextView();
	}

	public LinearLayout getAddImageView() {
		return view.getAddImageView();
	}

	public LinearLayout getHeaderView() {
		return view.getHeadView();
	}

	public void HidePrivacyFrame() {
		view.hidePrivacyFrame();
	}

	public ImageView getvideoImg() {
		return view.getvideoImg();
	}

	public ImageView getPlayVideo() {
		return view.getPlayVideo();
	}

	/**
	 * Set just before the camera starts; the PHOTO_WITH_CAMERA reply shows a toast when it is null
	 * or the file is missing.
	 */
	private File mCurrentPhotoFile;

	/**
	 * Only RESULT_OK replies are handled; cancelled ones just reach the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_WITH_CAMERA) { // 拿相机拍照后返回

				// The camera was told to write to this file through EXTRA_OUTPUT, so checking that
				// it exists confirms the capture worked before it is cropped.
				if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
					cropImg(mCurrentPhotoFile.getPath());
				} else {
					Toast.makeText(context, "\u62cd\u7167\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (requestCode == PHOTO_CROP) { // 裁完返回
				// ImageFilterAct returns the filtered file's path in the "data" extra; only here
				// does a photo join the grid list.
				String path = data.getStringExtra("data");
				view.getPicList().add(path);
				view.setPicAdapter();
			} else if (requestCode == PHOTO_WITH_DATA) { // 拿本地返回数据


				// pic first takes the bitmap extra, then uri2FilePath replaces it with a bitmap
				// loaded from the Uri.
				pic = (Bitmap) data.getParcelableExtra("data");
				Uri uri = data.getData();
				// A repeated Uri shows a toast and returns early, which also skips the superclass
				// call at the end.
				if (arrayUri.contains(uri)) {
					Toast.makeText(context, "\u7167\u7247\u5df2\u9009\u62e9\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				arrayUri.add(uri);
				uri2FilePath(uri);

			} else if (requestCode == VIDEO_WITH_DATA) {
				// A file Uri gives its path directly; a content Uri is resolved through
				// ImageSelectUtil. Any other scheme leaves videoPath as it was, and it is only
				// logged.
				scheme = data.getData().getScheme();
				if (scheme.equalsIgnoreCase("file")) {
					videoPath = data.getData().getPath();

					pic = ThumbnailUtils.createVideoThumbnail(videoPath,
							MediaStore.Images.Thumbnails.MINI_KIND);
					img.setVisibility(android.view.View.VISIBLE);
					view.showPlayVideo();
					img.setImageBitmap(pic);
				} else if (scheme.equalsIgnoreCase("content")) {
					videoPath = ImageSelectUtil.getDataPath(this, data.getData()); // 视频路径
					pic = ThumbnailUtils.createVideoThumbnail(videoPath,
							MediaStore.Images.Thumbnails.MINI_KIND);
					img.setVisibility(android.view.View.VISIBLE);
					view.showPlayVideo();
					img.setImageBitmap(pic);
				}
				LoggerUtil.log("shout", "onActivityResult videoPath = "
						+ videoPath);
			} else if (requestCode == VIDEO_WITH_CAMERA) { // 录像后返回
				// VideoRecord reports the saved file through the "videoPath" and "fileName"
				// extras.
				Bundle bundle = data.getExtras();

				videoPath = bundle.getString("videoPath");
				videoFileName = bundle.getString("fileName");
				pic = ThumbnailUtils.createVideoThumbnail(videoPath,
						MediaStore.Images.Thumbnails.MINI_KIND);
				img.setVisibility(android.view.View.VISIBLE);
				view.showPlayVideo();
				img.setImageBitmap(pic);
				LoggerUtil.log("shout", "onActivityResult videoPath = "
						+ videoPath);

			} else if (requestCode == VOICE) {
				data.getBooleanExtra("isFirstJump", false);
				// finish() does not return, so the bundle is still read and the time text is still
				// set after it.
				if (data.getBooleanExtra("isFirstJump", false)) {
					finish();
				}
				Bundle bundle = data.getExtras();
				voicePath = bundle.getString("voicePath");
				voiceTime = bundle.getInt("voiceTime");
				view.setVoiceTimeText(voiceTime + "");
				LoggerUtil.log("shout", "onActivityResult voicePath = "
						+ voicePath);
				// A reply with no extras also closes this screen.
				if (bundle.isEmpty()) {
					finish();
				}
			} else if (requestCode == 7018) { // 选择好友返回
				// An empty contact list or a reply with no data shows the notice text; a non-empty
				// list hides it.
				if (data != null) {
					ArrayList<Contact> nList = new ArrayList<Contact>();
					nList = (ArrayList<Contact>) data
							.getSerializableExtra("selected_friend");
					view.setNotiAdapter(nList);
					if (nList.size() > 0) {
						view.hideNotiTextView();
					} else {
						view.showNotiTextView();
					}
				} else {
					view.showNotiTextView();
				}
			} else if (requestCode == 7019) { // 隐私返回
				if (data!=null) {
					Bundle bundle = data.getExtras();
					ArrayList<Contact> whiteList = (ArrayList<Contact>) bundle
							.getSerializable("white");
					ArrayList<Contact> blackList = (ArrayList<Contact>) bundle
							.getSerializable("black");
					// -1 stands for a reply without a group id; the value is passed to changeShare
					// together with both lists.
					int gId = bundle.getInt("groupId",-1);
					view.changeShare(gId,whiteList, blackList);
				}
			} else if (requestCode == POSITION_MAP) {
				
				// A non-null address replaces the shown place and switches the icon to delete.
				// Coordinates are replaced only when both are non-zero, so a zero reply keeps the
				// earlier point.
				String address = data.getStringExtra("map_address");
				double lax = data.getDoubleExtra("map_lat", 0);
				double lng = data.getDoubleExtra("map_lng", 0);

				if (address != null) {
					textPosition.setText(address);
					add_position_image
							.setImageResource(R.drawable.btn_dp_delete);
				}
				if (lax != 0 && lng != 0) {
					lat_d = lax;
					lng_d = lng;
				}
			}
		}
		// Every reply reaches the superclass here, except the duplicate-photo case, which returns
		// early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The filtered result comes back under PHOTO_CROP, carrying the output path.
	 */
	private void cropImg(String imgPath) {
		Intent intent = new Intent(context, ImageFilterAct.class);
		intent.putExtra("filePath", imgPath);
		startActivityForResult(intent, PHOTO_CROP);
	}

	/**
	 * Two-entry picker: index 0 starts the camera and index 1 the gallery; the dialog is dismissed
	 * before either launch.
	 */
	public void sendPic() {

		ContextThemeWrapper CthemeWrapper = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] data = { "\u76f8\u673a\u62cd\u6444", "\u672c\u5730\u56fe\u7247" };// 向列表添加单选样式的条目

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(CthemeWrapper,
				android.R.layout.simple_list_item_1, data);// 设置列表的样式
		AlertDialog.Builder builder = new AlertDialog.Builder(CthemeWrapper);

		builder.setTitle("\u6dfb\u52a0\u56fe\u7247");

		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							getPhotoFromCamra();
							break;
						case 1:
							getPhotoFromLocalData();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Builds the literal IMG, an underscore, the time as yyyyMMdd_HHmmss and ".jpg"; the
	 * resolution is one second, so two captures in the same second get the same name.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Needs mounted external storage; otherwise it only shows a toast. The target file is stored
	 * in mCurrentPhotoFile before launch so the reply can find it.
	 */
	public void getPhotoFromCamra() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if (!(new File(DIC)).exists()) {
				(new File(DIC)).mkdirs();
			}

			mCurrentPhotoFile = new File(DIC, getPhotoFileName());
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, PHOTO_WITH_CAMERA);
		} else {
			Toast.makeText(context, "\u6ca1\u6709SD\u5361", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for openable JPEG content; the reply goes through the duplicate check and then
	 * uri2FilePath.
	 */
	public void getPhotoFromLocalData() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/jpeg");
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, PHOTO_WITH_DATA);
	}

	/**
	 * A failed load is only printed, leaving pic as set before. The path is then resolved by
	 * scheme and sent to cropping; a scheme other than file or content skips cropping.
	 */
	private void uri2FilePath(Uri uri) {
		try {
			pic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String scheme = uri.getScheme();
		if (scheme.equalsIgnoreCase("file")) {
			cropImg(uri.getPath());
		} else if (scheme.equalsIgnoreCase("content")) {
			cropImg(ImageSelectUtil.getDataPath(this, uri)); // 图片路径
		}
	}

	/**
	 * @param type
	 *            : 1 照片 2.视频 3.语音
	 */

	public void initType(int type) {
		// The dialog does not block, so photoLoad resets the grid to an empty list right after it
		// appears.
		if (type == TYPE_PIC) {
			sendPic();
			photoLoad();
		} else if (type == TYPE_VIDEO) {
			sendVideo();
		} else if (type == TYPE_AUDIO) {
			sendAudio();
			// Cleared after the launch, so this first recorder launch still carries true, and a
			// later replay carries false.
			isFirstJump = false;
		}
	}

	public void sendVideo() {
		ContextThemeWrapper CthemeWrapper = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] data = { getString(R.string.local_video), "\u62cd\u6444" };// 向列表添加单选样式的条目

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(CthemeWrapper,
				android.R.layout.simple_list_item_1, data);// 设置列表的样式
		AlertDialog.Builder builder = new AlertDialog.Builder(CthemeWrapper);

		builder.setTitle(getString(R.string.add_video));

		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent i = new Intent();
							i.setType("video/*");
							i.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(i, VIDEO_WITH_DATA);
							break;
						case 1:
							Intent intent = new Intent(context, VideoRecord.class);
							intent.putExtra("cMaxRecordDurationInMs", 10000);
							intent.putExtra("cMaxFileSizeInBytes", 1024 * 1024);// Specify
																				// 1M
							startActivityForResult(intent, VIDEO_WITH_CAMERA);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Index 0 picks again, index 1 resets the image, the play icon, pic and videoPath, and index 2
	 * plays videoPath in an external viewer.
	 */
	private void showChangeVideo() {
		ContextThemeWrapper CthemeWrapper = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] data = { "\u91cd\u65b0\u9009\u62e9", "\u5220\u9664\u89c6\u9891", "\u64ad\u653e\u89c6\u9891" };// 向列表添加单选样式的条目

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(CthemeWrapper,
				android.R.layout.simple_list_item_1, data);// 设置列表的样式
		AlertDialog.Builder builder = new AlertDialog.Builder(CthemeWrapper);

		builder.setTitle("\u6dfb\u52a0\u89c6\u9891");

		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							sendVideo();
							break;
						case 1:
							img.setImageResource(R.drawable.icon_add);
							view.hintPlayVideo();

							pic = null;
							videoPath = "";
							break;
						case 2:
							// videoPath is a plain file path here, so it is turned into a file
							// uri.
							Uri uri = Uri.fromFile(new File(videoPath));
							Intent videoIntnet = new Intent(Intent.ACTION_VIEW,
									uri);
							videoIntnet
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							videoIntnet.setType("video/*");
							videoIntnet.setDataAndType(uri, "video/*");
							context.startActivity(videoIntnet);
							break;

						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Index 0 reopens the photo picker; index 1 restores the add icon and clears pic.
	 */
	private void showChangeDialog() {
		ContextThemeWrapper CthemeWrapper = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] data = { "\u91cd\u65b0\u9009\u62e9", "\u5220\u9664\u56fe\u7247" };// 向列表添加单选样式的条目

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(CthemeWrapper,
				android.R.layout.simple_list_item_1, data);// 设置列表的样式
		AlertDialog.Builder builder = new AlertDialog.Builder(CthemeWrapper);

		builder.setTitle("\u6dfb\u52a0\u56fe\u7247");

		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							sendPic();
							break;
						case 1:
							img.setImageResource(R.drawable.icon_add);
							pic = null;
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Toggles playback. From the stopped state it builds a new MediaPlayer on voicePath and
	 * prepares it synchronously, and playState turns true only after start() succeeds. On failure
	 * the state stays false and onPlayError is reported. Each listener call is skipped while
	 * recordListener is null.
	 */
	public void play() {
		if (playState == false) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(voicePath);
				// 准备播放语音
				mediaPlayer.prepare();
				// 播放
				mediaPlayer.start();
				if (recordListener != null) {
					recordListener.onPlayRecord();
				}
				playState = true;
				voicePlay.setImageResource(R.drawable.voice_new_stop);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The completion callback resets the icon and state only while still
						// marked as playing, so a clip already stopped by a tap is not reset
						// twice.
						if (playState == true) {
							voicePlay
									.setImageResource(R.drawable.voice_new_play);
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
			// Either branch ends with the state false and the play icon, so a stale static true
			// from another instance is simply cleared.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// 停止播放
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
	
	/**
	 * Installs a new empty list, dropping any earlier photos from the grid.
	 */
	public void photoLoad() {
		view.setPicList(new ArrayList<String>());
		view.setPicAdapter();
	}

	/**
	 * this.view is the compose view; the parameter is the tapped cell. The position equal to the
	 * list size is the cell after the last photo: with 3 photos, position 3 opens sendPic, and
	 * positions 0 to 2 open that photo's path with isMy set to true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.view.getPicList() != null) {
			if (this.view.getPicList().size() >= 0) {
				if (position == this.view.getPicList().size()) {
					sendPic();
				} else {
					String path = this.view.getPicList().get(position);
					Intent intent = new Intent(context,
							IMImageViewActivity.class);
					intent.putExtra("imageUrl", path);
					intent.putExtra("isMy", true);
					startActivity(intent);

				}

			}
		}

	}

}
