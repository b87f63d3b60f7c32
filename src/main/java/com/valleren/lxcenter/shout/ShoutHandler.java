/*
 * Static request helpers for shouts: each one builds an LXParameters set and issues a GET through
 * LXAPI.doGet, and the reply goes to the caller's RequestListener. The helpers list shouts, send
 * them, handle comments and visitors, and choose between personal and chat-group endpoints by
 * group id. The save overloads keep unsent shouts as drafts in one serialized list file named
 * "draft" in the app's files directory. Each save reads that file back, appends to it and rewrites
 * it whole. Shout lists are cached per account and per group under the files directory.
 */
package com.valleren.lxcenter.shout;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.valleren.config.Constants;
import com.valleren.config.ShoutChannelType;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.CShout;
import com.valleren.lx.model.Comment;
import com.valleren.lx.model.Drafts;
import com.valleren.lxcenter.LXCenterApp;

import java.io.File;
import java.util.ArrayList;

/** 
* <p>标题：发表，显示Handler，负责新建微说消息，显示列表缓存管理等</p> 
 */

public class ShoutHandler {

    /**
     * These URLs are built once from Constants.webDomain when the class loads.
     */
    private static final String getListUrl = Constants.webDomain + "message/getMobileShout.jsp";// 显示列表
    private static final String getFriendmapUrl = Constants.webDomain + "message/getFriendLastPosition.jsp";// 地图显示列表
    private static final String getPersonUrl = Constants.webDomain + "message/getPersonShout.jsp";// 显示个人消息
    private static final String getCommentListUrl = Constants.webDomain + "app/getCommentList.jsp";// 评论列表
    private static final String sendShoutURL = Constants.webDomain + "message/sendShout.jsp";
    private static final String sendGroupShoutUrl = Constants.webDomain + "message/groupShout/sendGroupShout.jsp";
    private static final String getGroupShoutListUrl = Constants.webDomain + "message/groupShout/getGroupShoutList.jsp";
    public static final String delCommentUrl = Constants.webDomain + "app/deleteComment.jsp";
    public static final String delAppVisitor = Constants.webDomain + "app/deleteAppVisitor.jsp";
    private static final String getShoutVisitorUrl = Constants.webDomain + "message/getShoutVisitorList.jsp";// 查看说说访问明细

    /** 
     * <p>函数名：getMobileShout</p>  
     * <p>描述：显示微说列表</p>
     */
    public static void getMobileShout(long accountId, Context context, int channleType, int pageSize,
            long latestShoutId, long latestModifyTime, int branch, RequestListener listener) {
        LXParameters lxParameters = new LXParameters();
        // The friend-map channel sends only the account id to the friend-position endpoint. Every
        // other channel pages the main list by latestShoutId and latestModifyTime, with pageSize
        // sent as num.
        if (channleType == ShoutChannelType.friendmap) {
            lxParameters.add("curAccountID", "" + accountId);
            LXAPI.doGet(getFriendmapUrl, lxParameters, listener);
        } else {
            lxParameters.add("curAccountID", "" + accountId);
            lxParameters.add("channelType", "" + channleType);
            lxParameters.add("num", "" + pageSize);
            lxParameters.add("latestShoutId", "" + latestShoutId);
            lxParameters.add("latestModifyTime", "" + latestModifyTime);
            // branch and friendFlag are both sent as the fixed value 1.
            lxParameters.add("branch", "" + 1);
            lxParameters.add("friendFlag", "1"); // 1只获取好友说说，0 获取所有说说
            LXAPI.doGet(getListUrl, lxParameters, listener);
        }
    }

    /** 
     * <p>函数名：getFriendmapShout</p>  
     * <p>描述：朋友地图</p>
     */
    public static void getFriendmapShout(long accountId, Context context, int channleType, int pageSize,
            long latestShoutId, long latestModifyTime, int branch, RequestListener listener) {
        // Sends the same request as the friend-map case of getMobileShout; only the account id
        // goes out.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("curAccountID", "" + accountId);
        LXAPI.doGet(getFriendmapUrl, lxParameters, listener);
    }

