/*
 * Read-only subset of a colleague's details using the same field names as OrgUserBean; with no
 * setters, values arrive only by reflection, and frequentUser reads 0 until filled.
 */
package net.pl.zp_cloud.bean;

public class OrgUserMsgBean {
    private String name;
    private String mobile;
    private String userOrgName;
    private String level;
    private String mainPosition;
    private int frequentUser;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public String getLevel() {
        return level;
    }

    public String getMainPosition() {
        return mainPosition;
    }

    public int getFrequentUser() {
        return frequentUser;
    }
}
