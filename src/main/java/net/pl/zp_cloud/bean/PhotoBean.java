/*
 * One stored media item as read-only strings: id, resType, resource and cover URLs, the original
 * file name and a creation date. With private fields and no setters, its values come only through
 * reflection or Java deserialization.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    private String id;
    private String resType;
    private String resUrl;
    private String coverUrl;
    private String oriFileName;
    private String createDate;

    /**
     * Every getter returns a String, and each is null for a field that was never filled.
     */
    public String getId() {
        return id;
    }

    public String getResType() {
        return resType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getOriFileName() {
        return oriFileName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
