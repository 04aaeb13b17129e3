/*
 * A reply holding a numeric code and one nested FilesBean with a url and a coverImage, all
 * read-only.
 */
package net.pl.zp_cloud.bean;

public class FileVideoBean {
    private int code;
    private FilesBean files;

    public int getCode() {
        return code;
    }

    public FilesBean getFiles() {
        return files;
    }

    public static class FilesBean {
        private String url;
        private String coverImage;

        public String getUrl() {
            return url;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }
}
