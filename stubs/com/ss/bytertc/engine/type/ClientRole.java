package com.ss.bytertc.engine.type;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public enum ClientRole {
    CLIENT_ROLE_BROADCASTER
}
