package com.ss.bytertc.engine.type;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class LocalStreamStats {
    public AudioStats audioStats;
    public VideoStats videoStats;

    public static class AudioStats {
        public float audioLossRate, sendKBitrate;
        public int recordSampleRate, rtt, numChannels, sentSampleRate;
    }

    public static class VideoStats {
        public float sentKBitrate, videoLossRate;
        public int inputFrameRate, sentFrameRate, encoderOutputFrameRate, rtt, encodedBitrate,
                encodedFrameWidth, encodedFrameHeight, encodedFrameCount;
    }
}
