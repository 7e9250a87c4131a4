package com.ss.bytertc.engine.type;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class RtcUser {
    public String userId;

    public RtcUser(String userId) {
        this.userId = userId;
    }
}
