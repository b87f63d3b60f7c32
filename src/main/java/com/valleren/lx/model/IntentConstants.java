/*
 * Collects the string names used to label intents and broadcasts, so senders and receivers share
 * one field instead of retyping the text. Every member is a public static final String. Java
 * treats these as compile-time constants and copies them into each class that uses them, so
 * changing a value means recompiling those classes. Matching is on the exact text: a field can be
 * renamed freely, but editing a value breaks any sender or receiver still using the old text. The
 * values fall into prefix groups: actions; message receive, update and clear names; and office
 * events.
 */
package com.valleren.lx.model;

/**
 * @category 放置Intent常量的类
 */
public class IntentConstants {

	/**
	 * @category 日程同步服务
	 */
	public final static String SERVICE_CALENDER_SYNCHRONOUS = "com.valleren.action.calendar_synchronous_service";
	// 小组创建成功
	public final static String ACTION_CREATE_ORG_SUCCESS = "com.valleren.create.org.success";
	// 呼吧删除成功
	public final static String ACTION_DELETE_SHOUT_SUCCESS = "com.valleren.delete.shout.success";
	// 发动提醒成功
	public final static String ACTION_CREATE_SHOUT_SUCCESS = "com.valleren.create.shout.success";
	// 发送微博成功
	public final static String ACTION_CREATE_SENDWEIBO_SUCCESS = "com.valleren.create.sendweibo.success";
	// 日程删除成功
	public final static String ACTION_DELETE_CALENDER_SUCCESS = "com.valleren.delete.calender.success";
	// 签到成功
	public final static String ACTION_CREATE_SIGN_SUCCESS = "com.valleren.create.sign.success";
	// 全局消息的action
	public final static String ACTION_VIEW = "com.valleren.action.view";
	public final static String ACTION_SEND = "com.valleren.action.send";
	/**
	 * The field name is spelled RECEIVR while its value reads receive.sms. Code must use the field
	 * name as written, and receivers match only on the value.
	 */
	public final static String ACTION_RECEIVR_SMS = "com.valleren.action.receive.sms";
	public final static String ACTION_RECEIVE_XMPP_MESSAGE = "com.valleren.action.receive.xmpp.message";
	public final static String ACTION_ASYN_CONTACT = "com.valleren.action.asyn.contact";
	/**
	 * This value is also the leading text of ACTION_UPDATE_VOICE and other update names. Actions
	 * compare as whole strings, though, so a receiver for this name gets none of those.
	 */
	public final static String ACTION_UPDATE = "com.valleren.action.update";
	public final static String ACTION_ALARM = "com.valleren.action.alarm";
	public final static String ACTION_UPDATE_VOICE = "com.valleren.action.update.voice";
	public final static String ACTION_CLEAR_UPDATE_CLIENT = "com.valleren.action.clear.update.client";
	/**
	 * The office variant is the base value plus .office, giving two separate actions.
	 * ACTION_CHECK_UPDATE_OFFICE follows the same pattern, while the office update-client receive
	 * names place office before the xmpp or http part instead.
	 */
	public final static String ACTION_CLEAR_UPDATE_CLIENT_OFFICE = "com.valleren.action.clear.update.client.office";
	// ----------------行业圈新加action
	/** 添加行业未读信息 */
	public final static String ACTION_CHECK_INDUSTRY_MESSAGE = "com.valleren.action.check.industry.message";
	/** 选择行业的通知 */
	public final static String ACTION_CHOOSE_INDUSTRY = "com.valleren.action.choose.industry";
	/** 结束行业SDk */
	public final static String ACTION_FINISH_INDUSTRY = "com.valleren.action.finish.industry";
	/** 关闭点评列表 */
	public final static String ACTION_CLOSE_DIANPING_LIST = "com.valleren.action.close.dianping.list";

