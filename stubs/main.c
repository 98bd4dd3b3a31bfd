/*
 * Stand-in for the game's native library "main" (the game core in C), which javaGame's static
 * block loads. It holds only the three natives javaGame declares, with plain return values.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_raltavik_partia3_javaGame_nativeInitExtra(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_raltavik_partia3_javaGame_stringFromJNI(JNIEnv *env, jobject obj)
{
    return (*env)->NewStringUTF(env, "main");
}

JNIEXPORT jint JNICALL Java_com_raltavik_partia3_javaGame_refreshUserPortraitPick(JNIEnv *env, jclass cls)
{
    printf("main: user portrait refreshed\n");
    fflush(stdout);
    return 0;
}
