/*
 * Shows a profile screen for either the signed-in account or another contact: a header with logo,
 * name and background image, above a list that switches between the contact's shouts and their
 * contact details. onCreate works out the contact from intent extras, local caches or a network
 * request, then posts GET_CONTACT_SUCCESS. The main-thread handler then builds the top bar,
 * headers and list and starts the loads. Worker threads and request callbacks do the HTTP and file
 * work and report back through handler messages keyed by the int constants, and the handler swaps
 * myData, detailData and the adapters. Broadcast receivers, registered in onCreate and removed in
 * onDestroy, refresh the screen when shouts, comments or profiles change elsewhere.
 */
package com.valleren.lxcenter.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncContactLogoLoader;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.view.BottomCommentBar;
import com.valleren.droid.view.BottomCommentBar.OnSendBtnClickListener;
import com.valleren.droid.view.BottomCommentBar.OnStatusChangeBtnClickListener;
import com.valleren.droid.view.BottomCommentBar.OnStatusChangeBtnClickListener2;
import com.valleren.droid.view.KeyboardLayout;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXDialog.ClickListener;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PathListView;
import com.valleren.droid.view.PathListView.OnrefreshListener;
import com.valleren.droid.view.PushListView.OnScrollStateChangListener;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXAopRequestListener;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.ImageActivity;
import com.valleren.lx.model.AccountInfo;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.Contact;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.message.IMConversationAct;
import com.valleren.lxcenter.model.LXContactEntity;
import com.valleren.lxcenter.shout.CShoutPathAdapter;
import com.valleren.lxcenter.shout.CreateNewShoutAct;
import com.valleren.lxcenter.shout.ReplyShout;
import com.valleren.lxcenter.shout.ShoutHandler;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetail extends ImageActivity implements OnClickListener,
		OnItemClickListener, OnScrollStateChangListener {
	/**
	 * Request code passed to startActivityForResult when the own-profile editor EditMyDetail is
	 * opened from top-bar button 3.
	 */
	private final int UPDATE_MY_PROFIL = 1105;
	private Activity context;
	/**
	 * Replaced as a whole, never merged, by the GET_LOCAL_DETAIL and GET_NET_DETAIL handler cases
	 * before a new DetailAdapter is built over it.
	 */
	private ArrayList<LXContactEntity> detailData = null;

	private TextView name, textNotice;
	private TextView localname;
	private ImageView logo;

	/**
	 * Resolved by initContact. Type 5 marks the signed-in user's own profile and -1 marks a
	 * contact built from intent extras or from the profile request. Most branches below switch on
	 * this type.
	 */
	private Contact contact;
	/**
	 * Account whose profile is shown. It defaults to the signed-in account when the intent has no
	 * "accountId" extra, and it is overwritten by the contact's cAccountId when a contact extra is
	 * passed.
	 */
	private long toAccountId;
	private View headView;
	private PathListView pathListView;
	/**
	 * Shout adapter over myData. It is built in initView, so handler cases that touch it assume
	 * GET_CONTACT_SUCCESS has already run.
	 */
	private CShoutPathAdapter adapter = null;
	/**
	 * Stays null until the first UPDATE_SUCCESS, which always leaves a non-null list, even an
	 * empty one. History pages are appended to it and receivers edit it in place.
	 */
	private ArrayList<CShout> myData = null;
	/**
	 * Stops a second "see more" history request while one is running. The footer's worker thread
	 * sets it, and HISORY_SUCCESS or HISTROY_NET_ERROR clears it.
	 */
	private boolean isHttpRunning = false;
	private boolean isDestroy = false;
	/**
	 * Handler message codes. NET_DATA and LOCAL_DATA also serve as arg1 tags on UPDATE_SUCCESS,
	 * which tell network results apart from the cached file. The public REPLY_* codes belong to
	 * the handler that is handed to CShoutPathAdapter.
	 */
	private final int GET_CONTACT_ERROR = 1102;
	private final int GET_CONTACT_SUCCESS = 1103;
	private static final int LOCAL_DATA = 2;
	private static final int NET_DATA = 1;
	public static final int REPLY_DEL_SUCCESS = 3001;
	public static final int REPLY_DEL_FAIL = 3002;
	public static final int REPLY_DEL_NETERROR = 3003;
	private static final int UPDATE_NET_ERROR = 1000;
	private static final int UPDATE_SUCCESS = 1001;
	private static final int UPDATE_FAIL = 1002;
	private static final int HISORY_SUCCESS = 1003;
	private static final int HISTROY_NET_ERROR = 1008;
	private static final int UPDATE_NET_CLOUDDATA = 1004;
	public static final int REPLY_SUCCESS = 2001;
	public static final int REPLY_FAIL = 2002;
	public static final int REPLY_NETERROR = 2003;
	/**
	 * Paging cursor taken from the oldest (last) shout in getHistroy. It keeps its old value when
	 * myData is empty.
	 */
	private long latestShoutId = 0;
	private long latestModifyTime = 0;
	private long maxShoutId = 0;
	/**
	 * Page size sent with every shout request. It also decides when the "see more" footer appears
	 * and how many rows the adapter shows at first.
	 */
	private int rowNum = 30;
	/**
	 * General progress dialog. Every handler message dismisses it first, and invite and reply
	 * flows replace it.
	 */
	private LXProgressDialog pd = null;
	/**
	 * Progress dialog used only for the background-image upload in setLxShow. Its success and
	 * failure states are shown by SET_LXSHOW_SUCCESS and SET_LXSHOW_FAIL.
	 */
	private LXProgressDialog lxp = null;
	private BottomCommentBar bottomCommentBar;
	private KeyboardLayout keyboardLayout;
	private ImageView imBtn;
	private LinearLayout divideGroup;
	/**
	 * Shout channel chosen through switchContent. It is sent with each shout request and forms
	 * part of the cache path in saveFile and getFile, so each channel has its own cache file.
	 */
	private int shoutChannelType = 0;
	private long showAccountID = 0;
	private ImageView getSlidingImage;
	private ImageView get_data_refush;
	private Animation rotateAnimation;
	private View headEmptyView;
	private ImageView emptyImgView;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	/**
	 * MODULE_SHOUT lists shouts through adapter and MODULE_DETAILE lists contact entries through
	 * detailAdapter. The jumpText header toggles between them, and the own-profile top-bar button
	 * changes with the module.
	 */
	private final int MODULE_SHOUT = 0;
	private final int MODULE_DETAILE = 1;
	private int curModule = MODULE_SHOUT;
	private TextView loadView;
	private LinearLayout invite;
	private ImageView inviteType;

	/**
	 * All four receivers are created and registered in onCreate and unregistered in onDestroy.
	 */
	private NotificationReceiver nReceiver;
	private MessageReceiver receiver;
	private UpdateReceiver updateReceiver;
	private MessageRceiver messageReceiver;

	/**
	 * Both loaders are handed to UserUtil.setContactLogo for the header logo. loader also fetches
	 * the header background in LXSHOW_SUCCESS.
	 */
	private AsyncImageLoader loader;
	private View view;
	private TopBar topbar;
	private AsyncContactLogoLoader mLoader;
	private long accountId;

	/**
	 * Server path returned by the background-image upload, posted on to setLxShowUrl.
	 */
	private String filePath;
	private ImageView bgView;
	/**
	 * Local image file decoded into the header background once SET_LXSHOW_SUCCESS arrives.
	 */
	private String tempFilePath;
	private View jumpText;

	/**
	 * accountId has to be read before initContact, because initContact compares it with the
	 * requested account to decide whether this is the own profile. The GET_CONTACT_SUCCESS
	 * messages that initContact posts are queued, so views are built only after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.path_listview_topbar, null);
		setContentView(view);
		context = this;
		loader = new AsyncImageLoader();
		mLoader = new AsyncContactLogoLoader(context);
		accountId = LXCenterApp.getInstance().getAccountId();
		initContact();
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.create.shout.success");
		registerReceiver(receiver, filter);

		messageReceiver = new MessageRceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.valleren.message.receive.shout");
		filter1.addAction("com.valleren.message.update.shout");
		filter1.addAction("com.valleren.message.clear.shout");
		filter1.addAction("com.valleren.action.update.shout.comment");
		context.registerReceiver(messageReceiver, filter1);

		updateReceiver = new UpdateReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.valleren.action.update.contact.profile");
		filter2.addAction("com.valleren.action.cloud.init.end");
		filter2.addAction("com.valleren.delete.shout.success");
		context.registerReceiver(updateReceiver, filter2);

		// This is the no-argument private method below, which registers the message-counter
		// receiver. It is not the Activity.registerReceiver overload used just above.
		registerReceiver();
	}

	/**
	 * Unregisters every receiver from onCreate before the Activity is torn down. Each reference is
	 * non-null once onCreate has finished.
	 */
	@Override
	public void onDestroy() {
		unRegisterReceiver();
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Sets the top bar for the resolved contact. The own profile (type 5) gets a third button
	 * whose label depends on curModule. Types 0 to 2 get a menu image, but only when getDomainID()
	 * is not positive. Any other type, such as -1, gets a text button instead.
	 */
	private void initTopbar() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.setVisibility(View.VISIBLE);
		if (contact != null) {
			topbar.showConfig("", true, false, true, false);

			if (contact.getType() == 5) {
				if (curModule == MODULE_SHOUT) {
					topbar.showButtonText("返回", "", "发布");
				} else {
					topbar.showButtonText("返回", "", "编辑");
				}
				topbar.setTitle("我自己");
			} else if (contact.getType() == 0
					|| contact.getType() == 1
					|| contact.getType() == 2) {
				topbar.showButtonText("返回", "", "");
				// The menu image is added only outside a domain, which is the same getDomainID()
				// test that hides the sliding image in initView.
				if (LXCenterApp.getInstance().getDomainID() <= 0) {
					topbar.showButtonImage(0, 0, R.drawable.point_menu, true);
				}
				topbar.setTitle(contact.getcName());
			} else {
				topbar.showButtonText("返回", "", "结识Ta");
				topbar.setTitle(contact.getcName());
			}
		}
		// Button 1 closes the screen. Button 2 has no action.
		topbar.setmListener(new TopBarListener() {

			public void onButton3Click(View view) {
				// On the own profile button 3 opens a new shout on the shout module, or the profile
				// editor on the detail module, and the editor returns with UPDATE_MY_PROFIL.
				if (contact.getType() == 5) {
					if (curModule == MODULE_SHOUT) {
						Intent intent = new Intent(context,
								CreateNewShoutAct.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context, EditMyDetail.class);
						startActivityForResult(intent, UPDATE_MY_PROFIL);
					}
				} else if (contact.getType() >= 0 && contact.getType() <= 2) {
					// a device or cloud contact's menu button opens the contact editor
					startActivity(new Intent(context, EditContactDetail.class).putExtra("contact", contact));
				}
			}

			public void onButton2Click(View view) {
			}

			public void onButton1Click(View view) {
				finish();
			}
		});
	}

	/**
	 * Resolves the contact in this order: a serialized contact extra, the own account when the ids
	 * match, a phone contact looked up by contactId, a cached cloud contact, name and logo extras,
	 * and finally a blocking profile request on a worker thread. Every branch that sets a contact
	 * posts GET_CONTACT_SUCCESS, so the UI build starts from one place. For example, with no
	 * extras at all, toAccountId falls back to the own id and a type-5 contact is built from the
	 * app's stored name and logo.
	 */
	private void initContact() {
		Intent intent = getIntent();

		contact = (Contact) intent.getSerializableExtra("contact");
		Log.v("contact", "initContact contact = " + contact);

		toAccountId = intent.getLongExtra("accountId", LXCenterApp
				.getInstance().getAccountId());

		long mContactId = intent.getLongExtra("contactId", 0);
		Log.v("contact", "initContact toAccountId = " + toAccountId
				+ ",accountId = " + accountId + ",mContactId = " + mContactId);

		// A passed contact wins over the "accountId" extra. Its cAccountId becomes toAccountId for
		// the later requests.
		if (contact != null) {
			toAccountId = contact.getcAccountId();
			handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
		} else {
			// Both ids must match and be positive, so a zero signed-in id is not taken as the own
			// profile.
			if (toAccountId == accountId && accountId > 0) {
				contact = new Contact();
				contact.setcAccountId(accountId);
				contact.setcLogo(LXCenterApp.getInstance().getMtLogo());
				contact.setcName(LXCenterApp.getInstance().getMtName());
				contact.setType(5);
				handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
			} else {
				// Opening another account's profile clears that account's unread shout counter
				// before any data loads.
				if (toAccountId > 0) {
					LXCenterApp.getInstance().getMessageCounter()
							.clearShoutByAccountId(toAccountId);
				}

				// Looks in the local cache first and falls back to the contact provider. If both
				// miss, contact stays null, and GET_CONTACT_SUCCESS then builds nothing because it
				// checks for null.
				if (mContactId > 0) {
					contact = LocalCache.getInstance().get(mContactId);
					if (contact == null) {
						contact = ContactProvider.getAPI().findContactById(
								context, mContactId);
					}
					handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
				} else if (toAccountId > 0 && contact == null) {
					// The cached cloud contact is read twice, once for the check and once for the
					// assignment.
					if (LocalCache.getInstance().getCloudContact(toAccountId) != null) {
						contact = LocalCache.getInstance().getCloudContact(
								toAccountId);
						handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
					} else {
						String logoUrl = intent.getStringExtra("logoUrl");
						String contactName = intent
								.getStringExtra("contactName");
						// The network is used only when both extras are empty. If either one is
						// given, a type -1 contact is built from whatever is present.
						if (StrUtil.isEmpty(contactName)
								&& StrUtil.isEmpty(logoUrl)) {
							// Cancelling this wait closes the screen, since nothing can be shown
							// without a contact.
							pd = new LXProgressDialog(context, "请稍侯");
							pd.setOnCancelListener(new OnCancelListener() {

								public void onCancel(DialogInterface dialog) {
									finish();
								}
							});
							pd.show();

							// HttpUtil.doGet runs off the main thread. The contact is assigned
							// here on the worker and picked up by the handler through
							// GET_CONTACT_SUCCESS, while any failure posts GET_CONTACT_ERROR,
							// which closes the screen.
							new Thread(new Runnable() {

								public void run() {
									// spaceId is always 5 in this request. The same value appears
									// in the invite parameters.
									String requestUrl = infoUrl
											+ "?accountId=" + toAccountId
											+ "&spaceId=5";

									String responseTxt = HttpUtil
											.doGet(requestUrl);
									// 判断是否请求成功
									if (StrUtil.isHttpException(responseTxt)) {
										handler.sendEmptyMessage(GET_CONTACT_ERROR);
									} else {
										try {
											JSONObject robj = new JSONObject(
													responseTxt);
											contact = new Contact(robj);
											contact.setcAccountId(toAccountId);
											// Marks a contact fetched from the profile request.
											// initTopbar and initDataToView treat it like any type
											// outside 0 to 2 and 5.
											contact.setType(-1);
											handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
										} catch (JSONException e) {
											handler.sendEmptyMessage(GET_CONTACT_ERROR);
										}
									}
								}
							}).start();
						} else {
							// The fallback contact carries only id, name and logo. The detail and
							// show-image loads fill in the rest later.
							contact = new Contact();
							contact.setcAccountId(toAccountId);
							contact.setcLogo(logoUrl);
							contact.setcName(contactName);
							contact.setType(-1);
							handler.sendEmptyMessage(GET_CONTACT_SUCCESS);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the list, its three header rows, the comment bar and their listeners. Header order
	 * matters: initHeadView, initSwitchHeadView and initEmptyHeadView each add one header. Every
	 * list position is shifted by getHeaderViewsCount() before it is used as an index into myData.
	 */
	private void initView() {

		pathListView = (PathListView) view.findViewById(R.id.list);
		pathListView.setDivider(null);
		pathListView.setOnItemClickListener(this);

		// Pull-to-refresh skips both caches. It reloads shouts from the network and detail entries
		// from the network at once.
		pathListView.setOnrefreshListener(new OnrefreshListener() {

			@Override
			public void onrefresh() {
				updateData(true);
				getData(true);
			}
		});

		initHeadView();
		initSwitchHeadView();
		initEmptyHeadView();

		// The comment bar starts hidden. Touching the list, or hiding the keyboard while the face
		// panel is closed, hides it again.
		bottomCommentBar = (BottomCommentBar) view.findViewById(R.id.im_btline);
		bottomCommentBar
				.setOnStatusChangeBtnClickListener(new OnStatusChangeBtnClickListener() {

					@Override
					public void onClick(View view) {

					}
				});
		bottomCommentBar
				.setOnStatusChangeBtnClickListener2(new OnStatusChangeBtnClickListener2() {

					@Override
					public void onClick(View view) {

					}
				});
		bottomCommentBar.setVisibility(View.GONE);

		keyboardLayout = (KeyboardLayout) view.findViewById(R.id.keyboardLayout);
		// The sliding image is shown only outside a domain, meaning getDomainID() is not positive.
		// Each path that later shows it repeats this test.
		getSlidingImage = (ImageView) view.findViewById(R.id.getSlidingImage);
		if (LXCenterApp.getInstance().getDomainID() > 0)
			getSlidingImage.setVisibility(View.GONE);
		else
			getSlidingImage.setVisibility(View.VISIBLE);
		pathListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					final int scrollState) {
				// When scrolling stops, the image slides in from one width to the right (1.0 to
				// 0.0 of its own width). setFillAfter keeps it at the final position.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					final TranslateAnimation l_r = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					l_r.setDuration(300);
					l_r.setFillAfter(true);
					// Waits 300 ms, the length of the slide, before making the image visible and
					// starting the slide-in.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								if (LXCenterApp.getInstance().getDomainID() > 0)
									getSlidingImage.setVisibility(View.GONE);
								else {
									getSlidingImage.setVisibility(View.VISIBLE);
									getSlidingImage.startAnimation(l_r);
								}
							}
						}
					}, 300);

				} else {
					// While scrolling, the image slides out to the right (0.0 to 1.0). After the
					// same 300 ms it is set to GONE, so it stays hidden after the filled animation
					// ends.
					TranslateAnimation r_l = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					r_l.setDuration(300);
					r_l.setFillAfter(true);
					if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
						getSlidingImage.startAnimation(r_l);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								getSlidingImage.setVisibility(View.GONE);
							}
						}, 300);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Keeps the comment bar and sliding image in step with the soft keyboard. When the
		// keyboard opens, the sliding image hides. When it closes, the comment bar hides unless
		// the face panel is open, and the sliding image comes back after 500 ms.
		keyboardLayout
				.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

					@Override
					public void onKeyBoardStateChange(int state) {
						if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
							if (bottomCommentBar != null) {
								bottomCommentBar.toggleSoft(0);
							}
							if (bottomCommentBar.getfaceview() != null
									&& bottomCommentBar.getfaceview()
											.getVisibility() != View.VISIBLE) {
								bottomCommentBar.setVisibility(View.GONE);
							}
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (LXCenterApp.getInstance().getDomainID() > 0) {
										getSlidingImage
												.setVisibility(View.GONE);
									} else {
										getSlidingImage
												.setVisibility(View.VISIBLE);
									}
								}
							}, 500);

						} else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
							getSlidingImage.setVisibility(View.GONE);
						}
					}
				});

		// Sends a comment for the shout at the adapter's current position. If the current comment
		// position points inside that shout's comment list, the reply goes to that comment. A
		// negative or out-of-range comment position replies to the shout itself.
		bottomCommentBar
				.setOnSendBtnClickListener(new OnSendBtnClickListener() {

					public void onClick(View view) {
						Log.v("shout", "curPosition = "
								+ adapter.getCurPosition()
								+ ",curCommentPostion = "
								+ adapter.getCurCommentPosition());
						final CShout fcShout = myData.get(adapter
								.getCurPosition());

						Comment fcomment = null;
						// The range check covers comment lists that shrank after the position was
						// chosen. An invalid index falls back to replying to the shout instead of
						// throwing.
						if (adapter.getCurCommentPosition() >= 0) {
							if (fcShout.getCommentList() != null
									&& fcShout.getCommentList().size() > 0
									&& adapter.getCurCommentPosition() < fcShout
											.getCommentList().size()) {
								fcomment = fcShout.getCommentList().get(
										adapter.getCurCommentPosition());
							}
						}

						sendComment(fcShout, fcomment);
					}
				});

		// Returns false so the touch still reaches the list for scrolling and item clicks. It only
		// collapses the comment bar, face panel and keyboard.
		pathListView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (bottomCommentBar != null) {
					bottomCommentBar.setVisibility(View.GONE);
					bottomCommentBar.toogleFaceView(0);
					bottomCommentBar.toggleSoft(0);
				}
				return false;
			}
		});

		// myData may still be null here, because the first UPDATE_SUCCESS later hands the adapter
		// its list through setMyData. The adapter also gets the comment bar, pd and handler.
		adapter = new CShoutPathAdapter(context, pathListView, myData,
				bottomCommentBar, pd, handler);
		pathListView.setAdapter(adapter);
		// The context menu appears only in the shout module. Item ids 0, 4 and 5 must match the
		// cases in onContextItemSelected. "Copy original" is offered only when the shout has a
		// parent shout.
		pathListView
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					public void onCreateContextMenu(ContextMenu menu,
							View view, ContextMenuInfo menuInfo) {
						// Removes the header rows from the raw list position, which yields the
						// index into myData.
						int p = ((AdapterContextMenuInfo) menuInfo).position
								- pathListView.getHeaderViewsCount();
						if (curModule == MODULE_SHOUT) {
							menu.add(1, 0, 0, "查看");
							menu.add(1, 4, 4, "复制");

							if (myData.get(p).getParentShout() != null)
								menu.add(1, 5, 5, "复制原文");
						}
					}
				});
	}

	/**
	 * Posts a reply on a worker thread. The server's response body is read as the new comment's
	 * id: a positive id builds a local Comment and posts REPLY_SUCCESS, while an HTTP error or a
	 * non-numeric or non-positive body posts REPLY_FAIL. For example, a body of "815" adds comment
	 * 815, and "error" leaves resId at 0 and fails.
	 */
	private void sendComment(CShout cShout, Comment fcomment) {
		if (cShout == null) {
			Toast.makeText(context, "发送错误", Toast.LENGTH_SHORT).show();
		} else {
			// The text and target comment are read on the main thread and captured as finals
			// before the worker starts.
			final String str = bottomCommentBar.getText();
			final Comment f_comment = fcomment;
			if (StrUtil.isNotEmpty(str)) {
				pd = new LXProgressDialog(context, "正在发送");
				pd.show();
				final CShout f_cshout = cShout;
				new Thread(new Runnable() {

					public void run() {
						ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
						nvps.add(new BasicNameValuePair("accountId", ""
								+ accountId));
						nvps.add(new BasicNameValuePair("content", str));
						nvps.add(new BasicNameValuePair("shoutId", ""
								+ f_cshout.getId()));

						if (f_comment != null) {
							nvps.add(new BasicNameValuePair("targetId", ""
									+ f_comment.getId()));
							nvps.add(new BasicNameValuePair("targetUid", ""
									+ f_comment.getSenderUid()));
						}

						// targetId and targetUid are added above only when replying to a specific
						// comment. Without them the reply goes to the shout.
						String responseTxt = HttpUtil.doPost(context,
								REPLY_UDRL, nvps);
						if (StrUtil.isHttpException(responseTxt)) {
							handler.sendEmptyMessage(REPLY_FAIL);
						} else {
							long resId = 0;
							try {
								resId = Long.parseLong(responseTxt);
							} catch (NumberFormatException ex) {
								ex.printStackTrace();
							}
							// The local Comment copies the signed-in user's name and logo, so the
							// new row can be drawn without reloading the shout.
							if (resId > 0) {
								Comment rComment = new Comment();
								rComment.setId(resId);
								rComment.setAppId(f_cshout.getId());
								rComment.setAppType(CShout.APP_TYPE);
								rComment.setContent(str);
								rComment.setSenderAccid(accountId);
								rComment.setSenderLogo(LXCenterApp
										.getInstance().getMtLogo());
								rComment.setSenderName(LXCenterApp
										.getInstance().getMtName());
								// The receiver fields are set only for a reply to a comment. A
								// reply to the shout leaves them unset.
								if (f_comment != null) {
									rComment.settReceiveAccid(f_comment
											.getSenderAccid());
									rComment.settReceiveName(f_comment
											.getSenderName());
								}
								// The creation time comes from the device clock, not from the
								// server.
								rComment.setCreateTime(new Date().getTime());

								handler.obtainMessage(REPLY_SUCCESS, rComment)
										.sendToTarget();
							} else {
								handler.sendEmptyMessage(REPLY_FAIL);
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(context, "说点什么吧...亲！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Inflates the top header with the background image, logo, name, IM button and invite row, and
	 * registers it with PathListView through ListViewTopView and ListViewTopImageView. Another
	 * account's profile starts with the default background until getLxShow delivers one.
	 */
	private void initHeadView() {

		LayoutInflater inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.path_listview_header, null);
		bgView = (ImageView) headView.findViewById(R.id.path_headimage);
		setBgView(bgView);
		get_data_refush = (ImageView) headView
				.findViewById(R.id.get_data_refush);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		get_data_refush.setVisibility(View.GONE);
		pathListView.ListViewTopView(headView);
		pathListView.ListViewTopImageView(bgView);
		if (contact.getcAccountId() != accountId)
			bgView.setImageResource(R.drawable.path_list_header_bgd);
		if (contact != null) {

			logo = (ImageView) headView.findViewById(R.id.logo);
			name = (TextView) headView.findViewById(R.id.name);
			localname = (TextView) headView.findViewById(R.id.localname);
			notifiCount = (TextView) headView.findViewById(R.id.notifiCount);
			imBtn = (ImageView) headView.findViewById(R.id.imBtn);
			divideGroup = (LinearLayout) headView
					.findViewById(R.id.divideGroup);
			divideGroup.setVisibility(View.GONE);
			invite = (LinearLayout) headView.findViewById(R.id.invite);
			inviteType = (ImageView) headView.findViewById(R.id.invite_type);

			inviteType.setVisibility(View.VISIBLE);
			// The chat button is hidden for types 0 and 5. Its click handler repeats the same type
			// test before starting ContactIM.
			if (contact.getType() == 0
					|| contact.getType() == 5) {
				imBtn.setVisibility(View.INVISIBLE);
			} else {
				imBtn.setVisibility(View.VISIBLE);
				imBtn.setImageResource(R.drawable.im_btn_image);
			}

			imBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (contact != null
							&& contact.getType() != 0
							&& contact.getType() != 5) {
						Intent intent = new Intent(context, ContactIM.class);
						intent.putExtra("toAccountId",
								contact.getcAccountId());
						intent.putExtra("contactName", contact.getcName());
						intent.putExtra("logoUrl", contact.getcLogo());
						intent.putExtra("dispatchType", 1);
						context.startActivity(intent);
					}
				}
			});
			// Passing false as isSelectable keeps the header from acting as a list item for
			// clicks.
			pathListView.addHeaderView(headView, null, false);
			initDataToView();
		}
	}

	/**
	 * Fills the header from the current contact. It runs when the header is built, again on
	 * UPDATE_HEADER_DETAIL after fresh detail data renames the contact, and after a cloud init
	 * broadcast. It only sets text, visibility and listeners, so repeated calls replace rather
	 * than add.
	 */
	private void initDataToView() {

		// The reply counter shows only on the own profile. With unread replies it blinks through
		// splash(…, 5000, 5), that is, 1000 ms fades.
		if (contact.getType() == 5) {
			int imCount = LXCenterApp.getInstance().getMessageCounter()
					.getImCount();
			if (imCount > 0) {
				notifiCount.setVisibility(View.VISIBLE);
				notifiCount.setText("收到了" + imCount + "条回复");
				splash(notifiCount, 5000, 5);
			} else {
				notifiCount.setVisibility(View.VISIBLE);
				notifiCount.setText("查看互动信息");
			}
		} else {
			notifiCount.setVisibility(View.GONE);
		}
		notifiCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IMConversationAct.class);
				context.startActivity(intent);
			}
		});

		// The "(本地)" line, with the mName, appears only for type 2. The same type shows its cloud
		// name with a "(云端)" suffix further down.
		if (contact.getType() != 2) {
			localname.setVisibility(View.GONE);
		} else {
			localname.setVisibility(View.VISIBLE);
			localname.setText(contact.getmName() + "(本地)");
		}
		// The invite row stays visible for types 0 to 2, but a tap sends an invite only for type
		// 0. That path looks up the mobile number by mID and calls the mobile overload of
		// invitePerson.
		if (contact != null
				&& (contact.getType() == 0
						|| contact.getType() == 1 || contact
						.getType() == 2)) {
			invite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (contact.getType() == 0) {
						String mobile = ContactProvider.getAPI()
								.findMobileById(contact.getmID(),
										context.getContentResolver());
						Log.v("invite", "id = " + contact.getmID() + "mobile = "
								+ mobile);

						invitePerson(context, accountId, mobile,
								requestListener);
					}
				}
			});
		} else {
			invite.setVisibility(View.GONE);
		}
		if (contact.getType() != 2) {
			name.setText(contact.getName());
		} else {
			name.setText(contact.getcName() + "(云端)");
		}

		UserUtil.setContactLogo(context, logo, contact, loader, mLoader, true,
				R.drawable.default_boy);
		// The logo opens the image viewer only when a logo URL exists. It passes the largest
		// variant and keeps the original URL as a fallback.
		if (StrUtil.isNotEmpty(contact.getcLogo())) {
			logo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							IMImageViewActivity.class);
					intent.putExtra("imageUrl",
							UserUtil.getBigestLogo(contact.getcLogo()));
					intent.putExtra("defaultImageUrl", contact.getcLogo());
					context.startActivity(intent);
				}
			});
		}
		if (contact != null && contact.getType() == 5) {
			bgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Asks for confirmation, then posts an invite by mobile number to INVITEURL with spaceId 5 and
	 * expireTime 30. preHttp runs before the post, and afterHttp runs as soon as LXAPI.doPost
	 * returns.
	 */
	public static void invitePerson(Context context, final long curAccountId,
			final String mobiles, final LXAopRequestListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("你确定授权TA能够看见你的资料吗？")
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								listener.preHttp();
								LXParameters params = new LXParameters();
								params.add("curAccountID", curAccountId);
								params.add("mobiles", mobiles);
								params.add("spaceId", 5);
								params.add("expireTime", 30);
								LXAPI.doPost(INVITEURL, params, listener);
								listener.afterHttp();
							}
						})
				.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Same invite flow keyed by account id, using LXDialog instead of an AlertDialog. The optional
	 * text typed in the dialog is sent as "content".
	 */
	public static void invitePerson(final Context context,
			final long curAccountId, final long showAccountIds,
			final LXAopRequestListener listener) {
		final LXDialog lxd = new LXDialog(context, "你确定授权TA能够看见你的资料吗？",
				"");
		lxd.isCheckVisibilty(false);
		lxd.setEditableHint("对TA说点啥吗？");
		lxd.setClickListener(new ClickListener() {

			@Override
			public void onBtn2Click() {
				lxd.dismiss();
			}

			@Override
			public void onBtn1Click() {
				String content = lxd.getEditableText();
				listener.preHttp();
				LXParameters params = new LXParameters();
				params.add("curAccountID", curAccountId);
				params.add("showAccountIds", showAccountIds);
				params.add("content", content);
				params.add("spaceId", 5);
				params.add("expireTime", 30);
				LXAPI.doPost(INVITEURL, params, listener);
				listener.afterHttp();
			}
		});
		lxd.show();
	}

	private TextView notifiCount;
	public static final String INVITEURL = Constants.webDomain
			+ "invite/sendInvite.jsp";

	/**
	 * Blinks a view from full to 10% opacity. Each pass lasts time / count, and setRepeatCount
	 * adds count repeats after the first pass. For example, time 5000 and count 5 give 1000 ms
	 * passes played six times.
	 */
	private void splash(View v, long time, int count) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
		animation.setDuration(time / count);
		animation.setRepeatCount(count);
		v.startAnimation(animation);
	}

	/**
	 * This header shows a loading image until the first result arrives. The handler then hides it,
	 * or swaps in the empty image when the active list has nothing.
	 */
	private void initEmptyHeadView() {

		LayoutInflater inflater = LayoutInflater.from(this);
		headEmptyView = inflater.inflate(R.layout.list_empty_header, null);
		emptyImgView = (ImageView) headEmptyView
				.findViewById(R.id.emptyimgview);
		emptyImgView.setImageResource(R.drawable.emptyview_loading);
		pathListView.addHeaderView(headEmptyView, null, false);
	}

	/**
	 * 添加跳转栏
	 * */
	private void initSwitchHeadView() {

		// This header row toggles between the two modules. Its text always names the view you can
		// switch to, so in the shout module it offers the contact methods, and after switching it
		// offers the shouts.
		LayoutInflater inflater = LayoutInflater.from(this);
		jumpText = inflater.inflate(R.layout.shout_header_item, null);
		jumpText.setVisibility(View.VISIBLE);
		textNotice = (TextView) jumpText.findViewById(R.id.textNotice);
		if (contact.getcAccountId() == accountId)
			textNotice.setText("我愿意展示给朋友的通讯方式");
		else
			textNotice.setText("TA愿意展示给朋友的通讯方式");
		jumpText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curModule == MODULE_SHOUT) {
					if (contact.getcAccountId() == accountId)
						textNotice.setText("我的动态");
					else
						textNotice.setText("TA的动态");
					curModule = MODULE_DETAILE;
					// The detail adapter is created lazily on the first switch, with an empty
					// list, and getData(false) fills it. Later switches reuse it.
					if (detailAdapter != null) {
						pathListView.setAdapter(detailAdapter);
					} else {
						detailAdapter = new DetailAdapter(context, contact,
								new ArrayList<LXContactEntity>());
						pathListView.setAdapter(detailAdapter);
						getData(false);
					}
					// The footer stays attached in the detail module, but its text is hidden so
					// "see more" does not show under the detail list.
					if (loadView != null)
						loadView.setVisibility(View.GONE);
				} else {
					if (contact.getcAccountId() == accountId)
						textNotice.setText("我愿意展示给朋友的通讯方式");
					else
						textNotice.setText("TA愿意展示给朋友的通讯方式");
					curModule = MODULE_SHOUT;
					pathListView.setAdapter(adapter);

					if (loadView != null)
						loadView.setVisibility(View.VISIBLE);
				}
				// The own profile's third button follows the module: "publish" for shouts and
				// "edit" for details. It must stay in step with initTopbar.
				if (contact.getType() == 5) {
					if (curModule == MODULE_SHOUT) {
						topbar.showButtonText("返回", "", "发布");
					} else {
						topbar.showButtonText("返回", "", "编辑");
					}
					topbar.setTitle("我自己");
				}
			}
		});
		pathListView.addHeaderView(jumpText, null, false);
	}

	/**
	 * Starts the spinner and loads the first page of shouts. Only the own account has a local
	 * cache: unless isUpdate is true, a non-empty cache file is posted as UPDATE_SUCCESS with arg1
	 * LOCAL_DATA and no request is made. Every other case posts UPDATE_NET_CLOUDDATA, which runs
	 * upDateCloudData on the main thread.
	 */
	private void updateData(final boolean isUpdate) {
		get_data_refush.startAnimation(rotateAnimation);
		get_data_refush.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			public void run() {
				if (contact.getcAccountId() == accountId) {
					ArrayList<CShout> data = getFile();
					// For example, opening the own profile with 12 cached shouts shows them
					// straight away. Only pull-to-refresh, a reply fallback or a create-shout
					// broadcast passes isUpdate and goes to the network.
					if (isUpdate || data == null || data.size() <= 0) {
						Log.v("shout", "updateData getLocalFile false");
						handler.sendEmptyMessage(UPDATE_NET_CLOUDDATA);
						return;
					} else {
						Log.v("shout", "updateData getLocalFile true");
						Message message = new Message();
						message.what = UPDATE_SUCCESS;
						message.obj = data;
						message.arg1 = LOCAL_DATA;
						handler.sendMessage(message);
						return;
					}
				}
				Log.v("shout", "updateData getLocalFile false");
				handler.sendEmptyMessage(UPDATE_NET_CLOUDDATA);
			}
		}).start();

	}

	/**
	 * Requests the first page, with cursor 0 and 0 and rowNum rows, and picks the group list when
	 * the app has a domain or the personal list otherwise. Each JSON object becomes a CShout.
	 * Results post UPDATE_SUCCESS tagged NET_DATA, while a parse error posts UPDATE_FAIL and a
	 * request error posts UPDATE_NET_ERROR.
	 */
	private void upDateCloudData() {
		if (myData != null && myData.size() > 0) {
			maxShoutId = myData.get(0).getId();
			Log.v("shout", "updateData maxShoutId = " + maxShoutId);
		}
		if (LXCenterApp.getInstance().getDomainID() > 0) {
			ShoutHandler.getGroupShoutList(accountId, context,
					LXCenterApp.getInstance().getGroupId(),
					contact.getcAccountId(), shoutChannelType, rowNum, 0, 0,
					new RequestListener() {

						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(UPDATE_NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							try {
								JSONArray array = new JSONArray(response);
								ArrayList<CShout> cShouts = new ArrayList<CShout>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									CShout cShout = new CShout(object);
									cShouts.add(cShout);
								}
								Message message = new Message();
								message.what = UPDATE_SUCCESS;
								message.obj = cShouts;
								message.arg1 = NET_DATA;
								handler.sendMessage(message);
							} catch (JSONException e) {
								handler.sendEmptyMessage(UPDATE_FAIL);
								e.printStackTrace();
							}
						}
					});
		} else {
			ShoutHandler.getPersonShout(accountId, context,
					contact.getcAccountId(), shoutChannelType, rowNum, 0, 0,
					new RequestListener() {

						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(UPDATE_NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							try {
								JSONArray array = new JSONArray(response);
								ArrayList<CShout> cShouts = new ArrayList<CShout>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									CShout cShout = new CShout(object);
									cShouts.add(cShout);
								}
								Message message = new Message();
								message.what = UPDATE_SUCCESS;
								message.obj = cShouts;
								message.arg1 = NET_DATA;
								handler.sendMessage(message);
							} catch (JSONException e) {
								handler.sendEmptyMessage(UPDATE_FAIL);
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Registers the message-counter receiver for shout, feed, permeate, IM and notification
	 * broadcasts. The receiver reacts only on the own profile.
	 */
	private void registerReceiver() {
		nReceiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.message.receive.shout");
		filter.addAction("com.valleren.message.clear.shout");

		filter.addAction("com.valleren.message.receive.cloudfeed");
		filter.addAction("com.valleren.message.clear.cloudfeed");

		filter.addAction("com.valleren.message.receive.permeate");
		filter.addAction("com.valleren.message.clear.permeate");
		filter.addAction("com.valleren.message.update.permeate");

		filter.addAction("com.valleren.message.receive.im");
		filter.addAction("com.valleren.message.clear.im");
		filter.addAction("com.valleren.message.update.im");

		filter.addAction("com.valleren.message.receive.notification");
		filter.addAction("com.valleren.message.clear.notification");
		filter.addAction("com.valleren.message.update.notification");

		filter.addAction("com.valleren.message.receive.permeate");
		filter.addAction("com.valleren.message.receive.qupermeate");
		filter.addAction("com.valleren.message.update.qupermeate");
		filter.addAction("com.valleren.message.clear.permeate");
		filter.addAction("com.valleren.message.clear.qupermeate");
		registerReceiver(nReceiver, filter);
	}

	private void unRegisterReceiver() {
		if (nReceiver != null) {
			unregisterReceiver(nReceiver);
		}
	}

	/**
	 * Required by OnClickListener. The views on this screen are wired to their own anonymous
	 * listeners instead.
	 */
	public void onClick(View v) {
	}

	/**
	 * Loads the detail entries on a worker thread. For types other than 1 and 5, phone-contact
	 * details are read first and posted as GET_LOCAL_DETAIL. Type 0 stops there, and the rest go
	 * on to the cloud with online=false. Types 1 and 5 skip the phone step and go to the cloud
	 * with online=true.
	 */
	private void getData(final boolean isUpdate) {
		get_data_refush.startAnimation(rotateAnimation);
		get_data_refush.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean online = true;
				if (contact != null
						&& contact.getType() != 1
						&& contact.getType() != 5) {
					ContactProvider provider = ContactProvider.getAPI();
					ArrayList<LXContactEntity> data = provider.getPersonInfo(
							context, contact.getmID(), true);
					Message message = new Message();
					message.what = GET_LOCAL_DETAIL;
					message.obj = data;
					handler.sendMessage(message);
					if (contact != null
							&& contact.getType() == 0)
						return;
					online = false;
				}
				ArrayList<LXContactEntity> encodeDatas = getCloudData(online,
						isUpdate);
				if (encodeDatas != null && encodeDatas.size() > 0) {
					// The NAME entry carries the cloud name and logo. It is copied into the
					// contact and removed from the list so it is not drawn as a detail row. The
					// loop breaks right after the removal, so no index is skipped.
					for (int i = 0; i < encodeDatas.size(); i++) {
						if (encodeDatas.get(i) != null
								&& encodeDatas.get(i).getType() == ContactDetailType.NAME) {
							String name = encodeDatas.get(i).getValue();
							String logo = encodeDatas.get(i).getValue1();
							Log.v("detail", "getcontact detail name = " + name
									+ ",logo = " + logo);
							contact.setcAccountId(toAccountId);
							contact.setcName(name);
							contact.setcLogo(logo);
							encodeDatas.remove(i);
							break;
						}
					}
					Message message = new Message();
					message.what = GET_NET_DETAIL;
					message.obj = encodeDatas;
					handler.sendMessage(message);
					// The cached copy is saved without the NAME entry. A later cache hit in
					// getCloudData therefore leaves the header name unchanged.
					saveDetailFile(encodeDatas);
					// The updated contact is also serialized to personInfo/<toAccountId>.tx under
					// the signed-in account's folder.
					FileUtil.saveFile(getFilesDir().getPath() + "/"
							+ LXCenterApp.getInstance().getAccountId()
							+ "/personInfo/", toAccountId + ".tx", contact);
					// Redraws the header with the name and logo just taken from the NAME entry.
					handler.sendEmptyMessage(UPDATE_HEADER_DETAIL);
					try {
						// On the own profile, the app-wide account info is updated with the new
						// name and logo, so other screens see them too.
						if (contact.getType() == 5) {
							AccountInfo accountInfo = LXCenterApp
									.getInstance().getAccountInfo();
							accountInfo.setMtName(contact.getcName());
							accountInfo.setMtLogo(contact.getcLogo());
							LXCenterApp.getInstance().setAccountInfo(
									accountInfo);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// An empty or null cloud result still posts GET_NET_DETAIL with no list. That
					// only stops the spinner and keeps any local entries on screen.
					handler.sendEmptyMessage(GET_NET_DETAIL);
				}
			}
		}).start();
	}

	/**
	 * Returns the cached detail list when isUpdate is false and the cache is non-empty. Otherwise
	 * it posts to the contact or own-profile URL and parses the reply with CloudParse. An HTTP
	 * failure or bad JSON returns an empty list, never null.
	 */
	private ArrayList<LXContactEntity> getCloudData(boolean loaclRequest,
			boolean isUpdate) {

		ArrayList<LXContactEntity> cloudData = new ArrayList<LXContactEntity>();

		if (!isUpdate) {
			cloudData = getDetailFile();
			if (cloudData != null && cloudData.size() > 0) {
				return cloudData;
			} else {
				cloudData = new ArrayList<LXContactEntity>();
			}
		}

		ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("accountId", contact.getcAccountId()
				+ ""));
		nvps.add(new BasicNameValuePair("curAccountId", accountId + ""));
		String url = contactDetailHttpUrl;
		// The own profile uses a different endpoint from other contacts but sends the same two
		// parameters.
		if (contact.getType() == 5) {
			url = myDetailHttpUrl;
		}
		String responseTxt = HttpUtil.doPost(context, url, nvps);
		if (StrUtil.isHttpException(responseTxt)) {
			// 判断是否请求成功
			handler.sendEmptyMessage(-3);
		} else {
			try {
				JSONObject info = new JSONObject(responseTxt);
				cloudData = CloudParse.progressData(context, info,
						contact.getPid(), true, loaclRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cloudData;
	}

	/**
	 * Created on the main thread while the Activity is constructed, so every case runs on the UI
	 * thread and may touch views. Each message, whatever its code, first dismisses the current pd.
	 * That also closes the invite dialog when its listener posts codes that have no case here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd != null)
				pd.dismiss();
			switch (msg.what) {
			// Carries a server reply string, which processResponse turns into a toast.
			case NET_DATA:
				if (msg.obj != null)
					processResponse((String) msg.obj);
				break;
			// Existing shouts stay on screen after a network error. The empty image appears only
			// when there is nothing to show.
			case UPDATE_NET_ERROR:
				get_data_refush.clearAnimation();
				get_data_refush.setVisibility(View.GONE);
				if (myData != null && myData.size() > 0) {
					emptyImgView.setVisibility(View.GONE);
				} else {
					emptyImgView.setVisibility(View.VISIBLE);
					emptyImgView.setImageResource(R.drawable.emptyview);
				}
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_NET_CLOUDDATA:
				upDateCloudData();
				break;
			// Replaces myData with the new first page. A non-empty page is also written to the
			// cache, while an empty one leaves an empty list without touching the cache.
			case UPDATE_SUCCESS:
				get_data_refush.clearAnimation();
				get_data_refush.setVisibility(View.GONE);
				ArrayList<CShout> data = (ArrayList<CShout>) msg.obj;
				if (data != null && data.size() > 0) {
					myData = data;
					saveFile();
				} else {
					myData = new ArrayList<CShout>();
				}
				if (myData != null && myData.size() > 0) {
					emptyImgView.setVisibility(View.GONE);
				} else {
					emptyImgView.setVisibility(View.VISIBLE);
					UserUtil.loadingView(emptyImgView, false);
				}

				// A full page of rowNum or more suggests more rows exist, so the "see more" footer
				// is created once and attached only in the shout module. A short page removes it.
				// A null loadingLayout always means no footer is attached.
				if (myData != null && myData.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						if (curModule == MODULE_SHOUT)
							pathListView.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadingLayout != null) {
						pathListView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				adapter.setMyData(myData);
				// The adapter shows at most rowNum rows at first. For example, 45 cached shouts
				// display 30, and the footer reveals the rest.
				adapter.count = myData.size() >= rowNum ? rowNum : myData
						.size();
				adapter.notifyDataSetChanged();
				if (curModule == MODULE_SHOUT)
					pathListView.setAdapter(adapter);
				// Only network data clears the unread shout counter, because cached data may be
				// stale.
				if (msg.arg1 == NET_DATA) {
					clearShoutNotification();
				}
				break;
			// Appends an older page to myData, updates the cache and shows every row. An empty
			// page hides the footer text with a "no more" toast.
			case HISORY_SUCCESS:
				isHttpRunning = false;
				ArrayList<CShout> hisdata = (ArrayList<CShout>) msg.obj;
				if (hisdata != null && hisdata.size() > 0) {
					myData.addAll(hisdata);
					saveFile();
				}
				adapter.setMyData(myData);
				adapter.count = myData.size();
				adapter.notifyDataSetChanged();
				if (hisdata == null || hisdata.size() == 0) {
					Toast.makeText(context, "动态已取完", Toast.LENGTH_SHORT).show();
				}
				if (hisdata != null && hisdata.size() == 0) {
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
				} else if (hisdata != null && hisdata.size() >= 0) {
					loadView.setText("查看更多");
					seeMore_progressBar.setVisibility(View.GONE);
					// A page shorter than rowNum is treated as the last one, so the footer text is
					// hidden. For example, 12 rows with a page size of 30.
					if (hisdata.size() < rowNum) {
						seeMore_progressBar.setVisibility(View.GONE);
						loadView.setVisibility(View.GONE);
					}
				}
				break;
			// The footer is reset so the user can try again, because isHttpRunning is cleared too.
			case HISTROY_NET_ERROR:
				isHttpRunning = false;
				if (seeMore_progressBar != null)
					seeMore_progressBar.setVisibility(View.GONE);
				if (loadView != null)
					loadView.setText("查看更多");
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_FAIL:
				get_data_refush.clearAnimation();
				get_data_refush.setVisibility(View.GONE);
				if (myData != null && myData.size() > 0) {
					emptyImgView.setVisibility(View.GONE);
				} else {
					emptyImgView.setVisibility(View.VISIBLE);
					emptyImgView.setImageResource(R.drawable.emptyview);
				}
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			// Appends the new comment to the shout at the adapter's current position and
			// recomputes the count from the list size. It then saves the cache and redraws.
			// Without a valid position it reloads shouts from the network instead.
			case REPLY_SUCCESS:
				if (pd != null)
					pd.dismiss();
				bottomCommentBar.setText("");
				Comment rcomment = (Comment) msg.obj;
				if (rcomment != null && adapter.getCurPosition() >= 0) {
					CShout cShout = myData.get(adapter.getCurPosition());
					ArrayList<Comment> commentList = cShout.getCommentList();
					if (commentList == null) {
						commentList = new ArrayList<Comment>();
					}
					commentList.add(rcomment);
					cShout.setCommentList(commentList);
					cShout.setCommentCount(commentList.size());
					saveFile();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					updateData(true);
				}
				break;
			case REPLY_FAIL:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show();
				break;
			case REPLY_NETERROR:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(context, "网络异常,回复失败", Toast.LENGTH_SHORT).show();
				break;
			// obj must be the deleted comment's id as a Long. The first comment with that id is
			// removed from the current shout, and the count is taken from the remaining list size.
			case REPLY_DEL_SUCCESS:
				if (pd != null)
					pd.dismiss();
				long delResId = (Long) msg.obj;
				if (delResId > 0 && adapter.getCurPosition() >= 0) {
					CShout cShout = myData.get(adapter.getCurPosition());
					ArrayList<Comment> commentList = cShout.getCommentList();
					if (commentList != null && commentList.size() > 0) {
						for (int i = 0; i < commentList.size(); i++) {
							if (commentList.get(i) != null
									&& commentList.get(i).getId() == delResId) {
								commentList.remove(i);
								break;
							}
						}
					}
					cShout.setCommentList(commentList);
					cShout.setCommentCount(commentList.size());
					saveFile();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					updateData(true);
				}
				break;
			case REPLY_DEL_FAIL:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case REPLY_DEL_NETERROR:
				if (pd != null)
					pd.dismiss();
				Toast.makeText(context, "网络异常,删除失败", Toast.LENGTH_SHORT).show();
				break;
			// Phone-contact details replace detailData and get a fresh DetailAdapter. The list
			// switches to it only in the detail module. The shout footer is removed in either
			// module.
			case GET_LOCAL_DETAIL:
				get_data_refush.clearAnimation();
				get_data_refush.setVisibility(View.GONE);
				ArrayList<LXContactEntity> localData = (ArrayList<LXContactEntity>) msg.obj;
				if (localData != null && localData.size() > 0) {
					Log.v("detail", "GET_LOCAL_DETAIL size = "
							+ localData.size());
					detailData = localData;
					if (detailData != null && detailData.size() > 0) {
						emptyImgView.setVisibility(View.GONE);
					} else {
						emptyImgView.setVisibility(View.VISIBLE);
						emptyImgView
								.setImageResource(R.drawable.emptyview_loading);
					}
					detailAdapter = new DetailAdapter(context, contact,
							detailData);

					Log.v("detail", "GET_LOCAL_DETAIL curModule = "
							+ curModule);
					if (curModule != MODULE_SHOUT)
						pathListView.setAdapter(detailAdapter);
				}
				if (loadingLayout != null) {
					pathListView.removeFooterView(loadingLayout);
					loadingLayout = null;
				}
				break;
			// A network result replaces the local entries only when it is non-empty, so a failed
			// cloud load leaves the phone details visible.
			case GET_NET_DETAIL:
				get_data_refush.clearAnimation();
				get_data_refush.setVisibility(View.GONE);
				ArrayList<LXContactEntity> netData = (ArrayList<LXContactEntity>) msg.obj;
				if (netData != null && netData.size() > 0) {
					detailData = netData;
					if (detailData != null && detailData.size() > 0) {
						emptyImgView.setVisibility(View.GONE);
					} else {
						emptyImgView.setVisibility(View.VISIBLE);
						emptyImgView
								.setImageResource(R.drawable.emptyview_loading);
					}
					detailAdapter = new DetailAdapter(context, contact,
							detailData);
					if (curModule != MODULE_SHOUT) {
						pathListView.setAdapter(detailAdapter);
					}
					if (loadingLayout != null) {
						pathListView.removeFooterView(loadingLayout);
						loadingLayout = null;
					}

				}
				break;
			// The main entry point once a contact is known. It builds the top bar and views, then
			// starts loads by type: type 0 opens in the detail module and loads only details, type
			// 1 loads shouts and the background, and every other type loads shouts, details and
			// the background.
			case GET_CONTACT_SUCCESS:
				if (!isDestroy && pd != null)
					pd.dismiss();

				if (contact != null) {
					initTopbar();
					initView();
					// curModule changes after initView has set the shout adapter. For type 0,
					// GET_LOCAL_DETAIL later swaps in the detail adapter because the module is no
					// longer MODULE_SHOUT.
					if (contact.getType() == 0) {
						curModule = MODULE_DETAILE;
					}
					if (contact.getType() == 0) {
						getData(false);
					} else if (contact.getType() == 1) {
						updateData(false);
						getLxShow();
					} else {
						updateData(false);
						getData(false);
						getLxShow();
					}
				}
				break;
			// Without a contact the screen cannot be shown, so it closes.
			case GET_CONTACT_ERROR:
				if (pd != null)
					pd.dismiss();
				finish();
				break;
			case UPDATE_HEADER_DETAIL:
				initDataToView();
				break;
			// obj is the background URL already sized by getLxShow. The default background is used
			// while it loads or if loading fails.
			case LXSHOW_SUCCESS:
				LXUtil.setImage(bgView, (String) msg.obj, loader,
						R.drawable.path_list_header_bgd);
				break;
			// Shows the uploaded local file straight away, then asks the server for the stored
			// image again.
			case SET_LXSHOW_SUCCESS:

				lxp.showSuccess("上传成功");
				Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath);
				bgView.setImageBitmap(bitmap);
				getLxShow();
				break;
			case SET_LXSHOW_FAIL:

				lxp.showFailed("上传失败");

				break;
			default:
				break;
			}
		}

	};
	/**
	 * Used by initContact's profile request, and by sendComment as the reply endpoint.
	 */
	private static final String infoUrl = Constants.webDomain
			+ "account/getSpaceProfileInfo.jsp";
	private static final String REPLY_UDRL = Constants.webDomain
			+ "message/replyShout.jsp";

	/**
	 * getCloudData posts to the first URL for other contacts and to the second for the own
	 * profile.
	 */
	private final String contactDetailHttpUrl = Constants.webDomain
			+ "contact/getMobilePerson.jsp";
	private final String myDetailHttpUrl = Constants.webDomain
			+ "account/getMTProfile.jsp";

	private static final int GET_LOCAL_DETAIL = 9001;
	private static final int GET_NET_DETAIL = 9002;
	private static final int UPDATE_HEADER_DETAIL = 9003;

	private DetailAdapter detailAdapter;
	private String lxshowUrl = Constants.webDomain
			+ "account/getAccountAndroidShow.jsp";
	private final int LXSHOW_SUCCESS = 5001;
	private String setLxShowUrl = Constants.webDomain
			+ "account/setAccountAndroidShow.jsp";
	private final int SET_LXSHOW_SUCCESS = 5002;
	private final int SET_LXSHOW_FAIL = 5003;

	/**
	 * Builds the "see more" footer. A tap first reveals cached rows that are not yet shown and
	 * fetches from the network only once all of them are visible.
	 */
	private void initFooter() {
		LayoutInflater inflater = LayoutInflater.from(context);
		loadingLayout = (LinearLayout) inflater.inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// For example, count 30 of 100 grows to 60. Count 30 of 45 fails this test and
				// falls to the last branch, which shows all 45. Count 45 of 45 requests the next
				// page.
				if (adapter.getCount() + rowNum < myData.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.setMyData(myData);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中...");
						new Thread(new Runnable() {

							public void run() {
								isHttpRunning = true;
								getHistroy();
							}
						}).start();
					}
				} else {
					adapter.count = myData.size();
					adapter.setMyData(myData);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Caches shouts only for the own account, at files/<accountId>/<channel>/myShout.tx, which is
	 * the path getFile reads. Failures are only logged so the UI flow continues.
	 */
	private void saveFile() {
		try {
			String path = context.getFilesDir().getPath() + "/" + accountId
					+ "/" + shoutChannelType + "/";
			if (contact.getcAccountId() == accountId)
				FileUtil.saveFile(path, "myShout.tx", myData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever list was deserialized from that path. Callers check for null and empty.
	 */
	private ArrayList<CShout> getFile() {
		String path = context.getFilesDir().getPath() + "/" + accountId + "/"
				+ shoutChannelType + "/myShout.tx";
		return (ArrayList<CShout>) FileUtil.getFile(path);
	}

	private void clearShoutNotification() {
		LXCenterApp.getInstance().getMessageCounter()
				.clear(MessageCounter.TYPE_SHOUT, context);
	}

	/**
	 * Callback from OnScrollStateChangListener. It keeps adapter.isBusy true while the list moves
	 * and false once it is idle.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState,
			int visibleCount) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			if (adapter.isBusy) {
				adapter.isBusy = false;
			}
		} else {
			if (!adapter.isBusy) {
				adapter.isBusy = true;
			}
		}
	}

	/**
	 * 加载更早的动态
	 */
	private void getHistroy() {
		// Runs on the footer's worker thread. The cursor is the last, oldest, shout's id and
		// creation time. The group request sends only the id, while the personal request sends
		// both.
		if (myData != null && myData.size() > 0) {
			latestModifyTime = myData.get(myData.size() - 1).getCreateTime();
			latestShoutId = myData.get(myData.size() - 1).getId();
		}
		if (LXCenterApp.getInstance().getDomainID() > 0) {
			ShoutHandler.getGroupShoutList(accountId, context,
					LXCenterApp.getInstance().getGroupId(),
					contact.getcAccountId(), shoutChannelType, rowNum,
					latestShoutId, 0, new RequestListener() {

						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(HISTROY_NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
						}
					});
		} else {
			ShoutHandler.getPersonShout(accountId, context,
					contact.getcAccountId(), shoutChannelType, rowNum,
					latestShoutId, latestModifyTime, new RequestListener() {

						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(HISTROY_NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							try {
								JSONArray array = new JSONArray(response);
								ArrayList<CShout> cShouts = new ArrayList<CShout>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									CShout cShout = new CShout(object);
									cShouts.add(cShout);
								}
								Message message = new Message();
								message.what = HISORY_SUCCESS;
								message.obj = cShouts;
								handler.sendMessage(message);
							} catch (JSONException e) {
								handler.sendEmptyMessage(HISTROY_NET_ERROR);
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Turns a reply string into a toast. An empty reply is a request failure and "-6" has its own
	 * message. Any other reply is read as a number: zero or below means the send failed and a
	 * positive value means it succeeded.
	 */
	private void processResponse(String responseTxt) {
		if (!StrUtil.isNotEmpty(responseTxt)) {
			Toast.makeText(context, "请求失败，请稍候重试", Toast.LENGTH_LONG).show();
			adapter.setMyData(myData);
			adapter.notifyDataSetChanged();
		} else {
			if (responseTxt.equals("-6")) {
				Toast.makeText(context, "您还没有互联任务，不能发送新喊话", Toast.LENGTH_LONG)
						.show();
				adapter.setMyData(myData);
				adapter.notifyDataSetChanged();
			} else {
				if (Long.parseLong(responseTxt) <= 0) {
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Handles the ids added in the context menu: 0 opens the reply screen, 4 copies the shout's
	 * text and 5 copies the original text. The position is shifted by the header count the same
	 * way the menu builder does it.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int p = info.position - pathListView.getHeaderViewsCount();
		CShout cShout = myData.get(p);
		if (cShout == null) {
			return false;
		}
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(context, ReplyShout.class);
			intent.putExtra("cShout", cShout);
			context.startActivity(intent);
			break;
		case 4:
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(cShout.getContent());
			Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
			break;
		// The retweet content is preferred. Otherwise the parent shout's content is used, or the
		// parent's retweet content when the content is empty. With neither, an empty string is
		// copied.
		case 5:
			ClipboardManager cmb1 = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			String paperContent = "";
			if (StrUtil.isNotEmpty(cShout.getRetweetContent())) {
				paperContent = cShout.getRetweetContent();
			} else {
				if (cShout.getParentShout() != null) {
					paperContent = StrUtil.isNotEmpty(cShout.getParentShout()
							.getContent()) ? cShout.getParentShout()
							.getContent() : cShout.getParentShout()
							.getRetweetContent();
				}
			}
			cmb1.setText(paperContent);
			Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
			break;
		case 6:
			LXDialog lxd1 = new LXDialog(context, "删除", "确定要删除吗?");
			lxd1.setClickListener(new ClickListener() {

				public void onBtn2Click() {
				}

				public void onBtn1Click() {
				}
			});
			lxd1.show();
			break;
		}
		return true;
	}

	/**
	 * Opens the reply screen for a tapped shout in the shout module only. The header offset and
	 * bounds check make taps on header rows or a stale list return early.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int p = position - pathListView.getHeaderViewsCount();
		if (curModule == MODULE_SHOUT) {
			if (myData == null || myData.size() <= 0 || p >= myData.size()
					|| p < 0)
				return;
			CShout cShout = myData.get(p);
			Intent intent = new Intent(context, ReplyShout.class);
			intent.putExtra("cShout", cShout);
			context.startActivity(intent);
		}
	}

	/**
	 * On any counter broadcast, reads the count for system type 3 and, on the own profile, shows
	 * it with six 1000 ms blinks.
	 */
	private class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = LXCenterApp.getInstance().getMessageCounter()
					.getNotifiCountBySysType(3L);
			if (count > 0 && contact != null && contact.getType() == 5
					&& notifiCount != null) {
				notifiCount.setVisibility(View.VISIBLE);
				notifiCount.setText("收到了" + count + "条回复");
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
				animation.setDuration(1000);
				animation.setRepeatCount(5);
				notifiCount.startAnimation(animation);
			}
		}
	}

	/**
	 * A newly created shout forces a network reload of the first page, skipping the own cache.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.valleren.create.shout.success")) {
				updateData(true);
			}
		}
	}

	/**
	 * Handles profile changes, the end of cloud initialization and deleted shouts sent from other
	 * screens.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null)
				Log.v("detail",
						"UpdateReceiver onReceive action is = "
								+ intent.getAction());
			if (intent != null
					&& intent.getAction().equals(
							"com.valleren.action.update.contact.profile")) {
				// A profile change reloads the detail entries from the network, skipping the
				// detail cache.
				getData(true);
			} else if (intent != null
					&& intent.getAction().equals(
							"com.valleren.action.cloud.init.end")) {
				// Clears the logo loader's cache, swaps in the cached cloud contact if one exists
				// and redraws the header. initDataToView uses header views that exist only after
				// GET_CONTACT_SUCCESS, so the catch keeps an early broadcast from escaping the
				// receiver.
				if (toAccountId > 0) {
					if (mLoader != null) {
						mLoader.clear();
					}
					if (LocalCache.getInstance().getCloudContact(toAccountId) != null) {
						contact = LocalCache.getInstance().getCloudContact(
								toAccountId);
					}
					try {
						initDataToView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (intent != null
					&& intent.getAction().equals(
							"com.valleren.delete.shout.success")) {
				// Removes the deleted shout from the list and cache, then resets the adapter to
				// show every remaining row. ReplyShout.upDataFile is given the channel type and
				// shout id from the broadcast.
				long delID = intent.getLongExtra("shoutId", 0);
				int type = intent.getIntExtra("channelType", 0);
				if (myData != null) {
					for (int i = 0; i < myData.size(); i++) {
						if (myData.get(i).getId() == delID) {
							myData.remove(i);
							adapter.notifyDataSetChanged();
						}
					}

					adapter.setMyData(myData);
					adapter.count = myData.size();
					adapter.notifyDataSetChanged();
					saveFile();
				}
				ReplyShout.upDataFile(type, delID);
			}
		}
	}

	/**
	 * Switches the shout channel and reloads the first page for it, using the cache on the own
	 * profile. Channel 0 shows the contact's title, and any other channel uses the given title.
	 */
	public void switchContent(int position, String title) {
		shoutChannelType = position;
		updateData(false);
		if (shoutChannelType == 0) {
			if (contact.getType() == 5) {
				topbar.setTitle("我自己");
			} else {
				topbar.setTitle(contact.getcName());
			}
		} else {
			topbar.setTitle(title);
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 50);
	}

	/**
	 * Registered for four shout actions, but it acts only on comment updates. It replaces the
	 * shout with the same id by the received copy, so its comments redraw without a reload.
	 */
	private class MessageRceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.valleren.action.update.shout.comment")) {
				CShout cShout = (CShout) intent
						.getSerializableExtra("cShout");
				if (cShout != null && myData != null && myData.size() > 0) {
					for (int i = 0; i < myData.size(); i++) {
						if (myData.get(i) != null
								&& myData.get(i).getId() == cShout.getId()) {
							myData.set(i, cShout);
							break;
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Listener for the invite requests. preHttp shows pd, and the codes that onError and
	 * onComplete post have no handler case, so only the handler's leading dismiss reacts to them.
	 */
	private LXAopRequestListener requestListener = new LXAopRequestListener() {

		@Override
		public void onError(LXHTTPException e) {
			handler.sendEmptyMessage(-1);
		}

		@Override
		public void onComplete(String response) {
			Message message = new Message();
			message.what = 8;
			message.obj = response;
			handler.sendMessage(message);
		}

		@Override
		public void preHttp() {
			pd = new LXProgressDialog(context, "正在授权");
			pd.show();
		}

		@Override
		public void afterHttp() {

		}
	};

	/**
	 * Uploads a local image on a worker thread, then registers the returned server path as the
	 * account's background. Success is reported only when the reply has a non-empty "is" field,
	 * and a request error or bad JSON reports failure.
	 */
	private void setLxShow(final String url) {
		if (url == null) {
			Toast.makeText(context, "图片为空", Toast.LENGTH_SHORT).show();
			return;
		}
		lxp = new LXProgressDialog(context, "正在上传");
		lxp.show();
		new Thread() {

			@Override
			public void run() {
				try {
					String webServer = Constants.webDomain
							+ "app/uploadFile.jsp";
					filePath = FileUtil.uploadFile(context, webServer,
							accountId, 1, "image.jpg", url);
					// The "/opt" prefix is removed from the returned path before it is sent.
					filePath = filePath.replace("/opt", "");
				} catch (Exception e) {
				}
				LXParameters params = new LXParameters();
				params.add("accountId", accountId);
				params.add("filePath", filePath);
				params.add("sourceType", "5");
				params.add("fileType", "1");
				params.add("type", "1");

				LXAPI.doPost(setLxShowUrl, params, new RequestListener() {

					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(SET_LXSHOW_FAIL);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject jobj = new JSONObject(response);
							String state = jobj.optString("is");
							if (StrUtil.isNotEmpty(state)) {
								handler.sendEmptyMessage(SET_LXSHOW_SUCCESS);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SET_LXSHOW_FAIL);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Asks for the background image of toAccountId, or of the own account when that id is 0. The
	 * target width is the screen width minus 50 pixels. Request errors are ignored, so the default
	 * background stays.
	 */
	private void getLxShow() {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int mScreenWidth = metrics.widthPixels - 50;
		LXParameters params = new LXParameters();
		params.add("accountId", accountId);
		Log.v("test", "toAccountId=" + toAccountId);
		params.add("showAccountId", toAccountId == 0 ? accountId : toAccountId);
		params.add("apiCode", LXCenterApp.getInstance().getApiCode());
		LXAPI.doPost(lxshowUrl, params, new RequestListener() {

			@Override
			public void onError(LXHTTPException e) {
			}

			@Override
			public void onComplete(String response) {

				try {
					JSONObject jobj = new JSONObject(response);
					String lxShowUrl = jobj.optString("is");
					if (StrUtil.isNotEmpty(lxShowUrl)) {
						// The "is" path is turned into a URL by replacing "/opt/" with "/" and
						// adding Constants.DOMAIN in front. For example, "/opt/img/a.jpg" becomes
						// DOMAIN + "/img/a.jpg".
						String url = Constants.DOMAIN
								+ lxShowUrl.replace("/opt/", "/");
						Log.v("detail", "lxShow url = " + url);
						Log.v("detail",
								"lxShow formaturl = "
										+ LXUtil.formatPicSize(context, url,
												mScreenWidth));
						handler.obtainMessage(
								LXSHOW_SUCCESS,
								LXUtil.formatPicSize(context, url,
										mScreenWidth)).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the cached detail list. It must use the same naming rule as saveDetailFile:
	 * "myDetail.tx" for the own profile and "cloudContactDetail_<id>.tx" for others, for example
	 * cloudContactDetail_42.tx for account 42.
	 */
	private ArrayList<LXContactEntity> getDetailFile() {
		String path = context.getFilesDir().getPath() + "/" + accountId + "/";
		String fileName = contact.getType() == 5 ? "myDetail.tx"
				: "cloudContactDetail_" + contact.getcAccountId() + ".tx";
		return (ArrayList<LXContactEntity>) FileUtil
				.getFile(path + fileName);
	}

	/**
	 * Writes the detail list under the name that getDetailFile reads. Failures are only logged so
	 * the loading thread finishes normally.
	 */
	private void saveDetailFile(ArrayList<LXContactEntity> data) {
		String path = context.getFilesDir().getPath() + "/" + accountId + "/";
		String fileName = contact.getType() == 5 ? "myDetail.tx"
				: "cloudContactDetail_" + contact.getcAccountId() + ".tx";
		try {
			FileUtil.saveFile(path, fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
