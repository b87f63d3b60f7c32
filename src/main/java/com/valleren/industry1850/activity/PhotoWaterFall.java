/*
 * Displays a photo album as a three-column waterfall inside a pull-to-refresh scroll view,
 * starting from a cached list when one exists and otherwise from the network. Both network paths
 * parse the response off the UI flow and post a message to the shared handler, which resets or
 * extends the columns and adds the current page of images. Each added image is tracked per column
 * by row index and cumulative bottom offset, and the scroll listener uses those offsets to recycle
 * images far off screen and reload them when they come back. The column arrays, offset maps and
 * image lists are shared state that the handler, scroll listener and deleteItems must keep in
 * step.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valleren.framework.model.Photo;
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.waterfall.FlowTag;
import com.valleren.framework.widget.waterfall.FlowView;
import com.valleren.framework.widget.waterfall.WaterFallPullScrollView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoWaterFall extends Fragment implements WaterFallPullScrollView.OnPullListener {

	private View view;
	private FragmentActivity context;
	private ArrayList<Photo> myData;
	private LinearLayout contentLayout;
	/**
	 * Width of one column in pixels, set once from the screen width; every column layout and flow
	 * tag uses it.
	 */
	private int item_width;
	private LinearLayout waterfall_container;
	private WaterFallPullScrollView waterfall_scroll;
	private int column_count = 3;
	/**
	 * Both maps are keyed by the flow id given to a view, so a later page never overwrites an
	 * earlier entry until a refresh clears them.
	 */
	private HashMap<Integer, FlowView> iviews;
	private HashMap<Integer, String> pins;
	/**
	 * Running pixel height of each column, grown by each added view and reduced by deleteItems.
	 */
	private int[] column_height;
	private int page_count = 20;
	private int current_page = 0;
	private int loaded_count = 0;
	/**
	 * Per column, maps a row index to the column's cumulative height after that row, i.e. the
	 * row's bottom offset, which the scroll listener compares against the scroll position.
	 */
	private HashMap<Integer, Integer>[] pin_mark = null;
	private String TAG = "waterfall";
	private ArrayList<LinearLayout> waterfall_items;
	private IndustryApplication application;
	private TopBar topbar;
	private TopBarUtil util;
	private String appID;
	private String modularName;

	private final static String PHOTO_LIST = "photo_list.tx";
	/**
	 * Index of the last row in each column, -1 while the column is empty.
	 */
	private int[] lineIndex;
	/**
	 * First row in each column that has not been recycled while scrolling.
	 */
	private int[] topIndex;
	/**
	 * Last row in each column that is currently loaded, never above lineIndex for that column.
	 */
	private int[] bottomIndex;
	/**
	 * Full-size and thumbnail URLs in list order; the same list objects are given to every
	 * FlowView and are appended to on load-more and cleared on refresh.
	 */
	private ArrayList<String> imagePath;
	private ArrayList<String> thumbnail;
	private HttpApi api;
	private String albumID;
	private LoadView view_loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.ind_water_fall, null);

		initData();
		
		initView();

		return view;
	}

	private void initData() {
		context = getActivity();
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		modularName = getArguments().getString("modularName");
		albumID =getArguments().getString("albumID");
		if (StrUtil.isEmpty(modularName)) {
			modularName = "相册";
		}
		// For example a 1080 px wide screen gives 360 px per column.
		item_width = CommonUtil.getWidthPx(context) / column_count;
		column_height = new int[column_count];
		iviews = new HashMap<Integer, FlowView>();
		pins = new HashMap<Integer, String>();
		pin_mark = new HashMap[column_count];
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		// Rows start at -1 so the first view added to a column gets row 0.
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = -1;
			bottomIndex[i]=-1;
			pin_mark[i] = new HashMap<Integer, Integer>();
		}
		imagePath = new ArrayList<String>();
		thumbnail = new ArrayList<String>();
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		util = new TopBarUtil(false, 2, topbar, modularName,getFragmentManager(), context, application.getTemplateId(), false,1);
		util.showConfig();
		
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		waterfall_scroll = (WaterFallPullScrollView) view.findViewById(R.id.waterfall_scroll);
		// The cache file's modification time is shown as the last refresh time; any failure just
		// leaves the header as it is.
		try {
			File file = new File(Constants.CACHE_DIR + appID + "/" + albumID + "/" + PHOTO_LIST);
			long time = file.lastModified();
			String lastTime = DateUtil.formatDate(new Date(time), "yyyy-MM-dd HH:mm");
			waterfall_scroll.onHeaderRefreshComplete(lastTime);
		} catch (Exception e) {
		}
		contentLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.ind_layout_content, null);
		waterfall_container = (LinearLayout) contentLayout.findViewById(R.id.waterfall_container);
		waterfall_scroll.addBodyView(contentLayout);
		waterfall_scroll.setOnPullListener(this);
		range = waterfall_scroll.computeVerticalScrollRange();
		waterfall_scroll.getView();

		waterfall_scroll.setOnScrollListener(new WaterFallPullScrollView.OnScrollListener() {

			@Override
			public void onTop() {
				
			}

			@Override
			public void onScroll() {
				
			}

			@Override
			public void onBottom() {
				

			}

			// Keeps roughly two screens above and three screens below loaded, handling at most one
			// row per column per scroll event.
			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				scroll_height = waterfall_scroll.getMeasuredHeight();
				if (t > oldt) {
					// Nothing is recycled until the view has scrolled past two screen heights.
					if(t > scroll_height*2){
						try {
							for (int k = 0; k < column_count; k++) {
								LinearLayout linearLayout = waterfall_items.get(k);
								// With a height of 800 and t of 2000, the next unloaded row is
								// reloaded once its bottom is at or above 4400, and bottomIndex
								// only advances when that happens.
								if (pin_mark[k].get(Math.min(bottomIndex[k] + 1, lineIndex[k])) <= scroll_height * 3 + t) {
									((FlowView) waterfall_items.get(k).getChildAt(Math.min(bottomIndex[k] + 1, lineIndex[k]))).Reload();
									bottomIndex[k] = Math.min(bottomIndex[k] + 1, lineIndex[k]);
								}
								// With the same numbers the top row is recycled once its bottom is
								// above 400, then topIndex moves to the next row.
								if (pin_mark[k].get(topIndex[k]) < t - scroll_height * 2) {
									int recycleIndex = topIndex[k]++;
									((FlowView) linearLayout.getChildAt(recycleIndex)).recycle();
									L.e(TAG, "recycle,k:" + k + " headindex:" + topIndex[k]);
								}
							}
						} catch (Exception e) {
							L.e("瀑布流向下滚动错误 e="+e.toString());
						}
					}
				} else {
					// On upward scroll each column has its own try, so a failure only skips that
					// column.
					for (int k = 0; k < column_count; k++) {
						try {
							LinearLayout linearLayout = waterfall_items.get(k);
							// The loaded bottom row is recycled once it is more than three screens
							// below the top edge, and bottomIndex steps back.
							if (pin_mark[k].get(bottomIndex[k]) > scroll_height * 3 + t) {
								((FlowView) linearLayout.getChildAt(bottomIndex[k])).recycle();
								bottomIndex[k]--;

							}
							// The row just above topIndex is reloaded when its bottom is within
							// two screens above; topIndex is clamped at 0.
							if (pin_mark[k].get(Math.max(topIndex[k] - 1, 0)) >= t - scroll_height * 2) {
								((FlowView) linearLayout.getChildAt(Math.max(topIndex[k] - 1, 0))).Reload();
								topIndex[k] = Math.max(topIndex[k]-1, 0);
							}
						} catch (Exception e) {
							L.e("瀑布流向上滚动错误 e="+e.toString());
						}
					}
				}
			}

		});

		// Columns must exist before the handler adds any view to them.
		waterfall_items = new ArrayList<LinearLayout>();
		addItems();

		// A cached list is shown at once through the same refresh message a network load uses;
		// without a cache the network is asked instead.
		myData = getFromLocal(PHOTO_LIST);
		if (myData != null && myData.size() > 0) {
			// A full page, such as 20 of 20, may have more to load, so the footer stays; fewer,
			// such as 13, hides it.
			if (myData.size() == page_count)
				waterfall_scroll.setfooterViewReset();
			else
				waterfall_scroll.setfooterViewGone();
			Message msg = new Message();
			msg.obj = myData;
			msg.what = 1001;
			handler.sendMessage(msg);
		} else {
			waterfall_scroll.setfooterViewGone();
			getDataFromWeb();
		}
	}

	/**
	 * 为每一列添加一个纵向布局
	 */
	private void addItems() {
		// Adds one vertical layout per column to the container; waterfall_items index k is column
		// k.
		for (int i = 0; i < column_count; i++) {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(lp);
			waterfall_items.add(layout);
			waterfall_container.addView(layout);
		}
	}

	/**
	 * 重新获取数据
	 */
	private void getDataFromWeb() {
		// Fetches the first page and posts 1001 with the photos, 1002 when the server reports no
		// photos, or 1003 on any I/O, request or parse failure.
		api.getAlbumsByID(albumID, page_count, -1, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<Photo> tempData = new ArrayList<Photo>();
				try {

					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject joHttpRes = new JSONObject(response);
						// The server can answer with the literal string none instead of an array,
						// which is treated as an empty album.
						if (joHttpRes.optString("photoList").equals("none")) {
							handler.sendEmptyMessage(1002);
							return;
						}

						JSONArray joPhotoList = joHttpRes
								.optJSONArray("photoList");
						for (int i = 0; i < joPhotoList.length(); i++) {
							JSONObject jo = joPhotoList.optJSONObject(i);
							tempData.add(new Photo(jo));
						}
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	/**
	 * Fetches the page after the last loaded photo and posts 1004 with the new photos, or 1002 or
	 * 1003 as the first-page request does.
	 */
	private void getHistory() {
		int offset = 0;
		// The id of the last photo in the list is sent as the offset; with nothing loaded it stays
		// 0.
		if (myData != null && myData.size() > 0)
			offset = myData.get(myData.size() - 1).getId();
		api.getAlbumsByID(albumID, page_count, 1, offset, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<Photo> tempData = new ArrayList<Photo>();
				try {

					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(1003);
					} else {

						JSONObject joHttpRes = new JSONObject(response);
						if (joHttpRes.optString("photoList").equals("none")) {
							handler.sendEmptyMessage(1002);
							return;
						}

						JSONArray joPhotoList = joHttpRes
								.optJSONArray("photoList");
						for (int i = 0; i < joPhotoList.length(); i++) {
							JSONObject jo = joPhotoList.optJSONObject(i);
							tempData.add(new Photo(jo));
						}

						Message msg = new Message();
						msg.obj = tempData;
						msg.what = 1004;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	/**
	 * Reads the cached list from the album's cache folder, cast to a photo list.
	 */
	private ArrayList<Photo> getFromLocal(String fileName) {
		return (ArrayList<Photo>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/"+ albumID + "/" + fileName);
	}

	private void saveToLocal(ArrayList<Photo> list, String fileName) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/"+ albumID + "/", fileName, list);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片添加到容器中显示
	 */
	private void AddItemToContainer(int pageindex, int pagecount) {
		// Adds one page from myData; for page 1 of 20 this is indices 20 to 39, cut short at the
		// end of the data.
		int dataCount = myData.size();
		int start = pageindex * pagecount;
		int end = (pageindex + 1) * pagecount;
		for (int i = start; i < end && i < dataCount; i++) {
			// loaded_count runs across pages and becomes the view id, so ids start at 1 and stay
			// unique until refresh.
			loaded_count++;
			// The row passed here is an estimate, for example loaded_count 4 gives ceil(4/3) = 2;
			// the handler replaces it with the row actually used.
			AddImage(myData.get(i).getSmallPhotoUrl(),(int) Math.ceil((double) loaded_count / column_count),loaded_count, myData.get(i), i);
		}
	}

	private int range;
	int scroll_height;

	/**
	 * 添加图片
	 */
	private void AddImage(String thumbUrl, int flowRowIndex, int flowId, Photo photo, int index) {
		FlowView fView = new FlowView(context,photo,imagePath,thumbnail);
		// Items go round-robin by list index, so index 4 lands in column 1.
		fView.setColumnIndex((column_count + index) % column_count);
		fView.setRowIndex(flowRowIndex);
		fView.setId(flowId);
		fView.setViewHandler(handler);
		FlowTag tag = new FlowTag();
		tag.setFlowId(flowId);
		tag.setFileName(thumbUrl);
		tag.setItemWidth(item_width);
		fView.setFlowTag(tag);
		// The view is added to its column only when the handler receives message 1 for it.
		fView.LoadImage();
	}

	/**
	 * Removes a view from its column and closes the gap in that column's row numbers, offsets and
	 * heights.
	 */
	public void deleteItems(FlowView view) {
		int rowIndex = view.getRowIndex();
		int columnIndex = view.getColumnIndex();
		int itemHeight = view.getHeight();
		waterfall_items.get(columnIndex).removeView(view);
		pin_mark[columnIndex].remove(rowIndex);
		// With bottoms 100, 250, 400, 600, 700 and row 2 of height 150 removed, the later entries
		// move down one key and lose 150, giving 100, 250, 450, 550; each shifted child is
		// renumbered to match.
		for (int i = rowIndex; i < pin_mark[columnIndex].size(); i++) {
			pin_mark[columnIndex]
					.put(i, pin_mark[columnIndex].get(i + 1) - itemHeight);
			pin_mark[columnIndex].remove(i + 1);
			((FlowView) waterfall_items.get(columnIndex).getChildAt(i))
					.setRowIndex(i);
		}
		lineIndex[columnIndex]--;
		column_height[columnIndex] -= itemHeight;
		// Keeps bottomIndex within the shortened column.
		if (bottomIndex[columnIndex] > lineIndex[columnIndex]) {
			bottomIndex[columnIndex]--;
		}
	}

	private int getMinIndex(int[] aArr) {
		int iMinPos = 0;
		int iCount = aArr.length;
		for (int i = 0; i < iCount; i++) {
			if (aArr[i] < aArr[iMinPos]) {
				iMinPos = i;
			}
		}
		return iMinPos;
	}

	/**
	 * 处理图片加载事件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Expects a FlowView in obj and its height in arg2, then appends it as the next row of
			// its column.
			case 1:
				FlowView iv = (FlowView) msg.obj;
				int v_height = msg.arg2;
				String SaveFilePath = iv.getFlowTag().getFileName();
				try {
					int columnIndex = iv.getColumnIndex();
					column_height[columnIndex] += v_height;
					pins.put(iv.getId(), SaveFilePath);
					iviews.put(iv.getId(), iv);
					waterfall_items.get(columnIndex).addView(iv);
					lineIndex[columnIndex]++;
					iv.setRowIndex(lineIndex[columnIndex]);
					// The offset is stored after the height is added, so it marks the bottom of
					// the new row.
					pin_mark[columnIndex].put(lineIndex[columnIndex],column_height[columnIndex]);
					// A newly added view is loaded, so the loaded range extends to it.
					bottomIndex[columnIndex] = lineIndex[columnIndex];
				} catch (Exception e) {
					L.e( "e "+e.toString());
				}
				break;

			case 1001: // 刷新数据
				waterfall_scroll.onHeaderRefreshComplete(DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm"));
				ArrayList<Photo> tempData = (ArrayList<Photo>) msg.obj;
				if(tempData != null && tempData.size() > 0){
					
					// Clears all views and per-column state before the new list is laid out, so
					// row indexes and offsets start again from zero.
					waterfall_container.removeAllViews();
					for (int i = 0; i < column_count; i++) {
						column_height[i] = 0;
						lineIndex[i] = -1;
						topIndex[i] = 0;
						bottomIndex[i] = -1;
						pin_mark[i].clear();
					}
					pins.clear();
					iviews.clear();
					imagePath.clear();
					thumbnail.clear();
					current_page = 0;
					loaded_count = 0;
					
					myData = tempData;
					saveToLocal(myData, PHOTO_LIST);
					// The old column layouts were removed from the container, so new ones are
					// created.
					waterfall_items = new ArrayList<LinearLayout>();
					addItems();
					// The list is read back from the cache after saving, keeping the fetched list
					// if the read gives nothing.
					myData = getFromLocal(PHOTO_LIST);
					if (myData == null)
						myData = tempData;
					
					if (myData.size() == page_count)
						waterfall_scroll.setfooterViewReset();
					else
						waterfall_scroll.setfooterViewGone();
					for (int i = 0; i < myData.size(); i++) {
						Photo photo = myData.get(i);
						imagePath.add(photo.getPhotoUrl());
						thumbnail.add(photo.getSmallPhotoUrl());
					}
					
					if (tempData.size() == page_count)
						waterfall_scroll.setfooterViewReset();
					else
						waterfall_scroll.setfooterViewGone();
				}
				// The first page is added even when no new data arrived, from whatever myData
				// already holds.
				view_loading.close();
				AddItemToContainer(current_page, page_count);

				break;
				
			case 1002:// refresh - nodata
				waterfall_scroll.onHeaderRefreshComplete(DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm"));
				// The empty view is shown only when nothing is displayed; otherwise the current
				// photos stay.
				if (myData == null
						|| (myData != null && myData.size() == 0)) {
					view_loading.showNodataView();
				}
				break;
			case 1003: // no network
				waterfall_scroll.onHeaderRefreshComplete(DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm"));
				if (myData == null
						|| (myData != null && myData.size() == 0)) {
					// With nothing shown, a retry control reloads the first page; with photos
					// shown, only a short message appears.
					view_loading.noNetWork(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view_loading.loading();
							getDataFromWeb();
						}

					});
				} else {
					T.shortT(context, getResources().getString(R.string.nonetwork));
				}
				break;
			case 1004://加载更多
				// New photos are appended to myData and the URL lists, then the next page index is
				// added, which picks up exactly the new entries.
				ArrayList<Photo> tempData2 = (ArrayList<Photo>) msg.obj;
				L.e("tempData size is"+tempData2.size());
				if(tempData2 != null && tempData2.size() > 0){
					if(myData == null) {
						myData = new ArrayList<Photo>();
					}
					myData.addAll(tempData2);
					for (int i = 0; i < tempData2.size(); i++) {
						imagePath.add(tempData2.get(i).getPhotoUrl());
						thumbnail.add(tempData2.get(i).getSmallPhotoUrl());
					}
					L.e("myData size is"+myData.size());
					AddItemToContainer(++current_page, page_count);
					
					if (tempData2.size() == page_count)
						waterfall_scroll.setfooterViewReset();
					else
						waterfall_scroll.setfooterViewGone();
				}
				break;
			}

		}

	};

	@Override
	public void refresh() {
		getDataFromWeb();
	}

	@Override
	public void loadMore() {
		getHistory();
	}

}
