/*
 * Logs engine events one line each. Every public method picks a priority and a fixed event name
 * and passes name, value pairs to report, which prints "event {json}" under TAG. Warnings log at
 * WARN, errors at ERROR, all else at INFO.
 */
package app.rtc.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes one log line under the tag RtcReporter for each engine event it is told of: the event's
 * name, then its fields as a JSON object.
 */
public class RtcReporter
{
    public static final String TAG = "RtcReporter";

    public static void reportUserJoined(String uid, long elapsed) {
        report(Log.INFO, "user_joined", "uid", uid, "elapsed", elapsed);
    }

    public static void reportLeaveRoom(String stats) {
        report(Log.INFO, "leave_room", "stats", stats);
    }

    public static void reportUserLeave(String uid, int reason) {
        report(Log.INFO, "user_leave", "uid", uid, "reason", reason);
    }

    public static void reportFirstAudioFrameSent(String uid) {
        report(Log.INFO, "first_audio_frame_sent", "uid", uid);
    }

    public static void reportFirstVideoFrameSent(String uid) {
        report(Log.INFO, "first_video_frame_sent", "uid", uid);
    }

    public static void reportJoinRoom(String roomId, String uid, int state, int joinType, int elapsed) {
        report(Log.INFO, "join_room", "room_id", roomId, "uid", uid, "state", state, "join_type", joinType, "elapsed", elapsed);
    }

    public static void reportWarning(String type, String code) {
        report(Log.WARN, "warning", "type", type, "code", code);
    }

    public static void reportError(String type, String code) {
        report(Log.ERROR, "error", "type", type, "code", code);
    }

    // fields holds name, value, name, value and so on.
    private static void report(int priority, String event, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            // fields must have an even length: with an odd count, fields[i + 1] throws
            // ArrayIndexOutOfBoundsException, which the catch does not cover.
            for (int i = 0; i < fields.length; i += 2) {
                // Under Android's org.json a null value removes the name, so a null uid is left
                // out of the line.
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, event + " not reported: " + e);
            return;
        }
        // For reportUserJoined("u1", 12) this prints user_joined {"uid":"u1","elapsed":12} at
        // INFO.
        Log.println(priority, TAG, event + " " + json);
    }
}
