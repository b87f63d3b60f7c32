package com.baidu.mobstat;

/**
 * Stand-in for the Baidu Mobile Statistics SDK's SendStrategyEnum: when collected logs are sent.
 */
public enum SendStrategyEnum {
	/** Send at application start. */
	APP_START
}
