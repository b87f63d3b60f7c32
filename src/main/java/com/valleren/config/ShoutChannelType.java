/*
 * Channel codes for shouts and feed content, with tables keyed by them: short two-line labels,
 * "我的"-prefixed labels, privacy categories, and the eight creatable kinds with their drawables.
 * getChennalName reads only nameMap, so codes missing from it come back as "未知". This covers
 * dianping, tongzhi, zhidu, xinwen, friendmap and st_draft.
 */
package com.valleren.config;

import com.valleren.industry1850.R;

import java.util.LinkedHashMap;

/** 私信频道类型，以及频道名称、图标的对照表 */
public class ShoutChannelType {
	/**
	 * 0 is a real key in nameMap and nameMap2 ("全部动态"), so it cannot mark "no channel" in a
	 * lookup.
	 */
	public static final int all=0;//总位置类型，暂时用于发送收件箱权限用（给总位置发私信），回复时ID可能是真实数据。
	public static final int friendmap = 10086;//朋友地图

	public static final int image = 2;
	public static final int weibo = 10;
	public static final int yinyue = 3;
	public static final int shipin = 4;
	public static final int xinqing = 5;
	public static final int feed = 1;// 文字
	public static final int jihua = 6;// 计划
	public static final int didian = 7;// 位置
	public static final int woxiang = 8;// 我想
	public static final int tiwen = 9;// 提问
	public static final int zhongjie = 11;// 总结
	public static final int rl = 15;// 日历
	public static final int huzhu = 16;// 互助
	public static final int ziliao = 13;// 资料
	public static final int qiandao = 17;// 签到签出
	public static final int hongniang = 19;// 友做红娘
	public static final int dianping = 18;// 点评
	public static final int tongyong = 21;// 通用
	public static final int tongzhi = 24;// 新增通知nid为24
	public static final int daka = 28;// 打卡
	public static final int renwudianping = 29;//人物点评

	public static final int market = 20;// 朋友市场
	public static final int luntan = 25;// 论坛
	
	public static final int zhidu = 26;//制度
	public static final int xinwen = 27;//新闻
	
	public static final int contactMode=99;//通讯随心视
	public static final int st_draft = 498;//信息渗透草稿

	/**
	 * Insertion order sets iteration order, so contactMode and all come first regardless of their
	 * codes; getChennalName(0) returns "全部\n动态".
	 */
	public static final LinkedHashMap<Integer, String> nameMap = new LinkedHashMap<Integer, String>() {
		{
			put(contactMode,"通讯\n方式");
			put(all,"全部\n动态");
			put(weibo, "微博");
			put(feed, "文字");
			put(image, "照片");
			put(yinyue, "音频");
			put(shipin, "视频");
			put(xinqing, "心情");
			put(jihua, "计划");
			put(didian, "位置");
			put(woxiang, "愿望");
			put(tiwen, "提问");
			put(zhongjie, "总结");
			put(rl, "日历");
			put(huzhu, "互助");
			put(ziliao, "资料");
			put(qiandao, "签到签出");

			put(market, "朋友市场");
			put(hongniang, "友做红娘");
			put(tongyong, "通用");
			put(luntan, "论坛");
			put(daka, "打卡");
			put(renwudianping, "人物点评");
		}

	};
	/**
	 * Same keys as nameMap except huzhu, ziliao and qiandao.
	 */
	public static final LinkedHashMap<Integer, String> nameMap2 = new LinkedHashMap<Integer, String>() {
		{
			put(contactMode,"我的通讯方式");
			put(all,"全部动态");
			put(weibo, "我的微博");
			put(feed, "我的文字");
			put(image, "我的照片");
			put(yinyue, "我的音频");
			put(shipin, "我的视频");
			put(xinqing, "我的心情");
			put(jihua, "我的计划");
			put(didian, "我的位置");
			put(woxiang, "我的愿望");
			put(tiwen, "我的提问");
			put(zhongjie, "我的总结");
			put(rl, "我的日历");
			put(market, "朋友市场");
			put(hongniang, "友做红娘");
			put(tongyong, "通用");
			put(luntan, "论坛");
			put(daka, "打卡");
			put(renwudianping, "人物点评");
		}

	};
	
	//隐私权限分类
	public static final LinkedHashMap<Integer, String> nameMap_privacy = new LinkedHashMap<Integer, String>() {
		{
			// Privacy categories leave out all and the app channels (market, hongniang, tongyong,
			// luntan, daka, renwudianping) but include dianping; woxiang reads "我想" here versus
			// "愿望" in nameMap.
			put(contactMode,"通讯方式");
			put(feed, "文字");
			put(image, "照片");
			put(yinyue, "音频");
			put(shipin, "视频");
			put(xinqing, "心情");
			put(didian, "位置");
			put(jihua, "计划");
			put(woxiang, "我想");
			put(tiwen, "提问");
			put(zhongjie, "总结");
			put(weibo, "微博");
			put(ziliao, "资料");
			put(rl, "日历");
			put(huzhu, "互助");
			put(qiandao, "签到签出");
			put(dianping, "点评");
		}

	};
	/**
	 * nameMap3 and iconMap hold the same eight keys in the same order, so walking both together
	 * pairs each label with its icon; a new kind needs an entry at the same position in both.
	 */
	public static final LinkedHashMap<Integer, String> nameMap3 = new LinkedHashMap<Integer, String>() {
		{
			put(weibo, "微博");
			put(rl, "日历");
			put(huzhu, "互助");
			put(qiandao, "签到签出");
			put(dianping, "点评");
			put(tongyong, "通用");
			put(market, "朋友市场");
			put(hongniang, "友做红娘");
		}

	};
	// 应用相应图标
	public static final LinkedHashMap<Integer, Integer> iconMap = new LinkedHashMap<Integer, Integer>() {
		{
			put(weibo, R.drawable.creat_new_weibo);
			put(rl, R.drawable.creat_new_calendar);
			put(huzhu, R.drawable.creat_new_help_icon);
			put(qiandao, R.drawable.creat_new_sign);
			put(dianping, R.drawable.creat_new_dianping);
			put(tongyong, R.drawable.creat_new_tongyong);
			put(market, R.drawable.creat_new_pysc);
			put(hongniang, R.drawable.creat_new_yzhn);
		}

	};
	
	public static String getChennalName(int type) {
		if (nameMap == null) {
			return "未知";
		}
		if (nameMap.containsKey(type)) {
			return nameMap.get(type);
		} else {
			return "未知";
		}
	}

}
