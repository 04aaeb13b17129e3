/*
 * Read-only holder of a level string and a boolean rating flag.
 */
package net.pl.zp_cloud.bean;

public class ScoreBean {
    private String level;
    private boolean rating;

    public String getLevel() {
        return level;
    }

    public boolean isRating() {
        return rating;
    }
}
