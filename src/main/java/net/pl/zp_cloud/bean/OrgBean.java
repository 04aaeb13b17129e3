/*
 * One organization entry read only through getters; userCount is kept as a String rather than a
 * number, and parent defaults to false.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class OrgBean implements Serializable {
    private String id;
    private String name;
    private String userCount;
    private boolean parent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserCount() {
        return userCount;
    }

    public boolean isParent() {
        return parent;
    }
}
