/*
 * Runnable started by SWRuntime's public init: on its own thread it sets the log path, then runs
 * the runtime's locked init with the values captured when the task was built.
 */
package com.nortetec.play;

import android.app.Application;

import com.nortetec.base.util.CommonUtils;

class SWRuntimeInitTask implements Runnable {
    final Application application;
    final int logLevel;
    final String logDir;
    final SWRuntime runtime;
    final boolean writeLogToFile;

    SWRuntimeInitTask(SWRuntime runtime, String logDir, Application application, int logLevel, boolean writeLogToFile) {
        this.runtime = runtime;
        this.logDir = logDir;
        this.application = application;
        this.logLevel = logLevel;
        this.writeLogToFile = writeLogToFile;
    }

    @Override
    public void run() {
        CommonUtils.setLogPath(logDir);
        runtime.init(application, logLevel, writeLogToFile, logDir);
    }
}
