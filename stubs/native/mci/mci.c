/*
 * Stand-in for libmci, the native engine of the BgsSdk play SDK (com.nortetec), which cannot be
 * had. It answers the SDK's native calls and prints each one. A session connects over TCP to the
 * control line the SDK hands it (the stand-in server on this machine), sends it every input as a
 * text line, and raises what a live session raises through the Java callbacks: connected, the
 * video and audio stream formats, frames at the stream's rate, play info with the delay measured
 * by ping/pong, the phone's clipboard, and a disconnect when the line drops or reports an error.
 * Frames are generated here: short H.264/H.265 NAL units and AAC packets, not a real picture.
 * At api level 3 (p2p) or 4 (gateway) the line carries WebRTC signalling instead of the stream:
 * the phone's offer and candidates ("offer <hex>", "candidate <hex>") are raised as the events the
 * SDK reads (254/4 and 254/7 at level 3, the gateway's 253/6 at level 4); the media goes over the
 * WebRTC connection.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define QUEUE_SIZE 32
#define FRAME_MAX 256

/* Error codes raised as event 2011, as the SDK reads them (Util.checkIsNetworkError). */
#define ERR_CONNECT 65539
#define ERR_TIMEOUT 65522
#define ERR_SERVER_CLOSED 196628

static JavaVM *g_vm;
static pthread_mutex_t g_id_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_next_id = 1;

static void say(const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    fprintf(stderr, "[mci] ");
    vfprintf(stderr, fmt, args);
    fprintf(stderr, "\n");
    fflush(stderr);
    va_end(args);
}

static long long now_us(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000000 + ts.tv_nsec / 1000;
}

static int next_id(void) {
    pthread_mutex_lock(&g_id_lock);
    int id = g_next_id++;
    pthread_mutex_unlock(&g_id_lock);
    return id;
}

typedef struct {
    unsigned char data[FRAME_MAX];
    int size;
    long long pts;
    long long discard_pts;
} frame_t;

typedef struct {
    frame_t frames[QUEUE_SIZE];
    int head, count;
    long long last_discard;
} queue_t;

typedef struct {
    int id;
    jobject source;         /* global ref of the SWDataSource */
    jclass clazz;           /* global ref of the SWDataSource class */
    jmethodID post_event;   /* static postEventFromNative(Object, int, int, int, Object) */
    jmethodID video_stream; /* onNativeVideoStream(int, int, byte[], byte[]) */
    jmethodID audio_stream; /* onNativeAudioStream(int, int, int) */
    char ip[64];
    int port;
    char session_id[128];
    char pad_code[128];
    int encode_type, width, height, bitrate, fps, api_level;
    int sock;
    volatile int running;
    volatile int streaming; /* a/v transfer on (avTrans) */
    volatile int audio_on;
    pthread_t thread;
    int thread_started;
    pthread_mutex_t lock;
    pthread_cond_t cond;
    queue_t queues[2];      /* 0 video, 1 audio */
    long long start_us;
    long long bytes_sent;
} session_t;

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    say("stand-in loaded");
    return JNI_VERSION_1_6;
}

/* ---- SWRuntime ---- */

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWRuntime_nativeGenId(JNIEnv *env, jclass clazz) {
    return next_id();
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWRuntime_nativeInit(JNIEnv *env, jclass clazz, jint level, jstring dir) {
    const char *path = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    say("init log level %d, log dir %s", level, path ? path : "(none)");
    if (path) (*env)->ReleaseStringUTFChars(env, dir, path);
}

JNIEXPORT jstring JNICALL Java_com_nortetec_play_SWRuntime_nativeVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "mci-stand-in-1.0");
}

/* ---- SWTcping: count TCP connects, one line each ---- */