	// ---------------新加action
	public final static String ACTION_FINISH_ALL_MAIN_TAB = "com.valleren.action.finish.alltab";
	// 推送重复消息
	public final static String ACTION_CHECK_REPEATE_MESSAGE = "com.valleren.action.check.msgrepeate";
	/** 检查更新 **/
	public final static String ACTION_CHECK_UPDATE = "com.valleren.action.check.update";
	public final static String ACTION_CHECK_UPDATE_OFFICE = "com.valleren.action.check.update.office";
	public final static String ACTION_CHECK_SHOUT = "com.valleren.action.check.shout";
	/** 缓存初始化结束 **/
	public final static String ACTION_CACHE_INIT_OVER = "com.valleren.action.cache.init.end";
	/** 通讯录初始化结束 **/
	public final static String ACTION_END_CONTACT_GROUP_INIT = "com.valleren.action.end.contact.group.init";
	/** 弹出用户状态 **/
	public final static String ACTION_PROFILE_CHANGE = "com.valleren.action.profile.change";
	/** 用户被赞 **/
	public final static String ACTION_PRAISE_CHANGED = "com.valleren.lxoffice.office.event.updatepraise";
	// 云事件-轻量版意味着不再请求事件的msgId
	public final static String ACTION_CHECK_CLOUD = "com.valleren.action.check.cloud";
	// 云事件-强版意味着不再请求事件的msgId
	public final static String ACTION_CHECK_CLOUDFEED = "com.valleren.action.check.cloudfeed";
	// 办公动态
	public final static String ACTION_CHECK_FEED = "com.valleren.action.check.feed";
	// 群组变化
	public final static String ACTION_CHECK_CONTACT_GROUP = "com.valleren.action.check.contact.group";
	// 云标签
	public final static String ACTION_TAG_CHANGE = "com.valleren.action.cloudtag.change";
	// 空间
	public final static String ACTION_CHECK_SPACE = "com.valleren.action.check.space";
	// 保持XMPP连接
	public final static String ACTION_CHECK_XMPP = "com.valleren.action.check.xmpp";
	// 结束日记
	public final static String ACTION_FINISH_NOTE = "com.valleren.action.finish.note";
	// 结束博客
	public final static String ACTION_FINISH_BLOG = "com.valleren.action.finish.blog";
	// 结束办公动态
	public final static String ACTION_FINISH_FEEDLIST = "com.valleren.action.finish.feedlist";
	// 结束webcloud
	public final static String ACTION_FINISH_CLOUD = "com.valleren.action.finish.cloud";
	// 云事件-初始化开始
	public final static String ACTION_ASYN_CLOUDTAG_START = "com.valleren.action.asyn.cloudtag.start";
	// 云事件-初始化结束
	public final static String ACTION_ASYN_CLOUDTAG_END = "com.valleren.action.asyn.cloudtag.end";
	// 关注人-初始化开始
	public final static String ACTION_CONTACT_CONCERN_START = "com.valleren.action.concern.init.start";
	// 关注人-初始化结束
	public final static String ACTION_CONTACT_CONCERN_END = "com.valleren.action.concern.init.end";
	// 邀请列表-初始化结束
	public final static String ACTION_INVITE_LIST_END = "com.valleren.action.invite.list.end";
	// 邀请列表-初始化为空
	public final static String ACTION_INVITE_LIST_NULL = "com.valleren.action.invite.list.null";
	// 推送消息
	public final static String ACTION_PROCESS_MESSAGE = "com.valleren.action.process.message";
	// 云事件变化
	public final static String ACTION_CLOUD_CHANGE = "com.valleren.action.cloud.change";
	// 所有子类-云事件粗版初始化结束
	public final static String ACTION_CLOUD_INIT_END = "com.valleren.action.cloud.init.end";
	// XMPP连接断开/建立
	public final static String ACTION_XMPP_DISCONNECT = "com.valleren.action.xmpp.disconnet";
	/**
	 * Paired with ACTION_XMPP_DISCONNECT above. Both values end in connet rather than the field's
	 * spelling, and matching uses the exact text, so code that writes the action by hand must copy
	 * it as shown.
	 */
	public final static String ACTION_XMPP_CONNECT = "com.valleren.action.xmpp.connet";
	// 新版本
	public final static String ACTION_FIND_NEW_VERSION = "com.valleren.action.find.new.version";
	// 通知MainTab更新按钮动画
	public final static String ACTION_TAB_NOTIFICATION = "com.valleren.action.tab.notification";
	/**
	 * Holds exactly the same text as ACTION_TAB_NOTIFICATION above, so both fields name one
	 * action. A receiver registered for either gets broadcasts sent under both, and nothing in the
	 * received intent tells which field the sender used.
	 */
	public final static String ACTION_TAB_MESSAGE = "com.valleren.action.tab.notification";
	// 通知更新个人资料
	public final static String ACTION_UPDATE_MY_PROFILE = "com.valleren.action.update.my.profile";
	// 通知更新通讯录字母
	public final static String ACTION_UPDATE_CONTACT_PROFILE = "com.valleren.action.update.contact.profile";
	// 通知更新支持呼吧列表
	public final static String ACTION_UPDATE_SHOUT_COMMENT = "com.valleren.action.update.shout.comment";
	// 更新LXSHOW
	public final static String ACTION_LXSHOW_UPDATE_PERSON = "com.valleren.action.lxshow.update.person";
	/**
	 * Differs from EVENT_UPDATE_OFFICE_LIST further down, which uses the office event prefix. The
	 * two are separate actions, and a receiver for one misses broadcasts sent under the other.
	 */
	public final static String ACTION_UPDATE_OFFICE_LIST = "com.valleren.action.update.officelist";
	public final static String ACTION_UPDATE_SPACELIST = "com.valleren.action.update.spacelist";
	public final static String ACTION_UPDATE_OFFICE_FRIEND_LIST = "com.valleren.action.update.office.friendlist";
	/**
	 * The value is ACTION_UPDATE_OFFICE_FRIEND_LIST's text plus .finish, making it a separate
	 * action rather than a sub-case of it.
	 */
	public final static String ACTION_UPDATE_OFFICE_FRIEND_LIST_FINISH = "com.valleren.action.update.office.friendlist.finish";
	/**
	 * These two values use the "com.valleren.update" prefix without "action". They do not match
	 * ACTION_UPDATE or other "com.valleren.action" strings.
	 */
	public final static String ACTION_UPDATE_SHOUT = "com.valleren.update.shout";
	public final static String ACTION_UPDATE_MODULE = "com.valleren.update.module";
	/**
	 * Referenced by its field name exactly as spelled, CKICK included; its value ends in
	 * longclick.
	 */
	public final static String ACTION_SPACE_PERSON_LONG_CKICK = "com.valleren.action.spaceperson.longclick";
	/**
	 * Not the same as ACTION_LXSHOW_UPDATE_PERSON above. The two values differ in word order and
	 * ending, so each needs its own receiver registration.
	 */
	public final static String ACTION_UPDATE_LXSHOW = "com.valleren.action.update.lxshow";
	/** 当客户端更新 且为xmpp */
	public final static String ACTION_RECEIVE_UPDATE_CLIENT_XMPP = "com.valleren.action.receiver.update.client.xmpp";
	/** 当客户端更新 且为http */
	public final static String ACTION_RECEIVE_UPDATE_CLIENT_HTTP = "com.valleren.action.receiver.update.client.http";
	/** 当客户端更新 且为xmpp */
	public final static String ACTION_RECEIVE_UPDATE_CLIENT_XMPP_OFFICE = "com.valleren.action.receiver.update.client.office.xmpp";
	/** 当客户端更新 且为http */
	public final static String ACTION_RECEIVE_UPDATE_CLIENT_HTTP_OFFICE = "com.valleren.action.receiver.update.client.office.http";

