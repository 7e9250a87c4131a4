package com.ss.bytertc.engine.data;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class AudioFormat {
}
