package com.smart.base.report.collect.data;

/**
 * The kind of session the reports are filed under.
 */
public enum BusinessType {
    /**
     * Constant names reach the logs as text through ErrorReporter, so renaming one changes the
     * logged values.
     */
    CLOUD_PHONE,
    CLOUD_GAME
}
