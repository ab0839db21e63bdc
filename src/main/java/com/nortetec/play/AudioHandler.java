/*
 * Plays a stream's audio. start reads the audio Format from a DataSource, configures a
 * TcpAudioDecode, creates a TcpAudioPlay track and launches a worker thread that pops encoded
 * frames from the DataSource and feeds them to the decoder. Decoded PCM comes back through the
 * decoder callback and goes to the player only while the volatile rendering flag is set, which
 * pause and resume toggle. release stops the worker, which releases the decoder, then releases the
 * player and drops the DataSource.
 */
package com.nortetec.play;

import android.media.AudioTrack;

import com.baidu.armvm.audiodecode.AudioFormat;
import com.baidu.armvm.audiodecode.IAudioDecodeCallBack;
import com.baidu.armvm.audiodecode.TcpAudioDecode;
import com.baidu.armvm.audioplay.TcpAudioPlay;
import com.baidu.armvm.log.SWLog;

import java.nio.ByteBuffer;

public class AudioHandler {
    /**
     * Wait in milliseconds used when the decoder is gone; the other waits in the loop are 5 ms.
     */
    private static final long SLEEP_TIME = 30;
    private int id;
    TcpAudioDecode audioDecode;
    TcpAudioPlay audioPlay;

    /**
     * Set by pause, resume, release and start on the caller's thread, and read by the worker and
     * the decoder callback. False both drops decoded PCM and stops new frames from being fed.
     */
    public volatile boolean rendering = false;

    protected DataSource dataSource;

    private AudioDecodeDataThread audioDecodeDataThread;

    /**
     * Only clears the flag. The worker keeps popping, and frames popped while paused count as
     * consumed and are dropped, not queued.
     */
    public void pause() {
        rendering = false;
    }

    public void release() {
        if (null != audioDecodeDataThread) {
            // Stops the worker first, which also releases the decoder, so the decoder is torn down
            // before the player it writes into.
            audioDecodeDataThread.joinThread();
            audioDecodeDataThread = null;
        }
        if (null != audioPlay) {
            audioPlay.release();
            audioPlay = null;
        }
        rendering = false;
        dataSource = null;
    }

