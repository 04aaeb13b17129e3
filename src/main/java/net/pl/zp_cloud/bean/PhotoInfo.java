/*
 * Describes a photo by id, url and desc, with curSize and totalSize counters that start at 0 and
 * change only through their setters.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String id;
    private String url;
    private String desc;
    /**
     * long rather than int, so counts above Integer.MAX_VALUE (2147483647) still fit.
     */
    private long curSize;
    private long totalSize;

    public PhotoInfo() {
    }

    /**
     * Sets only the three descriptive fields; curSize and totalSize stay 0 until set.
     */
    public PhotoInfo(String id, String url, String desc) {
        this.id = id;
        this.url = url;
        this.desc = desc;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
