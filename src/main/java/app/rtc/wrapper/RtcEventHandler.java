/*
 * Receives engine callbacks, logs them, sends a subset to RtcReporter and passes a few on to the
 * RtcCallback given to the constructor. The listener receives remote user joins and leaves,
 * point-to-point text messages, first audio or video frame sent, local stream statistics and
 * errors. Errors reach it as offline events. Room state changes are parsed for elapsed time and
 * join type before they are reported. Most of the other callbacks only log, and some do nothing.
 */
package app.rtc.wrapper;

import android.text.TextUtils;
import android.util.Log;

import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.SubscribeState;
import com.ss.bytertc.engine.SysStats;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.FirstFrameSendState;
import com.ss.bytertc.engine.type.LocalStreamStats;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RtcUser;
import com.ss.bytertc.engine.utils.LogUtil;
import com.volcengine.cloudgame.cgengine.StreamStats;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import app.rtc.report.RtcReporter;

public class RtcEventHandler extends IRTCEngineEventHandler
{

    /**
     * Set once by the constructor. Only onLocalStreamStats checks it for null; the other callbacks
     * that forward to it call it directly.
     */
    public RtcCallback listener;

    public static final String TAG = "ByteStreamingSDK";


    public RtcEventHandler(RtcCallback l) {
        listener = l;
    }

    /**
     * Copies audio and video statistics into a new StreamStats. A null input, or a missing audio
     * or video part, leaves that part unset, so the result is never null but may be empty. Target
     * bitrate and target frame rate are written as 0 instead of being copied.
     */
    private StreamStats convertStats(LocalStreamStats stats) {
        StreamStats streamStats = new StreamStats();
        if (stats != null && stats.audioStats != null) {
            streamStats.a = new StreamStats.AudioStats();
            streamStats.a.audioLossRate = stats.audioStats.audioLossRate;
            streamStats.a.sendKBitrate = stats.audioStats.sendKBitrate;
            streamStats.a.recordSampleRate = stats.audioStats.recordSampleRate;
            streamStats.a.rtt = stats.audioStats.rtt;
            streamStats.a.numChannels = stats.audioStats.numChannels;
            streamStats.a.sentSampleRate = stats.audioStats.sentSampleRate;
        }
        if (stats != null && stats.videoStats != null) {
            streamStats.b_4 = new StreamStats.VideoStats();
            streamStats.b_4.sentKBitrate = stats.videoStats.sentKBitrate;
            streamStats.b_4.inputFrameRate = stats.videoStats.inputFrameRate;
            streamStats.b_4.sentFrameRate = stats.videoStats.sentFrameRate;
            streamStats.b_4.encoderOutputFrameRate = stats.videoStats.encoderOutputFrameRate;
            streamStats.b_4.targetKBitrate = 0;
            streamStats.b_4.targetFrameRate = 0;
            streamStats.b_4.videoLossRate = stats.videoStats.videoLossRate;
            streamStats.b_4.rtt = stats.videoStats.rtt;
            streamStats.b_4.encodedBitrate = stats.videoStats.encodedBitrate;
            streamStats.b_4.encodedFrameWidth = stats.videoStats.encodedFrameWidth;
            streamStats.b_4.encodedFrameHeight = stats.videoStats.encodedFrameHeight;
            streamStats.b_4.encodedFrameCount = stats.videoStats.encodedFrameCount;
        }
        return streamStats;
    }

    @Override
    public void onSysStats(SysStats s)
    {
    }
    @Override
    public void onNetworkTypeChanged(int type)
    {
        Log.i(TAG, "onNetworkTypeChanged " + type);
    }

