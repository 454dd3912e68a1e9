/*
 * Stand-in for libftsys, the program's native device layer (windows, mouse, keyboard, screen,
 * processes, and memory shared between the processes of a test). It implements, plainly, only the
 * JNI methods that the program reaches, on Linux:
 * - processes and files: process facts from /proc, starting and waiting for a process (-compile),
 *   the environment and the folders it names, file copies and moves, whether a file is writable,
 *   the OS version (uname);
 * - the file-system roots and searches of the enabler (-enable ALL);
 * - spy memory, mailslots and mutexes, kept in this process (the real library shares them between
 *   processes), named blocks (the tools' single-instance markers) and a dump of them;
 * - windows: the top-level AWT windows of this JVM stand for the desktop's windows (see below), so
 *   the Java domain, the inspector and the monitors find their own frames;
 * - keyboard, mouse, hot keys and the recorder: no key reads as down, no hot key is hit and no
 *   desktop event reaches the recorder; the cursor position is the one this JVM's toolkit reports.
 * Nothing here drives the desktop or reaches another process's windows: no mouse is moved, no key
 * sent, no window raised; no viewer opens a file (shellExecute) and no IDE is started
 * (startEclipse), which the Java side reports as failures.
 *
 * Built by build.sh (beside this file) into <install folder>/lib64/libftsys.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <fnmatch.h>
#include <dirent.h>
#include <limits.h>
#include <mntent.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <pthread.h>
#include <sys/stat.h>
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

/* The configuration folder that the Unix install names in its environment (token_util.properties). */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getConfigurationDirNative(JNIEnv *env, jclass cls)
{
    return envString(env, "RATIONAL_FT_CONFIGURATION_DIRECTORY");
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

/* Whether this process may write the file (access(2)). */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_isFileWriteable(JNIEnv *env, jclass cls, jstring fileName)
{
    const char *f;
    int ok;
    if (fileName == NULL)
        return JNI_FALSE;
    f = (*env)->GetStringUTFChars(env, fileName, NULL);
    ok = access(f, W_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, fileName, f);
    return ok ? JNI_TRUE : JNI_FALSE;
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

/* ---- com.bravoria.test.ft.sys.TestManagerServices ----
 * No development environment (a host) is installed beside this stand-in to start: false, which
 * the Java side reports as a failure to create the IDE. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_TestManagerServices_startEclipse(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/*
 * ---- com.bravoria.test.ft.sys.FileSystem: searching the file systems ----
 * The roots are the folders where file systems on devices (/dev/...) are mounted (/proc/mounts),
 * or "/" when there is none. A search walks one root's file system without following symbolic links
 * or entering other mounts, and collects the paths whose name matches the filter (fnmatch);
 * stopSearch ends the searches running and returns what they had found. The browser search looks
 * the same way for the layout the enabler knows a browser by (chrome/installed-chrome.txt).
 */
static pthread_mutex_t searchLock = PTHREAD_MUTEX_INITIALIZER;
static volatile int searchStopped;
static char **searchFound;
static pthread_t *searchOwner;
static int searchCount, searchSize;

static void foundAdd(const char *path)
{
    pthread_mutex_lock(&searchLock);
    if (searchCount == searchSize) {
        searchSize = searchSize ? 2 * searchSize : 16;
        searchFound = realloc(searchFound, searchSize * sizeof *searchFound);
        searchOwner = realloc(searchOwner, searchSize * sizeof *searchOwner);
    }
    searchOwner[searchCount] = pthread_self();
    searchFound[searchCount++] = strdup(path);
    pthread_mutex_unlock(&searchLock);
}

/* Walks the folder open as fd (path names it) on file system dev: a name that matches filter is
 * found; a sub-folder on the same file system is walked in turn (symbolic links are not
 * followed). Only folders are stat'ed. */
static void searchWalk(int fd, char *path, size_t len, dev_t dev, const char *filter)
{
    DIR *d = fdopendir(fd);
    struct dirent *e;
    struct stat st;
    int sub;
    if (d == NULL) {
        close(fd);
        return;
    }
    while (!searchStopped && (e = readdir(d)) != NULL) {
        size_t n = strlen(e->d_name);
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0 || len + n + 2 > PATH_MAX)
            continue;
        snprintf(path + len, PATH_MAX - len, "%s%s", len > 0 && path[len - 1] == '/' ? "" : "/", e->d_name);
        if (fnmatch(filter, e->d_name, 0) == 0)
            foundAdd(path);
        if ((e->d_type == DT_DIR || e->d_type == DT_UNKNOWN)
                && fstatat(dirfd(d), e->d_name, &st, AT_SYMLINK_NOFOLLOW) == 0 && S_ISDIR(st.st_mode) && st.st_dev == dev
                && (sub = openat(dirfd(d), e->d_name, O_RDONLY | O_DIRECTORY | O_NOFOLLOW | O_CLOEXEC)) >= 0)
            searchWalk(sub, path, strlen(path), dev, filter);
        path[len] = '\0';
    }
    closedir(d);
}

static void searchDir(const char *dir, const char *filter)
{
    char path[PATH_MAX];
    struct stat st;
    int fd = open(dir, O_RDONLY | O_DIRECTORY | O_CLOEXEC);
    if (fd < 0)
        return;
    if (fstat(fd, &st) != 0) {
        close(fd);
        return;
    }
    snprintf(path, sizeof path, "%s", dir);
    searchWalk(fd, path, strlen(path), st.st_dev, filter);
}

/* Takes this thread's found paths off the list (copies every path when 'all', leaving them). */
static int foundTake(char ***paths, int all)
{
    int i, n = 0, kept = 0;
    pthread_mutex_lock(&searchLock);
    *paths = malloc((searchCount + 1) * sizeof **paths);
    for (i = 0; i < searchCount; i++) {
        if (all)
            (*paths)[n++] = strdup(searchFound[i]);
        else if (pthread_equal(searchOwner[i], pthread_self()))
            (*paths)[n++] = searchFound[i];
        else {
            searchOwner[kept] = searchOwner[i];
            searchFound[kept++] = searchFound[i];
        }
    }
    if (!all)
        searchCount = kept;
    pthread_mutex_unlock(&searchLock);
    return n;
}

/* A String[] of the paths, which it frees. */
static jobjectArray pathArray(JNIEnv *env, char **paths, int n)
{
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    int i;
    for (i = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, paths[i]));
        free(paths[i]);
    }
    free(paths);
    return a;
}

