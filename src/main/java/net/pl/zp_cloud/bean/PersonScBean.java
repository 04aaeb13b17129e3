/*
 * Pairs an id with a folderName, both read-only and null until filled by reflection.
 */
package net.pl.zp_cloud.bean;

public class PersonScBean {
    private String id;
    private String folderName;

    public String getId() {
        return id;
    }

    public String getFolderName() {
        return folderName;
    }
}
