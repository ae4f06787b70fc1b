/* The native library NdkTest: hands the app its settings encryption key (SettingManager.ATP_AES_SECRET). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_cn_dalnevel_xiaomi_android_1mi_1family_NdkTest_getString(JNIEnv *env, jclass clazz) {
    static const char key[] = "E3EbRSvfVyxx59WN2GzjZzzvsxTzv7c8";
    return (*env)->NewStringUTF(env, key);
}
