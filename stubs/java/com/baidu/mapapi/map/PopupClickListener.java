package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's PopupClickListener: tap callback of a PopupOverlay.
 */
public interface PopupClickListener {

	public void onClickedPopup(int index);
}
