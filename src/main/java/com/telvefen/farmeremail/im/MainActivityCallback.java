/*
 * Only holds the main IM activity passed to its constructor; it declares no methods.
 */
package com.telvefen.farmeremail.im;

final class MainActivityCallback implements com.mobile.voip.sdk.a.d {
    final IMMainActivity activity;

    MainActivityCallback(IMMainActivity mainActivity) {
        activity = mainActivity;
    }
}
