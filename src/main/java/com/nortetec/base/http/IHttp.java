package com.nortetec.base.http;

/**
 * Receives a downloaded game screenshot, or why it failed.
 */
public interface IHttp {
    void onGameScreenshots(String fileName, byte[] data);

    void onGameScreenshotsFail(String error);
}
