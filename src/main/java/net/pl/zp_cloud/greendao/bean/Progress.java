/*
 * Plain mutable holder with no logic or validation: each String field stays null and each size
 * stays 0 until its setter runs.
 */
package net.pl.zp_cloud.greendao.bean;

/**
 * One file of a manuscript being uploaded: local path or uploaded URL, and bytes sent.
 */
public class Progress {
    private String fileType;
    private String fileAlt;
    private String url;
    private long totalSize;
    /**
     * Bytes of this file sent so far, set by the caller as the upload advances; nothing here keeps
     * it at or below totalSize.
     */
    private long currentSize;
    private String aliVideoId;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileAlt() {
        return fileAlt;
    }

    public void setFileAlt(String fileAlt) {
        this.fileAlt = fileAlt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String getAliVideoId() {
        return aliVideoId;
    }

    public void setAliVideoId(String aliVideoId) {
        this.aliVideoId = aliVideoId;
    }
}
