/*
 * One manuscript as read from the server; being Serializable along with its nested types, it
 * passes whole between screens. Besides its text fields it carries numeric mediaType, priority,
 * publishType and flowStatus, with flowStatusName as display text. It also has two URLs, a
 * similar-content flag, extAttrs with photo and video details, and flowLogList with one entry per
 * logged action. Only id and flowStatus have setters.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

public class GrgjBean2 implements Serializable {
    private String id;
    private String title;
    private String content;
    private String author;
    private String createUserName;
    private String modifyDate;
    private int mediaType;
    private int priority;
    private int publishType;
    private String selectedSystem;
    private String location;
    private int flowStatus;
    private String flowStatusName;
    private String forwardUrl;
    private String contentUrl;
    private boolean hasSimilarContent;
    /**
     * Nested objects must also be Serializable, or serializing a GrgjBean2 fails; this holds for
     * PhotoInfo and VideoInfo too.
     */
    private ExtAttrs extAttrs;
    private List<FlowLogListBean> flowLogList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getPriority() {
        return priority;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getSelectedSystem() {
        return selectedSystem;
    }

    public String getLocation() {
        return location;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    /**
     * flowStatus can be changed in place, but flowStatusName has no setter, so it keeps the text
     * it was read with.
     */
    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getFlowStatusName() {
        return flowStatusName;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public boolean isHasSimilarContent() {
        return hasSimilarContent;
    }

    public ExtAttrs getExtAttrs() {
        return extAttrs;
    }

    public List<FlowLogListBean> getFlowLogList() {
        return flowLogList;
    }

    /**
     * Attachment details: a list of photos and a single video, each null unless filled from data.
     */
    public static class ExtAttrs implements Serializable {
        private List<PhotoInfo> photoInfo;
        private VideoInfo videoInfo;

        public List<PhotoInfo> getPhotoInfo() {
            return photoInfo;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }
    }

    /**
     * One logged action: the action name, who did it (name and mobile), when it happened, and a
     * description.
     */
    public static class FlowLogListBean implements Serializable {
        private String actionName;
        private String createUserName;
        private String mobile;
        private String createDate;
        private String description;

        public String getActionName() {
            return actionName;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDescription() {
            return description;
        }
    }
}
