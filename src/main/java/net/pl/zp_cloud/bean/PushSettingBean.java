/*
 * Read-only holder of a begin time and an end time as text, plus a list of app config strings;
 * nothing in the class assigns them.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class PushSettingBean {
    private String beginTime;
    private String endTime;
    private List<String> appConfigs;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getAppConfigs() {
        return appConfigs;
    }
}
