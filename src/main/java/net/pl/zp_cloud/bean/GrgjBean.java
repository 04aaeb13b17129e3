package net.pl.zp_cloud.bean;

/**
 * A manuscript hit from search or push; opened where a GrgjBean2 is expected.
 */
public class GrgjBean extends GrgjBean2 {
    private int dataType;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
