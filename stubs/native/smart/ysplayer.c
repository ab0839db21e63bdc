/*
 * Stand-in for the native play engine of the CloudPhoneSdk (com.smart), libysplayer: the natives
 * of com.smart.play.YSDataSource, YSPlayerSoftImpl and YSViewDisplay. It prints every call it
 * gets. Instead of a websocket stream it speaks a line protocol over tcp to the address the
 * connect reply names (the stand-in server, stubs/server/cloudserver/SmartPlayServer.java):
 *   engine -> server: HELLO <session> <token>, STREAM <w> <h> <fps> <kbps>, KEY <action> <code>,
 *                     TEXT <text>, COPYIN <text>, TOUCH <action> <count> <x,y>..., AV <mask>,
 *                     SENSOR <type> <x> <y> <z>, LOCATION <lon> <lat>, TRANS <type> <data>,
 *                     PING <us>, STOP
 *   server -> engine: OK, SIZE <w> <h>, PONG <us>, COPY <text>, BYE <code>
 * and raises through the Java callbacks what a live session raises: connected (OK), the stream's
 * video and audio format and a first frame drawn into the display's bitmap (SIZE), the delay
 * measured by each PING (1 s apart), text copied on the phone (COPY) and the disconnect (BYE, or
 * the stream lost). Texts escape newline and backslash. One session at a time.
 */
#include <jni.h>
#include <netdb.h>
#include <poll.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

/* Disconnect codes of this stand-in: the stream server could not be reached, or closed the stream. */
#define ERR_UNREACHABLE 510002
#define ERR_CLOSED 510003
#define EVENT_CONNECTED 2
#define EVENT_DISCONNECTED 3
#define EVENT_COPYOUT 18
#define EVENT_DELAY 22
#define PLAYER_FIRST_FRAME 200
#define FRAME_COLOR ((jint) 0xFF3F51B5)

#define DS(name) Java_com_smart_play_YSDataSource_##name
#define PLAYER(name) Java_com_smart_play_YSPlayerSoftImpl_##name
#define DISPLAY(name) Java_com_smart_play_YSViewDisplay_##name

static JavaVM *vm;
static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t frame_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;

/* The session's Java objects (global refs) and the callbacks found on their classes. */
static jobject ds, player, display, bitmap;
static jclass ds_class, player_class;
static jmethodID event_from_native, on_video_stream, on_audio_stream, player_post_event;
static jmethodID prepare_bitmap, post_render, release_bitmap;
static int next_id, ds_id, player_id;

/* The stream: where it goes, what it is asked for, and its state. */
static char url[256], session_id[128], token[256];
static int width = 720, height = 1280, fps = 30, bitrate = 4096;
static volatile int stopping;
static int sock = -1, player_started, first_frame_sent, size_w, size_h;
static pthread_t engine;
static int engine_running;

