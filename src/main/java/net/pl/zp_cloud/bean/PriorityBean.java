/*
 * Serializable option for a priority picker row: an image resource id, a label, an id string and a
 * selection flag. Only seclected can change after construction, through setSeclected, so a list of
 * these can toggle its checked row while every other value stays fixed.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class PriorityBean implements Serializable {
    private int imgResource;
    private String priority;
    private String priorityId;
    private boolean seclected;

    public PriorityBean(int imgResource, String priority, String priorityId, boolean seclected) {
        this.imgResource = imgResource;
        this.priority = priority;
        this.priorityId = priorityId;
        this.seclected = seclected;
    }

    public int getImgResource() {
        return imgResource;
    }

    public String getPriority() {
        return priority;
    }

    public String getPriorityId() {
        return priorityId;
    }

    public boolean isSeclected() {
        return seclected;
    }

    public void setSeclected(boolean seclected) {
        this.seclected = seclected;
    }
}
