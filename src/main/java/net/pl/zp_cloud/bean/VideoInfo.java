/*
 * Serializable description of one video: id, url, description, thumbnail url and an aliVideoId.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private String id;
    private String url;
    private String desc;
    private String thumbUrl;
    /**
     * Neither constructor takes this value; only setAliVideoId sets it.
     */
    private String aliVideoId;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public VideoInfo() {
    }

    /**
     * Leaves aliVideoId null. desc has no setter, so this constructor is the only way to give it a
     * value.
     */
    public VideoInfo(String id, String url, String desc, String thumbUrl) {
        this.id = id;
        this.url = url;
        this.desc = desc;
        this.thumbUrl = thumbUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAliVideoId() {
        return aliVideoId;
    }

    public void setAliVideoId(String aliVideoId) {
        this.aliVideoId = aliVideoId;
    }
}
