/*
 * Builds one feed entry from a server JSON object by flattening the top-level fields, a nested
 * content object and, when a commenter is present, a nested commentContent object into plain
 * fields. The constructor picks feedType from commentUid and targetUid. It reads only the first
 * extFileData attachment, from either commentContent or content, and rewrites its paths into
 * absolute URLs. The display text is chosen by type, and a title is derived from it when none is
 * sent. Everything else is getters and setters, so values changed later never rerun this
 * derivation.
 */
package com.valleren.lxcenter.model;

import com.valleren.config.Constants;
import com.valleren.droid.util.MessageUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.lxcenter.LXCenterApp;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理象圈
 * 
 */
public class CFeed implements Serializable {

	private static final long serialVersionUID = -8605338491438650888L;

	private long type;
	private String senderName;
	private long createTime;
	private long senderAccid;
	private String senderLogo;
	private long modifyTime;
	private long id;
	private long appId;
	private long senderId;
	private String content;

	private long tid;// 评论原帖ID
	private String spaceName;// 空间名称
	private long commentId;// 评论ID

	private String contentDes;

	private String filePath;
	private int fileType;
	private String fileName;
	private String smallImagePath;
	private String title;
	private String sourceWebsite;// 来源网址
	private int appType;
	private String industryCode;

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	/**
	 * Every optX call gives 0, an empty string or null for a missing key instead of throwing. The
	 * nested content object is used without a null check, so it must be present. Inside this
	 * constructor the local name content means that nested JSON object, while this.content is the
	 * display-text field; keep the two apart when editing.
	 */
	public CFeed(JSONObject object) {
		super();
		type = object.optLong("type");
		senderName = object.optString("senderName");
		createTime = object.optLong("createTime");
		senderAccid = object.optLong("senderAccid");
		// The logo is stored in the form returned by UserUtil.formatLogo, not as the raw value
		// sent.
		senderLogo = UserUtil.formatLogo(object.optString("senderLogo"));
		modifyTime = object.optLong("modifyTime");
		id = object.optLong("id");
		appId = object.optLong("appId");
		senderId = object.optLong("senderId");
		JSONObject content = object.optJSONObject("content");
		commentId = content.optLong("commentId");
		contentDes = content.optString("contentDes");
		tid = content.optLong("tid");
		appType = object.optInt("appType");
		sourceWebsite = content.optString("sourceWebsite");
		industryCode = content.optString("industrycode");
		// A positive commentUid marks the entry as a comment. Zero or a missing key goes to the
		// no-comment branch, which reads the attachment from content instead of commentContent.
		if (object.optLong("commentUid") > 0) {
			commentUid = object.optLong("commentUid");
			commentName = object.optString("commentName");
			commentAccid = object.optString("commentAccid");

			JSONObject commentContent = object.optJSONObject("commentContent");
			// commentContent here is the JSON object read just above, and only its contentDes text
			// is kept in the field of the same name.
			this.commentContent = commentContent.optString("contentDes");
			feedType = 1;

			// 如果存在转发
			if (object.optLong("targetUid") > 0) {
				targetUid = object.optLong("targetUid");
				targetName = object.optString("targetName");
				targetContent = object.optString("targetContent");
				// This overrides the 1 set above, so a comment ends as feedType 2 only when
				// targetUid is also positive.
				feedType = 2;
			}

			// Only the first element of extFileData is used, and any further attachments are
			// ignored.
			JSONArray fileArray = commentContent.optJSONArray("extFileData");
			if (fileArray != null && fileArray.length() > 0) {
				// 文件不为空
				JSONObject fileObject = fileArray.optJSONObject(0);
				fileType = fileObject.optInt("fileType");
				fileName = fileObject.optString("fileName");
				smallImagePath = fileObject.optString("fileImagePath");
				filePath = fileObject.optString("filePath");

				// For app types 16 and 1601 the thumbnail URL is built on the account's image
				// server URL, and for all others on Constants.DOMAIN. In both cases every '/opt'
				// is removed first, e.g. '/opt/pic/a_2.jpg' becomes base + '/pic/a_2.jpg'.
				if (StrUtil.isNotEmpty(smallImagePath)) {
					if (appType == 16 || appType == 1601)
						smallImagePath = LXCenterApp
								.getInstance().getAccountInfo()
								.getImageServerUrl()
								+ smallImagePath.replace("/opt", "");
					else
						smallImagePath = Constants.DOMAIN
								+ smallImagePath.replace("/opt", "");
				}

				// For app types 16 and 1601 this branch runs even when filePath is empty, and the
				// sent filePath is discarded. The full path is the finished thumbnail URL with
				// every '_2' swapped for '_1', so base + '/pic/a_2.jpg' gives base +
				// '/pic/a_1.jpg'. This depends on smallImagePath being rewritten first.
				if (StrUtil.isNotEmpty(filePath) || appType == 16
						|| appType == 1601) {
					if (appType == 16 || appType == 1601)
						filePath = smallImagePath.replace("_2", "_1");
					else
						filePath = Constants.DOMAIN + filePath.replace("/opt", "");
				}
			}
		} else {

			// 无评论的
			JSONArray fileArray = content.optJSONArray("extFileData");
			// Same attachment handling as the comment branch, but read from the nested content
			// object. A change to one copy needs the same change in the other.
			if (fileArray != null && fileArray.length() > 0) {
				// 文件不为空
				JSONObject fileObject = fileArray.optJSONObject(0);
				fileType = fileObject.optInt("fileType");
				fileName = fileObject.optString("fileName");
				smallImagePath = fileObject.optString("fileImagePath");
				filePath = fileObject.optString("filePath");

				if (StrUtil.isNotEmpty(smallImagePath)) {
					if (appType == 16 || appType == 1601)
						smallImagePath = LXCenterApp
								.getInstance().getAccountInfo()
								.getImageServerUrl()
								+ smallImagePath.replace("/opt", "");
					else
						smallImagePath = Constants.DOMAIN
								+ smallImagePath.replace("/opt", "");
				}

				if (StrUtil.isNotEmpty(filePath) || appType == 16
						|| appType == 1601) {
					if (appType == 16 || appType == 1601)
						filePath = smallImagePath.replace("_2", "_1");
					else
						filePath = Constants.DOMAIN + filePath.replace("/opt", "");
				}
			}
			feedType = 0;
		}
		// For type 1410001 the text is the top-level content value, read as a string and run
		// through MessageUtil.parseFeedContent. An empty result or a JSONException falls back to
		// that raw string. Any other type reads the content key inside the nested object.
		if (type == 1410001) {
			try {
				this.content = MessageUtil
						.parseFeedContent(object.optString("content"), type);
				if (StrUtil.isEmpty(this.content)) {
					this.content = object.optString("content");
				}
			} catch (JSONException e) {
				this.content = object.optString("content");
			}
		} else {
			this.content = content.optString("content");
		}
		title = content.optString("title");
		// When no title is sent, it is the first ten characters of the text plus '...', e.g.
		// 'Hello world!' (12 chars) gives 'Hello worl...'. Text of ten characters or fewer is used
		// as is.
		if (StrUtil.isEmpty(title)) {
			if (this.content.length() > 10) {
				title = this.content.substring(0, 10) + "...";
			} else {
				title = this.content;
			}
		}
		spaceName = content.optString("spaceName");
	}

