/*
 * Integer codes for contact detail types, plus helpers that turn a type and its ContactDetailKind
 * sub-kind into Chinese UI text and convert sub-kinds between two numberings. getHint gives the
 * input prompt for an editor field, and getTagDes gives the label shown for a detail.
 * parseLocalKind and parseNetKind map address, email, phone, IM and birthday kinds in opposite
 * directions. Of the codes outside the ordinary range (99, 100 and the 1000s), only BINDWEIBO gets
 * its own text here.
 */
package com.valleren.lxcenter.config;

import com.valleren.droid.util.StrUtil;

/**
 * 联系人各种属性类型
 */
public class ContactDetailType {

	/** 自定义 */
	public static final int CUSTOM = 0;

	/** email **/
	public static final int EMAIL = 1;

	/** 电话 **/
	public static final int PHONE = 2;

	/** 地址 **/
	public static final int ADDRESS = 3;

	/** 生日 **/
	public static final int BIRTHDAY = 4;

	/** 分隔 */
	public static final int DIVID = 12;

	/** 网址 */
	public static final int URL = 5;

	/** 关系关键字 */
	public static final int RELATION = 6;

	/** 即时消息 IMS **/
	public static final int IM = 7;

	/** 网络电话 **/
	public static final int INTERNET = 8;

	/** 姓名 **/
	public static final int NAME = 9;

	/** 未知 **/
	public static final int OTHER = 10;

	/** 组织 **/
	public static final int ORG = 11;

	/** 性别 **/
	public static final int GENDER = 13;

	/** 联系秀 **/
	public static final int LXSHOW = 14;

	/** 绑定微博 **/
	public static final int BINDWEIBO = 99;

	/** 关系 */
	public static final int D_RELATION = 100;

	/** 重要性 */
	public static final int D_IMPORTANCE = 1001;

	/** 联系频率 */
	public static final int D_FREQUENCY = 1003;

	/** 联系行为 */
	public static final int D_BEHAVIOR = 1002;

	/** 所属群 */
	public static final int D_GROUPIDS = 1004;

	/**
	 * Same as getHint(type, 0); childType 0 matters only for ORG, where it falls to the default
	 * company-name prompt.
	 */
	public static String getHint(int type) {
		return getHint(type, 0);
	}

	/**
	 * Picks a prompt by type alone, except for ORG, where childType 1 asks for the company name
	 * and 2 for the job title. Unlisted types such as CUSTOM or D_RELATION get the generic prompt,
	 * and INTERNET, URL and BINDWEIBO share the web-address text.
	 */
	public static String getHint(int type, int childType) {
		String str;
		switch (type) {
		case NAME:
			str = "请输入姓名";
			break;
		case PHONE:
			str = "请输入电话号码";
			break;
		case EMAIL:
			str = "请输入邮箱";
			break;
		case ADDRESS:
			str = "请输入地址";
			break;
		case BIRTHDAY:
			str = "点击修改生日";
			break;
		case GENDER:
			str = "点击修改性别";
			break;
		case URL:
			str = "请输入网址";
			break;
		case IM:
			str = "请输入IM号码";
			break;
		case INTERNET:
			str = "请输入网址";
			break;
		case RELATION:
			str = "请输入关系";
			break;
		case ORG:
			switch (childType) {
			case 1: // 公司名称
				str = "请输入公司名称";
				break;
			case 2: // 职务
				str = "请输入职务";
				break;

			default:
				str = "请输入公司名称";
				break;
			}
			break;
		case OTHER:
			str = "请输入描述";
			break;
		case LXSHOW:
			str = "点击修改联系秀";
			break;
		case BINDWEIBO:
			str = "请输入网址";
			break;
		default:
			str = "请输入";
			break;
		}
		return str;
	}