	/**
	 * The last segment joins words with underscores instead of dots, as do the group name and exit
	 * group values below, so matching code must use underscores.
	 */
	public final static String ACTION_CHANGE_IMGROUP_AVA = "com.valleren.action.change_imgroup_ava";

	/** 更新妙聊群名称 **/
	public final static String ACTION_UPDATE_IM_GROUPNAME = "com.valleren.action.im.update_group_name";
	/** 退出妙聊群组 **/
	public final static String ACTION_EXIT_IM_GROUP = "com.valleren.action.im.exit_group";
	/** 结束妙聊 **/
	public final static String ACTION_FINISH_IM = "com.valleren.action.im.finish_im";

	public final static String ACTION_ENDCALL = "com.valleren.action.endcall";
	public final static String ACTION_NO_UNREAD_SMS = "com.valleren.action.nounreadsms";
	// 通知更新本地日历同步状态
	public final static String ACTION_UPDATE_LOCAL_CALENDAR_SYNC_STATUS = "com.valleren.action.local_calendar_update_sync_status";

	/** 通知更新Google日历同步状态 **/
	public final static String ACTION_UPDATE_GOOGLE_CALENDAR_SYNC_STATUS = "com.valleren.action.google_calendar_update_sync_status";
	// 用户参加的办公圈变化
	public final static String EVENT_APP_OFFICE_CHANGED = "com.valleren.lxoffice.event.app.changeoffice";

