package com.valleren.lx.activity;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Comment;

/**
 * Static helpers that build query parameters and send GET requests for comments and like lists;
 * the server reply reaches the caller only through the RequestListener.
 */
public class DetailHandler
{
   
    private static final String getCommentListUrl = Constants.webDomain
            + "app/getCommentList.jsp";
    
    
    //删除评论
    public static final String delCommentUrl= Constants.webDomain + "app/deleteComment.jsp";
    //获取公众账户评论列表
    private static final String getGroupCommentListUrl= Constants.webDomain + "message/groupShout/getGroupCommentList.jsp";
    
    /**
     * 删除通用服务点赞列表里的一条记录
     * **/
    public static final String delAppVisitorUrl= Constants.webDomain + "app/deleteAppVisitor.jsp";
    /**
     * 查询通用服务点赞用户列表
     * **/
    private static final String getAppVisitorUrl= Constants.webDomain + "app/getAppVisitorList.jsp";

    
    
    /**
     * 获取评论列表
     * @param accountId 我的accountId
     * @param context 上下文
     * @param appType 产品类型
     * @param appId
     * @param num 显示总个数
     * @param maxId 最大评论id
     * @param minId 最小评论id
     * @param onlyFriendFlag
     * @param myListener 请求接口
     */
    public static void getComment(long accountId,Context context,int appType,
            long appId,int num,long maxId,long minId,int onlyFriendFlag, RequestListener myListener) {
        // context is accepted but never used in this method.
        LXParameters params = new LXParameters();
        
        params.add("accountId", accountId+"");
        // spaceId is always sent as "5" here, while getGroupCommentList takes it from the caller.
        params.add("spaceId", "5");
        params.add("appId", appId + "");
        params.add("num", num + "");
        params.add("appType", appType + "");
        // maxId and minId are sent as given, so the caller picks the paging window; the server
        // decides how they bound the list.
        params.add("maxId", maxId + "");
        params.add("minId", minId + "");
        params.add("onlyFriendFlag", onlyFriendFlag + "");
        LXAPI.doGet(getCommentListUrl, params, myListener);
    }
    
    
    /**
     * 删除评论
     * @param accountId
     * @param context
     * @param comment
     * @param myListener
     */
    public static void delComment(long accountId,Context context,Comment comment, RequestListener myListener) {
        LXParameters params = new LXParameters();
        
        params.add("accountId", accountId+"");
        params.add("spaceId", "5");
        params.add("appId", comment.getAppId() + "");
        // appType is always sent as "3", whatever the comment's own type.
        params.add("appType", "3");
        params.add("commentId", comment.getId() + "");
        LXAPI.doGet(delCommentUrl, params, myListener);
    }


    
    
    /* 获取公众账户评论列表
     * @param accountId
     * @param context
     * @param spaceId
     * @param appId
     * @param num
     * @param maxId
     * @param minId
     * @param myListener
     */
    public static void getGroupCommentList(long accountId,Context context,int spaceId,
            long appId,int num,long maxId,long minId, RequestListener myListener) {
        LXParameters params = new LXParameters();
        
        params.add("accountId", accountId+"");
        // The caller's spaceId is sent instead of the fixed "5" used by the other requests.
        params.add("spaceId", spaceId + "");
        params.add("appId", appId + "");
        params.add("num", num+"");
        params.add("maxId", maxId + "");
        params.add("minId", minId + "");
        LXAPI.doGet(getGroupCommentListUrl, params, myListener);
    }


    /**
     * 删除点赞列表中的一项
     * @param accountId  我的accountId
     * @param context  上下文
     * @param appId
     * @param showAccountId   删除人的accountId        
     * @param appType     通用服务AppTypeID
     * @param delType      删除类型
     * @param myListener   请求接口
     */
    public static void delAppVisitor(long accountId,Context context,
            long appId,long showAccountId,int appType,int delType, RequestListener myListener) {
        LXParameters params = new LXParameters();
        
        params.add("accountId", accountId+"");
        params.add("spaceId", "5");
        params.add("appId", appId + "");
        params.add("appType", appType+"");
        params.add("showAccountId", showAccountId + "");
        params.add("delType", delType + "");
        LXAPI.doGet(delAppVisitorUrl, params, myListener);
    }


    /**
     * 查询点赞用户列表
     * @param context
     * @param accountId
     * @param showAccountId
     * @param appId
     * @param appType
     * @param isAccountId 是否传入accountId
     * @param num
     * @param page
     * @param myListener
     */
    public static void getAppVisitor(Context context,long accountId,
            long showAccountId,long appId,int appType,boolean isAccountId,int num,int page,RequestListener myListener) {
        LXParameters params = new LXParameters();
        // accountId goes into the query only when isAccountId is true; otherwise the request names
        // only showAccountId.
        if(isAccountId)
        {
            params.add("accountId", accountId+"");
        }
        params.add("showAccountId", showAccountId+"");
        params.add("spaceId", "5");
        params.add("num", num+"");
        params.add("page", page+"");
        params.add("appId", appId+"");
        params.add("appType", appType+"");
        LXAPI.doGet(getAppVisitorUrl, params, myListener);
    }
    
    
}
