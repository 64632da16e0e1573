/*
 * Common base for the app's activities: it owns one SOAP requester, a progress dialog and a
 * message dialog. The request helpers differ in whether they show the progress dialog first and
 * whether the URL is passed in or fixed to AppServ.asmx; every one hands the same responseListener
 * to webService and ignores a null request list. onRequestResult uses the status and response text
 * to choose between calling the subclass's handleResponse, whose return value decides whether the
 * progress dialog closes, and showing an error.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ResponseCallback;
import com.telvefen.farmeremail.net.SoapRequester;
import com.telvefen.log.TraceLogger;
import com.telvefen.os.dialog.CancelCallback;
import com.telvefen.os.dialog.LoadingDialog;
import com.telvefen.os.dialog.LoadingDialog2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity
{
	protected final String appName = "farmeremail";
	/**
	 * Built with this activity during field initialisation, before onCreate runs; every helper
	 * that shows it passes progressCallback along.
	 */
	protected LoadingDialog progressHelper = new LoadingDialog(this);
	SoapRequester webService = new SoapRequester();
	protected LoadingDialog2 messageDialog = new LoadingDialog2(this);
	View rootView = null;
	private ResponseCallback responseListener = new BaseActivityResultListener(
			this);
	public CancelCallback progressCallback = new BaseActivityDismissListener(
			this);

	/**
	 * Handles the result of a request: data responses go to
	 * {@link #handleResponse}, anything else is shown as a message.
	 * 
	 * @param activity
	 * @param status
	 * @param response
	 * @param method
	 * @param requestId
	 */
	static void onRequestResult(BaseActivity activity, int status,
			String response, String method, int requestId)
	{
		// handled becomes true only when handleResponse is reached, which suppresses the final
		// message; dismissDialog stays true unless the handler returns false.
		boolean handled = false;
		boolean dismissDialog = true;
		if (status == 3)
		{
			if (response == null)
			{
				response = "服务器正在维护中";
			}
			else
			{
				boolean callHandler = false;
				try
				{
					// Only status 3 carries a server reply. Text wrapped in matching braces or
					// brackets is treated as JSON data and given to the handler. An empty response
					// makes charAt throw, so the catch logs it and shows the failure dialog, and
					// the empty text is then also passed to showMessage below.
					if (response.charAt(0) == '{'
							&& response.charAt(response.length() - 1) == '}'
							|| response.charAt(0) == '['
							&& response.charAt(response.length() - 1) == ']')
					{
						callHandler = true;
					}
					else if (response.contains("err"))
					{
						// An error reply is a bare key/value pair, so wrapping it in braces makes
						// a JSON object: "err":"x" becomes {"err":"x"} and response becomes x. An
						// empty err falls back to the maintenance text, and a missing key throws
						// into the catch.
						String error = new JSONObject("{" + response + "}")
								.getString("err");
						if (error != null && error.length() > 0)
						{
							response = error;
						}
						else
						{
							response = "服务器正在维护中";
						}
					}
					else if (response.contains("success:")
							|| !response.contains(":"))
					{
						// Plain text with no colon, or text containing "success:", also goes to
						// the handler; any other text with a colon falls through and is shown as
						// the message.
						callHandler = true;
					}
				}
				catch (Exception e)
				{
					TraceLogger.logError(e.toString());
					activity.messageDialog.showMessage("请求数据失败");
				}
				if (callHandler)
				{
					handled = true;
					try
					{
						dismissDialog = activity.handleResponse(response,
								method, requestId);
						// This overwrite has no visible effect, because handled is true and
						// nothing is shown for a handled reply.
						response = "服务器正在维护中";
					}
					catch (Exception e)
					{
						TraceLogger.logError(e.toString());
						activity.messageDialog.showMessage("请求数据失败");
					}
				}
			}
		}
		else if (method.equals("AddMailAtt"))
		{
			// For AddMailAtt, a non-3 status still reaches the handler, and response is cleared so
			// no error is shown; status 3 for this method takes the normal path because it is
			// tested first.
			try
			{
				dismissDialog = activity.handleResponse(response, method,
						requestId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			response = null;
		}
		else if (status == 0)
		{
			response = "请求失败";
		}
		else if (status == 1)
		{
			response = "发送数据失败";
		}
		else if (status == 2)
		{
			response = "请求数据失败";
		}
		else if (status == 4)
		{
			response = "连接超时";
		}
		else if (status == 5)
		{
			response = "网络异常";
		}
		else
		{
			response = "服务器正在维护中";
		}
		// A handler exception leaves dismissDialog true, so the dialog still closes when handling
		// failed.
		if (dismissDialog)
		{
			activity.progressHelper.dismissDialog();
		}
		if (!handled && response != null)
		{
			// The status-0 text is reported as a centred toast; every other unhandled text goes to
			// the message dialog.
			if (response.equals("请求失败"))
			{
				activity.showToast2("网络繁忙请求数据失败!");
			}
			else
			{
				activity.messageDialog.showMessage(response);
			}
		}
	}

	/**
	 * send request to the given service, showing the progress dialog
	 * 
	 * @param wsdlUrl
	 * @param request
	 * @param method
	 */
	protected final void requestData(String wsdlUrl, ArrayList request,
			String method)
	{
		// A null request list returns without showing the dialog or starting a call.
		if (request != null)
		{
			progressHelper.showDialog("正在请求数据，请等待......", progressCallback);
			webService.start(wsdlUrl, AppConfig.namespace, method, request,
					responseListener, 0);
		}
	}

	/**
	 * send request to the given service, showing the progress dialog, with a
	 * request id
	 * 
	 * @param wsdlUrl
	 * @param request
	 * @param method
	 * @param id
	 */
	protected final void callServiceTimed(String wsdlUrl, ArrayList request,
			String method, int id)
	{
		if (request != null)
		{
			progressHelper.showDialog("正在请求数据，请等待......", progressCallback);
			webService.start(wsdlUrl, AppConfig.namespace, method, request,
					responseListener, id);
		}
	}

	/**
	 * send request to AppServ.asmx, showing the progress dialog
	 * 
	 * @param request
	 * @param method
	 */
	protected final void requestAppServ(ArrayList request, String method)
	{
		if (request != null)
		{
			progressHelper.showDialog("正在请求数据，请等待......", progressCallback);
			webService.start("http://www.appservice.example/WebServices/AppServ.asmx",
					AppConfig.namespace, method, request, responseListener, 0);
		}
	}

	/**
	 * 调用AppServ服务，显示进度对话框，带请求编号
	 * 
	 * @param request
	 * @param method
	 * @param requestId
	 */
	protected final void callAsmxTimed(ArrayList request, String method,
			int requestId)
	{
		if (request != null)
		{
			progressHelper.showDialog("正在请求数据，请等待......", progressCallback);
			webService.start("http://www.appservice.example/WebServices/AppServ.asmx",
					AppConfig.namespace, method, request, responseListener, requestId);
		}
	}

	/**
	 * 在后台执行数据请求，不会影响主界面显示
	 * 
	 * @param url
	 * @param request
	 * @param method
	 * @param requestId
	 */
	protected final void callServiceSilently(String url, ArrayList request,
			String method, int requestId)
	{
		if (request != null)
		{
			// Unlike the helpers above, no progress dialog is shown, so the screen stays usable
			// while the call runs.
			webService.start(url, AppConfig.namespace, method, request,
					responseListener, requestId);
		}
	}

	/**
	 * silently call of AppServ.asmx
	 * 
	 * @param request
	 * @param method
	 * @param requestId
	 */
	protected final void callAsmxSilently(ArrayList request, String method,
			int requestId)
	{
		if (request != null)
		{
			webService.start("http://www.appservice.example/WebServices/AppServ.asmx",
					AppConfig.namespace, method, request, responseListener, requestId);
		}
	}

	/**
	 * response handler, called from {@link #onRequestResult}
	 * 
	 * @param response
	 * @param method
	 * @param requestId
	 * @return true to dismiss the progress dialog
	 */
	abstract boolean handleResponse(String response, String method, int requestId)
			throws JSONException;

	protected final void showToast2(String message)
	{
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return super.dispatchTouchEvent(event);
	}

	protected final View getContentView()
	{
		ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
		// The first child of android.R.id.content is the root view passed to setContentView;
		// before that call, getChildAt(0) returns null.
		return view.getChildAt(0);
	}

	protected final void hideKeyboard()
	{
		View view = getCurrentFocus();
		if (null != view)
		{
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TraceLogger.logInfo("simple class: " + getClass().getSimpleName());
		// Clears the window background, so the content layout alone paints the screen.
		getWindow().setBackgroundDrawable(null);
	}

	@Override
	protected void onDestroy()
	{
		webService.cancel();
		// Closing the dialog here keeps it from staying attached to a destroyed activity's window.
		progressHelper.dismissDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only at creation, using the application context and the fixed
		// name in appName.
		AppPrefs.init(getApplicationContext(), appName);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