    /**
     * <p/>
     * 方法描述：显示个人微说列表
     * <p/>
     */
    public static void getPersonShout(long accountId, Context context, long showAccountId, int channleType,
            int pageSize, long latestShoutId, long latestModifyTime, RequestListener listener) {
        // Works like getMobileShout but lists one user's shouts, chosen by showAccountId.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("curAccountID", "" + accountId);
        lxParameters.add("showAccountID", "" + showAccountId);
        lxParameters.add("channelType", "" + channleType);
        lxParameters.add("num", "" + pageSize);
        lxParameters.add("latestShoutId", "" + latestShoutId);
        lxParameters.add("latestModifyTime", "" + latestModifyTime);
        lxParameters.add("branch", "" + 1);
        LXAPI.doGet(getPersonUrl, lxParameters, listener);
    }

    /** 
     * <p>函数名：getComment</p>  
     * <p>描述：获取评论</p>
     */
    public static void getComment(long accountId, Context context, int appType, long appId, int pageSize,
            long maxAppCid, long minAppCid, RequestListener listener) {
        // maxId and minId bound the page of comments by id; pageSize is sent as num.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("accountId", "" + accountId);
        // spaceId is always sent as 5.
        lxParameters.add("spaceId", "" + 5);
        lxParameters.add("appId", "" + appId);
        lxParameters.add("num", "" + pageSize);
        lxParameters.add("maxId", "" + maxAppCid);
        lxParameters.add("minId", "" + minAppCid);
        lxParameters.add("appType", "" + appType);
        LXAPI.doGet(getCommentListUrl, lxParameters, listener);
    }

    /**
     * Sends parameters the caller has built. A positive app group id adds chatGroupId and selects
     * the group endpoint; otherwise the personal endpoint is used.
     */
    public static void sendNewShout(Context context, LXParameters lxParameters, RequestListener listener) {
        if (LXCenterApp.getInstance().getGroupId() > 0) {
            lxParameters.add("chatGroupId", "" + LXCenterApp.getInstance().getGroupId());
            LXAPI.doGet(sendGroupShoutUrl, lxParameters, listener);
        } else {
            LXAPI.doGet(sendShoutURL, lxParameters, listener);
        }
    }

    /** 
     * <p>函数名：sendNewShout</p>  
     * <p>描述：新建微说</p>
     */
    public static void sendNewShout(long paccountId, Context context, long chatGroupId, String content, String address,
            double lat, double lng, int channleType, String rIds, int groupId, String ftpId, String filePath,
            int fileType, long fileTime, String white, String black, int orientation, int justSelfFlag,
            RequestListener listener) {
        // Every value is turned into text with "" +, so a null string argument is sent as "null".
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("accountId", "" + paccountId);
        lxParameters.add("content", "" + content);
        // sourceType is fixed at 5, and ftpId is sent under the name fileName.
        lxParameters.add("sourceType", "5");
        lxParameters.add("address", "" + address);
        lxParameters.add("lat", "" + lat);
        lxParameters.add("lng", "" + lng);
        lxParameters.add("channelType", "" + channleType);
        lxParameters.add("rIds", "" + rIds);
        lxParameters.add("groupId", "" + groupId);
        lxParameters.add("fileName", "" + ftpId);
        lxParameters.add("filePath", "" + filePath);
        lxParameters.add("fileType", "" + fileType);
        lxParameters.add("fileTime", "" + fileTime);
        lxParameters.add("justSelfFlag", "" + justSelfFlag);
        // Group shouts carry chatGroupId and orientation but no white or black list; personal
        // shouts carry white and black instead. For example, chatGroupId 12 posts to
        // sendGroupShout.jsp, and 0 posts to sendShout.jsp.
        if (chatGroupId > 0) {
            lxParameters.add("chatGroupId", "" + chatGroupId);
            lxParameters.add("orientation", "" + orientation);
            LXAPI.doGet(sendGroupShoutUrl, lxParameters, listener);
        } else {
            lxParameters.add("white", "" + white);
            lxParameters.add("black", "" + black);
            LXAPI.doGet(sendShoutURL, lxParameters, listener);
        }
    }