    public void resume() {
        rendering = true;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    /**
     * Needs a non-null DataSource whose audio Format is set. Without one, or when commonStates
     * reports a hard decode error, no worker thread is built. The decoder and player objects are
     * created before the Format check.
     */
    public int start(final DataSource dataSource) {
        if (null != dataSource) {
            this.dataSource = dataSource;
            audioDecode = new TcpAudioDecode();
            audioPlay = new TcpAudioPlay();
            Format audioFormat = dataSource.getAudioFormat();
            if (audioFormat != null) {
                // Aborts before configure, so the new decoder and player stay unconfigured.
                if (dataSource.commonStates != null && dataSource.commonStates.isHardDecodeError()) {
                    return -1;
                }
                AudioFormat decodeFormat = new AudioFormat(audioFormat.sampleMimeType, audioFormat.channelCount
                        , audioFormat.sampleRate, audioFormat.initializationData);
                if (null != audioDecode) {
                    audioDecode.configure(decodeFormat);
                }
                if (null != audioPlay) {
                    // The track uses the same rate and channel count as the decoder config, for
                    // example 48000 Hz and 2 channels for both.
                    audioPlay.createAudioTrack(audioFormat.sampleRate, audioFormat.channelCount);
                }
                if (null != audioDecode) {
                    audioDecode.setAudioDecodeCallBack(new IAudioDecodeCallBack() {
                        @Override
                        public void onOutBuffer(ByteBuffer buffer) {
                            if (null != audioPlay && null != buffer) {
                                if (rendering) {
                                    try {
                                        audioPlay.writePcmData(buffer);
                                    } catch (Exception e) {
                                        SWLog.ex("audioPlay.writePcmData", e);
                                    }
                                }
                            }
                        }
                    });
                    // Playback is enabled here, so a pause() made before start() has no lasting
                    // effect.
                    rendering = true;
                }
                if (null != audioDecode) {
                    audioDecode.start();
                    // The worker starts only after the decoder has started, so its first feed goes
                    // to a running decoder.
                    audioDecodeDataThread = new AudioDecodeDataThread(this, "tcpAudioDecode");
                    audioDecodeDataThread.start();
                }

            }
        }
        return -1;
    }

    /**
     * Moves encoded frames from the handler's DataSource into its decoder. It holds back one frame
     * when the decoder refuses it.
     */
    static class AudioDecodeDataThread extends Thread {
        /**
         * Cleared by joinThread and checked once per pass, so the loop ends after the current pass
         * and its sleep.
         */
        private volatile boolean keepAlive = true;
        final AudioHandler audioHandler;

        public AudioDecodeDataThread(AudioHandler audioHandler, String name) {
            super(name);
            this.audioHandler = audioHandler;
        }

        /**
         * Waits at most 2000 ms, then releases the decoder whether or not the thread has finished.
         * Release errors are swallowed so release() can carry on.
         */
        public void joinThread() {
            keepAlive = false;
            try {
                join(2000);
            } catch (InterruptedException ignore) {
            }
            if (null != audioHandler.audioDecode) {
                try {
                    audioHandler.audioDecode.release();
                    audioHandler.audioDecode = null;
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void run() {
            // Exits at once unless the decoder and player both exist, the player's AudioTrack is
            // in STATE_INITIALIZED, and it starts without error.
            if (null != audioHandler.audioDecode
                    && null != audioHandler.audioPlay
                    ) {
                if (null != audioHandler.audioPlay) {
                    if (AudioTrack.STATE_INITIALIZED == audioHandler.audioPlay.getState()) {
                        try {
                            audioHandler.audioPlay.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // lastCache holds at most one refused frame, which is retried before any new frame
                // is popped. inputBuffer is the frame worked on in each pass.
                final DecoderInputBuffer lastCache = new DecoderInputBuffer(null);
                final DecoderInputBuffer inputBuffer = new DecoderInputBuffer(null);
                while (keepAlive) {
                    boolean needSleep = false;
                    // A value above 0 means inputBuffer holds a frame. It is 1 for a retried
                    // cached frame; otherwise it is popAudioFrame's result, called with timeout 0.
                    int lastCacheSize = 0;
                    if (lastCache.haveData()) {
                        lastCacheSize = 1;
                        inputBuffer.copyFrom(lastCache);
                        // Reset after copying so the same cached frame isn't replayed on the
                        // following pass.
                        lastCache.reset();
                    } else {
                        if (null != audioHandler.dataSource) {
                            lastCacheSize = audioHandler.dataSource.popAudioFrame(inputBuffer, 0);
                        }
                    }
                    if (null != audioHandler.audioDecode) {
                        if (lastCacheSize > 0) {
                            if (null != audioHandler.dataSource) {
                                if (audioHandler.dataSource.commonStates != null
                                        && !audioHandler.dataSource.commonStates.isHardDecodeError()) {
                                    byte[] tempData = inputBuffer.data;
                                    boolean feedVideo;

                                    // Null data, frames of 0 or 1 byte, and frames arriving while
                                    // paused set feedVideo to true. They count as consumed and are
                                    // dropped, not cached.
                                    if (null != tempData && tempData.length > 1
                                            && audioHandler.rendering
                                    ) {
                                        try {
                                            feedVideo = audioHandler.audioDecode.feedAudioData(tempData, System.currentTimeMillis());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            feedVideo = true;
                                        }
                                    } else {
                                        feedVideo = true;
                                    }
                                    if (!feedVideo) {
                                        // decoder did not take the frame, keep it for the next round
                                        lastCache.copyFrom(inputBuffer);
                                        // Example: feedAudioData returns false, so the frame is
                                        // copied to lastCache and the loop sleeps 5 ms. On the
                                        // next pass lastCacheSize is 1 and the same bytes are fed
                                        // again.
                                        needSleep = true;
                                    }
                                } else {
                                    // With a hard decode error or null commonStates, the popped
                                    // frame is neither fed nor cached, so it is lost.
                                    needSleep = true;
                                }
                            } else {
                                needSleep = true;
                            }
                        } else {
                            needSleep = true;
                        }
                        if (needSleep) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The decoder is already released, so the loop only idles here until
                        // keepAlive is cleared.
                        try {
                            Thread.sleep(SLEEP_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
