/*
 * Plain entity with no logic: the no-argument constructor makes an empty instance, the full
 * constructor takes values in column order so a row can become an object in one call, and the
 * setters let an existing object be refilled from a row.
 */
package net.pl.zp_cloud.greendao.bean;

/**
 * The search history of one user and search type as a JSON list; a greenDAO entity mapped by SearchHistoryBeanDao.
 */
public class SearchHistoryBean {
    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id here.
     */
    private Long id;
    private String history;
    private int type;
    private String userId;

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(Long id, String history, int type, String userId) {
        this.id = id;
        this.history = history;
        this.type = type;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
