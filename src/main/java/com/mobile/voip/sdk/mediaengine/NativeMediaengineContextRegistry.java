/*
 * Native hook that loads the mediaengine library and registers or unregisters an Android Context
 * with it.
 */
package com.mobile.voip.sdk.mediaengine;

import android.content.Context;

public class NativeMediaengineContextRegistry {

    static {
        System.loadLibrary("mediaengine");
    }

    public native void register(Context context);


    // Unregisters the Context.
    public native void unRegister();

}
