/*
 * Integer codes for message kinds, the "我" tab, contact-book entries, recommended apps and office
 * micro-apps, plus two ordered tables keyed by them: nameMap supplies the label getAppName
 * returns, and getChannelType turns an app code into the mapping service's type. All groups share
 * one int space, so codes can coincide across groups (M_ME and NEWSHOUT are both 2, M_TXL and
 * NEWFEED are both 1) and the tables cannot tell such codes apart.
 */
package com.valleren.config;

import java.util.LinkedHashMap;

/**
 * 应用及消息类型常量，以及应用名称、映射服务类型的对照表
 */

public class MessageType {

	/**
	 * Labels are kept in display order, since LinkedHashMap iterates in insertion order. The
	 * constants declared further down are usable here because static final int fields with literal
	 * values are compile-time constants and get inlined. Its 34 keys are distinct; putting an
	 * existing code again would replace its label but keep its first position.
	 */
	public static final LinkedHashMap<Integer, String> nameMap = new LinkedHashMap<Integer, String>() {
		{	
			put(NEWSHOUTCOMMENT, "会话");
			put(M_ME, "我");	
			put(NEWNOTIFI, "全部动态");
			put(M_TXL, "云通讯录");
			put(M_ST, "信息渗透");
			put(M_LSZZ, "临时组织");
			put(NEWLOCALSMSG, "结识");
			put(M_RL, "群体日历");
			put(NEWONCEMESSAGE, "附近");
			put(NEWIM, "朋友点评"); // 下面是应用
			put(NEWEXCHANGECARD, "自我记录");
			put(M_LFHZ, "雷锋互助");
			put(NEWCLOUDFEED, "同行同业");
			put(NEWINDUSTRYFEED, "深度管理");
			put(NEWAREAFEED, "授权");
			put(NEWSYSCHANE, "附近童趣");
			put(M_YZHN, "友做红娘");
			put(M_PYSC, "朋友市场");
			put(M_LBSJOB, "附近求职招聘");
			put(M_LBSMARKET, "附近市场");
			put(M_LBSLSZZ, "附近临时组织");
			put(M_QZZP, "画廊");
			put(M_OFFICE, "联系办公");
			put(M_OFFIC_ZZJG, "组织结构图"); // 微应用
			put(M_OFFIC_LT, "论坛");
			put(M_OFFIC_TZ, "通知");
			put(M_OFFIC_GZJD, "工作进度");
			put(M_OFFIC_BP, "报批");
			put(M_OFFIC_CW, "财务");
			put(M_OFFIC_RL, "日历");
			put(M_OFFIC_WJ, "文件");
			put(M_OFFIC_XW, "新闻");
			put(M_OFFIC_GZZD, "规章制度");
			put(M_OFFIC_CARD, "打卡");			

		}

	};
	/**
	 * 获取名称，未登记的类型返回“未知”
	 */
	public static String getAppName(int type) {
		// Lookup goes by int value alone: getAppName(50) returns "雷锋互助", getAppName(2) returns "我"
		// even when the caller meant NEWSHOUT, and getAppName(12) returns "未知" since NEWINVITE was
		// never put.
		if (nameMap == null) {
			return "未知";
		}
		if (nameMap.containsKey(type)) {
			return nameMap.get(type);
		} else {
			return "未知";
		}
	}

	/*
	 * 消息
	 *
	 * NEWFEED：动态 NEWSHOUT：私信 NEWSHOUTCOMMENT: NEWNOTIFI：消息渗透信息提醒
	 */

	public static final int NEWFEED = 1; // 动态
	public static final int NEWSHOUT = 2; // 新私信
	public static final int NEWSHOUTCOMMENT = 3; // 私信
	public static final int NEWNOTIFI = 4; // 新信息提醒
	public static final int NEWSMS = 5;// 临时组织
	public static final int NEWSMSG = 6; // 群体日历
	public static final int NEWLOCALSMSG = 7; // 结识
	public static final int NEWSMGREPLY = 8;// 群体日历回复
	public static final int NEWONCEMESSAGE = 9; // 附近
	public static final int NEWIM = 10;// 朋友点评
	public static final int NEWEXCHANGECARD = 11;// 自我记录
	public static final int NEWINVITE = 12;// 邀请
	public static final int NEWCLOUDFEED = 13;// 同行同业
	public static final int NEWINDUSTRYFEED = 14;// 深度管理
	public static final int NEWAREAFEED = 15;// 授权
	public static final int NEWSYSCHANE = 16;// 附近童趣
	public static final int NEWPERMEATE = 17;// 会存信息渗透，是否有任务提醒
	public static final int NEWQUPERMEATE = 18;// 群组渗透
	public static final int SENDFEEDNID = 19;// 点评完成，发送nid
	public static final int NEWOSHOUT = 20;// 新广播消息

	/*
	 * 我
	 */
	public static final int M_ME = 2;// 我

	/*
	 * 消息->云通讯录
	 */
	public static final int M_TXL = 1; // 云通信录
	public static final int M_TXZX = 3; // 通信咨询
	public static final int M_SHOUT = 4; // 私信
	public static final int M_ST = 5; // 信息渗透
	public static final int M_LSZZ = 6; // 临时组织
	public static final int M_THTY = 13;// 同行同业
	public static final int M_SDGL = 14;// 深度管理
	public static final int M_SQ = 15;// 授权
	public static final int M_FJTQ = 16;// 附近童趣