    /** 
     * <p>函数名：getGroupShoutList</p>  
     * <p>描述：获取群话题列表</p>
     */
    public static void getGroupShoutList(long accountId, Context context, long groupId, long showAccountId,
            int channleType, int pageSize, long latestShoutId, long minAppCid, RequestListener listener) {

        // Pages a chat group's shouts from latestShoutId, with minAppCid sent as minShoutId.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("curAccountID", "" + accountId);
        lxParameters.add("showAccountId", "" + showAccountId);
        lxParameters.add("chatGroupId", "" + groupId);
        lxParameters.add("channelType", "" + channleType);
        lxParameters.add("num", "" + pageSize);
        lxParameters.add("latestShoutId", "" + latestShoutId);
        lxParameters.add("minShoutId", "" + minAppCid);
        lxParameters.add("branch", "" + 1);
        LXAPI.doGet(getGroupShoutListUrl, lxParameters, listener);
    }

    /**
     * <p/>
     * 方法描述：删除评论
     * <p/>
     */
    public static void delComment(long accountId, Context context, CShout shout, Comment comment,
            RequestListener listener) {
        // Identifies the comment by its app id and its own id, with appType 3 and spaceId 5.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("accountId", accountId + "");
        lxParameters.add("spaceId", "5");
        lxParameters.add("appId", comment.getAppId() + "");
        lxParameters.add("appType", "3");
        lxParameters.add("commentId", comment.getId() + "");
        LXAPI.doGet(delCommentUrl, lxParameters, listener);
    }

    /**
     * <p/>
     * 方法描述：删除访问
     * <p/>
     */
    public static void delAppVisitor(long accountId, Context context, CShout shout, RequestListener listener) {

        // Identifies the shout by its id, and its sender as showAccountId.
        LXParameters lxParameters = new LXParameters();
        lxParameters.add("accountId", accountId + "");
        lxParameters.add("spaceId", "5");
        lxParameters.add("appId", shout.getId() + "");
        lxParameters.add("appType", "3");
        lxParameters.add("showAccountId", shout.getSenderAccid() + "");

        LXAPI.doGet(delAppVisitor, lxParameters, listener);
    }

    /** 
     * <p>函数名：getShoutVisitor</p>  
     * <p>描述：获取说说的访问人员</p>
     */
    public static void getShoutVisitor(long accountId, Context context, CShout shout, boolean isSelf, int pageSize,
            int pageId, RequestListener listener) {
        LXParameters lxParameters = new LXParameters();
        // accountId is sent only when isSelf is true; otherwise the request carries no account.
        if (isSelf) {
            lxParameters.add("accountId", "" + accountId);
        }
        lxParameters.add("spaceId", "" + 5);
        lxParameters.add("shoutId", "" + shout.getId());
        lxParameters.add("num", "" + pageSize);
        lxParameters.add("page", "" + pageId);
        LXAPI.doGet(getShoutVisitorUrl, lxParameters, listener);
    }

    /**
     * <p/>
     * 方法描述：保存微说提交失败的草稿
     * <p/>
     */
    public static void save(Context context, String data, EditText editView, int channleType) {
        // Saves a text-only draft with an empty filePath and zero file type and time.
        ShoutHandler.save(context, data, editView, channleType, "", 0, 0);
    }

    @SuppressWarnings("unchecked")
    public static void save(Context context, String data, EditText editView, int channleType, String filePath,
            int fileType, int fileTime) {
        // A missing or unreadable file comes back as null and starts a new list, so the first save
        // creates the file.
        ArrayList<Drafts> draftsList = (ArrayList<Drafts>) FileUtil.getFile(context.getFilesDir().getPath()
                + File.separator + "draft");
        if (draftsList == null) {
            draftsList = new ArrayList<Drafts>();
        }
        // channleType must be a key of nameMap: a missing key gives null, and replace then throws
        // NullPointerException. Newlines are removed from the label.
        String subType = ShoutChannelType.nameMap.get(channleType);
        String content = subType.replace("\n", "");
        // This overload and the photo overload fix the shout type at 4.
        Drafts draft = new Drafts(content, data, 4, channleType, fileType, filePath, fileTime);
        draftsList.add(draft);
        // The whole list is rewritten each time, so drafts stay in save order with the newest
        // last.
        FileUtil.saveFile(context.getFilesDir().getPath() + File.separator, "draft", draftsList);
        // The keyboard is hidden only when an edit view is given.
        if (editView != null) {
            AndroidUtil.collapseSoftInputMethod(context, editView);
        }
    }

