/*
 * Pairs a text label with an int progress value, both fixed at construction because only getters
 * follow.
 */
package net.pl.zp_cloud.bean;

public class LiveBeautyBean {
    private String text;
    private int progress;

    public LiveBeautyBean(String text, int progress) {
        this.text = text;
        this.progress = progress;
    }

    public String getText() {
        return text;
    }

    public int getProgress() {
        return progress;
    }
}
