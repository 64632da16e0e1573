/*
 * Builds and sends a POST whose headers and body are collected through the add methods, then
 * returns the reply text the way HttpGetTask does. doInBackground copies the queued headers onto
 * the request and chooses the body in order of precedence: a URL-encoded form of the name-value
 * pairs, replaced by a multipart body when any file path was added, replaced in turn by the JSON
 * string when that is non-empty. The add methods only fill fields that doInBackground reads, so
 * they must be called before the task is executed.
 */
package com.selrilin.sdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostTask extends HttpBaseTask {
	/**
	 * 日志TAG
	 */
	private static final String TAG = "HttpPostTask";
	/**
	 * 日志对象
	 */
	private static final MyLogger sLogger = MyLogger.getLogger(TAG);

	/**
	 * Holds BasicNameValuePair entries that serve as form fields or, when files are present, as
	 * multipart text parts.
	 */
	private ArrayList mNameValueArray;
	private ArrayList mHeaderValueArray;
	/**
	 * Holds raw path strings; a non-empty list switches the body to multipart.
	 */
	private ArrayList mFileArray;
	/**
	 * Only the last addJsonEntity call counts, and a non-empty value overrides every other body.
	 */
	private String mJsonEntity = null;

	public HttpPostTask() {
		super();
		mNameValueArray = new ArrayList();
		mHeaderValueArray = new ArrayList();
		mFileArray = new ArrayList();
	}

	/**
	 * 添加文件到列表
	 * 
	 * @param filePath
	 */
	public void addFileValuePair(String filePath) {
		mFileArray.add(filePath);
	}

	/**
	 * 添加头部键值对
	 * 
	 * @param name
	 * @param value
	 */
	public void addHeadValuePair(String name, String value) {
		mHeaderValueArray.add(new BasicNameValuePair(name, value));
	}

    /**
     * 添加json实体
     * @param jsonEntity
     * json实体
     */
    public void addJsonEntity(String jsonEntity) {
        this.mJsonEntity = jsonEntity;
    }

    /**
     * 添加键值对
     * @param name
     * 键
     * @param value
     * 值
     */
	public void addNameValuePair(String name, String value) {
		mNameValueArray.add(new BasicNameValuePair(name, value));
	}

    /**
     * 执行post请求
     * @param urls
     * 请求的url等参数
     */
	@Override
	protected String doInBackground(String... urls) {
		sLogger.d("HttpTask<POST>: " + mTaskName
				+ " start!");
		sLogger.d("HttpPostTask = " + urls[0]);

		mHttpRequest = new HttpPost(urls[0]);
		// Headers are attached before any entity; addHeader appends, so repeated names are sent as
		// separate headers.
		Iterator iterator = mHeaderValueArray.iterator();
		while (iterator.hasNext()) {
			BasicNameValuePair value = (BasicNameValuePair) iterator.next();
			mHttpRequest.addHeader(value.getName(), value.getValue());
		}

		if (mNameValueArray.size() > 0) {
			try {
				HttpEntity postData = new UrlEncodedFormEntity(
						(java.util.List<? extends org.apache.http.NameValuePair>) mNameValueArray, HTTP.UTF_8);
				((HttpPost) mHttpRequest).setEntity(postData);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		// Built on every run but attached only when the file list is non-empty.
		MultipartEntity postData = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, "*****", null);
		if (mFileArray.size() > 0) {
			for (int i = 0; i < mFileArray.size(); i++) {
				String localFilePath = (String) mFileArray.get(i);
				// Paths that are empty, start with "http" or name no existing file are skipped.
				// Every kept file goes under the same part name, so three files give three
				// "profileImageUrl" parts, and if all are skipped the multipart still replaces the
				// form body, carrying only the pairs.
				if (!TextUtils.isEmpty(localFilePath)
						&& !localFilePath.startsWith("http")) {
					File file = new File(localFilePath);
					if (file.exists()) {
						postData.addPart("profileImageUrl", new FileBody(file));
					}
				}
			}
			// The pairs are added again as text parts, with null values sent as empty strings,
			// because the multipart replaces the form entity set above.
			for (int i = 0; i < mNameValueArray.size(); i++) {
				BasicNameValuePair pair = (BasicNameValuePair) mNameValueArray.get(i);
				try {
					postData.addPart(pair.getName(), new StringBody(
							pair.getValue() == null ? "" : pair.getValue(),
							Charset.forName(HTTP.UTF_8)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			((HttpPost) mHttpRequest).setEntity(postData);
		}
		// The JSON is sent as text/plain in UTF-8 and discards any form or multipart body: with
		// pairs, a file and JSON all set, only the JSON goes out.
		if (!TextUtils.isEmpty(mJsonEntity)) {
			try {
				((HttpPost) mHttpRequest).setEntity(new StringEntity(
						mJsonEntity, HTTP.PLAIN_TEXT_TYPE, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		sLogger.d("request url:" + mHttpRequest.toString());

		// false only selects the log label inside execute.
		return execute(false);
	}

	/**
	 * 返回httpclient的response code如果没有结果，则为-1
	 */
	@Override
	public int getResponseCode() {
		return super.getResponseCode();
	}

	/**
	 * 调用改方法，获取服务器返回的json字符串
	 */
	@Override
	protected String onHandleResponse(HttpEntity entity) {
		String result;
		try {
			// Reads the body the same way as the GET task but does not log it; read failures give
			// null.
			result = EntityUtils.toString(entity, "UTF-8");
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
