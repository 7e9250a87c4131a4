package com.ss.bytertc.engine.type;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public enum ChannelProfile {
    CHANNEL_PROFILE_GAME
}
