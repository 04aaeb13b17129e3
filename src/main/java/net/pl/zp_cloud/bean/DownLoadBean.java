/*
 * A release offered for download: its name, version string, description and file URL, all
 * read-only.
 */
package net.pl.zp_cloud.bean;

public class DownLoadBean {
    private String name;
    private String appVersion;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
