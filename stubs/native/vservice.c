/*
 * Stand-in for the device's native library libvservice (see Helper.java): on the device it
 * switches the phone between the small cover window and the normal screen. Here it only keeps
 * the screen state that isTinyScreen reports. getSign, encrypt and decrypt are left out: nothing
 * calls them, and JNI binds a native method only when it is first called.
 */
#include <jni.h>

static jboolean tinyScreen = JNI_FALSE;

JNIEXPORT void JNICALL
Java_com_lanveno_vservice_Helper_init(JNIEnv *env, jclass cls, jobject ctx)
{
}

JNIEXPORT void JNICALL
Java_com_lanveno_vservice_Helper_initPhoneType(JNIEnv *env, jclass cls, jobject ctx, jstring ptype)
{
}

JNIEXPORT void JNICALL
Java_com_lanveno_vservice_Helper_changeToTinyScreen(JNIEnv *env, jclass cls, jobject ctx)
{
	tinyScreen = JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_lanveno_vservice_Helper_changeToNormalScreen(JNIEnv *env, jclass cls, jobject ctx)
{
	tinyScreen = JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_lanveno_vservice_Helper_isTinyScreen(JNIEnv *env, jclass cls, jobject ctx)
{
	return tinyScreen;
}
