/*
 * Integer constants that pick when collected data is sent. APP_START means once per program
 * launch.
 */
package com.valleren.analysis;

/**
 * 发送数据策略
 * 
 * 
 */
public class SendStrategyEnum {
	public static final int APP_START = 0; // 每次程序启动发送一次
	public static final int NETX_START = 1;
}
