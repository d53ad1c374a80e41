/*
 * The natives of SplashScreenAct.
 * workkey(): the Base64 of our password "ayer-standin-pass".
 * urwork():  AESCrypt.encrypt(password, "http://localhost:18080/") made once with the served
 *            com.scottyab:aescrypt library: the base URL of the backend stand-in on this machine.
 * random():  the 16-character key shared with the backend (stubs/backend.json, "shared_key").
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_soltanor_sicpl_ayer_SplashScreenAct_workkey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "YXllci1zdGFuZGluLXBhc3M=");
}

JNIEXPORT jstring JNICALL Java_soltanor_sicpl_ayer_SplashScreenAct_urwork(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "B2vJ4eFcC+AwGKaDjoBg+hQ34UI0KhZcWLw02/prq/w=");
}

JNIEXPORT jstring JNICALL Java_soltanor_sicpl_ayer_SplashScreenAct_random(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Ky7pQm2Zt9Lw4Xc1");
}
