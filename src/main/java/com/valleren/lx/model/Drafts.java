/*
 * Holds one locally saved draft as a serializable bean. Each overloaded constructor fills a
 * different subset of fields for one kind of draft: plain text, image list, typed image list,
 * content draft with an edit id, file with a thumbnail, or timed audio or video. Every constructor
 * except the empty one stamps date with the current time. Fields a constructor skips keep Java
 * defaults (0, false, null), except code, which starts as an empty string. Callers read and change
 * the draft through the plain getters and setters.
 */
package com.valleren.lx.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Drafts implements Serializable {
	/**
	 * @category 默认的序列化标识
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @category 草稿编辑ID
	 */
	private long editId;
	/**
	 * @category 作为内容草稿的标识
	 */
	private boolean isEdit = false;
	/**
	 * @category 草稿标题
	 */
	private String title;
	/**
	 * @category 草稿编码
	 */
	private String code = "";
	/**
	 * @category 小组标题
	 */
	private String topicTitle;
	/**
	 * @category 草稿内容
	 */
	private String content;
	/**
	 * @category 存在草稿夹中 一级分类
	 */
	private int appType;
	/**
	 * @category 存入本地的草稿夹中二级分类
	 */
	private int subType;
	/**
	 * @category 存入本地的草稿夹二级细类
	 */
	private int littleType;
	/**
	 * @category 创建空间编码
	 */
	private long spaceId;
	/**
	 * @category 发布人uid
	 */
	private long uId;
	/**
	 * @category 创建时间
	 */
	private long date;
	/**
	 * @category 上传文件的路径
	 */
	private String filePath;
	/**
	 * @category 上传文件小图文件的路径
	 */
	private String smallImgPath;
	/**
	 * @category 上传文件（图片or声音or视频）的类型
	 */
	private int fileType;
	/**
	 * @category 上传的图片路径
	 */
	private ArrayList<String> listPath;
	/**
	 * @category 上传视频或声音的时长
	 */
	private int fileTime;

	/**
	 * The empty constructor leaves date at 0 rather than the current time, so a draft built this
	 * way and filled by setters has no creation time unless setDate is called.
	 */
	public Drafts() {
	}

	/**
	 * @category 创建新草稿
	 */
	public Drafts(String title, String content, int appType, int subType) {
		this.title = title;
		this.content = content;
		this.appType = appType;
		this.subType = subType;
		this.date = System.currentTimeMillis();
	}

	/**
	 * @category 创建新草稿带图片列表
	 */
	public Drafts(String title, String content, int appType, int subType,
			int fileType, ArrayList<String> listPath) {
		this.title = title;
		this.content = content;
		this.appType = appType;
		this.subType = subType;
		this.date = System.currentTimeMillis();
		this.fileType = fileType;
		// The list is stored by reference, not copied, so later changes the caller makes to that
		// ArrayList show up in the draft and through getListPath.
		this.listPath = listPath;
	}

	/**
	 * @category 创建新草稿带细类及图片列表
	 */
	public Drafts(String title, String content, int appType, int subType,
			int littleType, int fileType, ArrayList<String> listPath) {
		this.title = title;
		this.content = content;
		this.appType = appType;
		this.subType = subType;
		// The only difference from the previous constructor is this extra level of classification;
		// every other constructor leaves littleType at 0.
		this.littleType = littleType;
		this.date = System.currentTimeMillis();
		this.fileType = fileType;
		this.listPath = listPath;
	}

	/**
	 * @category 创建新草稿(内容草稿)
	 */
	public Drafts(String topicTitle, String content, long editId, int appType,
			int fileType, String filePath, String smallImgPath, boolean isEdit) {
		// This constructor sets topicTitle instead of title and leaves subType at 0, so toString
		// prints "title = null" for drafts built here.
		this.topicTitle = topicTitle;
		this.content = content;
		this.editId = editId;
		this.appType = appType;
		this.filePath = filePath;
		this.date = System.currentTimeMillis();
		this.fileType = fileType;
		this.smallImgPath = smallImgPath;
		// isEdit comes from the argument only here; every other constructor keeps its false
		// default.
		this.isEdit = isEdit;
	}

	/**
	 * @category 创建新草稿带文件及小图
	 */
	public Drafts(String content, int appType, int fileType, String filePath,
			String smallImgPath) {
		this.content = content;
		this.appType = appType;
		this.filePath = filePath;
		this.date = System.currentTimeMillis();
		this.fileType = fileType;
		this.smallImgPath = smallImgPath;
	}

	/**
	 * @category 创建新草稿带文件及时长（声音或视频）
	 */
	public Drafts(String title, String content, int appType, int subType,
			int fileType, String filePath, int fileTime) {
		this.title = title;
		this.content = content;
		this.appType = appType;
		this.subType = subType;
		this.date = System.currentTimeMillis();
		this.filePath = filePath;
		this.fileType = fileType;
		// fileTime is kept as given, with no unit conversion or range check, and this is the only
		// constructor that sets it.
		this.fileTime = fileTime;
	}

	@Override
	public String toString() {
		// The first three pairs have no separators between them. For example, code "", title "A",
		// content "B", appType 1, subType 2 and littleType 0 give "code = title = Acontent =
		// BappType = 1,subType=2,littleType=0". Null fields print as "null".
		return "code = " + code + "title = " + title + "content = " + content
				+ "appType = " + appType + ",subType=" + subType
				+ ",littleType=" + littleType;
	}

	/************************************ setter/getter *******************************************************/

	public long getEditId() {
		return editId;
	}

	public void setEditId(long editId) {
		this.editId = editId;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getSmallImgPath() {
		return smallImgPath;
	}

	public void setSmallImgPath(String smallImgPath) {
		this.smallImgPath = smallImgPath;
	}

	public int getLittleType() {
		return littleType;
	}

	public void setLittleType(int littleType) {
		this.littleType = littleType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		// Accepts null, which replaces the empty-string default; toString would then print "null"
		// for code.
		this.code = code;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Returns the fixed serialization id. Changing that constant would make previously serialized
	 * drafts fail to deserialize with an InvalidClassException.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileTime() {
		return fileTime;
	}

	public void setFileTime(int fileTime) {
		this.fileTime = fileTime;
	}

	public ArrayList<String> getListPath() {
		// Returns the stored list itself, so edits made through it change the draft. It may be
		// null if the constructor used took no list.
		return listPath;
	}

	public void setListPath(ArrayList<String> listPath) {
		this.listPath = listPath;
	}
}
