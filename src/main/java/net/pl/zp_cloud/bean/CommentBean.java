/*
 * One comment record whose strings use snake_case field names, with create_date, create_time and
 * gmt_create as three separate time fields. Every string is read-only. check is the only field
 * that can change, so it works as a selection mark on the client.
 */
package net.pl.zp_cloud.bean;

public class CommentBean {
    private String id;
    private String mode_type;
    private String nickname;
    private String title;
    private String content;
    private String comment;
    private String pcomment;
    private String data;
    private String bbstitle;
    private String create_date;
    private String create_time;
    private String gmt_create;
    /**
     * Starts false, and only setCheck changes it.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getMode_type() {
        return mode_type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return comment;
    }

    public String getPcomment() {
        return pcomment;
    }

    public String getData() {
        return data;
    }

    public String getBbstitle() {
        return bbstitle;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGmt_create() {
        return gmt_create;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
