/*
 * Builds the bottom action bar for detail pages and wires each tab to its action: comment, call,
 * share, favorite and font size. The constructors create every tab at once, but the click handlers
 * read itemID, type, api, mobile and the other fields only when tapped, so the setters may run
 * after construction as long as they run before the user taps. Which tabs appear depends on
 * isNews: normal pages get comment, phone and favorite, while news pages get comment, share, a
 * black favorite icon and a font-size popup. The favorite request reports back to a Handler by
 * message code, which closes the progress dialog and shows the matching toast.
 */
package com.valleren.industry1850.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.BadgeView;
import com.valleren.framework.widget.BottomTab;
import com.valleren.framework.widget.BottomTabBar;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.CommentList;
import com.valleren.industry1850.activity.LoginActivity;
import com.valleren.industry1850.api.HttpApi;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 二级页面（查看商机、产品等）电话、评论、添加收藏
 * 
 */
public class SubBottomBarUtil {

	private BottomTabBar tabBar;
	private Activity context;
	private HttpApi api;
	private LXProgressDialog pd;
	private String itemID;
	private String itemMemberID;
	private String memberID;
	/**
	 * Item category passed to the favorite request, to the comment list and to the login screen.
	 */
	private int type;
	private String mobile;
	private String phoneNum;
	/**
	 * Checked at tap time, so calling setLogin after the user logs in takes effect without
	 * rebuilding the bar.
	 */
	private boolean isLogin;
	/**
	 * When true, the comment tab broadcasts a fragment-change action instead of opening the
	 * comment list, whether or not the user is logged in.
	 */
	private Boolean isFragment = false;
	/**
	 * Read only inside CreateBottomBar, which both constructors call last, so changing it
	 * afterwards does not change which tabs exist.
	 */
	private Boolean isNews = false;
	// 产品二级页面右下角字体设置
	private PopupWindow fontWindow;

	/**
	 * May stay null; the font buttons then do nothing.
	 */
	private FontSizeChangeListener fontListener;
	private BadgeView badge;

	/**
	 * Starts empty, so sharing before setShareContent sends empty text rather than null.
	 */
	private String shareContent = "";

	public SubBottomBarUtil(Activity context, BottomTabBar tabBar,
			boolean isLogin) {
		this.tabBar = tabBar;
		this.context = context;
		this.isLogin = isLogin;
		tabBar.setBackgroundResource(R.drawable.sub_footer);
		CreateBottomBar();
	}

	public SubBottomBarUtil(Activity context, BottomTabBar tabBar,
			boolean isLogin, boolean isNews) {
		this.tabBar = tabBar;
		this.context = context;
		this.isLogin = isLogin;
		this.isNews = isNews;
		tabBar.setBackgroundResource(R.drawable.sub_footer);
		CreateBottomBar();
	}

