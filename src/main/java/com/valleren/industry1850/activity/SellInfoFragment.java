/*
 * Shows the detail page for one item passed in the intent, checking the extras "good",
 * "secondhand" and "rent" in that order and filling the shared views from the first one present.
 * process runs initData, then the matching fill method. Goods also get a comment count and an HTML
 * description from api; those callbacks post messages 0 and 1 to mHandler, and handleMessage
 * writes them into the views. Only goods register SuccessReceiver, which swaps in edited goods or
 * marks the user as logged in, and onDestroy unregisters it.
 */
package com.valleren.industry1850.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.RentInfo;
import com.valleren.industry1850.model.SecondHandInfo;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.DetailUtils;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellInfoFragment extends BaseActivity implements View.OnClickListener {
	private TextView title, content, price, phone, address,num,store;
	private Goods good;
	private RentInfo rent;
	private SecondHandInfo second;
	/**
	 * True when the application reported a member ID above zero; the login broadcast can later set
	 * it to true, but nothing here sets it back to false.
	 */
	private boolean isLogin;
	private SuccessReceiver receiver;
	private HorizontalScrollView images;
	private WebView webView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Compared as a string with the goods' member ID to decide whether the edit button appears.
	 */
	private long memberID;
	private ScrollView scrollView;
	private DetailUtils detailUtils;

	/**
	 * Must run first in process: it reads the member ID and the three intent extras that every
	 * later step branches on. The receiver is registered only for goods, so for second-hand or
	 * rent items receiver stays null.
	 */
	private void initData() {
		memberID = application.getMemberID();
		isLogin = memberID > 0;
		good = (Goods) getIntent().getSerializableExtra("good");
		second = (SecondHandInfo) getIntent().getSerializableExtra("secondhand");
		rent = (RentInfo) getIntent().getSerializableExtra("rent");
		detailUtils = new DetailUtils(this);
		if (good != null) {
			registerIntentReceivers();
		}
	}

	/**
	 * Every field is trimmed, so a null value throws; the catch logs it and stops filling at that
	 * point, leaving the later views as they were, not just the one field.
	 */
	private void initGoodData() {
		try {
			showImage(good.getGoodsImg().trim());
			title.setText(good.getGoodsName().trim());
			content.setText(good.getGoodsDescStr().trim());
			price.setText("￥" + good.getGoodsPrice().trim());
			// The detailed address wins when it is non-blank after trimming; otherwise the general
			// address is shown.
			address.setText(good.getAddressDetail().trim().isEmpty() ? good.getAddress().trim() : good.getAddressDetail().trim());
			// A member ID that is empty or "0" means no shop, and the placeholder text is shown;
			// the tv_detail_store click uses the same test before opening StorePage.
			store.setText(!"0".equals(good.getMemberID()) && !TextUtils.isEmpty(good.getMemberID()) ? good.getEnterMemberName() : "暂无店铺");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as initGoodData for a second-hand listing: the rating, store and bottom bar
	 * rows are hidden, and any exception stops filling at the field that failed.
	 */
	private void initSecondData() {
		try {
			showImage(second.getImage().trim());
			title.setText(second.getName().trim());
			content.setText(second.getContent().trim());
			content.setVisibility(View.VISIBLE);
			price.setText("￥" + second.getPrice().trim());
			phone.setText("联系卖家");
			address.setText(second.getAddress().trim());
			findViewById(R.id.ll_detail_pj).setVisibility(View.GONE);
			findViewById(R.id.ll_detail_store).setVisibility(View.GONE);
			findViewById(R.id.bottombar).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors initSecondData for a rental listing, reading the title field in place of a name.
	 */
	private void initRentData() {
		try {
			showImage(rent.getImage().trim());
			title.setText(rent.getTitle().trim());
			content.setText(rent.getContent().trim());
			content.setVisibility(View.VISIBLE);
			price.setText("￥" + rent.getPrice().trim());
			phone.setText("联系卖家");
			address.setText(rent.getAddress().trim());
			findViewById(R.id.ll_detail_pj).setVisibility(View.GONE);
			findViewById(R.id.ll_detail_store).setVisibility(View.GONE);
			findViewById(R.id.bottombar).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new horizontal gallery from a comma-separated URL list and puts it in images; an
	 * empty or missing list hides the gallery instead. Empty entries, as in "a,,b", are skipped.
	 */
	private void showImage(final String goodsImg) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(params);

		if (StrUtil.isNotEmpty(goodsImg)) {
			String[] urls = goodsImg.split(",");

			for (int i = 0, position = 0; i < urls.length; i++) {
				if (!StrUtil.isEmpty(urls[i])) {
					ImageView img = null;
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Each picture is as wide as the screen and 9/16 as tall; on a 1080 px wide
					// screen that is 1080 * 9 / 16 = 607 px after integer division.
					params = new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 9 / 16);
					// Only the entry at the last index of the split array gets no right margin;
					// the others are spaced 20 dp apart.
					if (i == urls.length - 1) {
						params.setMargins(0, 0, 0, 0);
					} else {
						params.setMargins(0, 0, CommonUtil.dip2px(context, 20), 0);
					}

					img = new ImageView(context);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Loading is asynchronous through the shared ImageLoader with the
					// application's display options; the URL gets an http prefix when it lacks
					// one.
					imageLoader.displayImage(StrUtil.formatUrlHasHttp(urls[i]), img, IndustryApplication.getInstance().getOptions());
					try {
						img.setBackgroundColor(getResources().getColor(R.color.white));
					} catch (Exception e1) {
						L.e("useractivity initProduct exception " + e1.toString());
					}

					// position counts only non-empty entries, so for "a,,b" the second picture
					// opens at index 1 although it came from urls[2]; the zoom screen receives the
					// full original string.
					final int position2 = position++;
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, ZoomImagesActivity.class);
							intent.putExtra("position", position2);
							intent.putExtra("thumbnails", goodsImg);
							startActivity(intent);
						}
					});
					layout.addView(img);
				}
			}
			// a HorizontalScrollView holds only one child, so drop the previous gallery on refresh
			images.removeAllViews();
			images.addView(layout);
		} else {
			images.setVisibility(View.GONE);
		}
	}

	/**
	 * One handler for every click registered in initPageViewListener, told apart by view ID.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_detail_buy || v.getId() == R.id.bt_detail_order) {// 立即下单
			// A logged-out user goes to LoginActivity with type 1, the same type a login broadcast
			// must carry for SuccessReceiver to set isLogin.
			if (isLogin) {
				Intent intent = new Intent();
				intent.setClass(context, CreateOrder.class);
				intent.putExtra("good", good);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.bt_detail_collect) { // 收藏, type 1: goods
			detailUtils.setCollectInfo(1, good.getId());
			detailUtils.collect();
		} else if (v.getId() == R.id.ll_detail_pj) {
			Intent intent = new Intent();
			intent.setClass(context, CommentListFragment.class);
			intent.putExtra("isLogin", isLogin);
			intent.putExtra("itemID", good.getId() + "");
			intent.putExtra("itemMemberID", good.getMemberID());
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_detail_phone) {
			// The number comes from whichever item is shown, in the same good, second, rent
			// precedence as process.
			String tel = "";
			if (good != null) {
				tel = good.getTel();
			} else if (second != null) {
				tel = second.getPhone();
			} else if (rent != null) {
				tel = rent.getPhone();
			}
			Intent intent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the call-phone permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
		} else if (v.getId() == R.id.ll_detail_address) { //查看商家位置
			if (good != null) {
				Intent intent = new Intent();
				intent.setClass(context, LocationActivity.class);
				intent.putExtra("modularName", "商家定位");
				intent.putExtra("latitude", good.getLatitude());
				intent.putExtra("longitude", good.getLongitude());
				// A zero latitude or longitude counts as no known position, and nothing opens.
				if (good.getLatitude() == 0 || good.getLongitude() == 0) {
					return;
				}
				startActivity(intent);
			}
		} else if (v.getId() == R.id.ll_detail_product) { //查看详情
			if (good != null) {
				String desc = good.getGoodsDescStr().trim();
			} else if (second != null) {
				String desc = second.getContent();
			} else if (rent != null) {
				String desc = rent.getContent();
			}
		} else if (v.getId() == R.id.tv_detail_store) { //店铺

			if (good != null && !"0".equals(good.getMemberID()) && !TextUtils.isEmpty(good.getMemberID())) {
				Intent intent = new Intent();
				intent.setClass(context, StorePage.class);
				intent.putExtra("id", good.getMemberID());
				startActivity(intent);

			}

		}
	}

	/**
	 * Handles the two actions added in registerIntentReceivers; registered without a handler, it
	 * runs on the main thread and can refill the views directly.
	 */
	class SuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An edit broadcast replaces the shown goods and refills the fields. The comment count
			// and HTML detail are not fetched again. A picture deleted on the edit screen sends it
			// without goods, which leaves the shown goods.
			if (action.equals("com.valleren.action.modifySellInfoAction") && intent.hasExtra("good")) { //更新商品信息
				good = (Goods) intent.getSerializableExtra("good");
				initGoodData();
			} else if (action.equals("com.valleren.action.loginSuccessAction")) {
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {
					isLogin = true;
				}
			}
		}
	}

	private void registerIntentReceivers() {
		receiver = new SuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valleren.action.modifySellInfoAction");
		intentFilter.addAction("com.valleren.action.loginSuccessAction");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Swallows any failure, such as on second-hand or rent pages where no receiver was ever
	 * registered.
	 */
	private void unregisterIntentReceivers() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		unregisterIntentReceivers();
		super.onDestroy();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_sellinfo_detail;
	}

	@Override
	protected void initPageView() {
		this.title = (TextView) findViewById(R.id.tv_detail_name);
		this.content = (TextView) findViewById(R.id.tv_detail_content);
		this.price = (TextView) findViewById(R.id.tv_detail_price);
		this.phone = (TextView) findViewById(R.id.tv_detail_phone);
		this.address = (TextView) findViewById(R.id.tv_detail_address);
		this.num = (TextView) findViewById(R.id.tv_detail_pjnum);
		this.store = (TextView) findViewById(R.id.tv_detail_store);
		images = (HorizontalScrollView) findViewById(R.id.images);
		scrollView = (ScrollView) findViewById(R.id.sv_detail);
		webView = (WebView) findViewById(R.id.wv_detail);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.ll_detail_product).setOnClickListener(this);
		findViewById(R.id.ll_detail_pj).setOnClickListener(this);
		findViewById(R.id.ll_detail_address).setOnClickListener(this);
		findViewById(R.id.bt_detail_buy).setOnClickListener(this);
		findViewById(R.id.bt_detail_order).setOnClickListener(this);
		findViewById(R.id.bt_detail_collect).setOnClickListener(this);
		phone.setOnClickListener(this);
		store.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle bundle) {
		initData();
		// Goods take precedence, and the two network fetches and the edit button apply only to
		// them.
		if (good != null) {
			initGoodData();
			getData();
			// The member who published the goods edits them, as BuyInfoDetail's 编辑 does.
			if (!getIntent().getBooleanExtra("isNotShowButton", false) && ("" + memberID).equals(good.getMemberID())) {
				MyTopBar topbar = (MyTopBar) findViewById(R.id.topbar);
				topbar.setRightText("编辑");
				// This listener covers both sides of the top bar, so the left click must also
				// finish the page here.
				topbar.setListener(new MyTopBar.OnTopbarClickListener() {
					@Override
					public void onRightClick(View v) {
						startActivity(new Intent(context, ModifySellInfoActivity.class).putExtra("good", good));
					}

					@Override
					public void onLeftClick(View v) {
						finish();
					}
				});
			}

			getDetail();
		} else if (second != null) {
			initSecondData();
		} else if (rent != null) {
			initRentData();
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			num.setText("（" + msg.obj + "人评论）");
		} else if (msg.what == 1) {
			// With a null base URL, relative links and images in the HTML resolve against
			// about:blank; the text is read as UTF-8.
			webView.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
		}
		return super.handleMessage(msg);
	}

	private void getData() {
		// The shown count is the length of the returned comment array, not a total field, so it
		// counts only the comments included in this one response. A network failure is ignored and
		// the label keeps its layout text.
		api.getBuysellCommentList(1, good.getId() + "", 0, -1, 10000, new RequestListener() {

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any missing level leaves the label unchanged; a malformed body is caught and
					// logged.
					if (json.has("GoodorBuyInfoListAndCount")) {
						JSONObject json2 = json.optJSONObject("GoodorBuyInfoListAndCount");
						if (json2.has("buySellCommentList")) {
							JSONArray arr = json2.optJSONArray("buySellCommentList");
							if (arr != null) {
								Message msg = new Message();
								msg.obj = arr.length();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getDetail() {
		// Sends the goods' HTML description as message 1; a response without goodsDetails sends an
		// empty string, which loads a blank page.
		api.getGoodDetail(good.getId(), new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String html = json.optString("goodsDetails");

					Message msg = mHandler.obtainMessage(1);
					msg.obj = html;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