static void say(const char *fmt, ...) __attribute__((format(printf, 1, 2)));
static void say(const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    printf("[ysplayer] ");
    vprintf(fmt, args);
    printf("\n");
    fflush(stdout);
    va_end(args);
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static long long now_us(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000000LL + ts.tv_nsec / 1000;
}

static void put_ref(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* Sends one line to the stream server, when connected; text is escaped. */
static void send_line(const char *head, const char *text) {
    pthread_mutex_lock(&send_lock);
    if (sock >= 0) {
        size_t n = strlen(head), len = text ? strlen(text) : 0;
        char *line = malloc(n + 2 * len + 3), *p = line;
        memcpy(p, head, n);
        p += n;
        if (text) {
            *p++ = ' ';
            for (size_t i = 0; i < len; i++) {
                if (text[i] == '\n') { *p++ = '\\'; *p++ = 'n'; }
                else if (text[i] == '\\') { *p++ = '\\'; *p++ = '\\'; }
                else *p++ = text[i];
            }
        }
        *p++ = '\n';
        if (send(sock, line, p - line, MSG_NOSIGNAL) < 0) say("send failed: %s", head);
        free(line);
    }
    pthread_mutex_unlock(&send_lock);
}

static void send_fmt(const char *fmt, ...) __attribute__((format(printf, 1, 2)));
static void send_fmt(const char *fmt, ...) {
    char line[512];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    send_line(line, NULL);
}

static void unescape(char *s) {
    char *out = s;
    for (; *s; s++) {
        if (*s == '\\' && s[1]) *out++ = *++s == 'n' ? '\n' : *s;
        else *out++ = *s;
    }
    *out = 0;
}

static void raise_event(JNIEnv *env, int event, int param1, int param2, const char *data) {
    if (!ds) return;
    say("event %d (%d, %d) %s", event, param1, param2, data ? data : "");
    jstring text = data ? (*env)->NewStringUTF(env, data) : NULL;
    (*env)->CallStaticVoidMethod(env, ds_class, event_from_native, ds, event, param1, param2, text, NULL);
    check(env);
    if (text) (*env)->DeleteLocalRef(env, text);
}

/* An H.264 parameter set with its start code: 00 00 00 01, the NAL header, then the payload. */
static jbyteArray parameter_set(JNIEnv *env, int nal, int a, int b) {
    jbyte bytes[] = {0, 0, 0, 1, (jbyte) nal, 66, 0, (jbyte) a, (jbyte) b};
    jbyteArray array = (*env)->NewByteArray(env, sizeof bytes);
    (*env)->SetByteArrayRegion(env, array, 0, sizeof bytes, bytes);
    return array;
}

/* Draws a frame of the stream's size into the display's bitmap; the first one is the first frame. */
static void render_frame(JNIEnv *env) {
    pthread_mutex_lock(&state_lock);
    int w = size_w, h = size_h, ready = player_started && display && player && w > 0 && !first_frame_sent;
    if (ready) first_frame_sent = 1;
    pthread_mutex_unlock(&state_lock);
    if (!ready) return;
    pthread_mutex_lock(&frame_lock);
    jobject frame = (*env)->CallObjectMethod(env, display, prepare_bitmap, w, h);
    check(env);
    if (frame) {
        jmethodID erase = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, frame), "eraseColor", "(I)V");
        (*env)->CallVoidMethod(env, frame, erase, FRAME_COLOR);
        check(env);
        put_ref(env, &bitmap, frame);
    }
    pthread_mutex_unlock(&frame_lock);
    (*env)->CallVoidMethod(env, display, post_render);
    check(env);
    say("first frame %dx%d", w, h);
    (*env)->CallStaticVoidMethod(env, player_class, player_post_event, player, PLAYER_FIRST_FRAME, w, h, NULL);
    check(env);
}

static void on_size(JNIEnv *env, int w, int h) {
    say("stream %dx%d", w, h);
    if (!ds) return;
    pthread_mutex_lock(&state_lock);
    size_w = w;
    size_h = h;
    pthread_mutex_unlock(&state_lock);
    jbyteArray sps = parameter_set(env, 0x67, w >> 4, h >> 4), pps = parameter_set(env, 0x68, 0xce, 0x38);
    (*env)->CallVoidMethod(env, ds, on_video_stream, w, h, sps, pps);
    check(env);
    /* AAC LC (profile 1), 44.1 kHz stereo. */
    (*env)->CallVoidMethod(env, ds, on_audio_stream, 0, 1, 44100, 2);
    check(env);
    render_frame(env);
}

static void handle(JNIEnv *env, char *line) {
    char *arg = strchr(line, ' ');
    if (arg) *arg++ = 0;
    say("server: %s %s", line, arg ? arg : "");
    if (!strcmp(line, "OK")) {
        raise_event(env, EVENT_CONNECTED, 0, 0, NULL);
    } else if (!strcmp(line, "SIZE") && arg) {
        int w, h;
        if (sscanf(arg, "%d %d", &w, &h) == 2) on_size(env, w, h);
    } else if (!strcmp(line, "PONG") && arg) {
        long long rtt = now_us() - atoll(arg);
        raise_event(env, EVENT_DELAY, 0, (int) ((rtt + 999) / 1000), NULL);
    } else if (!strcmp(line, "COPY") && arg) {
        unescape(arg);
        raise_event(env, EVENT_COPYOUT, 0, 0, arg);
    } else if (!strcmp(line, "BYE")) {
        stopping = 1;
        raise_event(env, EVENT_DISCONNECTED, arg ? atoi(arg) : ERR_CLOSED, 0, "closed by the server");
    }
}

static int open_stream(void) {
    const char *address = strstr(url, "://");
    char host[200];
    int port;
    if (!address || sscanf(address + 3, "%199[^:]:%d", host, &port) != 2) return -1;
    char service[16];
    snprintf(service, sizeof service, "%d", port);
    struct addrinfo hints = {0}, *found;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, service, &hints, &found)) return -1;
    int fd = socket(found->ai_family, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, found->ai_addr, found->ai_addrlen)) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(found);
    return fd;
}

