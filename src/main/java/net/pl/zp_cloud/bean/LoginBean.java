/*
 * Holds a login reply: token and refreshToken strings, a nested Claims with one sub value, and
 * lists of ChildSystem entries, integer workPerson values, ChannelPlugin and ConfigChannel
 * entries. Every field is private with only a getter, so values arrive only through reflection,
 * and each list getter returns the stored list itself, or null when never filled.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class LoginBean {
    private String token;
    private String refreshToken;
    private Claims claims;
    private List<ChildSystem> system;
    private List<Integer> workPerson;
    private List<ChannelPlugin> channelPlugins;
    private List<ConfigChannel> configChannels;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Claims getClaims() {
        return claims;
    }

    public List<ChildSystem> getSystem() {
        return system;
    }

    public List<Integer> getWorkPerson() {
        return workPerson;
    }

    public List<ChannelPlugin> getChannelPlugins() {
        return channelPlugins;
    }

    public List<ConfigChannel> getConfigChannels() {
        return configChannels;
    }

    public static class Claims {
        private String sub;

        public String getSub() {
            return sub;
        }
    }

    public static class ChannelPlugin {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Unlike ChannelPlugin, whose id is a String, this id is an int; defaultChecked stays false
     * unless filled.
     */
    public static class ConfigChannel {
        private int id;
        private String name;
        private boolean defaultChecked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }
    }
}
