package com.ss.bytertc.engine;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class VideoStreamDescription {
    private final int width, height, frameRate, maxKbps, scaleMode, codecName, codecMode, encodePreference;

    public VideoStreamDescription(int width, int height, int frameRate, int maxKbps, int scaleMode, int codecName, int codecMode, int encodePreference) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.maxKbps = maxKbps;
        this.scaleMode = scaleMode;
        this.codecName = codecName;
        this.codecMode = codecMode;
        this.encodePreference = encodePreference;
    }

    @Override
    public String toString() {
        return "VideoStreamDescription{width=" + width + ", height=" + height + ", frameRate=" + frameRate
                + ", maxKbps=" + maxKbps + ", scaleMode=" + scaleMode + ", codecName=" + codecName
                + ", codecMode=" + codecMode + ", encodePreference=" + encodePreference + "}";
    }
}