	/**
	 * Returns val itself whenever StrUtil.isNotEmpty accepts it, so a caller-supplied label takes
	 * priority over the built-in one. Otherwise the label comes from a switch on type and then on
	 * kind. Each type has its own fallback for unknown kinds, and types with no branch, such as
	 * NAME, ORG and GENDER, get the generic fallback. Example: PHONE with PHONE_MOBILE, when val
	 * is rejected, yields the mobile-phone label.
	 */
	public static String getTagDes(int type, int kind, String val) {
		String tag = "";

		if (StrUtil.isNotEmpty(val)) {
			tag = val;
		} else {
			switch (type) {
			case RELATION:
				switch (kind) {
				case ContactDetailKind.RELATION_SPOUSE:
					tag = "配偶";
					break;
				case ContactDetailKind.RELATION_CHILD:
					tag = "子女";
					break;
				case ContactDetailKind.RELATION_MOTHER:
					tag = "母亲";
					break;
				case ContactDetailKind.RELATION_FATHER:
					tag = "父亲";
					break;
				case ContactDetailKind.RELATION_BROTHER:
					tag = "兄弟";
					break;
				case ContactDetailKind.RELATION_SISTER:
					tag = "姐妹";
					break;
				case ContactDetailKind.RELATION_FRIEND:
					tag = "好友";
					break;
				case ContactDetailKind.RELATION_RELATIVE:
					tag = "亲属";
					break;
				case ContactDetailKind.RELATION_MANAGER:
					tag = "经理";
					break;
				case ContactDetailKind.RELATION_ASSISTANT:
					tag = "助手";
					break;
				case ContactDetailKind.RELATION_INTRODUCER:
					tag = "介绍人";
					break;
				case ContactDetailKind.RELATION_PARTNER:
					tag = "合作伙伴";
					break;
				case ContactDetailKind.RELATION_LOVER:
					tag = "同居伴侣";
					break;
				default:
					tag = "其他关系";
					break;
				}
				break;

			case EMAIL:
				switch (kind) {
				case ContactDetailKind.EMAIL_HOME:
					tag = "家庭邮箱";
					break;
				case ContactDetailKind.EMAIL_WORK:
					tag = "单位邮箱";
					break;

				default:
					tag = "其他邮箱";
					break;
				}
				break;
			case PHONE:
				switch (kind) {
				case ContactDetailKind.PHONE_BEEPER:
					tag = "寻呼机";
					break;
				case ContactDetailKind.PHONE_GOOGLE:
					tag = "Google语音";
					break;
				case ContactDetailKind.PHONE_HOME:
					tag = "家庭电话";
					break;
				case ContactDetailKind.PHONE_HOMEFAX:
					tag = "家庭传真";
					break;
				case ContactDetailKind.PHONE_HOST:
					tag = "主机";
					break;
				case ContactDetailKind.PHONE_MOBILE:
					tag = "手机";
					break;
				case ContactDetailKind.PHONE_WORK:
					tag = "公司电话";
					break;
				case ContactDetailKind.PHONE_WORKFAX:
					tag = "公司传真";
					break;
				default:
					tag = "其他电话";
					break;
				}
				break;
			case IM:
				switch (kind) {
				case ContactDetailKind.IM_AIM:
					tag = "AIM";
					break;
				case ContactDetailKind.IM_GOOGLE:
					tag = "Google talk";
					break;
				case ContactDetailKind.IM_ICQ:
					tag = "ICQ";
					break;
				case ContactDetailKind.IM_JABBER:
					tag = "Jabber";
					break;
				case ContactDetailKind.IM_MSN:
					tag = "MSN";
					break;
				case ContactDetailKind.IM_QQ:
					tag = "QQ";
					break;
				case ContactDetailKind.IM_SKYPE:
					tag = "Skype";
					break;
				case ContactDetailKind.IM_YAHOO:
					tag = "Yahoo";
					break;
				default:
					tag = "其他即时消息";
					break;
				}
				break;
			case INTERNET:
				switch (kind) {
				case ContactDetailKind.INTERNET_HOME:
					tag = "家庭通话";
					break;
				case ContactDetailKind.INTERNET_WORK:
					tag = "工作通话";
					break;
				default:
					tag = "其他通话";
					break;
				}
				break;
			case URL:
				switch (kind) {
				case ContactDetailKind.URL_BLOG:
					tag = "博客";
					break;
				case ContactDetailKind.URL_COMPANY:
					tag = "公司网址";
					break;
				case ContactDetailKind.URL_HOME:
					tag = "主页";
					break;
				case ContactDetailKind.URL_PERSON:
					tag = "个人资料";
					break;
				default:
					tag = "其他网址";
					break;
				}
				break;
			// The WEIBO_ codes 1 to 3 overlap the numbers of other groups, so they mean weibo
			// services only when type is BINDWEIBO.
			case BINDWEIBO:
				switch (kind) {
				case ContactDetailKind.WEIBO_QQ:
					tag = "腾讯微博";
					break;
				case ContactDetailKind.WEIBO_SINA:
					tag = "新浪微博";
					break;
				case ContactDetailKind.WEIBO_SOHU:
					tag = "搜狐微博";
					break;
				default:
					tag = "微博";
					break;
				}
				break;
			case ADDRESS:
				switch (kind) {
				case ContactDetailKind.ADDRESS_HOME:
					tag = "住宅地址";
					break;
				case ContactDetailKind.ADDRESS_WORK:
					tag = "单位地址";
					break;
				default:
					tag = "其他地址";
					break;
				}
				break;
			case BIRTHDAY:
				switch (kind) {
				case ContactDetailKind.BIRTHDAY_ANNIVERSARY:
					tag = "纪念日";
					break;
				case ContactDetailKind.BIRTHDAY_BIRTHDAY:
					tag = "生日";
					break;
				default:
					tag = "其他重要日期";
					break;
				}
				break;

			default:
				tag = "其他";
				break;
			}
		}

		return tag;
	}

