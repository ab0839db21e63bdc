package com.nortetec.play;

import android.app.Application;

import com.nortetec.base.util.CommonUtils;

/**
 * Background body of SWRuntime.init. It sets the log path first, then runs the locked one-time
 * init.
 */
class SWRuntimeInitTask implements Runnable {
    final Application application;
    final int logLevel;
    final String logDir;
    final SWRuntime runtime;
    final boolean writeLogToFile;

    SWRuntimeInitTask(SWRuntime runtime, String str, Application application, int i, boolean z) {
        this.runtime = runtime;
        this.logDir = str;
        this.application = application;
        this.logLevel = i;
        this.writeLogToFile = z;
    }

    @Override
    public void run() {
        CommonUtils.setLogPath(logDir);
        runtime.init(application, logLevel, writeLogToFile, logDir);
    }
}
