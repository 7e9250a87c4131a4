package com.ss.bytertc.engine.data;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public enum MuteState {
    MUTE_STATE_ON, MUTE_STATE_OFF
}
