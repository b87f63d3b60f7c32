/*
 * Shows a single company location as a marker on a Baidu map, with a popup of the company name
 * when the marker is tapped. init turns the latitude, longitude and name extras into a GeoPoint,
 * and initPageView binds the views. process sets the title, builds the popup view and popup
 * overlay, centres the map on the point and adds a one-item MyOverlay. MyOverlay shows the popup
 * on a marker tap and hides it on any other map tap. The lifecycle overrides pass each pause,
 * resume, destroy and saved-state call on to the MapView.
 */
package com.valleren.industry1850.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.framework.util.BMapUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.util.PixelUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

public class CompanyMapActivity extends BaseActivity {

	private static final String TAG = "CompanyMap";
	private MyTopBar topbar;
	private LoadView load;
	/**
	 * Holds the coordinates read from the intent; a missing extra defaults to 0.
	 */
	private LocationData locData = null;// 企业位置
	private boolean isNav = false;

	private View popupView;
	private TextView popupTitleView;

	// 百度地图
	private MapView mMapView;
	private MapController mMapController;
	private ItemizedOverlay<OverlayItem> mOverlay;
	/**
	 * Created in initPopupOverlay and used by both onTap methods of MyOverlay.
	 */
	private PopupOverlay mPopupOverlay;// 点将所覆盖物时的弹出覆盖物

	/**
	 * Coordinates in millionths of a degree, as GeoPoint takes them.
	 */
	private GeoPoint mPoint; // 创建百度地图指定的坐标点
	private String name;

	@Override
	protected void init() {
		super.init();

		locData = new LocationData();
		locData.latitude = getIntent().getDoubleExtra("latitude", 0);
		locData.longitude = getIntent().getDoubleExtra("longitude", 0);
		name = getIntent().getStringExtra("name");
		if (name == null || name.isEmpty()) {
			name = "暂无企业名称";
		}
		// Degrees times 1E6, truncated by the int cast; for example 31.2304 becomes 31230400.
		mPoint = new GeoPoint((int) (locData.latitude * 1E6),
				(int) (locData.longitude * 1E6));
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_map;
	}

	@Override
	protected void initPageView() {
		mMapView = (MapView) findViewById(R.id.mapView);
		topbar = (MyTopBar) findViewById(R.id.topbar);
		load = (LoadView) findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		// The listener is registered with the application's map manager, and all its callbacks are
		// empty.
		mMapView.regMapViewListener(application.mBMapManager,
				new MKMapViewListener() {

					@Override
					public void onMapMoveFinish() {
					}

					@Override
					public void onMapAnimationFinish() {
					}

					@Override
					public void onGetCurrentMap(Bitmap bitmap) {
					}

					@Override
					public void onClickMapPoi(MapPoi poi) {
					}
				});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		String modularName = getIntent().getStringExtra("modularName"); // 模块名
		if (StrUtil.isEmpty(modularName)) {
			modularName = "企业地图";
		}
		// isNav is always false here, so showRightView gets false.
		isNav = false;

		topbar.setTitle(modularName);
		topbar.showRightView(isNav);
		load.setVisibility(View.GONE);
		// The popup view and overlay must exist before the map takes taps, because MyOverlay.onTap
		// reads both.
		initPopupView();
		initPopupOverlay();

		// 获得地图的控制组件
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		// Zoom 13 with the company point at the centre of the map.
		mMapController.setZoom(13);
		mMapController.setCenter(mPoint);
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_geoo), mMapView);
		// The one marker uses the company name as its title, which onTap copies into the popup.
		OverlayItem item = new OverlayItem(mPoint, name, "");
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		// refresh redraws the map so the newly added overlay shows.
		mMapView.refresh();
	}

	/**
	 * 初始化 覆盖物的弹出框
	 */
	private void initPopupView() {
		// Inflated without a parent; it is only drawn into a bitmap for the popup, never attached
		// to the screen.
		popupView = getLayoutInflater().inflate(R.layout.map_marker_info_window, null);
		popupTitleView = (TextView) popupView.findViewById(R.id.title);
	}

	/**
	 * 初始化 点击覆盖物时的弹出覆盖物
	 */
	private void initPopupOverlay() {
        mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
            @Override
            public void onClickedPopup(int index) {
            	L.i(TAG, "onClickedPopup " + index);
            }
        });
	}

	private class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable drawable, MapView mapView) {
			super(drawable, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);
			popupTitleView.setText(item.getTitle());
			Bitmap bitmap = BMapUtil.getBitmapFromView(popupView);
			// The bitmap of the filled-in popup view is shown at the marker's point, offset by 32
			// dp converted to pixels.
			mPopupOverlay.showPopup(bitmap, item.getPoint(), PixelUtil.dp2px(32));

			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			if (mPopupOverlay != null) { // 消除气泡对象
				mPopupOverlay.hidePop();
			}
			// Returning false after hiding the popup leaves the tap to the map for its own
			// handling.
			return false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView needs each of these lifecycle calls forwarded to it, so each override calls
		// super and then the matching map method.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

}
