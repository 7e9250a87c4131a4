package com.ss.bytertc.engine;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class UserInfo {
    private final String uid;

    public UserInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
