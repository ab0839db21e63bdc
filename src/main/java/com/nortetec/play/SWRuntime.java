/*
 * Process-wide singleton that sets up the native runtime once and hands out ids generated by
 * native code. The public init starts SWRuntimeInitTask on a new thread, and that task calls back
 * into the package-level init, which picks the log level and directory, calls nativeInit and marks
 * the runtime as inited. genId and the package-level init share lock, so an id request waits while
 * initialisation is running.
 */
package com.nortetec.play;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.uplog.StatisticsHelper;

import java.io.File;

public class SWRuntime {

    private static final long SLEEP_TIME = 10;

    private static final String TAG = "SWRuntime-j";
    public static String sLogDir;
    /**
     * Set to 1 once nativeInit has run; both init methods check it.
     */
    private int inited = 0;

    /**
     * Set after the init thread is started, so later calls to the public init start no second
     * thread.
     */
    private volatile boolean mIisStartInitThread = false;

    /**
     * Zero-length array used only as a monitor.
     */
    private byte[] lock = new byte[0];

    private static SWRuntime instance = new SWRuntime();

    private static native int nativeGenId();

    private static native void nativeInit(int logLevel, String logDir);

    private static native String nativeVersion();

    private SWRuntime() {
    }

    public static SWRuntime getInstance() {
        return instance;
    }

    public int genId() {
        synchronized (this.lock) {
            return nativeGenId();
        }
    }

    public String getSoVersion() {
        return nativeVersion();
    }

    public synchronized void init(Application application, String soFile, int logLevel, boolean writeLogToFile, String logDir) {
        SWLog.i("init inited: " + this.inited + ", mIisStartInitThread: " + this.mIisStartInitThread);
        // Starts the thread only when the runtime is neither inited nor already being initialised;
        // the caller then sleeps 10 ms, sets the flag, and returns without waiting for
        // initialisation to finish.
        if (1 != this.inited && !this.mIisStartInitThread) {
            new Thread(new SWRuntimeInitTask(this, logDir, application, logLevel, writeLogToFile)).start();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.mIisStartInitThread = true;
        }
    }

    final void init(Application application, int logLevel, boolean writeLogToFile, String logDir) {
        synchronized (this.lock) {
            if (this.inited != 1) {
                // When StatisticsHelper has a source, logging is forced to level 1 and to a file.
                if (!TextUtils.isEmpty(StatisticsHelper.getSrc())) {
                    if (!TextUtils.isEmpty(logDir)) {
                        logDir = StatisticsHelper.getFilePath();
                    }
                    logLevel = 1;
                    writeLogToFile = true;
                }
                if (writeLogToFile) {
                    try {
                        if (TextUtils.isEmpty(logDir)) {
                            logDir = StatisticsHelper.getFilePath();
                        }
                        // A trailing slash is trimmed, so "/logs/" becomes "/logs".
                        if (logDir.endsWith("/")) {
                            logDir = logDir.substring(0, logDir.length() - 1);
                        }
                        File file = new File(logDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        StatisticsHelper.removeTimeoutFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without file logging, both sLogDir and nativeInit get a null directory.
                    logDir = null;
                }
                sLogDir = logDir;
                nativeInit(logLevel, logDir);
                SWLog.i(TAG, "SWPlay SDK version:2.27.0-release, so:" + nativeVersion());
                this.inited = 1;
            }
        }
    }
}
