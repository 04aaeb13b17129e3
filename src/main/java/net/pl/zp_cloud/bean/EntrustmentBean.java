/*
 * A read-only delegation record between two users, each side given by id and name, with start and
 * end times as strings. status is numeric, and statusName is its display text from the same
 * record. Being Serializable lets it pass between screens.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class EntrustmentBean implements Serializable {
    private String id;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    private int status;
    private String statusName;
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
