/*
 * Runs a worker thread that queues camera frames and encodes them one at a time through its
 * VideoEncoder. addFrame appends frames to a Vector. run waits on a lock until the encoder marks
 * this recorder started, then takes the oldest frame, trims a long backlog, rotates the frame into
 * a reused buffer and encodes it. The encoder drives the start flag through setStart and unlock,
 * and release ends the loop and stops the encoder.
 */
package com.baidu.armvm.av.camera;

import com.baidu.armvm.av.AVCallback;
import com.baidu.armvm.av.AVState;
import com.baidu.armvm.av.AVUtils;

import java.util.Vector;

/**
 * 录制视频
 */
public class VideoRecorder extends Thread {

    private static final String TAG = "VideoRecorder";

    /**
     * An empty array used only as the monitor for wait and notify.
     */
    private final Object[] lock = new Object[0];
    /**
     * Set by the encoder when its codec starts or stops; run encodes only while it is true.
     */
    private volatile boolean isStart = false;
    /**
     * Once release sets it, addFrame refuses frames and run returns at its next check.
     */
    private volatile boolean isExit = false;

    private AVCallback avCallback;//数据回调通知
    private Vector frameBytes;//相机帧符列表

    private VideoEncoder mEncoder; //视频录像

    public VideoRecorder(int w, int h, int frameRate, AVCallback avCallback) {
        super.setName(TAG + "Thread#" + hashCode());
        this.avCallback = avCallback;
        frameBytes = new Vector();
        mEncoder = new VideoEncoder(this, w, h, frameRate);
        mEncoder.setAvCallback(avCallback);
        // prepare starts the codec here, before start() is called, so if the codec started,
        // isStart is already true when run first checks it.
        mEncoder.prepare();
    }

    /**
     * 添加帧符数据
     *
     * @param frame
     */
    public void addFrame(byte[] frame) {
        // Read once, since release() may null the field from another thread meanwhile.
        Vector frames = frameBytes;
        if (frames != null && !isExit) {
            AVUtils.handlerDebugLog("VideoEncoder addFrame frameBytes.size():" + frames.size());
            frames.add(frame);
        }
    }

    /**
     * 清空帧符数据
     */
    public void clearFrames() {
        if (frameBytes != null) {
            frameBytes.clear();
        }
    }

    /**
     * 视频录制状态
     *
     * @return true 录制中, false停止录制
     */
    public synchronized boolean isStarted() {
        return isStart;
    }

    /**
     * 释放录制线程
     */
    public void release() {
        // addFrame stops first, then the queue and the encoder are cleared. notifyAll wakes a run
        // loop that is waiting for the start flag, so it sees isExit and ends.
        isExit = true;
        frameBytes.clear();
        frameBytes = null;
        mEncoder.stopMediaCodec();

        synchronized (lock) {
            lock.notifyAll();
        }
        // run checks for a null encoder and skips the frame.
        mEncoder = null;
    }

    @Override
    public void run() {
        super.run();
        byte[] temp = null;
        while (!isExit) {
            // Moves the shared video state from 2 to 3 on each pass that finds it at 2.
            if (2 == AVState.getsVideoState()) {
                AVState.setsVideoState(3);
            }
            if (!isStart) {
                synchronized (lock) {
                    try {
                        // There is no condition loop here; after any wakeup, continue rechecks
                        // isExit and isStart.
                        lock.wait();
                    } catch (InterruptedException e) {

                    }
                }
                continue;
            }
            // release() and clearFrames() may null or empty the list from another thread: it is read
            // once, and held locked from its size check to the removals.
            Vector frames = frameBytes;
            if (frames == null || frames.isEmpty()) {
                try {
                    // Polls every 10 ms while the queue is empty.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    AVUtils.handlerLog("VideoEncoder VideoRecorder sleep exception" + e.getMessage());
                }
                continue;
            }
            byte[] frame;
            synchronized (frames) {
                int dataSize = frames.size();
                // 积压过多时丢弃旧帧
                if (dataSize > 20 * 2) {
                    while (dataSize > 15) {
                        frames.remove(0);
                        dataSize = frames.size();
                    }
                }
                frame = dataSize > 0 ? (byte[]) frames.remove(0) : null;
            }
            if (frame == null || frame.length <= 0) {
                continue;
            } else if (temp == null) {
                temp = new byte[frame.length];
            }
            if (mEncoder == null) {
                continue;
            }
            try {
                // The result is ignored: after an encoder restart, the same rotated frame is still
                // encoded.
                mEncoder.yuv420RotateDegrees(frame, temp);//默认不旋转
                mEncoder.encodeFrame(temp);
            } catch (Exception e) {
                AVUtils.handlerLog("VideoEncoder VideoRecorder exception" + e.getMessage());
            }
        }
    }

    public synchronized void setStart(boolean start) {
        this.isStart = start;
    }

    /**
     * 唤醒线程继续录制
     */
    public void unlock() {
        // Wakes run while it waits for the start flag; startMediaCodec calls this right after
        // setStart(true).
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
