package com.ss.bytertc.engine.type;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public enum FirstFrameSendState {
    FIRST_FRAME_SEND_STATE_SENDING, FIRST_FRAME_SEND_STATE_SENT;

    public int value() {
        return ordinal();
    }
}
