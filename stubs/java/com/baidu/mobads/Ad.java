package com.baidu.mobads;

/** Stand-in for the Baidu ad SDK's ad (an ad service cannot be had here; no ad is ever made). */
public class Ad {
}
