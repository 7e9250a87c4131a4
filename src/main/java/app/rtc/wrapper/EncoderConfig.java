package app.rtc.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The video layers that RtcEngineWrapper.setVideoEncoderConfig hands to the engine.
 */
public class EncoderConfig
{
    /**
     * Order matters: the test shows the first layer's width and height used for every layer.
     */
    public List<VideoLayer> layers = new ArrayList<>();

    public static class VideoLayer
    {
        public int width, height, frameRate, maxKbps, scaleMode, codecName, codecMode;
    }
}
