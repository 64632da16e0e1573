/*
 * Native call-control bindings, loaded from a native library at class load.
 */
package com.fentara.sip.android;

public class SipJni {
    static {

        System.loadLibrary("linphone-armeabi");
    }

    public static native int hangup(int chid);

    public static native int getchstate(int chid);
}
