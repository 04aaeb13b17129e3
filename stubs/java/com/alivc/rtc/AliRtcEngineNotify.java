// Stand-in for the Alivc RTC SDK's remote-participant notifications (no other participant joins here).
package com.alivc.rtc;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;

public abstract class AliRtcEngineNotify {
    public abstract void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                                      AliRtcEngine.AliRtcVideoTrack videoTrack);

    public abstract void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                                  AliRtcEngine.AliRtcVideoTrack videoTrack);

    public abstract void onRemoteUserOnLineNotify(String uid);

    public abstract void onRemoteUserOffLineNotify(String uid);

    public abstract void onRemoteUserUnPublish(AliRtcEngine engine, String uid);

    public abstract void onParticipantSubscribeNotify(AliSubscriberInfo[] subscribers, int count);

    public abstract void onParticipantUnsubscribeNotify(AliParticipantInfo[] participants, int count);

    public abstract void onBye(int code);

    public abstract void onFirstFramereceived(String uid, String stream, String track, int timeCost);
}
