/*
 * Stand-in for the native SIP library (liblinphone-armeabi) that com.fentara.sip.android.SipJni loads.
 * The real library can't be had here; this one keeps a state per call channel so that SipJni's two calls
 * run: hangup() ends the call on a channel, getchstate() reports it (0 = idle, 1 = in a call).
 * Built by the pom with gcc into target/native and found through java.library.path.
 */
#include <jni.h>

#define CHANNELS 16

static int states[CHANNELS];

JNIEXPORT jint JNICALL Java_com_fentara_sip_android_SipJni_hangup(JNIEnv *env, jclass cls, jint chid)
{
    if (chid < 0 || chid >= CHANNELS)
        return -1;
    states[chid] = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_fentara_sip_android_SipJni_getchstate(JNIEnv *env, jclass cls, jint chid)
{
    if (chid < 0 || chid >= CHANNELS)
        return -1;
    return states[chid];
}
