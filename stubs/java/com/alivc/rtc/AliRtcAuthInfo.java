// Stand-in for the Alivc RTC SDK's channel join credentials.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    String appid;
    String conferenceId;
    String nonce;
    long timestamp;
    String userId;
    String token;
    String[] gslb;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }
}
