package com.ss.bytertc.engine.video;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class VideoFrame {
}
