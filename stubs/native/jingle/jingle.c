/*
 * Stand-in for libjingle_peerconnection_mci_so, the native part of the WebRTC library behind
 * com.baidu.armvm.mciwebrtc, which cannot be had. The Java stand-in of that API (stubs/java) needs
 * no native code, so this library only loads and says so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    fprintf(stderr, "[jingle_peerconnection_mci_so] stand-in loaded\n");
    fflush(stderr);
    return JNI_VERSION_1_6;
}
