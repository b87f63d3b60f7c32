/*
 * Models a group (office) parsed from server JSON, with a parent group and child groups, admin and
 * member lists, a locally cached member list, and pinyin sort keys. parseOffice reads each field
 * through getValue, which falls back to a default when a key is missing or malformed. The parent
 * and children are stored as raw JSON text (parentJson, childJar) and parsed lazily into
 * parentOffice and sonOfficeList the first time they are read. The member list saved on the device
 * is keyed by this group's id through FileUtil and cached in localMemberList after the first read.
 * equals and hashCode both depend on id, so set id before putting an Office into a hash-based
 * collection.
 */
package com.valleren.lx.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valleren.analysis.StrUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.framework.util.PinyinUtil;
import com.valleren.lxcenter.LXApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Office implements Serializable {
	private static final long serialVersionUID = 4520330493976345299L;

	// 分组Id
	public static String KEY_ID = "id";
	// 分组类型
	public static String KEY_TYPE = "type";
	// 创建者账户Id
	public static String KEY_ACCOUNTID = "accountId";
	// 空间id
	public static String KEY_SPACEID = "spaceId";
	// 群关联空间id
	public static String KEY_USERSPACEID = "userSpaceId";
	// 分组名称
	public static String KEY_NAME = "name";
	// 分组描述
	public static String KEY_DES = "des";
	// 父分组id
	public static String KEY_PARENTID = "parentId";
	// 分组url
	public static String KEY_LOGO = "logo";
	// 接收F申请 0:手动，1自动
	public static String KEY_RECEIVEAPPLYFLAG = "receiveApplyFlag";
	// 发送E申请 0:手动，1自动
	public static String KEY_SENDAPPLYFLAG = "sendApplyFlag";
	// 管理员列表
	public static String KEY_ADMINAIDS = "adminAids";
	// 父部门的部门信息 若为null则为无部门
	public static String KEY_PARENTJSON = "parentJson";
	// 子部门列表 若为null 则为无子部门
	public static String KEY_CHILDJAR = "childJar";
	// 创建时间
	public static String KEY_CREATETIME = "createTime";
	// 分组状态
	public static String KEY_STATUS = "status";

	// 发送人名称
	public static String KEY_SENDERNAME = "senderName";
	// 发送人LOGO
	public static String KEY_SENDERLOGO = "senderLogo";
	// 发送人Accid
	public static String KEY_SENDERACCID = "senderAccid";
	// 发送人拥有的管理员权限,为0（普通用户） 表示从附近人设置头像 到群聊 不需要显示管理员图标
	// 为1（管理员，包括创建者）表示从附近人入口留下头像，到群聊 需要显示管理员图标
	public static String KEY_CURADMINFLAG = "curAdminFlag";

	// 是否加入
	public static String KEY_JOIN_FLAG = "joinFlag";

	// 群成员
	public static String KEY_MEMBER = "member";

	// 群成员数量
	public static String KEY_MEMBER_COUNT = "memberCount";

	// 是否自动加入
	public static String KEY_IS_AUTO = "is_auto";
	// 是否超级群
	public static String KEY_IS_SUPER = "is_super";

	/**
	 * JSON key for the do-not-disturb flag held in mask.
	 */
	public static String KEY_MASK = "mask";

	// 分组默认空间id
	public static final long VALUE_DEFAULT_SPACEID = 5L;

	/**
	 * File name under which saveLocalMemberList and updateLocalMemberList store the member list,
	 * combined with this group's id so each group gets its own file.
	 */
	public static final String FILE_MEMBER_LIST_NAME = "member_list.tx";

	// 共享类型：默认
	public static final int TYPE_DEFAULT = 0;
	// 共享类型：院校
	public static final int TYPE_SCHOOL = 1;
	// 共享类型：商务
	public static final int TYPE_ENTERPRISE = 2;
	// 共享类型：机构
	public static final int TYPE_ORG = 3;
	// 共享类型：群
	public static final int TYPE_TIME = 4;
	// 流统计类型：FLAG_SEND_HAND 发送手动
	public static final int FLAG_SEND_HAND = 0;
	// 流统计类型：FLAG_SEND_AUTO 发送自动
	public static final int FLAG_SEND_AUTO = 1;
	// 流统计类型：FLAG_RECEIVE_HAND 接收手动
	public static final int FLAG_RECEIVE_HAND = 0;
	// 流统计类型：FLAG_RECEIVE_AUTO 接收自动
	public static final int FLAG_RECEIVE_AUTO = 1;
	// 流统计类型：STATUS_DESTORY 解散
	public static final int STATUS_DESTORY = -1;
	// 流统计类型：STATUS_EXIT 退出
	public static final int STATUS_EXIT = 1;
	// 身份标识：FLAG_ACTOR_CREATOR 创建者
	public static final int FLAG_ACTOR_CREATOR = 2;
	// 身份标识：FLAG_ACTOR_ADMIN 管理员
	public static final int FLAG_ACTOR_ADMIN = 1;
	// 身份标识：FLAG_ACTOR_MEMBER 成员
	public static final int FLAG_ACTOR_MEMBER = 0;
	// 成员分隔符
	public static final String SEPARATOR_MEMBER = ",";
	// 成员名单标识：已经加入
	public static final int FLAG_JOINED = 1;
	// 成员名单标识：未加入
	public static final int FLAG_UNJOINED = 0;

	// 分组id
	private long id;
	// 创建者账户id
	private long accountId;
	// 空间id
	private long spaceId;
	// 群关联空间id
	private long userSpaceId;
	// 类型类型
	private int type;
	// 分组名称
	private String name;
	// 分组描述
	private String des;
	// 父分组id
	private long parentId;
	// 分组url
	private String logo;
	// 创建时间
	private long createTime;
	// 父部门的部门信息 若为null则为无部门
	private String parentJson;
	// 子部门列表 若为null 则为无子部门
	private String childJar;
	// 是否自动加入
	private int receiveApplyFlag;
	// 发送E申请 0:手动，1自动
	private int sendApplyFlag;
	// 管理员列表
	private String adminAids;
	// 分组状态
	private int status;

	// 发送人名称
	private String senderName;
	// 发送人LOGO
	private String senderLogo;
	// 发送人Accid
	private long senderAccid;
	// 发送人拥有的管理员权限,为0（普通用户） 表示从附近人设置头像 到群聊 不需要显示管理员图标
	// 为1（管理员，包括创建者）表示从附近人入口留下头像，到群聊 需要显示管理员图标
	private int curAdminFlag;

	// 搜索命中邀请人手机列表
	private String inviteMobiles;
	// 搜索命中邀请人ID列表
	private String inviteAids;

	// 子群列表
	private ArrayList<Office> sonOfficeList;
	// 父群组
	private Office parentOffice;

	// 是否加入
	private int joinFlag;
	// 成员名单json
	private String member;
	// 成员名单
	private ArrayList<OfficeMember> memberList;
	// 本地群成员列表
	private ArrayList<OfficeMember> localMemberList;
	// 成员数量
	private int memberCount;
	// 成员AidList
	private String memberAids = "";

	// 消息免打扰标志位 1：免打扰 0：非免打扰 默认为0
	private String mask = "";
	// 本地 消息免打扰标志位 1：免打扰 0：非免打扰 默认为0
	private String localMask = "";

	// 排序字符串，来自于分组名称的全拼字符
	private String sortKey;
	// 第一个大写字符
	private char firstChar;
	/**
	 * Filled by parseOffice from PinyinUtil.getFA applied to sortKey; stays null when sortKey is
	 * null or empty.
	 */
	private String falph;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getLogo() {
		return logo;
	}

	public final void setLogo(String logo) {
		this.logo = logo;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final long getAccountId() {
		return accountId;
	}

	public final void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDes() {
		return des;
	}

	public final void setDes(String des) {
		this.des = des;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final int getReceiveApplyFlag() {
		return receiveApplyFlag;
	}

	public final void setReceiveApplyFlag(int receiveApplyFlag) {
		this.receiveApplyFlag = receiveApplyFlag;
	}

	public final int getSendApplyFlag() {
		return sendApplyFlag;
	}

	public final void setSendApplyFlag(int sendApplyFlag) {
		this.sendApplyFlag = sendApplyFlag;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final long getSpaceId() {
		return spaceId;
	}

	public final void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public final long getUserSpaceId() {
		return userSpaceId;
	}

	public final void setUserSpaceId(long userSpaceId) {
		this.userSpaceId = userSpaceId;
	}

	public final String getSenderName() {
		return senderName;
	}

	public final void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public final String getSenderLogo() {
		return senderLogo;
	}

	public final void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

	public final long getSenderAccid() {
		return senderAccid;
	}

	public final void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public final int getCurAdminFlag() {
		return curAdminFlag;
	}

	public final void setCurAdminFlag(int curAdminFlag) {
		this.curAdminFlag = curAdminFlag;
	}

	public final String getInviteMobiles() {
		return inviteMobiles;
	}

	public final void setInviteMobiles(String inviteMobiles) {
		this.inviteMobiles = inviteMobiles;
	}

	public final String getInviteAids() {
		return inviteAids;
	}

	public final void setInviteAids(String inviteAids) {
		this.inviteAids = inviteAids;
	}

	public final String getChildJar() {
		return childJar;
	}

	public final void setChildJar(String childJar) {
		this.childJar = childJar;
	}

	/**
	 * Checks only that childJar holds some text, not that it parses or that it lists any child, so
	 * this can be true while getSonChildOfficeCount returns -1 or 0.
	 */
	public boolean hasChildOffice() {
		return StrUtil.isNotEmpty(childJar);
	}

	/**
	 * Returns -1 when no list is cached and childJar is empty or is not a valid JSON array;
	 * otherwise returns the size of the cached or freshly parsed list. A list set through
	 * setSonOfficeList is counted as is, even if childJar says otherwise.
	 */
	public int getSonChildOfficeCount() {
		if ((sonOfficeList == null) && !updateSonChildOfficeList()) {
			return -1;
		}
		// After a successful update the list is never null, because parseOfficeList always returns
		// a list, so this branch yields its size.
		return sonOfficeList == null ? 0 : sonOfficeList.size();
	}

	/**
	 * Can return null when childJar is empty or unparseable; callers must check before iterating.
	 */
	public ArrayList<Office> getSonChildOfficeList() {
		if (sonOfficeList == null) {
			updateSonChildOfficeList();
		}
		return sonOfficeList;
	}

	/**
	 * Replaces sonOfficeList only on a successful parse. An empty childJar or a JSONException
	 * leaves any earlier list in place and returns false, so a stale list can survive a failed
	 * refresh.
	 */
	public boolean updateSonChildOfficeList() {
		boolean result = false;
		if (!StrUtil.isEmpty(childJar)) {
			try {
				sonOfficeList = parseOfficeList(childJar);
				result = true;
			} catch (JSONException e) {
			}
		}

		return result;
	}

	public final long getParentId() {
		return parentId;
	}

	public final void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public final String getParentJson() {
		return parentJson;
	}

	/**
	 * Parses the new JSON at once, so a later getParentOffice returns the new parent.
	 */
	public final void setParentJson(String parentJson) {
		setParentJson(parentJson, true);
	}

	public final void setParentJson(String parentJson,
			boolean isUpdateSubParent) {
		this.parentJson = parentJson;
		// Passing false stores only the text; because getParentOffice reparses only when
		// parentOffice is null, a previously cached parent keeps being returned until
		// updateParentOfficeByJson is called.
		if (isUpdateSubParent) {
			updateParentOfficeByJson();
		}
	}

	/**
	 * Same rules as updateSonChildOfficeList: an empty or invalid parentJson returns false and
	 * leaves any cached parentOffice unchanged.
	 */
	public boolean updateParentOfficeByJson() {
		boolean result = false;
		if (!StrUtil.isEmpty(parentJson)) {
			try {
				parentOffice = parseOffice(parentJson);
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Returns null when nothing is cached and parentJson is empty or invalid.
	 */
	public Office getParentOffice() {
		if (parentOffice == null) {
			if (!updateParentOfficeByJson()) {
				return null;
			}
		}
		return parentOffice;
	}

	/**
	 * Decided from parentId alone, not from parentJson: a parentId of 0 (the field default) or -1
	 * (the parseOffice default), or one equal to this group's own id, means there is no parent.
	 */
	public boolean hasParentOffice() {
		if ((parentId > 0) && (parentId != id)) {
			return true;
		}
		return false;
	}

	// 父部门
	public String getParentOfficeName() {

		return getParentOfficeName("");
	}

	// 父部门
	public String getParentOfficeName(String defaultName) {

		// Tries a lazy parse first; a parent whose name is null or empty is treated the same as no
		// parent, and defaultName is returned.
		if (parentOffice == null) {
			updateParentOfficeByJson();
		}
		if (parentOffice != null && !StrUtil.isEmpty(parentOffice.name)) {
			return parentOffice.name;
		}
		return defaultName;
	}

	// 父部门
	public String getParentOfficeName(Context con, int defaultName) {

		if (parentOffice == null) {
			updateParentOfficeByJson();
		}
		// defaultName is a string resource id, resolved through the Context only when no parent
		// name is available.
		if ((parentOffice == null) || StrUtil.isEmpty(parentOffice.name)) {
			return con.getString(defaultName);
		}
		return parentOffice.name;
	}

	public final String getAdminAids() {
		return adminAids;
	}

	public final void setAdminAids(String adminAids) {
		this.adminAids = adminAids;
	}

	/**
	 * A null or empty list clears adminAids to an empty string rather than null.
	 */
	public final void setAdminList(ArrayList<OfficeMember> list) {
		if ((list == null) || (list.size() == 0)) {
			adminAids = "";
			return;
		}
		StringBuilder strBul = new StringBuilder();
		// Each id ends up between two commas, for example accids 12 and 7 give ",12,7,", so a
		// search for ",12," cannot match an id such as 112.
		strBul.append(SEPARATOR_MEMBER);
		for (OfficeMember m : list) {
			strBul.append(m.getMemberAccid() + SEPARATOR_MEMBER);
		}
		adminAids = strBul.toString();

	}

	public final String getMember() {
		return member;
	}

	public final void setMember(String member) {
		this.member = member;
	}

	public final int getJoinFlag() {
		return joinFlag;
	}

	public final void setJoinFlag(int joinFlag) {
		this.joinFlag = joinFlag;
	}

	public final int getMemberCount() {
		return memberCount;
	}

	public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * Based only on the memberCount read from JSON, not on memberList or the cached local list.
	 */
	public boolean hasMember() {
		return memberCount > 0;
	}

	public final String getMemberAids() {
		return memberAids;
	}

	public final void setMemberAids(String memberAids) {
		this.memberAids = memberAids;
	}

	public final void setMemberList(ArrayList<OfficeMember> memberList) {
		this.memberList = memberList;
	}

	public final ArrayList<OfficeMember> getMemberList() {
		return memberList;
	}

	/**
	 * Writes to the file for this group's id but does not update localMemberList, so a list
	 * already cached by getLocalMemberList keeps its old contents until replaced through
	 * setLocalMemberList.
	 */
	public void saveLocalMemberList(ArrayList<OfficeMember> list) {
		FileUtil.saveFileByAccountId(LXApplication.getInstance(),
				FILE_MEMBER_LIST_NAME, id, list);
	}

	/**
	 * Reads the file only while nothing is cached; the result is whatever FileUtil returns for
	 * this id, possibly null.
	 */
	public ArrayList<OfficeMember> getLocalMemberList() {
		if (localMemberList == null) {
			updateLocalMemberList();
		}
		return localMemberList;
	}

	@SuppressWarnings("unchecked")
	private void updateLocalMemberList() {
		// The cast is unchecked: if the file holds another type, the ClassCastException surfaces
		// where the list's elements are used.
		if (localMemberList == null) {
			localMemberList = (ArrayList<OfficeMember>) FileUtil
					.getFileByAccountId(LXApplication.getInstance(),
							FILE_MEMBER_LIST_NAME, id);
		}
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public final ArrayList<Office> getSonOfficeList() {
		return sonOfficeList;
	}

	public final void setSonOfficeList(ArrayList<Office> sonOfficeList) {
		this.sonOfficeList = sonOfficeList;
	}

	public final String getLocalMask() {
		return localMask;
	}

	public final void setLocalMask(String localMask) {
		this.localMask = localMask;
	}

	public final void setLocalMemberList(ArrayList<OfficeMember> localMemberList) {
		this.localMemberList = localMemberList;
	}

	public final void setParentOffice(Office parentOffice) {
		this.parentOffice = parentOffice;
	}

	public final String getSortKey() {
		return sortKey;
	}

	public final void setSortKey(final String sortKey) {
		this.sortKey = sortKey;
	}

	public final char getFirstChar() {
		return firstChar;
	}

	public final void setFirstChar(final char firstChar) {
		this.firstChar = firstChar;
	}

	public final String getFalph() {
		return falph;
	}

	public final void setFalph(final String falph) {
		this.falph = falph;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The printed hash is id-based, so two Office objects with the same id show the same
		// number.
		builder.append("Office(" + hashCode() + "):");
		builder.append("{id=" + id + ",name=" + name + ",logo=" + logo);
		builder.append(",type=" + type + ",des=" + des + ",createTime="
				+ createTime + ",accountId=" + accountId);
		builder.append(",parentId=" + parentId + ",parentJson=" + parentJson
				+ ",childJar=" + childJar);
		builder.append(",memberAids=" + memberAids + ",memberCount="
				+ memberCount + ",adminAids=" + adminAids);
		builder.append(",receiveApplyFlag=" + receiveApplyFlag
				+ ",sendApplyFlag=" + sendApplyFlag + ",status=" + status + "}");

		return builder.toString();
	}

	/**
	 * Two groups are equal only when both ids match and this group's name is non-null and equal to
	 * the other's name; a group with a null name equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Office) {
			Office group_o = (Office) o;
			// Reads the other object's name through getName, so that object must have a non-null
			// name.
			if (group_o.getId() == this.id && name != null
					&& group_o.getName().equals(this.name)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Folds the 64-bit id into 32 bits the same way Long.hashCode does; for example, id 4294967301
	 * (2^32 + 5) gives 5 XOR 1 = 4.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	// 解析集合为对象
	public static ArrayList<Office> parseOfficeList(String eventJson)
			throws JSONException {
		return parseOfficeList(new JSONArray(eventJson));
	}

	/**
	 * Throws JSONException if any element is not a JSON object; updateSonChildOfficeList catches
	 * it and keeps the earlier list.
	 */
	public static ArrayList<Office> parseOfficeList(JSONArray ea)
			throws JSONException {
		ArrayList<Office> result = new ArrayList<Office>();
		for (int i = 0; i < ea.length(); i++) {
			result.add(parseOffice(ea.getJSONObject(i)));
		}
		return result;
	}

	// 解析群为对象
	public static Office parseOffice(String eventJson) throws JSONException {

		return parseOffice(new JSONObject(eventJson));
	}

	/**
	 * Missing or malformed fields get defaults: 0 for id, type, joinFlag and memberCount, -1 for
	 * the other numbers, and an empty string for text. parentJson and childJar are kept as text
	 * for lazy parsing. member, memberAids and mask are not read here and keep their field
	 * defaults.
	 */
	public static Office parseOffice(JSONObject jo) {
		Office group = new Office();
		group.id = getValue(jo, KEY_ID, 0L);
		group.type = getValue(jo, KEY_TYPE, 0);
		group.accountId = getValue(jo, KEY_ACCOUNTID, -1L);
		group.spaceId = getValue(jo, KEY_SPACEID, -1l);
		group.userSpaceId = getValue(jo, KEY_USERSPACEID, -1l);
		group.name = getValue(jo, KEY_NAME, "");
		group.des = getValue(jo, KEY_DES, "");
		group.parentId = getValue(jo, KEY_PARENTID, -1L);

		// The raw logo value, or the empty default, is passed through LXUtil.parseLogo before it
		// is stored.
		group.logo = LXUtil.parseLogo(getValue(jo, KEY_LOGO, ""));
		group.receiveApplyFlag = getValue(jo, KEY_RECEIVEAPPLYFLAG, -1);
		group.sendApplyFlag = getValue(jo, KEY_SENDAPPLYFLAG, -1);
		group.adminAids = getValue(jo, KEY_ADMINAIDS, "");
		group.parentJson = getValue(jo, KEY_PARENTJSON, "");
		group.childJar = getValue(jo, KEY_CHILDJAR, "");
		group.createTime = getValue(jo, KEY_CREATETIME, -1L);
		group.status = getValue(jo, KEY_STATUS, -1);

		group.senderName = getValue(jo, KEY_SENDERNAME, "");
		group.senderLogo = getValue(jo, KEY_SENDERLOGO, "");
		group.senderAccid = getValue(jo, KEY_SENDERACCID, -1l);
		group.curAdminFlag = getValue(jo, KEY_CURADMINFLAG, -1);
		group.joinFlag = getValue(jo, KEY_JOIN_FLAG, 0);
		group.memberCount = getValue(jo, KEY_MEMBER_COUNT, 0);

		// The sort key is derived from name after name has been filled in, so an absent name is
		// passed in as the empty default.
		group.sortKey = PinyinUtil.getSortKey(group.name);
		try {
			group.firstChar = group.sortKey.toUpperCase().charAt(0);
			group.falph = PinyinUtil.getFA(group.sortKey);
		} catch (Exception e) {
		}

		return group;
	}

	@SuppressLint("UseValueOf")
	@SuppressWarnings("unchecked")
	public static <T> T getValue(JSONObject jo, String key, T defaultValue) {
		try {
			// getInt and getLong coerce numeric strings, so "12" under an int key yields 12, while
			// "abc" falls back to the default.
			if (defaultValue instanceof Integer) {
				defaultValue = (T) new Integer(jo.getInt(key));
			} else if (defaultValue instanceof Long) {
				defaultValue = (T) new Long(jo.getLong(key));
			} else if (defaultValue instanceof String) {
				defaultValue = (T) jo.getString(key);
			} else {
				// A null default is not an instance of any type, so it reaches this branch and
				// returns the raw stored value; the unchecked cast can then fail at the caller.
				defaultValue = (T) jo.get(key);
			}
		} catch (Exception e) {

		}
		// Holds either the value read from JSON or the untouched default.
		return defaultValue;
	}

}
