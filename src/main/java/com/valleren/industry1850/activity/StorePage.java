/*
 * Store home screen that loads a store's details by the "id" intent extra, then fills a
 * pull-to-refresh grid with that store's goods and a pop-up category list. Network callbacks do no
 * view work except that the detail callback stores enterMember; each posts a message code to
 * mHandler, and handleMessage applies the result to the views. Goods loading and category loading
 * start only after the detail request succeeds. The search box, the "all" button, pull gestures
 * and category picks all share keyWord and cataCode and reload the grid through getStoreGoods.
 */
package com.valleren.industry1850.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.GoodsCategoryAdapter;
import com.valleren.industry1850.adapter.StoreGoodsAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.GoodsCata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *店铺首页
 */

public class StorePage extends BaseActivity {
	private static final int GET_DETAIL_SUCCESS = 0;
	private static final int GET_DETAIL_ERROR = 1;
	private static final int GET_GOODS_SUCCESS = 2;
	private static final int GET_GOODS_MORE = 3;
	private static final int GET_GOODS_NOMORE = 4;
	private static final int GET_GOODS_ERROR = 5;
	/**
	 * DATA_NEW and DATA_MORE are not message codes. They are the flag passed to getStoreGoods and
	 * echoed back in arg1 of GET_GOODS_ERROR messages.
	 */
	private static final int DATA_NEW = 6;
	private static final int DATA_MORE = 7;
	private static final int GET_TYPE_SUCCESS = 8;
	private static final int GET_TYPE_ERROR = 9;

	private EditText editText;
	private GoodsCategoryAdapter typeAdapter;
	private ListView listView;
	private PullToRefreshGridView gridView;
	private StoreGoodsAdapter goodsAdapter;
	private ImageView ivType;
	private LinearLayout layout;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Context context;
	private ImageView ivBack;
	private ImageView ivLogo;
	private TextView tvName;
	private TextView tvAll;
	private TextView tvInfo;
	private TextView tvTel;
	private String id;
	private EnterMember enterMember;
	/**
	 * Same list instance handed to goodsAdapter in process; the handler clears and refills it in
	 * place, then passes it to setData again.
	 */
	private List<Goods> goods;
	/**
	 * Search text and category filter sent with every goods request; both start empty and are
	 * reset to empty by the "all" button.
	 */
	private String keyWord ="";
	private String cataCode= "";
	
