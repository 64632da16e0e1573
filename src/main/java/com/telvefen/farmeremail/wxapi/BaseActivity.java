/*
 * Abstract base for the app's fragment activities. It owns a LoadingDialog, a LoadingDialog2 for
 * messages and a SoapRequester, and turns request outcomes into either a shown message or a
 * hand-off to the subclass. handleResult takes a status code, the reply text and the method name.
 * A status-3 reply that is structured or plain text is passed on by calling the subclass's
 * checkNetwork(), whose return value decides whether the loading dialog closes; other cases pick a
 * fixed message. onResume refreshes Prefs, and onDestroy cancels dataManager and closes the
 * loading dialog.
 */
package com.telvefen.farmeremail.wxapi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.net.ResponseCallback;
import com.telvefen.farmeremail.net.SoapRequester;
import com.telvefen.log.Logger;
import com.telvefen.os.dialog.CancelCallback;
import com.telvefen.os.dialog.LoadingDialog;
import com.telvefen.os.dialog.LoadingDialog2;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

    protected final String appName = "farmeremail";

    /**
     * Loading dialog bound to this activity; handleResult and onDestroy call dismissDialog on it.
     */
    protected LoadingDialog activityHelper = new LoadingDialog(this);

    protected LoadingDialog2 messageHelper = new LoadingDialog2(this);

    /**
     * Request helper whose pending work is cancelled in onDestroy.
     */
    SoapRequester dataManager = new SoapRequester();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Called by handleResult when a reply is passed on or an AddMailAtt call fails; true lets the
     * loading dialog close, false keeps it open, and a thrown exception is treated as true.
     */
    abstract boolean checkNetwork();

    View contentView = null;

    private ResponseCallback requestCallback = new ActivityRequestCallback(this);

    public CancelCallback activityCallback = new ActivityEventCallbackImpl(this);

    /**
     * 处理请求结果: status 为 3 时解析返回内容, 其余状态提示对应的错误信息
     */
    static void handleResult(BaseActivity activity, int status, String result, String method) {
        // Both flags start true; only the pass-on path and the AddMailAtt path change them.
        boolean dismiss = true;
        boolean showMessage = true;
        if (status == 3) {
            if (result != null) {
                boolean passOn = false;
                try {
                    // A reply is passed on when it is wrapped in matching braces or brackets,
                    // contains "success:", or has no colon at all; e.g. "[1,2]" and "42" are
                    // passed on while "code:7" falls through and becomes the shown message. An
                    // empty string throws at charAt(0) and lands in the catch.
                    if (result.charAt(0) == '{' && result.charAt(result.length() - 1) == '}'
                            || result.charAt(0) == '[' && result.charAt(result.length() - 1) == ']') {
                        passOn = true;
                    } else if (result.contains("err")) {
                        // The reply is read as the body of a JSON object, e.g. "err":"bad" becomes
                        // {"err":"bad"} and "bad" replaces result; a body that is not valid JSON
                        // or has no err key throws into the catch.
                        String error = new JSONObject("{" + result + "}").getString("err");
                        if (error != null && error.length() > 0) {
                            result = error;
                        } else {
                            result = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
                        }
                    } else if (result.contains("success:")) {
                        passOn = true;
                    } else if (!result.contains(":")) {
                        passOn = true;
                    }
                } catch (Exception e) {
                    Logger.debug(e.toString());
                    activity.messageHelper.show("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                }
                if (passOn) {
                    // 结果交给子类处理, 不再提示
                    showMessage = false;
                    try {
                        // The subclass now owns the reply; its return value decides whether the
                        // dialog closes, and because showMessage is false nothing is shown
                        // afterwards.
                        dismiss = activity.checkNetwork();
                        result = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
                    } catch (Exception e) {
                        Logger.debug(e.toString());
                        activity.messageHelper.show("\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                        dismiss = true;
                    }
                }
            } else {
                result = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
            }
        } else if (method.equals("AddMailAtt")) {
            result = null;
            try {
                dismiss = activity.checkNetwork();
            } catch (Exception e) {
                e.printStackTrace();
                dismiss = true;
            }
        } else if (status == 0) {
            result = "\u8bf7\u6c42\u5931\u8d25";
        } else if (status == 1) {
            result = "\u53d1\u9001\u6570\u636e\u5931\u8d25";
        } else if (status == 2) {
            result = "\u8bf7\u6c42\u6570\u636e\u5931\u8d25";
        } else if (status == 4) {
            result = "\u8fde\u63a5\u8d85\u65f6";
        } else if (status == 5) {
            result = "\u7f51\u7edc\u5f02\u5e38";
        } else {
            result = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
        }
        if (dismiss) {
            activity.activityHelper.dismissDialog();
        }
        if (showMessage && result != null) {
            // The status-0 message is replaced by a centered short Toast with its own text; every
            // other message goes to messageHelper.
            if (result.equals("\u8bf7\u6c42\u5931\u8d25")) {
                Toast toast = Toast.makeText(activity, "\u7f51\u7edc\u7e41\u5fd9\u8bf7\u6c42\u6570\u636e\u5931\u8d25!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                activity.messageHelper.show(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("simple class: " + getClass().getSimpleName());
        // Removes the window background drawable, so the window paints no background of its own
        // behind the content.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes Prefs for the fixed appName each time the activity comes back to the
        // foreground.
        Prefs.update(getApplicationContext(), appName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Outstanding requests are cancelled and the loading dialog closed while the activity
        // still exists, before super.onDestroy runs.
        dataManager.cancel();
        activityHelper.dismissDialog();
        super.onDestroy();
    }
}