static int connect_to(const char *host, int port, int timeout_ms, int *timed_out) {
    char service[16];
    struct addrinfo hints, *res = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof(service), "%d", port);
    *timed_out = 0;
    if (getaddrinfo(host, service, &hints, &res) != 0 || res == NULL) return -1;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        freeaddrinfo(res);
        return -1;
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
    int rc = connect(fd, res->ai_addr, res->ai_addrlen);
    freeaddrinfo(res);
    if (rc < 0 && errno == EINPROGRESS) {
        struct pollfd pfd = {fd, POLLOUT, 0};
        rc = poll(&pfd, 1, timeout_ms);
        if (rc == 0) {
            *timed_out = 1;
            rc = -1;
        } else if (rc > 0) {
            int err = 0;
            socklen_t len = sizeof(err);
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
            rc = err == 0 ? 0 : -1;
        } else {
            rc = -1;
        }
    }
    if (rc < 0) {
        close(fd);
        return -1;
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
    return fd;
}

JNIEXPORT jstring JNICALL Java_com_nortetec_base_SWTcping_nativeTcping(JNIEnv *env, jclass clazz, jstring jhost, jint port, jint count) {
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    char out[1024] = "";
    for (int i = 0; i < count && strlen(out) < sizeof(out) - 64; i++) {
        int timed_out;
        long long start = now_us();
        int fd = connect_to(host, port, 1000, &timed_out);
        char line[64];
        if (fd >= 0) {
            close(fd);
            snprintf(line, sizeof(line), "seq=%d time=%.2f ms\n", i + 1, (now_us() - start) / 1000.0);
        } else {
            snprintf(line, sizeof(line), "seq=%d %s\n", i + 1, timed_out ? "timeout" : "fail");
        }
        strcat(out, line);
    }
    say("tcping %s:%d x%d\n%s", host, port, count, out);
    (*env)->ReleaseStringUTFChars(env, jhost, host);
    return (*env)->NewStringUTF(env, out);
}

/* ---- SWDataSource ---- */

static session_t *session_of(JNIEnv *env, jobject thiz) {
    jclass clazz = (*env)->GetObjectClass(env, thiz);
    jfieldID field = (*env)->GetFieldID(env, clazz, "mNativeContext", "J");
    return (session_t *) (intptr_t) (*env)->GetLongField(env, thiz, field);
}

static int is_webrtc(session_t *s) {
    return s->api_level == 3 || s->api_level == 4;
}

static void raise_event(JNIEnv *env, session_t *s, int what, int arg1, int arg2, const char *text) {
    jstring obj = text ? (*env)->NewStringUTF(env, text) : NULL;
    (*env)->CallStaticVoidMethod(env, s->clazz, s->post_event, s->source, what, arg1, arg2, obj);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (obj) (*env)->DeleteLocalRef(env, obj);
}

/* Writes one line to the control line; 0 when sent, -1 when there is no connection. */
static int send_line(session_t *s, const char *line) {
    pthread_mutex_lock(&s->lock);
    int fd = s->sock;
    int rc = -1;
    if (fd >= 0) {
        size_t len = strlen(line);
        rc = (send(fd, line, len, MSG_NOSIGNAL) == (ssize_t) len && send(fd, "\n", 1, MSG_NOSIGNAL) == 1) ? 0 : -1;
        if (rc == 0) s->bytes_sent += len + 1;
    }
    pthread_mutex_unlock(&s->lock);
    return rc;
}

static void push_frame(session_t *s, int track, const unsigned char *data, int size) {
    pthread_mutex_lock(&s->lock);
    queue_t *q = &s->queues[track];
    long long pts = (now_us() - s->start_us) / 1000;
    if (q->count == QUEUE_SIZE) {
        /* full: the oldest frame is dropped and remembered as discarded */
        q->last_discard = q->frames[q->head].pts;
        q->head = (q->head + 1) % QUEUE_SIZE;
        q->count--;
    }
    frame_t *f = &q->frames[(q->head + q->count) % QUEUE_SIZE];
    memcpy(f->data, data, size);
    f->size = size;
    f->pts = pts;
    f->discard_pts = q->last_discard;
    q->count++;
    pthread_cond_broadcast(&s->cond);
    pthread_mutex_unlock(&s->lock);
}

