/*
 * Runs one SOAP call off the UI thread and reports the outcome back once. startRequest stores the
 * SoapObject, parameters, callback and id, then executes the task with the URL. doInBackground
 * calls sendRequest, which adds the parameters as properties, posts them through HttpTransport and
 * records a result code. onPostExecute hands the code, text, namespace and id to the callback and
 * then clears it; cancelTask clears the callback under the same lock, so a cancelled task delivers
 * nothing.
 */
package com.telvefen.farmeremail.net;

import android.os.AsyncTask;
import android.os.Build;

import com.telvefen.log.TraceLogger;
import com.telvefen.text.StringTrimmer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * @class SoapRequestTask Soap请求的异步任务互。
 */
public final class SoapRequestTask extends AsyncTask {
	// 请求结果码。
	private static final int RETURN_CODE_FAILED = 2;
	/**
	 * The callback sees 3 when a response arrives, 4 for a timeout, 5 for an unknown host, 2 when
	 * the result is null or the text "null", and 0 when any other exception leaves the result
	 * empty.
	 */
	private static final int RETURN_CODE_SUCCESS = 3;
	private static final int RETURN_CODE_TIMEOUT = 4;
	private static final int RETURN_CODE_NO_NETWORK = 5;

	private ArrayList parameters = null; // 请求参数。
	/**
	 * SoapRequester stores the SOAP method name here. It plays no part in the request itself and
	 * is only passed to the callback as requestType.
	 */
	private String namespace = null; // 请求的方法名。
	private SoapObject soapObject = null; // SoapObject对象。
	private ResponseCallback callback = null; // 请求回调。
	private int resultCode = 0; // 请求结果。
	private int requestId = 0;
	private boolean running = false; // 是否正在请求。
	private int retryCount = 3;
	private boolean enabled = true;

	/**
	 * 通过SOAP协议发送请求。
	 *
	 * @param endPoint
	 *            请求地址。
	 * @return 请求结果。
	 */
	@SuppressWarnings("unchecked")
	private String sendRequest(String endPoint) {
		String result = "";
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		envelope.encodingStyle = "UTF-8";

		if (parameters != null) {
			NameValuePair param = null;

			// Each pair is appended to the SoapObject, so reusing one object across tasks would
			// make its properties accumulate.
			for (NameValuePair value : (ArrayList<NameValuePair>) parameters) {
				param = (NameValuePair) value;
				soapObject.addProperty(param.getName(), param.getValue());
				TraceLogger.logCaller(param.getName() + ":" + param.getValue());
			}
		}

		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		HttpTransport httpTransport = new HttpTransport(endPoint);

		try {
			httpTransport.invoke(envelope);

			// getResponse gives the reply's result value. When it is null, result becomes null and
			// doInBackground turns that into code 2.
			Object response = envelope.getResponse();

			if (response != null) {
				result = response.toString();
				resultCode = RETURN_CODE_SUCCESS;
			} else {
				result = null;
			}
		} catch (SocketTimeoutException e) {
			String message = StringTrimmer.trimOrNull(e.getMessage());
			TraceLogger.logCaller(message);
			resultCode = RETURN_CODE_TIMEOUT;
			result = "";
		} catch (ConnectTimeoutException e) {
			String message = StringTrimmer.trimOrNull(e.getMessage());
			TraceLogger.logCaller(message);
			resultCode = RETURN_CODE_TIMEOUT;
			result = "";
		} catch (UnknownHostException e) {
			String message = StringTrimmer.trimOrNull(e.getMessage());
			TraceLogger.logCaller(message);
			resultCode = RETURN_CODE_NO_NETWORK;
			result = "";
		} catch (Exception e) {
			// Any other failure, including the IOException that invoke raises for a non-200 reply,
			// leaves resultCode at 0 with an empty result. For example, a 500 status ends with
			// code 0 and empty text.
			String message = StringTrimmer.trimOrNull(e.getMessage());
			TraceLogger.logCaller(message);
			result = "";
		}

		TraceLogger.logCaller(result);

		return result;
	}

	/**
	 * 取消异步请求线程。
	 */
	public void cancelTask() {
		TraceLogger.logCaller("cancelAsyncTask");

		// Clearing the callback under the lock that guards delivery stops onPostExecute from
		// reporting once cancelTask has run.
		synchronized (this) {
			callback = null;
		}

		super.cancel(true);
	}

	/**
	 * 设置请求的方法名。
	 *
	 * @param namespace
	 *            请求的方法名。
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * 开始发送一个请求。
	 *
	 * @param url
	 *            请求地址。
	 * @param parameters
	 *            请求参数。
	 * @param callback
	 *            请求回调。
	 */
	public void startRequest(String url, ArrayList parameters,
			SoapObject soapObject, ResponseCallback callback, int requestId) {

        TraceLogger.logCaller("startAsyncTask");

		this.callback = callback;
		this.soapObject = soapObject;
        this.requestId = requestId;
		this.parameters = parameters;

		// From HONEYCOMB_MR2 on, the thread pool executor lets several tasks run in parallel
		// instead of one after another on the default serial executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
		}else {
			execute(new String[]{url});
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		running = true;

		String[] urls = (String[]) params;
		String url = urls[0];
		String result = null;
		int tryTimes = retryCount;
		// Resetting here means a success code can only come from this run. A missing SoapObject
		// returns null with code 0.
		resultCode = 0;

		TraceLogger.logCaller("send:" + url);

		if (soapObject != null) {
			result = sendRequest(url);

			if (result == null || result.equals("null")) {
				resultCode = RETURN_CODE_FAILED;
			}
		} else {
			TraceLogger.logCaller("AsynczHttpClient mSoapObject is null");
		}

		running = false;

		return result;
	}

	@Override
	protected void onPostExecute(Object object) {
		String response = (String) object;
		TraceLogger.logCaller("onPostExecute");

		try {
			synchronized (this) {
				if (callback != null) {
					callback.onResult(resultCode, response, namespace, requestId);
					callback = null;
				}
			}
		} catch (Exception e) {
		}
	}
}
