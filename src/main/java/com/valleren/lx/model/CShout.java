/*
 * Models one post that is parsed from a server JSON object and kept on Android as a Serializable
 * value. The JSON constructor copies each field and passes the image URLs through
 * StrUtil.formatPic with Constants.DOMAIN. It builds a nested parent post recursively, fills a map
 * from account id to display name, and parses comments and praise. Whenever retweetAuthor is
 * non-empty, the getters for sender name, content, image, thumbnail and logo return the retweet
 * values instead of the post's own. Media type codes come from file extensions, and a few fields
 * hold display state that the JSON never sets.
 */
package com.valleren.lx.model;

import android.util.Log;

import com.valleren.config.Constants;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CShout implements Serializable {
	public static final int APP_TYPE = 3;
	private static final long serialVersionUID = 3422138978549800577L;

	private String senderName;// 旧版
	private long id;// 旧版
	private String content;// 内容（有@）
	private long createTime;// 日期
	private long fileTime;// 缓存到文件中的时间
	private double lng;// 经纬
	private double lat;// 经纬
	private String address;// 地址
	private String type;// 旧版
	private String shoutImg;// 图片
	private String smallShoutImage;// 用来存放父类中的原始图片url
	private int isRetweeted;// 是否转发
	private String retweetAuthor;// 转发作者
	private String retweetContent;// 转发原内容信息
	private String retweetImg;// 转发原图片
	private String smallRetweetImg;// 用来存放图片缩略图
	private String retweetUrl;// 转发原URL
	private String source;// 旧版，暂时不用了
	private long parentShoutId;// 父类id
	private CShout parentShout;// 用来存放父类对象
	private long senderAccid;// 发布者id
	private String senderLogo;// 发布者头象
	private int senderGender;// 性别
	private int senderGroupId;// 用户groupId
	private long appId;// 应用appId
	private long appType;// （和插件一样的含义）此字段0：旧版，1：新版
	private String channelType;// 1:电脑,2:短信,3:智能手机...9:微信
	private String contextType;// 0:文字1:图片3:视频
	private String contextTypeJson;// { posX:123.32,posY:234.5能够,prop:{}}
	private int extFileType;// {BINARY("0"), IMAGE("1"),GIF("2"), VOICE("3"), VIDEO("4");}
	private String relativeIds;// (服务号id,客户id1,..)
	private String topic;// #话题# 老接口
	private long commentCount;
	private long forwardCount;
	private long collectCount;
	private int isConcern;// 是否关注当前条的事件源.你关注则为1
	private String extFile;
	private String extFileName;
	private String extJson;// 扩展json

	private HashMap<Long, String> nameMap;// 以id为key，名称为value
	private ArrayList<Comment> commentList;// 点击查看评论保存的
	private Praise praise;// 点赞信息

	/* 暂存的变量 */
	private boolean seeMore;// 是否收缩
	/**
	 * Set only through setFailure; the JSON constructor never assigns it, so a parsed post starts
	 * as not failed with null failureText.
	 */
	private boolean isFailure;
	private String failureText;
	private int brotherCount = 0;// 当前兄弟节点的数量--一般是当前时间下兄弟节点数量--而兄弟节点是因为没有父节点

	public CShout() {

	}

	/**
	 * The opt* readers return defaults for absent keys (empty string, 0, and NaN for optDouble),
	 * so missing fields never throw here.
	 */
	public CShout(JSONObject obj) {
		senderName = obj.optString("senderName");
		id = obj.optLong("shoutId");
		createTime = obj.optLong("date");// 时间
		fileTime = obj.optLong("fileTime");// 时间
		senderAccid = obj.optLong("senderAccid");
		address = obj.optString("shoutAdd");
		channelType = obj.optString("channelType");
		content = obj.optString("content");
		parentShoutId = obj.optLong("parentShoutId");
		appId = obj.optLong("appId");
		appType = obj.optLong("appType");
		type = obj.optString("type");
		contextType = obj.optString("contextType");
		// The four image URL fields go through the same formatPic call with Constants.DOMAIN
		// before they are stored.
		shoutImg = StrUtil.formatPic(obj.optString("shoutImg"), Constants.DOMAIN);
		smallShoutImage = StrUtil.formatPic(obj.optString("smallShoutImg"), Constants.DOMAIN);
		isRetweeted = obj.optInt("isRetweeted");
		retweetAuthor = obj.optString("retweetAuthor");
		retweetContent = obj.optString("retweetContent");
		retweetImg = StrUtil.formatPic(obj.optString("retweetImg"), Constants.DOMAIN);
		smallRetweetImg = StrUtil.formatPic(obj.optString("smallRetweetImg"), Constants.DOMAIN);
		retweetUrl = obj.optString("retweetUrl");
		source = obj.optString("source");
		extJson = obj.optString("extJson");
		senderGender = obj.optInt("senderGender");
		senderGroupId = obj.optInt("senderGroupId");
		isConcern = obj.optInt("isConcern");
		senderLogo = LXUtil.formatLogo(obj.optString("senderLogo"));
		contextTypeJson = obj.optString("contextTypeJson");
		relativeIds = obj.optString("relativeIds");
		topic = obj.optString("topic");
		extFileType = obj.optInt("extFileType");
		// String.replace removes every "/opt" in the value, so "/opt/files/a.doc" becomes
		// "/files/a.doc".
		extFile = obj.optString("extFile").replace("/opt", "");
		extFileName = obj.optString("extFileName");
		commentCount = obj.optInt("commentCount");
		forwardCount = obj.optInt("forwardCount");
		collectCount = obj.optLong("collectCount");
		lat = obj.optDouble("lat");
		lng = obj.optDouble("lng");
		// If "parentShout" is present but is not an object, the recursive constructor gets null
		// and throws. The empty catch then skips the rest of this block, so nameMap is left null.
		try {
			if (obj.has("parentShout")) {// 如果含有父类
				parentShout = new CShout(obj.optJSONObject("parentShout"));
				// The parent takes this post's thumbnail and parentShoutId, which overwrite the
				// values it parsed itself, so getId on the parent always equals this post's
				// parentShoutId.
				parentShout.setSmallShoutImage(smallShoutImage);
				parentShout.setId(parentShoutId);
				// The parent's own constructor already mapped its raw senderName. This put
				// overwrites that entry with getSenderName(), which is retweetAuthor when the
				// parent is a weibo retweet.
				if (parentShout != null && parentShout.getSenderAccid() > 0
						&& StrUtil.isNotEmpty(parentShout.getSenderName())) {
					if (parentShout.getNameMap() != null) {
						parentShout.getNameMap().put(parentShout.getSenderAccid(), parentShout.getSenderName());
					} else {
						HashMap<Long, String> map = new HashMap<Long, String>();
						map.put(parentShout.getSenderAccid(), parentShout.getSenderName());
						parentShout.setNameMap(map);
					}
				}
			}
			// initNameMap returns null for an absent or empty array, so the fallback keeps nameMap
			// non-null. This post's sender is then added last and replaces any array entry with
			// the same id.
			nameMap = initNameMap(obj.optJSONArray("nameMap"));
			if (nameMap == null) {
				nameMap = new HashMap<Long, String>();
			}
			nameMap.put(senderAccid, senderName);
		} catch (Exception e) {
		}

		// Comments are parsed only for a non-empty array. The list is assigned after the whole
		// loop, so a JSONException on any element leaves commentList null rather than partly
		// filled.
		if (obj.optJSONArray("comment") != null && obj.optJSONArray("comment").length() > 0) {
			try {
				ArrayList<Comment> commentList = new ArrayList<Comment>();
				JSONArray array = obj.optJSONArray("comment");
				for (int i = 0; i < array.length(); i++) {
					commentList.add(new Comment(array.getJSONObject(i)));
				}
				this.commentList = commentList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Praise parses from the whole post object, not from a sub-object.
		this.praise = Praise.parsePraiseFromShout(obj);
	}

	@Override
	public String toString() {
		String values = "";
		values += "this.senderName=" + senderName;
		values += "," + "this.senderAccid=" + senderAccid;
		values += "," + "this.retweetAuthor=" + retweetAuthor;
		values += "," + "this.parentShoutId=" + parentShoutId;
		values += "," + "this.isRetweeted=" + isRetweeted;
		
		return values;
	}
	
	/**
	 * 点赞信息，为空时返回新的对象
	 */
	public final Praise getPraise() {
		if (praise == null) {
			return new Praise();
		}else{
			return praise;
		}
	}

	public final void setPraise(Praise praise) {
		this.praise = praise;
	}

	/**
	 * Wraps both sides in commas and does a substring search. For example, target 3 with
	 * channelType "3" gives ",3," inside ",3,", which is true. With channelType "1,3" it searches
	 * ",3," for ",1,3," and gets false, so only an exact match of the number's text counts.
	 */
	public boolean containChannelType(int target) {
		return ("," + target + ",").indexOf("," + this.channelType + ",") > -1;
	}

	/**
	 * Same comparison as the instance method, with the channel string passed in.
	 */
	public static boolean containChannelType(int target, String channelType) {
		return ("," + target + ",").indexOf("," + channelType + ",") > -1;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getAppType() {
		return appType;
	}

	public void setAppType(long appType) {
		this.appType = appType;
	}

	public int getSenderGroupId() {
		return senderGroupId;
	}

	public int getSenderGender() {
		return senderGender;
	}

	public void setSenderGender(int senderGender) {
		this.senderGender = senderGender;
	}

	public void setSenderGroupId(int senderGroupId) {
		this.senderGroupId = senderGroupId;
	}

	public long getParentShoutId() {
		return parentShoutId;
	}

	public void setParentShoutId(long parentShoutId) {
		this.parentShoutId = parentShoutId;
	}

	/**
	 * Reads objects carrying "id" and "name" keys into a new map. Elements without "id" are
	 * skipped, and a repeated id keeps its last name. A non-object element makes optJSONObject
	 * return null and temp.has throw; the catch logs and returns null for the whole array. Uses no
	 * instance state.
	 */
	public HashMap<Long, String> initNameMap(JSONArray jsonArray) {
		HashMap<Long, String> map = null;
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				map = new HashMap<Long, String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.optJSONObject(i);
					if (temp.has("id")) {
						map.put(temp.optLong("id"), temp.optString("name"));
					}
				}
			}
		} catch (Exception e) {
			Log.e("cShout", "parseShout error");
			map = null;
		}
		return map;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	/**
	 * Applies the same extension mapping as getFileType to the parent's raw shoutImg field,
	 * without the weibo branch. For example, "clip.MP4" is lowercased and gives 4. Endings outside
	 * the listed ones, and a missing parent, give 0.
	 */
	public int getParentFileType() {
		int fileType = 0;
		if (getParentShout() != null && !StrUtil.isEmpty(getParentShout().shoutImg)) {
			if (getParentShout().shoutImg.toLowerCase().endsWith(".mp4")
					|| getParentShout().shoutImg.toLowerCase().endsWith(".3gp")) {
				fileType = 4;
			} else if (getParentShout().shoutImg.toLowerCase().endsWith(".amr")
					|| getParentShout().shoutImg.toLowerCase().endsWith(".mp3")
					|| getParentShout().shoutImg.toLowerCase().endsWith(".wav")) {
				fileType = 3;
			} else if (getParentShout().shoutImg.toLowerCase().endsWith(".jpg")) {
				fileType = 1;
			} else if (getParentShout().shoutImg.toLowerCase().endsWith(".gif")) {
				fileType = 2;
			}
		}
		return fileType;
	}

	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	/**
	 * 得到文件类型 0:无文件，转发的微博按图片(1)处理
	 */
	public int getFileType() {
		int fileType = 0;
		if (!isFromWeibo()) {
			if (StrUtil.isEmpty(shoutImg)) {
				// 无文件
			} else if (shoutImg.toLowerCase().endsWith(".mp4") || shoutImg.toLowerCase().endsWith(".3gp")) {
				fileType = 4;
			} else if (shoutImg.toLowerCase().endsWith(".amr") || shoutImg.toLowerCase().endsWith(".mp3")
					|| shoutImg.toLowerCase().endsWith(".wav")) {
				fileType = 3;
			} else if (shoutImg.toLowerCase().endsWith(".jpg")) {
				fileType = 1;
			} else if (shoutImg.toLowerCase().endsWith(".gif")) {
				fileType = 2;
			}
		} else {
			fileType = 1;
		}
		return fileType;
	}

	public String getSmallRetweetImg() {
		return smallRetweetImg;
	}

	public void setSmallRetweetImg(String smallRetweetImg) {
		this.smallRetweetImg = smallRetweetImg;
	}

	/**
	 * This single test switches getSenderName, getContent, getShoutImg, getSmallShoutImage,
	 * getSenderLogo and getFileType over to their weibo behaviour.
	 */
	public boolean isFromWeibo() {
		return StrUtil.isNotEmpty(retweetAuthor);
	}

	public String getSmallShoutImage() {
		// For a weibo retweet the setter's value is hidden, and smallRetweetImg is returned
		// instead.
		return isFromWeibo() ? smallRetweetImg : this.smallShoutImage;
	}

	public void setSmallShoutImage(String smallShoutImage) {
		this.smallShoutImage = smallShoutImage;
	}

	public long getSenderAccid() {
		return senderAccid;
	}

	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public CShout getParentShout() {
		return parentShout;
	}

	public void setParentShout(CShout parentShout) {
		this.parentShout = parentShout;
	}

	public int getBrotherCount() {
		return brotherCount;
	}

	public void setBrotherCount(int brotherCount) {
		this.brotherCount = brotherCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSenderName() {
		// setSenderName changes only the local name; for a weibo retweet this getter keeps
		// returning retweetAuthor.
		return isFromWeibo() ? retweetAuthor : senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		// Returns retweetContent for a weibo retweet, so content set through setContent is not
		// visible then.
		return isFromWeibo() ? retweetContent : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShoutImg() {
		// May return retweetImg, while getFileType inspects the raw shoutImg field, so the
		// returned URL and the reported type can come from different fields.
		return isFromWeibo() ? retweetImg : shoutImg;
	}

	public void setShoutImg(String shoutImg) {
		this.shoutImg = shoutImg;
	}

	public int getIsRetweeted() {
		return isRetweeted;
	}

	public void setIsRetweeted(int isRetweeted) {
		this.isRetweeted = isRetweeted;
	}

	public String getRetweetAuthor() {
		return retweetAuthor;
	}

	public void setRetweetAuthor(String retweetAuthor) {
		this.retweetAuthor = retweetAuthor;
	}

	public String getRetweetContent() {
		return retweetContent;
	}

	public void setRetweetContent(String retweetContent) {
		this.retweetContent = retweetContent;
	}

	public String getRetweetImg() {
		return retweetImg;
	}

	public void setRetweetImg(String retweetImg) {
		this.retweetImg = retweetImg;
	}

	public String getRetweetUrl() {
		return retweetUrl;
	}

	public void setRetweetUrl(String retweetUrl) {
		this.retweetUrl = retweetUrl;
	}

	public String getDate() {
		// DateUtil.parseDate formats createTime for display; getLongDate returns the same value as
		// getCreateTime.
		return DateUtil.parseDate(createTime);
	}

	public long getLongDate() {
		return createTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

	public String getSenderLogo() {
		// A weibo retweet always yields an empty logo, whatever senderLogo holds.
		return isFromWeibo() ? "" : senderLogo;
	}

	public String getContextType() {
		return contextType;
	}

	public void setContextType(String contextType) {
		this.contextType = contextType;
	}

	public String getContextTypeJson() {
		return contextTypeJson;
	}

	public void setContextTypeJson(String contextTypeJson) {
		this.contextTypeJson = contextTypeJson;
	}

	public String getRelativeIds() {
		return relativeIds;
	}

	public void setRelativeIds(String relativeIds) {
		this.relativeIds = relativeIds;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public long getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(long forwardCount) {
		this.forwardCount = forwardCount;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getExtFileType() {
		return extFileType;
	}

	public void setExtFileType(int extFileType) {
		this.extFileType = extFileType;
	}

	public String getExtFile() {
		return extFile;
	}

	public void setExtFile(String extFile) {
		this.extFile = extFile;
	}

	public String getExtFileName() {
		return extFileName;
	}

	public void setExtFileName(String extFileName) {
		this.extFileName = extFileName;
	}

	public HashMap<Long, String> getNameMap() {
		// Returns the live map, not a copy. The constructor relies on this to add the parent's
		// sender name in place.
		return nameMap;
	}

	public void setNameMap(HashMap<Long, String> nameMap) {
		this.nameMap = nameMap;
	}

	public ArrayList<Comment> getCommentList() {
		// Null when the JSON had no comments or comment parsing failed.
		return commentList;
	}

	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	public int getIsConcern() {
		return isConcern;
	}

	public void setIsConcern(int isConcern) {
		this.isConcern = isConcern;
	}

	public boolean isSeeMore() {
		// Display state only; it is never read from JSON and starts false.
		return seeMore;
	}

	public void setSeeMore(boolean seeMore) {
		this.seeMore = seeMore;
	}

	public String getExtJson() {
		return extJson;
	}

	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}

	public boolean isFailure() {
		return isFailure;
	}

	public void setFailure(boolean isFailure) {
		this.isFailure = isFailure;
	}

	public String getFailureText() {
		return failureText;
	}

	public void setFailureText(String failureText) {
		this.failureText = failureText;
	}

}
