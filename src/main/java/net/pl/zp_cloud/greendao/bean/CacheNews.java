/*
 * Holds one row of the CACHE_NEWS table as plain fields, with a no-arg constructor for building
 * and a full constructor for CacheNewsDao to fill from a cursor.
 */
package net.pl.zp_cloud.greendao.bean;

/**
 * Draft of an unsent manuscript, one per media type and user; a greenDAO entity mapped by CacheNewsDao.
 */
public class CacheNews {
    /**
     * Null until the row is inserted; CacheNewsDao then writes the new row id here, and hasKey
     * checks it for null.
     */
    private Long id;
    private String title;
    private String content;
    private String mediaType;
    private String userId;
    /**
     * Stored as one TEXT column, so any list of images must be packed into and unpacked from a
     * single string.
     */
    private String imgArray;
    private String videoUrl;

    /**
     * Used when a draft is built up through the setters before its first insert.
     */
    public CacheNews() {
    }

    /**
     * Argument order matches the column order readEntity reads: id, title, content, mediaType,
     * userId, imgArray, videoUrl.
     */
    public CacheNews(Long id, String title, String content, String mediaType, String userId, String imgArray, String videoUrl) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.mediaType = mediaType;
        this.userId = userId;
        this.imgArray = imgArray;
        this.videoUrl = videoUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgArray() {
        return imgArray;
    }

    public void setImgArray(String imgArray) {
        this.imgArray = imgArray;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