static void *run_engine(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int fd = open_stream();
    if (fd < 0) {
        say("stream %s unreachable", url);
        raise_event(env, EVENT_DISCONNECTED, ERR_UNREACHABLE, 0, "stream unreachable");
        (*vm)->DetachCurrentThread(vm);
        return NULL;
    }
    pthread_mutex_lock(&send_lock);
    sock = fd;
    pthread_mutex_unlock(&send_lock);
    say("stream %s open", url);
    send_fmt("HELLO %s %s", session_id, token);
    send_fmt("STREAM %d %d %d %d", width, height, fps, bitrate);
    send_fmt("PING %lld", now_us());
    char buffer[8192];
    size_t used = 0;
    while (!stopping) {
        struct pollfd wait = {fd, POLLIN, 0};
        int ready = poll(&wait, 1, 1000);
        if (ready == 0) {
            send_fmt("PING %lld", now_us());
            continue;
        }
        ssize_t n = ready < 0 ? -1 : recv(fd, buffer + used, sizeof buffer - 1 - used, 0);
        if (n <= 0) {
            if (!stopping) raise_event(env, EVENT_DISCONNECTED, ERR_CLOSED, 0, "stream lost");
            break;
        }
        used += n;
        buffer[used] = 0;
        char *start = buffer, *end;
        while (!stopping && (end = strchr(start, '\n'))) {
            *end = 0;
            handle(env, start);
            start = end + 1;
        }
        used -= start - buffer;
        memmove(buffer, start, used);
        if (used == sizeof buffer - 1) used = 0;
    }
    pthread_mutex_lock(&send_lock);
    sock = -1;
    pthread_mutex_unlock(&send_lock);
    close(fd);
    say("stream closed");
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void stop_engine(void) {
    if (!engine_running) return;
    send_line("STOP", NULL);
    stopping = 1;
    pthread_mutex_lock(&send_lock);
    if (sock >= 0) shutdown(sock, SHUT_RDWR);
    pthread_mutex_unlock(&send_lock);
    pthread_join(engine, NULL);
    engine_running = 0;
}

static const char *utf(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return out;
}

/* Prints the call and sends its text to the stream server under head. */
static jint send_text(JNIEnv *env, const char *head, jstring text) {
    if (!text) return -1;
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    say("%s %s", head, chars);
    send_line(head, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return 0;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    say("loaded");
    return JNI_VERSION_1_6;
}

/* ---- YSDataSource ---- */

JNIEXPORT void JNICALL DS(native_1new)(JNIEnv *env, jobject thiz, jint id) {
    say("data source new, player id %d", id);
    put_ref(env, &ds, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    if (ds_class) (*env)->DeleteGlobalRef(env, ds_class);
    ds_class = (*env)->NewGlobalRef(env, cls);
    event_from_native = (*env)->GetStaticMethodID(env, cls, "event_from_native",
            "(Ljava/lang/Object;IIILjava/lang/String;Ljava/lang/String;)V");
    on_video_stream = (*env)->GetMethodID(env, cls, "nativeOnVideoStreamChanged", "(II[B[B)V");
    on_audio_stream = (*env)->GetMethodID(env, cls, "nativeOnAudioStreamChanged", "(IIII)V");
    ds_id = id;
}

JNIEXPORT void JNICALL DS(native_1set_1id)(JNIEnv *env, jobject thiz, jint id) {
    say("data source id %d", id);
    ds_id = id;
}

JNIEXPORT jint JNICALL DS(native_1get_1id)(JNIEnv *env, jobject thiz) {
    return ds_id;
}

JNIEXPORT jint JNICALL DS(native_1set_1connect_1params)(JNIEnv *env, jobject thiz, jstring jurl, jstring sid,
        jstring jtoken, jstring extra, jstring version, jint platform, jint hasPlayInfo, jint option) {
    char ver[64];
    utf(env, jurl, url, sizeof url);
    utf(env, sid, session_id, sizeof session_id);
    utf(env, jtoken, token, sizeof token);
    say("connect params %s session %s sdk %s platform %d playInfo %d option %d", url, session_id,
            utf(env, version, ver, sizeof ver), platform, hasPlayInfo, option);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1set_1stream_1params)(JNIEnv *env, jobject thiz, jint encodeType, jint w, jint h,
        jint f, jint kbps, jint encodeMode, jstring playInfo, jstring extra) {
    say("stream params encode %d %dx%d %dfps %dkbps mode %d", encodeType, w, h, f, kbps, encodeMode);
    width = w;
    height = h;
    fps = f;
    bitrate = kbps;
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1av_1conf)(JNIEnv *env, jobject thiz, jint f, jint kbps, jint w, jint h) {
    say("av conf %dx%d %dfps %dkbps", w, h, f, kbps);
    width = w;
    height = h;
    fps = f;
    bitrate = kbps;
    send_fmt("STREAM %d %d %d %d", w, h, f, kbps);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1start)(JNIEnv *env, jobject thiz) {
    say("start %s", url);
    stop_engine();
    stopping = 0;
    pthread_mutex_lock(&state_lock);
    first_frame_sent = 0;
    size_w = size_h = 0;
    pthread_mutex_unlock(&state_lock);
    engine_running = !pthread_create(&engine, NULL, run_engine, NULL);
    return engine_running ? 0 : -1;
}

JNIEXPORT void JNICALL DS(native_1stop)(JNIEnv *env, jobject thiz) {
    say("stop");
    stop_engine();
}

JNIEXPORT void JNICALL DS(native_1release)(JNIEnv *env, jobject thiz) {
    say("data source release");
    if (ds && (*env)->IsSameObject(env, ds, thiz)) put_ref(env, &ds, NULL);
}

JNIEXPORT void JNICALL DS(native_1set_1reconnect)(JNIEnv *env, jobject thiz, jboolean reconnectable) {
    say("reconnectable %d", reconnectable);
}

JNIEXPORT jint JNICALL DS(native_1write_1key)(JNIEnv *env, jobject thiz, jint action, jint code) {
    say("key action %d code %d", action, code);
    send_fmt("KEY %d %d", action, code);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1str)(JNIEnv *env, jobject thiz, jstring text) {
    return send_text(env, "TEXT", text);
}

JNIEXPORT jint JNICALL DS(native_1copy_1in)(JNIEnv *env, jobject thiz, jstring text) {
    return send_text(env, "COPYIN", text);
}

JNIEXPORT jint JNICALL DS(native_1write_1touch)(JNIEnv *env, jobject thiz, jint action, jint count, jintArray xs,
        jintArray ys) {
    char line[512];
    int n = snprintf(line, sizeof line, "TOUCH %d %d", action, count);
    jint x[10], y[10];
    int shown = count < 10 ? count : 10;
    if (shown > (*env)->GetArrayLength(env, xs)) shown = (*env)->GetArrayLength(env, xs);
    (*env)->GetIntArrayRegion(env, xs, 0, shown, x);
    (*env)->GetIntArrayRegion(env, ys, 0, shown, y);
    for (int i = 0; i < shown; i++) n += snprintf(line + n, sizeof line - n, " %d,%d", x[i], y[i]);
    say("%s", line);
    send_line(line, NULL);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1AVTransReq)(JNIEnv *env, jobject thiz, jint type) {
    say("av transfer %d", type);
    send_fmt("AV %d", type);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1av_1play)(JNIEnv *env, jobject thiz, jint type) {
    say("av play %d", type);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1sensor)(JNIEnv *env, jobject thiz, jint type, jfloat x, jfloat y, jfloat z) {
    say("sensor %d %f %f %f", type, x, y, z);
    send_fmt("SENSOR %d %f %f %f", type, x, y, z);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1location)(JNIEnv *env, jobject thiz, jfloat lon, jfloat lat, jfloat alt,
        jfloat speed, jfloat bearing, jfloat accuracy, jfloat hAccuracy, jfloat vAccuracy) {
    say("location %f %f", lon, lat);
    send_fmt("LOCATION %f %f", lon, lat);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1send_1trans_1data)(JNIEnv *env, jobject thiz, jstring type, jstring data) {
    char head[128] = "TRANS ";
    utf(env, type, head + 6, sizeof head - 6);
    return send_text(env, head, data);
}

JNIEXPORT jint JNICALL DS(native_1send_1trans_1data_1res)(JNIEnv *env, jobject thiz, jint requestId, jstring data) {
    say("transparent message result %d", requestId);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1send_1answer)(JNIEnv *env, jobject thiz, jstring sdp) {
    say("webrtc answer");
    return 0;
}

JNIEXPORT void JNICALL DS(native_1send_1candidate)(JNIEnv *env, jobject thiz, jstring mid, jstring candidate,
        jint index) {
    say("webrtc candidate %d", index);
}

JNIEXPORT jint JNICALL DS(native_1write_1mic_1head)(JNIEnv *env, jobject thiz, jint codec, jint rate, jint channels) {
    say("mic head codec %d %dHz %dch", codec, rate, channels);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1mic_1data)(JNIEnv *env, jobject thiz, jbyteArray data) {
    say("mic data %d bytes", (*env)->GetArrayLength(env, data));
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1camera_1head)(JNIEnv *env, jobject thiz, jint codec, jint w, jint h,
        jbyteArray header) {
    say("camera head codec %d %dx%d", codec, w, h);
    return 0;
}

JNIEXPORT jint JNICALL DS(native_1write_1camera_1data)(JNIEnv *env, jobject thiz, jbyteArray data) {
    say("camera data %d bytes", (*env)->GetArrayLength(env, data));
    return 0;
}

JNIEXPORT jint JNICALL DS(nativeSendControlGrant)(JNIEnv *env, jobject thiz, jboolean grant) {
    say("control grant %d", grant);
    return 0;
}

/* ---- YSPlayerSoftImpl ---- */

JNIEXPORT void JNICALL PLAYER(native_1new)(JNIEnv *env, jobject thiz) {
    put_ref(env, &player, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    if (player_class) (*env)->DeleteGlobalRef(env, player_class);
    player_class = (*env)->NewGlobalRef(env, cls);
    player_post_event = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    player_id = ++next_id;
    pthread_mutex_lock(&state_lock);
    player_started = 0;
    pthread_mutex_unlock(&state_lock);
    say("player new, id %d", player_id);
}

JNIEXPORT jint JNICALL PLAYER(native_1get_1id)(JNIEnv *env, jobject thiz) {
    return player_id;
}

JNIEXPORT jint JNICALL PLAYER(native_1start)(JNIEnv *env, jobject thiz) {
    say("player start");
    pthread_mutex_lock(&state_lock);
    player_started = 1;
    pthread_mutex_unlock(&state_lock);
    render_frame(env);
    return 0;
}

JNIEXPORT void JNICALL PLAYER(native_1stop)(JNIEnv *env, jobject thiz) {
    say("player stop");
    pthread_mutex_lock(&state_lock);
    player_started = 0;
    pthread_mutex_unlock(&state_lock);
    pthread_mutex_lock(&frame_lock);
    if (bitmap && display) {
        (*env)->CallVoidMethod(env, display, release_bitmap, bitmap);
        check(env);
    }
    put_ref(env, &bitmap, NULL);
    pthread_mutex_unlock(&frame_lock);
}

JNIEXPORT void JNICALL PLAYER(native_1release)(JNIEnv *env, jobject thiz) {
    say("player release");
    if (player && (*env)->IsSameObject(env, player, thiz)) put_ref(env, &player, NULL);
}

/* ---- YSViewDisplay ---- */

JNIEXPORT void JNICALL DISPLAY(nativeSetup)(JNIEnv *env, jobject thiz) {
    say("display setup");
    put_ref(env, &display, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    prepare_bitmap = (*env)->GetMethodID(env, cls, "nativePrepareBitmap", "(II)Landroid/graphics/Bitmap;");
    post_render = (*env)->GetMethodID(env, cls, "nativePostRender", "()V");
    release_bitmap = (*env)->GetMethodID(env, cls, "nativeReleaseBitmap", "(Landroid/graphics/Bitmap;)V");
}

JNIEXPORT void JNICALL DISPLAY(nativeRelease)(JNIEnv *env, jobject thiz) {
    say("display release");
    if (display && (*env)->IsSameObject(env, display, thiz)) put_ref(env, &display, NULL);
}

JNIEXPORT void JNICALL DISPLAY(nativeResetVideoSize)(JNIEnv *env, jobject thiz, jint w, jint h) {
    say("display video size %dx%d", w, h);
}

JNIEXPORT jint JNICALL DISPLAY(nativeLockRenderer)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&frame_lock);
    return 0;
}

JNIEXPORT void JNICALL DISPLAY(nativeUnlockRenderer)(JNIEnv *env, jobject thiz) {
    pthread_mutex_unlock(&frame_lock);
}
