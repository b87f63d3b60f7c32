/*
 * Declares an empty class with no fields or methods.
 */
package com.valleren.droid.util;

public class ShareSdkHandler {
}
