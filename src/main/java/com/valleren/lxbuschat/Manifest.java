/*
 * Declares the location-service permission name as a string constant, grouped under a nested
 * permission class.
 */
package com.valleren.lxbuschat;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
  }
}
