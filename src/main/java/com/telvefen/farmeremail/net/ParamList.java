/*
 * Collects request parameters as BasicNameValuePair objects in insertion order, without merging
 * duplicate keys. add and put do the same thing, and getParams and build return the same live
 * list, so pairs added later also appear in lists already handed out.
 */
package com.telvefen.farmeremail.net;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @class ParamList
 * 请求参数。
 * 请求参数容器。
 */
public final class ParamList {
    private ArrayList params = null;

    /**
     * 构造函数。
     */
    public ParamList() {
        params = new ArrayList();
    }

    /**
     * 获取参数列表。
     */
    public ArrayList getParams() {
        return params;
    }

    /**
     * 添加一个参数。
     */
    public void add(String key, String value) {
        NameValuePair pair = new BasicNameValuePair(key, value);
        params.add(pair);
    }

    /**
     * 添加一个参数，同add。
     */
    public void put(String key, String value) {
        add(key, value);
    }

    /**
     * 获取参数列表，同getParams。
     */
    public ArrayList build() {
        return params;
    }
}
