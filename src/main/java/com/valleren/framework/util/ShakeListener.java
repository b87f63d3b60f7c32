package com.valleren.framework.util;

/**
 * The framework's shake listener type. SharkActivity declares a field of it and leaves it null:
 * it listens to the accelerometer itself (a shake is an axis past 19 m/s²), so no member of this
 * class is called.
 */
public class ShakeListener {
}
