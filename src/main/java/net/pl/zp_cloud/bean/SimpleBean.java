package net.pl.zp_cloud.bean;

/**
 * Plain response: code 0 is success, 11 an expired token; msg the server's message.
 */
public class SimpleBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
