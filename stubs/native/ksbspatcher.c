/*
 * Stand-in for the native library ksbspatcher that com.ks.ksbsdiff.KsBsDiffPatcher loads (not to be had): its one
 * call hands on to Debian's bspatch program (package bsdiff), which applies the patch. On failure no output file
 * is written, which the caller checks.
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT void JNICALL Java_com_ks_ksbsdiff_KsBsDiffPatcher_ksBsPatch(JNIEnv *env, jclass cls, jstring oldzip, jstring patch, jstring mergez) {
    const char *oldPath = (*env)->GetStringUTFChars(env, oldzip, NULL);
    const char *patchPath = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *newPath = (*env)->GetStringUTFChars(env, mergez, NULL);
    char *argv[] = {"bspatch", (char *) oldPath, (char *) newPath, (char *) patchPath, NULL};
    pid_t pid;
    int status;
    if (posix_spawnp(&pid, "bspatch", NULL, NULL, argv, environ) == 0) waitpid(pid, &status, 0);
    (*env)->ReleaseStringUTFChars(env, oldzip, oldPath);
    (*env)->ReleaseStringUTFChars(env, patch, patchPath);
    (*env)->ReleaseStringUTFChars(env, mergez, newPath);
}
