/*
 * Shows an album's photos in a multi-column staggered list, filled from a cached file when one
 * exists and otherwise from the server, with pull-to-refresh adding newer photos at the top and
 * load-more appending older ones. process must run inits, initView and initData in that order,
 * since the view setup uses the adapter and cache path that inits creates. Each request from
 * getData ends in parseResponse or an error callback, which post a Message to the handler. The
 * handler then changes the shared list, the load-more switch and the cache file. Tapping a photo
 * opens the zoom viewer with the URLs of every loaded photo.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valleren.framework.model.Photo;
import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.multicolumnlist.MultiColumnXListView;
import com.valleren.framework.widget.multicolumnlist.PLA_AdapterView;
import com.valleren.framework.widget.multicolumnlist.ScaleImageView;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 瀑布流
 * 
 *
 */
public class PhotoWaterFall2 extends BaseActivity implements PLA_AdapterView.OnItemClickListener{


	private static final String TAG = "PhotoWaterFall";
	/**
	 * These direction codes double as Message.what values in the handler, so they must stay
	 * distinct from the 1002 and 1003 codes used there.
	 */
	private static final int DIRECT_NEW = -1;			//刷新
	private static final int DIRCET_FIRST = 0;			//首次加载
	private static final int DIRECT_HISTORY = 1;		//加载更多
	private static final String CACHE_NAME = "photo_list.tx";
	
	private PhotoAdapter adapter;	
	/**
	 * Page size per request; a result of at least this many photos is taken to mean more may
	 * exist, which turns load-more on.
	 */
	private int listNum = 20;
	private MyTopBar topbar;
	private String modularName;				//模块名称
	private String cachePath;				// 缓存路径
	private MultiColumnXListView listView;
	private LoadView loadView;
	private ArrayList<Photo> list;
	