static int rootList(char ***roots)
{
    FILE *f = setmntent("/proc/mounts", "r");
    struct mntent *m;
    struct stat st;
    int n = 0, i;
    *roots = NULL;
    while (f != NULL && (m = getmntent(f)) != NULL) {
        if (strncmp(m->mnt_fsname, "/dev/", 5) != 0 || stat(m->mnt_dir, &st) != 0 || !S_ISDIR(st.st_mode))
            continue;
        for (i = 0; i < n && strcmp((*roots)[i], m->mnt_dir) != 0; i++)
            ;
        if (i < n)
            continue;
        *roots = realloc(*roots, (n + 1) * sizeof **roots);
        (*roots)[n++] = strdup(m->mnt_dir);
    }
    if (f != NULL)
        endmntent(f);
    if (n == 0) {
        *roots = malloc(sizeof **roots);
        (*roots)[n++] = strdup("/");
    }
    return n;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_FileSystem_getRoots(JNIEnv *env, jclass cls)
{
    char **roots;
    int n = rootList(&roots);
    return pathArray(env, roots, n);
}

/* Searches under dir (every root when dir is empty) for names matching filter and takes what
 * this search found. */
static int searchFrom(const char *dir, const char *filter, char ***paths)
{
    char **roots;
    int n, i;
    searchStopped = 0;
    if (*dir != '\0')
        searchDir(dir, filter);
    else {
        n = rootList(&roots);
        for (i = 0; i < n; i++) {
            searchDir(roots[i], filter);
            free(roots[i]);
        }
        free(roots);
    }
    return foundTake(paths, 0);
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_FileSystem_Search(JNIEnv *env, jclass cls, jstring startDir, jstring fileFilter)
{
    const char *d, *f;
    char **paths;
    int n;
    if (startDir == NULL || fileFilter == NULL)
        return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
    d = (*env)->GetStringUTFChars(env, startDir, NULL);
    f = (*env)->GetStringUTFChars(env, fileFilter, NULL);
    n = searchFrom(d, f, &paths);
    (*env)->ReleaseStringUTFChars(env, startDir, d);
    (*env)->ReleaseStringUTFChars(env, fileFilter, f);
    return pathArray(env, paths, n);
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_FileSystem_stopSearch(JNIEnv *env, jclass cls)
{
    char **paths;
    int n;
    searchStopped = 1;
    n = foundTake(&paths, 1);
    return pathArray(env, paths, n);
}

/* The folders under dir (every root when null) that hold chrome/installed-chrome.txt, joined
 * with ';'; null when there is none. */
static jstring browsersUnder(JNIEnv *env, jstring dir)
{
    const char *d = dir == NULL ? "" : (*env)->GetStringUTFChars(env, dir, NULL);
    char **paths, *all, *p;
    int n = searchFrom(d, "installed-chrome.txt", &paths), i;
    size_t len = 1;
    jstring r = NULL;
    if (dir != NULL)
        (*env)->ReleaseStringUTFChars(env, dir, d);
    for (i = 0; i < n; i++)
        len += strlen(paths[i]) + 1;
    all = calloc(1, len);
    for (i = 0; i < n; i++) {
        p = strrchr(paths[i], '/');
        if (p != NULL && p - paths[i] >= 7 && strncmp(p - 7, "/chrome", 7) == 0) {
            p[-7] = '\0';
            if (*all != '\0')
                strcat(all, ";");
            strcat(all, *paths[i] ? paths[i] : "/");
        }
        free(paths[i]);
    }
    free(paths);
    if (*all != '\0')
        r = (*env)->NewStringUTF(env, all);
    free(all);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getAllBrowsers__(JNIEnv *env, jclass cls)
{
    return browsersUnder(env, NULL);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_OperatingSystem_getAllBrowsers__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring filter)
{
    return browsersUnder(env, filter);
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

static jfieldID handleFieldOf(JNIEnv *env, jobject o)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "handle", "J");
}

static jlong spyHandle(JNIEnv *env, jobject self)
{
    return (*env)->GetLongField(env, self, handleFieldOf(env, self));
}

/*
 * Two copies of the program's classes may share this memory in one process, each loaded by its own
 * class loader (the application's, which the bootstrap loads from rational_ft_core.jar, and the
 * script's): a spy object that one copy stored reaches the other as an object of the other copy's
 * class of the same name, with the same handle and fields (the spy objects among them adopted
 * alike; a field of another type, such as a callback, is left null).
 */
static jobject adopt(JNIEnv *env, jobject v);

static jobject methodCall(JNIEnv *env, jobject o, const char *cls, const char *m, const char *sig)
{
    return (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, (*env)->FindClass(env, cls), m, sig));
}

static void copyFields(JNIEnv *env, jobject from, jclass c1, jobject to, jclass c2)
{
    jclass fieldCls = (*env)->FindClass(env, "java/lang/reflect/Field");
    jmethodID mods = (*env)->GetMethodID(env, fieldCls, "getModifiers", "()I");
    while (c1 != NULL && c2 != NULL) {
        jobjectArray f1 = (jobjectArray)methodCall(env, c1, "java/lang/Class", "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
        jobjectArray f2 = (jobjectArray)methodCall(env, c2, "java/lang/Class", "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
        jsize i, n = (*env)->GetArrayLength(env, f2);
        for (i = 0; i < n && i < (*env)->GetArrayLength(env, f1); i++) {
            jobject a = (*env)->GetObjectArrayElement(env, f1, i), b = (*env)->GetObjectArrayElement(env, f2, i);
            jfieldID ia, ib;
            jstring tn;
            const char *t;
            if ((*env)->CallIntMethod(env, b, mods) & 8) /* static */
                continue;
            ia = (*env)->FromReflectedField(env, a);
            ib = (*env)->FromReflectedField(env, b);
            tn = (jstring)methodCall(env, methodCall(env, b, "java/lang/reflect/Field", "getType", "()Ljava/lang/Class;"), "java/lang/Class", "getName", "()Ljava/lang/String;");
            t = (*env)->GetStringUTFChars(env, tn, NULL);
            if (strcmp(t, "int") == 0) (*env)->SetIntField(env, to, ib, (*env)->GetIntField(env, from, ia));
            else if (strcmp(t, "long") == 0) (*env)->SetLongField(env, to, ib, (*env)->GetLongField(env, from, ia));
            else if (strcmp(t, "boolean") == 0) (*env)->SetBooleanField(env, to, ib, (*env)->GetBooleanField(env, from, ia));
            else if (strchr(t, '.') != NULL) {
                jobject val = (*env)->GetObjectField(env, from, ia);
                if (val != NULL && (strncmp(t, "java.", 5) == 0 || strncmp(t, "com.bravoria.test.ft.sys.Spy", 28) == 0)) {
                    jobject ad = adopt(env, val);
                    if ((*env)->IsInstanceOf(env, ad, (jclass)methodCall(env, b, "java/lang/reflect/Field", "getType", "()Ljava/lang/Class;")))
                        (*env)->SetObjectField(env, to, ib, ad);
                }
            }
            (*env)->ReleaseStringUTFChars(env, tn, t);
        }
        c1 = (*env)->GetSuperclass(env, c1);
        c2 = (*env)->GetSuperclass(env, c2);
    }
}

static jobject adopt(JNIEnv *env, jobject v)
{
    jclass vc, mine;
    jstring n;
    const char *s;
    char buf[256];
    int i;
    jobject o;
    if (v == NULL)
        return v;
    vc = (*env)->GetObjectClass(env, v);
    n = (jstring)methodCall(env, vc, "java/lang/Class", "getName", "()Ljava/lang/String;");
    s = (*env)->GetStringUTFChars(env, n, NULL);
    if (strncmp(s, "com.bravoria.test.ft.sys.", 25) != 0) {
        (*env)->ReleaseStringUTFChars(env, n, s);
        return v;
    }
    snprintf(buf, sizeof buf, "%s", s);
    (*env)->ReleaseStringUTFChars(env, n, s);
    for (i = 0; buf[i]; i++) if (buf[i] == '.') buf[i] = '/';
    mine = (*env)->FindClass(env, buf);
    if (mine == NULL || (*env)->IsSameObject(env, mine, vc)) {
        (*env)->ExceptionClear(env);
        return v;
    }
    o = (*env)->AllocObject(env, mine);
    copyFields(env, v, vc, o, mine);
    return o;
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
    (*env)->SetLongField(env, self, handleFieldOf(env, self), h);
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

static jlong spyFind(JNIEnv *env, jstring name)
{
    jlong h, found = 0;
    const char *s;
    if (name == NULL)
        return 0;
    s = (*env)->GetStringUTFChars(env, name, NULL);
    pthread_mutex_lock(&tableLock);
    for (h = 1; h < spyCount && !found; h++)
        if (spyObjects[h] != NULL && spyNames[h] != NULL && strcmp(spyNames[h], s) == 0)
            found = h;
    pthread_mutex_unlock(&tableLock);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return found;
}

/* A new Java object of the entry's class that refers to the entry (no constructor runs), as the caller's class. */
static jobject spyObject(JNIEnv *env, jlong h)
{
    jobject o = (*env)->AllocObject(env, spyClasses[h]);
    (*env)->SetLongField(env, o, handleFieldOf(env, o), h);
    return adopt(env, o);
}

/* The entry of that name; null when there is none. */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_locate(JNIEnv *env, jclass cls, jstring name)
{
    jlong h = spyFind(env, name);
    return h == 0 ? NULL : spyObject(env, h);
}

/* Frees the entry of that name and returns an object that refers to it (now to nothing); null
 * when there is none. */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_delete(JNIEnv *env, jclass cls, jstring name)
{
    jlong h = spyFind(env, name);
    jobject o;
    if (h == 0)
        return NULL;
    o = spyObject(env, h);
    spyRelease(env, h);
    return o;
}

/* A block of size bytes (a Java byte array), named or not. */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_allocate(JNIEnv *env, jobject self, jstring name, jint size)
{
    jlong h = spyNew(env, self, name, 0, "java/lang/Object");
    jbyteArray b;
    if (h == 0)
        return;
    b = (*env)->NewByteArray(env, size < 0 ? 0 : size);
    if (b == NULL)
        return;
    pthread_mutex_lock(&tableLock);
    (*env)->DeleteGlobalRef(env, spyObjects[h]);
    spyObjects[h] = (*env)->NewGlobalRef(env, b);
    pthread_mutex_unlock(&tableLock);
}

/* Appends one line per live entry to the file: its handle, class, name, transaction and contents
 * (a block's size in bytes, a container's elements). */
JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_SpyMemory_dumpHeap(JNIEnv *env, jclass cls, jstring fileName)
{
    jclass byteArray = (*env)->FindClass(env, "[B");
    const char *fn;
    FILE *f;
    jlong h;
    if (fileName == NULL)
        return;
    fn = (*env)->GetStringUTFChars(env, fileName, NULL);
    f = fopen(fn, "a");
    (*env)->ReleaseStringUTFChars(env, fileName, fn);
    if (f == NULL)
        return;
    fprintf(f, "Spy memory heap (this process):\r\n");
    for (h = 1; h < spyCount; h++) {
        jstring cn, text;
        const char *c, *t;
        if (spyObjects[h] == NULL)
            continue;
        cn = (jstring)callObj(env, spyClasses[h], "getName", "()Ljava/lang/String;");
        c = (*env)->GetStringUTFChars(env, cn, NULL);
        fprintf(f, "    %llx %s name=%s transaction=%d ", (unsigned long long)h, c, spyNames[h] ? spyNames[h] : "", spyTransaction[h]);
        (*env)->ReleaseStringUTFChars(env, cn, c);
        (*env)->DeleteLocalRef(env, cn);
        if ((*env)->IsInstanceOf(env, spyObjects[h], byteArray)) {
            fprintf(f, "%d bytes\r\n", (int)(*env)->GetArrayLength(env, spyObjects[h]));
            continue;
        }
        text = (jstring)callObj(env, spyObjects[h], "toString", "()Ljava/lang/String;");
        t = (*env)->GetStringUTFChars(env, text, NULL);
        fprintf(f, "%s\r\n", t);
        (*env)->ReleaseStringUTFChars(env, text, t);
        (*env)->DeleteLocalRef(env, text);
    }
    fclose(f);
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
    return adopt(env, callObj(env, v, "get", "(I)Ljava/lang/Object;", index));
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyVector_firstElement(JNIEnv *env, jobject self)
{
    jobject v = spyContainer(env, self);
    if (v == NULL || callInt(env, v, "size") == 0)
        return NULL;
    return adopt(env, callObj(env, v, "firstElement", "()Ljava/lang/Object;"));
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
    return v == NULL ? NULL : adopt(env, callObj(env, v, "remove", "(I)Ljava/lang/Object;", index));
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
    return m == NULL ? NULL : adopt(env, callObj(env, m, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", key));
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_SpyMap_remove(JNIEnv *env, jobject self, jstring key)
{
    jobject m = spyContainer(env, self);
    return m == NULL ? NULL : adopt(env, callObj(env, m, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;", key));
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
 * This stand-in reaches no window system: the windows it knows are the top-level AWT windows
 * (java.awt.Window) of this JVM. A window's handle is its entry in a table of weak references;
 * handle 1 is the root window, which stands for the screen and whose children are this JVM's
 * displayable windows; 0 is the null window. A component's window is its top-level window, as a
 * Swing component has no native window of its own. What is asked of a window is read from AWT:
 * its bounds, title (caption), Java class name (class name), owner and owned windows, showing,
 * enabled, maximized and iconified (a Frame's state); the top-most style is AWT's always-on-top.
 * Nothing moves, raises, activates, resizes or closes a window. Any other handle is no window: no
 * rectangle, no caption or class name, no children, nothing showing; and as the desktop's stacking
 * and focus are unknown here, a lookup by point, the foreground, focus and popup windows are none.
 */
#define ROOT_WINDOW 1
#define MAX_WINDOW 4096
static jweak windowRefs[MAX_WINDOW];
static int windowCount = 2;
static pthread_mutex_t windowLock = PTHREAD_MUTEX_INITIALIZER;

/* The handle of an AWT window (0 for null), entered in the table on first use. */
static jlong windowHandle(JNIEnv *env, jobject w)
{
    jlong h, found = 0;
    if (w == NULL)
        return 0;
    pthread_mutex_lock(&windowLock);
    for (h = 2; h < windowCount && !found; h++)
        if ((*env)->IsSameObject(env, windowRefs[h], w))
            found = h;
    if (!found && windowCount < MAX_WINDOW) {
        found = windowCount++;
        windowRefs[found] = (*env)->NewWeakGlobalRef(env, w);
    }
    pthread_mutex_unlock(&windowLock);
    return found;
}

/* The AWT window of a handle, or null when the handle is the root, none or a collected window. */
static jobject awtWindow(JNIEnv *env, jlong h)
{
    if (h < 2 || h >= windowCount)
        return NULL;
    return (*env)->NewLocalRef(env, windowRefs[h]);
}

static jobject selfWindow(JNIEnv *env, jobject self)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/graphical/Window");
    return awtWindow(env, (*env)->GetLongField(env, self, (*env)->GetFieldID(env, c, "handle", "J")));
}

static jobject newWindow(JNIEnv *env, const char *cls, jlong h)
{
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), h);
}

static jboolean callBool(JNIEnv *env, jobject o, const char *m)
{
    return (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), m, "()Z"));
}

static jobjectArray noWindows(JNIEnv *env, const char *cls)
{
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, cls), NULL);
}

/* This JVM's displayable windows as objects of class cls; with rect, only those of these bounds. */
static jobjectArray jvmWindows(JNIEnv *env, const char *cls, jobject rect)
{
    jclass awt = (*env)->FindClass(env, "java/awt/Window");
    jobjectArray all = (jobjectArray)(*env)->CallStaticObjectMethod(env, awt,
            (*env)->GetStaticMethodID(env, awt, "getWindows", "()[Ljava/awt/Window;"));
    jsize n = (*env)->GetArrayLength(env, all), i, k = 0;
    jobjectArray r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, cls), NULL), out;
    for (i = 0; i < n; i++) {
        jobject w = (*env)->GetObjectArrayElement(env, all, i);
        if (callBool(env, w, "isDisplayable")
                && (rect == NULL || (*env)->CallBooleanMethod(env, rect, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, rect), "equals", "(Ljava/lang/Object;)Z"),
                        callObj(env, w, "getBounds", "()Ljava/awt/Rectangle;"))))
            (*env)->SetObjectArrayElement(env, r, k++, newWindow(env, cls, windowHandle(env, w)));
        (*env)->DeleteLocalRef(env, w);
    }
    out = (*env)->NewObjectArray(env, k, (*env)->FindClass(env, cls), NULL);
    for (i = 0; i < k; i++)
        (*env)->SetObjectArrayElement(env, out, i, (*env)->GetObjectArrayElement(env, r, i));
    return out;
}

JNIEXPORT jlong JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_windowHandleFromComponent(JNIEnv *env, jclass cls, jobject c)
{
    jclass awt = (*env)->FindClass(env, "java/awt/Window");
    jclass su = (*env)->FindClass(env, "javax/swing/SwingUtilities");
    jobject w;
    if (c == NULL)
        return 0;
    w = (*env)->IsInstanceOf(env, c, awt) ? c : (*env)->CallStaticObjectMethod(env, su,
            (*env)->GetStaticMethodID(env, su, "getWindowAncestor", "(Ljava/awt/Component;)Ljava/awt/Window;"), c);
    return w == NULL || !callBool(env, w, "isDisplayable") ? 0 : windowHandle(env, w);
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

/* A Frame's or Dialog's title; other windows have none. */
JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getWindowCaption(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    jmethodID m;
    if (w == NULL)
        return NULL;
    m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, w), "getTitle", "()Ljava/lang/String;");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    return (jstring)(*env)->CallObjectMethod(env, w, m);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getWindowClassname(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    return w == NULL ? NULL : (jstring)callObj(env, (*env)->GetObjectClass(env, w), "getName", "()Ljava/lang/String;");
}

/* A window's parent is the root window; the root has none. */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getParentWindow(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    return w == NULL ? NULL : newWindow(env, "com/bravoria/test/ft/sys/graphical/Window", ROOT_WINDOW);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getOwnerWindow(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self), o;
    if (w == NULL || (o = callObj(env, w, "getOwner", "()Ljava/awt/Window;")) == NULL)
        return NULL;
    return newWindow(env, "com/bravoria/test/ft/sys/graphical/Window", windowHandle(env, o));
}

/* A window's bounds; the root window's are the screen's. */
JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getRectangle(JNIEnv *env, jobject self)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/graphical/Window");
    jobject w = selfWindow(env, self), tk, size;
    jclass r, t;
    if (w != NULL)
        return callObj(env, w, "getBounds", "()Ljava/awt/Rectangle;");
    if ((*env)->GetLongField(env, self, (*env)->GetFieldID(env, c, "handle", "J")) != ROOT_WINDOW)
        return NULL;
    t = (*env)->FindClass(env, "java/awt/Toolkit");
    tk = (*env)->CallStaticObjectMethod(env, t, (*env)->GetStaticMethodID(env, t, "getDefaultToolkit", "()Ljava/awt/Toolkit;"));
    size = callObj(env, tk, "getScreenSize", "()Ljava/awt/Dimension;");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    r = (*env)->FindClass(env, "java/awt/Rectangle");
    return (*env)->NewObject(env, r, (*env)->GetMethodID(env, r, "<init>", "(Ljava/awt/Dimension;)V"), size);
}

/* The root window's children are this JVM's windows; a window has no child windows. */
JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_enumChildWindows(JNIEnv *env, jobject self)
{
    jclass c = (*env)->FindClass(env, "com/bravoria/test/ft/sys/graphical/Window");
    if ((*env)->GetLongField(env, self, (*env)->GetFieldID(env, c, "handle", "J")) == ROOT_WINDOW)
        return jvmWindows(env, "com/bravoria/test/ft/sys/graphical/Window", NULL);
    return noWindows(env, "com/bravoria/test/ft/sys/graphical/Window");
}

static void setAlwaysOnTop(JNIEnv *env, jobject self, jboolean on)
{
    jobject w = selfWindow(env, self);
    if (w != NULL)
        (*env)->CallVoidMethod(env, w, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, w), "setAlwaysOnTop", "(Z)V"), on);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_setStyleTopMost(JNIEnv *env, jobject self)
{
    setAlwaysOnTop(env, self, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_clearStyleTopMost(JNIEnv *env, jobject self)
{
    setAlwaysOnTop(env, self, JNI_FALSE);
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isShowing(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    return w == NULL ? JNI_FALSE : callBool(env, w, "isShowing");
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isEnabled(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    return w == NULL ? JNI_FALSE : callBool(env, w, "isEnabled");
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_componentFromWindowHandle(JNIEnv *env, jclass cls, jlong handle)
{
    return awtWindow(env, handle);
}

/* An AWT window is no Windows combo list, menu or popup; a file dialog is java.awt.FileDialog. */
JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isComboListBox(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isMenu(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isPopup(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_getMenuParentWindow(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_Window_isFileDialog(JNIEnv *env, jobject self)
{
    jobject w = selfWindow(env, self);
    return w != NULL && (*env)->IsInstanceOf(env, w, (*env)->FindClass(env, "java/awt/FileDialog"));
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_TopLevelWindow_topLevelWindowsAtRectangle(JNIEnv *env, jclass cls, jobject rect)
{
    return rect == NULL ? noWindows(env, "com/bravoria/test/ft/sys/graphical/TopLevelWindow")
                        : jvmWindows(env, "com/bravoria/test/ft/sys/graphical/TopLevelWindow", rect);
}

/* A Frame's extended state tells whether it is maximized or iconified; other windows are neither. */
static jboolean frameState(JNIEnv *env, jobject self, const char *bitsField)
{
    jobject w = selfWindow(env, self);
    jclass frame = (*env)->FindClass(env, "java/awt/Frame");
    jint bits, state;
    if (w == NULL || !(*env)->IsInstanceOf(env, w, frame))
        return JNI_FALSE;
    bits = (*env)->GetStaticIntField(env, frame, (*env)->GetStaticFieldID(env, frame, bitsField, "I"));
    state = (*env)->CallIntMethod(env, w, (*env)->GetMethodID(env, frame, "getExtendedState", "()I"));
    return (state & bits) == bits;
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_TopLevelWindow_isMaximized(JNIEnv *env, jobject self)
{
    return frameState(env, self, "MAXIMIZED_BOTH");
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_ft_sys_graphical_TopLevelWindow_isIconified(JNIEnv *env, jobject self)
{
    return frameState(env, self, "ICONIFIED");
}

/* The windows that this window owns (AWT's owned windows that are displayable). */
JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_ft_sys_graphical_TopLevelWindow_getOwnedWindows(JNIEnv *env, jobject self)
{
    const char *cls = "com/bravoria/test/ft/sys/graphical/TopLevelWindow";
    jobject w = selfWindow(env, self);
    jobjectArray owned, r, out;
    jsize n, i, k = 0;
    if (w == NULL)
        return noWindows(env, cls);
    owned = (jobjectArray)callObj(env, w, "getOwnedWindows", "()[Ljava/awt/Window;");
    n = (*env)->GetArrayLength(env, owned);
    r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, cls), NULL);
    for (i = 0; i < n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, owned, i);
        if (callBool(env, o, "isDisplayable"))
            (*env)->SetObjectArrayElement(env, r, k++, newWindow(env, cls, windowHandle(env, o)));
        (*env)->DeleteLocalRef(env, o);
    }
    out = (*env)->NewObjectArray(env, k, (*env)->FindClass(env, cls), NULL);
    for (i = 0; i < k; i++)
        (*env)->SetObjectArrayElement(env, out, i, (*env)->GetObjectArrayElement(env, r, i));
    return out;
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_RootWindow_getRootWindow(JNIEnv *env, jclass cls)
{
    return newWindow(env, "com/bravoria/test/ft/sys/graphical/Window", ROOT_WINDOW);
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

/* No key reads as down, so its state is 0. */
JNIEXPORT jint JNICALL Java_com_bravoria_test_ft_sys_graphical_Keyboard_getKeyState(JNIEnv *env, jclass cls, jint vkCode)
{
    return 0;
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

/*
 * ---- NativeRecorderThread: the desktop's keyboard and mouse events for the recorder ----
 * No hook reaches the desktop here, so no event ever comes: getNextEvent waits until
 * stopRecording and then returns null, which ends the recorder thread's loop.
 */
static pthread_mutex_t recorderLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t recorderCond = PTHREAD_COND_INITIALIZER;
static int recorderStopped;

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_NativeRecorderThread_startRecording(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&recorderLock);
    recorderStopped = 0;
    pthread_mutex_unlock(&recorderLock);
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_NativeRecorderThread_stopRecording(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&recorderLock);
    recorderStopped = 1;
    pthread_cond_broadcast(&recorderCond);
    pthread_mutex_unlock(&recorderLock);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_ft_sys_graphical_NativeRecorderThread_getNextEvent(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&recorderLock);
    while (!recorderStopped)
        pthread_cond_wait(&recorderCond, &recorderLock);
    pthread_mutex_unlock(&recorderLock);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_ft_sys_graphical_NativeRecorderThread_nativeFlushKeys(JNIEnv *env, jobject self)
{
}
