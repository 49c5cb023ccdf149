/*
 * Stand-in for the game's C++ side (the Cocos2d-x game is not rebuilt here): each native method
 * of AppActivity writes one logcat line, under the tag "Game", with its name and its argument.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, line));
}

static void logInt(JNIEnv *env, const char *name, int value)
{
    char line[64];
    snprintf(line, sizeof line, "%s(%d)", name, value);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onGameVideoWatched(JNIEnv *env, jclass cls)
{
    logLine(env, "onGameVideoWatched()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onGameTaskFinishReward(JNIEnv *env, jclass cls, jint rewardCoins)
{
    logInt(env, "onGameTaskFinishReward", rewardCoins);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onGameSignInSuccessed(JNIEnv *env, jclass cls, jboolean bResult)
{
    logLine(env, bResult ? "onGameSignInSuccessed(true)" : "onGameSignInSuccessed(false)");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onGameBuySuccessed(JNIEnv *env, jclass cls, jint index)
{
    logInt(env, "onGameBuySuccessed", index);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onGameIconClicked(JNIEnv *env, jclass cls)
{
    logLine(env, "onGameIconClicked()");
}
