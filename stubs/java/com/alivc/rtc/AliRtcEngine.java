// Stand-in for the Alivc RTC engine (no media here): join, publish and leave are checked and answered through the
// event listener on the main looper; view, camera and speaker settings are accepted.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AliRtcEngine {
    private static AliRtcEngine instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener listener;
    private AliRtcEngineNotify engineNotify;
    private String channel;

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcAudioTrack {
    }

    public enum AliRtcNetworkQuality {
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto
    }

    public static class AliVideoCanvas {
        public View view;
        public AliRtcRenderMode renderMode;
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void setH5CompatibleMode(int mode) {
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    public void setCameraZoom(float zoom, boolean flash, boolean autoFocus) {
    }

    public void enableSpeakerphone(boolean enable) {
    }

    /**
     * Canvas settings are dropped in this stub, unlike the SDK, which renders local or remote
     * video into the canvas view.
     */
    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    /**
     * This does nothing in this stub, unlike the SDK, which starts the local camera preview.
     */
    public void startPreview() {
    }

    /**
     * This does nothing in this stub, unlike the SDK, which swaps between the front and back
     * cameras.
     */
    public void switchCamera() {
    }

    public void joinChannel(AliRtcAuthInfo info, String displayName) {
        final int result;
        if (info == null || TextUtils.isEmpty(info.conferenceId) || TextUtils.isEmpty(info.token)) {
            result = -1;
        } else {
            result = 0;
            channel = info.conferenceId;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onJoinChannelResult(result);
                }
            }
        });
    }

    public void publish() {
        final int result = channel != null ? 0 : -1;
        final String id = channel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishResult(result, id);
                }
            }
        });
    }

    public void leaveChannel() {
        handler.removeCallbacksAndMessages(null);
        final int result = channel != null ? 0 : -1;
        channel = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLeaveChannelResult(result);
                }
            }
        });
    }
}
