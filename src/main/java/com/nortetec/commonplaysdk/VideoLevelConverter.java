/*
 * Converts the "videoLevels" entry of a parameter map into SWPlayInfo.VideoLevel[]. The return
 * type is Object, so callers must check whether they got the array or a String error message. A
 * VideoLevel[] already in the map is returned unchanged, and a VideoParam[] is validated element
 * by element and copied. A missing key or any other type yields a message, and a null map yields
 * null.
 */
package com.nortetec.commonplaysdk;

import android.text.TextUtils;

import com.nortetec.base.SWPlayInfo;

import java.util.HashMap;

abstract public class VideoLevelConverter {
    // 将HashMap中的videoLevels转换为SWPlayInfo.VideoLevel[]，转换成功返回数组，转换失败返回String
    public static Object  toVideoLevels(HashMap videoLevelMap) {
        SWPlayInfo.VideoLevel[] resultVideoLevels=null;
        String resultVideoLevelStr = null;
        if (videoLevelMap != null) {
            // 获取videoLevels
            if (!videoLevelMap.containsKey("videoLevels")) {
                resultVideoLevelStr = "autoControlQuality = true, must set videoLevels";
            } else {
                Object videoLevelsObj = videoLevelMap.get("videoLevels");
                // Only a VideoParam[] is validated and converted; a VideoLevel[] passes straight
                // through without any checks.
                if (!(videoLevelsObj instanceof VideoParam[])) {
                    if (videoLevelsObj instanceof SWPlayInfo.VideoLevel[]) {
                        return videoLevelsObj;
                    }
                    resultVideoLevelStr = "videoLevels type must VideoParam[]";
                } else {
                    VideoParam[] videoLevels = (VideoParam[]) videoLevelsObj;
                    // An empty VideoParam[] is rejected with a message, and a single element is
                    // enough to pass.
                    if (videoLevels != null && videoLevels.length >= 1) {
                        resultVideoLevels = new SWPlayInfo.VideoLevel[videoLevels.length];
                        for (int i = 0; i < videoLevels.length; i++) {
                            SWPlayInfo.VideoLevel videoLevel = new SWPlayInfo.VideoLevel();
                            VideoParam videoParam = videoLevels[i];
                            // Validation stops at the first bad element and returns its message,
                            // discarding levels already built; e.g. a valid first element followed
                            // by one with fps 0 returns "fps must be greater than 0".
                            if (videoParam.getWidth() < 1) {
                                return "width must be greater than 0";
                            }
                            if (videoParam.getHeight() < 1) {
                                return "height must be greater than 0";
                            }
                            if (videoParam.getBitrate() < 1) {
                                return "bitrate must be greater than 0";
                            }
                            if (videoParam.getFps() < 1) {
                                return "fps must be greater than 0";
                            }
                            if (videoParam.getVideoQuality() < 1) {
                                return "videoQuality must be greater than 0";
                            }
                            videoLevel.width = videoParam.getWidth();
                            videoLevel.height = videoParam.getHeight();
                            // The single fps value fills both maxFps and minFps, so each converted
                            // level has a fixed frame rate.
                            videoLevel.maxFps = videoParam.getFps();
                            videoLevel.minFps = videoParam.getFps();
                            videoLevel.bitrate = videoParam.getBitrate();
                            videoLevel.videoQuality = videoParam.getVideoQuality();
                            resultVideoLevels[i] = videoLevel;
                        }
                    } else {
                        resultVideoLevelStr = "videoLevels.length must be greater than 1";
                    }
                }
            }
        }
        // An error message wins; otherwise the converted array is returned, or null when the map
        // was null.
        if (!TextUtils.isEmpty(resultVideoLevelStr)) {
            return resultVideoLevelStr;
        }
        return resultVideoLevels;
    }
}
