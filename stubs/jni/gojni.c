/*
 * Stand-in for libgojni, the Go core behind com.torletra.skyline.core.libbox.Libbox (the real
 * library cannot be had). Only the natives that SkylineVpn calls are here, each plain: it says
 * what it got on the java.util.logging logger "libbox" and keeps whether a core "runs".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int running;
static jobject protector;

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[4096];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass loggerClass = (*env)->FindClass(env, "java/util/logging/Logger");
    jmethodID getLogger = (*env)->GetStaticMethodID(env, loggerClass, "getLogger",
            "(Ljava/lang/String;)Ljava/util/logging/Logger;");
    jmethodID info = (*env)->GetMethodID(env, loggerClass, "info", "(Ljava/lang/String;)V");
    jobject logger = (*env)->CallStaticObjectMethod(env, loggerClass, getLogger,
            (*env)->NewStringUTF(env, "libbox"));
    (*env)->CallVoidMethod(env, logger, info, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox__1init(JNIEnv *env, jclass cls) {
    say(env, "init");
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox_setSocketProtector(
        JNIEnv *env, jclass cls, jobject p) {
    if (protector != NULL) (*env)->DeleteGlobalRef(env, protector);
    protector = p != NULL ? (*env)->NewGlobalRef(env, p) : NULL;
    say(env, "setSocketProtector: %s", p != NULL ? "set" : "cleared");
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox_startFromJsonConfig(
        JNIEnv *env, jclass cls, jbyteArray data, jlong tun) {
    jsize n = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
    char *config = calloc((size_t) n + 1, 1);
    if (n > 0) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) config);
    say(env, "startFromJsonConfig: tun=%lld config=%s%s", (long long) tun, config,
            running ? " (replaces the running core)" : "");
    free(config);
    if (protector != NULL) {
        /* the core's first outbound socket goes through the protector, as the real core's do */
        int fd = socket(AF_INET, SOCK_DGRAM, 0);
        jclass pc = (*env)->GetObjectClass(env, protector);
        jmethodID protect = (*env)->GetMethodID(env, pc, "protectSocket", "(I)Z");
        jboolean ok = (*env)->CallBooleanMethod(env, protector, protect, (jint) fd);
        if ((*env)->ExceptionCheck(env)) {
            close(fd);
            return;
        }
        say(env, "protectSocket(%d): %s", fd, ok ? "true" : "false");
        close(fd);
    }
    running = 1;
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox_stop(JNIEnv *env, jclass cls) {
    if (!running) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                "service not running");
        return;
    }
    running = 0;
    say(env, "stop");
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox_forceGC(JNIEnv *env, jclass cls) {
    say(env, "forceGC");
}

JNIEXPORT void JNICALL Java_com_torletra_skyline_core_libbox_Libbox_freeOSMemory(JNIEnv *env, jclass cls) {
    say(env, "freeOSMemory");
}
