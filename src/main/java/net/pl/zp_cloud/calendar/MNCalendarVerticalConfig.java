/*
 * Holds package-private fields that MNCalendarVertical reads directly. Each Builder setter writes
 * one field of a single config instance and returns the builder for chaining. build returns that
 * same instance every time, so setters called after build also change a config already handed out.
 * Colours must be strings Color.parseColor accepts, or it throws IllegalArgumentException when the
 * view is built or painted.
 */
package net.pl.zp_cloud.calendar;

/**
 * How the vertical calendar looks: colours as "#RRGGBB", the month title's date format and how many
 * months it shows from the current one.
 */
public class MNCalendarVerticalConfig {
    boolean showWeek;
    boolean showLunar;
    String colorWeek = "#151515";
    /**
     * A SimpleDateFormat pattern for each month title; the default gives a four-digit year, a dash
     * and a two-digit month.
     */
    String titleFormat = "yyyy-MM";
    String colorTitle = "#151515";
    String colorSolar = "#151515";
    String colorLunar = "#00ff00";
    String colorBeforeToday = "#999999";
    String colorRangeBg = "#ecfffa";
    String colorRangeText = "#151515";
    String colorStartAndEndBg = "#37BC9B";
    /**
     * Number of months built from the current one; 0 or less leaves the calendar empty because the
     * build loop never runs.
     */
    int countMonth = 6;

    public static class Builder {
        /**
         * Created along with the builder and filled in place by every setter.
         */
        private final MNCalendarVerticalConfig config = new MNCalendarVerticalConfig();

        public Builder setMnCalendar_showWeek(boolean value) {
            config.showWeek = value;
            return this;
        }

        public Builder setMnCalendar_showLunar(boolean value) {
            config.showLunar = value;
            return this;
        }

        public Builder setMnCalendar_colorWeek(String value) {
            config.colorWeek = value;
            return this;
        }

        public Builder setMnCalendar_titleFormat(String value) {
            config.titleFormat = value;
            return this;
        }

        public Builder setMnCalendar_colorTitle(String value) {
            config.colorTitle = value;
            return this;
        }

        public Builder setMnCalendar_colorSolar(String value) {
            config.colorSolar = value;
            return this;
        }

        public Builder setMnCalendar_colorLunar(String value) {
            config.colorLunar = value;
            return this;
        }

        public Builder setMnCalendar_colorBeforeToday(String value) {
            config.colorBeforeToday = value;
            return this;
        }

        public Builder setMnCalendar_colorRangeBg(String value) {
            config.colorRangeBg = value;
            return this;
        }

        public Builder setMnCalendar_colorRangeText(String value) {
            config.colorRangeText = value;
            return this;
        }

        public Builder setMnCalendar_colorStartAndEndBg(String value) {
            config.colorStartAndEndBg = value;
            return this;
        }

        public Builder setMnCalendar_countMonth(int value) {
            config.countMonth = value;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public MNCalendarVerticalConfig build() {
            return config;
        }
    }
}
