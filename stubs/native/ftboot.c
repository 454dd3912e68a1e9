/*
 * Stand-in for libftboot, the native library that the bootstrap of an enabled Java application
 * loads (com.bravoria.test.ft.bootstrap.Bootstrap, after trying rtxivboot) to find the program's
 * install folder. It implements that one lookup on Linux: the launcher's rational_ft.install.dir
 * property, else the install-folder variable that token_util.properties names for Unix
 * (RATIONAL_FT_INSTALL_DIRECTORY); null when neither is set. It hooks nothing into the
 * application.
 *
 * Built by build.sh into the install folder, from where the enabler copies it into the Eclipse
 * shells it enables; the bootstrap loads it from java.library.path.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_bootstrap_Bootstrap_getIvoryInstallNative(JNIEnv *env, jclass cls)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jstring dir = (jstring)(*env)->CallStaticObjectMethod(env, sys,
            (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "rational_ft.install.dir"));
    const char *v;
    if (dir != NULL)
        return dir;
    v = getenv("RATIONAL_FT_INSTALL_DIRECTORY");
    return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}