	private String appID;
	private String albumID;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_photo_waterfall;
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		inits();
		initView();
		initData();
	}
	

	
	private void inits(){
		appID = application.getAppID();
		modularName =  getIntent().getStringExtra("modularName");
		albumID = getIntent().getStringExtra("albumID");
		if(StrUtil.isEmpty(modularName)){
			modularName = "相册";
		}
		// Cache files are kept per app and per album, under CACHE_DIR/appID/albumID/.
		cachePath = Constants.CACHE_DIR + appID + File.separator + albumID + File.separator;
		list = new ArrayList<Photo>();
		adapter = new PhotoAdapter();
	}
	
	private void initView(){
		topbar = (MyTopBar) findViewById(R.id.topbar);
		topbar.setTitle(modularName);
		loadView = (LoadView) findViewById(R.id.loadView);
		listView = (MultiColumnXListView) findViewById(R.id.list);
		listView.setAdapter(adapter, cachePath + CACHE_NAME);
		listView.setOnItemClickListener(this);
		// Load-more starts off and is enabled only once a full page is held.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MultiColumnXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(DIRECT_NEW);
			}
			@Override
			public void onLoadMore() {
				getData(DIRECT_HISTORY);
			}
		});
	}
	
	private void initData(){
		ArrayList<Photo> cacheList = getCache();
		// A non-empty cache is shown without any server request; only a missing or empty cache
		// triggers the first load.
		if(cacheList!=null && cacheList.size()>0){
			list.addAll(cacheList);
			adapter.notifyDataSetChanged();
			loadView.close();
			// The cache stores at most listNum photos, so a cache of 20 with listNum 20 enables
			// load-more.
			if(cacheList.size()>=listNum){
				listView.setPullLoadEnable(true);
			}
		}else{
			getData(DIRCET_FIRST);
		}
	}
	
	private void getData(final int direction){
		api.getAlbumsByID(
				albumID,
				listNum,
				direction,
				getLastID(direction),
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						L.w(TAG, e.toString());
						handler.sendEmptyMessage(1003);	// 无网络
						
					}

					@Override
					public void onError(TixaException e) {
						L.w(TAG, e.toString());
						handler.sendEmptyMessage(1003);	// 无网络
					}

					@Override
					public void onComplete(String json) {
						if(StrUtil.isHttpException(json)){
							handler.sendEmptyMessage(1003);	// 无网络
						}else{
							parseResponse(json, direction);
						}
					}
				});
	}
	
	/**
	 * The list is kept newest first, so refresh sends the first item's id and load-more sends the
	 * last one's; the first load and an empty list both send 0. For ids 58 down to 39, refresh
	 * sends 58 and load-more sends 39.
	 */
	private int getLastID(int direction){
		int newID=0;
		int historyID=0;
		if(list!=null && list.size()>0){
			newID = list.get(0).getId();
			historyID = list.get(list.size()-1).getId();
		}
		int p = 0;
		switch (direction) {
		case DIRECT_NEW:
			p = newID;
			break;
		case DIRECT_HISTORY:
			p = historyID;
			break;
		default:
			break;
		}
		return p;
	}

	private void parseResponse(String json, int direction) {
		try {
			JSONObject resJson = new JSONObject(json);
			Message msg = handler.obtainMessage();
			// An empty result is marked by the string "none" in photoList instead of an array; a
			// missing key throws JSONException and is reported like a network error.
			if(!resJson.getString("photoList").equals("none")){
				ArrayList<Photo> _list = new ArrayList<Photo>();
				JSONArray jList = resJson.getJSONArray("photoList");
				for(int i = 0 ; i < jList.length() ; i++){
					JSONObject jobj = jList.optJSONObject(i);
					Photo p = new Photo(jobj);
					_list.add(p);
				}
				// what carries the direction so the handler can route the photos to update,
				// refresh or loadMore.
				msg.what = direction;
				msg.obj = _list;
			}else{
				msg.what = 1002;	// 无数据
				// arg1 keeps the direction so noData can stop the matching spinner.
				msg.arg1 = direction;
			}
			handler.sendMessage(msg);
		} catch (JSONException e) {
			L.w(TAG, e.toString());
			handler.sendEmptyMessage(1003);	// 无网络
		}
	}
	
	private void updateCache(){
		// Only the newest listNum photos are cached: with 45 held and listNum 20, items 0 to 19
		// are saved. Copying the subList gives a standalone list to save, and a failed save is
		// only logged.
		int cacheNum = list.size()>listNum? listNum : list.size();
		ArrayList<Photo> cacheList = new ArrayList<Photo>(list.subList(0, cacheNum));
		try {
			FileUtil.saveFile(cachePath, CACHE_NAME, cacheList);
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}
	
	private ArrayList<Photo> getCache(){
		// Returns whatever object FileUtil reads, cast unchecked; initData treats null or empty as
		// no cache.
		return (ArrayList<Photo>)FileUtil.getFile(cachePath + CACHE_NAME);
	}

	
	/**
	 * Created in a field initializer, this handler runs on the thread that builds the activity, so
	 * all list and view changes below happen there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIRECT_NEW:
				refresh(msg);
				break;
			case DIRCET_FIRST:
				update(msg);
				break;
			case DIRECT_HISTORY:
				loadMore(msg);
				break;
			case 1002:	// 无数据
				noData(msg);
				break;
			case 1003:	// 无网络
				noNetwork(msg);
				break;
			default:
				break;
			}
		};


		// A first-load result replaces the list and is cached; an empty array changes nothing and
		// leaves the loading view showing.
		private void update(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<Photo> _list = (ArrayList<Photo>) msg.obj;
			if(_list!=null && _list.size()>0){
				list.clear();
				list.addAll(_list);
				adapter.notifyDataSetChanged();
				listView.setRefreshTime();
				if(_list.size()>=listNum){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
				loadView.close();
				updateCache();
			}
		}
		
		
		// Newer photos are put in front of the existing ones; load-more is enabled only when the
		// total exceeds listNum, and the refresh spinner is stopped even when nothing arrived.
		private void refresh(Message msg){
			@SuppressWarnings("unchecked")
			ArrayList<Photo> _list = (ArrayList<Photo>) msg.obj;
			if(_list!=null && _list.size()>0){
				list.addAll(0,_list);
				adapter.notifyDataSetChanged();
				listView.setRefreshTime();
				if(list.size()>listNum){
					listView.setPullLoadEnable(true);
				}
				updateCache();
			}
			listView.stopRefresh();
		}
		
		// A short page ends paging: 7 photos with listNum 20 turns load-more off. The spinner
		// stops in every case.
		private void loadMore(Message msg){
			@SuppressWarnings("unchecked")
			ArrayList<Photo> _list = (ArrayList<Photo>) msg.obj;
			if(_list!=null && _list.size()>0){
				list.addAll(_list);
				adapter.notifyDataSetChanged();
				if(_list.size()<listNum){
					listView.setPullLoadEnable(false);
				}
			}
			listView.stopLoadMore();
		}
		
		// The action depends on which request came back empty: refresh just stops its spinner, the
		// first load shows the no-data view, and load-more stops and disables paging.
		private void noData(Message msg){
			switch (msg.arg1) {
			case DIRECT_NEW:
				listView.setRefreshTime();			
				listView.stopRefresh();
				break;
			case DIRCET_FIRST:
				loadView.showNodataView();
				break;
			case DIRECT_HISTORY:
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
				break;
			default:
				break;
			}
		}
		
		// Both spinners are stopped whichever request failed. With nothing shown, a retry view
		// reloads the first page; otherwise a toast appears and the loaded photos stay.
		private void noNetwork(Message msg){
			listView.stopLoadMore();
			listView.stopRefresh();
			if(list==null || list.size()<=0){
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadView.loading();
						getData(DIRCET_FIRST);
					}
				});
			}else{
				T.shortT(context, "网络错误");
			}
		}
	};
	
	
	/**
	 * Reads the activity's shared list directly, so every change to list must be followed by
	 * notifyDataSetChanged.
	 */
	class PhotoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Photo p = list.get(position);
			View v;
			if(convertView==null){
				v = View.inflate(context, R.layout.ind_photo_item, null);
			}else{
				v = convertView;
			}
			ScaleImageView image = (ScaleImageView) v.findViewById(R.id.image);
			// The tag lets the load callback find which Photo to store the decoded size on.
			image.setTag(position);
			
			// Sizes already stored on the Photo, for example from an earlier load, are applied
			// before the image arrives.
			if(p.getWidth()>0 && p.getHeight()>0){
				image.setImageWidth(p.getWidth());
				image.setImageHeight(p.getHeight());
			}
			
			String url = StrUtil.formatUrlHasHttp(p.getSmallPhotoUrl());
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.NONE)
			.showStubImage(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			// When the bitmap is ready its real size goes to both the view and the Photo, so later
			// rebinds of this row start with known dimensions.
			mImageLoader.displayImage(url, image, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					ScaleImageView image = (ScaleImageView) view;
					image.setImageWidth(bitmap.getWidth());
					image.setImageHeight(bitmap.getHeight());
					int tag = (Integer) image.getTag();
					list.get(tag).setWidth(bitmap.getWidth());
					list.get(tag).setHeight(bitmap.getHeight());
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});

			return v;
		}

	}


	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,long id) {
		
		ArrayList<String> thumbnailList = new ArrayList<String>();
		ArrayList<String> pathList = new ArrayList<String>();
		for (int i = 0 ; i < list.size() ; i++) {
			thumbnailList.add(list.get(i).getSmallPhotoUrl());
			pathList.add(list.get(i).getPhotoUrl());
		}
		Intent intent = new Intent(context,ZoomImagesActivity.class);
		// The reported position is shifted down by one before opening the viewer: a tap reported
		// as 3 opens photo index 2.
		intent.putExtra("position", position-1);
		intent.putExtra("thumbnailList", thumbnailList);
		intent.putExtra("pathList", pathList);
		context.startActivity(intent);
	}

}
