/*
 * Carries one live broadcast as read-only data: string ids and title, integer type and state
 * codes, start and end times kept as unparsed strings, several URLs, a share code and a list of
 * AddLiveMemberBean entries. With private fields, no setters and no explicit constructor, values
 * get in only through reflection or Java deserialization.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

public class LiveBean implements Serializable {
    private String id;
    private String contentId;
    private String title;
    /**
     * type and state are plain int codes, so an unfilled bean reads 0 for both rather than null.
     */
    private int type;
    private int state;
    private String creatorId;
    private String location;
    private String mission;
    private String startTimeString;
    private String endTimeString;
    private String thumbUrl;
    private String pushStreamUrl;
    private String playUrl;
    private String shareCode;
    private String velnelinUrl;
    /**
     * Returned as stored, not copied, and null if never filled; serializing the bean succeeds only
     * if the listed AddLiveMemberBean elements are serializable too.
     */
    private List<AddLiveMemberBean> userInfos;

    public String getId() {
        return id;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getLocation() {
        return location;
    }

    public String getMission() {
        return mission;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPushStreamUrl() {
        return pushStreamUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getVelnelinUrl() {
        return velnelinUrl;
    }

    public List<AddLiveMemberBean> getUserInfos() {
        return userInfos;
    }
}