	// 全局消息常量
	public final static String MESSAGE_RECEIVE_NOTIFICATION = "com.valleren.message.receive.notification";
	/**
	 * Together with MESSAGE_RECEIVE_NOTIFICATION above, this run holds 17 receive names, one per
	 * message kind: notification, invite, permeate, qupermeate, shout, exchangecard, localsms,
	 * areafeed, feed, industryfeed, im, cloudfeed, oncemessage, sms, smsg, smsgreply and oshout.
	 */
	public final static String MESSAGE_RECEIVE_INVITE = "com.valleren.message.receive.invite";
	public final static String MESSAGE_RECEIVE_PERMEATE = "com.valleren.message.receive.permeate";
	public final static String MESSAGE_RECEIVE_QUPERMEATE = "com.valleren.message.receive.qupermeate";
	public final static String MESSAGE_RECEIVE_SHOUT = "com.valleren.message.receive.shout";
	public final static String MESSAGE_RECEIVE_EXCHANGECARD = "com.valleren.message.receive.exchangecard";
	public final static String MESSAGE_RECEIVE_LOCALSMS = "com.valleren.message.receive.localsms";
	public final static String MESSAGE_RECEIVE_AREAFEED = "com.valleren.message.receive.areafeed";
	public final static String MESSAGE_RECEIVE_FEED = "com.valleren.message.receive.feed";
	public final static String MESSAGE_RECEIVE_INDUSTRYFEED = "com.valleren.message.receive.industryfeed";
	public final static String MESSAGE_RECEIVE_IM = "com.valleren.message.receive.im";
	public final static String MESSAGE_RECEIVE_CLOUDFEED = "com.valleren.message.receive.cloudfeed";
	public final static String MESSAGE_RECEIVE_ONCEMESSAGE = "com.valleren.message.receive.oncemessage";
	/**
	 * sms, smsg and smsgreply are three separate actions. Because names compare whole, a receiver
	 * for smsg does not get smsgreply, and none of them matches localsms.
	 */
	public final static String MESSAGE_RECEIVE_SMS = "com.valleren.message.receive.sms";
	public final static String MESSAGE_RECEIVE_SMSG = "com.valleren.message.receive.smsg";
	public final static String MESSAGE_RECEIVE_SMSGREPLY = "com.valleren.message.receive.smsgreply";
	public final static String MESSAGE_RECEIVE_OSHOUT = "com.valleren.message.receive.oshout";

	/**
	 * The update group covers ten of the receive kinds: notification, invite, permeate,
	 * qupermeate, shout, areafeed, oshout, feed, industryfeed and im. Exchangecard, localsms,
	 * cloudfeed, oncemessage, sms, smsg and smsgreply have receive and clear names but no update
	 * name.
	 */
	public final static String MESSAGE_UPDATE_NOTIFICATION = "com.valleren.message.update.notification";
	public final static String MESSAGE_UPDATE_INVITE = "com.valleren.message.update.invite";
	public final static String MESSAGE_UPDATE_PERMEATE = "com.valleren.message.update.permeate";
	public final static String MESSAGE_UPDATE_QUPERMEATE = "com.valleren.message.update.qupermeate";
	/**
	 * Not the same action as ACTION_UPDATE_SHOUT, whose value has no message segment, so the two
	 * need separate receiver entries.
	 */
	public final static String MESSAGE_UPDATE_SHOUT = "com.valleren.message.update.shout";
	public final static String MESSAGE_UPDATE_AREAFEED = "com.valleren.message.update.areafeed";
	public final static String MESSAGE_UPDATE_OSHOUT = "com.valleren.message.update.oshout";
	public final static String MESSAGE_UPDATE_FEED = "com.valleren.message.update.feed";
	public final static String MESSAGE_UPDATE_INDUSTRYFEED = "com.valleren.message.update.industryfeed";
	/**
	 * The im kind has receive, update and clear names. ACTION_FINISH_IM and the other im actions
	 * above use the action prefix and are separate from these.
	 */
	public final static String MESSAGE_UPDATE_IM = "com.valleren.message.update.im";
	// 阅读模式
	public final static String MESSAGE_UPDATE_FEED_READMODE = "com.valleren.message.update.feed.readmode";

