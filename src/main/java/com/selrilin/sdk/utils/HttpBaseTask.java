/*
 * Runs one HTTP request on an AsyncTask background thread and turns its outcome into a result
 * string plus a numeric response code. A subclass builds mHttpRequest in doInBackground and then
 * calls execute, which checks connectivity, configures the client through initHttpClient, sends
 * the request and passes a 200 body to the subclass's onHandleResponse. A 401 that carries a
 * WWW-Authenticate header is answered once with an Authorization header and the request is resent,
 * and the session cookie is taken only from that second reply. Callers read getResponseCode
 * afterwards, which holds either an HTTP status or a small failure code set by execute.
 */
package com.selrilin.sdk.utils;

import android.net.ParseException;
import android.os.AsyncTask;

import com.selrilin.sdk.manager.CMIMHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

abstract public class HttpBaseTask extends AsyncTask<String, Integer, String> {
	/**
	 * 日志TAG
	 */
	protected static final String TAG = "HttpBaseTask";
	/**
	 * 日志对象
	 */
	private static final MyLogger sLogger = MyLogger.getLogger(TAG);
	/**
	 * 自定义任务名称
	 */
	protected String mTaskName;
	/**
	 * http请求实例
	 */
	protected HttpUriRequest mHttpRequest;
	/**
	 * httpresponse实例
	 */
	protected HttpResponse mHttpResponse;
	/**
	 * httpclient实例
	 */
	protected HttpClient mHttpClient;
	/**
	 * session cookie
	 */
	protected String mSessionCookie;
	/**
	 * http响应码
	 */
	protected int mResponseCode = -1;
	/**
	 * 日志中使用的标识方法变量
	 */
	private String LOG_HTTP_METHOD = null;

	/**
	 * 服务器返回后的数据进行处理
	 */
	abstract protected String onHandleResponse(HttpEntity entity);

	/**
	 * 发请求时进行处理，GET和POST都使用这个方法
	 * 
	 * @param isGet
	 *            为true则为get，false则为post
	 */
	protected String execute(boolean isGet) {
		// Stays null on every path except a 200 read by onHandleResponse or a successful 401
		// retry.
		String result = null;

		// no network status
		if (!NetworkUtil.isNetworkConnected(CMIMHelper
				.getCmAccountManager().getApplicationContext())) {
			// No request is sent; 7 sits below the HTTP status range, which starts at 100, so
			// callers can tell missing connectivity apart from a server reply.
			mResponseCode = 7;
		} else {
			// Runs on every request, so the proxy settings match the network type at the moment of
			// sending.
			initHttpClient();

			LOG_HTTP_METHOD = isGet ? "<GET>" : "<POST>";

			try {
				// mHttpRequest must already be set by the subclass; the response is kept in a
				// field because handle401Unauthorized reads its header and entity.
				mHttpResponse = mHttpClient.execute(mHttpRequest);
				mResponseCode = mHttpResponse.getStatusLine().getStatusCode();
				sLogger.d("HttpTask" + LOG_HTTP_METHOD
						+ ": " + mTaskName
						+ " get respond code: " + mResponseCode);

				if (mResponseCode == 200) {
					result = onHandleResponse(mHttpResponse.getEntity());
				} else if (mResponseCode == 401) {
					// handle 401 unauthorized ,re-login
					result = handle401Unauthorized();
				} else if (mHttpResponse.getEntity() != null) {
					// Other statuses return null; the body is consumed so the client can reuse the
					// connection for its next request.
					mHttpResponse.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mResponseCode = 1;
			} catch (ParseException e) {
				e.printStackTrace();
				mResponseCode = 3;
			} catch (ConnectTimeoutException e) {
				// Both timeout exceptions are IOException subclasses, so they must be caught
				// before the IOException clause or this would not compile; this order gives 4 for
				// connect timeouts, 5 for socket timeouts and 2 for other I/O errors, including
				// those thrown during the 401 retry.
				e.printStackTrace();
				mResponseCode = 4;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				mResponseCode = 5;
			} catch (IOException e) {
				e.printStackTrace();
				mResponseCode = 2;
			} catch (java.lang.NullPointerException e) {
				e.printStackTrace();
				mResponseCode = 2;
				sLogger.d("If you see this log, means your httpclient version is below than 4.1");
			} catch (Exception e) {
				// Any other exception gets 1, the same code as a protocol error.
				mResponseCode = 1;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns -1 until execute has run, and afterwards an HTTP status or one of execute's failure
	 * codes.
	 */
	public int getResponseCode() {
		return mResponseCode;
	}

	public void setTaskName(String name) {
		mTaskName = name;
	}

	/**
	 * IOExceptions are not caught here and reach execute's catch clauses, which replace the status
	 * with a failure code.
	 */
	protected String handle401Unauthorized() throws IOException {
		String result = null;
		Header authenticateHeader = mHttpResponse
				.getLastHeader("WWW-Authenticate");
		if (authenticateHeader != null) {
			// The whole header value is used as the nonce, with no parsing of its fields.
			String nonce = authenticateHeader.getValue();
			sLogger.d("Verify Task get 401, nonce is :" + nonce);
			String user = CMChatGlobalStorage.getInstance().getLoginUserName();
			// set password to header
			String passwd = CMChatGlobalStorage.getInstance()
					.getLoginPassWord();
			// The password is hashed and base64-encoded; then nonce, user name and that encoded
			// password are joined in that order, hashed and encoded again, and newlines are
			// stripped because a header value must fit on one line.
			String md5Pwd = CommonUtils.md5Digest32(passwd);
			passwd = CommonUtils.base64Encode(md5Pwd.getBytes());
			String digest = CommonUtils
					.base64Encode(CommonUtils.md5Digest32(
							(nonce + user + passwd).replace("\n", ""))
							.getBytes())
					.replace("\n", "");
			// The header is added to the same request object, so the resend keeps its URL, method
			// and earlier headers.
			mHttpRequest
					.addHeader(
							"Authorization",
							"user=" + "\"" + user + "\""
									+ ",response=" + "\"" + digest + "\"");

			HttpResponse response;
			// The 401 body is consumed before the same client sends again.
			if (mHttpResponse.getEntity() != null) {
				mHttpResponse.getEntity().consumeContent();
			}
			response = mHttpClient.execute(mHttpRequest);
			mResponseCode = response.getStatusLine().getStatusCode();
			// Only one retry is made: a second 401 ends here with that status and a null result.
			if (mResponseCode == 200) {
				HttpEntity entity = response.getEntity();
				Header sessionCookieHeader = response
						.getLastHeader("Set-Cookie");
				if (sessionCookieHeader != null) {
					mSessionCookie = sessionCookieHeader.getValue();
				}
				result = EntityUtils.toString(entity, "UTF-8");
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} else {
			// No retry is made; the result is null and the code stays 401.
			sLogger.d("Recv 401, but without WWW-Anthenticate header");
		}
		return result;
	}

	protected void initHttpClient() {
		mHttpClient = HotPotHttpClient.getHttpClient();
		// Both branches set both parameters, so a client the factory hands back again cannot keep
		// a proxy from an earlier call; expect-continue is off either way, so bodies are sent
		// without waiting for a 100 Continue reply.
		if (NetworkUtil.isCmwap(CMIMHelper.getCmAccountManager()
				.getApplicationContext())) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
			mHttpClient.getParams().setParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		} else {
			// just clear proxy
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, null);
			mHttpClient.getParams().setParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		}
	}
}
