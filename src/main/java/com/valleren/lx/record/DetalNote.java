package com.valleren.lx.record;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a notepad (text, or a voice or image file with its text), as the server sends it
 * in a notepad's "detailData"; flag is the entry's play state in the detail list, canEdit whether
 * its text is being edited.
 */
public class DetalNote implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATE_NOR = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_LOADING = 2;

	private long id;
	private String content;
	private long createTime;
	private int fileType;
	private String filePath;
	private String fileName;
	private long fileTime;
	private int flag = STATE_NOR;
	private boolean canEdit = false;

	public DetalNote() {
	}

	/** A null object gives an empty entry. */
	public DetalNote(JSONObject data) {
		if (data == null)
			return;
		id = data.optLong("id");
		content = data.optString("content");
		createTime = data.optLong("createTime");
		fileType = data.optInt("fileType");
		filePath = data.optString("filePath");
		fileName = data.optString("fileName");
		fileTime = data.optLong("fileTime");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
}