	/**
	 * 类型 0：无评论 1：评论 2：评论+转发
	 */
	private int feedType;
	// 评论
	private long commentUid;
	private String commentName;// 评论人名称
	private String commentAccid;// 评论令象号
	private String commentContent;// 评论内容

	// 转发
	private long targetUid;
	private String targetName;
	private String targetContent;


	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public long getCommentUid() {
		return commentUid;
	}

	public void setCommentUid(long commentUid) {
		this.commentUid = commentUid;
	}

	public String getCommentName() {
		return commentName;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public long getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(long targetUid) {
		this.targetUid = targetUid;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetContent() {
		return targetContent;
	}

	public void setTargetContent(String targetContent) {
		this.targetContent = targetContent;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getSenderName() {
		return senderName;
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

	public long getSenderAccid() {
		return senderAccid;
	}

	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public String getSenderLogo() {
		return senderLogo;
	}

	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}



	public String getContentDes() {
		return contentDes;
	}

	public void setContentDes(String contentDes) {
		this.contentDes = contentDes;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSmallImagePath() {
		return smallImagePath;
	}

	public void setSmallImagePath(String smallImagePath) {
		this.smallImagePath = smallImagePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceWebsite() {
		return sourceWebsite;
	}

	public void setSourceWebsite(String sourceWebsite) {
		this.sourceWebsite = sourceWebsite;
	}

	public String getCommentAccid() {
		return commentAccid;
	}

	public void setCommentAccid(String commentAccid) {
		this.commentAccid = commentAccid;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
}
