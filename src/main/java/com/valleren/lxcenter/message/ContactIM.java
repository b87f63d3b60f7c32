package com.valleren.lxcenter.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.valleren.config.Constants;
import com.valleren.droid.service.MessageHandler;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.AsyncImageLoaderToBitmap;
import com.valleren.droid.util.AsyncPersonInfoLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.ImageSelectUtil;
import com.valleren.droid.util.ImageUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.BottomIMBar;
import com.valleren.droid.view.ShareUrlView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.ImageFilterAct;
import com.valleren.lx.activity.VoiceRecordHandler;
import com.valleren.lx.model.Contact;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.db.IMColum;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.model.IM;
import com.valleren.lxcenter.model.IMConstantsType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体想某个联系人发起聊天
 *
 */
public class ContactIM extends Activity implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	public static final int INT_PAGE_SIZE = 6;
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/";
	public static String IMIMGPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/image/";
	private final String sendURL = Constants.webDomain + "message/sendIm.jsp";
	private final String sendGifURL = Constants.DOMAIN
			+ "/images/dynamicFace/";

	private Context context;
	private TopBar topbar;
	
	private BottomIMBar bottom;
	private ListView IMList;
	private IMCursorAdapter adapter = null;
	private long accountId;
	private long groupId;
	private long toAccountId;
	private long imGroupId;
	private String logoUrl;
	private String contactName;

	private String imGroupName;

	private int dispatchType;
	private VoiceRecordHandler voiceHandler;

	private int memberNum;
	private ProgressBar pb;
	// 群聊是否可用
	private boolean groupAvailable = true;
	private static final int REQUEST_VOICE = 1010;
	private static final int DOWN_VOICE_RESULT = 1011;
	private static final int PHOTO_CROP = 1050;
	private static final String PICNAME = "impic.jpg";
	// 分享过来的数据
	private String title = "";
	private String content = "";
	private String imgstr = "";
	// 分享过来的内容
	private String shareUrl = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Bundle map = (Bundle) msg.obj;
					long imId = map.getLong("imid");
					long id = map.getLong("id");
					String fileText = map.getString("msg");
					Log.v("im", "handler 1 fileText =" + fileText);
					// A zero server id leaves the row untouched and only refreshes the list.
					if (imId > 0) {
						updateStatus(id, imId, msg.arg1, msg.arg2, fileText);
					}
				} 
				// The first message, sent by getData, creates the adapter. Later ones only
				// requery.
				if (adapter == null) {
					cursor = getCursor();
					adapter = new IMCursorAdapter(ContactIM.this, cursor, false);
					IMList.setAdapter(adapter);
				} else {
					cursor.requery();
					adapter.notifyDataSetChanged();
				}
				// Pending shared text is sent only once the adapter exists, then cleared so it
				// goes out once.
				if (StrUtil.isNotEmpty(shareUrl)) {
					bottom.setEditString(shareUrl);
					sendIM();
					shareUrl = "";
				}
				// Clearing the unread count touches the provider, so it runs off the main thread.
				new Thread(new Runnable() {
					public void run() {
						updateConversation();
						Log.i("result", "updateConversation");
					}
				}).start();
				break;
			case -1:
				if (msg.obj != null) {
					long id = (Long) msg.obj;
					if (id > 0) {
						updateErrorStatus(id);
					}
				} 
				if(adapter == null){
					adapter = new IMCursorAdapter(ContactIM.this, cursor, false);
					IMList.setAdapter(adapter);
				}else{
					cursor.requery();
					adapter.notifyDataSetChanged();
				}
				// No toast when the group is unavailable, since sends there fail on purpose.
				if(groupAvailable){
					Toast.makeText(context, "网络异常", 0).show();
				}
				break;
			case REQUEST_VOICE:
				// Row index among visible children is the adapter position minus the first visible
				// position. It is null once that row has scrolled off screen, and then no progress
				// is drawn.
				int firstIndex = curPlayingPosition
						- IMList.getFirstVisiblePosition();
				if (IMList.getChildAt(firstIndex) != null) {
					pb = (ProgressBar) IMList.getChildAt(firstIndex)
							.findViewById(R.id.chat_voice_progress);
					if (pb != null) {
						pb.setMax(curPlayLength);
						if (pb == null || (pb.getProgress() < pb.getMax()))
							pb.setProgress(curProgress);
					}
				}
				// Progress advances in 300 ms ticks until it passes the clip length. For a 5000 ms
				// clip it goes 300, 600, … 5100, then stops and redraws the play icon.
				if (curPlayLength >= curProgress) {
					curProgress = curProgress + 300;
					handler.postDelayed(r, 300);
				} else {
					isPlaying = false;
					curProgress = 300;
					adapter.notifyDataSetChanged();
				}

				break;
			case DOWN_VOICE_RESULT:
				// downloadFile's result is positive on success.
				if ((Integer) msg.obj > 0) {
					Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private FinishReceiver fReceiver;
	private boolean isPlaying = false;
	private int curPlayLength;
	private int curPlayingPosition = -1;
	private int curProgress;
	private UpTopRingReceive upTopRingReceive;
	/**
	 * Only ever posted to the handler as a Runnable, never started as a thread. Each run posts one
	 * REQUEST_VOICE tick.
	 */
	Thread r = new Thread() {
		@Override
		public void run() {
			handler.sendEmptyMessage(REQUEST_VOICE);
			super.run();
		}
	};
	private IMReceiver receiver;
	private IMNameReceiver nameReceiver;
	private Cursor cursor;
	private IMObserver observer;
	/** 当前群id，前后加逗号 */
	private String groupIdToken;
	/** 设置里隐藏成员名称的群id列表，前后加逗号 */
	private String hiddenNameGroupIds;
	GroupReceiver groupR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_contact_im);
		super.onCreate(savedInstanceState);
		context = this;
		registerReceiver();
		init();
		cancelNotifi(context, groupId, imGroupId, toAccountId);
	}

	private void registerReceiver() {
		receiver = new IMReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.message.receive.im");
		filter.addAction("com.valleren.message.clear.im");
		filter.addAction("com.valleren.message.update.im");
		registerReceiver(receiver, filter);

		nameReceiver = new IMNameReceiver();
		registerReceiver(nameReceiver, new IntentFilter("com.valleren.action.im.update_group_name"));

		fReceiver = new FinishReceiver();
		registerReceiver(fReceiver, new IntentFilter("com.valleren.action.im.finish_im"));

		observer = new IMObserver(new Handler());
		getContentResolver().registerContentObserver(IMColum.CONTENT_URI, false, observer);
		groupR = new GroupReceiver();
		registerReceiver(groupR, new IntentFilter("com.valleren.action.change_imgroup_ava"));
		// 群聊提示音广播
		upTopRingReceive = new UpTopRingReceive();
		IntentFilter ring = new IntentFilter();
		ring.addAction("updata_group_ring_icon");
		//群聊个人名称广播
		ring.addAction("updata_group_name_display");
		registerReceiver(upTopRingReceive, ring);
	}

	/** 停止播放 */
	private void stopPlaying() {
		if (voiceHandler != null) {
			voiceHandler.stopPlaying();
			voiceHandler.stop();
			curPlayingPosition = -1;
			isPlaying = false;
			handler.removeCallbacks(r);
			curProgress = 0;
		}
	}

	@Override
	protected void onPause() {
		/** 停止播放 */
		stopPlaying();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		/** 停止播放 */
		stopPlaying();
		// 保存草稿
		saveToDraft();
		LXCenterApp instance = LXCenterApp.getInstance();
		instance.setImChatToId(0);
		instance.setImChatToGroupId(0);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if(nameReceiver != null){
			unregisterReceiver(nameReceiver);
		}
		if (fReceiver != null) {
			unregisterReceiver(fReceiver);
		}
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		if (groupR != null) {
			unregisterReceiver(groupR);
		}
		if (upTopRingReceive != null) {
			unregisterReceiver(upTopRingReceive);
		}
		super.onDestroy();
	}

	/**
	 * 聊天清空消息，但是不清空聊天
	 * 
	 * @param context
	 * @param groupId
	 *            实体id
	 * @param imGroupId
	 *            群聊id
	 * @param toAccountId
	 *            对方id
	 */
	public static void cancelNotifi(Context context, long groupId, long imGroupId, long toAccountId) {
		LXCenterApp instance = LXCenterApp.getInstance();
		MessageCounter messageCounter = instance.getMessageCounter();
		HashMap<Long, Integer> newIMSet = messageCounter.getNewIMSet();
		// 如果实体有消息，则需要更新实体
		if (groupId != 0) {
			ContentValues cValues = new ContentValues(1);
			cValues.put("newmsgcount", 0);
			context.getContentResolver().update(IMGroupColum.CONTENT_URI,
					cValues, "_id = ?",
					new String[] { groupId + "" });
		}
		// 如果是群聊，则需要减去相关数量
		if (imGroupId > 0) {
			// Group conversations are keyed by the negated group id in the unread set, so group 12
			// is stored under -12 and cannot collide with an account id.
			if (newIMSet.containsKey(-imGroupId)) {// 说明存在前台消息，取消
				int imCount = newIMSet.get(-imGroupId);
				// If this conversation holds all the counted unread messages, the whole counter
				// type 10 is cleared. Otherwise only its share is subtracted: total 7, this chat
				// 3, leaves 4.
				if (instance.getMessageCounter().getImCount() <= imCount) {
					messageCounter.clear(MessageCounter.TYPE_IM, context);
					newIMSet.remove(-imGroupId);
				} else {
					int count = messageCounter.getImCount() - imCount;
					newIMSet.remove(-imGroupId);
					// A zero entry cannot be subtracted usefully, so the counter is cleared
					// instead.
					if (imCount > 0) {
						messageCounter.setImCount(count);
						messageCounter.update(MessageCounter.TYPE_IM, context);
					} else {
						messageCounter.clear(MessageCounter.TYPE_IM, context);
					}

				}
				messageCounter.setNewIMSet(newIMSet);
				instance.setMessageCounter(messageCounter);
			}
		} else {
			if (newIMSet.containsKey(toAccountId)) {
				int imCount = newIMSet.get(toAccountId);
				if (instance.getMessageCounter().getImCount() <= imCount) {
					messageCounter.clear(MessageCounter.TYPE_IM, context);
					newIMSet.remove(toAccountId);
				} else {
					int count = messageCounter.getImCount() - imCount;
					newIMSet.remove(toAccountId);
					if (imCount > 0) {
						messageCounter.setImCount(count);
						messageCounter.update(MessageCounter.TYPE_IM, context);
					} else {
						messageCounter.clear(MessageCounter.TYPE_IM, context);
					}
				}
				messageCounter.setNewIMSet(newIMSet);
				instance.setMessageCounter(messageCounter);
			}
		}
	}

	private void makDir() {
		if (imGroupId > 0) {
			File file = new File(DIRPATH + "g_" + imGroupId);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			File file = new File(DIRPATH + toAccountId);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	protected void init() {
		LXCenterApp instance = LXCenterApp.getInstance();
		accountId = instance.getAccountId();
		toAccountId = getIntent().getLongExtra("toAccountId", 0);
		groupId = getIntent().getLongExtra("groupId", 0);
		imGroupId = getIntent().getLongExtra("imGroupId", 0);
		// The group counts as available unless the extra is non-zero.
		groupAvailable = (getIntent().getIntExtra("group_unavailable",
				0) == 0);
		Log.v("im", "imGroupId = " + imGroupId + ",toAccountId = "
				+ toAccountId);
		// Only one-to-one chats count towards the user's IM statistics.
		if (toAccountId > 0) {
			LXCenterApp.getInstance().getUserStat().increaseImCount(toAccountId);
		}
		makDir();
		imGroupName = getIntent().getStringExtra("contactName");
		dispatchType = getIntent().getIntExtra("dispatchType", 0);
		memberNum = getIntent().getIntExtra("memberNum", 0);
		// 分享过来的内容
		title = getIntent().getExtras().getString("title");
		content = getIntent().getExtras().getString("cotent");
		imgstr = getIntent().getExtras().getString("imgstr");
		shareUrl = getIntent().getExtras().getString("shareURL");

		// Records the open chat. onDestroy resets both values to 0.
		instance.setImChatToId(toAccountId);
		instance.setImChatToGroupId(imGroupId);
		// 查上次设置的群个人名称显示格式群id
		SharedPreferences preferences = getSharedPreferences("set_group_name_display", 0);
		String strName = preferences.getString("set_group_name_display", "");
		// Both strings are wrapped in commas so contains() matches whole ids only. For group 12,
		// ",112,5," does not contain ",12,", but ",5,12," does.
		groupIdToken = "," + imGroupId + ",";
		hiddenNameGroupIds = "," + strName + ",";
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("会话", true, false, true, false);
		topbar.showButtonImage(0, 0, R.drawable.point_menu, true);
		topbar.showButtonText("返回", "", "");
		// 顶部上铃铛
		upTopBar();
		// 发消息的权限
		if (groupAvailable == false) {
			topbar.showButton3(false);
			topbar.getImage3().setVisibility(View.GONE);
		} else {
			topbar.showButton3(true);
			topbar.getImage3().setVisibility(View.VISIBLE);
		}
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View view) {
				Intent intent = new Intent();
				intent.setClass(context, ChatGroupDetailAct.class);
				intent.putExtra("ImGroupId", imGroupId);
				intent.putExtra("memberNum", memberNum);
				if (imGroupId == 0) {
					intent.putExtra("toAccountId", toAccountId);
				}
				startActivity(intent);
			}

			@Override
			public void onButton2Click(View view) {
				
			}

			@Override
			public void onButton1Click(View view) {
				saveToDraft();
				cancelNotifi(context, groupId, imGroupId, toAccountId);
				finish();
			}
		});

		logoUrl = getIntent().getStringExtra("logoUrl");
		contactName = getIntent().getStringExtra("contactName");
		// The title comes from the intent when logo and name are both given, or for any group.
		// Otherwise it comes from the contact cache and then the async loader.
		if ((!StrUtil.isEmpty(logoUrl) && !StrUtil.isEmpty(contactName)) || imGroupId != 0) {
			if ("".equals(contactName) || contactName == null) {
				if (imGroupId > 0) {
					contactName = "群聊";
				}
			}
			if (memberNum > 0)
				contactName = contactName + "(" + memberNum + "人)";
			topbar.setTitle(contactName);
		} else {
			Contact cloudContact = LocalCache.getInstance().getCloudContact(toAccountId);
			if (cloudContact != null) {
				logoUrl = cloudContact.getcLogo();
				contactName = cloudContact.getName();
				topbar.setTitle(contactName);
			} else {
				Contact loadPersonInfo = new AsyncPersonInfoLoader(this).loadPersonInfo(toAccountId, null, null, new AsyncPersonInfoLoader.ContactCallback() {
					@Override
					public void contactLoaded(Contact contact, ImageView view, TextView tv, long id) {
						if(contact != null){
							topbar.setTitle(contact.getName());
						}else{
							topbar.setTitle("" + id);
						}
					}
				});
				if (loadPersonInfo != null) {
					logoUrl = loadPersonInfo.getcLogo();
					contactName = loadPersonInfo.getName();
					topbar.setTitle(loadPersonInfo.getName());
				} else {
					contactName = accountId + "";
					topbar.setTitle(accountId + "");
				}
			}
		}
		bottom = (BottomIMBar) findViewById(R.id.bottom);
		voiceHandler = new VoiceRecordHandler(context);
		
		// Reads the draft saved under the same keys as saveToDraft.
		SharedPreferences sharedPreferences = getSharedPreferences("im_draft_1", Context.MODE_PRIVATE);
		String draft = "";
		if (imGroupId > 0) {
			draft = sharedPreferences.getString("TEMP_GROUP_" + imGroupId, "");
		} else {
			draft = sharedPreferences.getString("TEMP_" + toAccountId, "");
		}
		if (StrUtil.isNotEmpty(draft)) {
			SpannableString spannable = WeiboUtil.formatContent(draft, context, false);
			bottom.setEditString(spannable);
		}

		bottom.setSendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String send_content = bottom.getEditString();
				if (StrUtil.isEmpty(send_content)) {
					Toast.makeText(context, "发送内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					bottom.hidePanel();
					// Text that is a URL alone is sent as a share message (type 5) rather than as
					// plain text.
					if (!StrUtil.isUrl(send_content)) {
						sendIM();
					} else {
						sendUrl(send_content);
					}
				}
			}
		});

		bottom.setOnClickModule(new BottomIMBar.OnClickModule() {
			@Override
			public void onUrlClick(String url) {
				bottom.hidePanel();
				sendUrl(url);
			}
		});

		bottom.setOnDFaceItemClickListener(new BottomIMBar.OnDFaceItemClickListener() {
			@Override
			public void onItemClick(String image_name) {
				sendGif(image_name);
			}
		});

		bottom.setVoiceHandlerListener(new VoiceRecordHandler.RecordListener() {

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

			@Override
			public void onCompleteRecord(final int second, final String path) {
				final long id = insertIm("", IMConstantsType.VOICE, "", "", second);
				saveFile(IMConstantsType.VOICE, id, path);
				if (adapter != null) {
					cursor.requery();
					adapter.notifyDataSetChanged();
				}
				if (groupAvailable == false) {
					handlerResult(false, id, IMConstantsType.VOICE, 0);
				} else {
					new Thread(new Runnable() {
						public void run() {
							String result = uploadFile(accountId, path, "",	IMConstantsType.VOICE);
							String fileText = "";
							String imFilePath = result.replace("/opt", "");
							Log.v("im", "uploadFile audio filePath ="+ imFilePath);
							// Voice upload replies with JSON: s > 0 means success, with filePath
							// and GBK-encoded fileText holding recognised text.
							if (StrUtil.isHttpException(imFilePath)) {
								handlerResult(false, id, IMConstantsType.VOICE, 0);
							} else {
								try {
									JSONObject jo = new JSONObject(imFilePath);
									int s = jo.getInt("s");
									if (s > 0) {
										imFilePath = jo.getString("filePath");
										fileText = jo.getString("fileText");
										try {
											fileText = URLDecoder.decode(fileText, "GBK");
											Log.v("im", "uploadFile audio fileText =" + fileText);
										} catch (UnsupportedEncodingException e) {
											handlerResult(false, id, IMConstantsType.VOICE, 0);
										}
										imFilePath = imFilePath.replace("/opt","");
										String result1 = pushIm(fileText, IMConstantsType.VOICE,imFilePath, second);
										if (StrUtil.isHttpException(result1)|| Long.parseLong(result1) < 0) {
											if(Long.parseLong(result1) == -4){
											}else if (Long.parseLong(result1) == -3) {
											}
											handlerResult(false, id,IMConstantsType.VOICE, 0);
										} else {
											Bundle map = new Bundle();
											map.putLong("id", id);
											map.putLong("imid",Long.parseLong(result1));
											map.putString("msg", fileText);
											// The duration travels in arg2 so updateStatus can
											// store it on the row.
											handlerResult(true, map,IMConstantsType.VOICE, second);
										}
									} else {
										handlerResult(false, id,IMConstantsType.VOICE, 0);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handlerResult(false, id,IMConstantsType.VOICE, 0);
								}
							}
						}
					}).start();
				}
			}
		});
		IMList = (ListView) findViewById(R.id.IMList);

		initFooter();
		
		Bitmap bitmap=ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bg_im));
		BitmapDrawable bd= new BitmapDrawable(bitmap);

		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		IMList.setBackgroundDrawable(bd);
		
		IMList.setOnCreateContextMenuListener(this);
		IMList.setOnItemClickListener(this);
		IMList.setOnScrollListener(this);

		// The first query runs off the main thread. The handler then builds the adapter.
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	/** 根据提示音设置更新顶部铃铛图标 */
	private void upTopBar() {
		// 查提示音 底部头像群（群id）
		SharedPreferences ring = getSharedPreferences("set_group_message_ring", 0);
		String imRing = ring.getString("set_group_message_ring", "");
		// Same comma wrapping as the name setting: the bell shows muted only when this exact group
		// id is in the saved list.
		String strId = "," + imGroupId + ",";
		String strIdRing = "," + imRing + ",";
		if (strIdRing.contains(strId)) {// 存在则显示静音图标
			topbar.getImage2().setVisibility(View.VISIBLE);
			topbar.getImage2().setImageResource(R.drawable.chat_mute_notify_pressed);
		} else {// 不存在则隐藏
			topbar.getImage2().setVisibility(View.GONE);
		}
	}

	/**
	 * what is 1 on success and -1 on failure. On success obj is a Bundle with id, imid and
	 * optional msg; on failure it is the local id as a Long. arg1 is the file type, and arg2 the
	 * voice seconds when non-zero.
	 */
	private void handlerResult(boolean success, Object map, int fileType, int second) {
		Message msg = new Message();
		msg.what = success ? 1 : -1;
		msg.obj = map;
		msg.arg1 = fileType;
		if (second != 0)
			msg.arg2 = second;
		handler.sendMessage(msg);
	}

	private void initFooter() {
		LinearLayout layout = new LinearLayout(context);
		View v = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 8);
		v.setLayoutParams(params);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(v);
		IMList.addFooterView(layout);
	}

	/**
	 * Drafts are kept per chat under "TEMP_GROUP_<group>" or "TEMP_<peer>". An empty input
	 * overwrites an older draft.
	 */
	private void saveToDraft() {
		SharedPreferences sharedPreferences = getSharedPreferences("im_draft_1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (imGroupId > 0) {
			editor.putString("TEMP_GROUP_" + imGroupId,bottom.getEditString());
		} else {
			editor.putString("TEMP_" + toAccountId, bottom.getEditString());
		}
		editor.commit();
	}

	public void getData() {
		getCursor();
		handler.sendEmptyMessage(1);
	}

	public Cursor getCursor() {
		String selection = "accountid = ? and (  fromaccountid= ? and toacccountid = ? ) or (fromaccountid = ? and toacccountid = ?) and imgroupid =?";
		String[] selectionArgs = new String[] { accountId + "", accountId + "",
				toAccountId + "", toAccountId + "", accountId + "",
				imGroupId + "" };
		// Group chats drop the account-pair filter entirely and list every row of the group,
		// oldest first by _id.
		if (imGroupId != 0) {
			selection = "imgroupid= ?";
			selectionArgs = new String[] { imGroupId + "" };
		}
		cursor = managedQuery(IMColum.CONTENT_URI, null, selection,
				selectionArgs, "_id asc");
		return cursor;
	}

	private void dealuri(Uri uri) {
		String scheme = uri.getScheme();
		String finalpath = "";
		if (scheme.equalsIgnoreCase("file")) {
			finalpath = uri.getPath();
			cropImg(finalpath);
		} else if (scheme.equalsIgnoreCase("content")) {
			cropImg(ImageSelectUtil.getDataPath(this, uri));
		}
	}

	private void sendPic(final String tempFilePath) {
		Log.v("im", "PHOTO_CROP tempFilePath = " + tempFilePath);
		// The picture is saved locally under the new row id before upload, so it shows and can be
		// resent offline.
		long insertResult = insertIm("", IMConstantsType.IMAGE, "", "");
		Log.v("im", "PHOTO_CROP insertResult = " + insertResult);
		saveFile(IMConstantsType.IMAGE, insertResult, tempFilePath);
		cursor.requery();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PICNAME is only the multipart file name. The image bytes come from tempFilePath.
				String url = uploadFile(accountId, PICNAME, tempFilePath, IMConstantsType.IMAGE);
				String imFilePath = url.replace("/opt", "");
				Log.v("im", "uploadFile filePath =" + imFilePath);
				if (StrUtil.isHttpException(imFilePath)) {
					handlerResult(false, insertResult, IMConstantsType.IMAGE, 0);
				} else {
					String result = pushIm("", IMConstantsType.IMAGE, imFilePath);
					if (StrUtil.isHttpException(result)
							|| Long.parseLong(result) < 0) {
						if (Long.parseLong(result) == -4) {
						} else if (Long.parseLong(result) == -3) {
						}
						handlerResult(false, insertResult, IMConstantsType.IMAGE, 0);

					} else {
						Bundle map = new Bundle();
						map.putLong("id", insertResult);
						map.putLong("imid", Long.parseLong(result));
						handlerResult(true, map, IMConstantsType.IMAGE, 0);
					}
				}
			}
		}).start();
	}

	/**
	 * 发送视频
	 * 
	 * @param vPath
	 */
	private void sendVideo(final String vPath) {
		final long insertResult = insertIm("", IMConstantsType.VIDEO,	"", "");
		Log.v("im", "video insertResult = " + insertResult);
		saveFile(IMConstantsType.VIDEO, insertResult, vPath);
		cursor.requery();
		adapter.notifyDataSetChanged();
		// In an unavailable group the row is inserted and then failed immediately without any
		// network call.
		if (groupAvailable == false) {
			handlerResult(false, insertResult, IMConstantsType.VIDEO, 0);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = uploadFile(accountId, vPath, "", IMConstantsType.VIDEO);
					String imFilePath = url.replace("/opt", "");
					Log.v("im", "uploadFile filePath =" + imFilePath);
					if (StrUtil.isHttpException(imFilePath)) {
						handlerResult(false, insertResult, IMConstantsType.VIDEO, 0);
					} else {
						String result = pushIm("", IMConstantsType.VIDEO, imFilePath);
						if (StrUtil.isHttpException(result) || Long.parseLong(result) < 0) {
							if (Long.parseLong(result) == -4) {
							} else if (Long.parseLong(result) == -3) {
							}
							handlerResult(false, insertResult, IMConstantsType.VIDEO, 0);
						} else {
							Bundle map = new Bundle();
							map.putLong("id", insertResult);
							map.putLong("imid", Long.parseLong(result));
							handlerResult(true, map, IMConstantsType.VIDEO, 0);
						}
					}
				}
			}).start();
		}
	}

	private void sendLocalVideo(String path) {
		if (StrUtil.isNotEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				// Limit is 5120 * 1024 = 5,242,880 bytes (5 MB).
				if (file.length() > 5120 * 1024) {
					Toast.makeText(context, "文件大小超过5M,操作失败", Toast.LENGTH_SHORT).show();
				} else {
					sendVideo(path);
				}
			} else {
				Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "获取路径失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendGif(String image_name) {
		// Every lower-case g in the face name becomes upper-case for the server URL. getView
		// reverses this, so "g12" is sent as ".../G12.gif" and shown from drawable "g12".
		image_name = image_name.replace("g", "G");
		Log.i("gif", "send gif name " + image_name);
		final String GifUrl = sendGifURL + image_name + ".gif";
		final long insertResult = insertIm("", IMConstantsType.GIF, GifUrl, "");
		cursor.requery();
		adapter.notifyDataSetChanged();
		if (groupAvailable == false) {
			handlerResult(false, insertResult, IMConstantsType.GIF, 0);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = pushIm("", IMConstantsType.GIF, GifUrl);
					if (Long.parseLong(result) > 0) {
						Bundle map = new Bundle();
						map.putLong("id", insertResult);
						map.putLong("imid", Long.parseLong(result));
						handlerResult(true, map, IMConstantsType.GIF, 0);
					} else {
						if (Long.parseLong(result) == -4) {
						} else if (Long.parseLong(result) == -3) {
						}
						handlerResult(false, insertResult, IMConstantsType.GIF, 0);
					}
				}
			}).start();
		}
	}

	private void sendUrl(final String url) {
		Log.v("im", "sendUrl = " + url);
		// The input is cleared before insert so the URL is not saved again as a draft.
		bottom.setEditString("");
		final long insertResult = insertIm("", IMConstantsType.URL, url, "");
		cursor.requery();
		adapter.notifyDataSetChanged();
		if (groupAvailable == false) {
			handlerResult(false, insertResult, IMConstantsType.URL, 0);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = pushIm("", IMConstantsType.URL, url);
					Log.i("result", "result pushIm1 " + result);
					if (Long.parseLong(result) > 0) {
						Bundle map = new Bundle();
						map.putLong("id", insertResult);
						map.putLong("imid", Long.parseLong(result));
						handlerResult(true, map, IMConstantsType.URL, 0);
					} else {
						if (Long.parseLong(result) == -4) {
						} else if (Long.parseLong(result) == -3) {
						}
						handlerResult(false, insertResult, IMConstantsType.URL, 0);
					}
				}
			}).start();
		}
	}

	/**
	 * resultCode选取器返回的值 requestCode发起的请求标示
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only for RESULT_OK, and super is called only then.
		if (resultCode == Activity.RESULT_OK) {
			// Picked and captured images both go through the crop screen first. Its PHOTO_CROP
			// result carries the final path in "data".
			if (requestCode == BottomIMBar.REQUEST_CAMERA_LOCAL) {
				dealuri(data.getData());
			} else if (requestCode == BottomIMBar.REQUEST_CAMERA) {
				cropImg(bottom.getCFilePath());
			} else if (requestCode == PHOTO_CROP) {
				sendPic(data.getStringExtra("data"));
			} else if (requestCode == BottomIMBar.REQUEST_VIDEO) {
				Bundle extras = data.getExtras();
				String path = extras.getString("videoPath");
				extras.getString("fileName");
				sendVideo(path);
			} else if (requestCode == BottomIMBar.REQUEST_VIDEO_LOCAL) {
				String scheme = data.getData().getScheme();
				String path = null;
				if (scheme.equalsIgnoreCase("file")) {
					path = data.getData().getPath();
				} else if (scheme.equalsIgnoreCase("content")) {
					path = ImageSelectUtil.getDataPath(this, data.getData());
				}
				sendLocalVideo(path);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void cropImg(String path) {
		Intent intent = new Intent(context, ImageFilterAct.class);
		intent.putExtra("filePath", path);
		startActivityForResult(intent, PHOTO_CROP);
	}

	/**
	 * Local copies live under DIRPATH plus "g_<group>" or the peer id, named by the local row id:
	 * group 7, row 42, voice gives ".../g_7/42.amr". getFilePath and the resend path rely on this
	 * layout.
	 */
	public void saveFile(int type, long id, String path) {
		switch (type) {
		case 0:
			if (StrUtil.isNotEmpty(path)) {
				// 保存文件到本地
				String filePath = DIRPATH + toAccountId + "/" + id + FileUtil.getSuffix(path);
				if (imGroupId > 0) {
					filePath = DIRPATH + "g_" + imGroupId + "/" + id
							+ FileUtil.getSuffix(path);
				}
				FileUtil.copyfile(new File(path), new File(filePath), true);
			}
			break;
		// Images keep two files: "<id>.jpg" at full size and "<id>_1.jpg" as a 150x200 thumbnail.
		// getFilePath picks between them with oldPic.
		case 1:
			try {
				String filePath = DIRPATH + toAccountId + "/" + id + ".jpg";
				String filePath_1 = DIRPATH + toAccountId + "/" + id + "_1.jpg";
				if (imGroupId > 0) {
					filePath = DIRPATH + "g_" + imGroupId + "/" + id + ".jpg";
					filePath_1 = DIRPATH + "g_" + imGroupId + "/" + id
							+ "_1.jpg";
				}
				// 保存图片到本地
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				saveMyBitmap(filePath, bitmap);
				// 保存缩略图到本地
				bitmap = getImageThumbnail(bitmap, 150, 200);
				saveMyBitmap(filePath_1, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if (StrUtil.isNotEmpty(path)) {
				// 保存文件到本地
				File dstFile = null;
				String filePath = DIRPATH + toAccountId + "/" + id + ".amr";
				if (imGroupId > 0) {
					filePath = DIRPATH + "g_" + imGroupId + "/" + id
							+ ".amr";
				}
				dstFile = new File(filePath);
				FileUtil.copyfile(new File(path), dstFile, true);
			}
			break;
		case 4:
			if (StrUtil.isNotEmpty(path)) {
				// 保存文件到本地
				File dstFile = null;
				String filePath = DIRPATH + toAccountId + "/" + id + ".mp4";
				if (imGroupId > 0) {
					filePath = DIRPATH + "g_" + imGroupId + "/" + id + ".mp4";
				}
				dstFile = new File(filePath);
				FileUtil.copyfile(new File(path), dstFile, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：获取指定wight和height的缩略图.
	 */
	private Bitmap getImageThumbnail(Bitmap bitmap, int width, int height) {
		// The image is scaled and centre-cropped to exactly width by height.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,	ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	// 保存图片
	public void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
		File f = new File(path);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one multipart part named "file" and returns the trimmed response body, or "" if
	 * anything throws.
	 */
	public String uploadFile(long accountId, String fileName, String filePath, int fileType) {
		final String newLine = "\r\n";
		final String BOUNDARY = "*****";
		final String prefix1 = "--";
		final String actionUrlImg = Constants.webDomain +
			"message/imUploadFile.jsp?accountId=" + accountId + "&spaceId=5";
		final String actionUrlText = Constants.webDomain
				+ "message/uploadFileWithText.jsp?accountId=" + accountId
				+ "&spaceId=5";
		// Voice (type 3) goes to the endpoint that also returns recognised text. Everything else
		// uses the plain upload endpoint.
		String actionUrl = actionUrlImg;
		if (fileType == IMConstantsType.VOICE)
			actionUrl = actionUrlText;
		// Types 1 and 2 share uploadType 1. Unknown types fall back to 0.
		if (fileType == IMConstantsType.IMAGE) {
			actionUrl += "&uploadType=1";
		} else if (fileType == IMConstantsType.GIF) {
			actionUrl += "&uploadType=1";
		} else if (fileType == IMConstantsType.VOICE) {
			actionUrl += "&uploadType=3";
		} else if (fileType == IMConstantsType.VIDEO) {
			actionUrl += "&uploadType=4";
		} else {
			actionUrl += "&uploadType=0";
		}
		Log.v("im", "uploadFile actionUrl = " + actionUrl);
		URL url;
		String result = "";
		try {
			url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"+ "boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(prefix1 + BOUNDARY + newLine);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\";"	+ "filename=\"" + fileName + "\"" + newLine);
			dos.writeBytes(newLine);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Images are decoded from filePath and re-encoded as JPEG at quality 100. All other
			// types send the raw bytes of the file named by fileName, so callers pass the path as
			// fileName for those.
			if (fileType == IMConstantsType.IMAGE) {
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
				byte img[] = os.toByteArray();
				dos.write(img);
			} else {
				byte audio[] = readFile(fileName);
				dos.write(audio);
			}
			dos.writeBytes(newLine);
			dos.writeBytes(prefix1 + BOUNDARY + prefix1 + newLine);
			dos.flush();
			InputStream is = conn.getInputStream();
			StringBuffer b = new StringBuffer();
			int ss;
			// Each response byte is appended as one char, so only single-byte text comes back
			// unchanged.
			while ((ss = is.read()) != -1) {
				b.append((char) ss);
			}
			dos.close();
			result = b.toString().trim();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the whole file into memory in 1 MB chunks and returns it as one array.
	 */
	public byte[] readFile(String filename) throws Exception {
		InputStream instream = new FileInputStream(new File(filename));
		byte[] buffer = new byte[1024 * 1024];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int len = -1;
		while ((len = instream.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		byte file[] = os.toByteArray();
		os.close();
		instream.close();
		return file;
	}

	/**
	 * Convenience form with no voice duration.
	 */
	public long insertIm(String msg, int fileType, String filePath, String fileImagePath) {
		return insertIm(msg, fileType, filePath, fileImagePath, 0);
	}

	/**
	 * 插入一条本地消息
	 * 
	 * @param msg
	 *            文本内容
	 * @param fileType
	 *            消息类型
	 * @param filePath
	 *            文件路径或链接
	 * @param fileImagePath
	 *            文件名
	 * @param second
	 *            语音时长（秒）
	 * @return 插入的id
	 */
	public long insertIm(String msg, int fileType, String filePath,
			String fileImagePath, int second) {
		// Inserting a message also closes the face panel, the extra panel and the soft keyboard.
		bottom.hideFace();
		bottom.hidePanel();
		bottom.toggleSoft(false);
		// 处理创建 im实体
		IM im = new IM();
		// In a group chat the local row records the sender's own id as the recipient, and this
		// overwrites the field. pushIm later sets it to 0. Anything that reads toAccountId after a
		// group send sees one of these values, not the intent extra.
		if (imGroupId != 0) {
			toAccountId = accountId;
		}
		im.setAccountId(accountId);
		im.setMsg(msg);
		im.setToAccount(toAccountId);
		im.setFromAccount(accountId);
		im.setImGroupId(imGroupId);
		im.setImGroupName(imGroupName);

		im.setFileType(fileType);
		im.setDate(new Date().getTime());
		im.setStatus(IMConstantsType.SENDING);
		Log.v("im", "imPath = " + filePath);
		im.setFilePath(filePath);
		im.setFileName(fileImagePath);
		// The IM keeps the duration in milliseconds (3 s becomes 3000); toDB stores whole seconds
		// in the row.
		if (second != 0) {
			im.setFileTime(second * 1000);
		}
		// groupId is reassigned to the thread id for this message. updateStatus,
		// updateConversation, delete and cancelNotifi all use this value afterwards, so a chat
		// opened with groupId 0 gets one after its first send.
		groupId = IMConstantsType.getOrCreateThreadId(this, im, 0);
		im.setGroupId(groupId);
		ContentValues cValues = im.toDB();

		Uri insert = getContentResolver().insert(IMColum.CONTENT_URI, cValues);
		// The returned local _id keys the sent-status update and the on-disk file names.
		return ContentUris.parseId(insert);// 返回插入的id
	}

	/**
	 * 更新对应消息状态为发送中
	 * 
	 * @param id
	 */
	private void updateSendingStatus(long id) {
		ContentValues cValues = new ContentValues();
		cValues.put("status", IMConstantsType.SENDING);
		context.getContentResolver().update(IMColum.CONTENT_URI, cValues,
				"_id = ? ", new String[] { id + "" });
	}

	/** 发送失败重新发送 */
	private void reSendIm(final long id, final String msg, final int fileType, final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imFilePath = "";
				if (fileType != IMConstantsType.TEXT) {
					if (fileType == IMConstantsType.IMAGE) {
						String result = uploadFile(accountId, PICNAME, filePath, IMConstantsType.IMAGE);
						imFilePath = result.replace("/opt", "");
					} else if (fileType == IMConstantsType.VOICE) {
						String result = uploadFile(accountId, filePath, "",	IMConstantsType.VOICE);
						imFilePath = result.replace("/opt", "");
						Log.v("im", "reSendIm imFilePath =" + imFilePath);
					} else {
						String result = uploadFile(accountId, filePath, "", fileType);
						imFilePath = result.replace("/opt", "");
						Log.v("im", "reSendIm imFilePath =" + imFilePath);
					}
					if (StrUtil.isHttpException(imFilePath)) {
						handlerResult(false, id, fileType, 0);
						return;
					}
				}
				String fileText = msg;
				if (fileType == IMConstantsType.VOICE) {
					try {
						JSONObject jo = new JSONObject(imFilePath);
						int s = jo.getInt("s");
						if (s > 0) {
							imFilePath = jo.getString("filePath");
							fileText = jo.getString("fileText");
							try {
								fileText = URLDecoder.decode(fileText, "GBK");
								Log.v("im", "uploadFile audio fileText ="+ fileText);
							} catch (UnsupportedEncodingException e) {
								handlerResult(false, id, fileType, 0);
							}
						} else {
							handlerResult(false, id, fileType, 0);
							return;
						}
						imFilePath = imFilePath.replace("/opt", "");
					} catch (JSONException e) {
						handlerResult(false, id, fileType, 0);
						return;
					}
				}
				String result = pushIm(fileText, fileType, imFilePath);
				if (Long.parseLong(result) > 0) {
					Bundle map = new Bundle();
					map.putLong("imid", Long.parseLong(result));
					map.putLong("id", id);
					if (fileType == IMConstantsType.VOICE)
						map.putString("msg", fileText);
					handlerResult(true, map, fileType, 0);
				} else {
					if (Long.parseLong(result) == -4) {
					} else if (Long.parseLong(result) == -3) {
					}
					handlerResult(false, id, fileType, 0);
				}
			}
		}).start();
	}

	private void sendIM() {
		final String send_content = bottom.getEditString();
		bottom.setEditString("");
		final long insertResult = insertIm(send_content,IMConstantsType.TEXT, "", "");
		if (adapter != null) {
			cursor.requery();
			adapter.notifyDataSetChanged();
		}
		if (groupAvailable == false) {
			handlerResult(false, insertResult, IMConstantsType.TEXT, 0);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = pushIm(send_content, IMConstantsType.TEXT, "");
					if (Long.parseLong(result) > 0) {
						Bundle map = new Bundle();
						map.putLong("id", insertResult);
						map.putLong("imid", Long.parseLong(result));
						handlerResult(true, map, IMConstantsType.TEXT, 0);
					} else {
						if (Long.parseLong(result) == -4) {
						} else if (Long.parseLong(result) == -3) {
						}
						handlerResult(false, insertResult, IMConstantsType.TEXT, 0);
					}
				}
			}).start();
		}
	}

	/**
	 * Convenience form with no duration.
	 */
	public String pushIm(String content, int fileType, String filePath) {
		return pushIm(content, fileType, filePath, 0);
	}

	/**
	 * Posts one message and returns the response. A positive number is the server message id;
	 * callers treat anything else as failure. A reply that is not a number comes back as
	 * NET_ERROR, so callers can always parse it.
	 */
	public String pushIm(String content, int fileType, String filePath, int second) {
		// This overwrites the field, not a local: in a group chat every later send, path or
		// notification call sees 0 as toAccountId. receiverAccountId is therefore 0 and groupId
		// carries the target.
		if (imGroupId != 0) {
			toAccountId = 0;
		}
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accountId", accountId + ""));
		list.add(new BasicNameValuePair("spaceId", "5"));
		list.add(new BasicNameValuePair("receiverAccountId", toAccountId + ""));
		list.add(new BasicNameValuePair("content", content));
		list.add(new BasicNameValuePair("fileType", fileType + ""));
		list.add(new BasicNameValuePair("groupId", imGroupId + ""));
		// Duration goes to the server in milliseconds, only when positive.
		if (second > 0) {
			list.add(new BasicNameValuePair("fileTime", second * 1000 + ""));
		}
		if (StrUtil.isNotEmpty(filePath)) {
			list.add(new BasicNameValuePair("filePath", filePath));
		}
		String result = HttpUtil.doPost(this, sendURL, list);
		Log.i("result", "result doPost " + result);
		try {
			// A response that is not a transport error triggers the pending-failure update in
			// MessageHandler.
			if(!StrUtil.isHttpException(result)){
				MessageHandler.updateFailUpdateSet(context);
			}
		} catch (Exception e) {
		}
		try {
			Long.parseLong(result);
		} catch (NumberFormatException e) {
			return "" + HttpUtil.NET_ERROR;
		}
		return result;
	}

	/**
	 * Marks the message sent and stores the server id. fileText replaces msg only when non-empty,
	 * which fills in recognised voice text.
	 */
	public void updateStatus(long id, long imId, int fileType, int second, String fileText) {// 更新消息状态为已发送
		ContentValues cValues = new ContentValues();
		// 状态
		cValues.put("status", IMConstantsType.SUCCESS);

		// Status 1 is written to the conversation row first. filetime, imid and msg are added
		// afterwards, so they go only to the message row.
		context.getContentResolver().update(IMGroupColum.CONTENT_URI, cValues, "_id = ? ",
				new String[] { groupId + "" });

		// The duration is written here only for voice and video with a positive value, and in the
		// units handed over by the handler.
		if ((fileType == IMConstantsType.VIDEO || fileType == IMConstantsType.VOICE) && second > 0) {
			cValues.put("filetime", second);
		}
		cValues.put("imid", imId);
		if (StrUtil.isNotEmpty(fileText))
			cValues.put("msg", fileText);
		context.getContentResolver().update(IMColum.CONTENT_URI, cValues,
				"_id = ? ", new String[] { id + "" });
		// A delivery receipt that came before this row had its imid is applied now.
		MessageHandler.updateFailUpdateSet(context);
		cursor.requery();
	}

	/**
	 * Status -1 makes the row show "发送失败" and offers resend in the context menu.
	 */
	public void updateErrorStatus(long id) {
		ContentValues cValues = new ContentValues();
		// 状态
		cValues.put("status", IMConstantsType.ERROR);
		context.getContentResolver().update(IMColum.CONTENT_URI, cValues,
				"_id = ? ", new String[] { id + "" });

	}

	/**
	 * Path of the local copy for a row. Types without a suffix rule (0, 5) get a bare id path.
	 */
	public String getFilePath(long id, int fileType, boolean oldPic) {
		String filePath_pre = DIRPATH
				+ (imGroupId > 0 ? ("g_" + imGroupId) : toAccountId) + "/" + id;
		String aux = "";
		if (fileType == IMConstantsType.IMAGE) {
			if (oldPic) {
				aux = ".jpg";
			} else {
				aux = "_1.jpg";
			}
		} else if(fileType == IMConstantsType.GIF){
			// gif路径后缀
			aux = ".gif";
		}else if(fileType == IMConstantsType.VOICE){
			aux = ".amr";
		}else if(fileType == IMConstantsType.VIDEO){
			aux = ".mp4";
		}
		return filePath_pre + aux;
	}

	/**
	 * 120 dp square thumbnail from the video's first MINI_KIND frame.
	 */
	private Bitmap createVideoThumbnail(String url) {
		int width = DisplayUtil.dip2px(context, 120);
		int height = DisplayUtil.dip2px(context, 120);
		return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(url,
				MediaStore.Images.Thumbnails.MINI_KIND), width, height);
	}

	class IMCursorAdapter extends CursorAdapter {
		/** 信息显示时间时间间隔 */
		private long showTimeRange = 5*60l * 1000;

		private LayoutInflater mInflater;
		private AsyncImageLoader loader;
		private AsyncImageLoaderToBitmap mLoader;
		private Activity mContext;
		private Cursor cursor;

		public IMCursorAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			mInflater = LayoutInflater.from(context);
			mContext = (Activity) context;
			loader = new AsyncImageLoader();
			mLoader = new AsyncImageLoaderToBitmap(context);
			cursor = c;
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		/**
		 * 1  点击方法事件
		 * 2  显示方式
		 * 3 显示音频长度
		 * 4  图片
		 * 5  文字 链接
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// getView moves the adapter's shared cursor to this row and then to the one above. Row
			// data must be read into IM before the second move.
			cursor.moveToPosition(position);
			IM im = new IM(cursor);
			String message = im.getMsg();
			String parseMesaage = IMConstantsType.parseMessage(im);
			String date1 = DateUtil.parseDate1(im.getDate());
			
			long preDate = 0;
			// The first row gets a fake previous time just over the range before it, so its
			// timestamp is always shown.
			if (position - 1 < 0) {
				preDate = im.getDate() - showTimeRange - 1l;
			} else {
				cursor.moveToPosition(position - 1);
				preDate = new IM(cursor).getDate();
			}

			if (im.getType() == IM.TYPE_NOTIF) {
				// 系统消息
				view = mInflater.inflate(R.layout.layout_im_item_sys, null);
				TextView noti = (TextView) view.findViewById(R.id.noti);
				LinearLayout chat_time_frame = (LinearLayout) view.findViewById(R.id.chat_time_frame);
				TextView chat_time = (TextView) view.findViewById(R.id.chat_time);
				if (im.getDate() - preDate < showTimeRange) {
					chat_time_frame.setVisibility(View.GONE);
				} else {
					chat_time.setText(date1);
				}
				noti.setText(parseMesaage);
				if (StrUtil.isEmpty(parseMesaage)) {
					noti.setVisibility(View.GONE);
				}
			} else {
				// 个人聊天消息
				final long fromAccountId = im.getFromAccount();
				// 消息状态 0 : 正在发送
				// -1 : 消息发送失败
				// 1: 消息已发送
				// 2 ： 消息被接收
				int status = im.getStatus();
				// 网络图片
				String fileImagePath = im.getFileImagePath();
				int fileType = im.getFileType();
				long fileTime = im.getFileTime();
				final long id = im.getId();
				// 显示类型
				// 0 ： 文字格式
				// 1 ：网络图片格式
				// 2 ：表情格式
				// 3 ： 音频格式: 文字格式，图片，操作点
				// 4 ：小视频格式
				if (fromAccountId == accountId) {//自己
					view = mInflater.inflate(R.layout.layout_im_item_me, null);
					// 显示信息
					final ImageView chat_logo = (ImageView) view.findViewById(R.id.chat_logo);
					final TextView chat_text_content = (TextView) view.findViewById(R.id.chat_text_content);
					final ImageView chat_pic = (ImageView) view.findViewById(R.id.chat_pic);
					final GifView gif = (GifView) view.findViewById(R.id.gif);
					LinearLayout chat_frame = (LinearLayout) view.findViewById(R.id.chat_frame);
					TextView chat_time = (TextView) view.findViewById(R.id.chat_time);
					TextView chat_status_text = (TextView) view.findViewById(R.id.chat_status_text);

					// 音频播放
					ImageView chat_voice_play = (ImageView) view.findViewById(R.id.chat_voice_play);
					ImageView videoPlayIcon = (ImageView) view.findViewById(R.id.video_play);
					FrameLayout picFrame = (FrameLayout) view.findViewById(R.id.pic_frame);
					LinearLayout chat_time_frame = (LinearLayout) view.findViewById(R.id.chat_time_frame);
					LinearLayout voice_text_layout = (LinearLayout) view.findViewById(R.id.voice_text_layout);
					TextView voice_text = (TextView) view.findViewById(R.id.voice_text);
					// 音频时间
					TextView voicePlayTime = (TextView) view.findViewById(R.id.chat_voice_content);
					ProgressBar chat_voice_progress = (ProgressBar) view.findViewById(R.id.chat_voice_progress);

					chat_logo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							LXUtil.seeContact(context, fromAccountId);
						}
					});

					// 根据异常类型设置消息状态
					if (status == IMConstantsType.ERROR) {
						// 消息发送失败
						chat_status_text.setText("发送失败");
						chat_status_text.setBackgroundResource(R.drawable.im_status_failed);
					} else if (status == IMConstantsType.SENDING) {
						// 发送中
						chat_status_text.setText("发送中");
						chat_status_text.setBackgroundResource(R.drawable.im_status_sended);
					} else if (status == IMConstantsType.SUCCESS) {
						if (imGroupId > 0) {
							chat_status_text.setVisibility(View.GONE);
						} else {
							// 消息发送成功
							chat_status_text.setText("已发送");
							chat_status_text.setBackgroundResource(R.drawable.im_status_sended);
						}
					} else if (status == IMConstantsType.ARRIVAL) {
						// 消息接收成功
						if (imGroupId > 0) {
							chat_status_text.setVisibility(View.GONE);
						} else {
							chat_status_text.setText("已送达");
							chat_status_text.setBackgroundResource(R.drawable.im_status_received);
						}
					} else {
						// 其他状态的消息不予显示
						chat_status_text.setVisibility(View.GONE);
					}
					UserUtil.setImage(chat_logo, LXCenterApp.getInstance().getMtLogo(), loader, R.drawable.default_boy);

					if (im.getDate() - preDate < showTimeRange) {
						chat_time_frame.setVisibility(View.GONE);
					} else {
						chat_time.setText(date1);
					}

					//显示类型 0.文字 1.图片 2.表情 3.音频 4.小视频 5.分享
					if (fileType == IMConstantsType.GIF) {
						// gif表情
						chat_frame
								.setBackgroundColor(getResources().getColor(R.color.transparent));
						picFrame.setVisibility(View.VISIBLE);
						chat_text_content.setVisibility(View.GONE);
						gif.setVisibility(View.VISIBLE);
						// 按文件名取本地资源
						String filePath = im.getFilePath();
						// The drawable name is the last path segment up to the first dot:
						// ".../G12.gif" gives "G12", then "g12". With no matching drawable (id 0)
						// the gif view stays empty.
						String[] digs = filePath.split("/");
						String image_name = digs[digs.length - 1].split("\\.")[0];
						Log.i("im", "gifname " + image_name);
						image_name = image_name.replace("G", "g");
						int resID = context.getResources().getIdentifier(image_name, "drawable", context.getPackageName());
						if (resID != 0) {
							Log.i("im", "resID " + resID);
							gif.setGifImageType(GifView.GifImageType.COVER);
							int dimen = DisplayUtil.dip2px(mContext, 90);
							gif.setShowDimension(dimen, dimen);
							gif.setGifImage(resID);
							gif.showCover();
							gif.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									gif.showAnimation();
									Handler handle = new Handler();
									handle.postDelayed(new Runnable() {

										@Override
										public void run() {
											gif.showCover();
										}
									}, 3000);
								}
							});
						}
					} else if (fileType == IMConstantsType.IMAGE) {
						// Own images show the local "_1.jpg" thumbnail written by saveFile. The
						// default logo is used when that file cannot be decoded.
						String imgPath = getFilePath(id, IMConstantsType.IMAGE, false);
						Drawable imageDrawable = Drawable.createFromPath(imgPath);
						if (imageDrawable != null) {
							chat_pic.setImageDrawable(Drawable.createFromPath(imgPath));
						} else {
							chat_pic.setImageResource(R.drawable.default_search_logo);
						}
						picFrame.setVisibility(View.VISIBLE);
						chat_text_content.setVisibility(View.GONE);
					} else if (fileType == IMConstantsType.TEXT) {
						chat_text_content.setText(WeiboUtil.formatContent(parseMesaage, context, false));
					} else if (fileType == IMConstantsType.VOICE) {
						chat_text_content.setVisibility(View.GONE);
						chat_voice_play.setVisibility(View.VISIBLE);
						if (StrUtil.isNotEmpty(parseMesaage)) {
							voice_text.setText(parseMesaage);
							voice_text_layout.setVisibility(View.VISIBLE);
						}
						if (fileTime != 0) {
							voicePlayTime.setHint(fileTime + "\"");
							voicePlayTime.setVisibility(View.VISIBLE);
						}
						if (isPlaying && curPlayingPosition == position) {
							chat_voice_play.setImageResource(R.drawable.im_voice_stop);
							voicePlayTime.setVisibility(View.GONE);
							chat_voice_progress.setVisibility(View.VISIBLE);
						} else {
							chat_voice_play.setImageResource(R.drawable.im_voice_play);
							voicePlayTime.setVisibility(View.VISIBLE);
							chat_voice_progress.setVisibility(View.GONE);
						}
					} else if (fileType == IMConstantsType.VIDEO) {
						// Own videos get a 120 dp thumbnail built from the local copy each time
						// the row is drawn.
						String videoPath = getFilePath(id, IMConstantsType.VIDEO, false);
						Bitmap videoThumbnail = createVideoThumbnail(videoPath);
						chat_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
						chat_pic.setImageBitmap(videoThumbnail);
						picFrame.setVisibility(View.VISIBLE);
						chat_text_content.setVisibility(View.GONE);
						videoPlayIcon.setVisibility(View.VISIBLE);
					} else if (fileType == IMConstantsType.URL) {
						if (im.getShareList() != null && !im.getShareList().isEmpty()) {
							// A share message with parsed links replaces the inflated row
							// entirely, so time and status views are not shown for it.
							view = new ShareUrlView(mContext,im.getShareList(), loader,	mLoader);
						}else{
							chat_text_content.setText(WeiboUtil.formatContent(im.getFilePath(), mContext, false));
						}
					}
				} else {//好友
					view = mInflater.inflate(R.layout.layout_im_item_other, null);
					// 显示信息
					final ImageView chat_logo = (ImageView) view.findViewById(R.id.chat_logo);
					final TextView chat_name = (TextView) view.findViewById(R.id.chat_name);
					TextView chat_text_content = (TextView) view.findViewById(R.id.chat_text_content);
					LinearLayout chat_frame = (LinearLayout) view.findViewById(R.id.chat_frame);
					ImageView chat_pic = (ImageView) view.findViewById(R.id.chat_pic);
					TextView chat_time = (TextView) view.findViewById(R.id.chat_time);
					final GifView gif = (GifView) view.findViewById(R.id.gif);
					// 音频播放
					ImageView chat_voice_play = (ImageView) view.findViewById(R.id.chat_voice_play);
					TextView chat_voice_content = (TextView) view.findViewById(R.id.chat_voice_content);
					ImageView videoPlayIcon = (ImageView) view.findViewById(R.id.video_play);
					FrameLayout picFrame = (FrameLayout) view.findViewById(R.id.pic_frame);

					LinearLayout chat_time_frame = (LinearLayout) view.findViewById(R.id.chat_time_frame);
					LinearLayout voice_text_layout = (LinearLayout) view.findViewById(R.id.voice_text_layout);
					TextView voice_text = (TextView) view.findViewById(R.id.voice_text);

					ProgressBar chat_voice_progress = (ProgressBar) view.findViewById(R.id.chat_voice_progress);

					chat_logo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							LXUtil.seeContact(context, fromAccountId);
						}
					});
					// In a group chat each sender's name and logo are loaded per row. The name is
					// hidden when this group is in the hide-name setting.
					if (imGroupId != 0) {
						Contact loadPersonInfo = new AsyncPersonInfoLoader(mContext).loadPersonInfo(fromAccountId, chat_logo, chat_name, new AsyncPersonInfoLoader.ContactCallback() {
							@Override
							public void contactLoaded(Contact contact,ImageView imageView, TextView textView, long accountId) {
								if(contact != null){
									UserUtil.setImage(imageView, contact.getcLogo(), loader, R.drawable.default_boy);
									textView.setText(contact.getcName());
								}
							}
						});
						if (loadPersonInfo != null) {
							logoUrl = loadPersonInfo.getcLogo();
							UserUtil.setImage(chat_logo, logoUrl, loader, R.drawable.default_boy);
							chat_name.setText(loadPersonInfo.getcName());
							if (hiddenNameGroupIds.contains(groupIdToken)) {
								chat_name.setVisibility(View.GONE);
							} else {
								chat_name.setVisibility(View.VISIBLE);
							}
						}
						if (hiddenNameGroupIds.contains(groupIdToken)) {
							chat_name.setVisibility(View.GONE);
						} else{
							chat_name.setVisibility(View.VISIBLE);
						}
					} else {
						// In a one-to-one chat every incoming row uses the peer logo resolved in
						// init.
						UserUtil.setImage(chat_logo, logoUrl, loader,R.drawable.default_boy);
						chat_name.setVisibility(View.GONE);
					}

					if (fileType == IMConstantsType.GIF) {
						// gif表情
						chat_frame.setBackgroundColor(getResources().getColor(R.color.transparent));
						picFrame.setVisibility(View.VISIBLE);
						chat_text_content.setVisibility(View.GONE);
						gif.setVisibility(View.VISIBLE);
						// 按文件名取本地资源
						String filePath = im.getFilePath();
						String[] digs = filePath.split("/");
						String image_name = digs[digs.length - 1].split("\\.")[0];
						image_name = image_name.replace("G", "g");
						int resID = context.getResources().getIdentifier(image_name, "drawable", context.getPackageName());
						if (resID != 0) {
							Log.i("im", "resID " + resID);
							gif.setGifImageType(GifView.GifImageType.COVER);
							int dimen = DisplayUtil.dip2px(mContext, 90);
							gif.setShowDimension(dimen, dimen);
							gif.setGifImage(resID);
							gif.showCover();
							gif.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									gif.showAnimation();
									Handler handle = new Handler();
									handle.postDelayed(new Runnable() {
										@Override
										public void run() {
											gif.showCover();
										}
									}, 3000);
								}
							});
						}
					} else if (fileType == IMConstantsType.IMAGE) {
						// Incoming images are loaded from the server path in the row. Without one
						// the row keeps its text layout.
						if (StrUtil.isNotEmpty(fileImagePath)) {
							UserUtil.setImage(chat_pic, fileImagePath, loader);
							chat_pic.setVisibility(View.VISIBLE);
							picFrame.setVisibility(View.VISIBLE);
							chat_text_content.setVisibility(View.GONE);
						}
					} else if (fileType == IMConstantsType.TEXT) {
						chat_text_content.setText(WeiboUtil.formatContent(parseMesaage, context, false));
					} else if (fileType == IMConstantsType.VOICE) {
						chat_voice_play.setVisibility(View.VISIBLE);
						chat_text_content.setVisibility(View.GONE);
						if (StrUtil.isNotEmpty(parseMesaage)) {
							voice_text.setText(parseMesaage);
							voice_text_layout.setVisibility(View.VISIBLE);
						}
						if (fileTime != 0) {
							chat_voice_content.setHint(fileTime + "\"");
							chat_voice_content.setVisibility(View.VISIBLE);
						}
						if (isPlaying && curPlayingPosition == position) {
							chat_voice_play.setImageResource(R.drawable.im_voice_stop);
							chat_voice_content.setVisibility(View.GONE);
							chat_voice_progress.setVisibility(View.VISIBLE);
						} else {
							chat_voice_play.setImageResource(R.drawable.im_voice_play);
							chat_voice_content.setVisibility(View.VISIBLE);
							chat_voice_progress.setVisibility(View.GONE);
						}
					} else if (fileType == IMConstantsType.VIDEO) {
						LXUtil.setImage(chat_pic, im.getFileImagePath(),	loader);
						chat_text_content.setVisibility(View.GONE);
						videoPlayIcon.setVisibility(View.VISIBLE);
						picFrame.setVisibility(View.VISIBLE);
					} else if (fileType == IMConstantsType.URL) {
						if (im.getShareList() != null && !im.getShareList().isEmpty()) {
							// Returns early, so the time header below is skipped for share rows
							// from others.
							return  new ShareUrlView(mContext,im.getShareList(),loader,	mLoader);
						}else{
							chat_text_content.setText(WeiboUtil.formatContent(im.getFilePath(), mContext, false));
						}
					}
					if (im.getDate() - preDate < showTimeRange) {
						chat_time_frame.setVisibility(View.GONE);
					} else {
						chat_time.setText(date1);
					}
				}
			}
			return view;
		}

		class ViewHolder {
			// 每一条实例下的所有条目
			public TextView chat_videoPlayTime;
			public ImageView chat_videopic;
			public TextView chat_voicePlayTime;
			public TextView chat_voice_content;

			public ImageView chat_logo;
			public TextView chat_text_content;
			public ImageView chat_pic;
			public TextView chat_time;
			public TextView chat_status_text;
			public ProgressBar chat_voice_progress;
			public ImageView chat_voice_play;

			public ImageView chat_voice_pic;
		}

		/**
		 * getView builds every row itself, so these two are not reached through it.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows. Subtracting them gives the cursor row.
		int cursorPosition = position - IMList.getHeaderViewsCount();
		cursor.moveToPosition(cursorPosition);
		final IM im = new IM(cursor);
		long fromAccount = im.getFromAccount();
		int fileType = im.getFileType();
		final String filePath = im.getFilePath();
		String fileImagePath = im.getFileImagePath();
		Log.i("imobj", "fileType " + fileType);
		if (fileType == IMConstantsType.IMAGE) {
			Intent intent = new Intent(ContactIM.this,IMImageViewActivity.class);
			if (fromAccount == accountId) {
				intent.putExtra("imageUrl", getFilePath(id,IMConstantsType.IMAGE, true));
				intent.putExtra("defaultImageUrl",getFilePath(id, IMConstantsType.IMAGE,false));
				intent.putExtra("toAccountId", toAccountId);
				intent.putExtra("isMy", true);
			} else {
				intent.putExtra("imageUrl", filePath);
				intent.putExtra("toAccountId", toAccountId);
				intent.putExtra("defaultImageUrl",fileImagePath);
				intent.putExtra("isMy", false);
			}
			startActivity(intent);
		} else if (fileType == IMConstantsType.TEXT) {
			if (StrUtil.isNotEmpty(filePath)) {
				Toast.makeText(context, "暂未实现", Toast.LENGTH_SHORT).show();
			}
		} else if (fileType == IMConstantsType.VOICE) {
			final String voicePath = getFilePath(im.getId(),IMConstantsType.VOICE, false);
			// Treats the stored file time as seconds: a value of 4 gives a 4000 ms bar.
			curPlayLength = (int) im.getFileTime() * 1000;
			if (StrUtil.isNotEmpty(voicePath) && new File(voicePath).exists()) {
				if (isPlaying) {
					// Tapping the playing clip stops it. Tapping another clip switches playback
					// while isPlaying stays true.
					if (curPlayingPosition == cursorPosition) {
						voiceHandler.stopPlaying();
						curPlayingPosition = -1;
						isPlaying = false;
						handler.removeCallbacks(r);
						curProgress = 0;
					} else {
						handler.removeCallbacks(r);
						voiceHandler.stopPlaying();
						curPlayingPosition = cursorPosition;
						curProgress = 0;
						voiceHandler.play(voicePath);
						handler.postDelayed(r, 300);
					}
				} else {
					// Progress starts at 300 because the first tick is posted 300 ms after play
					// begins.
					isPlaying = true;
					curProgress = 300;
					voiceHandler.play(voicePath);
					curPlayingPosition = cursorPosition;
					handler.postDelayed(r, 300);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "文件不存在，正在重新获取", Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = DIRPATH + toAccountId + "/";
						if (imGroupId > 0) {
							path = DIRPATH + "g_" + imGroupId + "/";
						}
						int downExitCodeNum = FileUtil.downloadFile(filePath, path, im.getId() + ".amr");
						Message.obtain(handler, DOWN_VOICE_RESULT, downExitCodeNum).sendToTarget();
					}
				}).start();
			}
		} else if (fileType == IMConstantsType.VIDEO) {
			if (fromAccount == accountId) {
				String filePath1 = getFilePath(im.getId(),IMConstantsType.VIDEO, false);
				if (new File(filePath1).exists()) {
					if (!StrUtil.isEmpty(filePath1)) {
						try {
							Uri uri = Uri.parse(filePath1);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "video/*");
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,	"手机上没有找到可响应的程序", Toast.LENGTH_SHORT) .show();
						}
					}
				} else {
					Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!StrUtil.isEmpty(filePath)) {
					try {
						Uri uri = Uri.parse(filePath);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "手机上没有找到可响应的程序",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (fileType == IMConstantsType.URL && (im.getShareList() == null || im.getShareList().isEmpty())) {
			LXUtil.seeUrl(context, im.getFilePath());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void updateConversation() {
		// 更新会话的未读消息
		if (groupId > 0) {
			ContentValues cValues = new ContentValues(1);
			cValues.put("newmsgcount", 0);
			this.getContentResolver().update(IMGroupColum.CONTENT_URI,
					cValues, "_id = ?",
					new String[] { groupId + "" });
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only closes open panels. Otherwise the draft is saved and unread
		// counts cleared before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean hideFace = bottom.hideFace();
			boolean hidePanel = bottom.hidePanel();
			if (hideFace || hidePanel) {
				return true;
			} else {
				saveToDraft();
				cancelNotifi(context, groupId, imGroupId, toAccountId);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		Log.v("im", "onCreateContextMenu");
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		Cursor cursor = (Cursor) IMList.getItemAtPosition(position);
		IM im = new IM(cursor);
		if (im.getType() != IM.TYPE_NOTIF) {
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int fileType = cursor.getInt(cursor
					.getColumnIndex("filetype"));
			String msg = im.getMsg();
			menu.add(Menu.FIRST, 0, 0, "删除");
			// Resend is offered only for failed text, image, voice and video. URL and other types
			// cannot be resent.
			if (status == IMConstantsType.ERROR
					&& (fileType == IMConstantsType.TEXT
							|| fileType == IMConstantsType.IMAGE
							|| fileType == IMConstantsType.VOICE
							|| fileType == IMConstantsType.VIDEO)) {
				// 重发的消息范围，除网址和其他类型
				menu.add(Menu.FIRST, 1, 1, "重发");
			}
			if (StrUtil.isNotEmpty(msg)) {
				// 交换板复制
				menu.add(Menu.FIRST, 2, 2, "复制");
			} else if (im.getFileType() == IMConstantsType.URL && StrUtil.isEmpty(im.getShareUrls())) {
				// 交换板复制
				menu.add(Menu.FIRST, 2, 2, "复制链接");
			}
			// Share is offered when a cached incoming image, an own saved image, or text exists.
			boolean exists = new File(IMIMGPATH + Uri.encode(im.getFileImagePath())).exists();
			String saveImgPath = DIRPATH + toAccountId + "/" + im.getId() + ".jpg";
			if (imGroupId > 0) {
				saveImgPath = DIRPATH + "g_" + imGroupId + "/" + im.getId()+ ".jpg";
			}
			boolean exists1 = new File(saveImgPath).exists();
			if (exists || exists1 || StrUtil.isNotEmpty(msg)) {
				// 分享
				menu.add(Menu.FIRST, 3, 3, "分享");
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Cursor cursor;
		int position = menuInfo.position;
		switch (item.getItemId()) {
		case 0:// 删除
			cursor = (Cursor) IMList.getItemAtPosition(position);
			long id = cursor
					.getLong(cursor.getColumnIndex("_id"));
			getContentResolver().delete(IMColum.CONTENT_URI,
					"_id = ?", new String[] { id + "" });
			// After a delete, the newest remaining row becomes the conversation preview and time.
			// With no rows left the preview is not changed.
			Cursor listCursor = this.cursor;
			Cursor latest = getCursor();
			this.cursor = listCursor;
			if (latest != null && latest.getCount() > 0) {
				try {
					latest.moveToPosition(latest.getCount() - 1);
					IM im = new IM(latest);
					ContentValues cValues = new ContentValues();
					cValues.put("msg",
							IMConstantsType.msgFormat(im));
					cValues.put("latesttime", im.getDate());
					this.getContentResolver().update(
							IMGroupColum.CONTENT_URI, cValues,
							"_id = ?",
							new String[] { groupId + "" });
				} catch (IllegalArgumentException e) {
				}
			}
			cancelNotifi(context, groupId, imGroupId, toAccountId);
			cursor.requery();
			break;
		case 1:// 重发
			cursor = (Cursor) IMList.getItemAtPosition(position);
			long _id = cursor.getLong(cursor
					.getColumnIndex("_id"));
			int fileType = cursor.getInt(cursor
					.getColumnIndex("filetype"));
			String msg = cursor.getString(cursor
					.getColumnIndex("msg"));
			// Types 1, 3 and 4 need their local copy to resend. Others resend from the stored text
			// alone.
			if (fileType != IMConstantsType.IMAGE && fileType != IMConstantsType.VOICE && fileType != IMConstantsType.VIDEO) {
				updateSendingStatus(_id);
				reSendIm(_id, msg, fileType, "");
			} else {
				String filePath = getFilePath(_id, fileType, false);
				if (new File(filePath).exists()) {// 文件存在，向服务器上传
					updateSendingStatus(_id);
					reSendIm(_id, msg, fileType, filePath);
				} else {
					Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:// 复制
			cursor = (Cursor) IMList.getItemAtPosition(position);
			IM im = new IM(cursor);
			if (StrUtil.isNotEmpty(im.getMsg())) {
				UserUtil.copyText(context, im.getMsg());
			} else if (im.getFileType() == IMConstantsType.URL && StrUtil.isEmpty(im.getShareUrls())) {
				UserUtil.copyText(context, im.getFilePath());
			}
			break;
		case 3:// 分享
			cursor = (Cursor) IMList.getItemAtPosition(position);
			shareIm(new IM(cursor));
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void shareIm(IM im) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Rows without text are shared as an image: own ones from the local "<id>.jpg", others
		// from the IMIMGPATH cache named by the encoded image path.
		if (StrUtil.isEmpty(im.getMsg())) {
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享图片");
			shareIntent.putExtra(Intent.EXTRA_TEXT,	"（分享自联系网）");
			if (im.getFromAccount() == accountId) {
				String filePath = "file:///" + DIRPATH + toAccountId + "/" + im.getId() + ".jpg";
				if (imGroupId > 0) {
					filePath = "file:///" + DIRPATH + "g_" + imGroupId + "/" + im.getId() + ".jpg";
				}
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
			} else {
				Uri uri = Uri.fromFile(new File(IMIMGPATH	+ Uri.encode(im.getFileImagePath())));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		} else {
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享文字");
			shareIntent.putExtra(Intent.EXTRA_TEXT, im.getMsg() + "（分享自联系网）");
		}
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享"));
	}

	class IMReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Any receive, clear or update broadcast just requeries the list cursor.
			if (intent != null) {
				if (cursor != null)
					cursor.requery();
			}
		}
	}

	class IMNameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent != null && intent.getAction().equals("com.valleren.action.im.update_group_name")) {
				int memberSize = intent.getIntExtra("member_size", 0);
				String groupName = intent.getStringExtra("group_name");
				String groupTitle = "";
				if (StrUtil.isEmpty(groupName)) {
					groupTitle = "群聊";
				} else {
					groupTitle = groupName;
				}
				topbar.setTitle(groupTitle+ "(" + memberSize +"人)");
			}
		}
	}

	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.valleren.action.im.finish_im")) {
					finish();
				}
			}
		}
	}

	/** 更新铃铛图标及群聊个人名称显示 */
	class UpTopRingReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent receiveIntent) {
			if (receiveIntent != null) {
				//开启、取消提示音
				if (receiveIntent.getAction().equals("updata_group_ring_icon")) {// 更新铃铛状态
					// 顶部上铃铛
					upTopBar();
				}
				//设置群聊个人名称显示
				if (receiveIntent.getAction().equals("updata_group_name_display")) {
					// Re-reads the hide-name list and redraws rows with the same comma-wrapped
					// matching as init.
					SharedPreferences preferences = getSharedPreferences("set_group_name_display", 0);
					String strName = preferences.getString("set_group_name_display", "");
					groupIdToken = "," + imGroupId + ",";
					hiddenNameGroupIds = "," + strName + ",";
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.valleren.action.change_imgroup_ava")) {
					// Only broadcasts for this group change send permission and the detail button.
					if (intent.getLongExtra("groupId", 0) == imGroupId) {
						groupAvailable = intent.getBooleanExtra("ava", true);
						if (groupAvailable == false) {
							topbar.showButton3(false);
							topbar.getImage3().setVisibility(View.GONE);
						} else {
							topbar.showButton3(true);
							topbar.getImage3().setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	class IMObserver extends ContentObserver {
		public IMObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Provider changes to IM rows refresh the cursor even when they come from other
			// screens.
			if (cursor != null) {
				cursor.requery();
			}
			super.onChange(selfChange);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling by touch or fling hides the keyboard and panels.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == SCROLL_STATE_FLING) {
			bottom.toggleSoft(false);
			bottom.hideFace();
			bottom.hidePanel();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
