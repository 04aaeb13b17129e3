/*
 * Carries one member of a live session: user id, name, location, mission, mobile number and play
 * URL. It is Serializable, so it can travel in an intent or a bundle. mobile and playUrl have no
 * setters, so they stay null on objects built in code.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class AddLiveMemberBean implements Serializable {
    private String userId;
    private String userName;
    private String location;
    private String mission;
    private String mobile;
    private String playUrl;

    /**
     * Leaves every field null.
     */
    public AddLiveMemberBean() {
    }

    /**
     * userName stays null until setUserName is called.
     */
    public AddLiveMemberBean(String userId, String location, String mission) {
        this.userId = userId;
        this.location = location;
        this.mission = mission;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
