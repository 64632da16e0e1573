/*
 * Adapts the network ResponseCallback to the activity's static result handler. The code, body and
 * request type are passed on, and the flag argument is dropped.
 */
package com.telvefen.farmeremail.wxapi;

import com.telvefen.farmeremail.net.ResponseCallback;

/**
 * Hands every request result to BaseActivity.handleResult of the owning activity.
 */
final class ActivityRequestCallback implements ResponseCallback {
    final BaseActivity activity;

    ActivityRequestCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onResult(int resultCode, String result, String requestType, int flag) {
        BaseActivity.handleResult(activity, resultCode, result, requestType);
    }
}
