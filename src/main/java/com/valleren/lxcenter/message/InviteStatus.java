/*
 * Integer codes for a group invitation's state: untreated, accepted, refused, or ignored while
 * staying in the group.
 */
package com.valleren.lxcenter.message;

public class InviteStatus {// 当前是否处理过邀请而加入群组
	public static final int STATUS_UNTREATED = 0;// 未处理
	public static final int STATUS_ACCEPT = 1;// 接受加入
	public static final int STATUS_REFUSE = -1;// 拒绝加入
	public static final int STATUS_IGNORE = 2;// 忽略该邀请继续聊天(不管是拒绝还是接受均表示沉默状态);同时表明当前用户已存在于该群组

}
