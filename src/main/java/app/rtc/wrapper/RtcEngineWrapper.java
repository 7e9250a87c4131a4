/*
 * Wraps a single process-wide RTCEngine behind a lazily created singleton and forwards room,
 * messaging, mute and external audio and video calls to it. create must succeed before any
 * instance method is used, because each of them dereferences engine. The static minQp, maxQp and
 * gop are read only inside create, so setQp and setGop must run before it to affect the engine.
 * destroy clears these values together with the instance. videoWidth and videoHeight persist
 * across setVideoEncoderConfig calls and, once positive, take the place of each layer's own size.
 */
package app.rtc.wrapper;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;

import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.VideoStreamDescription;
import com.ss.bytertc.engine.data.AudioFormat;
import com.ss.bytertc.engine.data.MediaInputType;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.ClientRole;
import com.ss.bytertc.engine.type.MessageConfig;
import com.ss.bytertc.engine.utils.AudioFrame;
import com.ss.bytertc.engine.video.VideoFrame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RtcEngineWrapper
{
    /**
     * Holds the shared wrapper. It is null until create succeeds, and it becomes null again after
     * destroy or a failed create.
     */
    public static RtcEngineWrapper instance = null;

    public RTCEngine engine;
    public static final String TAG = "ByteStreamingSDK";

    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Encoder tuning that create reads, where zero means unset. The qp pair reaches the engine
     * only when 0 < minQp <= maxQp < 51.
     */
    public static int minQp = 0,maxQp = 0, gop = 0;

    /**
     * Synchronized so that concurrent callers share one instance. Returns null when context or
     * handler is null, or when engine creation returns null or throws. When an instance already
     * exists, every argument is ignored and that instance is returned as is.
     */
    public static synchronized RtcEngineWrapper create(final Context context, final String appId, IRTCEngineEventHandler handler, EGLContext eglContext, int startPort, int endPort, int p2pstartport, int p2pendport, String ip) {
        if (context == null || handler == null) {
            Log.e(TAG, "context:"+context+" handler:"+handler);
            return null;
        }

        if (null == instance) {
            instance = new RtcEngineWrapper();
            try {
                // The parameter-object path is taken when any one of three groups is valid: the
                // local ICE port range, the second port range or the qp range. Otherwise the plain
                // create overload is used. For example, startPort 0, p2pstartport 0 and minQp 0
                // take the plain path.
                if (endPort>=startPort&&startPort>0|| p2pendport>=p2pstartport&&p2pstartport>0|| (minQp>0&&maxQp<51&&minQp<=maxQp)) {
                    JSONObject jsonObject = new JSONObject();
                    if (endPort>=startPort&&startPort>0) {
                        JSONObject portObject = new JSONObject();
                        portObject.put("start_port", startPort);
                        portObject.put("end_port", endPort);
                        jsonObject.put("rtc.iceconnection_localportrange", portObject);
                    }

                    // The ip is sent only as part of this second port range.
                    if (p2pendport>=p2pstartport&&p2pstartport>0) {
                        JSONObject portObject = new JSONObject();
                        portObject.put("start_port", p2pstartport);
                        portObject.put("end_port", p2pendport);
                        portObject.put("ip", ip);
                        jsonObject.put("rtc.iceconnection_p2sportrange", portObject);
                    }

                    if (minQp>0&&maxQp<51&&minQp<=maxQp) {
                        JSONObject qpObject = new JSONObject();

                            qpObject.put("max_qp", maxQp);
                            qpObject.put("min_qp", minQp);
                        // For example, gop 30 is written as 30, while gop 5 or the unset 0 is
                        // written as 60.
                        qpObject.put("gop", gop>8?gop:60);
                        qpObject.put("bitrate_mode", "CBR");
                            jsonObject.put("rtc.video_encode_config", qpObject);
                    }

                    // The log path is set only on this path, because the plain create overload
                    // takes no parameter object.
                    jsonObject.put("rtc.log_path", "/data/log/streamer/thirdparty_streamer/ByteDance/");

                    Log.i(TAG, "create rtc engine parameters:" + jsonObject);

                    instance.engine = RTCEngine.createEngine(context, appId, handler, eglContext, jsonObject);
                } else {
                    instance.engine = RTCEngine.create(context, appId, handler, eglContext);
                }
                if (instance.engine == null) {
                    Log.e(TAG, "create rtc engine faile !! appid:"+appId);
                    // Clearing instance lets the next create start over instead of returning a
                    // wrapper whose engine is null.
                    instance = null;
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "RtcEngine.create error app:" + appId+" context:"+context+" harder:"+handler+" eglcontext:"+eglContext);
                instance = null;
                return null;
            }

            Log.i(TAG, "rtcversion "+RTCEngine.getSdkVersion()+" handler "+handler+" eglContext "+eglContext);

        }

        return instance;
    }

    /**
     * A pair outside 0 < minqp <= maxqp < 51 is ignored and the stored pair stays. For example,
     * (10, 40) is kept, but (0, 40) and (30, 20) are not. The log prints both the requested pair
     * and the stored pair.
     */
    public static void setQp(int minqp,int maxqp){
        if (minqp>0&&maxqp<51&&minqp<=maxqp) {
            minQp = minqp;
            maxQp = maxqp;
        }
        Log.i(TAG, "setQp minQp:"+minqp+" maxQp:"+maxqp+" qp:"+minQp+"-"+maxQp);
    }

    // GOP for the encoder config; values of 8 or less fall back to 60
    public static void setGop(int g){
        gop = g;
    }

    /**
     * Destroys the engine globally and resets qp and gop to zero. A following create therefore
     * builds no encoder config unless setQp and setGop are called again first.
     */
    public static void destroy()
    {
        Log.i(TAG, "WrapperRTCEngine::destroy");

        RTCEngine.destroy();

        RtcEngineWrapper.instance = null;
        minQp = maxQp = gop = 0;
    }

    /**
     * Static, so it can be called without an instance. The engine's return code is passed through
     * unchanged.
     */
    public static int setDeviceId(String deviceId)
    {
        Log.i(TAG, "WrapperRTCEngine::setDeviceId " + deviceId);

        return RTCEngine.setDeviceId(deviceId);
    }


    public void setFrameRate(int frameRate) {

    }


    public boolean pushVideoFrame(VideoFrame videoFrame) {
        return engine.pushExternalVideoFrame(videoFrame);
    }

    /**
     * The motion flag goes to the engine together with the frame.
     */
    public boolean pushVideoFrame(VideoFrame videoFrame, boolean motion)
    {
        return engine.pushExternalVideoFrame(videoFrame, motion);
    }

    public long sendUserMessage(String uid, String message) {

        // Messages are sent reliable and ordered. The returned long comes from the engine, and the
        // handler's onUserMessageSendResult logs a msgid of the same type together with an error
        // code.
        return engine.sendUserMessage(uid, message, MessageConfig.MessageConfigReliableOrdered);
    }

    /**
     * true maps to MUTE_STATE_ON and false to MUTE_STATE_OFF, here and in the other three mute
     * methods.
     */
    public int muteAllRemoteVideo(boolean muted) {
        Log.i(TAG, "WrapperRTCEngine::muteAllRemoteVideoStreams " + muted);

        return engine.muteAllRemoteVideo(muted? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
    }

    public void muteAllRemoteAudio(boolean muted) {
        Log.i(TAG, "WrapperRTCEngine::muteAllRemoteAudioStreams " + muted);

        engine.muteAllRemoteAudio(muted? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
    }

    /**
     * Channel calls map onto the engine's room calls here, and likewise in leaveChannel and
     * renewToken.
     */
    public int joinChannel(String token, String channel, UserInfo info , ChannelProfile profile) {
        Log.i(TAG, "WrapperRTCEngine::joinChannel " + channel + " userid:"+profile);
        return engine.joinRoom(token, channel, info, profile);
    }

    public int leaveChannel() {
        Log.i(TAG, "WrapperRTCEngine::leaveChannel");
        return engine.leaveRoom();
    }

    public int renewToken(String token) {
        Log.i(TAG, "WrapperRTCEngine::renewToken");
        return engine.updateToken(token);
    }

    public void enableVideo() {
        Log.i(TAG, "WrapperRTCEngine::enableVideo ");
        engine.startVideoCapture();
    }

    public int setClientRole(ClientRole role) {
        Log.i(TAG, "WrapperRTCEngine::setClientRole " + role);
        return engine.setUserRole(role);
    }

    /**
     * Switches video input to external. The four flags are only logged.
     */
    public void setExternalVideoSource(boolean enabled, boolean useTexture, boolean pushMode, boolean timestampAligned) {
        Log.i(TAG, "WrapperRTCEngine::setExternalVideoSource " + enabled + " " + useTexture + " " + pushMode + " " + timestampAligned);
        engine.setVideoInputType(MediaInputType.MEDIA_INPUT_TYPE_EXTERNAL);
    }

    public int setVideoEncoderConfig(EncoderConfig config) {
        List<VideoStreamDescription> videoStreamDescriptions = new ArrayList();
        // Builds one description per layer, in layer order. The first layer fixes the size
        // whenever the fields are still zero. For example, layers of 1280x720 and 640x360 with
        // both fields at zero give two 1280x720 descriptions.
        for (int i = 0; i < config.layers.size(); i++) {
            EncoderConfig.VideoLayer layer =  config.layers.get(i);
            // The width and height take videoWidth and videoHeight once those are positive, and
            // otherwise the layer's own.
            VideoStreamDescription description = new VideoStreamDescription((videoWidth>0? videoWidth : layer.width), (videoHeight>0? videoHeight : layer.height), layer.frameRate, layer.maxKbps, layer.scaleMode, layer.codecName, layer.codecMode, 1);
            videoStreamDescriptions.add(description);

            // Storing the first positive size here makes it stick for later layers and later
            // calls, and it is the value that getVideoWidth and getVideoHeight then report.
            videoWidth = videoWidth>0? videoWidth : layer.width;
            videoHeight = videoHeight>0? videoHeight : layer.height;
        }
        Log.i(TAG, "videoStreamDescriptions:" + videoStreamDescriptions.toString());
        return engine.setVideoEncoderConfig(videoStreamDescriptions);
    }

    /**
     * Zero and negative heights are ignored. The width has no setter here and comes only from
     * setVideoEncoderConfig.
     */
    public void setVideoHeight(int videoHeightNew) {
        if (videoHeightNew > 0) {
            videoHeight = videoHeightNew;
        }
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int pushAudioFrame(final AudioFrame audioFrame) {
        return engine.pushExternalAudioFrame(audioFrame);
    }

    /**
     * Returns true whatever the engine call does.
     */
    public boolean enableExternalAudio(final AudioFormat sample, final AudioFormat channel) {
        engine.enableExternalAudioDevice(sample, channel);
        return true;
    }

    public void muteLocalAudio(boolean muted) {
        engine.muteLocalAudio(muted? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
    }

    public void muteLocalVideo(boolean muted) {
        engine.muteLocalVideo(muted? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
    }
}