	/*
	 * 推荐应用
	 */
	public static final int M_JSPY = 7; // 结识朋友
	public static final int M_RL = 8;// 我的日历
	public static final int M_FJ = 9;// 附近的人
	public static final int M_DP = 10; // 朋友点评
	public static final int M_RECORD = 11;// 自我记录
	public static final int M_LFHZ = 50;// 雷锋互助
	public static final int M_QDQC = 51; // 签到寻车
	public static final int M_YZHN = 54;// 友做红娘
	public static final int M_PYSC = 55;// 朋友市场
	public static final int M_WBTB = 56; // 情侣微博
	public static final int M_LBSJOB = 58;// 附近求职招聘
	public static final int M_LBSMARKET = 59;// 附近市场
	public static final int M_LBSLSZZ = 60;// 附近临时组织
	public static final int M_QZZP = 62;// 签竹赠票
	/**
	 * Same value as M_QZZP, so the one nameMap entry for 62, "画廊", answers for both.
	 */
	public static final int M_GALLERY = 62;// 画廊
	public static final int M_OFFICE = 63;// 联系办公
	public static final int M_FJNY = 506; // 附近牛友
	public static final int M_YXPM = 507;// 游戏排名
	public static final int M_FJHT = 508;// 发布活帖
	public static final int M_FJZP = 509;// 发布招聘
	public static final int M_FJSP = 510;// 发布二手商品
	public static final int M_ZZGS = 511;// 创建组织公司
	public static final int M_ZZJG = 512;// 组织结构
	public static final int M_ZZXX = 513;// 组织相册

	/* 推荐应用 */
	public static final int M_PTFB = 505;// 附近文字公告
	public static final int M_OFFIC_DP = 68;// 人物点评

	/* 办公微应用 */
	public static final int M_OFFIC_XW = 70;// 新闻
	/**
	 * Office codes are scattered (64–71, 1001–1011, 1201–1202, 6301–6302), so a numeric range
	 * check cannot tell whether a code is an office app.
	 */
	public static final int M_OFFIC_TZ = 69;// 通知
	public static final int M_OFFIC_GZJD = 64;// 工作进度
	public static final int M_OFFIC_OSHOUT = 65;
	public static final int M_OFFIC_LT = 66;// 论坛
	public static final int M_OFFIC_CW = 1006;// 财务报批
	public static final int M_OFFIC_RL = 1007;// 日历
	public static final int M_OFFIC_WJ = 1008;// 文件
	public static final int M_OFFIC_WD = 1201;// 微盘
	public static final int M_OFFIC_BG = 1202;// 办公

	public static final int M_OFFIC_ZZJG = 1001; // 组织结构图
	public static final int M_OFFIC_BP = 1005; // 审批
	public static final int M_OFFIC_GZZD = 71; // 规章制度
	public static final int M_OFFIC_CARD = 1011;// 打卡
	public static final int M_OFFIC_INVITE_FRIEND = 6302; // 朋友邀请
	public static final int M_OFFIC_INVITE = 6301; // 办公邀请
	//朋友PK
	public static final int M_FRIEND_PK= 1012;

	/*
	 * 微应用
	 */
	public static final int ALLFEED = 100;// 全部动态
	public static final int ALLNOTIFI = 101;// 全部通知
	public static final int NEWUPDATECLIENT = 102;// 升级更新


	/** ============映射服务type================= */

	/**
	 * key:时间互动平台应用串标 value:映射服务应用类型
	 */
	public static final LinkedHashMap<Integer, Integer> getChannelType = new LinkedHashMap<Integer, Integer>() {
		{
			// get returns null for any code not put here, so callers unboxing the result to int
			// must check containsKey first. NEWNOTIFI and M_OFFIC_OSHOUT both map to 0, which is
			// ShoutChannelType.all. Other renumbered values match ShoutChannelType constants:
			// M_OFFIC_LT 66 becomes 25 (luntan) and M_OFFIC_CARD 1011 becomes 28 (daka). Codes
			// such as 1001, 1005–1008 and 1201 pass through unchanged.
			put(MessageType.NEWNOTIFI, 0);			//全部动态走默认  

			put(MessageType.M_QDQC, 17);			//签到签出
			put(MessageType.M_YZHN, 19);			//友做红娘
			put(MessageType.M_PYSC, 20);			//朋友市场 
			put(MessageType.M_WBTB, 10);
			put(MessageType.M_LFHZ, 16);
			put(MessageType.M_OFFIC_WD, 1201);
			put(MessageType.M_OFFIC_BG, 1202);
			put(MessageType.M_OFFIC_ZZJG, 1001);
			put(MessageType.M_OFFIC_LT, 25);
			put(MessageType.M_OFFIC_TZ, 24);
			put(MessageType.M_OFFIC_GZJD, 64);
			put(MessageType.M_OFFIC_BP, 1005);
			put(MessageType.M_OFFIC_CW, 1006);
			put(MessageType.M_OFFIC_RL, 1007);
			put(MessageType.M_OFFIC_WJ, 1008);
			put(MessageType.M_OFFIC_XW, 27);
			put(MessageType.M_OFFIC_GZZD, 26);
			put(MessageType.M_OFFIC_CARD, 28);
			put(MessageType.M_OFFIC_DP, 29);
			put(MessageType.M_FRIEND_PK, 1012);
			put(MessageType.M_OFFIC_OSHOUT, 0);
		}
	};
}
