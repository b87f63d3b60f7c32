/*
 * Holds one note and its detail entries as a Serializable bean, filled either through setters or
 * in one pass from a server JSON object. The JSON constructor copies each scalar field with opt*
 * reads, so a missing or mistyped key yields a default instead of an exception. It then wraps
 * every element of the optional detailData array as a DetalNote flagged STATE_NOR. Accessors
 * return the fields as stored, without validation.
 */
package com.valleren.lx.record;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notepad implements Serializable{

	/**
	 * A fixed UID keeps previously serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7562155512413108793L;
	/**
	 * Null after the no-argument constructor but always a list after the JSON one; serializing a
	 * note requires each DetalNote to be Serializable too.
	 */
	private ArrayList<DetalNote> detailData;
	private long id;
	/**
	 * Read from JSON independently of detailData, so it need not equal detailData.size().
	 */
	private int detailCount;
	private String content;
	private int fileSize;
	private int remindType;
	private long firstDetailId;
	private int fileType;
	private long accountId;
	private int voiceDetailCount;
	private String detailIds;
	private long fileTime;
	private long createTime;
	private long remindTime;
	private long startTime;
	/**
	 * Never read from JSON; only setLongClick changes it, and it is serialized along with the
	 * other fields.
	 */
	private boolean isLongClick = false;
	
	public Notepad() {
		super();
	}

	public Notepad(JSONObject data) {
		super();
		this.id = data.optLong("id");
		this.detailCount = data.optInt("detailCount");
		this.content = data.optString("content");
		this.fileSize = data.optInt("fileSize");
		this.remindType = data.optInt("remindType");
		this.firstDetailId = data.optLong("firstDetailId");
		this.fileType = data.optInt("fileType");
		this.accountId = data.optLong("accountId");
		this.voiceDetailCount = data.optInt("voiceDetailCount");
		this.detailIds = data.optString("detailIds");
		this.fileTime = data.optLong("fileTime");
		this.createTime = data.optLong("createTime");
		this.remindTime = data.optLong("remindTime");
		this.startTime = data.optLong("startTime");
		// 解析细节数据
		detailData = new ArrayList<DetalNote>();
		// optJSONArray returns null when the key holds a non-array value; the null check below
		// skips that case and leaves detailData empty.
		if (data.has("detailData")) {
			JSONArray detailArray = data.optJSONArray("detailData");
			if (detailArray != null && detailArray.length() > 0) {
				for (int i = 0; i < detailArray.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is passed to DetalNote as is.
					JSONObject detailObject = detailArray.optJSONObject(i);
					DetalNote detailNote = new DetalNote(detailObject);
					detailNote.setFlag(DetalNote.STATE_NOR);
					detailData.add(detailNote);
				}
			}
		}
	}
	
	/**
	 * Returns the live list, so callers that add or remove entries change this note directly.
	 */
	public ArrayList<DetalNote> getDetailData() {
		return detailData;
	}
	public void setDetailData(ArrayList<DetalNote> detailData) {
		this.detailData = detailData;
	}
	public boolean isLongClick() {
		return isLongClick;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getDetailCount() {
		return detailCount;
	}
	public void setDetailCount(int detailCount) {
		this.detailCount = detailCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getRemindType() {
		return remindType;
	}
	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}
	public long getFirstDetailId() {
		return firstDetailId;
	}
	public void setFirstDetailId(long firstDetailId) {
		this.firstDetailId = firstDetailId;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	public int getVoiceDetailCount() {
		return voiceDetailCount;
	}
	public void setVoiceDetailCount(int voiceDetailCount) {
		this.voiceDetailCount = voiceDetailCount;
	}
	public String getDetailIds() {
		return detailIds;
	}
	public void setDetailIds(String detailIds) {
		this.detailIds = detailIds;
	}
	public long getFileTime() {
		return fileTime;
	}
	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
