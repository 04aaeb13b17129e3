/*
 * Holds one read-only msg string.
 */
package net.pl.zp_cloud.bean;

public class FlowMsgBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
