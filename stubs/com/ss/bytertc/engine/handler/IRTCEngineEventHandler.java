package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.SubscribeState;
import com.ss.bytertc.engine.SysStats;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.type.FirstFrameSendState;
import com.ss.bytertc.engine.type.LocalStreamStats;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RtcUser;
import com.ss.bytertc.engine.utils.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/** Stand-in for the RTC engine SDK, which no registry here serves (see README). */
public abstract class IRTCEngineEventHandler {
    public void onSysStats(SysStats stats) {}
    public void onNetworkTypeChanged(int type) {}
    public void onUserJoined(UserInfo user, int elapsed) {}
    public void onLeaveRoom(RTCRoomStats stats) {}
    public void onUserLeave(String uid, int reason) {}
    public void onMuteAllRemoteAudio(String uid, MuteState muted) {}
    public void onMuteAllRemoteVideo(String uid, MuteState muted) {}
    public void onUserMuteAudio(String uid, MuteState muted) {}
    public void onUserMuteVideo(String uid, MuteState muted) {}
    public void onUserEnableLocalAudio(String uid, boolean enabled) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onLoggerMessage(LogUtil.LogLevel level, String message, Throwable throwable) {}
    public void onStreamSubscribed(SubscribeState state, String uid, SubscribeConfig config) {}
    public void onLogReport(String type, JSONObject log) {}
    public void onRoomMessageReceived(String uid, String message) {}
    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {}
    public void onUserMessageReceived(String uid, String message) {}
    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {}
    public void onUserMessageSendResult(long msgid, int error) {}
    public void onRoomMessageSendResult(long msgid, int error) {}
    public void onSubscribe(String uid, boolean isReconnect) {}
    public void onUnSubscribe(String uid, boolean isReconnect) {}
    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo frameInfo) {}
    public void onAudioFrameSendStateChanged(RtcUser user, FirstFrameSendState state) {}
    public void onVideoFrameSendStateChanged(RtcUser user, FirstFrameSendState state) {}
    public void onLocalStreamStats(LocalStreamStats stats) {}
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {}
    public void onWarning(int code) {}
    public void onError(int code) {}
}
