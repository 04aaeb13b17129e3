/*
 * Write-only set of video chat channel parameters: app id, channel id, channel key, nonce,
 * timestamp and user id as text, plus the recoverd flag.
 */
package net.pl.zp_cloud.bean;

public class VideoChatBean {
    private String appID;
    private String channelID;
    private String channelKey;
    private String nonce;
    /**
     * Primitive, so it stays false until setRecoverd is called.
     */
    private boolean recoverd;
    /**
     * Text, unlike the int timestamp in VideoChat, so copying a value between the two needs a
     * conversion.
     */
    private String timestamp;
    private String userId;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRecoverd(boolean recoverd) {
        this.recoverd = recoverd;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