    // 有远端用户加入
    @Override
    public void onUserJoined(UserInfo user, int elapsed) {
        // Reports first and then notifies the listener. An exception from the listener is caught
        // and logged, so the engine callback returns normally.
        Log.i(TAG, "onUserJoined uid = " + user.getUid());
        RtcReporter.reportUserJoined(user.getUid(), elapsed);
        try
        {
            listener.onUserJoined(user.getUid());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "onUserJoined eror: " + e.toString());
        }
    }

    // 已经退出房间
    @Override
    public void onLeaveRoom(RTCRoomStats rtcRoomStats) {
        // A null stats object means nothing is reported or logged.
        if (rtcRoomStats != null)
        {
            RtcReporter.reportLeaveRoom(rtcRoomStats.toString());
            Log.i(TAG, "onLeaveChannel:" + rtcRoomStats.toString());
        }
    }


    @Override
    public void onUserLeave(String uid, int reason) {
        Log.i(TAG, "onUserOffline uid = " + uid + " reason = " + reason);
        // Reports first and then notifies the listener. Here a listener exception is not caught.
        RtcReporter.reportUserLeave(uid, reason);
                listener.onUserOffline(uid, reason);
    }

    // 自己静音、解除静音远端用户回调
    @Override
    public void onMuteAllRemoteAudio(String uid, MuteState muted) {
        Log.i(TAG, "onMuteAllRemoteAudio uid = " + uid + " muted = " + muted.toString());
    }

    // 自己静音、解除静音远端用户回调
    @Override
    public void onMuteAllRemoteVideo(String uid, MuteState muted) {
        Log.i(TAG, "onMuteAllRemoteVideo uid = " + uid + " muted = " + muted.toString());
    }

    // 远端用户静音、解除静音回调
    @Override
    public void onUserMuteAudio(String uid, MuteState muted) {
        Log.i(TAG, "onUserMuteAudio uid:" + uid + " muted:" + muted.toString());
    }

    // 远端用户关闭、开启视频回调
    @Override
    public void onUserMuteVideo(String uid, MuteState muted) {
        Log.i(TAG, "onUserMuteVideo uid:" + uid + " muted:" + muted.toString());
    }

    @Override
    public void onUserEnableLocalAudio(String uid, boolean enabled) {
        Log.i(TAG, "onUserEnableLocalAudio");
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Log.i(TAG, "onConnectionStateChanged state:" + state + " reason:" + reason);
    }

    @Override
    public void onLoggerMessage(LogUtil.LogLevel logLevel, String s, Throwable throwable)
    {

    }

    @Override
    public void onStreamSubscribed(SubscribeState subscribeState, String s, SubscribeConfig subscribeConfig)
    {
        Log.i(TAG, "onStreamSubscribed");
    }

    @Override
    public void onLogReport(String s, JSONObject jsonObject)
    {

    }

    // 接收到房间内群组消息
    @Override
    public void onRoomMessageReceived(String uid, String message) {
        Log.i(TAG, "onRoomMessageReceived userId = " + uid + "message = " + message);
    }

    @Override
    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
        Log.i(TAG, "onRoomBinaryMessageReceived userId = "+uid+"ByteBuffer size = "+message.array().length);
    }

    // 接受到点对点消息
    @Override
    public void onUserMessageReceived(String userId, String message) {
        Log.i(TAG, "onMessageReceived from " + userId + "message: " + message);
            // Point-to-point text is the only message kind that reaches the listener. Room
            // messages and binary messages are only logged.
            listener.onMessageReceived(userId, message);
    }

    @Override
    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
        Log.i(TAG, "onUserBinaryMessageReceived from " + uid);
    }

    // 点对点消息发送结果
    @Override
    public void onUserMessageSendResult(long msgid, int error) {
        Log.i(TAG, "onUserMessageSendResult  msgid="+msgid+", error="+error);
    }

    // 群组消息发送结果
    @Override
    public void onRoomMessageSendResult(long msgid, int error) {
    }

    // 订阅远端流事件
    @Override
    public void onSubscribe(String uid, boolean isReconnect) {
        Log.i(TAG, "onSubscribe uid = " + uid + " recontnect = " + isReconnect);
    }

    // 取消订阅远端流事件
    @Override
    public void onUnSubscribe(String uid, boolean isReconnect) {
        Log.i(TAG, "onUnSubscribe uid = " + uid + " recontnect = " + isReconnect);
    }

    @Override
    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo frameInfo) {
        Log.i(TAG, "onFirstLocalVideoFrameCaptured streamIndex = " + streamIndex.toString() + " frameInfo = " + frameInfo.toString());
    }

    @Override
    public void onAudioFrameSendStateChanged(RtcUser user, FirstFrameSendState state) {
        Log.i(TAG, "onAudioFrameSendStateChanged uid = " + user.toString() + " state = " + state.value());
        // Only the SENT state triggers the report and the listener call. Here true marks audio,
        // while the video callback passes false.
        if (state== FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENT){
            RtcReporter.reportFirstAudioFrameSent(user.userId);
            listener.onFirstFrameSent(true);
        }
    }

    @Override
    public void onVideoFrameSendStateChanged(RtcUser user, FirstFrameSendState state) {
        Log.i(TAG, "onVideoFrameSendStateChanged uid = " + user.toString() + " state = " + state.value());
        if (state == FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENT){
            RtcReporter.reportFirstVideoFrameSent(user.userId);
            listener.onFirstFrameSent(false);
        }
    }

    @Override
    public void onLocalStreamStats(LocalStreamStats localStreamStats) {
        if (listener != null) {
            // Statistics are converted before delivery, so the listener always receives a
            // StreamStats object, possibly with no parts set.
            listener.onLocalStreamStats(convertStats(localStreamStats));
        }
    }

    /**
     * Reports the join with the state the engine hands in.
     */
    @Override
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo){

        // Both values default to 0 when extraInfo is empty, is not valid JSON, or lacks a key or
        // holds null for it. For example, {"elapsed":120} gives elapsed 120 and joinType 0. On a
        // parse failure the stack trace is printed and the values read so far are still reported.
        int joinType = 0;
        int elapsed = 0;
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extraInfo);
                if (jsonObject.has("elapsed") && !jsonObject.isNull("elapsed")) {
                    elapsed = jsonObject.getInt("elapsed");
                }
                if (jsonObject.has("join_type") && !jsonObject.isNull("join_type")) {
                    joinType = jsonObject.getInt("join_type");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reported for every state change, with roomId, uid and state passed through unchanged.
        RtcReporter.reportJoinRoom(roomId,uid,state, joinType, elapsed);
        Log.i(TAG, "onJoinRoomResult  joinType "+joinType+" elapsed "+elapsed);
    }

    @Override
    public void onWarning(int code) {
        // Codes are reported with an rtc_ prefix; for example, code 5 becomes rtc_5.
        RtcReporter.reportWarning("warn", "rtc_" + code);
        Log.i(TAG, "onWarning. warn = " + code);
    }

    @Override
    public void onError(int code) {
        Log.e(TAG, "onError " + code);
        RtcReporter.reportError("error", "rtc_" + code);

        // Each error code reaches the listener through the same onUserOffline path that
        // onUserLeave uses. The uid is a single space and the error code is the reason.
        listener.onUserOffline(" ", code);

    }
}
