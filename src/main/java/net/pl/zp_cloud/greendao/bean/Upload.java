/*
 * Plain Serializable entity with no logic. id, totalSize and currentSize are public and also have
 * accessors, so code may change them directly without the setters. The full constructor takes its
 * values in the same order as the UPLOAD columns, letting the DAO build an instance from one
 * cursor row. Nothing here parses news or checks that currentSize stays within totalSize.
 */
package net.pl.zp_cloud.greendao.bean;

import java.io.Serializable;

/**
 * A queued manuscript upload (uploadState 2 uploading, 4 failed) with its News as JSON; a greenDAO entity mapped by UploadDao.
 */
public class Upload implements Serializable {
    /**
     * Null before the first insert; the DAO stores the SQLite row id here afterwards.
     */
    public Long id;
    private int uploadState;
    private String news;
    public long totalSize;
    public long currentSize;
    private long finishedSize;
    /**
     * Persisted as the integer 1 or 0 in IS_OVER_UPLOAD_FILES.
     */
    private boolean isOverUploadFiles;
    private int uploadEditSourceType;
    /**
     * UploadManager.insertObject fills this with the signed-in user's id when it is null, and both
     * of its queries filter on it.
     */
    private String userId;

    public Upload() {
    }

    public Upload(Long id, int uploadState, String news, long totalSize, long currentSize, long finishedSize, boolean isOverUploadFiles, int uploadEditSourceType, String userId) {
        this.id = id;
        this.uploadState = uploadState;
        this.news = news;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.finishedSize = finishedSize;
        this.isOverUploadFiles = isOverUploadFiles;
        this.uploadEditSourceType = uploadEditSourceType;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public long getTotalSize() {
        return totalSize;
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

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public boolean getIsOverUploadFiles() {
        return isOverUploadFiles;
    }

    public void setIsOverUploadFiles(boolean isOverUploadFiles) {
        this.isOverUploadFiles = isOverUploadFiles;
    }

    public int getUploadEditSourceType() {
        return uploadEditSourceType;
    }

    public void setUploadEditSourceType(int uploadEditSourceType) {
        this.uploadEditSourceType = uploadEditSourceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
