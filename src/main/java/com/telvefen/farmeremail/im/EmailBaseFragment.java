/*
 * Base for fragments that call a SOAP service and react to the result. sendRequest passes the
 * parameter list, action name and tag to a shared SoapRequester, together with a callback object
 * built from this fragment. onRequestResult checks the status and response text, then either hands
 * the response to the subclass's handleResponse or shows a message. The dialogs it uses are
 * created in onAttach, so requests and results belong after attachment; onDestroy cancels the
 * requester and closes the loading dialog.
 */
package com.telvefen.farmeremail.im;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ResponseCallback;
import com.telvefen.farmeremail.net.SoapRequester;
import com.telvefen.os.dialog.CancelCallback;
import com.telvefen.os.dialog.LoadingDialog;
import com.telvefen.os.dialog.LoadingDialog2;
import com.telvefen.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EmailBaseFragment extends Fragment {
    
    /** 程序名称 */
    protected final String appName = "farmeremail";
    
    /** Loading框 */
    protected LoadingDialog loadingDialog = null;

    /** 服务调用 */
    SoapRequester requestSender = new SoapRequester();
    
    Activity activity;
    
    protected LoadingDialog2 messageDialog = null;
    
    View rootView = null;
    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        loadingDialog = new LoadingDialog(activity);
        messageDialog = new LoadingDialog2(getActivity());
        this.activity = activity;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
    
    @Override
    public final void onDestroy() {
        requestSender.cancel();
        loadingDialog.dismissDialog();
        super.onDestroy();
    }

    /**
     * Receives only responses that passed the checks in onRequestResult. action and tag are the
     * values given to sendRequest, so one fragment can tell several requests apart. A
     * JSONException thrown here is caught in onRequestResult, which logs it and shows an empty
     * message.
     */
    abstract boolean handleResponse(String response, String action, int tag) throws JSONException;

    private ResponseCallback requestListener = new RequestResultForwarder(this);

    private CancelCallback responseCallback = new FragmentRefreshListener(this);

    /**
     * A null list sends nothing and leaves the loading dialog as it is. Otherwise the tag goes to
     * the requester along with the callback.
     */
    protected final void sendRequest(ArrayList xml, String actionName, int tag) {
        if (xml != null) {
            requestSender.start("http://services.example/WebServices/AppServ.asmx",
                    AppConfig.serviceNamespace, actionName, xml,
                    requestListener, tag);
        }
    }

    /** Handles a finished request: passes the response on or shows a message for the status. */
    static void onRequestResult(EmailBaseFragment fragment, int status, String response, String action, int tag) {
        String message = response;
        boolean handled = false;
        // Only status 3 with a non-null response is parsed; every other status just picks the
        // message to show.
        if (status == 3 && response != null) {
            try {
                boolean passToHandler;
                // A response wrapped in matching braces or brackets is treated as JSON and passed
                // on. An empty response makes charAt throw, so it ends in the catch block.
                if (response.charAt(0) == '{' && response.charAt(response.length() - 1) == '}'
                        || response.charAt(0) == '[' && response.charAt(response.length() - 1) == ']') {
                    passToHandler = true;
                } else if (response.contains("err")) {
                    // The text is wrapped in braces so it parses as an object: a response such as
                    // "err":"bad id" yields the message bad id.
                    String error = new JSONObject("{" + response + "}").getString("err");
                    if (error != null && error.length() > 0) {
                        message = error;
                    } else {
                        message = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
                    }
                    passToHandler = false;
                } else {
                    // plain "key:value" text without a success marker is shown as it is
                    passToHandler = response.contains("success:") || !response.contains(":");
                }
                // Once the response has been handed on, nothing is shown at the end, whatever
                // message holds.
                if (passToHandler) {
                    handled = true;
                    fragment.handleResponse(response, action, tag);
                    message = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
                }
            } catch (Exception e) {
                Logger.error(e.toString());
                fragment.loadingDialog.dismissDialog();
                fragment.messageDialog.showMessage("");
            }
        } else if (status == 0) {
            message = "";
        } else if (status == 1) {
            message = "\u53d1\u9001\u6570\u636e\u5931\u8d25";
        } else if (status == 2 || status == 4 || status == 5) {
            message = "";
        } else {
            message = "\u670d\u52a1\u5668\u6b63\u5728\u7ef4\u62a4\u4e2d";
        }

        // The loading dialog closes on every path. A message appears only when the response was
        // not handed on: an empty one as a short centred toast, any other text in the message
        // dialog.
        fragment.loadingDialog.dismissDialog();
        if (!handled && message != null) {
            if (message.equals("")) {
                Toast toast = Toast.makeText(fragment.activity, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                fragment.messageDialog.showMessage(message);
            }
        }
    }

}
