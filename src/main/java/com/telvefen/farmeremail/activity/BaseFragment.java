/*
 * Base fragment that runs SOAP requests and shows their progress and errors. The constructor
 * builds a single result callback and cancel callback, and every request method passes them to the
 * shared SoapRequester. BaseFragmentResultListener sorts each response and calls the subclass's
 * parseResponse. onAttach creates the loading and message dialogs and stores the host activity, so
 * requests and toasts need the fragment attached first. onDestroy cancels the requester and closes
 * the loading dialog.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;

import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ResponseCallback;
import com.telvefen.farmeremail.net.SoapRequester;
import com.telvefen.log.TraceLogger;
import com.telvefen.os.dialog.CancelCallback;
import com.telvefen.os.dialog.LoadingDialog;
import com.telvefen.os.dialog.LoadingDialog2;

/**
 * 基础Fragment类，用于规范Fragment的生命周期以及提供基本的变量声明
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onAttach; showToast relies on it being set first.
	 */
	private Activity hostActivity;

	// 程序ID
	protected final String appKey = "farmeremail";

	// 网络相关
	protected LoadingDialog loadingDialog = null;
	/**
	 * Passed to every loadingDialog.showDialog call so that cancelling the dialog calls
	 * requester.cancel through BaseFragmentDismissListener.
	 */
	private CancelCallback loadingCancelListener;
	/** Web Service请求对象 */
	SoapRequester requester = new SoapRequester();
	/**
	 * Built once in the constructor and reused for every request, so all responses reach
	 * BaseFragmentResultListener, which may dismiss loadingDialog and show messageDialog.
	 */
	private ResponseCallback resultCallback;
	protected LoadingDialog2 messageDialog = null;

	View contentView = null;

	public BaseFragment() {
		resultCallback = new BaseFragmentResultListener(this);
		loadingCancelListener = new BaseFragmentDismissListener(this);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// 初始化网络请求数据提示框
		loadingDialog = new LoadingDialog(activity);
		// 初始化普通提示框
		messageDialog = new LoadingDialog2(getActivity());
		// Both dialogs are created in this method, so requestData, requestAppServ and postAppServ
		// must not run before it.
		hostActivity = activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TraceLogger.logInfo("simple class: " + getClass().getSimpleName());
	}

	protected final void showToast(final String message) {

		// The toast is centred on screen and uses hostActivity, which is null until onAttach runs.
		Toast toast = Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected final void requestData(String url, ArrayList paramList,
			String methodName) {
		// A null paramList skips the whole request, so no loading dialog appears and no callback
		// arrives.
		if (paramList != null) {
			loadingDialog.showDialog("正在请求数据，请等待......", loadingCancelListener);
			requester.start(url, AppConfig.NAMESPACE, methodName, paramList, resultCallback,
					0);
		}
	}

	/**
	 * Same as requestData, but always sends to the fixed AppServ endpoint.
	 */
	protected final void requestAppServ(ArrayList paramList, String methodName) {
		if (paramList != null) {
			loadingDialog.showDialog("正在请求数据，请等待......", loadingCancelListener);
			requester.start("http://www.service-portal.example/WebServices/AppServ.asmx", AppConfig.NAMESPACE,
					methodName, paramList, resultCallback, 0);
		}
	}

	/**
	 * Subclasses parse a response here. A true return lets the result listener dismiss the loading
	 * dialog, false leaves it open, and an exception makes the listener show a failure message.
	 * methodName receives the action passed to the callback.
	 */
	abstract boolean parseResponse(String responseContent, String methodName)
			throws JSONException;

	/**
	 * Sends without showing the loading dialog. Its response still goes through the shared
	 * callback, which may dismiss the loading dialog or show messages.
	 */
	protected final void postData(String url, ArrayList paramList,
			String methodName) {
		if (paramList != null) {
			requester.start(url, AppConfig.NAMESPACE, methodName, paramList, resultCallback,
					0);
		}
	}

	/**
	 * Identical in effect to requestAppServ.
	 */
	protected final void postAppServ(ArrayList paramList, String methodName) {
		if (paramList != null) {
			loadingDialog.showDialog("正在请求数据，请等待......", loadingCancelListener);
			requester.start("http://www.service-portal.example/WebServices/AppServ.asmx", AppConfig.NAMESPACE,
					methodName, paramList, resultCallback, 0);
		}
	}

	/**
	 * AppServ request with no loading dialog, otherwise the same as postAppServ.
	 */
	protected final void postAppServQuiet(ArrayList paramList,
			String methodName) {
		if (paramList != null) {
			requester.start("http://www.service-portal.example/WebServices/AppServ.asmx", AppConfig.NAMESPACE,
					methodName, paramList, resultCallback, 0);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置配置文件名称
		AppPrefs.init(getActivity().getApplicationContext(), "farmeremail");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The request is cancelled before the loading dialog is dismissed and before the
		// superclass teardown.
		requester.cancel();
		loadingDialog.dismissDialog();
		super.onDestroy();
	}

}
