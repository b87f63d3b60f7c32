/*
 * Shows a detail screen for one item, identified by appId and appType. The screen is a list: its
 * header holds detail views and a strip of visitor avatars, its rows are comments, and a bottom
 * bar is used to write replies. Network work runs on new threads or through DetailHandler and
 * BaseShoutHandler callbacks. Every result is posted as a message code to the one handler, which
 * updates the views on the main thread. Comments are loaded 15 at a time, using the last comment's
 * id as the cursor for the next page. initFrameView, run from onCreate, must finish before getApp,
 * getComment or getHistoryData are called, because it creates the header, bottom bar, adapter and
 * empty footer that those paths use.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.BottomCommentBar;
import com.valleren.droid.view.BottomCommentBar.OnSendBtnClickListener;
import com.valleren.droid.view.BottomCommentBar.OnStatusChangeBtnClickListener;
import com.valleren.droid.view.BottomCommentBar.OnStatusChangeBtnClickListener2;
import com.valleren.droid.view.KeyboardLayout;
import com.valleren.droid.view.KeyboardLayout.onKybdsChangeListener;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.LogoTab;
import com.valleren.droid.view.PopupMenu;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.FunItem;
import com.valleren.lx.model.Praise;
import com.valleren.lx.model.SeeHistory;
import com.valleren.lxcenter.LXApplication;
import com.valleren.lxcenter.shout.BaseShoutHandler;
import com.valleren.lxcenter.shout.BaseShoutHandler.ShoutRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetail extends Activity {
	/**
	 * Message codes posted to handler; each one is matched by a case in handleMessage, which does
	 * the view update for that result.
	 */
	public static final int GET_SUCCESS = 7002;
	public static final int GET_COMMENT_SUCCESS = 7003;
	public static final int REPLY_SUCCESS = 7004;
	public static final int REPLY_FAIL = 7005;
	public static final int GET_VISITOR_SUCCESS = 7006;
	public static final int INIT_HISTORY_VIEW = 7007;
	public static final int CLEAR_SUCCESS = 7008;
	public static final int CLEAR_FAILED = 7009;
	public static final int REPLY_DEL_SUCCESS = 7011;
	public static final int NET_ERROR = 7001;
	public static final int COMMENT_HISTROY_ERROR = 7015;
	public static final int COMMENT_HISORY_SUCCESS = 7016;
	public static final int EVENT_GET_PRAISE_SUCCESS = 7017;
	public static final int EVENT_PRAISE_SUCCESS = 7018;
	public static final int commentWordsLength = 5000;
	public static final int INIT_EMPTY_VIEW = 7013;
	public static final int COMMENT_HISTROY_NODATA = 7014;
	protected LinearLayout header;
	/**
	 * Created in the instance initializer, so it exists before onCreate and before any request
	 * callback can post to it.
	 */
	protected Handler handler;
	private TopBar topbar;
	protected PopupMenu popupMenu;
	private PushListView listview;
	private BottomCommentBar bottom;
	private TextView emptyListView;
	/**
	 * Receives the item JSON after getApp, or null after NET_ERROR, so implementations must handle
	 * a null argument.
	 */
	private GetSuccessListener listener;
	/**
	 * Root view inflated in onCreate and returned by getContentView.
	 */
	private View ContentView;
	private LXProgressDialog pd;
	private Context context;
	private long appId;
	private int appType;
	private long accountId;
	private int onlyFriendFlag;
	LinearLayout emptyfooter;
	private CommentAdapter adapter;
	/**
	 * Comments currently loaded, in server order; replaced by a first-page result and appended to
	 * by a load-more result.
	 */
	private ArrayList<Comment> mCommentList;
	private OnGetCommentListener onGetCommentListener;
	/**
	 * Index into mCommentList of the comment being replied to, or -1 when a reply targets the item
	 * itself.
	 */
	private int curCommentPostion = -1;
	private LinearLayout visitorLayout;
	/**
	 * Visits grouped per account: the key is the show account id plus "_1" for visits with a name
	 * and logo, or "_2" for anonymous visits. The map is kept across getHistoryData calls and
	 * changed locally by CLEAR_SUCCESS.
	 */
	private HashMap<String, ArrayList<SeeHistory.VisitJar>> visitorGroups = new HashMap<String, ArrayList<SeeHistory.VisitJar>>();
	/**
	 * Sorted snapshot of visitorGroups; the avatar tab click listeners read it by index when
	 * clicked.
	 */
	private ArrayList<ArrayList<SeeHistory.VisitJar>> historyList;
	/**
	 * Draft text saved when the input is cleared on hiding the keyboard or emoji panel, and
	 * restored when they show again.
	 */
	private String preContent;
	private View visitorListLayout;
	private ArrayList<FunItem> itemList;
	/**
	 * Largest number of avatar tabs drawn, and the count passed to getAppVisitor.
	 */
	private static final int LOGO_NUM = 7;
	/**
	 * Set by EVENT_GET_PRAISE_SUCCESS; it is still null when initFrameView builds the first
	 * adapter.
	 */
	private Praise praise;

	public View getContentView() {
		return ContentView;
	}

	protected void setAppId(long appId) {
		this.appId = appId;
	}

	protected void setAppType(int appType) {
		this.appType = appType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The context must be set before inflation and before initFrameView, which builds every
		// view from it.
		context = this;
		ContentView = LayoutInflater.from(context).inflate(
				R.layout.layout_app_detail, null);
		
		setContentView(ContentView);
		super.onCreate(savedInstanceState);
		// The signed-in account id decides which comments are treated as one's own (delete rather
		// than reply) and is sent with every request.
		this.accountId = LXApplication.getInstance().getAccountId();
		initFrameView();
	}

	public void toggleSoft(int style) {
		bottom.toggleSoft(style);
	}

	public GetSuccessListener getListener() {
		return listener;
	}

	public void setListener(GetSuccessListener listener) {
		this.listener = listener;
	}

	public void setBottomHint(String hint) {
		bottom.setHint(hint);
	}

	public void dismissPopMenu() {
		popupMenu.dismiss();
	};

	/**
	 * A new PopupMenu is built on each call from itemList, which only a non-empty list passed to
	 * initTopBar sets; dismissPopMenu acts on the most recent one.
	 */
	public void showPopupMenu(View anchor) {
		popupMenu = new PopupMenu(context, anchor);
		popupMenu.create(itemList, false);
		popupMenu.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the emoji panel open closes the keyboard and panel, saves and clears the
		// draft, and consumes the event; Back otherwise finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bottom.getfaceview().getVisibility() == View.VISIBLE) {
				bottom.toggleSoft(0);
				bottom.toogleFaceView(0);
				preContent = bottom.getText();
				bottom.setText(null);
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Light-themed list dialog for one visit record: option 0 opens VisitorDetail with the record
	 * as an extra, option 1 opens the visitor's contact page.
	 */
	protected void showVisitorDlg(final SeeHistory visitor) {
		Context wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
		final String[] items = { "查看记录详情", "查看个人主页" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent intent = new Intent(context,
									VisitorDetail.class);
							intent.putExtra("visitor", visitor);
							startActivity(intent);
							break;
						case 1:
							LXUtil.seeContact(context,
									visitor.getShowAccountId());
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	public void setSendListener(OnSendBtnClickListener listener) {
		bottom.setOnSendBtnClickListener(listener);
	}

	public String getCommentString() {
		return bottom.getText().toString();
	}

	/**
	 * Resolves the reply target from curCommentPostion, which item clicks and the context menu
	 * set.
	 */
	public Comment getCurComment() {
		// A refresh or a delete resets curCommentPostion to -1, so a reply then goes to the item.
		return curCommentPostion >= 0 ? mCommentList.get(curCommentPostion)
				: null;
	}

	/**
	 * Lets callers off the main thread report a failed request; the handler then shows the error
	 * on the main thread.
	 */
	public void handlerNetError() {
		handler.sendEmptyMessage(NET_ERROR);
	}

	/**
	 * Sends REPLY_SUCCESS with no comment object, so the handler skips the local insert and only
	 * refetches the first page.
	 */
	public void handlerReFreshComment() {
		handler.sendEmptyMessage(REPLY_SUCCESS);
	}

	/**
	 * Replaces pd; later handler cases show success or failure on it, or dismiss it.
	 */
	public void showProgressDialog(String msg) {
		pd = new LXProgressDialog(context, msg);
		pd.show();
	}

	/**
	 * Runs a blocking GET on a new thread. An HTTP error result posts NET_ERROR and parseable JSON
	 * posts GET_SUCCESS. A parse failure only prints the stack trace, so no message is posted and
	 * any shown progress dialog stays up.
	 */
	public void getApp(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = HttpUtil.doGet(url);
				if (StrUtil.isHttpException(content))
					handler.sendEmptyMessage(NET_ERROR);
				else {
					try {
						JSONObject json = new JSONObject(content);
						Message.obtain(handler, GET_SUCCESS, json)
								.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Appends to the list's header, which is not selectable, so detail views scroll together with
	 * the comments.
	 */
	public void addAppDetail(View detailView) {
		header.addView(detailView);
	}

	public void addAppDetail(int index, View detailView) {
		header.addView(detailView);
	}

	/**
	 * First-page request; it keeps the given friend filter.
	 */
	public void getComment(long appId, int appType, int onlyFriendFlag) {
		getComment(appId, appType, onlyFriendFlag, false);
	}

	/**
	 * First-page request for all comments, with the friend filter at 0.
	 */
	public void getComment(long appId, int appType) {
		getComment(appId, appType, 0, false);
	}

	/**
	 * maxId is the id of the last loaded comment, sent as the paging cursor, or 0 for the first
	 * page. minId is not changed in this class and stays 0.
	 */
	long maxId = 0;
	long minId = 0;
	private final int num = 15;
	/**
	 * The "see more" footer. It is null while no full page has arrived, and that decides whether
	 * an empty result means no more pages or no comments at all.
	 */
	LinearLayout loadingLayout;
	ProgressBar seeMore_progressBar;
	TextView loadView;

	/**
	 * 进入app、获取评论、查看更多都会执行此方法
	 * 
	 * @param id
	 *            appId
	 * @param atype
	 *            appType
	 * @param onlyFriend
	 *            只看朋友评论
	 * @param isLoadMore
	 *            是否为查看更多请求
	 */
	public void getComment(long id, int atype, int onlyFriend,
			final boolean isLoadMore) {
		// Placeholder text in the empty footer while the request runs.
		emptyListView.setText("评论获取中...");
		// Stored so the refresh after a reply and the see-more footer can repeat the same query.
		this.appId = id;
		this.appType = atype;
		this.onlyFriendFlag = onlyFriend;

		// Reset on every call so a normal request starts at the first page. For example, with 15
		// comments loaded and the last id 870, load more sends maxId 870.
		maxId = 0;
		// 查看更多时从最后一条评论继续取
		if (isLoadMore) {
			if (mCommentList != null && mCommentList.size() > 0) {
				maxId = mCommentList.get(mCommentList.size()-1).getId();
			}
		} 
		//取得点赞
		BaseShoutHandler.getPraise(accountId, appId, appType, new ShoutRequestListener<Praise>() {
			@Override
			public void onSuccess(Praise response) {
				Message msg = Message.obtain();
				msg.what = EVENT_GET_PRAISE_SUCCESS;
				msg.obj = response;
				handler.sendMessage(msg);
			}

			@Override
			public void onHttpException(LXHTTPException e) {
				
			}

			@Override
			public void onDataError(int code) {

			}
		});
		// When a group id is set, the group comment list is used. It passes the fixed value 5
		// where the other branch passes atype, and it does not send the friend filter.
		if (LXApplication.getInstance().getGroupId() > 0) {
			DetailHandler.getGroupCommentList(
					accountId,
					context,
					5,
					appId,
					num,
					maxId,
					minId,
					new RequestListener() {
						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							JSONArray arr;
							try {
								// A response without a "data" array gives null, which is handled
								// the same as an empty page.
								arr = new JSONObject(response).optJSONArray("data");
								ArrayList<Comment> listResult = new ArrayList<Comment>();
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject json = arr.getJSONObject(i);
										Comment comment = new Comment(json);
										listResult.add(comment);
									}
									
									Message msg = new Message();
									// isLoadMore picks the message, so a page request appends to the
									// list while a normal request replaces it.
									if (isLoadMore) {
										msg.what = COMMENT_HISORY_SUCCESS;
									} else {
										msg.what = GET_COMMENT_SUCCESS;
									}
									msg.obj = listResult;
									handler.sendMessage(msg);
								} else {
									// For an empty page, the result depends on state. With the
									// see-more footer present, the handler is told there is no
									// more. Otherwise, INIT_EMPTY_VIEW is posted only if nothing
									// is loaded, so existing comments stay shown.
									if (loadingLayout != null) {
										handler.sendEmptyMessage(COMMENT_HISTROY_NODATA);
									} else {
										if (mCommentList == null || mCommentList.size() == 0) {
											handler.sendEmptyMessage(INIT_EMPTY_VIEW);
										}
									}
								}
							} catch (JSONException e) {
								// A parse failure is reported only when the see-more footer
								// exists; otherwise the fetching placeholder text stays.
								if (loadingLayout != null) {
									handler.sendEmptyMessage(COMMENT_HISTROY_ERROR);
								}
							}
						}
					});
		} else {
			// Non-group request. Its response handling matches the group branch line for line.
			DetailHandler.getComment(
					accountId,
					context,
					atype,
					appId,
					num,
					maxId,
					minId,
					onlyFriend,
					new RequestListener() {
						@Override
						public void onError(LXHTTPException e) {
							handler.sendEmptyMessage(NET_ERROR);
						}

						@Override
						public void onComplete(String response) {
							JSONArray arr;
							try {
								arr = new JSONObject(response).optJSONArray("data");
								ArrayList<Comment> listResult = new ArrayList<Comment>();
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject json = arr.getJSONObject(i);
										Comment comment = new Comment(json);
										listResult.add(comment);
									}
									Message msg = new Message();
									if (isLoadMore) {
										msg.what = COMMENT_HISORY_SUCCESS;
									} else {
										msg.what = GET_COMMENT_SUCCESS;
									}
									msg.obj = listResult;
									handler.sendMessage(msg);
								} else {
									if (loadingLayout != null) {
										handler.sendEmptyMessage(COMMENT_HISTROY_NODATA);
									} else {
										if (mCommentList == null || mCommentList.size() == 0) {
											handler.sendEmptyMessage(INIT_EMPTY_VIEW);
										}
									}
								}
							} catch (JSONException e) {
								if (loadingLayout != null) {
									handler.sendEmptyMessage(COMMENT_HISTROY_ERROR);
								}
							}
						}
					});
		}
	}

	private void initFrameView() {
		// The adapter shares this list object until GET_COMMENT_SUCCESS replaces the list and
		// passes the new one to setCommentList.
		mCommentList = new ArrayList<Comment>();
		listview = (PushListView) this.findViewById(R.id.list);
		listview.setDividerHeight(0);
		bottom = (BottomCommentBar) this.findViewById(R.id.bottombar);
		// The two status buttons react to the emoji panel's visibility in opposite ways. This one
		// puts the saved draft back, formatted by WeiboUtil, when the panel is visible, and saves
		// and clears the field when it is not.
		bottom.setOnStatusChangeBtnClickListener(new OnStatusChangeBtnClickListener() {
			@Override
			public void onClick(View v) {
				preContent = bottom.getText();
				if (bottom.getfaceview().getVisibility() == View.VISIBLE) {
					if (StrUtil.isNotEmpty(preContent))
						bottom.setText(WeiboUtil.formatContent(preContent,
								context));
				} else {
					preContent = bottom.getText();
					bottom.setText(null);
				}
			}
		});
		// The mirror of the first listener: clears the field when the panel is visible and puts
		// the formatted draft back otherwise.
		bottom.setOnStatusChangeBtnClickListener2(new OnStatusChangeBtnClickListener2() {
			@Override
			public void onClick(View v) {
				preContent = bottom.getText();
				if (bottom.getfaceview().getVisibility() == View.VISIBLE) {
					preContent = bottom.getText();
					bottom.setText(null);
				} else {
					if (StrUtil.isNotEmpty(preContent))
						bottom.setText(WeiboUtil.formatContent(preContent,
								context));
				}
			}
		});
		topbar = (TopBar) this.findViewById(R.id.topbar);
		// Default title bar: title only, no right button and no menu, until a caller sets up its
		// own.
		initTopBar("详情", 0, null, null);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// Click positions count the header view. With one header, a click at position 3 is
				// comment index 2, and positions on the footer fall past the list and are ignored.
				pos = pos - listview.getHeaderViewsCount();
				if (mCommentList == null || mCommentList.size() == 0
						|| pos < 0 || pos > mCommentList.size() - 1)
					return;
				if (null != adapter.getItem(pos)
						&& adapter.getItem(pos) instanceof Comment) {
					Comment comment = (Comment) adapter.getItem(pos);
					// Tapping one's own comment offers to delete it; tapping someone else's starts
					// a reply to it.
					if (comment.getSenderAccid() == accountId) {
						showDelCommentDlg(comment);
					} else {
						bottom.setHint("回复" + comment.getSenderName());
						bottom.toggleSoft(1);
						bottom.setVisibility(View.VISIBLE);

						// setSelection needs the list position, so the header count is added back
						// before the index is stored. Example: index 2 scrolls to position 3 and
						// stores 2.
						pos = listview.getHeaderViewsCount() + pos;
						listview.setSelection(pos);
						curCommentPostion = pos - listview.getHeaderViewsCount();
					}
				}
			}
		});

		KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnkbdStateListener(new onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// On hide the draft is saved and, unless the emoji panel is open, the field is
				// cleared after 50 ms. On show the saved draft is put back, formatted.
				if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
					if (bottom != null)
						bottom.toggleSoft(0);
					preContent = bottom.getText();
					if (bottom.getfaceview().getVisibility() != View.VISIBLE) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								bottom.setText(null);
							}
						}, 50);
					}
				} else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
					if (StrUtil.isNotEmpty(preContent))
						bottom.setText(WeiboUtil.formatContent(preContent,
								context));
				}
			}
		});
		
		// Footer holding a 55dp centred text that shows fetching, empty and error messages. A
		// non-empty first page hides it, and the see-more footer then takes its place.
		emptyfooter = new LinearLayout(context);
		emptyfooter.setBackgroundColor(Color.TRANSPARENT);
		emptyfooter.setOrientation(LinearLayout.VERTICAL);
		emptyfooter.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		emptyListView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
				DisplayUtil.dip2px(context, 55));
		lp.gravity = Gravity.CENTER;
		emptyListView.setLayoutParams(lp);
		emptyListView.setBackgroundColor(Color.TRANSPARENT);
		emptyListView.setGravity(Gravity.CENTER);
		emptyfooter.addView(emptyListView);
		listview.addFooterView(emptyfooter);
		
		// Any touch on the list closes the keyboard and emoji panel; returning false lets
		// scrolling and item clicks go on as normal.
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bottom.toggleSoft(0);
				bottom.toogleFaceView(0);
				return false;
			}
		});
		mCommentList = new ArrayList<Comment>();
		adapter = new CommentAdapter(accountId, context, mCommentList, praise);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		// The header is added before setAdapter, which older Android versions require for header
		// views. It is passed as not selectable, so clicks on it are not treated as item clicks.
		listview.addHeaderView(header, null, false);
		listview.setAdapter(adapter);
		// Menu ids 0, 2 and 3 match the cases in onContextItemSelected. Reply is offered only for
		// other people's comments.
		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
						- listview.getHeaderViewsCount();
				if (pos < 0 || mCommentList.size() <= 0
						|| pos >= mCommentList.size())
					return;
				menu.setHeaderTitle("请选择");
				if (mCommentList.get(pos).getSenderAccid() != accountId)
					menu.add(1, 0, 0, "评论");
				menu.add(1, 2, 2, "查看个人资料");
				menu.add(1, 3, 3, "复制文本");
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu position counts the header, so the header count is subtracted here the same way
		// as for item clicks.
		int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position
				- listview.getHeaderViewsCount();
		Comment comment = mCommentList.get(pos);
		if (comment == null)
			return false;
		switch (item.getItemId()) {
		case 0:
			bottom.setHint("回复" + comment.getSenderName());
			bottom.toggleSoft(1);
			bottom.setVisibility(View.VISIBLE);
			listview.setSelection(pos);
			// The reply target is set the same way as an item click, so the next send goes to this
			// comment.
			curCommentPostion = pos;
			break;
		case 2:
			LXUtil.seeContact(context, comment.getSenderAccid());
			break;
		case 3:
			AndroidUtil.CopyToClipboard(context, comment.getContent());
			break;
		}
		return true;
	}

	public void initTopBar(String title, int res, ArrayList<FunItem> mlist,
			TopBarListener listener) {
		initTopBar(title, res, "", mlist, listener);
	}

	public void initTopBar(String title, String text, ArrayList<FunItem> mlist,
			TopBarListener listener) {
		initTopBar(title, 0, text, mlist, listener);
	}

	/**
	 * Right button choice: a nonzero image resource shows an image button, otherwise non-empty
	 * text shows a text button, otherwise no right button. A non-empty menu list installs its own
	 * listener: button 3 opens the popup and button 1 finishes. In that case the caller's listener
	 * is not used.
	 */
	public void initTopBar(String title, int res, String text,
			ArrayList<FunItem> mlist, TopBarListener listener) {
		if (res != 0) {
			topbar.showConfig(title, true, false, true, false);
			topbar.showButtonImage(0, 0, res, true);
		} else {
			if (StrUtil.isEmpty(text) && res == 0) {
				topbar.showConfig(title, true, false, false, false);
				topbar.showButtonText("", "", "");
			} else {
				topbar.showConfig(title, true, false, true, false);
				topbar.showButtonText("", "", text);
			}
		}
		if (mlist != null && mlist.size() > 0) {
			this.itemList = mlist;
			topbar.setmListener(new TopBarListener() {
				@Override
				public void onButton3Click(View v) {
					showPopupMenu(v);
				}

				@Override
				public void onButton2Click(View v) {

				}

				@Override
				public void onButton1Click(View v) {
					finish();
				}
			});
		} else {
			topbar.setmListener(listener);
		}
	}

	/**
	 * 获取访问历史记录
	 */
	public void getHistoryData(final long showAccountId, final boolean isNewly) {

		// Asks for up to LOGO_NUM visit records for showAccountId. The reply arrives in a
		// callback, and results reach the views only through the handler.
		DetailHandler.getAppVisitor(
				context,
				accountId,
				showAccountId, appId, appType, isNewly, LOGO_NUM, 1,
				new RequestListener() {

					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onComplete(final String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json != null && json.length() > 0) {
								String data = json.optString("data");
								// An empty "data" value ends the call with no message, so the
								// visitor strip is neither added nor changed.
								if (StrUtil.isEmpty(data))
									return;
								// Posted before parsing. Messages are handled in order, so the
								// strip is inflated before GET_VISITOR_SUCCESS fills it.
								handler.sendEmptyMessage(INIT_HISTORY_VIEW);
								JSONArray arr = new JSONArray(data);

								for (int i = 0; i < arr.length(); i++) {
									SeeHistory sh = new SeeHistory(
											arr.optJSONObject(i));
									// 讲数据分为2个显示群
									String key1 = sh.getShowAccountId() + "_1";
									String key2 = sh.getShowAccountId() + "_2";
									for (int j = 0; j < sh.getVisitJar().size(); j++) {
										SeeHistory.VisitJar jar = sh
												.getVisitJar().get(j);
										// Each visit is given the record's account id, so an
										// avatar tab can open that contact later.
										jar.setAccountId(sh.getShowAccountId());
										// 如果不是匿名的
										if (jar.getDelFlag() != 1) {
											// 从map中拿到已经获取到的数据，如果没有，则建立一个新的list
											ArrayList<SeeHistory.VisitJar> cacheJar = visitorGroups
													.get(key1);
											if (cacheJar == null) {
												cacheJar = new ArrayList<SeeHistory.VisitJar>();
											}
											// 把头像和名字赋予新的参与二级界面的list
											jar.setLogo(sh.getLogo());
											jar.setName(sh.getName());
											// 已经获取的数据，放入map的名字为key1的list里面
											cacheJar.add(jar);
											visitorGroups.put(key1, cacheJar);
										} else {
											// 从map中拿到已经获取到的数据，如果没有，则建立一个新的list
											ArrayList<SeeHistory.VisitJar> cacheJar = visitorGroups
													.get(key2);
											if (cacheJar == null) {
												cacheJar = new ArrayList<SeeHistory.VisitJar>();
											}
											// 匿名访客不显示头像，名字统一为"神秘人"
											jar.setLogo("");
											jar.setName("神秘人");
											// 已经获取的数据，放入map的名字为key2的list里面
											cacheJar.add(jar);
											visitorGroups.put(key2, cacheJar);
										}
									}
								}
								// Each time, this sends every group in visitorGroups, including groups from
								// earlier calls.
								Bundle bundle = new Bundle();
								// The request's showAccountId travels with the data so the strip's
								// click can open VisitorListAct for it.
								bundle.putLong("showa", showAccountId);
								bundle.putSerializable("listData",
										getHistroyData());
								handler.obtainMessage(GET_VISITOR_SUCCESS,
										bundle).sendToTarget();
							} else {
								handler.sendEmptyMessage(NET_ERROR);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NET_ERROR);
						}
					}
				});
	}

	/**
	 * Turns visitorGroups into one list per group, newest first, going by the time of each group's first
	 * entry. Empty groups compare as equal, so their place in the order is not fixed.
	 */
	private ArrayList<ArrayList<SeeHistory.VisitJar>> getHistroyData() {
		ArrayList<ArrayList<SeeHistory.VisitJar>> lists = new ArrayList<ArrayList<SeeHistory.VisitJar>>();
		// HashMap key order is not fixed, but the sort sets the final order. For example, a group
		// whose first visit time is 200 comes before one at 150.
		for (String key : visitorGroups.keySet()) {
			lists.add(visitorGroups.get(key));
		}
		// 排序
		Collections.sort(lists,
				new Comparator<ArrayList<SeeHistory.VisitJar>>() {
					@Override
					public int compare(ArrayList<SeeHistory.VisitJar> lhs,
							ArrayList<SeeHistory.VisitJar> rhs) {
						if (lhs == null || lhs.isEmpty() || rhs == null
								|| rhs.isEmpty())
							return 0;
						return lhs.get(0).getTime() > rhs.get(0).getTime() ? -1
								: lhs.get(0).getTime() < rhs.get(0).getTime() ? 1
										: 0;
					}
				});
		return lists;
	}

	private void initHistory() {
		// Inflates the visitor strip and appends it to the header; visitorLayout is the row the
		// avatar tabs are added to.
		visitorListLayout = LayoutInflater.from(context).inflate(
				R.layout.vistitor_layout_list_style, null);
		visitorLayout = (LinearLayout) visitorListLayout
				.findViewById(R.id.visitorLayout);
		addAppDetail(visitorListLayout);
	}

	/**
	 * Shows a progress dialog, then asks the server to clear visits of the given delType. Any
	 * completed response posts CLEAR_SUCCESS with delType, and the handler then changes
	 * visitorGroups locally.
	 */
	public void delAppVisitor(long showAccountId, final int delType) {
		pd = new LXProgressDialog(context, "正在清除...");
		pd.show();
		DetailHandler.delAppVisitor(
				accountId,
				context, appId, showAccountId, appType, delType,
				new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(CLEAR_FAILED);
					}

					@Override
					public void onComplete(String response) {
						Bundle bundle = new Bundle();
						bundle.putInt("delType", delType);
						handler.obtainMessage(CLEAR_SUCCESS, bundle)
								.sendToTarget();
					}
				});
	}

	/**
	 * Delete dialog for one's own comment; choosing delete shows progress, and a successful reply
	 * posts the comment id.
	 */
	protected void showDelCommentDlg(final Comment comment) {
		Context wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
		final String[] items = { "删除", "取消" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							pd = new LXProgressDialog(context, "删除中，请稍侯...");
							pd.show();
							DetailHandler.delComment(accountId, context,
									comment, new RequestListener() {
										@Override
										public void onError(LXHTTPException e) {
											handler.sendEmptyMessage(NET_ERROR);
										}

										@Override
										public void onComplete(String response) {
											// The response is expected to be a number, and a
											// positive value means the comment was deleted. Zero
											// or a non-numeric body is shown as a failure.
											int result = 0;
											try {
												result = Integer.parseInt(response);
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											if (result > 0) {
												// The id is boxed to Long here and unboxed in the
												// REPLY_DEL_SUCCESS case.
												handler.obtainMessage(
														REPLY_DEL_SUCCESS,
														comment.getId())
														.sendToTarget();
											} else {
												// Posted to the handler so the failure is shown on
												// the main thread.
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (pd != null && !isFinishing()) {
															pd.showFailed("删除失败");
														}
													}
												});
											}
										}
									});
							break;
						case 1:
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	public static interface GetSuccessListener {
		public void onGetSuccess(JSONObject json);
	}

	public static interface OnGetCommentListener {
		public void onGetSuccess(ArrayList<Comment> commentList);
	}

	/**
	 * Clears the reply target, so the next send goes to the item, then opens the keyboard with the
	 * given hint.
	 */
	public void replyDetail(String content) {
		curCommentPostion = -1;
		toggleSoft(1);
		bottom.setHint(content);
	}

	/**
	 * Builds the see-more footer but does not attach it; GET_COMMENT_SUCCESS adds it to the list.
	 */
	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已全部显示时去服务器取下一页，否则先展开已取到的数据
				if (adapter.getCount() == mCommentList.size()) {
					seeMore_progressBar.setVisibility(View.VISIBLE);
					loadView.setText("加载中...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							getComment(appId, appType, onlyFriendFlag, true);
						}
					}).start();
				} else {
					adapter.setCount(mCommentList.size());
					adapter.setCommentList(mCommentList);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public OnGetCommentListener getOnGetCommentListener() {
		return onGetCommentListener;
	}

	public void setOnGetCommentListener(
			OnGetCommentListener onGetCommentListener) {
		this.onGetCommentListener = onGetCommentListener;
	}

	{
		// The no-argument Handler binds to the looper of the thread that creates the activity, the
		// main thread, so every case below runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NET_ERROR:
					// The error goes on the progress dialog if one exists and the activity is
					// still running; otherwise it is shown as a toast.
					if (pd != null && !isFinishing()) {
						pd.showFailed(getString(R.string.toast_net_error));
					} else {
						Toast.makeText(
								context,
								getString(R.string.toast_net_error),
								Toast.LENGTH_SHORT).show();
					}
					// The footer text shows the error only while the empty footer is visible, so
					// loaded comments are not covered by it.
					if (emptyfooter.getVisibility() == View.VISIBLE)
						emptyListView.setText("网络异常...");
					if (listener != null)
						listener.onGetSuccess(null);
					break;

				case GET_SUCCESS:
					if (pd != null && !isFinishing()) {
						pd.dismiss();
					}
					if (listener != null)
						listener.onGetSuccess((JSONObject) msg.obj);
					break;

				// 评论列表
				case GET_COMMENT_SUCCESS:
					ArrayList<Comment> clist = (ArrayList<Comment>) msg.obj;
					if (clist != null && clist.size() > 0) {
						// A first-page result replaces the list, so a refresh after a reply drops
						// any pages loaded before.
						mCommentList = clist;
					} else {
						mCommentList = new ArrayList<Comment>();
					}
					// Stored indexes point into the old list, so the reply target goes back to the
					// item.
					curCommentPostion = -1;
					//如果获取到的数组等于15就走查看更多（因为是每页只能15个评论）
					if (mCommentList.size() >= num) {
						if (loadingLayout == null) {
							initFooter();
							listview.removeFooterView(emptyfooter);
							listview.addFooterView(loadingLayout);
						} else {
							loadView.setText("查看更多");
							loadView.setVisibility(View.VISIBLE);
							listview.removeFooterView(emptyfooter);
						}
					} else {// 如果不等于，就是已经获取完毕，去除查看更多的布局，改为数据到底的布局
						if (loadingLayout != null) {
							listview.removeFooterView(loadingLayout);
							loadingLayout = null;
						}
					}
					
					if (adapter == null) {
						adapter = new CommentAdapter(accountId, context,
								mCommentList,praise);
						listview.setAdapter(adapter);
					} else {
						adapter.setCommentList(mCommentList);
						adapter.notifyDataSetChanged();
					}
					
					// The empty footer is hidden only when there are comments, so its message
					// stays for an empty result.
					if (mCommentList.size() > 0) {
						emptyfooter.setVisibility(View.GONE);
					}
					if (onGetCommentListener != null)
						onGetCommentListener.onGetSuccess(mCommentList);
					break;
				case REPLY_SUCCESS:
					if (pd != null && !isFinishing()) {
						pd.showSuccess("评论成功！");
					}
					bottom.setText("");
					if (emptyfooter.getVisibility() == View.VISIBLE)
						emptyListView.setText("正在刷新评论...");
					preContent = "";
					// The new comment, when one is passed, is shown at the top at once; the
					// refetch below then replaces the list with the server's first page.
					Comment comment = (Comment) msg.obj;
					if (comment != null) {
						mCommentList.add(0, comment);
						adapter.setCommentList(mCommentList);
						adapter.notifyDataSetChanged();
					}
					getComment(appId, appType, onlyFriendFlag);
					break;
				case REPLY_FAIL:
					if (pd != null && !isFinishing()) {
						pd.showFailed("网络异常");
					}
					curCommentPostion = -1;
					break;

				// Redraws the avatar strip from the sorted groups sent by getHistoryData.
				case GET_VISITOR_SUCCESS:
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
							context);
					curCommentPostion = -1;
					Bundle bundle = (Bundle) msg.obj;
					final long showAccountId = bundle.getLong("showa", 0);

					historyList = (ArrayList<ArrayList<SeeHistory.VisitJar>>) bundle
							.getSerializable("listData");
					if (null == historyList) {
						historyList = new ArrayList<ArrayList<SeeHistory.VisitJar>>();
					}

					visitorLayout.removeAllViews();

					// At most LOGO_NUM tabs are drawn; for example, 9 groups give 7 tabs, one for
					// each of the newest groups.
					int count2 = historyList.size() > LOGO_NUM ? LOGO_NUM
							: historyList.size();
					for (int i = 0; i < count2; i++) {
						// Each tab shows the logo of its group's newest visit. Anonymous groups
						// have an empty logo, so the click check below does nothing for them.
						LogoTab tab = new LogoTab(context, "",
								historyList.get(i).get(0).getLogo(),
								asyncImageLoader);
						tab.showTragle(1);

						final int index = i;
						tab.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (StrUtil.isNotEmpty(historyList.get(index)
										.get(0).getLogo())) {
									LXUtil.seeContact(context, historyList
											.get(index).get(0).getAccountId());
								}
							}
						});
						visitorLayout.addView(tab);
					}

					// The strip is shown and opens the full visitor list only when at least one
					// group exists.
					if (historyList != null && historyList.size() > 0) {
						visitorListLayout.setVisibility(View.VISIBLE);
						visitorListLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										VisitorListAct.class);
								intent.putExtra("showAccountId", showAccountId);
								intent.putExtra("appId", appId);
								intent.putExtra("appType", appType);
								startActivity(intent);
							}
						});
					} else {
						visitorListLayout.setVisibility(View.GONE);
					}
					break;
				case INIT_HISTORY_VIEW:
					initHistory();
					break;
				case CLEAR_SUCCESS:
					if (pd != null && !isFinishing()) {
						pd.showSuccess("清除成功");
					}
					Bundle bundle2 = (Bundle) msg.obj;
					int delType = bundle2.getInt("delType", 0);

					// These keys use the signed-in account id, so the changes below apply to the
					// viewer's own visits.
					String key1 = accountId + "_1";
					String key2 = accountId + "_2";
					ArrayList<SeeHistory.VisitJar> anonymousVisits = visitorGroups.get(key2);
					if (anonymousVisits == null) {
						anonymousVisits = new ArrayList<SeeHistory.VisitJar>();
					}
					Log.v("test" + "delType=" + delType, "" + key1);
					// delType 1 moves all named visits into the anonymous group, clears their logo
					// and name, and re-sorts that group newest first.
					if (delType == 1) {
						if (visitorGroups.get(key1) != null && visitorGroups.get(key1).size() > 0) {
							ArrayList<SeeHistory.VisitJar> lists = visitorGroups
									.remove(key1);
							for (int i = 0; i < lists.size(); i++) {
								SeeHistory.VisitJar vj = lists.get(i);
								vj.setLogo("");
								vj.setName("神秘人");
							}
							anonymousVisits.addAll(0, lists);
							Collections.sort(anonymousVisits,
									new Comparator<SeeHistory.VisitJar>() {
										@Override
										public int compare(
												SeeHistory.VisitJar lhs,
												SeeHistory.VisitJar rhs) {
											return lhs.getTime() > rhs.getTime() ? -1
													: lhs.getTime() < rhs
															.getTime() ? 1 : 0;
										}
									});
						}
					} else {
						if (visitorGroups.get(key1) != null && visitorGroups.get(key1).size() > 0) {
							// For other delType values, a single remaining named visit is moved
							// along with its whole group. With more than one, only the visit at
							// index 0 is moved. For example, 3 named visits leave 2 named and add
							// 1 anonymous.
							if (visitorGroups.get(key1).size() == 1) {// 如果就只剩下一个人了，那么直接给匿名密码集合
								ArrayList<SeeHistory.VisitJar> lists = visitorGroups
										.remove(key1);
								SeeHistory.VisitJar vj = lists.get(0);
								vj.setLogo("");
								vj.setName("神秘人");
								anonymousVisits.addAll(0, lists);
								Collections.sort(anonymousVisits,
										new Comparator<SeeHistory.VisitJar>() {
											@Override
											public int compare(
													SeeHistory.VisitJar lhs,
													SeeHistory.VisitJar rhs) {
												return lhs.getTime() > rhs
														.getTime() ? -1 : lhs
														.getTime() < rhs
														.getTime() ? 1 : 0;
											}
										});
							} else {
								SeeHistory.VisitJar jar = visitorGroups.get(key1).remove(
										0);
								jar.setLogo("");
								jar.setName("神秘人");
								anonymousVisits.add(0, jar);
								visitorGroups.put(key2, anonymousVisits);
							}
						}
					}
					// The anonymous list is stored only when it has entries, so an empty group
					// never appears in the strip.
					if (!anonymousVisits.isEmpty()) {
						visitorGroups.put(key2, anonymousVisits);
					}
					historyList = getHistroyData();

					asyncImageLoader = new AsyncImageLoader(context);
					Log.v("detail", "historyList.size() ="
							+ historyList.size());
					if (historyList != null && historyList.size() > 0) {
						visitorLayout.removeAllViews();

						// One tab fewer than LOGO_NUM is drawn here; for example, 8 groups give 6
						// tabs, each labelled with its newest visit's name.
						int count = historyList.size() > (LOGO_NUM - 1) ? (LOGO_NUM - 1)
								: historyList.size();
						Log.v("detail", "accountId =" + accountId);
						for (int i = 0; i < count; i++) {
							LogoTab tab = new LogoTab(context, historyList
									.get(i).get(0).getName(),
									historyList.get(i).get(0).getLogo(),
									asyncImageLoader);
							final int index = i;
							tab.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.v("detail",
											"historyList.get(index).getShowAccountId() ="
													+ historyList.get(index)
															.get(0)
															.getAccountId());
									if (StrUtil.isNotEmpty(historyList.get(
											index).get(0).getLogo())) {
										LXUtil.seeContact(
												context,
												historyList.get(index).get(0)
														.getAccountId());
									}
								}
							});
							tab.setPadding(0, 0, DisplayUtil.dip2px(context, 4), 0);
							visitorLayout.addView(tab);
						}

						if (historyList != null && historyList.size() > 0) {
							visitorListLayout.setVisibility(View.VISIBLE);
						} else {
							visitorListLayout.setVisibility(View.GONE);
						}
					}
					break;
				case CLEAR_FAILED:
					if (pd != null && !isFinishing()) {
						pd.showFailed("清除失败");
					}
					break;
				case REPLY_DEL_SUCCESS:
					if (pd != null && !isFinishing())
						pd.dismiss();
					// Removes the first comment with the deleted id. The adapter's count is
					// lowered by one, with a floor of zero: a count of 1 gives 0, and a count of 0
					// also stays 0.
					long id = (Long) msg.obj;
					if (id > 0) {
						for (int i = 0; i < mCommentList.size(); i++) {
							if (mCommentList.get(i) != null
									&& mCommentList.get(i).getId() == id) {
								mCommentList.remove(i);
								break;
							}
						}
						curCommentPostion = -1;
						int commentCount = adapter.getCount() - 1;
						if (commentCount < 0) {
							commentCount = 0;
						}
						adapter.setCount(commentCount);
						adapter.setCommentList(mCommentList);
						adapter.notifyDataSetChanged();
						// When the last comment is gone, the empty footer is added if no footer is
						// attached, or shown again if one is attached, with the empty message.
						if (mCommentList.size() == 0) {
							if (listview.getFooterViewsCount() == 0) {
								listview.addFooterView(emptyfooter, null, false);
							} else if (listview.getFooterViewsCount() == 1) {
								emptyfooter.setVisibility(View.VISIBLE);
							}
							emptyListView.setText("还没有人评论！");
						}
					}
					break;
				case INIT_EMPTY_VIEW:
					// 在无评论的情况下调用无数据视图
					emptyListView.setText("还没有人评论！");
					break;
				// Load more returned an empty page: the see-more controls are hidden and the empty
				// footer is appended below them.
				case COMMENT_HISTROY_NODATA:
					// 查看更多中数据为空的情况下走无数据调用
					seeMore_progressBar.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
					listview.addFooterView(emptyfooter, null, false);
					Toast.makeText(context, "没有更多评论...", Toast.LENGTH_LONG).show();
					break;
				// Restores the see-more label so the user can try the same page again.
				case COMMENT_HISTROY_ERROR:
					// 查看更多时数据解析失败
					loadView.setText("查看更多");
					seeMore_progressBar.setVisibility(View.GONE);
					Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
					break;
				// A further page is appended, and the adapter is widened to show all loaded
				// comments. A page shorter than 15 is the last one. For example, 15 plus 7 gives
				// 22 comments, and the see-more controls are hidden.
				case COMMENT_HISORY_SUCCESS:
					ArrayList<Comment> clist2 = (ArrayList<Comment>) msg.obj;
					if (clist2 != null && clist2.size() > 0) {
						if (null == mCommentList) {
							mCommentList = new ArrayList<Comment>();
						}
						mCommentList.addAll(clist2);
					}
					adapter.setCommentList(mCommentList);
					adapter.setCount(mCommentList.size());
					adapter.notifyDataSetChanged();
					if (clist2 != null && clist2.size() == 0) {
						seeMore_progressBar.setVisibility(View.GONE);
						loadView.setVisibility(View.GONE);
						listview.addFooterView(emptyfooter);
					} else {
						if (clist2 != null && clist2.size() >= 0) {
							loadView.setText("查看更多");
							seeMore_progressBar.setVisibility(View.GONE);
							if (clist2.size() < num) {
								seeMore_progressBar.setVisibility(View.GONE);
								loadView.setVisibility(View.GONE);
								listview.addFooterView(emptyfooter);
							}
						}
					}
					break;
				// Both praise codes update the adapter's praise and redraw the rows; an adapter is
				// created if none exists yet.
				case EVENT_GET_PRAISE_SUCCESS:
				case EVENT_PRAISE_SUCCESS:
					praise = (Praise) msg.obj;
					if (adapter == null) {
						adapter = new CommentAdapter(accountId, context,
								mCommentList,praise);
						listview.setAdapter(adapter);
					} else {
						adapter.setPraise(praise);
					}
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	};

	@Override
	protected void onDestroy() {
		// The dialog is dismissed while the window still exists, which avoids Android's
		// leaked-window error when the activity closes with it open.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
