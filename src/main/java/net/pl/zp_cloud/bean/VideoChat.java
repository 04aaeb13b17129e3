/*
 * Read-only parameters for joining a video chat channel: app id, channel id, nonce, token and user
 * id as text, with the timestamp as an int.
 */
package net.pl.zp_cloud.bean;

public class VideoChat {
    private String appID;
    private String channelID;
    private String nonce;
    /**
     * An int here, while VideoChatBean stores its timestamp as a String.
     */
    private int timestamp;
    private String token;
    private String userId;

    public String getAppID() {
        return appID;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getNonce() {
        return nonce;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