static void make_video_frame(session_t *s, int index, unsigned char *buf, int *size) {
    int hevc = s->encode_type == 10;
    int key = index % (s->fps > 0 ? s->fps : 30) == 0;
    int n = 0;
    buf[n++] = 0; buf[n++] = 0; buf[n++] = 0; buf[n++] = 1;
    if (hevc) {
        buf[n++] = key ? 0x26 : 0x02; /* IDR_W_RADL / TRAIL_R */
        buf[n++] = 0x01;
    } else {
        buf[n++] = key ? 0x65 : 0x41; /* IDR / non-IDR slice */
    }
    buf[n++] = (index >> 24) & 0xff; buf[n++] = (index >> 16) & 0xff;
    buf[n++] = (index >> 8) & 0xff; buf[n++] = index & 0xff;
    while (n < (key ? 200 : 60)) {
        buf[n] = (unsigned char) (index * 31 + n);
        n++;
    }
    *size = n;
}

static void raise_stream_formats(JNIEnv *env, session_t *s) {
    static const unsigned char sps264[] = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f, 0x96, 0x54, 0x05, 0x01, 0xe8};
    static const unsigned char pps264[] = {0, 0, 0, 1, 0x68, 0xce, 0x38, 0x80};
    static const unsigned char vps265[] = {0, 0, 0, 1, 0x40, 0x01, 0x0c, 0x01, 0xff, 0xff};
    static const unsigned char sps265[] = {0, 0, 0, 1, 0x42, 0x01, 0x01, 0x01, 0x60, 0x00};
    int hevc = s->encode_type == 10;
    const unsigned char *first = hevc ? vps265 : sps264;
    const unsigned char *second = hevc ? sps265 : pps264;
    int first_len = hevc ? sizeof(vps265) : sizeof(sps264);
    int second_len = hevc ? sizeof(sps265) : sizeof(pps264);
    jbyteArray a = (*env)->NewByteArray(env, first_len);
    jbyteArray b = (*env)->NewByteArray(env, second_len);
    (*env)->SetByteArrayRegion(env, a, 0, first_len, (const jbyte *) first);
    (*env)->SetByteArrayRegion(env, b, 0, second_len, (const jbyte *) second);
    say("session %d stream %s %dx%d", s->id, hevc ? "video/hevc" : "video/avc", s->width, s->height);
    (*env)->CallVoidMethod(env, s->source, s->video_stream, s->width, s->height, a, b);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, b);
    say("session %d audio aac 44100 Hz 2 ch", s->id);
    (*env)->CallVoidMethod(env, s->source, s->audio_stream, 1, 44100, 2);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* Handles one line from the control line; returns an error code to end the session, else 0. */
static int handle_server_line(JNIEnv *env, session_t *s, char *line) {
    char json[256];
    if (strncmp(line, "pong ", 5) == 0) {
        long long sent = atoll(line + 5);
        long long rtt_us = now_us() - sent;
        int delay = (int) ((rtt_us + 999) / 1000); /* whole ms, rounded up */
        long long rate;
        pthread_mutex_lock(&s->lock);
        rate = s->bytes_sent;
        s->bytes_sent = 0;
        pthread_mutex_unlock(&s->lock);
        snprintf(json, sizeof(json), "{\"delayTime\":%d,\"videoFps\":%d,\"downRate\":%d,\"upRate\":%lld}",
                 delay, s->streaming ? s->fps : 0, s->streaming ? s->bitrate : 0, rate * 8 / 1000);
        raise_event(env, s, 204, 0, 0, json);
    } else if (strncmp(line, "clip ", 5) == 0) {
        say("session %d remote clipboard: %s", s->id, line + 5);
        raise_event(env, s, 235, 0, 0, line + 5);
    } else if (is_webrtc(s) && (strncmp(line, "offer ", 6) == 0 || strncmp(line, "candidate ", 10) == 0)) {
        int offer = line[0] == 'o';
        const char *hex = strchr(line, ' ') + 1;
        size_t n = strlen(hex) / 2;
        char *text = malloc(n + 1);
        for (size_t i = 0; i < n; i++) sscanf(hex + 2 * i, "%2hhx", (unsigned char *) &text[i]);
        text[n] = 0;
        say("session %d %s: %s", s->id, offer ? "offer" : "candidate", text);
        if (s->api_level == 4) raise_event(env, s, 253, 6, 0, text);
        else raise_event(env, s, 254, offer ? 4 : 7, 0, text);
        free(text);
    } else if (strncmp(line, "error ", 6) == 0) {
        int code = atoi(line + 6);
        say("session %d error %d from the line", s->id, code);
        return code != 0 ? code : ERR_SERVER_CLOSED;
    }
    return 0;
}

