package com.valleren.lXAPI;

/**
 * 异步调用API方法返回时的回调接口
 */
public interface RequestListener {
    /**
     * 请求成功时，在方法中处理返回的内容
     * 
     * @param response 返回的内容
     */
    void onComplete(String response);

    /**
     * 请求失败时调用 
     * 
     * @param e 导致失败的Exception
     */
    void onError(LXHTTPException e);
}
