package com.ss.bytertc.engine.utils;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class AudioFrame {
}
