package com.telvefen.farmeremail.net;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * @class SoapRequester
 * Soap请求发送者。
 * 发送soap请求。
 */
public final class SoapRequester {
    private SoapRequestTask task = null; // 请求线程。

    /**
     * 取消请求。
     */
    public void cancel() {
        if (task != null) {
            task.cancelTask();
            task = null;
        }
    }

    /**
     * 启动一个请求。
     *
     * @param url        请求地址。
     * @param nameSpace  请求的命名空间。
     * @param method     调用的方法名。
     * @param parameters 请求参数。
     * @param callback   请求回调。
     */
    public void start(String url, String nameSpace, String method,
                      ArrayList parameters, ResponseCallback callback, int requestId) {
        // Each call creates a new task and replaces the reference without cancelling the old one,
        // so cancel() only stops the latest task.
        task = new SoapRequestTask();

        SoapObject soapObj = new SoapObject(nameSpace, method);
        // The method name, not nameSpace, is stored and comes back to the callback as requestType.
        task.setNamespace(method);
        task.startRequest(url, parameters, soapObj, callback, requestId);
    }
}
