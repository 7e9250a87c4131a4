/*
 * Every call goes through record, which only logs and returns 0, so no room is joined, nothing is
 * captured or sent, and no call can fail, unlike the real engine; getSdkVersion gives fixed text
 * rather than the SDK's version.
 */
package com.ss.bytertc.engine;

import android.content.Context;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;

import com.ss.bytertc.engine.data.AudioFormat;
import com.ss.bytertc.engine.data.MediaInputType;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.ClientRole;
import com.ss.bytertc.engine.type.MessageConfig;
import com.ss.bytertc.engine.utils.AudioFrame;
import com.ss.bytertc.engine.video.VideoFrame;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the RTC engine SDK, which no registry here serves (see README). It streams nothing:
 * each call logs its name and arguments under the tag RTCEngine and answers success.
 */
public class RTCEngine {
    private static final String TAG = "RTCEngine";
    private long lastMessageId = 0;

    private static int record(String name, Object... args) {
        Log.i(TAG, name + " " + Arrays.toString(args));
        return 0;
    }

    public static RTCEngine create(Context context, String appId, IRTCEngineEventHandler handler, EGLContext eglContext) {
        record("create", appId, handler, eglContext);
        return TextUtils.isEmpty(appId) ? null : new RTCEngine();
    }

    public static RTCEngine createEngine(Context context, String appId, IRTCEngineEventHandler handler, EGLContext eglContext, JSONObject parameters) {
        record("createEngine", appId, handler, eglContext, parameters);
        return TextUtils.isEmpty(appId) ? null : new RTCEngine();
    }

    public static void destroy() {
        record("destroy");
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static int setDeviceId(String deviceId) {
        return record("setDeviceId", deviceId);
    }

    public boolean pushExternalVideoFrame(VideoFrame frame) {
        record("pushExternalVideoFrame", frame);
        return true;
    }

    public boolean pushExternalVideoFrame(VideoFrame frame, boolean motion) {
        record("pushExternalVideoFrame", frame, motion);
        return true;
    }

    public long sendUserMessage(String uid, String message, MessageConfig config) {
        record("sendUserMessage", uid, message, config);
        return ++lastMessageId;
    }

    public int muteAllRemoteVideo(MuteState state) {
        return record("muteAllRemoteVideo", state);
    }

    public int muteAllRemoteAudio(MuteState state) {
        return record("muteAllRemoteAudio", state);
    }

    public int joinRoom(String token, String roomId, UserInfo userInfo, ChannelProfile profile) {
        return record("joinRoom", token, roomId, userInfo.getUid(), profile);
    }

    public int leaveRoom() {
        return record("leaveRoom");
    }

    public int updateToken(String token) {
        return record("updateToken", token);
    }

    public int startVideoCapture() {
        return record("startVideoCapture");
    }

    public int setUserRole(ClientRole role) {
        return record("setUserRole", role);
    }

    public int setVideoInputType(MediaInputType type) {
        return record("setVideoInputType", type);
    }

    public int setVideoEncoderConfig(List<VideoStreamDescription> descriptions) {
        return record("setVideoEncoderConfig", descriptions);
    }

    public int pushExternalAudioFrame(AudioFrame frame) {
        return record("pushExternalAudioFrame", frame);
    }

    public int enableExternalAudioDevice(AudioFormat sample, AudioFormat channel) {
        return record("enableExternalAudioDevice", sample, channel);
    }

    public int muteLocalAudio(MuteState state) {
        return record("muteLocalAudio", state);
    }

    public int muteLocalVideo(MuteState state) {
        return record("muteLocalVideo", state);
    }
}
