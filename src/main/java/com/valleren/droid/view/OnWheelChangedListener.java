package com.valleren.droid.view;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is changed.
 */
public interface OnWheelChangedListener {
  /**
   * @param wheel current wheel view
   * @param oldValue old wheel position
   * @param newValue new wheel position
   */
  void onChanged(WheelView wheel, int oldValue, int newValue);

}
