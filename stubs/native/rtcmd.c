/*
 * Stand-in for librtcmd, the native library behind com.bravoria.test.util.RTcmd, on Linux: it runs
 * a command line through /bin/sh -c in the given working folder (an empty or null folder: this
 * process's own). nExecWait waits for it, puts what it wrote to its output and error into the two
 * StringBuffers and returns its exit status (128 + the signal when a signal ended it), or -1 when
 * it could not be started; nExecNoWait returns 0 once the command started, -1 otherwise. The
 * window mode and window name only matter to the Windows library: no window is opened here.
 *
 * Built by build.sh into <install folder>/lib64/librtcmd.so; RTcmd loads it from java.library.path.
 */
#include <jni.h>
#include <poll.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

/* Starts the command with its output and error on the pipes out and err (-1: inherited). */
static pid_t start(const char *cmd, const char *dir, int out[2], int err[2])
{
    pid_t pid = fork();
    if (pid == 0) {
        if (out != NULL && (dup2(out[1], 1) < 0 || dup2(err[1], 2) < 0))
            _exit(127);
        if (out != NULL) {
            close(out[0]);
            close(out[1]);
            close(err[0]);
            close(err[1]);
        }
        if (dir != NULL && *dir != '\0' && chdir(dir) != 0)
            _exit(127);
        execl("/bin/sh", "sh", "-c", cmd, (char *)NULL);
        _exit(127);
    }
    return pid;
}

static void append(JNIEnv *env, jobject sb, const char *text, size_t len)
{
    char *s;
    if (sb == NULL || len == 0)
        return;
    s = malloc(len + 1);
    memcpy(s, text, len);
    s[len] = '\0';
    (*env)->CallObjectMethod(env, sb, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sb), "append",
            "(Ljava/lang/String;)Ljava/lang/StringBuffer;"), (*env)->NewStringUTF(env, s));
    free(s);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_util_RTcmd_nExecWait(JNIEnv *env, jclass cls, jstring cmd, jstring dir,
        jstring mode, jstring name, jobject outBuf, jobject errBuf)
{
    const char *c, *d = NULL;
    int out[2], err[2], status, open = 2, i;
    char *text[2] = { NULL, NULL };
    size_t len[2] = { 0, 0 };
    struct pollfd fds[2];
    pid_t pid;
    if (cmd == NULL || pipe(out) != 0)
        return -1;
    if (pipe(err) != 0) {
        close(out[0]);
        close(out[1]);
        return -1;
    }
    c = (*env)->GetStringUTFChars(env, cmd, NULL);
    if (dir != NULL)
        d = (*env)->GetStringUTFChars(env, dir, NULL);
    pid = start(c, d, out, err);
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    if (d != NULL)
        (*env)->ReleaseStringUTFChars(env, dir, d);
    close(out[1]);
    close(err[1]);
    fds[0].fd = pid < 0 ? -1 : out[0];
    fds[1].fd = pid < 0 ? -1 : err[0];
    fds[0].events = fds[1].events = POLLIN;
    while (pid > 0 && open > 0 && poll(fds, 2, -1) >= 0)
        for (i = 0; i < 2; i++) {
            char buf[4096];
            ssize_t n;
            if (fds[i].fd < 0 || fds[i].revents == 0)
                continue;
            n = read(fds[i].fd, buf, sizeof buf);
            if (n <= 0) {
                fds[i].fd = -1;
                open--;
                continue;
            }
            text[i] = realloc(text[i], len[i] + n);
            memcpy(text[i] + len[i], buf, n);
            len[i] += n;
        }
    close(out[0]);
    close(err[0]);
    append(env, outBuf, text[0], len[0]);
    append(env, errBuf, text[1], len[1]);
    free(text[0]);
    free(text[1]);
    if (pid < 0 || waitpid(pid, &status, 0) != pid)
        return -1;
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_util_RTcmd_nExecNoWait(JNIEnv *env, jclass cls, jstring cmd, jstring dir,
        jstring mode, jstring name)
{
    const char *c, *d = NULL;
    int status;
    pid_t pid;
    if (cmd == NULL)
        return -1;
    c = (*env)->GetStringUTFChars(env, cmd, NULL);
    if (dir != NULL)
        d = (*env)->GetStringUTFChars(env, dir, NULL);
    /* an intermediate child starts the command and ends at once, so no zombie is left behind */
    pid = fork();
    if (pid == 0)
        _exit(start(c, d, NULL, NULL) < 0 ? 1 : 0);
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    if (d != NULL)
        (*env)->ReleaseStringUTFChars(env, dir, d);
    return pid > 0 && waitpid(pid, &status, 0) == pid && WIFEXITED(status) && WEXITSTATUS(status) == 0 ? 0 : -1;
}
