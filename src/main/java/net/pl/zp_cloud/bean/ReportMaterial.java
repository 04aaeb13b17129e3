/*
 * Read-only record of one submitted report: id, nickname, creation time, text data, image and
 * video counts, and two lists of attachments. Each attachment is an Info with a url and an image
 * string. The counts are kept as strings, so parse them before any arithmetic.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

public class ReportMaterial implements Serializable {
    private String id;
    private String nickname;
    private String createtime;
    private String data;
    private String imgCount;
    private String vedioCount;
    private List<Info> dataBaoliaoattachSet;
    private List<Info> dataBaoliaoVedioSet;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getData() {
        return data;
    }

    public String getImgCount() {
        return imgCount;
    }

    public String getVedioCount() {
        return vedioCount;
    }

    public List<Info> getDataBaoliaoattachSet() {
        return dataBaoliaoattachSet;
    }

    public List<Info> getDataBaoliaoVedioSet() {
        return dataBaoliaoVedioSet;
    }

    /**
     * Static and Serializable, so attachment entries serialize along with their parent record.
     */
    public static class Info implements Serializable {
        private String url;
        private String image;

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }
    }
}
