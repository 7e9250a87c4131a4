package com.volcengine.cloudgame.cgengine;

/** Stand-in for the cloud-game SDK's stream statistics, which no registry here serves (see README). */
public class StreamStats {
    public AudioStats a;
    public VideoStats b_4;

    public static class AudioStats {
        public float audioLossRate, sendKBitrate;
        public int recordSampleRate, rtt, numChannels, sentSampleRate;
    }

    public static class VideoStats {
        public float sentKBitrate, targetKBitrate, videoLossRate;
        public int inputFrameRate, sentFrameRate, encoderOutputFrameRate, targetFrameRate, rtt, encodedBitrate,
                encodedFrameWidth, encodedFrameHeight, encodedFrameCount;
    }
}
