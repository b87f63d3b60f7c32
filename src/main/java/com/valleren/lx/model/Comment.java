/*
 * Holds one comment on a post, created empty and filled through setters or built from a server
 * JSONObject whose keys are copied into the matching fields. The three logo URLs pass through
 * LXUtil.formatLogo on the way in, while an optional nameMap array is turned into an accid-to-name
 * map by initNameMap. Instances are Serializable, and compareTo sorts them newest first.
 */
package com.valleren.lx.model;

import android.util.Log;

import com.valleren.droid.util.LXUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable, Comparable<Comment>{
	/**
	 * Fixed version id; changing it, or changing the fields incompatibly, can make previously
	 * serialized Comment objects fail to deserialize.
	 */
	private static final long serialVersionUID = -8852014677601522757L;

	private long id;//评论者用户id
	private long appId;//微博id
	private long appType;
	private String content;//内容
	private boolean isILike;//是否喜欢
	private long createTime;
	private String senderLogo;//评论者的logo
	private String senderName;//评论者的姓名
	private long senderUid;//评论者的用户id
	private long senderAccid;//评论者的帐号id
	
	private String receiverLogo;//被评论微博的所有者头像
	private String receiverName;//被评论微博的所有者姓名
	private long receiverId;//被评论微博的所有者用户id
	private long receiverAccid;//被评论微博的所有者帐号id
	
	private long tReceiveAccid;//被评论的评论者帐号ID
	private String tReceiveName;//被评论的评论者帐号姓名
	
	private String tRceiverLogo;//被评论的评论者Logo
	
	private String detailImg;//小尺寸微博图片
	private String detailBigImg;//大尺寸微博图片
	private double lat;//纬度
	private double lng;//经度
	
	/**
	 * Stays null when the JSON has no nameMap key, the array is empty, or parsing fails, so
	 * readers must null-check it.
	 */
	private HashMap<Long, String> nameMap; //key=accid,value=name
	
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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getContent() {
		return content;
	}
	public String getDetailBigImg() {
		return detailBigImg;
	}
	public void setDetailBigImg(String detailBigImg) {
		this.detailBigImg = detailBigImg;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isILike() {
		return isILike;
	}
	public void setILike(boolean isILike) {
		this.isILike = isILike;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getSenderLogo() {
		return senderLogo;
	}
	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public long getSenderUid() {
		return senderUid;
	}
	public void setSenderUid(long senderUid) {
		this.senderUid = senderUid;
	}
	public long getSenderAccid() {
		return senderAccid;
	}
	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}
	public String getReceiverLogo() {
		return receiverLogo;
	}
	public void setReceiverLogo(String receiverLogo) {
		this.receiverLogo = receiverLogo;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public long getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}
	public long getReceiverAccid() {
		return receiverAccid;
	}
	public void setReceiverAccid(long receiverAccid) {
		this.receiverAccid = receiverAccid;
	}
	
	
	public long gettReceiveAccid() {
		return tReceiveAccid;
	}
	public void settReceiveAccid(long tReceiveAccid) {
		this.tReceiveAccid = tReceiveAccid;
	}
	
	
	public String gettReceiveName() {
		return tReceiveName;
	}
	public void settReceiveName(String tReceiveName) {
		this.tReceiveName = tReceiveName;
	}
	public String getDetailImg() {
		return detailImg;
	}
	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}
	public Comment() {
		super();
	}

	/**
	 * Uses only opt getters, so missing keys never throw: absent longs become 0, booleans false
	 * and strings empty rather than null.
	 */
	public Comment(JSONObject jo) {

		id = jo.optLong("id");

		appId = jo.optLong("appId");

		appType = jo.optLong("appType");

		content = jo.optString("content");

		isILike = jo.optBoolean("isILike");

		createTime = jo.optLong("createTime");

		// Only the three logo fields go through formatLogo; the two image URLs below are stored
		// exactly as received.
		senderLogo = LXUtil.formatLogo(jo.optString("senderLogo"));

		senderName = jo.optString("senderName");

		senderUid = jo.optLong("senderUid");

		senderAccid = jo.optLong("senderAccid");

		receiverLogo = LXUtil.formatLogo(jo.optString("receiverLogo"));

		receiverName = jo.optString("receiverName");

		receiverId = jo.optLong("receiverId");

		receiverAccid = jo.optLong("receiverAccid");

		tReceiveAccid = jo.optLong("tReceiveAccid");
		
		tReceiveName = jo.optString("tReceiveName");
		
		tRceiverLogo = LXUtil.formatLogo(jo.optString("tRceiverLogo"));

		// JSON key names differ from the field names here: thumbnail_pic fills detailImg and
		// bmiddle_pic fills detailBigImg.
		detailImg = jo.optString("thumbnail_pic");
		
		detailBigImg= jo.optString("bmiddle_pic");	
		
		// optDouble yields NaN, not 0, for a missing key, so a comment without coordinates has NaN
		// lat and lng; test with Double.isNaN.
		lat = jo.optDouble("lat");
		lng = jo.optDouble("lng");
		
		// Checking has first leaves nameMap null when the key is absent instead of calling
		// initNameMap with null.
		if(jo.has("nameMap"))
		nameMap = initNameMap(jo.optJSONArray("nameMap"));
	}
		
	/**
	 * Builds the map from an array of objects with id and name. Objects without an id are skipped,
	 * and a repeated id keeps the later name, e.g. [{id:5,name:A},{id:5,name:B}] gives {5=B}.
	 * Returns null for a null or empty array.
	 */
	private HashMap<Long, String> initNameMap(JSONArray nameArray) {
		HashMap<Long, String> nameMap = null;
		
		try {
			if(nameArray!=null&&nameArray.length()>0){
				nameMap = new HashMap<Long,String>();
				for(int i=0;i<nameArray.length();i++){
					// A non-object element makes optJSONObject return null, so the has call below
					// throws and the catch discards the whole map.
					JSONObject nameObj = nameArray.optJSONObject(i);
					if(nameObj.has("id"))
					nameMap.put(nameObj.optLong("id"), nameObj.optString("name"));
				}
			}
		} catch (Exception e) {
			Log.e("cShout", "parseShout error");
			// Resets to null so a partly filled map from before the failure is never returned.
			nameMap = null;
		}
		
		return nameMap;
	}
	public HashMap<Long, String> getNameMap() {
		return nameMap;
	}
	public void setNameMap(HashMap<Long, String> nameMap) {
		this.nameMap = nameMap;
	}
	public String gettRceiverLogo() {
		return tRceiverLogo;
	}
	public void settRceiverLogo(String tRceiverLogo) {
		this.tRceiverLogo = tRceiverLogo;
	}

	@Override
	public int compareTo(Comment c) {
		// A null argument sorts after this comment, so nulls in a list being sorted end up at the
		// back for this side of the comparison.
		if(c==null){
			return -1;
		}
		// Newest first: when both createTime values are non-zero, the larger time sorts earlier
		// (e.g. 2000 before 1000). A comment with a zero createTime, which is also what optLong
		// returns for a missing key, sorts after those with one; two such comments are ordered
		// by id, again descending.
		if(this.createTime!=0 && c.getCreateTime()!=0){
			return Long.compare(c.getCreateTime(), this.createTime);
		}else if(this.createTime!=0 || c.getCreateTime()!=0){
			return this.createTime!=0 ? -1 : 1;
		}else{
			return Long.compare(c.getId(), this.id);
		}
	}

}
