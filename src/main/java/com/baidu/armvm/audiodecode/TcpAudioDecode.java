package com.baidu.armvm.audiodecode;

/**
 * AAC decoder of the TCP stream's audio.
 */
public class TcpAudioDecode extends AAudioDecode {
}