	/**
	 * 设置收藏信息
	 * 
	 * @param api
	 * @param itemID
	 * @param memberID
	 * @param type
	 */
	public void setCollectInfo(HttpApi api, String itemID, String memberID,
			int type) {
		// api must be set here before a logged-in user taps the favorite tab, because that click
		// calls api.collectProduct directly.
		this.api = api;
		this.itemID = itemID;
		this.memberID = memberID;
		this.type = type;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public void setFragment(boolean isFragment) {
		this.isFragment = isFragment;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	/**
	 * 设置手机号码
	 * 
	 * @param mobile
	 * @param phoneNum
	 */
	public void setMobile(String mobile, String phoneNum) {
		this.mobile = mobile;
		this.phoneNum = phoneNum;
	}

	/**
	 * 设置评论信息
	 * 
	 * @param itemMemberID
	 * @param itemID
	 * @param type
	 */
	public void setCommentInfo(String itemMemberID, String itemID, int type) {
		// itemID and type are shared with setCollectInfo, so whichever setter runs last decides
		// the values used by both the comment and favorite tabs.
		this.itemID = itemID;
		this.itemMemberID = itemMemberID;
		this.type = type;
	}

	/**
	 * 是否登陆
	 * 
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	private void login() {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Asks for confirmation before dialing: cancel closes the dialog, and confirm starts
	 * ACTION_CALL with a tel: URI built from num, which places the call directly.
	 */
	private void call(final String num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您确定要拨打 " + num + " 吗？")
				.setTitle("拨打电话")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								di.cancel();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface di, int which) {
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ num));
								context.startActivity(intent);
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Tabs are added in creation order, so the bar reads comment, then phone or share, then
	 * favorite, then font on news pages. The listeners read fields when clicked, not when created.
	 */
	private void CreateBottomBar() {

		// 评论
		new BottomTab(context, tabBar, null, R.drawable.bottom_comment, false,
				true, 0, new BottomTab.ClickListener() {

					@Override
					public void onClick() {
						if (!isFragment) {
							if (!isLogin) {
								login();
							} else {
								Intent intent = new Intent();
								intent.setClass(context, CommentList.class);
								intent.putExtra("itemID", itemID);
								intent.putExtra("itemMemberID", itemMemberID);
								intent.putExtra("type", type);
								context.startActivity(intent);
							}
						} else {
							context.sendBroadcast(new Intent(
									"com.valleren.action.fragmentChange"));
						}
					}
				});

		if (!isNews) {
			// 电话
			new BottomTab(context, tabBar, null, R.drawable.bottom_phone,
					false, new BottomTab.ClickListener() {

						@Override
						public void onClick() {
							// Chooses by which numbers are present: neither shows a toast, both
							// offer a list to pick from, and one alone goes through the confirm
							// dialog in call. The last branch is reached only when mobile is empty
							// and phoneNum is set.
							if (StrUtil.isEmpty(mobile)
									&& StrUtil.isEmpty(phoneNum)) {
								T.shortT(context, "信息发布人未留联系方式");
							} else if (StrUtil.isNotEmpty(mobile)
									&& StrUtil.isNotEmpty(phoneNum)) {
								// The list listener indexes this array by which, so row 0 dials
								// mobile and row 1 dials phoneNum.
								final String[] mob = { mobile, phoneNum };
								new AlertDialog.Builder(context)
										.setTitle("请选择号码拨打")
										.setItems(
												mob,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface di,
															int which) {
														Intent intent = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ mob[which]));
														context.startActivity(intent);
														di.dismiss();
													}
												}).show();
							} else if (StrUtil.isNotEmpty(mobile)) {
								call(mobile);
							} else if (StrUtil.isNotEmpty(phoneNum)) {
								call(phoneNum);
							}
						}
					});
		}

		if (isNews) {
			// 分享
			new BottomTab(context, tabBar, null, R.drawable.bottom_share, false,
					new BottomTab.ClickListener() {

						@Override
						public void onClick() {
							if (!isLogin) {
								login();
							} else {
								share();
							}
						}
					});
		}

		int icons = isNews ? R.drawable.bottom_collect_black
				: R.drawable.bottom_collect;

		// 收藏
		new BottomTab(context, tabBar, null, icons, false,
				new BottomTab.ClickListener() {

					@Override
					public void onClick() {
						if (!isLogin) {
							login();
						} else {
							// A new dialog is made on each tap and kept in pd so the handler can
							// dismiss it when any result message arrives.
							pd = new LXProgressDialog(context, "正在处理");
							pd.show();
							api.collectProduct(type, itemID, memberID,
									new RequestListener() {

										@Override
										public void onIOException(IOException e) {
											handler.sendEmptyMessage(1003);
										}

										@Override
										public void onError(TixaException e) {
											handler.sendEmptyMessage(1003);
										}

										@Override
										public void onComplete(String jsonStr) {
											// An HTTP error string, a missing buySellCollect key
											// or a parse failure all become 1003. Otherwise "-1"
											// gives 1008 and "-2" gives 1015; any other value
											// gives 1007. For example, {"buySellCollect":"-2"}
											// leads to the already-collected toast.
											try {
												if (StrUtil
														.isHttpException(jsonStr)) {
													handler.sendEmptyMessage(1003);
													return;
												}
												JSONObject json = new JSONObject(
														jsonStr);
												if (json.has("buySellCollect")) {
													String str = json
															.optString("buySellCollect");
													if (str.equals("-1")) {
														// 收藏失败
														handler.sendEmptyMessage(1008);
														return;
													} else if (str
															.equals("-2")) {
														// 已收藏过
														handler.sendEmptyMessage(1015);
														return;
													} else {
														// 收藏成功
														handler.sendEmptyMessage(1007);
														return;
													}
												} else {
													handler.sendEmptyMessage(1003);
												}
											} catch (Exception e) {
												L.e(e.toString());
												handler.sendEmptyMessage(1003);
											}
										}
									});
						}
					}
				});

		if (isNews) {
			// The font tab's listener uses fontWindow without a null check, so the popup is built
			// first. On other pages fontWindow stays null and no font tab exists.
			initFont();

			// 字体
			new BottomTab(context, tabBar, null, R.drawable.bottom_font, false,
					new BottomTab.ClickListener() {

						@Override
						public void onClick() {
							if (!fontWindow.isShowing()) {
								fontWindow.update();
								// Shows the popup with bottom gravity, lifted 50dp converted to
								// pixels; a tap while it is showing dismisses it instead.
								int offset = CommonUtil.dip2px(context, 50);
								fontWindow.showAtLocation(tabBar, Gravity.BOTTOM,
										0, offset);
							} else {
								fontWindow.dismiss();
							}
						}
					});
		}
	}

	// 字体初始化
	private void initFont() {
		// Inflated without a parent because the PopupWindow becomes its container.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.ind_bottom_font, null);
		View fontSmall = contentView.findViewById(R.id.font_small);
		View fontBigger = contentView.findViewById(R.id.font_bigger);

		fontSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fontListener != null) {
					fontListener.fontSmall();
				}
			}
		});

		fontBigger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fontListener != null) {
					fontListener.fontBigger();
				}
			}
		});

		// The popup spans the full width and is 40dp tall, converted to pixels for the screen
		// density.
		int height = CommonUtil.dip2px(context, 40);
		fontWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				height);
		// Closes the popup window when touch outside of it - when looses focus
		fontWindow.setOutsideTouchable(true);
		fontWindow.setFocusable(true);
		// Remove default background
		fontWindow.setBackgroundDrawable(new BitmapDrawable());
		// Fade animation
		fontWindow.setAnimationStyle(R.style.FadeAnimation);
	}

	// 字体改变的监听
	public interface FontSizeChangeListener {
		void fontSmall();

		void fontBigger();
	}

	public void setFontSizeChangeListener(FontSizeChangeListener listener) {
		this.fontListener = listener;
	}

	/**
	 * As a field initializer it exists before the constructor calls CreateBottomBar, and it is
	 * bound to the looper of the thread that built this object. Request callbacks only send codes,
	 * and all dialog and toast work happens here. Every message, even one with an unknown code,
	 * dismisses the progress dialog first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1015:
				T.shortT(context, "已收藏过");
				break;
			case 1008:
				T.shortT(context, "收藏失败");
				break;
			case 1007:
				T.shortT(context, "收藏成功");
				break;
			case 1003:
				T.shortT(context, "网络故障，请稍候再试");
				break;
			}
		}
	};

	/**
	 * Wraps a plain-text send intent in the system chooser; the subject is fixed and the body is
	 * shareContent.
	 */
	protected void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);// 分享文本
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

}
