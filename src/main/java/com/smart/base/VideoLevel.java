package com.smart.base;

/**
 * One video quality level: encode type, size, frame rates, bitrate (kbps), quality and its level
 * number. The bitrate percents bound the encoder's bitrate around the level's.
 */
public class VideoLevel {
    public int encodeType;
    public int width;
    public int height;
    public int fps;
    public int minFps;
    public int bitrate;
    public int quality;
    public int level;
    public int gop;
    /**
     * Percents of bitrate. For example, bitrate 4000 with max 120 and min 50 bounds the encoder to
     * 2000–4800 kbps.
     */
    public int maxBitratePercent;
    public int minBitratePercent;

    /**
     * The constructor leaves gop and both percents at 0; set them on the fields.
     */
    public VideoLevel(int encodeType, int width, int height, int fps, int minFps, int bitrate, int quality, int level) {
        this.encodeType = encodeType;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.minFps = minFps;
        this.bitrate = bitrate;
        this.quality = quality;
        this.level = level;
    }

    /**
     * The getters read the public fields, so direct writes show through.
     */
    public int getEncodeType() {
        return encodeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getMinFps() {
        return minFps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getQuality() {
        return quality;
    }

    public int getLevel() {
        return level;
    }

    public int getGop() {
        return gop;
    }
}