    /**
     * <p/>
     * 方法描述：保存微说提交失败的草稿
     * <p/>
     */
    @SuppressWarnings("unchecked")
    public static void save(Context context, String data, EditText editView, int channleType, int fileType,
            ArrayList<String> photoList) {
        ArrayList<Drafts> draftsList = (ArrayList<Drafts>) FileUtil.getFile(context.getFilesDir().getPath()
                + File.separator + "draft");
        if (draftsList == null) {
            draftsList = new ArrayList<Drafts>();
        }
        String subType = ShoutChannelType.nameMap.get(channleType);
        String content = subType.replace("\n", "");
        // Stores the photo paths with the draft; this overload keeps no file time.
        Drafts draft = new Drafts(content, data, 4, channleType, fileType, photoList);
        draftsList.add(draft);
        FileUtil.saveFile(context.getFilesDir().getPath() + File.separator, "draft", draftsList);
        if (editView != null) {
            AndroidUtil.collapseSoftInputMethod(context, editView);
        }
    }

    /**
     * <p/>
     * 方法描述：保存微说提交失败的草稿
     * <p/>
     */
    @SuppressWarnings("unchecked")
    public static void save(Context context, String data, EditText editView, int shout_type, int channleType,
            int fileType, int fileTime, ArrayList<String> photoList) {
        ArrayList<Drafts> draftsList = (ArrayList<Drafts>) FileUtil.getFile(context.getFilesDir().getPath()
                + File.separator + "draft");
        if (draftsList == null) {
            draftsList = new ArrayList<Drafts>();
        }
        String subType = ShoutChannelType.nameMap.get(channleType);
        String content = subType.replace("\n", "");
        // Unlike the other overloads, this one takes the shout type from the caller and stores
        // both the file time and the photo list.
        Drafts draft = new Drafts(content, data, shout_type, channleType, fileType, fileTime, photoList);
        draftsList.add(draft);
        FileUtil.saveFile(context.getFilesDir().getPath() + File.separator, "draft", draftsList);
        if (editView != null) {
            AndroidUtil.collapseSoftInputMethod(context, editView);
        }
    }

    /**
     * 保存到文件
     * 
     * @param context
     * @param accountId
     * @param sList
     * @param groupId
     */
    public static void saveShoutListFile(Context context, long accountId, ArrayList<CShout> sList, int groupId) {
        try {
            // For example, account 42 and group 3 write filesDir/42/cloudShout3.tx, while a
            // negative group writes filesDir/42/cloudShout.tx. Any exception is printed and then
            // dropped.
            FileUtil.saveFile(context.getFilesDir().getPath() + "/" + accountId + "/",
                    groupId >= 0 ? "cloudShout" + groupId + ".tx"
                            : "cloudShout" + ".tx", sList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * <p>函数名：changeShoutGroup</p>  
     * <p>描述：改变分组</p>
     *@param context
     *@param accountId
     *@param oldGroupId
     *@param newGrupId
     *@param showAccountIds
     */
    public static void changeShoutGroup(Context context, long accountId, int oldGroupId, int newGrupId,
            String showAccountIds) {
        Log.v("shout", "changeShoutGroup oldGroup = " + oldGroupId + ",newGrup = " + newGrupId + ",showAccountIds = "
                + showAccountIds);
        // Needs non-empty ids, an old group of 0 or more, and a new group above 0. Both groups'
        // cache files are then saved with a null list; for example, old 0 and new 2 touch
        // cloudShout0.tx and cloudShout2.tx. Otherwise nothing is written.
        if (!StrUtil.isEmpty(showAccountIds) && (oldGroupId >= 0) && (newGrupId > 0)) {
            saveShoutListFile(context, accountId, null, oldGroupId);
            saveShoutListFile(context, accountId, null, newGrupId);
        }
    }

}
