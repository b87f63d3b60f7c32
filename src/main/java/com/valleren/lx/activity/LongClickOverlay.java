/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.valleren.lx.activity;

public class LongClickOverlay {
}
