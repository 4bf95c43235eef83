// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine), which is not available here.
// A local engine: it keeps the channel/role/mute state, "joins" a channel in-process and reports
// join success, leave and relay events to the handler on the main thread. No audio or video is sent.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

/**
 * Event callbacks are posted to the main thread here, while the SDK reports them on its own
 * thread. No remote user ever appears, so onUserJoined, onUserOffline and the remote-stats
 * callbacks never fire.
 */
public class RtcEngine {
    private static RtcEngine sInstance;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private int localUid;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean relaying;
    private String logFile;
    private VideoEncoderConfiguration encoderConfiguration;
    private BeautyOptions beautyOptions;
    private boolean beautyEnabled;
    private VideoCanvas localCanvas;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(context, handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance = null;
        }
    }

    /**
     * This gives a plain SurfaceView that nothing draws into, unlike the SDK's renderer view.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * The SDK returns its version string here, not a fixed word.
     */
    public static String getSdkVersion() {
        return "local";
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int getClientRole() {
        return clientRole;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    /**
     * Camera switching, remote video setup, the speakerphone, remote audio muting, volume
     * indication and token renewal are all accepted without any effect, and each returns 0.
     */
    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    /**
     * Here this only sets the same flag as muteLocalVideoStream, while the SDK stops camera
     * capture altogether.
     */
    public int enableLocalVideo(boolean enabled) {
        localVideoMuted = !enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    /**
     * Joins the channel locally: the uid is the one given, or a random one for 0, and
     * onJoinChannelSuccess is reported on the main thread.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return -2;
        }
        channel = channelName;
        // The SDK gets the uid from its server when 0 is passed; here it is a random number from
        // 100000 to 999999, for example 100000 plus a draw of 42 gives 100042.
        localUid = optionalUid != 0 ? optionalUid : 100000 + new Random().nextInt(900000);
        final int uid = localUid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null && channelName.equals(channel)) {
                    handler.onJoinChannelSuccess(channelName, uid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        relaying = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            }
        });
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public String getCurrentChannel() {
        return channel;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (channel == null || config == null) {
            return -1;
        }
        relaying = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onChannelMediaRelayStateChanged(2, 0);
                }
            }
        });
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        return relaying ? 0 : -1;
    }

    public int stopChannelMediaRelay() {
        relaying = false;
        return 0;
    }
}
