/*
 * Sends a GET to the first URL passed to the task and returns the response body decoded as UTF-8,
 * or null when the request fails or the body can't be read, while status handling and the 401
 * retry come from HttpBaseTask.execute.
 */
package com.selrilin.sdk.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Http GET 请求
 */
public class HttpGetTask extends HttpBaseTask {
	/**
	 * 日志TAG
	 */
	private static final String TAG = "HttpGetTask";
	/**
	 * 日志对象
	 */
	private static final MyLogger sLogger = MyLogger.getLogger(TAG);

    /**
     * 执行get请求
     * @param urls
     * 请求的url等参数
     */
	@Override
	protected String doInBackground(String... urls) {
		sLogger.d("HttpTask<GET>: " + mTaskName
				+ " start!");
		sLogger.d("HttpGetTask = " + urls[0]);

		// Only urls[0] is used; further arguments are ignored, and an empty array throws.
		mHttpRequest = new HttpGet(urls[0]);
		return execute(true);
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
			// A read failure is logged and gives null, even though getResponseCode then reports
			// 200.
			result = EntityUtils.toString(entity, "UTF-8");
			sLogger.d("onHandleResponse="
					+ result);
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
