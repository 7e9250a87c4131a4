package com.ss.bytertc.engine;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public class SubscribeState {
}
