/*
 * Carries every field of a manuscript's upload form: texts, type codes, flags, a Progress list,
 * photos and one video. It is built empty and filled through setters, or seeded from a GrgjBean2
 * with just its workflow and placement values. Most type fields are Strings, while flowStatus and
 * isCommments are ints.
 */
package net.pl.zp_cloud.greendao.bean;

import java.util.List;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.VideoInfo;

/**
 * A manuscript being uploaded, kept as JSON in Upload.news; its fields are the upload form's.
 */
public class News {
    private String id;
    private String title;
    private String subTitle;
    private String author;
    private String content;
    private String mediaType;
    private String submitType;
    private String location;
    private String publishType;
    private String selectedSystem;
    private String priority;
    /**
     * An int, unlike most type fields here, so it keeps 0 until set.
     */
    private int flowStatus;
    private String channelPluginId;
    private String configChannelIds;
    private boolean recommended;
    private String updateTime;
    private boolean link;
    private String forwardUrl;
    /**
     * An int rather than a boolean; the class attaches no meaning to its values.
     */
    private int isCommments;
    private String source;
    private String reporter;
    private String correspondent;
    private String level;
    /**
     * Null until setList is called; nothing in the class creates a list.
     */
    private List<Progress> list;
    private List<PhotoInfo> photoInfo;
    /**
     * A single video, while photos are a list.
     */
    private VideoInfo videoInfo;

    /**
     * Leaves object fields null, ints 0 and booleans false.
     */
    public News() {
    }

    /**
     * Copies only id, flowStatus, location, selectedSystem, publishType and priority. publishType
     * and priority go through String.valueOf because those fields are Strings here. Every other
     * field keeps its default: null, 0 or false.
     */
    public News(GrgjBean2 bean) {
        id = bean.getId();
        flowStatus = bean.getFlowStatus();
        location = bean.getLocation();
        publishType = String.valueOf(bean.getPublishType());
        selectedSystem = bean.getSelectedSystem();
        priority = String.valueOf(bean.getPriority());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Text made by String.valueOf when the GrgjBean2 constructor is used.
     */
    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getSelectedSystem() {
        return selectedSystem;
    }

    public void setSelectedSystem(String selectedSystem) {
        this.selectedSystem = selectedSystem;
    }

    /**
     * Text made by String.valueOf in the GrgjBean2 constructor.
     */
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getChannelPluginId() {
        return channelPluginId;
    }

    public void setChannelPluginId(String channelPluginId) {
        this.channelPluginId = channelPluginId;
    }

    public String getConfigChannelIds() {
        return configChannelIds;
    }

    public void setConfigChannelIds(String configChannelIds) {
        this.configChannelIds = configChannelIds;
    }

    /**
     * A primitive, so it reads false when never set.
     */
    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A primitive, read as false until setLink is called.
     */
    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    /**
     * Returns the int as stored, not a boolean.
     */
    public int getIsCommments() {
        return isCommments;
    }

    public void setIsCommments(int isCommments) {
        this.isCommments = isCommments;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getCorrespondent() {
        return correspondent;
    }

    public void setCorrespondent(String correspondent) {
        this.correspondent = correspondent;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * May be null when the object came from either constructor and setList was never called.
     */
    public List<Progress> getList() {
        return list;
    }

    public void setList(List<Progress> list) {
        this.list = list;
    }

    /**
     * May be null until setPhotoInfo is called.
     */
    public List<PhotoInfo> getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(List<PhotoInfo> photoInfo) {
        this.photoInfo = photoInfo;
    }

    /**
     * May be null until setVideoInfo is called.
     */
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
