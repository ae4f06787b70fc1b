/* The native library "security": hands the IM part its AES key (com.brivazo.tt.Security.EncryptPass). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_brivazo_tt_Security_EncryptPass(JNIEnv *env, jobject thiz) {
    static const char key[] = "khSfmmIMDm4ShBBW";
    return (*env)->NewStringUTF(env, key);
}
