package net.pl.zp_cloud.bean;

/**
 * Response envelope: code 0 is success, msg the server's message, data the payload.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
