/*
 * Stand-in for libftsys, the program's native device layer (windows, mouse, keyboard, screen,
 * processes, and memory shared between the processes of a test). It implements, plainly, only the
 * JNI methods that the jobs reach, on Linux: the command-line start, -create, datastores, option
 * definitions and -compile (process facts from /proc, starting and waiting for a process, the
 * environment, file copies and moves, the OS version from uname), the Java domain and playback
 * (window lookups, hot keys, playback settings), the Monitor's top-most window, the inspector
 * (cursor and keys).
 * Nothing here drives the desktop: it reaches no window system, so every window lookup answers
 * "no window" (handle 0, no rectangle, no children), the root window is the null window, no key
 * reads as down and no hot key is ever hit; the cursor position is the one this JVM's own toolkit
 * reports; no viewer opens a file. Memory, mailslots and mutexes that the real library shares
 * between processes live in this process only.
 *
 * Built by build.sh (beside this file) into <install folder>/lib64/libftsys.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <pthread.h>
#include <sys/utsname.h>
#include <sys/wait.h>

/* ---- com.bravoria.test.ft.sys.OperatingSystem ---- */

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_isMSWindows(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/* The current process, read from /proc: field 22 of its stat line is its start time. */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getCurrentProcess(JNIEnv *env, jclass cls)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/OSProcess");
    jobject p = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    char comm[256] = "";
    unsigned long long start = 0;
    FILE *f = fopen("/proc/self/stat", "r");
    if (f != NULL) {
        if (fscanf(f, "%*d (%255[^)]) %*c %*d %*d %*d %*d %*d %*u %*u %*u %*u %*u %*u %*u %*d %*d %*d %*d %*d %*d %llu", comm, &start) < 2)
            start = 0;
        fclose(f);
    }
    (*env)->SetIntField(env, p, (*env)->GetFieldID(env, c, "processId", "I"), (jint)getpid());
    (*env)->SetIntField(env, p, (*env)->GetFieldID(env, c, "createTime1", "I"), (jint)(start & 0xffffffffULL));
    (*env)->SetIntField(env, p, (*env)->GetFieldID(env, c, "createTime2", "I"), (jint)(start >> 32));
    (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, c, "processName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, comm));
    return p;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getppid(JNIEnv *env, jclass cls, jint pid)
{
    char path[64];
    int ppid = -1;
    FILE *f;
    snprintf(path, sizeof path, "/proc/%d/stat", (int)pid);
    f = fopen(path, "r");
    if (f != NULL) {
        if (fscanf(f, "%*d (%*[^)]) %*c %d", &ppid) != 1)
            ppid = -1;
        fclose(f);
    }
    return ppid;
}

static jstring envString(JNIEnv *env, const char *name)
{
    const char *v = getenv(name);
    return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getenvNative(JNIEnv *env, jclass cls, jstring name)
{
    const char *s;
    jstring r;
    if (name == NULL)
        return NULL;
    s = (*env)->GetStringUTFChars(env, name, NULL);
    r = envString(env, s);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return r;
}

/* setenv and unsetenv change this process's environment, which started processes inherit. */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_setenv(JNIEnv *env, jclass cls, jstring name, jstring value)
{
    const char *n, *v;
    if (name == NULL || value == NULL)
        return;
    n = (*env)->GetStringUTFChars(env, name, NULL);
    v = (*env)->GetStringUTFChars(env, value, NULL);
    setenv(n, v, 1);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_unsetenv(JNIEnv *env, jclass cls, jstring name)
{
    const char *n;
    if (name == NULL)
        return;
    n = (*env)->GetStringUTFChars(env, name, NULL);
    unsetenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
}

/* The customization folder that the Unix install names in its environment (token_util.properties). */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getCustomizationDirNative(JNIEnv *env, jclass cls)
{
    return envString(env, "RATIONAL_FT_CUSTOMIZATION_DIRECTORY");
}

/* No extra input files are configured for the test infrastructure's class path. */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getRobotJInputFiles(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* No test manager (a host) is installed beside this program. */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getTestManagerInstallNative(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* The real library puts its hooks into the environment of the applications started for testing;
 * this stand-in has no hooks, so the environment stays as it is. */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_setSUTVars(JNIEnv *env, jclass cls, jboolean a, jboolean b)
{
}

/* The system's name and release as uname(2) gives them, e.g. "Linux 6.1.0". */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getVersion(JNIEnv *env, jclass cls)
{
    struct utsname u;
    char v[sizeof u.sysname + sizeof u.release + 2];
    if (uname(&u) != 0)
        return NULL;
    snprintf(v, sizeof v, "%s %s", u.sysname, u.release);
    return (*env)->NewStringUTF(env, v);
}

/* No viewer is registered here to open a file or address with: false, as when the shell fails. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_shellExecute(JNIEnv *env, jclass cls, jstring cmd)
{
    return JNI_FALSE;
}

/* Moves a file with rename(2); with failIfExists an existing target is left alone. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_moveFile(JNIEnv *env, jclass cls, jstring from, jstring to, jboolean failIfExists)
{
    const char *f, *t;
    int ok;
    if (from == NULL || to == NULL)
        return JNI_FALSE;
    f = (*env)->GetStringUTFChars(env, from, NULL);
    t = (*env)->GetStringUTFChars(env, to, NULL);
    ok = !(failIfExists && access(t, F_OK) == 0) && rename(f, t) == 0;
    (*env)->ReleaseStringUTFChars(env, from, f);
    (*env)->ReleaseStringUTFChars(env, to, t);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Copies a file's bytes; with failIfExists an existing target is left alone. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_copyFile(JNIEnv *env, jclass cls, jstring from, jstring to, jboolean failIfExists)
{
    const char *f, *t;
    FILE *in = NULL, *out = NULL;
    char buf[8192];
    size_t n;
    int ok = 0;
    if (from == NULL || to == NULL)
        return JNI_FALSE;
    f = (*env)->GetStringUTFChars(env, from, NULL);
    t = (*env)->GetStringUTFChars(env, to, NULL);
    if (!(failIfExists && access(t, F_OK) == 0) && (in = fopen(f, "rb")) != NULL && (out = fopen(t, "wb")) != NULL) {
        ok = 1;
        while (ok && (n = fread(buf, 1, sizeof buf, in)) > 0)
            ok = fwrite(buf, 1, n, out) == n;
        ok = ok && !ferror(in);
    }
    if (in != NULL)
        fclose(in);
    if (out != NULL && fclose(out) != 0)
        ok = 0;
    (*env)->ReleaseStringUTFChars(env, from, f);
    (*env)->ReleaseStringUTFChars(env, to, t);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/*
 * Starts a command line through /bin/sh -c (which splits it and honours its quotes) in the folder
 * path (null: this process's folder). The child inherits this process's output and error unless
 * outFile/errFile name files for them (inheritHandles, detachedProcess, newConsole, doNotError and
 * errorTestValue only matter to the Windows library). When the process can't be started, or
 * can't enter its folder, errorMessage says why; a pipe closed by the exec carries that errno back.
 */
static int openTo(const char *name, int fd)
{
    int f = open(name, O_WRONLY | O_CREAT | O_TRUNC, 0666);
    return f < 0 ? -1 : dup2(f, fd);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_exec(JNIEnv *env, jclass cls, jstring cmd, jstring path,
        jboolean inheritHandles, jboolean detachedProcess, jboolean newConsole, jstring outFile, jstring errFile,
        jboolean doNotError, jint errorTestValue)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/OSProcessInformation");
    jobject p = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    const char *cm, *dir = NULL, *out = NULL, *err = NULL;
    char msg[512];
    int fds[2], e = 0;
    pid_t pid;
    if (cmd == NULL)
        return p;
    cm = (*env)->GetStringUTFChars(env, cmd, NULL);
    if (path != NULL)
        dir = (*env)->GetStringUTFChars(env, path, NULL);
    if (outFile != NULL)
        out = (*env)->GetStringUTFChars(env, outFile, NULL);
    if (errFile != NULL)
        err = (*env)->GetStringUTFChars(env, errFile, NULL);
    if (pipe2(fds, O_CLOEXEC) != 0)
        e = errno;
    else if ((pid = fork()) == 0) {
        if ((dir == NULL || chdir(dir) == 0) && (out == NULL || openTo(out, 1) >= 0) && (err == NULL || openTo(err, 2) >= 0))
            execl("/bin/sh", "sh", "-c", cm, (char *)NULL);
        e = errno;
        (void)!write(fds[1], &e, sizeof e);
        _exit(127);
    } else {
        if (pid < 0)
            e = errno;
        close(fds[1]);
        if (pid > 0 && read(fds[0], &e, sizeof e) == sizeof e)
            waitpid(pid, NULL, 0);
        close(fds[0]);
        if (e == 0) {
            (*env)->SetIntField(env, p, (*env)->GetFieldID(env, c, "processId", "I"), (jint)pid);
            (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, c, "processName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, "sh"));
        }
    }
    if (e != 0) {
        snprintf(msg, sizeof msg, "%s: %s", dir != NULL && access(dir, X_OK) != 0 ? dir : cm, strerror(e));
        (*env)->SetObjectField(env, p, (*env)->GetFieldID(env, c, "errorMessage", "Ljava/lang/String;"), (*env)->NewStringUTF(env, msg));
        (*env)->SetBooleanField(env, p, (*env)->GetFieldID(env, c, "processNotAvailable", "Z"), JNI_TRUE);
    }
    (*env)->ReleaseStringUTFChars(env, cmd, cm);
    if (dir != NULL)
        (*env)->ReleaseStringUTFChars(env, path, dir);
    if (out != NULL)
        (*env)->ReleaseStringUTFChars(env, outFile, out);
    if (err != NULL)
        (*env)->ReleaseStringUTFChars(env, errFile, err);
    return p;
}

/* Waits for a process that exec started and sets its exitCode; false when it can't be waited on. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_wait(JNIEnv *env, jclass cls, jobject info)
{
    jclass c;
    int status;
    pid_t pid, r;
    if (info == NULL)
        return JNI_FALSE;
    c = (*env)->GetObjectClass(env, info);
    pid = (pid_t)(*env)->GetIntField(env, info, (*env)->GetFieldID(env, c, "processId", "I"));
    if (pid <= 0)
        return JNI_FALSE;
    while ((r = waitpid(pid, &status, 0)) < 0 && errno == EINTR)
        ;
    if (r != pid)
        return JNI_FALSE;
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "exitCode", "I"),
            WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status));
    return JNI_TRUE;
}

/*
 * ---- Spy memory: com.bravoria.test.ft.sys.SpyMemory, SpyVector, SpyMap, Mailslot ----
 * Each object is an entry of a table; its handle (the long field SpyMemory.handle) is the entry's
 * index, 0 meaning none. An entry holds a Java container (java.util.Vector for a SpyVector,
 * java.util.HashMap for a SpyMap), the class of the Java object that created it, its name if it
 * has one (SpyMemory.locate finds it by that name) and the transaction that allocated it.
 */
#define MAX_SPY 65536
static jobject spyObjects[MAX_SPY];
static jclass spyClasses[MAX_SPY];
static char *spyNames[MAX_SPY];
static int spyTransaction[MAX_SPY];
static int spyCount = 1;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID handleField(JNIEnv *env)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/SpyMemory");
    return (*env)->GetFieldID(env, c, "handle", "J");
}

static jlong spyHandle(JNIEnv *env, jobject self)
{
    return (*env)->GetLongField(env, self, handleField(env));
}

static jobject spyContainer(JNIEnv *env, jobject self)
{
    jlong h = spyHandle(env, self);
    if (h <= 0 || h >= spyCount || spyObjects[h] == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "freed or unknown spy memory");
        return NULL;
    }
    return spyObjects[h];
}

static jlong spyNew(JNIEnv *env, jobject self, jstring name, jint transactionId, const char *containerClass)
{
    jclass c = (*env)->FindClass(env, containerClass);
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    jlong h;
    pthread_mutex_lock(&tableLock);
    if (spyCount >= MAX_SPY) {
        pthread_mutex_unlock(&tableLock);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "spy memory full");
        return 0;
    }
    h = spyCount++;
    spyObjects[h] = (*env)->NewGlobalRef(env, o);
    spyClasses[h] = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
    spyTransaction[h] = transactionId;
    if (name != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, name, NULL);
        spyNames[h] = strdup(s);
        (*env)->ReleaseStringUTFChars(env, name, s);
    }
    pthread_mutex_unlock(&tableLock);
    (*env)->SetLongField(env, self, handleField(env), h);
    return h;
}

static void spyRelease(JNIEnv *env, jlong h)
{
    pthread_mutex_lock(&tableLock);
    if (spyObjects[h] != NULL) {
        (*env)->DeleteGlobalRef(env, spyObjects[h]);
        (*env)->DeleteGlobalRef(env, spyClasses[h]);
        spyObjects[h] = NULL;
        spyClasses[h] = NULL;
        free(spyNames[h]);
        spyNames[h] = NULL;
    }
    pthread_mutex_unlock(&tableLock);
}

/* free() releases the entry; the Java object keeps its handle but refers to nothing. */
static jboolean spyFree(JNIEnv *env, jobject self)
{
    jlong h = spyHandle(env, self);
    if (h <= 0 || h >= spyCount || spyObjects[h] == NULL)
        return JNI_FALSE;
    spyRelease(env, h);
    return JNI_TRUE;
}

static jobject callObj(JNIEnv *env, jobject o, const char *m, const char *sig, ...)
{
    va_list ap;
    jobject r;
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), m, sig);
    va_start(ap, sig);
    r = (*env)->CallObjectMethodV(env, o, id, ap);
    va_end(ap);
    return r;
}

static jint callInt(JNIEnv *env, jobject o, const char *m)
{
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), m, "()I"));
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v)
{
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

/* SpyMemory */

/* A new Java object of the entry's class that refers to the entry of that name (no constructor runs). */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_locate(JNIEnv *env, jclass cls, jstring name)
{
    jlong h, found = 0;
    const char *s;
    jobject o;
    if (name == NULL)
        return NULL;
    s = (*env)->GetStringUTFChars(env, name, NULL);
    pthread_mutex_lock(&tableLock);
    for (h = 1; h < spyCount && !found; h++)
        if (spyObjects[h] != NULL && spyNames[h] != NULL && strcmp(spyNames[h], s) == 0)
            found = h;
    pthread_mutex_unlock(&tableLock);
    (*env)->ReleaseStringUTFChars(env, name, s);
    if (!found)
        return NULL;
    o = (*env)->AllocObject(env, spyClasses[found]);
    (*env)->SetLongField(env, o, handleField(env), found);
    return o;
}

/* The lock of all spy memory, held recursively by its owning thread. */
static pthread_mutex_t spyLock;
static pthread_once_t spyLockOnce = PTHREAD_ONCE_INIT;

static void spyLockInit(void)
{
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&spyLock, &a);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_lock(JNIEnv *env, jclass cls)
{
    pthread_once(&spyLockOnce, spyLockInit);
    pthread_mutex_lock(&spyLock);
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_unlock(JNIEnv *env, jclass cls)
{
    pthread_once(&spyLockOnce, spyLockInit);
    return pthread_mutex_unlock(&spyLock) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_free__(JNIEnv *env, jobject self)
{
    return spyFree(env, self);
}

/* Frees every entry allocated for the given transaction. */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_free__I(JNIEnv *env, jclass cls, jint transactionId)
{
    jlong h;
    if (transactionId == 0)
        return;
    for (h = 1; h < spyCount; h++)
        if (spyObjects[h] != NULL && spyTransaction[h] == transactionId)
            spyRelease(env, h);
}

/* SpyVector: an element never set reads as null; setElementAt grows the vector up to the index it
 * sets and returns the element it replaced. */

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyVector_create(JNIEnv *env, jobject self, jstring name, jint transactionId, jint size, jint incr)
{
    return spyNew(env, self, name, transactionId, "java/util/Vector") != 0;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyVector_free(JNIEnv *env, jobject self)
{
    return spyFree(env, self);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_SpyVector_size(JNIEnv *env, jobject self)
{
    jobject v = spyContainer(env, self);
    return v == NULL ? 0 : callInt(env, v, "size");
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_get(JNIEnv *env, jobject self, jint index)
{
    jobject v = spyContainer(env, self);
    if (v == NULL || (index >= 0 && index >= callInt(env, v, "size")))
        return NULL;
    return callObj(env, v, "get", "(I)Ljava/lang/Object;", index);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_firstElement(JNIEnv *env, jobject self)
{
    jobject v = spyContainer(env, self);
    if (v == NULL || callInt(env, v, "size") == 0)
        return NULL;
    return callObj(env, v, "firstElement", "()Ljava/lang/Object;");
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyVector_addElement__Lcom_bravoria_test_ft_sys_SpyMemory_2(JNIEnv *env, jobject self, jobject value)
{
    jobject v = spyContainer(env, self);
    if (v != NULL)
        (*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, v), "add", "(Ljava/lang/Object;)Z"), value);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyVector_addElement__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring value)
{
    Java_com_bravoria_test_ft_sys_SpyVector_addElement__Lcom_bravoria_test_ft_sys_SpyMemory_2(env, self, value);
}

static jobject vectorSet(JNIEnv *env, jobject self, jobject value, jint index)
{
    jobject v = spyContainer(env, self);
    if (v == NULL)
        return NULL;
    if (callInt(env, v, "size") <= index)
        (*env)->CallVoidMethod(env, v, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, v), "setSize", "(I)V"), index + 1);
    return callObj(env, v, "set", "(ILjava/lang/Object;)Ljava/lang/Object;", index, value);
}

#define SPYVECTOR_SET(mangled, jtype, member, boxClass, boxSig) \
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_setElementAt__##mangled##I(JNIEnv *env, jobject self, jtype value, jint index) \
{ \
    jvalue jv; \
    jv.member = value; \
    return vectorSet(env, self, box(env, boxClass, boxSig, jv), index); \
}

SPYVECTOR_SET(Z, jboolean, z, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;")
SPYVECTOR_SET(I, jint, i, "java/lang/Integer", "(I)Ljava/lang/Integer;")
SPYVECTOR_SET(J, jlong, j, "java/lang/Long", "(J)Ljava/lang/Long;")
SPYVECTOR_SET(F, jfloat, f, "java/lang/Float", "(F)Ljava/lang/Float;")
SPYVECTOR_SET(D, jdouble, d, "java/lang/Double", "(D)Ljava/lang/Double;")

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_setElementAt__Ljava_lang_String_2I(JNIEnv *env, jobject self, jstring value, jint index)
{
    return vectorSet(env, self, value, index);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_setElementAt__Lcom_bravoria_test_ft_sys_SpyMemory_2I(JNIEnv *env, jobject self, jobject value, jint index)
{
    return vectorSet(env, self, value, index);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_SpyVector_indexOf(JNIEnv *env, jobject self, jobject element, jint index)
{
    jobject v = spyContainer(env, self);
    if (v == NULL)
        return -1;
    return (*env)->CallIntMethod(env, v, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, v), "indexOf", "(Ljava/lang/Object;I)I"), element, index);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_remove(JNIEnv *env, jobject self, jint index)
{
    jobject v = spyContainer(env, self);
    return v == NULL ? NULL : callObj(env, v, "remove", "(I)Ljava/lang/Object;", index);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyVector_removeAllElements(JNIEnv *env, jobject self)
{
    jobject v = spyContainer(env, self);
    if (v != NULL)
        (*env)->CallVoidMethod(env, v, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, v), "removeAllElements", "()V"));
}

/* SpyMap: String keys to boxed values, strings and spy objects. */

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMap_create(JNIEnv *env, jobject self, jstring name, jint size, jint capacity)
{
    spyNew(env, self, name, 0, "java/util/HashMap");
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMap_free(JNIEnv *env, jobject self)
{
    return spyFree(env, self);
}

static jboolean mapPut(JNIEnv *env, jobject self, jstring key, jobject value)
{
    jobject m = spyContainer(env, self);
    if (m != NULL)
        callObj(env, m, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", key, value);
    return !(*env)->ExceptionCheck(env);
}

#define SPYMAP_PUT(mangled, jtype, member, boxClass, boxSig) \
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMap_put__Ljava_lang_String_2##mangled(JNIEnv *env, jobject self, jstring key, jtype v) \
{ \
    jvalue jv; \
    jv.member = v; \
    return mapPut(env, self, key, box(env, boxClass, boxSig, jv)); \
}

SPYMAP_PUT(Z, jboolean, z, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;")
SPYMAP_PUT(I, jint, i, "java/lang/Integer", "(I)Ljava/lang/Integer;")
SPYMAP_PUT(J, jlong, j, "java/lang/Long", "(J)Ljava/lang/Long;")
SPYMAP_PUT(F, jfloat, f, "java/lang/Float", "(F)Ljava/lang/Float;")
SPYMAP_PUT(D, jdouble, d, "java/lang/Double", "(D)Ljava/lang/Double;")

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMap_put__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring key, jstring value)
{
    return mapPut(env, self, key, value);
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMap_put__Ljava_lang_String_2Lcom_bravoria_test_ft_sys_SpyMemory_2(JNIEnv *env, jobject self, jstring key, jobject value)
{
    return mapPut(env, self, key, value);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMap_get(JNIEnv *env, jobject self, jstring key)
{
    jobject m = spyContainer(env, self);
    return m == NULL ? NULL : callObj(env, m, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", key);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMap_remove(JNIEnv *env, jobject self, jstring key)
{
    jobject m = spyContainer(env, self);
    return m == NULL ? NULL : callObj(env, m, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;", key);
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_SpyMap_containsKey(JNIEnv *env, jobject self, jstring key)
{
    jobject m = spyContainer(env, self);
    if (m == NULL)
        return JNI_FALSE;
    return (*env)->CallBooleanMethod(env, m, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, m), "containsKey", "(Ljava/lang/Object;)Z"), key);
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_SpyMap_keys(JNIEnv *env, jobject self)
{
    jobject m = spyContainer(env, self);
    jobjectArray proto;
    if (m == NULL)
        return NULL;
    proto = (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
    return (jobjectArray)callObj(env, callObj(env, m, "keySet", "()Ljava/util/Set;"),
                                 "toArray", "([Ljava/lang/Object;)[Ljava/lang/Object;", proto);
}

/* Mailslot: a spy entry with a count of signals waiting and a count of replies, guarded by one
 * condition variable; the message queues themselves are SpyVectors that the Java object holds. */
static pthread_mutex_t slotLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t slotCond = PTHREAD_COND_INITIALIZER;
static int slotSignals[MAX_SPY];
static int slotReplies[MAX_SPY];
static int slotDetached[MAX_SPY];

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_Mailslot_create(JNIEnv *env, jobject self, jstring name)
{
    return spyNew(env, self, name, 0, "java/lang/Object") != 0;
}

/* Waits for a signal; false once the mailslot is detached. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_Mailslot_waitForIncomingMessage(JNIEnv *env, jobject self)
{
    jlong h = spyHandle(env, self);
    jboolean alive;
    if (h <= 0 || h >= spyCount)
        return JNI_FALSE;
    pthread_mutex_lock(&slotLock);
    while (slotSignals[h] == 0 && !slotDetached[h])
        pthread_cond_wait(&slotCond, &slotLock);
    if (slotSignals[h] > 0)
        slotSignals[h]--;
    alive = !slotDetached[h];
    pthread_mutex_unlock(&slotLock);
    return alive;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_Mailslot_replyTo(JNIEnv *env, jobject self)
{
    jlong h = spyHandle(env, self);
    if (h <= 0 || h >= spyCount)
        return;
    pthread_mutex_lock(&slotLock);
    slotReplies[h]++;
    pthread_cond_broadcast(&slotCond);
    pthread_mutex_unlock(&slotLock);
}

/* Wakes the mailslot's reader; a synchronous send waits until the reader replies. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_Mailslot_sendIPC(JNIEnv *env, jobject self, jboolean synchronous)
{
    jlong h = spyHandle(env, self);
    int replies;
    if (h <= 0 || h >= spyCount || spyObjects[h] == NULL)
        return JNI_FALSE;
    pthread_mutex_lock(&slotLock);
    replies = slotReplies[h];
    slotSignals[h]++;
    pthread_cond_broadcast(&slotCond);
    while (synchronous && slotReplies[h] == replies && !slotDetached[h])
        pthread_cond_wait(&slotCond, &slotLock);
    pthread_mutex_unlock(&slotLock);
    return JNI_TRUE;
}

/* Detaching wakes the mailslot's reader and any sender waiting for a reply. */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_Mailslot_detach(JNIEnv *env, jobject self)
{
    jlong h = spyHandle(env, self);
    if (h <= 0 || h >= spyCount)
        return;
    pthread_mutex_lock(&slotLock);
    slotDetached[h] = 1;
    pthread_cond_broadcast(&slotCond);
    pthread_mutex_unlock(&slotLock);
}

/* ---- com.bravoria.test.ft.sys.Mutex: a named mutex owned by a thread, held recursively by its
 * owner; Mutex objects of the same name share one entry. ---- */
#define MAX_MUTEX 256
static char *mutexNames[MAX_MUTEX];
static pthread_t mutexOwner[MAX_MUTEX];
static int mutexCount[MAX_MUTEX];
static int mutexTotal = 1;
static pthread_mutex_t mutexLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t mutexCond = PTHREAD_COND_INITIALIZER;

static jfieldID mutexHandle(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_Mutex_create(JNIEnv *env, jobject self, jstring name)
{
    const char *s = name == NULL ? "" : (*env)->GetStringUTFChars(env, name, NULL);
    int h;
    pthread_mutex_lock(&mutexLock);
    for (h = 1; h < mutexTotal; h++)
        if (strcmp(mutexNames[h], s) == 0)
            break;
    if (h == mutexTotal && mutexTotal < MAX_MUTEX)
        mutexNames[mutexTotal++] = strdup(s);
    pthread_mutex_unlock(&mutexLock);
    if (name != NULL)
        (*env)->ReleaseStringUTFChars(env, name, s);
    if (h >= MAX_MUTEX)
        return 0;
    (*env)->SetLongField(env, self, mutexHandle(env, self), h);
    return h;
}

/* Waits up to timeout milliseconds; throws Mutex.TimeoutException when the mutex stays taken. */
JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_Mutex_acquire(JNIEnv *env, jobject self, jint timeout)
{
    jlong h = (*env)->GetLongField(env, self, mutexHandle(env, self));
    struct timespec until;
    int rc = 0;
    if (h <= 0 || h >= mutexTotal)
        return 0;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += timeout / 1000;
    until.tv_nsec += (long)(timeout % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) {
        until.tv_sec++;
        until.tv_nsec -= 1000000000L;
    }
    pthread_mutex_lock(&mutexLock);
    while (rc == 0 && mutexCount[h] > 0 && !pthread_equal(mutexOwner[h], pthread_self()))
        rc = pthread_cond_timedwait(&mutexCond, &mutexLock, &until);
    if (rc == 0) {
        mutexOwner[h] = pthread_self();
        mutexCount[h]++;
    }
    pthread_mutex_unlock(&mutexLock);
    if (rc != 0)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "com/bravoria/test/ft/sys/Mutex$TimeoutException"), mutexNames[h]);
    return rc == 0;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_Mutex_release(JNIEnv *env, jobject self)
{
    jlong h = (*env)->GetLongField(env, self, mutexHandle(env, self));
    if (h <= 0 || h >= mutexTotal)
        return;
    pthread_mutex_lock(&mutexLock);
    if (mutexCount[h] > 0 && pthread_equal(mutexOwner[h], pthread_self()))
        mutexCount[h]--;
    pthread_cond_broadcast(&mutexCond);
    pthread_mutex_unlock(&mutexLock);
}

/*
 * ---- com.bravoria.test.ft.sys.graphical: Window, TopLevelWindow, RootWindow ----
 * This stand-in reaches no window system: no component has a native window (handle 0, the null
 * window), the root window is the null window, and every lookup of windows answers "none": no
 * rectangle, no caption or class name, no children, nothing showing.
 */
static jobjectArray noWindows(JNIEnv *env, const char *cls)
{
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, cls), NULL);
}

JNIEXPORT jlong JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_windowHandleFromComponent(JNIEnv *env, jclass cls, jobject c)
{
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_windowAtPoint(JNIEnv *env, jclass cls, jobject pt)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_windowsAtRectangle(JNIEnv *env, jclass cls, jobject rect)
{
    return noWindows(env, "com/bravoria/test/ft/sys/graphical/Window");
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_TopLevelWindow(JNIEnv *env, jclass cls, jobject rect)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getForeground(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getFocus(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getTopContextMenu(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getPopupWindows(JNIEnv *env, jclass cls)
{
    return noWindows(env, "com/bravoria/test/ft/sys/graphical/Window");
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getWindowCaption(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getWindowClassname(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getParentWindow(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getOwnerWindow(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getRectangle(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_enumChildWindows(JNIEnv *env, jobject self)
{
    return noWindows(env, "com/bravoria/test/ft/sys/graphical/Window");
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isShowing(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isEnabled(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_TopLevelWindow_topLevelWindowsAtRectangle(JNIEnv *env, jclass cls, jobject rect)
{
    return noWindows(env, "com/bravoria/test/ft/sys/graphical/TopLevelWindow");
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_RootWindow_getRootWindow(JNIEnv *env, jclass cls)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/graphical/Window");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), (jlong)0);
}

/* ---- Mouse and Keyboard: the cursor as this JVM's toolkit sees it; no key reads as down. ---- */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Mouse_getCursorPos(JNIEnv *env, jclass cls)
{
    jclass c = (*env)->FindClass(env, "java/awt/MouseInfo");
    jobject info = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getPointerInfo", "()Ljava/awt/PointerInfo;"));
    if ((*env)->ExceptionCheck(env) || info == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return callObj(env, info, "getLocation", "()Ljava/awt/Point;");
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Keyboard_isKeyDown(JNIEnv *env, jclass cls, jint vkCode)
{
    return JNI_FALSE;
}

/*
 * ---- LowLevelPlayer and PlayerThread: hot keys and playback settings ----
 * The keys and delays are kept, but no keyboard hook watches for the keys, so getNextEvent waits
 * until playback stops and no hot key hit is ever reported.
 */
static pthread_mutex_t playerLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t playerCond = PTHREAD_COND_INITIALIZER;
static int stopHotKey, pauseHotKey, lowLevelPlayback, moveInterpolationPx;
static int playerDelays[6];

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_LowLevelPlayer_setHotKey(JNIEnv *env, jobject self, jint key)
{
    stopHotKey = key;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_LowLevelPlayer_setPauseHotKey(JNIEnv *env, jobject self, jint key)
{
    pauseHotKey = key;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_LowLevelPlayer_setLowLevelPlayback(JNIEnv *env, jclass cls, jboolean lowLevel)
{
    lowLevelPlayback = lowLevel;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_LowLevelPlayer_setDelays(JNIEnv *env, jclass cls, jint mouseDown, jint mouseUp,
        jint mouseMove, jint keyDown, jint keyUp, jint afterActivate)
{
    int d[6] = { mouseDown, mouseUp, mouseMove, keyDown, keyUp, afterActivate };
    memcpy(playerDelays, d, sizeof d);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_LowLevelPlayer_setMouseMoveInterpolationPx(JNIEnv *env, jclass cls, jint pixels)
{
    moveInterpolationPx = pixels;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_PlayerThread_startPlayback(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_PlayerThread_endPlayback(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&playerLock);
    pthread_cond_broadcast(&playerCond);
    pthread_mutex_unlock(&playerLock);
}

/* Waits while the thread's isPlaying is set (looking again every 100 ms, or when endPlayback
 * wakes it), then returns 0: no pause key hit. */
JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_graphical_PlayerThread_getNextEvent(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "isPlaying", "Z");
    struct timespec until;
    pthread_mutex_lock(&playerLock);
    while ((*env)->GetBooleanField(env, self, f)) {
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_nsec += 100000000L;
        if (until.tv_nsec >= 1000000000L) {
            until.tv_sec++;
            until.tv_nsec -= 1000000000L;
        }
        pthread_cond_timedwait(&playerCond, &playerLock, &until);
    }
    pthread_mutex_unlock(&playerLock);
    return 0;
}
