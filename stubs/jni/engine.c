/*
 * Stand-in for the game engine, the native library that the Java platform layer serves: the real
 * engine can't be had here. Each native method that Platform, PlatformImpl and PlatformMgr declare
 * prints its name and arguments on standard error and logs them under the tag "Engine";
 * nativeCall answers "".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void report(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char line[1024];
    snprintf(line, sizeof line, "%s(%s%s%s)", name, sa ? sa : "", sb ? ", " : "", sb ? sb : "");
    fprintf(stderr, "engine: %s\n", line);
    fflush(stderr);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        if (i != NULL) {
            (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Engine"),
                                        (*env)->NewStringUTF(env, line));
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

#define PLATFORM_VOID(name) \
    JNIEXPORT void JNICALL Java_com_obdero_platform_Platform_##name(JNIEnv *env, jclass cls) { \
        report(env, #name, NULL, NULL); \
    }

PLATFORM_VOID(nativeExit)
PLATFORM_VOID(nativeLogout)
PLATFORM_VOID(nativePause)
PLATFORM_VOID(nativeResume)
PLATFORM_VOID(nativeResumeMusic)
PLATFORM_VOID(nativePauseMusic)

JNIEXPORT void JNICALL Java_com_obdero_platform_Platform_nativeLogin(JNIEnv *env, jclass cls, jstring uid) {
    report(env, "nativeLogin", uid, NULL);
}

JNIEXPORT void JNICALL Java_com_obdero_platform_PlatformImpl_feedReward(JNIEnv *env, jclass cls) {
    report(env, "feedReward", NULL, NULL);
}

JNIEXPORT jstring JNICALL Java_com_obdero_platform_api_PlatformMgr_nativeCall(JNIEnv *env, jclass cls,
                                                                              jstring action, jstring value) {
    report(env, "nativeCall", action, value);
    return (*env)->NewStringUTF(env, "");
}
