package app.rtc.wrapper;

import com.volcengine.cloudgame.cgengine.StreamStats;

/**
 * The caller's listener for the engine events that RtcEventHandler hands on.
 */
public interface RtcCallback
{
    void onUserJoined(String uid);

    /**
     * onError also arrives here, with the error code as reason.
     */
    void onUserOffline(String uid, int reason);

    void onMessageReceived(String uid, String message);

    /**
     * true for the first audio frame, false for the first video frame.
     */
    void onFirstFrameSent(boolean audio);

    void onLocalStreamStats(StreamStats stats);
}
