package com.telvefen.farmeremail.net;

/**
 * @class ResponseCallback
 * 响应者回调接口。
 */
public interface ResponseCallback {
    /**
     * 是否请求结果。
     *
     * @param resultCode  请求返回吗。
     * @param result      请求结果。
     * @param requestType 异步请求的类型。
     * @param flag        请求的标记。
     */
    void onResult(int resultCode, String result, String requestType,
                  int flag);
}
