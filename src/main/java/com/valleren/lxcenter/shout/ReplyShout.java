/*
 * Shows one shout in detail, with its sender, text, media, location map and any forwarded parent
 * shout, above a comment list. It lets the viewer comment, copy the text or pass it on as a draft;
 * the sender can also delete it, and anyone else can call delAppVisitor. The shout arrives either
 * serialized in the launching intent or, when only an id is given, fetched as JSON. Both paths
 * meet in getSuccess, which loads comments and history and then builds the menu and header from
 * the single cShout field that every later method reads. Deletion runs a GET on a worker thread
 * and reports back by message code to the main-thread handler, which broadcasts the removal and
 * closes the screen. Loaded comments are written into local serialized shout caches and broadcast,
 * and the static upDataFile strips a deleted shout from the per-account cache files.
 */
package com.valleren.lxcenter.shout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.BottomCommentBar;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.TopBar;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.activity.AppDetail;
import com.valleren.lx.activity.IMImageViewActivity;
import com.valleren.lx.activity.IMVideoViewActivity;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.lx.activity.WebViewAct;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.Drafts;
import com.valleren.lx.model.FunItem;
import com.valleren.lxcenter.LXCenterApp;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReplyShout extends AppDetail {
	/**
	 * lpm sizes each thumbnail in the multi-image grid to 90 by 95 dip, converted to pixels once
	 * in onCreate; layoutParams makes each grid row full width and as tall as its content.
	 */
	private AbsListView.LayoutParams lpm, layoutParams;
	/**
	 * Wraps each thumbnail cell and gives it 5 px right and bottom margins, which is what spaces
	 * the grid.
	 */
	private LinearLayout.LayoutParams layoutParams2;
	private LinearLayout redirectFrame, personheadFrame;
	private TopBar topBar;
	/**
	 * Passed to getComment and stored in the drafts built by jumpST; nothing here changes it.
	 */
	private int appType = 3;
	/**
	 * Upper bound checked in sendComment before any request: exactly 140 characters is sent, 141
	 * is rejected with a toast.
	 */
	public static final int commentWordsLength = 140;
	/**
	 * Static so that upDataFile, which is static and runs on its own thread, can reach the files
	 * directory; it holds whichever instance ran onCreate most recently.
	 */
	private static Context context;
	private View header;
	private ImageView personLogo, senderImage, redirectImage, feedImage, map_image, video_play, video_play_re,
			comment_icon;
	private AsyncImageLoader loader;
	private ArrayList<FunItem> menuList;
	protected PopupMenu popupMenu;
	private TextView senderContent, senderResource, senderCreateTime, commentContent, commentCount, personName,
			voice_time;
	private CShout cShout;
	private LXProgressDialog lxp;
	/**
	 * Message codes that deleteShout's worker thread posts to handler, one per outcome.
	 */
	private static final int DELETE_NET_ERROR = 1011, DELETEFAIL = 1012, DELETE = 1013;
	private String deleteShoutUrl = Constants.webDomain + "message/deleteShout.jsp";

	private static final String REPLY_UDRL = Constants.webDomain + "message/replyShout.jsp";
	private static final String GETSHOUT = Constants.webDomain + "message/getShoutOrComment.jsp";
	/**
	 * channelType is filled from the shout only after a successful delete and is then sent in the
	 * deletion broadcast.
	 */
	private int type, channelType;
	public LinearLayout multiShoutImgLayout;

	/** 百度静态地图API */
	static final String BAIDU_STATICMAP_URL = "http://api.map.baidu.com/staticimage?width=500*height=150&zoom=13";
	/**
	 * accountId is the signed-in account from the app instance. appId is the shout id read from
	 * the intent when no shout object was passed, and a value of 0 there makes onCreate reject the
	 * launch.
	 */
	private long accountId = 0, appId = 0;
	/**
	 * Read from the intent with default 0; the value 51 selects the other top bar title in both
	 * onCreate and initView.
	 */
	private long sysType;
	/**
	 * When true, initView calls replyDetail as soon as the screen is built, the same call a tap on
	 * the comment count makes.
	 */
	private boolean isKBVisibile = false;

	/**
	 * Sets the static context, reads the account and the intent extras, and builds the layout
	 * params for the image grid. With a shout in the intent, the screen is built at once.
	 * Otherwise the shout id in appId is fetched and the screen is built from the JSON reply. A
	 * missing id shows a toast and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		accountId = LXCenterApp.getInstance().getAccountId();
		Intent intent = getIntent();
		cShout = (CShout) intent.getSerializableExtra("cShout");
		isKBVisibile = intent.getBooleanExtra("isKBVisibile", false);
		lpm = new AbsListView.LayoutParams(DisplayUtil.dip2px(context, 90), DisplayUtil.dip2px(context, 95));
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, 0, 5, 5);
		sysType = getIntent().getLongExtra("sysType", 0);
		Log.v("test", "sysType=" + sysType);
		if (cShout == null) {
			appId = getIntent().getLongExtra("appId", 0);
			if (appId != 0) {
				lxp = new LXProgressDialog(context, "正在获取...");
				lxp.show();
				// Cancelling the progress dialog finishes the activity, so the user is never left
				// on an empty detail screen.
				lxp.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				topBar = (TopBar) findViewById(com.valleren.industry1850.R.id.topbar);
				if (sysType == 51) {
					topBar.showConfig("签到签出", false, false, false, false);
				} else {
					topBar.showConfig("动态详情", false, false, false, false);
				}
				// For example, appId 42 and accountId 7 request
				// getShoutOrComment.jsp?shoutId=42&accountId=7&cNum=0; the reply reaches the
				// listener set just below.
				getApp(GETSHOUT + "?shoutId=" + appId + "&accountId=" + accountId + "&cNum=0");
				setListener(new GetSuccessListener() {
					@Override
					public void onGetSuccess(JSONObject json) {
						// A null reply finishes at once; only a non-null reply dismisses the
						// dialog and goes on to build the screen.
						if (json == null) {
							finish();
						} else {
							if (lxp != null) {
								lxp.dismiss();
							}
							getSuccess(json);
						}
					}
				});
			} else {
				Toast.makeText(context, "参数有误", 0).show();
				finish();
			}
		} else {
			// Passing null works here because cShout is already set, so getSuccess never builds a
			// shout from JSON in this path.
			getSuccess(null);
			// The comment listener is registered only in this path, so only a shout passed in the
			// intent has its loaded comments written back to the caches by updateShoutCommenObj.
			setOnGetCommentListener(new OnGetCommentListener() {
				@Override
				public void onGetSuccess(ArrayList<Comment> cList) {
					updateShoutCommenObj(cList);
				}
			});
		}
	}

	/**
	 * Builds cShout from the JSON only when none came in the intent. It then requests the comments
	 * for this shout id and app type and the sender's history, and calls initView last because
	 * menu and header both read cShout.
	 */
	private void getSuccess(JSONObject json) {
		if (cShout == null) {
			cShout = new CShout(json);
		}
		getComment(cShout.getId(), appType);
		getHistoryData(cShout.getSenderAccid(), true);
		initView();
	}

	/**
	 * Creates the image loader and menuList before the top bar, because initTopBar takes the menu
	 * list. Then it builds the header and the bottom bar. The send button rejects empty text and
	 * otherwise comments on the shout, replying to getCurComment() when that returns a comment.
	 */
	private void initView() {
		loader = new AsyncImageLoader(context);
		initMenu();
		if (sysType == 51) {
			initTopBar("签到签出", com.valleren.industry1850.R.drawable.point_menu, "返回", menuList, null);
		} else {
			topBar = (TopBar) findViewById(com.valleren.industry1850.R.id.topbar);
			initTopBar("动态详情", com.valleren.industry1850.R.drawable.point_menu, "返回", menuList, null);
			topBar.showButtonText("返回", "", "");
		}
		initListHeader();
		setBottomHint(getResources().getString(com.valleren.industry1850.R.string.sethint));
		setSendListener(new BottomCommentBar.OnSendBtnClickListener() {
			@Override
			public void onClick(View v) {
				if (StrUtil.isEmpty(getCommentString())) {
					Toast.makeText(context, "说点什么吧！~", Toast.LENGTH_SHORT).show();
				} else {
					sendComment(cShout, getCurComment());
				}
			}
		});
		if (isKBVisibile) {
			replyDetail(getResources().getString(com.valleren.industry1850.R.string.sethint));
		}
	}

	/**
	 * Copies the shout's content, file type, attached file and small image into a Drafts and
	 * starts whatever activity handles the send action with the create URI. Any exception is
	 * caught and ignored, including a missing handler activity, so the tap then does nothing.
	 */
	private void jumpST() {
		Drafts d = new Drafts(cShout.getContent(), appType, cShout.getFileType(), cShout.getExtFile(),
				cShout.getSmallShoutImage());
		try {
			Intent it = new Intent("com.valleren.action.send");
			Uri uri;
			uri = Uri.parse("lianxi://st/create/0");
			it.putExtra("draft", d);
			it.setData(uri);
			context.startActivity(it);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds menuList from scratch each call. The shout's sender gets three items: delete behind
	 * a confirm dialog, copy text, and pass on through jumpST. Anyone else gets three items: copy
	 * text, plus two that call delAppVisitor for the sender and differ only in the second
	 * argument, 0 or 1.
	 */
	private void initMenu() {
		menuList = new ArrayList<FunItem>();
		if (cShout.getSenderAccid() == accountId) {
			FunItem delFun = new FunItem("删除", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					// Only the first button acts, starting deleteShout; the second button's
					// handler is empty.
					LXDialog dialog = new LXDialog(ReplyShout.context, "删除", "确定要删除吗?");
					dialog.setClickListener(new LXDialog.ClickListener() {
						@Override
						public void onBtn2Click() {
						}

						@Override
						public void onBtn1Click() {
							deleteShout();
						}
					});
					dialog.show();
				}
			});
			menuList.add(delFun);
			FunItem copyFun = new FunItem("复制文本", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					// android.text.ClipboardManager takes plain text through setText, so only the
					// raw content string is copied, without the link formatting shown on screen.
					ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(cShout.getContent());
					Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
				}
			});
			menuList.add(copyFun);
			FunItem jumpFun = new FunItem("渗透到", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					jumpST();
				}
			});
			menuList.add(jumpFun);
		} else {
			FunItem jumpFun = new FunItem("渗透到", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					jumpST();
				}
			});
			FunItem copyFun = new FunItem("复制文本", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(cShout.getContent());
					Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
				}
			});
			menuList.add(copyFun);
			FunItem clearthisFun = new FunItem("清除本次脚印", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					delAppVisitor(cShout.getSenderAccid(), 0);
				}
			});
			menuList.add(clearthisFun);
			FunItem clearallFun = new FunItem("清除全部脚印", new FunItem.ClickLisener() {
				@Override
				public void onclick() {
					dismissPopMenu();
					delAppVisitor(cShout.getSenderAccid(), 1);
				}
			});
			menuList.add(clearallFun);
		}
	}

	/**
	 * Shows a progress dialog, then sends the delete request off the main thread. It reports back
	 * only through handler messages, because the dialog and the activity may be touched only on
	 * the main thread.
	 */
	private void deleteShout() {
		lxp = new LXProgressDialog(context, "正在删除");
		lxp.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, account 7 deleting shout 42 that it sent requests
				// deleteShout.jsp?accountId=7&shoutId=42&showAccountId=7.
				String param = "?accountId=" + accountId + "&shoutId=" + cShout.getId() + "&showAccountId="
						+ cShout.getSenderAccid();
				String json = HttpUtil.doGet(deleteShoutUrl + param);
				// A response flagged by StrUtil.isHttpException counts as a network error.
				// Otherwise the body must parse as a long: any value above 0 means deleted, while
				// 0, a negative number or a non-numeric body all post DELETEFAIL.
				if (StrUtil.isHttpException(json)) {
					handler.sendEmptyMessage(DELETE_NET_ERROR);
				} else {
					try {
						long id = Long.parseLong(json);
						if (id > 0) {
							Message msg = new Message();
							msg.what = DELETE;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(DELETEFAIL);
						}
					} catch (NumberFormatException e) {
						handler.sendEmptyMessage(DELETEFAIL);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor while the activity is being created on the main
	 * thread, so it binds to that thread's looper and every delete outcome runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DELETE_NET_ERROR:
					lxp.showFailed("网络异常");
					break;
				case DELETE:
					lxp.showSuccess("删除成功");
					if (lxp != null)
						lxp.dismiss();
					try {
						// Only the first value of a comma list such as "5,7" is used, giving 5. If
						// parsing fails, channelType keeps its previous value (0 by default) and the
						// broadcast is still sent.
						String categorys[] = cShout.getChannelType().split(",");
						String category = categorys[0];
						channelType = Integer.parseInt(category);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Receivers get the deleted shout id and its first channel number; finish then
					// closes the detail screen of the shout that no longer exists.
					Intent seccessIntent = new Intent("com.valleren.delete.shout.success");
					seccessIntent.putExtra("shoutId", cShout.getId());
					seccessIntent.putExtra("channelType", channelType);
					sendBroadcast(seccessIntent);
					finish();
					break;
				case DELETEFAIL:
					lxp.showFailed("删除失败");
					break;
				default:
					break;
			}
		};
	};

	/** 发动态评论 */
	private void sendComment(CShout cShout, Comment parentComment) {
		// Checks the length before any network call, so an over-long comment returns without
		// showing the progress dialog. With a parent comment, the request also carries that
		// comment's id and sender uid as the reply target.
		if (cShout == null) {
			Toast.makeText(context, "发送错误", 0).show();
		} else {
			String commentString = getCommentString();
			if (commentString.length() > commentWordsLength) {
				Toast.makeText(context, "评论字数不能超过" + commentWordsLength + "字", 0).show();
				return;
			}
			showProgressDialog("正在发送");
			LXParameters lps = new LXParameters();
			lps.add("accountId", accountId + "");
			lps.add("content", commentString + "");
			lps.add("shoutId", cShout.getId() + "");
			if (parentComment != null) {
				lps.add("targetId", parentComment.getId() + "");
				lps.add("targetUid", parentComment.getSenderUid() + "");
			}
			LXAPI.doPost(REPLY_UDRL, lps, new RequestListener() {
				@Override
				public void onError(LXHTTPException ex) {
					handlerNetError();
				}

				@Override
				public void onComplete(String response) {
					// The server answers with the new comment's id. A non-numeric body leaves id
					// at 0 and is handled as a network error, the same as a transport failure.
					long id = 0;
					try {
						id = Long.parseLong(response);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (id > 0) {
						handlerReFreshComment();
					} else {
						handlerNetError();
					}
				}
			});
		}
	}

	/**
	 * Stores the freshly loaded comments on the shout and replaces every cached entry with the
	 * same id, skipping null entries. Own shouts are updated in myShout.tx. Other shouts, unless
	 * their sender group is PureShoutListAct.SINGLETOAUTHGROUPID, update the sender group's list,
	 * and also the list read by getFile(-1), which is passed to saveFile(-1). The shout is then
	 * broadcast in every case.
	 */
	protected void updateShoutCommenObj(ArrayList<Comment> cList) {
		cShout.setCommentList(cList);
		if (cShout.getSenderAccid() == accountId) {
			@SuppressWarnings("unchecked")
			ArrayList<CShout> myShouts = (ArrayList<CShout>) FileUtil.getFile(context.getFilesDir().getPath() + "/"
					+ accountId + "/" + 0 + "/myShout.tx");
			if (myShouts != null) {
				for (int i = 0; i < myShouts.size(); i++) {
					if (myShouts.get(i) != null) {
						if (myShouts.get(i).getId() == cShout.getId()) {
							myShouts.set(i, cShout);
						}
					}
				}
				FileUtil.saveFile(context.getFilesDir().getPath() + "/" + accountId + "/" + 0 + "/", "myShout.tx",
						myShouts);
			}
		} else {
			if (cShout.getSenderGroupId() != PureShoutListAct.SINGLETOAUTHGROUPID) {
				ArrayList<CShout> senderGroupShouts = getFile(cShout.getSenderGroupId());
				if (senderGroupShouts != null) {
					for (int i = 0; i < senderGroupShouts.size(); i++) {
						if (senderGroupShouts.get(i) != null) {
							if (senderGroupShouts.get(i).getId() == cShout.getId()) {
								senderGroupShouts.set(i, cShout);
							}
						}
					}
					saveFile(cShout.getSenderGroupId(), senderGroupShouts);
				}
				ArrayList<CShout> cloudShouts = getFile(-1);
				if (cloudShouts != null) {
					for (int i = 0; i < cloudShouts.size(); i++) {
						if (cloudShouts.get(i) != null) {
							if (cloudShouts.get(i).getId() == cShout.getId()) {
								cloudShouts.set(i, cShout);
							}
						}
					}
					saveFile(-1, cloudShouts);
				}
			}
		}
		Intent it = new Intent("com.valleren.action.update.shout.comment");
		it.putExtra("cShout", cShout);
		sendBroadcast(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void seeContact() {
		LXUtil.seeContact(context, cShout.getSenderAccid());
	}

	/** get the cache file */
	@SuppressWarnings("unchecked")
	private ArrayList<CShout> getFile(int channel) {
		// A negative channel reads <filesDir>/<accountId>/cloudShout.tx; 0 or above appends the
		// number, so channel 5 reads cloudShout5.tx. The cast assumes the file holds an ArrayList
		// of CShout.
		String fileName = context.getFilesDir().getPath() + "/" + accountId + "/cloudShout.tx";
		if (channel >= 0) {
			fileName = context.getFilesDir().getPath() + "/" + accountId + "/cloudShout" + channel + ".tx";
		}
		return (ArrayList<CShout>) FileUtil.getFile(fileName);
	}

	/**
	 * Uses the same cloudShout<channel>.tx name that getFile reads for channels 0 and above, so a
	 * list read for channel 5 is written back to cloudShout5.tx.
	 */
	private void saveFile(int channel, ArrayList<CShout> cShoutList) {
		String path = context.getFilesDir().getPath() + "/" + accountId + "/";
		if (channel >= 0) {
			FileUtil.saveFile(path, "cloudShout" + channel + ".tx", cShoutList);
		}
	}

	/**
	 * Fills the header views looked up by initListHeader from cShout: the location map, avatar and
	 * name, formatted text, media chosen by file type, the forwarded parent shout, the source and
	 * the time. Each media branch sets its own visibility and click handler.
	 */
	private void updateLishHeader() {
		AsyncImageLoader loader = new AsyncImageLoader();
		// The map shows when the address is non-empty and at least one coordinate is non-zero, so
		// lat 0 with lng 116 still shows it, while both 0 hides it. The URL puts longitude before
		// latitude for both the center and the marker.
		if (StrUtil.isNotEmpty(cShout.getAddress()) && (cShout.getLat() != 0 || cShout.getLng() != 0)) {
			map_image.setVisibility(View.VISIBLE);
			String parameter = "&center=" + cShout.getLng() + "," + cShout.getLat() + "&markers=" + cShout.getLng()
					+ "," + cShout.getLat() + "&markerStyles=m,A,0xFF0000";
			final String baiduUrl = BAIDU_STATICMAP_URL + parameter;
			LXUtil.setImage(map_image, baiduUrl, new AsyncImageLoader(this));
			map_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("shout", "baiduUrl = " + baiduUrl);
					Intent it = new Intent(context, LocationActivity.class);
					it.putExtra("latitude", cShout.getLat());
					it.putExtra("longitude", cShout.getLng());
					it.putExtra("name", cShout.getAddress());
					startActivity(it);
				}
			});
		} else {
			map_image.setVisibility(View.GONE);
		}
		commentCount.setVisibility(View.VISIBLE);
		LXUtil.setImage(personLogo, cShout.getSenderLogo(), new AsyncImageLoader(),
				com.valleren.industry1850.R.drawable.default_boy);
		personheadFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shouts whose isFromWeibo() is true open their retweet URL in WebViewAct; all
				// others open the sender's contact through seeContact.
				if (cShout != null && cShout.isFromWeibo()) {
					String link = cShout.getRetweetUrl();
					Intent it = new Intent();
					it.setClass(context, WebViewAct.class);
					it.putExtra("url", link);
					context.startActivity(it);
				} else {
					seeContact();
				}
			}
		});
		personName.setText(cShout.getSenderName());
		senderContent.setMovementMethod(LinkMovementMethod.getInstance());
		senderContent.setText(WeiboUtil.formatContent(cShout.getContent(), context, cShout.getNameMap(), true, true));
		if (StrUtil.isEmpty(cShout.getContent()))
			senderContent.setVisibility(View.GONE);
		else
			senderContent.setVisibility(View.VISIBLE);
		// With no small image the media area stays hidden. File type 3 shows its audio button only
		// inside this check, so it also needs a non-empty small image.
		if (StrUtil.isNotEmpty(cShout.getSmallShoutImage())) {
			senderImage.setVisibility(View.VISIBLE);
			if (cShout.getFileType() == 1) {
				final String strSmall = cShout.getSmallShoutImage();
				final String strBig = cShout.getShoutImg();
				// More than one comma-separated thumbnail switches from the single senderImage to
				// the grid; exactly one keeps senderImage.
				if (strSmall.split(",").length > 1) {
					multiShoutImgLayout.setVisibility(View.VISIBLE);
					senderImage.setVisibility(View.GONE);
					LinearLayout xLayout = new LinearLayout(context);
					xLayout.setLayoutParams(layoutParams);
					xLayout.setOrientation(0);
					// Rows hold three cells: with five thumbnails, i 0 to 2 fill the first row, i
					// 3 adds that row and starts a new one, i 4 joins it, and the last row is
					// added after the loop.
					for (int i = 0; i < strSmall.split(",").length; i++) {
						final int index = i;
						LinearLayout flayout = new LinearLayout(context);
						flayout.setLayoutParams(layoutParams2);
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(lpm);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						UserUtil.setImage(imageView, strSmall.split(",")[i], this.loader,
								com.valleren.industry1850.R.drawable.default_search_logo);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent2 = new Intent(context, IMImageViewActivity.class);
								// index picks the same position from both comma lists, so the
								// large-image list must line up with the small one by position.
								intent2.putExtra("imageUrl", strBig.split(",")[index]);
								intent2.putExtra("defaultImageUrl", strSmall.split(",")[index]);
								intent2.putExtra("toAccountId", cShout.getId());
								context.startActivity(intent2);
							}
						});
						flayout.addView(imageView);
						if (i != 0 && (i % 3) == 0) {
							multiShoutImgLayout.addView(xLayout);
							xLayout = new LinearLayout(context);
							xLayout.setLayoutParams(layoutParams);
							xLayout.setOrientation(0);
							xLayout.addView(flayout);
						} else {
							xLayout.addView(flayout);
						}
					}
					multiShoutImgLayout.addView(xLayout);
				} else {
					multiShoutImgLayout.setVisibility(View.GONE);
					senderImage.setVisibility(View.VISIBLE);

					UserUtil.setImage(senderImage, cShout.getSmallShoutImage(), this.loader,
							com.valleren.industry1850.R.drawable.default_search_logo);
					senderImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent2 = new Intent(context, IMImageViewActivity.class);
							intent2.putExtra("imageUrl", cShout.getShoutImg());
							intent2.putExtra("defaultImageUrl", cShout.getSmallShoutImage());
							intent2.putExtra("toAccountId", cShout.getId());
							context.startActivity(intent2);
						}
					});
				}

			} else if (cShout.getFileType() == 4) {
				UserUtil.setImage(senderImage, cShout.getSmallShoutImage(), loader,
						com.valleren.industry1850.R.drawable.default_search_logo);
				video_play.setImageResource(com.valleren.industry1850.R.drawable.video_playbtn);
				video_play.setVisibility(View.VISIBLE);

				senderImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(cShout.getExtFile());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setType("video/*");
						it.setDataAndType(uri, "video/*");
						context.startActivity(it);
					}
				});
			} else if (cShout.getFileType() == 3) {
				senderImage.setVisibility(View.GONE);
				voice_time.setVisibility(View.VISIBLE);
				feedImage.setVisibility(View.VISIBLE);
				voice_time.setText(cShout.getFileTime() + "'");
				feedImage.setImageResource(com.valleren.industry1850.R.drawable.format_music);
				feedImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(cShout.getExtFile());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setDataAndType(uri, "audio/*");
						context.startActivity(it);
					}
				});
			} else {
				// Any other file type leaves senderImage visible with the placeholder image and no
				// click action.
				senderImage.setImageResource(com.valleren.industry1850.R.drawable.default_search_logo);
			}
		} else {
			senderImage.setVisibility(View.GONE);
		}
		// A forwarded shout shows the redirect frame. A parent with isFromWeibo() quotes its
		// retweet author and text, joined by a colon, and shows its retweet image. Any other
		// parent takes its text from CShoutPathAdapter.getRedirectContent and picks its media by
		// getParentFileType on this shout.
		if (cShout.getParentShout() != null) {
			redirectFrame.setVisibility(View.VISIBLE);
			if (cShout.getParentShout().isFromWeibo()) {
				senderContent.setText(WeiboUtil.formatContent(cShout.getContent(), context, cShout.getNameMap(), true,
						true));
				String s = cShout.getParentShout().getRetweetAuthor() + ":" + cShout.getParentShout().getRetweetContent();
				commentContent.setMovementMethod(LinkMovementMethod.getInstance());
				commentContent.setText(WeiboUtil.formatContent(s, context));

				if (StrUtil.isNotEmpty(cShout.getParentShout().getSmallRetweetImg())) {
					redirectImage.setVisibility(View.VISIBLE);
					UserUtil.setImage(redirectImage, cShout.getParentShout().getSmallRetweetImg(), loader,
							com.valleren.industry1850.R.drawable.default_search_logo);
					redirectImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ReplyShout.this, IMImageViewActivity.class);
							intent.putExtra("imageUrl", cShout.getParentShout().getRetweetImg());
							intent.putExtra("defaultImageUrl", cShout.getParentShout().getSmallRetweetImg());
							intent.putExtra("toAccountId", cShout.getId());
							startActivity(intent);
						}
					});
				} else {
					redirectImage.setVisibility(View.GONE);
				}
			} else {
				commentContent.setMovementMethod(LinkMovementMethod.getInstance());
				commentContent
						.setText(CShoutPathAdapter.getRedirectContent(context, cShout.getParentShout().getSenderName(),
								cShout.getParentShout().getSenderAccid(), cShout.getParentShout().getContent()));
				if (StrUtil.isNotEmpty(cShout.getParentShout().getSmallShoutImage())) {
					redirectImage.setVisibility(View.VISIBLE);
					if (cShout.getParentFileType() == 1) {
						UserUtil.setImage(redirectImage, cShout.getParentShout().getSmallShoutImage(), loader,
								com.valleren.industry1850.R.drawable.default_search_logo);
						redirectImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent2 = new Intent(ReplyShout.this, IMImageViewActivity.class);
								intent2.putExtra("imageUrl", cShout.getParentShout().getShoutImg());
								intent2.putExtra("defaultImageUrl", cShout.getParentShout().getSmallShoutImage());
								intent2.putExtra("toAccountId", cShout.getParentShout().getId());
								startActivity(intent2);
							}
						});
					} else if (cShout.getParentFileType() == 4) {
						UserUtil.setImage(redirectImage, cShout.getParentShout().getSmallShoutImage(), loader,
								com.valleren.industry1850.R.drawable.default_search_logo);
						video_play_re.setImageResource(com.valleren.industry1850.R.drawable.video_playbtn);
						video_play_re.setVisibility(View.VISIBLE);
						redirectImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Parent videos open in IMVideoViewActivity with path, thumbnail
								// and id, unlike the top-level video, which goes to a system
								// ACTION_VIEW intent.
								Intent intent = new Intent(context, IMVideoViewActivity.class);
								intent.putExtra("path", cShout.getParentShout().getExtFile());
								intent.putExtra("imgPath", cShout.getParentShout().getSmallShoutImage());
								intent.putExtra("id", cShout.getParentShout().getId());
								context.startActivity(intent);
							}
						});
					} else if (cShout.getParentFileType() == 3) {
						redirectImage.setImageResource(com.valleren.industry1850.R.drawable.format_music);
						redirectImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse(cShout.getParentShout().getExtFile());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								it.setDataAndType(uri, "audio/*");
								context.startActivity(it);
							}
						});
					} else {
						redirectImage.setImageResource(com.valleren.industry1850.R.drawable.default_search_logo);
					}
				}
			}
		}
		// An empty source falls back to a fixed label, so the source line is never blank.
		if (StrUtil.isNotEmpty(cShout.getSource())) {
			senderResource.setText("来自 " + cShout.getSource());
		} else {
			senderResource.setText("来自 联系网");
		}
		senderCreateTime.setText(DateUtil.parseDate(cShout.getCreateTime()));
		// Tapping the comment count makes the same replyDetail call that isKBVisibile triggers on
		// open.
		commentCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyDetail(getResources().getString(com.valleren.industry1850.R.string.sethint));
			}
		});
	}

	/**
	 * Inflates the person row and the content block without a parent and looks up every header
	 * view into the fields. Only then does it call updateLishHeader, which uses them all. The two
	 * parts are stacked vertically and handed to addAppDetail.
	 */
	private void initListHeader() {
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		personheadFrame = (LinearLayout) inflate.inflate(com.valleren.industry1850.R.layout.layout_feed_detail_header_person,
				null);
		personName = (TextView) personheadFrame.findViewById(com.valleren.industry1850.R.id.textView1);
		personLogo = (ImageView) personheadFrame.findViewById(com.valleren.industry1850.R.id.headerLogo);
		header = inflate.inflate(com.valleren.industry1850.R.layout.layout_feed_detail_header_content, null);
		senderContent = (TextView) header.findViewById(com.valleren.industry1850.R.id.textView2);
		senderImage = (ImageView) header.findViewById(com.valleren.industry1850.R.id.senderImage);
		voice_time = (TextView) header.findViewById(com.valleren.industry1850.R.id.voice_time);
		feedImage = (ImageView) header.findViewById(com.valleren.industry1850.R.id.feedImage);
		multiShoutImgLayout = (LinearLayout) header.findViewById(com.valleren.industry1850.R.id.multiShoutImgLayout);
		map_image = (ImageView) header.findViewById(com.valleren.industry1850.R.id.map_image);
		video_play = (ImageView) header.findViewById(com.valleren.industry1850.R.id.video_play);
		video_play_re = (ImageView) header.findViewById(com.valleren.industry1850.R.id.video_play_re);
		senderResource = (TextView) header.findViewById(com.valleren.industry1850.R.id.textView6);
		senderCreateTime = (TextView) header.findViewById(com.valleren.industry1850.R.id.textView7);
		redirectFrame = (LinearLayout) header.findViewById(com.valleren.industry1850.R.id.redirect_frame);
		redirectImage = (ImageView) header.findViewById(com.valleren.industry1850.R.id.redirect_image);
		commentContent = (TextView) header.findViewById(com.valleren.industry1850.R.id.textView5);
		commentCount = (TextView) header.findViewById(com.valleren.industry1850.R.id.textView9);
		comment_icon = (ImageView) header.findViewById(com.valleren.industry1850.R.id.comment_icon);
		// The comment icon is always hidden here, whatever the layout sets.
		comment_icon.setVisibility(View.GONE);
		updateLishHeader();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(personheadFrame);
		layout.addView(header);
		addAppDetail(layout);

	}

	/**
	 * Removes a deleted shout from the local caches on a new thread. It needs no instance, but it
	 * needs the static context set by an earlier onCreate. It filters nine files across two
	 * folders: <filesDir>/<account>/<shoutChannelType>/ and the same account's 0 folder.
	 */
	public static void upDataFile(final int shoutChannelType, final long shoutId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = context.getFilesDir().getPath() + "/"
						+ LXCenterApp.getInstance().getAccountId() + "/" + shoutChannelType + "/";
				// When shoutChannelType is 0, path and path2 are the same folder, so each of its
				// files is filtered twice, and a second copy of the id would then also be removed.
				String path2 = context.getFilesDir().getPath() + "/"
						+ LXCenterApp.getInstance().getAccountId() + "/" + 0 + "/";
				@SuppressWarnings("unchecked")
				ArrayList<CShout> channelCloudShouts = (ArrayList<CShout>) FileUtil.getFile(path + "cloudShout.tx");
				if (channelCloudShouts != null && !channelCloudShouts.isEmpty()) {
					for (int i = 0; i < channelCloudShouts.size(); i++) {
						// Only the first entry with a positive id equal to shoutId is removed, so
						// a shoutId of 0 or below removes nothing. The break also stops the loop
						// before remove shifts the later indexes.
						if (channelCloudShouts.get(i) != null && channelCloudShouts.get(i).getId() > 0 && channelCloudShouts.get(i).getId() == shoutId) {
							channelCloudShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path, "cloudShout.tx", channelCloudShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> rootCloudShouts = (ArrayList<CShout>) FileUtil.getFile(path2 + "cloudShout.tx");
				if (rootCloudShouts != null && !rootCloudShouts.isEmpty()) {
					for (int i = 0; i < rootCloudShouts.size(); i++) {
						if (rootCloudShouts.get(i) != null && rootCloudShouts.get(i).getId() > 0 && rootCloudShouts.get(i).getId() == shoutId) {
							rootCloudShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path2, "cloudShout.tx", rootCloudShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> channelMyShouts = (ArrayList<CShout>) FileUtil.getFile(path + "myShout.tx");
				if (channelMyShouts != null && !channelMyShouts.isEmpty()) {
					for (int i = 0; i < channelMyShouts.size(); i++) {
						if (channelMyShouts.get(i) != null && channelMyShouts.get(i).getId() > 0 && channelMyShouts.get(i).getId() == shoutId) {
							channelMyShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path, "myShout.tx", channelMyShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> rootMyShouts = (ArrayList<CShout>) FileUtil.getFile(path2 + "myShout.tx");
				if (rootMyShouts != null && !rootMyShouts.isEmpty()) {
					for (int i = 0; i < rootMyShouts.size(); i++) {
						if (rootMyShouts.get(i) != null && rootMyShouts.get(i).getId() > 0 && rootMyShouts.get(i).getId() == shoutId) {
							rootMyShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path2, "myShout.tx", rootMyShouts);

				@SuppressWarnings("unchecked")
				ArrayList<CShout> channelCloudSigns = (ArrayList<CShout>) FileUtil.getFile(path + "cloudSign.tx");
				if (channelCloudSigns != null && !channelCloudSigns.isEmpty()) {
					for (int i = 0; i < channelCloudSigns.size(); i++) {
						if (channelCloudSigns.get(i) != null && channelCloudSigns.get(i).getId() > 0 && channelCloudSigns.get(i).getId() == shoutId) {
							channelCloudSigns.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path, "cloudSign.tx", channelCloudSigns);

				@SuppressWarnings("unchecked")
				ArrayList<CShout> channelConcernShouts = (ArrayList<CShout>) FileUtil.getFile(path + "concernCloudShout.tx");
				if (channelConcernShouts != null && !channelConcernShouts.isEmpty()) {
					for (int i = 0; i < channelConcernShouts.size(); i++) {
						if (channelConcernShouts.get(i) != null && channelConcernShouts.get(i).getId() > 0 && channelConcernShouts.get(i).getId() == shoutId) {
							channelConcernShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path, "concernCloudShout.tx", channelConcernShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> rootConcernShouts = (ArrayList<CShout>) FileUtil.getFile(path2 + "concernCloudShout.tx");
				if (rootConcernShouts != null && !rootConcernShouts.isEmpty()) {
					for (int i = 0; i < rootConcernShouts.size(); i++) {
						if (rootConcernShouts.get(i) != null && rootConcernShouts.get(i).getId() > 0 && rootConcernShouts.get(i).getId() == shoutId) {
							rootConcernShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path2, "concernCloudShout.tx", rootConcernShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> channelOtherShouts = (ArrayList<CShout>) FileUtil.getFile(path + "otherCloudShout.tx");
				if (channelOtherShouts != null && !channelOtherShouts.isEmpty()) {
					for (int i = 0; i < channelOtherShouts.size(); i++) {
						if (channelOtherShouts.get(i) != null && channelOtherShouts.get(i).getId() > 0 && channelOtherShouts.get(i).getId() == shoutId) {
							channelOtherShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path, "otherCloudShout.tx", channelOtherShouts);
				@SuppressWarnings("unchecked")
				ArrayList<CShout> rootOtherShouts = (ArrayList<CShout>) FileUtil.getFile(path2 + "otherCloudShout.tx");
				if (rootOtherShouts != null && !rootOtherShouts.isEmpty()) {
					for (int i = 0; i < rootOtherShouts.size(); i++) {
						if (rootOtherShouts.get(i) != null && rootOtherShouts.get(i).getId() > 0 && rootOtherShouts.get(i).getId() == shoutId) {
							rootOtherShouts.remove(i);
							break;
						}
					}
				}
				FileUtil.saveFile(path2, "otherCloudShout.tx", rootOtherShouts);
			}
		}).start();
	}

}
