package com.smart.play;

import com.smart.base.report.collect.data.BusinessType;
import com.smart.base.report.collect.data.BusinessTypeManager;

/**
 * Settings of the play engine that hold for every session.
 */
public class PlayController {
    private static volatile String logSource;
    /**
     * Defaults to true, so the SDK handles an undecodable stream unless it is told otherwise.
     */
    private static volatile boolean handleNotSupportVideo = true;

    /** Names the business whose sessions the SDK logs. */
    public static void setLogSource(String source) {
        logSource = source;
    }

    /** Whether the SDK itself handles a video stream the device cannot decode. */
    public static void setHandleNotSupportVideo(boolean handle) {
        handleNotSupportVideo = handle;
    }

    public static boolean isCloudGame() {
        // Asks the business type manager on every call, so a later change to the business type
        // shows at once.
        return BusinessTypeManager.getInstance().getBusinessType() == BusinessType.CLOUD_GAME;
    }
}
