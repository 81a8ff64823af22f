/*
 * Stand-in for the app's native config library (libapi_config), which is not part of the sources.
 * Each getter returns the value of a setting (an environment variable), so that the app can be
 * pointed at a server on this machine: PLUSBR_API_URL, PLUSBR_API_KEY, PLUSBR_YOUTUBE_KEY.
 * It makes no purchase code: getPurchaseCode returns an empty string.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_tx_plusbr_AppConfig_getApiServerUrl(JNIEnv *env, jclass cls) {
    return setting(env, "PLUSBR_API_URL");
}

JNIEXPORT jstring JNICALL Java_com_tx_plusbr_AppConfig_getApiKey(JNIEnv *env, jclass cls) {
    return setting(env, "PLUSBR_API_KEY");
}

JNIEXPORT jstring JNICALL Java_com_tx_plusbr_AppConfig_getPurchaseCode(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_tx_plusbr_AppConfig_getYouTubeApiKey(JNIEnv *env, jclass cls) {
    return setting(env, "PLUSBR_YOUTUBE_KEY");
}