	/**
	 * Converts a ContactDetailKind sub-kind into the numbering that parseNetKind takes as input.
	 * Example: PHONE with PHONE_HOME (3) returns 1, and EMAIL with EMAIL_HOME (2) returns 1.
	 * Unknown address and email kinds become 3, BIRTHDAY becomes 3 whatever the kind, and types
	 * with no branch return 0.
	 */
	public static int parseLocalKind(int localType, int kind) {

		// The starting value 2 is never returned, because every branch of the switch below assigns
		// type.
		int type = 2;
		switch (localType) {
		case ADDRESS:// 表示地址
			switch (kind) {
			case ContactDetailKind.ADDRESS_HOME:
				type = ContactDetailKind.ADDRESS_HOME;
				break;
			case ContactDetailKind.ADDRESS_WORK:
				type = ContactDetailKind.ADDRESS_WORK;
				break;
			default:
				type = 3;
				break;
			}

			break;
		case EMAIL: // 表示邮箱
			switch (kind) {
			case ContactDetailKind.EMAIL_HOME:
				type = 1;
				break;
			case ContactDetailKind.EMAIL_WORK:
				type = 2;
				break;
			default:
				type = 3;
				break;
			}

			break;
		case PHONE:
			// 2：表示电话
			switch (kind) {
			case ContactDetailKind.PHONE_BEEPER:
				type = 6;
				break;
			case ContactDetailKind.PHONE_HOME:
				type = 1;
				break;
			case ContactDetailKind.PHONE_HOMEFAX:
				type = 5;
				break;
			case ContactDetailKind.PHONE_HOST:
				type = 13;
				break;
			case ContactDetailKind.PHONE_MOBILE:
				type = 2;
				break;
			case ContactDetailKind.PHONE_WORK:
				type = 3;
				break;
			case ContactDetailKind.PHONE_WORKFAX:
				type = 4;
				break;

			case ContactDetailKind.PHONE_GOOGLE:
				type = 7;
				break;
			default:
				type = 7;
				break;
			}
			break;
		case BIRTHDAY: // 表示生日
			type = 3;
			break;
		// This numbering starts at 0: AIM becomes 0 and GOOGLE becomes 5. Unlisted IM kinds also
		// give 0, the same value as AIM.
		case IM: // 7:im
			switch (kind) {
			case ContactDetailKind.IM_GOOGLE:
				type = 5;
				break;
			case ContactDetailKind.IM_AIM:
				type = 0;
				break;
			case ContactDetailKind.IM_YAHOO:
				type = 2;
				break;
			case ContactDetailKind.IM_SKYPE:
				type = 3;
				break;
			case ContactDetailKind.IM_QQ:
				type = 4;
				break;
			case ContactDetailKind.IM_MSN:
				type = 1;
				break;
			case ContactDetailKind.IM_ICQ:
				type = 6;
				break;
			case ContactDetailKind.IM_JABBER:
				type = 7;
				break;
			default:
				type = 0;
				break;
			}
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}

	/**
	 * Maps the numbering produced by parseLocalKind back to ContactDetailKind values. Under
	 * ADDRESS, EMAIL, PHONE, IM or BIRTHDAY, a kind with no matching case keeps the starting 0,
	 * while any other type returns kind unchanged. Example: parseNetKind(PHONE, 2) returns
	 * PHONE_MOBILE (1), undoing parseLocalKind(PHONE, 1).
	 */
	public static int parseNetKind(int localType, int kind) {
		int type = 0;
		switch (localType) {
		case ADDRESS:
			// 3:地址
			switch (kind) {
			case ContactDetailKind.ADDRESS_HOME:
				type = ContactDetailKind.ADDRESS_HOME;
				break;
			case ContactDetailKind.ADDRESS_WORK:
				type = ContactDetailKind.ADDRESS_WORK;
				break;
			}
			break;

		// Case labels compare numeric values, so an input of 2 matches the EMAIL_HOME label and
		// yields EMAIL_WORK (1), and an input of 1 yields EMAIL_HOME (2). This mirrors
		// parseLocalKind, which sends EMAIL_HOME to 1.
		case EMAIL:
			// 1:邮箱
			switch (kind) {
			case ContactDetailKind.EMAIL_HOME:
				type = ContactDetailKind.EMAIL_WORK;
				break;
			case ContactDetailKind.EMAIL_WORK:
				type = ContactDetailKind.EMAIL_HOME;
				break;
			}

			break;

		case PHONE:
			// 2:电话类型
			switch (kind) {
			case 1:
				type = ContactDetailKind.PHONE_HOME;
				break;
			case 2:
				type = ContactDetailKind.PHONE_MOBILE;
				break;
			case 3:
				type = ContactDetailKind.PHONE_WORK;
				break;
			case 4:
				type = ContactDetailKind.PHONE_WORKFAX;
				break;
			case 5:
				type = ContactDetailKind.PHONE_HOMEFAX;
				break;
			case 6:
				type = ContactDetailKind.PHONE_BEEPER;
				break;
			case 7:
				type = ContactDetailKind.PHONE_GOOGLE;
				break;
			case 13:
				type = ContactDetailKind.PHONE_HOST;
				break;

			}
			break;
		case IM:
			// 7:网络im
			switch (kind) {

			case 0:
				type = ContactDetailKind.IM_AIM;
				break;
			case 1:
				type = ContactDetailKind.IM_MSN;
				break;
			case 2:
				type = ContactDetailKind.IM_YAHOO;
				break;
			case 3:
				type = ContactDetailKind.IM_SKYPE;
				break;
			case 4:
				type = ContactDetailKind.IM_QQ;
				break;
			case 5:
				type = ContactDetailKind.IM_GOOGLE;
				break;
			case 6:
				type = ContactDetailKind.IM_ICQ;
				break;
			}

			break;

		// Only 3, the value parseLocalKind gives for every BIRTHDAY kind, maps back, to
		// BIRTHDAY_BIRTHDAY; anything else returns 0.
		case BIRTHDAY:
			// 4：生日关键字
			switch (kind) {

			case 3:
				type = ContactDetailKind.BIRTHDAY_BIRTHDAY;
				break;
			}
			break;
		default:
			// 其他类型原样返回
			type = kind;
			break;
		}
		return type;
	}

}
