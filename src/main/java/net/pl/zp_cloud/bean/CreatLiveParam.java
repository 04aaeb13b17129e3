/*
 * A write-only request object for a live session. It has setters and no getters, so its fields are
 * read only by whatever serializes it. Times and showWaterMark are strings, and members go in as
 * AddLiveMemberBean entries.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class CreatLiveParam {
    private String id;
    private String title;
    private String state;
    private String startTime;
    private String endTime;
    private String showWaterMark;
    private List<AddLiveMemberBean> userInfos;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setShowWaterMark(String showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    public void setUserInfos(List<AddLiveMemberBean> userInfos) {
        this.userInfos = userInfos;
    }
}