	// 全局消息数量清0
	public final static String MESSAGE_CLEAR_NOTIFICATION = "com.valleren.message.clear.notification";
	/**
	 * Starting from MESSAGE_CLEAR_NOTIFICATION above, the clear group uses the same 17 suffixes as
	 * the receive group, one for one. A kind added to only one of the groups has no counterpart in
	 * the other.
	 */
	public final static String MESSAGE_CLEAR_INVITE = "com.valleren.message.clear.invite";
	public final static String MESSAGE_CLEAR_PERMEATE = "com.valleren.message.clear.permeate";
	public final static String MESSAGE_CLEAR_QUPERMEATE = "com.valleren.message.clear.qupermeate";
	public final static String MESSAGE_CLEAR_SHOUT = "com.valleren.message.clear.shout";
	public final static String MESSAGE_CLEAR_EXCHANGECARD = "com.valleren.message.clear.exchangecard";
	public final static String MESSAGE_CLEAR_LOCALSMS = "com.valleren.message.clear.localsms";
	public final static String MESSAGE_CLEAR_AREAFEED = "com.valleren.message.clear.areafeed";
	/**
	 * Clears feed only; areafeed, industryfeed and cloudfeed have their own clear names. The
	 * update group's feed.readmode value has no clear name at all.
	 */
	public final static String MESSAGE_CLEAR_FEED = "com.valleren.message.clear.feed";
	public final static String MESSAGE_CLEAR_INDUSTRYFEED = "com.valleren.message.clear.industryfeed";
	public final static String MESSAGE_CLEAR_IM = "com.valleren.message.clear.im";
	public final static String MESSAGE_CLEAR_CLOUDFEED = "com.valleren.message.clear.cloudfeed";
	public final static String MESSAGE_CLEAR_ONCEMESSAGE = "com.valleren.message.clear.oncemessage";
	public final static String MESSAGE_CLEAR_SMS = "com.valleren.message.clear.sms";
	public final static String MESSAGE_CLEAR_SMSG = "com.valleren.message.clear.smsg";
	public final static String MESSAGE_CLEAR_SMSGREPLY = "com.valleren.message.clear.smsgreply";
	/**
	 * Last of the clear group; it matches MESSAGE_RECEIVE_OSHOUT and MESSAGE_UPDATE_OSHOUT by
	 * suffix.
	 */
	public final static String MESSAGE_CLEAR_OSHOUT = "com.valleren.message.clear.oshout";

	/** 创建办公圈成功广播 */
	public final static String EVENT_CREATE_OFFICE_SUCCESS = "com.valleren.lxoffice.office.event.createoffice.success";

	/** 删除办公圈成功广播 */
	public final static String EVENT_DELETE_OFFICE_SUCCESS = "com.valleren.lxoffice.office.event.deleteoffice.success";

	/** 更新办公圈 */
	public final static String EVENT_UPDATE_OFFICE = "com.valleren.lxoffice.office.event.updateoffice";
	/** 更新办公圈描述 */
	public final static String EVENT_UPDATE_OFFICE_DES = "com.valleren.lxoffice.office.event.updateoffice.des";
	/** 更新办公圈名称 */
	public final static String EVENT_UPDATE_OFFICE_NAME = "com.valleren.lxoffice.office.event.updateoffice.name";
	/** 更新办公圈公告 */
	public final static String EVENT_UPDATE_OFFICE_MASK = "com.valleren.lxoffice.office.event.updateoffice.mask";
	/** 更新办公圈空间规则 */
	public final static String EVENT_UPDATE_OFFICE_RULE = "com.valleren.lxoffice.office.event.updateoffice.rule";
	/** 更新办公圈LOGO */
	public final static String EVENT_UPDATE_OFFICE_LOGO = "com.valleren.lxoffice.office.event.updateoffice.logo";
	/** 更新办公圈列表 */
	public final static String EVENT_UPDATE_OFFICE_LIST = "com.valleren.lxoffice.office.event.updateofficelist";

}
