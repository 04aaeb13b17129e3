/*
 * Holds one image-text live message as both a database row and a screen model.
 * LiveImageTextBeanDao reads and writes every field except listenerMap through the getters,
 * setters and the all-argument constructor, and after an insert it stores the new row id back with
 * setIdx. Screens join through register, which files them in listenerMap under their tag.
 */
package net.pl.zp_cloud.bean;

import java.util.HashMap;
import java.util.Map;
import net.pl.zp_cloud.activitys.live.LiveListener;

/**
 * One message of an image-text live; a greenDAO entity mapped by LiveImageTextBeanDao (rows are the
 * user's failed sends). listenerMap holds the screens told of its sending, by tag.
 */
public class LiveImageTextBean {
    /**
     * Null until the row is inserted; the DAO leaves a null idx unbound so SQLite assigns one,
     * then writes it back here.
     */
    private Long idx;
    private String id;
    private String liveId;
    private String contentId;
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String content;
    private String createDate;
    /**
     * Primitive longs, unlike the String dates beside them, can't hold null and default to 0,
     * matching their NOT NULL columns.
     */
    private long createDateTime;
    private String modifyDate;
    private long modifyDateTime;
    private String toAliVideoInfo;
    private boolean isLoadFail;
    /**
     * transient keeps the map out of Java serialization, and the DAO has no column for it, so
     * listeners never reach the database; a bean read back from the table starts with an empty map
     * because this initializer runs for every constructor.
     */
    public transient Map<String, LiveListener> listenerMap = new HashMap<>();

    public LiveImageTextBean() {
    }

    /**
     * Parameter order matches the DAO's column ordinals 0 to 13, and readEntity passes values by
     * position, so reordering parameters silently moves data between columns of the same type.
     */
    public LiveImageTextBean(Long idx, String id, String liveId, String contentId, String userId, String nickname, String avatarUrl, String content, String createDate, long createDateTime, String modifyDate, long modifyDateTime, String toAliVideoInfo, boolean isLoadFail) {
        this.idx = idx;
        this.id = id;
        this.liveId = liveId;
        this.contentId = contentId;
        this.userId = userId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.createDate = createDate;
        this.createDateTime = createDateTime;
        this.modifyDate = modifyDate;
        this.modifyDateTime = modifyDateTime;
        this.toAliVideoInfo = toAliVideoInfo;
        this.isLoadFail = isLoadFail;
    }

    /**
     * Keyed by listener.tag: registering a second listener with the same tag replaces the first,
     * and a null listener throws NullPointerException when tag is read.
     */
    public void register(LiveListener listener) {
        listenerMap.put(listener.tag, listener);
    }

    public Long getIdx() {
        return idx;
    }

    public void setIdx(Long idx) {
        this.idx = idx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(long modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public String getToAliVideoInfo() {
        return toAliVideoInfo;
    }

    public void setToAliVideoInfo(String toAliVideoInfo) {
        this.toAliVideoInfo = toAliVideoInfo;
    }

    /**
     * The DAO calls getIsLoadFail and setIsLoadFail by these exact names, so renaming them breaks
     * the mapping.
     */
    public boolean getIsLoadFail() {
        return isLoadFail;
    }

    public void setIsLoadFail(boolean isLoadFail) {
        this.isLoadFail = isLoadFail;
    }
}
