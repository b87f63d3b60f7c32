package com.valleren.droid.util;

import android.content.Context;

import com.valleren.config.Constants;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;

/**
 * 微应用接口
 */
public class Handle {


    /**
     * These URLs are built once, when Handle is first initialized, by joining Constants.webDomain
     * with a fixed path. The domain value in effect at that moment is the one kept.
     */
    private final static String getSendCommentListUrl = Constants.webDomain + "app/getSendCommentList.jsp";
    private final static String getReceiveCommentListUrl = Constants.webDomain + "app/getReceiveCommentList.jsp";
    private final static String getSendAndReceiveCommentListUrl = Constants.webDomain + "app/getSendAndReceiveCommentList.jsp";

    /**
     * 获取当前用户在所有空间发送的评论
     *
     * @param accountId 当前用户Id
     * @param spaceId   当前空间Id
     * @param appType   当前应用的appType
     * @param subType   子类型过滤
     * @param maxId     时间戳最大值
     * @param minId     时间戳最小值
     * @param num       获取条目
     * @param listener  请求回调
     */
    public static void getSendCommentList(Context mContext, long accountId,
                                          long spaceId, int appType,
                                          long maxId, long minId,
                                          int num,int subType,
                                          RequestListener listener) {
        // Every value is sent as its decimal string through the "+ \"\"" join. Zero and negative
        // ids or bounds go out as they are, with no range check here.
        LXParameters l = new LXParameters();
        l.add("accountId", accountId + "");
        l.add("spaceId", spaceId + "");
        l.add("appType", appType + "");
        l.add("subType", subType +"");
        l.add("maxId", maxId + "");
        l.add("minId", minId + "");
        l.add("num", num + "");
        // The request is asynchronous from this method's view, so results arrive only through
        // listener. Nothing is returned, and the Context argument is not used here.
        LXAPI.doGet(getSendCommentListUrl, l, listener);
    }

    /**
     * 获取当前用户在所有空间发送的评论
     *
     * @param accountId      当前用户Id
     * @param spaceId        当前空间Id
     * @param appType        当前应用的appType
     * @param subType        子类型过滤
     * @param maxId          时间戳最大值
     * @param minId          时间戳最小值
     * @param num            获取条目
     * @param organizationId 组织Id
     * @param listener       请求回调
     */
    public static void getSendCommentList(Context mContext, long accountId,
                                          long spaceId, int appType,
                                          long maxId, long minId,
                                          int num,int subType,long organizationId,
                                          RequestListener listener) {
        // This overload hits the same URL as the one above and only adds organizationId. Callers
        // must pass num before subType, which is the signature order, not the order shown in the
        // Javadoc.
        LXParameters l = new LXParameters();
        l.add("accountId", accountId + "");
        l.add("spaceId", spaceId + "");
        l.add("appType", appType + "");
        l.add("subType", subType +"");
        l.add("maxId", maxId + "");
        l.add("minId", minId + "");
        l.add("num", num + "");
        l.add("organizationId", organizationId+"");
        LXAPI.doGet(getSendCommentListUrl, l, listener);
    }

    /**
     * 获取当前用户在所有空间接收到的评论
     *
     * @param accountId 当前用户Id
     * @param spaceId   当前空间Id
     * @param appType   当前应用的appType
     * @param maxId     时间戳最大值
     * @param minId     时间戳最小值
     * @param num       获取条目
     * @param listener  请求回调
     */
    public static void getReceiveCommentListList(Context mContext, long accountId,
                                                 long spaceId, int appType,
                                                 long maxId, long minId,
                                                 int num,
                                                 RequestListener listener) {
        // Unlike the send list, this request carries no subType parameter.
        LXParameters l = new LXParameters();
        l.add("accountId", accountId + "");
        l.add("spaceId", spaceId + "");
        l.add("appType", appType + "");
        l.add("maxId", maxId + "");
        l.add("minId", minId + "");
        l.add("num", num + "");
        LXAPI.doGet(getReceiveCommentListUrl, l, listener);
    }

    /**
     * 获取当前用户的发送和接收到的评论
     *
     * @param accountId 当前用户Id
     * @param spaceId   当前空间Id
     * @param appType   当前应用的appType
     * @param maxId     时间戳最大值
     * @param minId     时间戳最小值
     * @param num       获取条目
     * @param listener  请求回调
     */
    public static void getSendAndReceiveCommentList(Context mContext, long accountId,
                                                    long spaceId, int appType,
                                                    long maxId, long minId,
                                                    int num,
                                                    RequestListener listener) {
        // Uses the same parameter set as the receive list, without subType or organizationId.
        LXParameters l = new LXParameters();
        l.add("accountId", accountId + "");
        l.add("spaceId", spaceId + "");
        l.add("appType", appType + "");
        l.add("maxId", maxId + "");
        l.add("minId", minId + "");
        l.add("num", num + "");
        LXAPI.doGet(getSendAndReceiveCommentListUrl, l, listener);
    }


}
