/*
 * Read-only user profile: id, display name, thumbnail string, role name and main position, all as
 * text with no setters.
 */
package net.pl.zp_cloud.bean;

public class UserInforBean {
    private String id;
    private String name;
    private String thumb;
    private String roleName;
    private String mainPosition;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getMainPosition() {
        return mainPosition;
    }
}