	// 消息处理
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GET_DETAIL_SUCCESS:
			// Runs once enterMember has been set by the detail callback, so the goods and category
			// requests below are chained to a successful detail load.
			tvName.setText(enterMember.getName());
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_ad)
					.showImageOnFail(R.drawable.default_ad).cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(enterMember.getLogo()), ivLogo, options);
			getStoreGoods(DATA_NEW);
			getGoodsTpye();
			break;
		case GET_DETAIL_ERROR:
			Toast.makeText(context, "抱歉！获取店铺信息失败，请返回重试。", Toast.LENGTH_SHORT).show();
			break;
		case GET_GOODS_SUCCESS:
			// Ends the indicator started by setRefreshing in getStoreGoods, and restores pull-up
			// loading that a previous GET_GOODS_NOMORE may have disabled.
			gridView.onRefreshComplete();
			gridView.setMode(PullToRefreshBase.Mode.BOTH);
			List<Goods> dataSucess = (List<Goods>) msg.obj;
			// A fresh load replaces the grid contents rather than appending.
			goods.clear();
			goods.addAll(dataSucess);
			goodsAdapter.setData(goods);
			goodsAdapter.notifyDataSetChanged();
			// A batch of fewer than 10 items is treated as the last page, e.g. 7 items posts
			// GET_GOODS_NOMORE, which turns off pull-up.
			if(dataSucess.size()<10){//没有新条目了
				mHandler.sendEmptyMessage(GET_GOODS_NOMORE);
			}
			break;
		case GET_GOODS_MORE:
			gridView.onRefreshComplete();
			List<Goods> dataMore = (List<Goods>) msg.obj;
			// Appends to the current list so paging keeps earlier items.
			goods.addAll(dataMore);
			goodsAdapter.setData(goods);
			goodsAdapter.notifyDataSetChanged();
			if(dataMore.size()<10){//没有新条目了
				mHandler.sendEmptyMessage(GET_GOODS_NOMORE);
			}
			break;
		case GET_GOODS_NOMORE:
			gridView.onRefreshComplete();
			// Leaves only pull-down, so the user can refresh but not request another page.
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case GET_GOODS_ERROR:
			mHandler.sendEmptyMessage(GET_GOODS_NOMORE);//去掉底部加载更多条目
			// arg1 carries the flag from getStoreGoods: a failed refresh or search empties the
			// grid, while a failed "load more" keeps the items already shown.
			if (msg.arg1 != DATA_MORE) {
				goods.clear();//刷新页面
				goodsAdapter.setData(goods);
				goodsAdapter.notifyDataSetChanged();
			}
			break;
		case GET_TYPE_SUCCESS:
			typeAdapter.setData((List<GoodsCata>) msg.obj);
			typeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_storepage;
	}

	@Override
	protected void initPageView() {
		// Looks up every view used later, so it must have run before process sets adapters on
		// listView and gridView.
		ivBack = (ImageView) findViewById(R.id.left_icon);
		ivType = (ImageView) findViewById(R.id.right_icon);
		editText = (EditText) findViewById(R.id.edt_store);
		ivLogo = (ImageView) findViewById(R.id.iv_store);
		tvName = (TextView) findViewById(R.id.tv_store_name);
		tvAll = (TextView) findViewById(R.id.tv_store_all);
		tvInfo = (TextView) findViewById(R.id.tv_store_info);
		tvTel = (TextView) findViewById(R.id.tv_store_tel);
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_store);
		layout = (LinearLayout) findViewById(R.id.ll_store);
		listView = (ListView) findViewById(R.id.lv_store);
	}

	@Override
	protected void initPageViewListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.setVisibility(View.VISIBLE);
			}
		});
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false for other actions
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 软键盘搜索
					InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
								0);
					}
					// The keyword is trimmed and the grid reloads from the start while cataCode is
					// kept, so a search stays within the chosen category.
					keyWord = editText.getText().toString().trim();
					getStoreGoods(DATA_NEW);
					return true;
				}
				return false;
			}
		});
		
		tvAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both filters and the search box text before reloading from the start.
				cataCode = "";
				keyWord = "";
				editText.setText(keyWord);
				getStoreGoods(DATA_NEW);
			}
		});
		
		tvInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both info and phone taps do nothing until the detail request has filled
				// enterMember.
				if(enterMember!=null){
					Intent intent = new Intent(context,StoreDetailActivity.class);
					intent.putExtra("enterMember", enterMember);
					startActivity(intent);
				}
			}
		});
		
		tvTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(enterMember!=null){
					Intent intent=new Intent();
					// ACTION_CALL dials directly with the store's phone number from enterMember.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + enterMember.getTelphone()));
					startActivity(intent);
				}
			}
		});
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down reloads from the start and pull-up asks for the next page after the
				// last shown item.
				getStoreGoods(DATA_NEW);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getStoreGoods(DATA_MORE);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Opens the goods detail screen with the tapped item and isMyself set to false.
				Intent intent = new Intent(context,SellInfoFragment.class);
				intent.putExtra("good", (Goods)goodsAdapter.getItem(position));
				intent.putExtra("isMyself", false);
				context.startActivity(intent);
			}
		});
		
		// Tapping the category overlay's background hides it again; it is shown by the right title
		// icon.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// A category pick sets cataCode, keeps the current keyword, reloads from the start
				// and closes the overlay.
				if(position!=-1){
					cataCode = typeAdapter.getItem(position).getCataCode();
					getStoreGoods(DATA_NEW);
					layout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Stores the activity as context for the adapters, toasts and intents used in the
		// listeners.
		context = this;
		id = getIntent().getStringExtra("id");
		typeAdapter = new GoodsCategoryAdapter(new ArrayList<GoodsCata>(), context);
		listView.setAdapter(typeAdapter);
		goods = new ArrayList<Goods>();
		goodsAdapter = new StoreGoodsAdapter(context, goods);
		gridView.setAdapter(goodsAdapter);
		// Starts with both pull directions enabled; only the detail request runs here, and the
		// rest follows from GET_DETAIL_SUCCESS.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		getStoreDetail();
	}
	
	private void getStoreDetail(){
		api.getCompanyDetail(id, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_DETAIL_ERROR);
			}
			
			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_DETAIL_ERROR);
			}
			
			@Override
			public void onComplete(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// The store data must sit under "memberEnter"; a missing key or malformed JSON
					// ends in GET_DETAIL_ERROR.
					JSONObject json = jObject.getJSONObject("memberEnter");
					enterMember = new EnterMember(json);
					mHandler.sendEmptyMessage(GET_DETAIL_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_DETAIL_ERROR);
				}
			}
		});
	}
	
	private void getStoreGoods(int flag){
		// Shows the refresh indicator for every request; each success or error path ends in a
		// message that calls onRefreshComplete.
		gridView.setRefreshing();
		int direction = -1;
		int startPos = 0;
		// 加载更多时从最后一条商品的id之后开始取
		if (flag == DATA_MORE && !goods.isEmpty()) {
			direction = 1;
			startPos = (int) goods.get(goods.size() - 1).getId();
		}
		// Asks for 20 items per request, filtered by the current keyWord and cataCode.
		api.getStoreGoods(id, keyWord, cataCode, 20, direction, startPos, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				// The flag goes in arg1 so handleMessage can tell a failed page load from a failed
				// refresh.
				mHandler.obtainMessage(GET_GOODS_ERROR, flag, 0).sendToTarget();
			}
			
			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				mHandler.obtainMessage(GET_GOODS_ERROR, flag, 0).sendToTarget();
			}
			
			@Override
			public void onComplete(String response) {
				ArrayList<Goods> list = new ArrayList<Goods>();
				try {
					// A response that StrUtil flags as an HTTP exception follows the same error
					// path as a network failure.
					if (StrUtil.isHttpException(response)) {
						mHandler.obtainMessage(GET_GOODS_ERROR, flag, 0).sendToTarget();
					} else {
						JSONObject jo = new JSONObject(response);
						String goodsListValue = "";
						if(jo.has("goodsBuyInfoList")){
							goodsListValue = jo.optString("goodsBuyInfoList");
						}
						// The server sends the string "none" in place of an array when there are
						// no goods. This takes the error path, which clears the grid unless loading more.
						if(goodsListValue.equals("none")){//如果商品列表为空
							mHandler.obtainMessage(GET_GOODS_ERROR, flag, 0).sendToTarget();
						}else{
							// Each element is wrapped in a Goods object; any exception while
							// parsing, including a missing array, is caught below and sent as
							// GET_GOODS_ERROR.
							JSONArray array = jo.optJSONArray("goodsBuyInfoList");
							JSONObject object;
							for (int i = 0; i < array.length(); i++) {
								object = array.optJSONObject(i);
								list.add(new Goods(object));
							}
							Message msg = new Message();
							msg.obj = list;
							// The flag chooses between replacing the grid (GET_GOODS_SUCCESS) and
							// appending (GET_GOODS_MORE).
							msg.what = (flag == DATA_MORE ? GET_GOODS_MORE : GET_GOODS_SUCCESS);
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(GET_GOODS_ERROR, flag, 0).sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取分类信息
	 */
	private void getGoodsTpye() {
		// Loads the category list shown in the overlay. This request does not pass the store id.
		api.getSubGoodsCata("0000", 1000, 0, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_TYPE_ERROR);
			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_TYPE_ERROR);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<GoodsCata> list = new ArrayList<GoodsCata>();
					JSONObject jo = new JSONObject(response);
					JSONObject object;
					String cataListValue = jo.optString("goodsCataChildList");
					// "none" or a missing or empty array gives an empty list, which is still sent
					// as GET_TYPE_SUCCESS and empties the category list.
					if (!cataListValue.equals("none")) {
						JSONArray array = jo.optJSONArray("goodsCataChildList");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								object = array.getJSONObject(i);
								GoodsCata type = new GoodsCata(object);
								list.add(type);
							}
						}
					}
					Message msg = mHandler.obtainMessage(GET_TYPE_SUCCESS);// 当请求到数据时更新分类列表
					msg.obj = list;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					// Only a JSON parse failure reaches here; handleMessage has no case for
					// GET_TYPE_ERROR, so the category list keeps its current data.
					mHandler.sendEmptyMessage(GET_TYPE_ERROR);
					e.printStackTrace();
				}

			}
		});
	}
}
