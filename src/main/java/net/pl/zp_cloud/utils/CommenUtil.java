package net.pl.zp_cloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommenUtil {

    /**
     * A "yyyy-MM-dd HH:mm:ss" time for a list: only the hour today, month and day this year, else the
     * whole date. A text that isn't such a time is given back as it is.
     */
    public static String getTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern = "yyyy-MM-dd HH:mm";
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "今天 HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
