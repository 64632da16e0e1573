/*
 * Handles the reply to a forgotten-password HTTP request run through HttpGetTask, and reports the
 * outcome to the listener given at construction. The reply is parsed as JSON. A msg of success
 * means success; otherwise errcode selects the failure text. An empty reply and a parse error each
 * get their own failure message.
 */
package com.selrilin.sdk.business;

import android.text.TextUtils;

import com.selrilin.sdk.utils.CMChatListener.OnCMListener;
import com.selrilin.sdk.utils.HttpGetTask;
import com.selrilin.sdk.utils.MyLogger;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgotPasswordTask extends HttpGetTask {

    private static final MyLogger sLogger = MyLogger
            .getLogger("ForgotPasswordTask");
    private static final String ERROR_MSG_DEFAULT = "\u627e\u56de\u5bc6\u7801\u5931\u8d25";
    private static final String ERROR_MSG_APPKEY_NOT_REGISTERED = "\u627e\u56de\u5bc6\u7801\u5931\u8d25\uff0cAPPKEY\u672a\u6ce8\u518c";
    private static final String ERROR_MSG_USERNAME_EMPTY = "\u627e\u56de\u5bc6\u7801\u5931\u8d25\uff0c\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a";
    private static final String ERROR_MSG_USER_NOTEXIST = "\u7528\u6237\u540d\u672a\u6ce8\u518c";
    private static final String ERROR_MSG_PHONE_EMPTY = "\u8be5\u8d26\u6237\u672a\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u65e0\u6cd5\u4f7f\u7528\u627e\u56de\u5bc6\u7801\u529f\u80fd";

    private OnCMListener mListener = null;

    /**
     * The listener may be null. Every callback below checks it first, so a null listener simply
     * discards the result.
     */
    public ForgotPasswordTask(OnCMListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        sLogger.d("\u8fd4\u56de\u6570\u636e:" + result);
        try {
            // A null or empty result is treated as a network failure, with a message separate from
            // the one for parse errors.
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJsonObject = new JSONObject(result);
                // getString throws when msg is missing, which lands in the catch below with the
                // parse-error message.
                String msg = resultJsonObject.getString("msg");
                if ("success".equals(msg)) {
                    sLogger.d("\u67e5\u8be2\u6210\u529f");
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                } else {
                    // Example: {"msg":"fail","errcode":"20008"} maps to ERROR_MSG_USER_NOTEXIST,
                    // while an unlisted code such as 99999 gets ERROR_MSG_DEFAULT. A missing
                    // errcode throws into the catch.
                    String errCode = resultJsonObject.getString("errcode");
                    String errMsg;
                    if ("20001".equals(errCode)) {
                        errMsg = ERROR_MSG_USERNAME_EMPTY;
                    } else if ("20008".equals(errCode)) {
                        errMsg = ERROR_MSG_USER_NOTEXIST;
                    } else if ("20012".equals(errCode)) {
                        errMsg = ERROR_MSG_PHONE_EMPTY;
                    } else if ("10004".equals(errCode)){
                    	errMsg = ERROR_MSG_APPKEY_NOT_REGISTERED;
                    } else {
                        errMsg = ERROR_MSG_DEFAULT;
                    }
                    if (mListener != null) {
                        sLogger.d(errMsg);
                        mListener.onFailed(errMsg);
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onFailed("\u627e\u56de\u5bc6\u7801\u5931\u8d25, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff0c\u6216\u8005\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as a malformed body or a missing key, is reported as a parse
            // failure rather than a server error.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailed("\u89e3\u6790\u6570\u636e\u51fa\u9519");
            }
        }
    }
}
