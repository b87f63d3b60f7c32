package com.valleren.industry1850.config;

/**
 * 消息编号
 */
public final class MessageCode {

	/**
	 * 网络错误
	 */
	public static final int NETWORK_ERROR = 9001;

	/**
	 * 刷新：刷新列表，或回源后取得的结果
	 */
	public static final int TYPE_REFRESH = -1;

	/**
	 * 第一次：第一次加载
	 */
	public static final int TYPE_FIRST = 0;

	/**
	 * 加载更多：加载更多
	 */
	public static final int TYPE_MORE = 1;

	/**
	 * 数据返回成功
	 */
	public static final int DATA_SUCCESS = 1001;

	/**
	 * 数据返回空
	 */
	public static final int DATA_EMPTY = 1002;

	/**
	 * 提交成功
	 */
	public static final int SUBMIT_SUCCESS = 2001;

	/**
	 * 提交失败
	 */
	public static final int SUBMIT_FAIL = 2002;

	/**
	 * 收藏
	 */
	public static final class Collect {
		/***
		 * 收藏成功
		 */
		public static final int SUCCESS = 2001;

		/**
		 * 收藏失败
		 */
		public static final int FAIL = 2002;

		/**
		 * 已收藏
		 */
		public static final int EXIST = 2003;
	}
}
