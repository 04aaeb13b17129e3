/*
 * Read-only pair of an int result code and a message.
 */
package net.pl.zp_cloud.bean;

public class ReviewReview {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
