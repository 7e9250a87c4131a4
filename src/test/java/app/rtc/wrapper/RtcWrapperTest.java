/*
 * Tests the wrapper and event handler under Robolectric by reading logs: the engine stub writes
 * each call under RTCEngine and RtcReporter writes each report under its own tag, and ShadowLog
 * keeps both so tests compare exact strings. Listener calls reach events and stats through the
 * RtcCallback given to handler. destroy runs after each test so that no test sees an earlier
 * test's wrapper or encoder settings.
 */
package app.rtc.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.AudioFormat;
import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.ClientRole;
import com.ss.bytertc.engine.type.FirstFrameSendState;
import com.ss.bytertc.engine.type.LocalStreamStats;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RtcUser;
import com.ss.bytertc.engine.utils.AudioFrame;
import com.ss.bytertc.engine.video.VideoFrame;
import com.volcengine.cloudgame.cgengine.StreamStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RtcWrapperTest
{
    /**
     * Holds one string per listener call, in call order, so an assertion on the whole list also
     * proves no other call happened.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the last StreamStats given to the listener and stays null until onLocalStreamStats is
     * called.
     */
    private StreamStats stats;
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh handler, list and
     * stats.
     */
    private final RtcEventHandler handler = new RtcEventHandler(new RtcCallback() {
        public void onUserJoined(String uid) { events.add("joined " + uid); }
        public void onUserOffline(String uid, int reason) { events.add("offline " + uid + " " + reason); }
        public void onMessageReceived(String uid, String message) { events.add("message " + uid + " " + message); }
        public void onFirstFrameSent(boolean audio) { events.add("first " + audio); }
        public void onLocalStreamStats(StreamStats s) { stats = s; }
    });

    @After
    public void destroy() {
        // create hands back one shared wrapper until this runs, so without it a test would reuse
        // the previous test's engine and QP or GOP.
        RtcEngineWrapper.destroy();
    }

    private RtcEngineWrapper create(String appId, int start, int end, int p2pStart, int p2pEnd) {
        // The null and the final IP are passed through; the tests show that IP only inside the
        // rtc.iceconnection_p2sportrange entry, next to p2pStart and p2pEnd.
        return RtcEngineWrapper.create(RuntimeEnvironment.getApplication(), appId, handler, null, start, end, p2pStart, p2pEnd, "127.0.0.1");
    }

    // A wrapper on the plain create, with the log cleared so that only later calls show.
    private RtcEngineWrapper started() {
        // All ports 0 and no QP set gives the plain engine create, as createRules shows.
        RtcEngineWrapper wrapper = create("app1", 0, 0, 0, 0);
        ShadowLog.clear();
        return wrapper;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastCall() {
        List<String> calls = logs("RTCEngine");
        // Throws IndexOutOfBoundsException when nothing has been logged under RTCEngine yet, so it
        // is only called after an engine call.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void createHandsPortRangesAndEncoderParametersToTheEngineOnce() {
        RtcEngineWrapper.setQp(10, 40);
        RtcEngineWrapper.setGop(30);
        RtcEngineWrapper wrapper = create("app1", 5000, 5100, 6000, 6100);
        String call = lastCall();
        // With port ranges and encoder settings the engine is made through createEngine, whose
        // logged arguments begin with the appId.
        assertTrue(call, call.startsWith("createEngine [app1,"));
        assertTrue(call, call.contains("\"rtc.iceconnection_localportrange\":{\"start_port\":5000,\"end_port\":5100}"));
        assertTrue(call, call.contains("\"rtc.iceconnection_p2sportrange\":{\"start_port\":6000,\"end_port\":6100,\"ip\":\"127.0.0.1\"}"));
        // setQp(10, 40) is logged as max_qp 40 and min_qp 10, so its first argument is the
        // minimum; bitrate_mode is CBR though no test sets it.
        assertTrue(call, call.contains("\"rtc.video_encode_config\":{\"max_qp\":40,\"min_qp\":10,\"gop\":30,\"bitrate_mode\":\"CBR\"}"));
        assertTrue(call, call.contains("\"rtc.log_path\":"));
        // A second create with another appId still returns the first wrapper.
        assertSame(wrapper, create("app2", 0, 0, 0, 0));
    }

    @Test
    public void destroyClearsTheWrapperAndEncoderParameters() {
        RtcEngineWrapper.setQp(10, 40);
        RtcEngineWrapper first = create("app1", 0, 0, 0, 0);
        RtcEngineWrapper.destroy();
        assertNotSame(first, create("app1", 0, 0, 0, 0));
        // With a QP pair kept and no ports, create would log createEngine with
        // rtc.video_encode_config, as the GOP test shows; plain create here shows destroy dropped
        // the pair.
        assertTrue(lastCall(), lastCall().startsWith("create [app1,"));
    }

    @Test
    public void createRules() {
        assertNull(RtcEngineWrapper.create(null, "app1", handler, null, 0, 0, 0, 0, null));
        assertNull(RtcEngineWrapper.create(RuntimeEnvironment.getApplication(), "app1", null, null, 0, 0, 0, 0, null));
        // No engine for an empty appId; a later create makes one.
        assertNull(create("", 0, 0, 0, 0));
        // The next create with a non-empty appId still gives a wrapper, and leaveChannel passes on
        // the engine's 0.
        assertEquals(0, create("app1", 0, 0, 0, 0).leaveChannel());
        RtcEngineWrapper.destroy();

        // An end below the start leaves that range out; a single port is kept.
        create("app1", 6000, 5000, 5000, 5000);
        // The leading brace shows the p2s range is the first key, so the local range 6000 to 5000
        // was dropped, while 5000 to 5000 is kept.
        assertTrue(lastCall(), lastCall().contains("{\"rtc.iceconnection_p2sportrange\":{\"start_port\":5000,\"end_port\":5000,"));
        RtcEngineWrapper.destroy();

        // A start of 0 leaves the range out, and with nothing valid the plain create is used.
        create("app1", 0, 5000, 0, 5000);
        // Both starts are 0, so neither range is kept, and destroy has cleared the QP, so the log
        // shows the plain create.
        assertTrue(lastCall(), lastCall().startsWith("create [app1,"));
    }

    @Test
    public void setQpKeepsTheLastValidPairAndSmallGopBecomes60() {
        RtcEngineWrapper.setQp(10, 40);
        // The pair (10, 60) is not taken, so the log still shows max 40 and min 10.
        RtcEngineWrapper.setQp(10, 60);
        // A GOP of 8 comes out as 60 in the log.
        RtcEngineWrapper.setGop(8);
        create("app1", 0, 0, 0, 0);
        assertTrue(lastCall(), lastCall().contains("{\"rtc.video_encode_config\":{\"max_qp\":40,\"min_qp\":10,\"gop\":60,"));
    }

    @Test
    public void roomCallsReachTheEngine() {
        RtcEngineWrapper wrapper = started();
        wrapper.joinChannel("token1", "room1", new UserInfo("u1"), ChannelProfile.CHANNEL_PROFILE_GAME);
        wrapper.renewToken("token2");
        wrapper.setClientRole(ClientRole.CLIENT_ROLE_BROADCASTER);
        wrapper.leaveChannel();
        // started cleared the log, so these four lines are all the engine saw; joinRoom is logged
        // with the user's uid because the stub records userInfo.getUid().
        assertEquals(Arrays.asList("joinRoom [token1, room1, u1, CHANNEL_PROFILE_GAME]", "updateToken [token2]",
                "setUserRole [CLIENT_ROLE_BROADCASTER]", "leaveRoom []"), logs("RTCEngine"));
    }

    @Test
    public void externalVideoReachesTheEngine() {
        RtcEngineWrapper wrapper = started();
        wrapper.setExternalVideoSource(false, false, false, false);
        // Four false flags still switch video input to external.
        assertEquals("setVideoInputType [MEDIA_INPUT_TYPE_EXTERNAL]", lastCall());

        EncoderConfig config = new EncoderConfig();
        config.layers.add(layer(1280, 720, 30, 3000));
        config.layers.add(layer(640, 360, 15, 800));
        wrapper.setVideoEncoderConfig(config);
        // The first layer's size is kept for the later layers.
        assertTrue(lastCall(), lastCall().contains("{width=1280, height=720, frameRate=30, maxKbps=3000,"));
        assertTrue(lastCall(), lastCall().contains("{width=1280, height=720, frameRate=15, maxKbps=800,"));
        assertEquals(1280, wrapper.getVideoWidth());

        wrapper.setVideoHeight(1080);
        // The 0 does not replace 1080: the next config shows height 1080 with the kept width 1280.
        wrapper.setVideoHeight(0);
        wrapper.setVideoEncoderConfig(config);
        assertTrue(lastCall(), lastCall().contains("{width=1280, height=1080, frameRate=30, maxKbps=3000,"));

        wrapper.enableVideo();
        assertEquals("startVideoCapture []", lastCall());
        VideoFrame frame = new VideoFrame();
        // true comes from the stub, which answers true for every pushed frame.
        assertTrue(wrapper.pushVideoFrame(frame));
        assertEquals("pushExternalVideoFrame [" + frame + "]", lastCall());
        assertTrue(wrapper.pushVideoFrame(frame, true));
        assertEquals("pushExternalVideoFrame [" + frame + ", true]", lastCall());
    }

    private static EncoderConfig.VideoLayer layer(int width, int height, int frameRate, int maxKbps) {
        EncoderConfig.VideoLayer layer = new EncoderConfig.VideoLayer();
        layer.width = width;
        layer.height = height;
        layer.frameRate = frameRate;
        layer.maxKbps = maxKbps;
        return layer;
    }

    @Test
    public void externalAudioReachesTheEngine() {
        RtcEngineWrapper wrapper = started();
        AudioFormat format = new AudioFormat();
        // With the stub returning 0, the wrapper answers true.
        assertTrue(wrapper.enableExternalAudio(format, format));
        assertEquals("enableExternalAudioDevice [" + format + ", " + format + "]", lastCall());
        AudioFrame frame = new AudioFrame();
        assertEquals(0, wrapper.pushAudioFrame(frame));
        assertEquals("pushExternalAudioFrame [" + frame + "]", lastCall());
    }

    @Test
    public void muteReachesTheEngine() {
        RtcEngineWrapper wrapper = started();
        // true maps to MUTE_STATE_ON and false to MUTE_STATE_OFF, and the list shows each call
        // reaches the engine in order.
        for (boolean muted : new boolean[] {true, false}) {
            wrapper.muteLocalAudio(muted);
            wrapper.muteLocalVideo(muted);
            wrapper.muteAllRemoteAudio(muted);
            wrapper.muteAllRemoteVideo(muted);
        }
        assertEquals(Arrays.asList("muteLocalAudio [MUTE_STATE_ON]", "muteLocalVideo [MUTE_STATE_ON]",
                "muteAllRemoteAudio [MUTE_STATE_ON]", "muteAllRemoteVideo [MUTE_STATE_ON]",
                "muteLocalAudio [MUTE_STATE_OFF]", "muteLocalVideo [MUTE_STATE_OFF]",
                "muteAllRemoteAudio [MUTE_STATE_OFF]", "muteAllRemoteVideo [MUTE_STATE_OFF]"), logs("RTCEngine"));
    }

    @Test
    public void userMessagesAndDeviceIdReachTheEngine() {
        RtcEngineWrapper wrapper = started();
        // The ids 1 and 2 come from the stub's counter, which starts at 1 for each engine; every
        // message goes out as MessageConfigReliableOrdered.
        assertEquals(1, wrapper.sendUserMessage("u1", "hi"));
        assertEquals(2, wrapper.sendUserMessage("u2", "bye"));
        assertEquals("sendUserMessage [u2, bye, MessageConfigReliableOrdered]", lastCall());
        RtcEngineWrapper.setDeviceId("device1");
        assertEquals("setDeviceId [device1]", lastCall());
    }

    @Test
    public void remoteUsersAreReportedAndReachTheListener() {
        handler.onUserJoined(new UserInfo("u1"), 12);
        handler.onUserLeave("u1", 3);
        handler.onUserMessageReceived("u2", "hi");
        // The user message reaches the listener but is not reported: only the join and the leave
        // show under RtcReporter.
        assertEquals(Arrays.asList("joined u1", "offline u1 3", "message u2 hi"), events);
        assertEquals(Arrays.asList("user_joined {\"uid\":\"u1\",\"elapsed\":12}",
                "user_leave {\"uid\":\"u1\",\"reason\":3}"), logs("RtcReporter"));
    }

    @Test
    public void throwingListenerOnUserJoinedStillReports() {
        // With no listener, the call to it throws NullPointerException.
        new RtcEventHandler(null).onUserJoined(new UserInfo("u1"), 5);
        // The report is still logged and no exception escapes to the test, so the join is reported
        // even when the listener throws.
        assertEquals(Arrays.asList("user_joined {\"uid\":\"u1\",\"elapsed\":5}"), logs("RtcReporter"));
    }

    @Test
    public void onlySentFirstFramesAreReported() {
        RtcUser user = new RtcUser("u1");
        handler.onAudioFrameSendStateChanged(user, FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENT);
        handler.onVideoFrameSendStateChanged(user, FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENT);
        handler.onAudioFrameSendStateChanged(user, FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENDING);
        handler.onVideoFrameSendStateChanged(user, FirstFrameSendState.FIRST_FRAME_SEND_STATE_SENDING);
        // Only FIRST_FRAME_SEND_STATE_SENT counts: the two SENDING calls add nothing, and audio
        // arrives as true and video as false.
        assertEquals(Arrays.asList("first true", "first false"), events);
        assertEquals(Arrays.asList("first_audio_frame_sent {\"uid\":\"u1\"}", "first_video_frame_sent {\"uid\":\"u1\"}"),
                logs("RtcReporter"));
    }

    @Test
    public void localStatsAreCopiedToTheListener() {
        LocalStreamStats local = new LocalStreamStats();
        local.audioStats = new LocalStreamStats.AudioStats();
        local.audioStats.audioLossRate = 0.5f;
        local.audioStats.sentSampleRate = 48000;
        local.videoStats = new LocalStreamStats.VideoStats();
        local.videoStats.sentKBitrate = 2500f;
        local.videoStats.encodedFrameHeight = 720;
        handler.onLocalStreamStats(local);
        // A delta of 0 demands the exact float values, so audio goes to stats.a and video to
        // stats.b_4 unchanged.
        assertEquals(0.5f, stats.a.audioLossRate, 0);
        assertEquals(48000, stats.a.sentSampleRate);
        assertEquals(2500f, stats.b_4.sentKBitrate, 0);
        assertEquals(720, stats.b_4.encodedFrameHeight);
    }

    @Test
    public void missingLocalStatsLeaveTheirPartsUnset() {
        // A null LocalStreamStats still reaches the listener with a StreamStats, or stats.a would
        // throw on a null stats; only its parts stay null.
        handler.onLocalStreamStats(null);
        assertNull(stats.a);
        assertNull(stats.b_4);
        // Stats whose audio and video parts are null leave both parts null too.
        handler.onLocalStreamStats(new LocalStreamStats());
        assertNull(stats.a);
        assertNull(stats.b_4);
    }

    @Test
    public void roomStateIsReportedWithItsStateAndExtraInfo() {
        // join_type and elapsed come from extraInfo's JSON; an empty or non-JSON extraInfo is
        // still reported, with 0 for both.
        handler.onRoomStateChanged("room1", "u1", -1, "{\"join_type\":1,\"elapsed\":20}");
        handler.onRoomStateChanged("room1", "u1", 0, "");
        handler.onRoomStateChanged("room1", "u1", 0, "not json");
        String zero = "join_room {\"room_id\":\"room1\",\"uid\":\"u1\",\"state\":0,\"join_type\":0,\"elapsed\":0}";
        assertEquals(Arrays.asList("join_room {\"room_id\":\"room1\",\"uid\":\"u1\",\"state\":-1,\"join_type\":1,\"elapsed\":20}",
                zero, zero), logs("RtcReporter"));
    }

    @Test
    public void leavingWarningsAndErrorsAreReported() {
        RTCRoomStats room = new RTCRoomStats();
        handler.onLeaveRoom(room);
        // A null room stats gives no report: there are three lines in all, one each for the leave,
        // the warning and the error.
        handler.onLeaveRoom(null);
        handler.onWarning(7);
        handler.onError(9);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("RtcReporter");
        assertEquals(3, reports.size());
        assertEquals("leave_room {\"stats\":\"" + room + "\"}", reports.get(0).msg);
        // Warning 7 is reported as type warn and code rtc_7, so the code becomes a string with an
        // rtc_ prefix.
        assertEquals("warning {\"type\":\"warn\",\"code\":\"rtc_7\"}", reports.get(1).msg);
        assertEquals("error {\"type\":\"error\",\"code\":\"rtc_9\"}", reports.get(2).msg);
        assertEquals(Log.ERROR, reports.get(2).type);
        // Of the four calls, only onError reaches the listener, as onUserOffline with 9 as the
        // reason.
        assertEquals(Arrays.asList("offline   9"), events);
    }
}
