/*
 * Part of the stand-in for libftsys (see ftsys.c): the spy-memory and mailslot methods that the
 * Java domain's path reaches when a script's test context sends to the application's test
 * context (its mailslot reader drains the send queue, and the reply carries the found objects).
 * Each one is written over the methods that ftsys.c gives the same object (lock and unlock, size,
 * setElementAt, get, keys, remove), so it keeps that file's in-process memory as it is; a
 * mailslot answers its ping as long as this process holds it.
 * Also the operating-system settings that the plug-in's preference pages read.
 *
 * Built by build.sh into the same library as ftsys.c.
 */
#include <jni.h>
#include <stdlib.h>

static jint sizeOf(JNIEnv *env, jobject self)
{
    return (*env)->CallIntMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "size", "()I"));
}

static jobjectArray keysOf(JNIEnv *env, jobject self)
{
    return (jobjectArray)(*env)->CallObjectMethod(env, self,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "keys", "()[Ljava/lang/String;"));
}

/* ---- com.bravoria.test.ft.sys.SpyMemory ---- */

/* Whether this thread holds the spy memory's lock: only its owner can unlock it (and locks it again). */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_isLocked(JNIEnv *env, jclass cls)
{
    if (!(*env)->CallStaticBooleanMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "unlock", "()Z")))
        return JNI_FALSE;
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "lock", "()V"));
    return JNI_TRUE;
}

/* ---- com.bravoria.test.ft.sys.SpyVector ---- */

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyVector_isEmpty(JNIEnv *env, jobject self)
{
    return sizeOf(env, self) == 0;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_lastElement(JNIEnv *env, jobject self)
{
    jint n = sizeOf(env, self);
    if (n == 0)
        return NULL;
    return (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "get", "(I)Ljava/lang/Object;"), n - 1);
}

/* A value added at the end: set at index size(), which grows the vector by one. */
#define SPYVECTOR_ADD(mangled, jtype, sig) \
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyVector_addElement__##mangled(JNIEnv *env, jobject self, jtype value) \
{ \
    (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "setElementAt", sig), value, sizeOf(env, self)); \
}

SPYVECTOR_ADD(Z, jboolean, "(ZI)Ljava/lang/Object;")
SPYVECTOR_ADD(I, jint, "(II)Ljava/lang/Object;")
SPYVECTOR_ADD(J, jlong, "(JI)Ljava/lang/Object;")
SPYVECTOR_ADD(F, jfloat, "(FI)Ljava/lang/Object;")
SPYVECTOR_ADD(D, jdouble, "(DI)Ljava/lang/Object;")

/* ---- com.bravoria.test.ft.sys.SpyMap ---- */

JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_SpyMap_size(JNIEnv *env, jobject self)
{
    jobjectArray keys = keysOf(env, self);
    return keys == NULL ? 0 : (*env)->GetArrayLength(env, keys);
}

/* The values, in the order of keys(). */
JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_SpyMap_elements(JNIEnv *env, jobject self)
{
    jobjectArray keys = keysOf(env, self), values;
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "get", "(Ljava/lang/String;)Ljava/lang/Object;");
    jsize i, n;
    if (keys == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, keys);
    values = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, values, i, (*env)->CallObjectMethod(env, self, get, (*env)->GetObjectArrayElement(env, keys, i)));
    return values;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMap_removeAll(JNIEnv *env, jobject self)
{
    jobjectArray keys = keysOf(env, self);
    jmethodID remove = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "remove", "(Ljava/lang/String;)Ljava/lang/Object;");
    jsize i, n = keys == NULL ? 0 : (*env)->GetArrayLength(env, keys);
    for (i = 0; i < n; i++)
        (*env)->CallObjectMethod(env, self, remove, (*env)->GetObjectArrayElement(env, keys, i));
}

/* ---- com.bravoria.test.ft.sys.Mailslot ---- */

/* The mailslot's reader is a thread of this process, so the mailslot is there while it has a handle. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_Mailslot_pingMailslot(JNIEnv *env, jobject self)
{
    return (*env)->GetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J")) != 0;
}

/* ---- com.bravoria.test.ft.sys.OperatingSystem ---- */

/* The foreground lock timeout is a Windows setting: not there, as the declared exception says. */
JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getForegroundLockTimeout(JNIEnv *env, jclass cls)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/bravoria/test/ft/NotSupportedOnUnixException"), "getForegroundLockTimeout");
    return 0;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_setForegroundLockTimeout(JNIEnv *env, jclass cls, jint timeout)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/bravoria/test/ft/NotSupportedOnUnixException"), "setForegroundLockTimeout");
}

/* The product's JRE: the one the Unix install names in its environment (token_util.properties),
 * else the one this program runs on. */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getDefaultJRENative(JNIEnv *env, jclass cls)
{
    const char *v = getenv("RATIONAL_FT_JRE");
    jclass sys;
    if (v != NULL)
        return (*env)->NewStringUTF(env, v);
    sys = (*env)->FindClass(env, "java/lang/System");
    return (jstring)(*env)->CallStaticObjectMethod(env, sys,
            (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "java.home"));
}
