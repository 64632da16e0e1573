/*
 * Turns each request result of a BaseFragment into parsing, dialog and toast actions. Result code
 * 3 with content is the only path that calls parseResponse. Other codes map to fixed error
 * messages. Two flags decide the last step: clear dismisses the loading dialog, and
 * displayedDialog suppresses the final error message.
 */
package com.telvefen.farmeremail.activity;

import org.json.JSONObject;

import com.telvefen.farmeremail.net.ResponseCallback;
import com.telvefen.log.TraceLogger;

final class BaseFragmentResultListener implements ResponseCallback {

	final BaseFragment fragment;

	BaseFragmentResultListener(BaseFragment baseFragment) {
		fragment = baseFragment;
	}

	@Override
	public final void onResult(int resultCode, String resultContent,
			String action, int param) {
		String errorMessage;
		boolean clear = true;
		// Each successful parseResponse sets displayedDialog, so the default text assigned beside
		// it is never shown. A parse failure shows its own message at once.
		boolean displayedDialog = false;

		// Content is classified in order: JSON-shaped, containing "err", containing "success:",
		// containing ":", otherwise. A JSON-shaped reply therefore never reaches the err test,
		// even if it contains that text.
		if (resultCode == 3) {
			if (resultContent != null) {

				try {
					// 判断返回字符串开头是不是｛ 尾是不是｝（如果返回的是JSON）
					if (resultContent.charAt(0) == '{'
							&& resultContent.charAt(resultContent.length() - 1) == '}'
							|| resultContent.charAt(0) == '['
							&& resultContent.charAt(resultContent.length() - 1) == ']') {
						try {
							clear = fragment.parseResponse(resultContent, action);
							errorMessage = "服务器正在维护中";
							displayedDialog = true;
						} catch (Exception e) {
							TraceLogger.logCaller(e.toString());
							displayedDialog = true;
							errorMessage = "请求数据失败";
							fragment.loadingDialog.dismissDialog();
							fragment.messageDialog.showMessage(errorMessage);
						}
					}
					// 不是JSON时，错误信息在err字段中
					else if (resultContent.contains("err")) {
						// A reply like err:"busy" is wrapped into {err:"busy"}, and errorMessage
						// becomes busy. An empty err value falls back to the maintenance text. A
						// malformed reply throws into the outer catch.
						JSONObject errObject = new JSONObject("{" + resultContent + "}");
						errorMessage = errObject.getString("err");
						if (errorMessage != null && errorMessage.length() > 0) {
							;
						} else {
							errorMessage = "服务器正在维护中";
						}
					} else if (resultContent.contains("success:")) {
						try {
							clear = fragment.parseResponse(resultContent, action);
							errorMessage = "服务器正在维护中";
							displayedDialog = true;
						} catch (Exception e) {
							TraceLogger.logCaller(e.toString());
							displayedDialog = true;
							errorMessage = "请求数据失败";
							fragment.loadingDialog.dismissDialog();
							fragment.messageDialog.showMessage(errorMessage);
						}
					} else if (resultContent.contains(":")) {
						// 直接显示返回内容
						errorMessage = resultContent;
					} else {
						// Content with no colon is handed to parseResponse as it is.
						try {
							clear = fragment.parseResponse(resultContent, action);
							errorMessage = "服务器正在维护中";
							displayedDialog = true;
						} catch (Exception e) {
							TraceLogger.logCaller(e.toString());
							displayedDialog = true;
							errorMessage = "请求数据失败";
							fragment.loadingDialog.dismissDialog();
							fragment.messageDialog.showMessage(errorMessage);
						}
					}
				} catch (Exception e) {
					TraceLogger.logCaller(e.toString());
					// An empty string reaches here because charAt(0) throws. Then "请求数据失败" is
					// shown, and the final block also shows the empty errorMessage, since
					// displayedDialog is still false.
					errorMessage = resultContent;
					fragment.loadingDialog.dismissDialog();
					fragment.messageDialog.showMessage("请求数据失败");
				}
			} else {
				errorMessage = "服务器正在维护中";
			}
		} else {
			// Codes 0, 1, 2, 4 and 5 each have their own message, and any other code gets the
			// maintenance text.
			if (resultCode == 0) {
				errorMessage = "请求失败";
			} else if (resultCode == 1) {
				errorMessage = "发送数据失败";
			} else if (resultCode == 2) {
				errorMessage = "请求数据失败";
			} else if (resultCode == 4) {
				errorMessage = "连接超时";
			} else if (resultCode == 5) {
				errorMessage = "网络异常";
			} else {
				errorMessage = "服务器正在维护中";
			}
		}

		// Only a parseResponse that returns false keeps the loading dialog open.
		if (clear) {
			fragment.loadingDialog.dismissDialog();
		}
		if (!displayedDialog && errorMessage != null) {
			// The code 0 message is shown as a toast, and every other message is shown in
			// messageDialog.
			if (errorMessage.equals("请求失败")) {
				fragment.showToast("获取数据失败！");
			} else {
				fragment.messageDialog.showMessage(errorMessage);
			}
		}
	}
}