static void *session_run(void *arg) {
    session_t *s = (session_t *) arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    int timed_out;
    int error = 0;
    char *error_msg = NULL;
    say("session %d connecting %s:%d", s->id, s->ip, s->port);
    int fd = connect_to(s->ip, s->port, 5000, &timed_out);
    if (fd < 0) {
        error = timed_out ? ERR_TIMEOUT : ERR_CONNECT;
        raise_event(env, s, 255, -1, 0, NULL);
    } else {
        char hello[512];
        pthread_mutex_lock(&s->lock);
        s->sock = fd;
        pthread_mutex_unlock(&s->lock);
        snprintf(hello, sizeof(hello), "hello %s %s %d %d %d %d %d %d", s->session_id, s->pad_code, s->width, s->height,
                 s->bitrate, s->fps, s->encode_type, s->api_level);
        send_line(s, hello);
        say("session %d connected", s->id);
        raise_event(env, s, 255, 0, 0, NULL);
        raise_event(env, s, 200, 0, 0, NULL);
        if (!is_webrtc(s)) raise_stream_formats(env, s);
    }
    long long frame_us = 1000000 / (s->fps > 0 ? s->fps : 30);
    long long next_video = now_us(), next_audio = next_video, next_ping = next_video;
    int index = 0;
    char buf[4096];
    int used = 0;
    while (s->running && !error) {
        long long now = now_us();
        if (now >= next_video) {
            if (s->streaming && !is_webrtc(s)) {
                unsigned char frame[FRAME_MAX];
                int size;
                make_video_frame(s, index++, frame, &size);
                push_frame(s, 0, frame, size);
            }
            next_video += frame_us;
        }
        if (now >= next_audio) {
            if (s->streaming && s->audio_on && !is_webrtc(s)) {
                unsigned char packet[48];
                for (int i = 0; i < (int) sizeof(packet); i++) packet[i] = (unsigned char) (index + i);
                packet[0] = 0x21; /* raw AAC frame start */
                push_frame(s, 1, packet, sizeof(packet));
            }
            next_audio += 23220; /* 1024 samples at 44100 Hz */
        }
        if (now >= next_ping) {
            char ping[64];
            snprintf(ping, sizeof(ping), "ping %lld", now_us());
            send_line(s, ping);
            next_ping += 1000000;
        }
        struct pollfd pfd = {fd, POLLIN, 0};
        long long wait = next_video - now_us();
        if (next_audio - now_us() < wait) wait = next_audio - now_us();
        int timeout_ms = wait > 0 ? (int) (wait / 1000) : 0;
        if (poll(&pfd, 1, timeout_ms) > 0) {
            ssize_t n = recv(fd, buf + used, sizeof(buf) - 1 - used, 0);
            if (n <= 0) {
                if (s->running) {
                    say("session %d: the line closed", s->id);
                    error = ERR_SERVER_CLOSED;
                }
                break;
            }
            used += n;
            buf[used] = 0;
            char *start = buf, *nl;
            while ((nl = strchr(start, '\n')) != NULL && !error) {
                *nl = 0;
                error = handle_server_line(env, s, start);
                if (error) {
                    const char *msg = strchr(start + 6, ' ');
                    error_msg = msg ? strdup(msg + 1) : NULL;
                }
                start = nl + 1;
            }
            used -= start - buf;
            memmove(buf, start, used);
        }
    }
    pthread_mutex_lock(&s->lock);
    if (s->sock >= 0) {
        close(s->sock);
        s->sock = -1;
    }
    pthread_mutex_unlock(&s->lock);
    if (error && s->running) {
        say("session %d disconnected, error %d", s->id, error);
        raise_event(env, s, 2011, error, 0, error_msg);
    }
    free(error_msg);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_nortetec_play_SWDataSource_nativeSetup(JNIEnv *env, jobject thiz, jint id) {
    session_t *s = calloc(1, sizeof(session_t));
    jclass clazz = (*env)->FindClass(env, "com/nortetec/play/SWDataSource");
    s->id = id;
    s->source = (*env)->NewGlobalRef(env, thiz);
    s->clazz = (*env)->NewGlobalRef(env, clazz);
    s->post_event = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    s->video_stream = (*env)->GetMethodID(env, clazz, "onNativeVideoStream", "(II[B[B)V");
    s->audio_stream = (*env)->GetMethodID(env, clazz, "onNativeAudioStream", "(III)V");
    s->sock = -1;
    s->streaming = 1;
    s->audio_on = 1;
    pthread_mutex_init(&s->lock, NULL);
    pthread_cond_init(&s->cond, NULL);
    say("session %d setup", id);
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeSetPlayParams(JNIEnv *env, jobject thiz, jstring ip, jint port,
        jint use_ssl, jstring session_id, jstring pad_code, jintArray stream) {
    session_t *s = session_of(env, thiz);
    if (!s || !ip) return -1;
    const char *c_ip = (*env)->GetStringUTFChars(env, ip, NULL);
    snprintf(s->ip, sizeof(s->ip), "%s", c_ip);
    (*env)->ReleaseStringUTFChars(env, ip, c_ip);
    if (session_id) {
        const char *v = (*env)->GetStringUTFChars(env, session_id, NULL);
        snprintf(s->session_id, sizeof(s->session_id), "%s", v);
        (*env)->ReleaseStringUTFChars(env, session_id, v);
    }
    if (pad_code) {
        const char *v = (*env)->GetStringUTFChars(env, pad_code, NULL);
        snprintf(s->pad_code, sizeof(s->pad_code), "%s", v);
        (*env)->ReleaseStringUTFChars(env, pad_code, v);
    }
    jint values[6] = {0};
    int count = (*env)->GetArrayLength(env, stream);
    (*env)->GetIntArrayRegion(env, stream, 0, count < 6 ? count : 6, values);
    s->port = port;
    s->encode_type = values[0];
    s->width = values[1];
    s->height = values[2];
    s->bitrate = values[3];
    s->fps = values[4];
    s->api_level = values[5];
    say("session %d play params %s:%d ssl %d, session %s, pad %s, encode %d, %dx%d, %d kbps, %d fps, api level %d", s->id,
        s->ip, s->port, use_ssl, s->session_id, s->pad_code, s->encode_type, s->width, s->height, s->bitrate, s->fps,
        s->api_level);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeStart(JNIEnv *env, jobject thiz) {
    session_t *s = session_of(env, thiz);
    if (!s || s->running) return -1;
    say("session %d start", s->id);
    s->running = 1;
    s->start_us = now_us();
    s->thread_started = pthread_create(&s->thread, NULL, session_run, s) == 0;
    return s->thread_started ? 0 : -1;
}

static void stop_session(session_t *s) {
    if (!s->running) return;
    say("session %d stop", s->id);
    s->running = 0;
    pthread_mutex_lock(&s->lock);
    if (s->sock >= 0) shutdown(s->sock, SHUT_RDWR);
    pthread_cond_broadcast(&s->cond);
    pthread_mutex_unlock(&s->lock);
    if (s->thread_started) {
        pthread_join(s->thread, NULL);
        s->thread_started = 0;
    }
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWDataSource_nativeStop(JNIEnv *env, jobject thiz) {
    session_t *s = session_of(env, thiz);
    if (s) stop_session(s);
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWDataSource_nativeRelease(JNIEnv *env, jobject thiz) {
    session_t *s = session_of(env, thiz);
    if (!s) return;
    stop_session(s);
    say("session %d release", s->id);
    (*env)->DeleteGlobalRef(env, s->source);
    (*env)->DeleteGlobalRef(env, s->clazz);
    pthread_mutex_destroy(&s->lock);
    pthread_cond_destroy(&s->cond);
    free(s);
}

/* Applies the inputs that change what this side sends. */
static void apply_input(session_t *s, const char *name, const jint *v, int n) {
    if (n < 1) return;
    if (strcmp(name, "avTrans") == 0) s->streaming = v[0] != 0;
    else if (strcmp(name, "audio") == 0) s->audio_on = v[0] != 0;
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeSendInts(JNIEnv *env, jobject thiz, jstring name, jintArray values) {
    session_t *s = session_of(env, thiz);
    if (!s) return -1;
    const char *c_name = (*env)->GetStringUTFChars(env, name, NULL);
    int n = (*env)->GetArrayLength(env, values);
    jint *v = (*env)->GetIntArrayElements(env, values, NULL);
    char line[1024];
    int len = snprintf(line, sizeof(line), "%s", c_name);
    for (int i = 0; i < n && len < (int) sizeof(line) - 16; i++) len += snprintf(line + len, sizeof(line) - len, " %d", v[i]);
    apply_input(s, c_name, v, n);
    (*env)->ReleaseIntArrayElements(env, values, v, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, name, c_name);
    say("session %d <- %s", s->id, line);
    return send_line(s, line);
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeSendFloats(JNIEnv *env, jobject thiz, jstring name, jfloatArray values) {
    session_t *s = session_of(env, thiz);
    if (!s) return -1;
    const char *c_name = (*env)->GetStringUTFChars(env, name, NULL);
    int n = (*env)->GetArrayLength(env, values);
    jfloat *v = (*env)->GetFloatArrayElements(env, values, NULL);
    char line[1024];
    int len = snprintf(line, sizeof(line), "%s", c_name);
    for (int i = 0; i < n && len < (int) sizeof(line) - 32; i++) len += snprintf(line + len, sizeof(line) - len, " %g", v[i]);
    (*env)->ReleaseFloatArrayElements(env, values, v, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, name, c_name);
    say("session %d <- %s", s->id, line);
    return send_line(s, line);
}

/* Bytes go down as hex, so text with any character fits one line. */
JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeSendBytes(JNIEnv *env, jobject thiz, jstring name, jbyteArray data) {
    session_t *s = session_of(env, thiz);
    if (!s) return -1;
    const char *c_name = (*env)->GetStringUTFChars(env, name, NULL);
    int n = (*env)->GetArrayLength(env, data);
    jbyte *v = (*env)->GetByteArrayElements(env, data, NULL);
    char *line = malloc(strlen(c_name) + 2 * n + 2);
    int len = sprintf(line, "%s ", c_name);
    for (int i = 0; i < n; i++) len += sprintf(line + len, "%02x", (unsigned char) v[i]);
    say("session %d <- %s (%d bytes)", s->id, line, n);
    (*env)->ReleaseByteArrayElements(env, data, v, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, name, c_name);
    int rc = send_line(s, line);
    free(line);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativeSendTouchEvent(JNIEnv *env, jobject thiz, jint action, jint count,
        jintArray xs, jintArray ys, jfloatArray forces) {
    session_t *s = session_of(env, thiz);
    if (!s) return -1;
    jint *x = (*env)->GetIntArrayElements(env, xs, NULL);
    jint *y = (*env)->GetIntArrayElements(env, ys, NULL);
    jfloat *f = (*env)->GetFloatArrayElements(env, forces, NULL);
    char line[1024];
    int len = snprintf(line, sizeof(line), "touch %d %d", action, count);
    for (int i = 0; i < count && len < (int) sizeof(line) - 48; i++) len += snprintf(line + len, sizeof(line) - len, " %d,%d,%g", x[i], y[i], f[i]);
    (*env)->ReleaseIntArrayElements(env, xs, x, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, ys, y, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, forces, f, JNI_ABORT);
    say("session %d <- %s", s->id, line);
    return send_line(s, line);
}

/* Hands out the oldest frame of the track (0 video, 1 audio), waiting up to timeoutMs; 0 if none. */
JNIEXPORT jint JNICALL Java_com_nortetec_play_SWDataSource_nativePopFrame(JNIEnv *env, jobject thiz, jint track, jobject buffer,
        jint timeout_ms) {
    session_t *s = session_of(env, thiz);
    if (!s || track < 0 || track > 1) return -1;
    frame_t frame;
    pthread_mutex_lock(&s->lock);
    queue_t *q = &s->queues[track];
    if (q->count == 0 && timeout_ms > 0 && s->running) {
        struct timeval tv;
        struct timespec until;
        gettimeofday(&tv, NULL);
        long long ns = (long long) tv.tv_usec * 1000 + (long long) timeout_ms * 1000000;
        until.tv_sec = tv.tv_sec + ns / 1000000000;
        until.tv_nsec = ns % 1000000000;
        pthread_cond_timedwait(&s->cond, &s->lock, &until);
    }
    int size = 0;
    if (q->count > 0) {
        frame = q->frames[q->head];
        q->head = (q->head + 1) % QUEUE_SIZE;
        q->count--;
        size = frame.size;
    }
    pthread_mutex_unlock(&s->lock);
    if (size == 0) return 0;
    jclass clazz = (*env)->GetObjectClass(env, buffer);
    jbyteArray data = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, data, 0, size, (const jbyte *) frame.data);
    (*env)->SetObjectField(env, buffer, (*env)->GetFieldID(env, clazz, "data", "[B"), data);
    (*env)->SetLongField(env, buffer, (*env)->GetFieldID(env, clazz, "pts", "J"), frame.pts);
    (*env)->SetLongField(env, buffer, (*env)->GetFieldID(env, clazz, "discardPts", "J"), frame.discard_pts);
    (*env)->DeleteLocalRef(env, data);
    return size;
}

/* ---- SWPlayerSoftImpl and SWViewDisplay: the software decoder, which draws nothing here ---- */

static void set_context(JNIEnv *env, jobject thiz, jlong value) {
    jclass clazz = (*env)->GetObjectClass(env, thiz);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, clazz, "mNativeContext", "J"), value);
}

static jlong get_context(JNIEnv *env, jobject thiz) {
    jclass clazz = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetLongField(env, thiz, (*env)->GetFieldID(env, clazz, "mNativeContext", "J"));
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeSetup(JNIEnv *env, jobject thiz) {
    int id = next_id();
    set_context(env, thiz, id);
    say("soft player %d setup", id);
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeGetId(JNIEnv *env, jobject thiz) {
    return (jint) get_context(env, thiz);
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeSetDatasource(JNIEnv *env, jobject thiz, jlong ref) {
    say("soft player %d data source %lld", (int) get_context(env, thiz), (long long) ref);
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeSetDisplay(JNIEnv *env, jobject thiz, jlong ref) {
    say("soft player %d display %lld", (int) get_context(env, thiz), (long long) ref);
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeStart(JNIEnv *env, jobject thiz) {
    say("soft player %d start", (int) get_context(env, thiz));
    return 0;
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeStop(JNIEnv *env, jobject thiz) {
    say("soft player %d stop", (int) get_context(env, thiz));
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWPlayerSoftImpl_nativeRelease(JNIEnv *env, jobject thiz) {
    say("soft player %d release", (int) get_context(env, thiz));
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWViewDisplay_nativeSetup(JNIEnv *env, jobject thiz) {
    int id = next_id();
    set_context(env, thiz, id);
    say("soft display %d setup", id);
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWViewDisplay_nativeRelease(JNIEnv *env, jobject thiz) {
    say("soft display %d release", (int) get_context(env, thiz));
}

JNIEXPORT jint JNICALL Java_com_nortetec_play_SWViewDisplay_nativeLockRenderer(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWViewDisplay_nativeUnlockRenderer(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_nortetec_play_SWViewDisplay_nativeResetVideoSize(JNIEnv *env, jobject thiz, jint width, jint height) {
    say("soft display %d video size %dx%d", (int) get_context(env, thiz), width, height);
}
