/* native-lib: supplies FireBaseInitializeApp.StringADMobCode(), the seven "::"-separated ad ids
   (publisher, app, banner, rectangle banner, interstitial, native, app open). No real ids exist
   here: these are placeholders for the ad stand-in in stubs/, which serves no ad. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_quaranor_gesturedetect_rs_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "pub-placeholder::app-placeholder::banner-placeholder::rectangle-placeholder::"
            "interstitial-placeholder::native-placeholder::open-placeholder");
}
