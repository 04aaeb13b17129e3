// Stand-in for the Alivc RTC SDK's engine event listener.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public abstract void onJoinChannelResult(int result);

    public abstract void onLeaveChannelResult(int result);

    public abstract void onPublishResult(int result, String publishId);

    public abstract void onUnpublishResult(int result);

    public abstract void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack,
                                           AliRtcEngine.AliRtcAudioTrack audioTrack);

    public abstract void onUnsubscribeResult(int result, String uid);

    public abstract void onOccurError(int error);

    public abstract void onOccurWarning(int warning);

    public abstract void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality);
}
