package net.pl.zp_cloud.calendar;

import java.util.Date;

public interface OnCalendarRangeChooseListener {
    /** The chosen day or range; an end not yet chosen (or, when only an end is asked, the start) is null. */
    void onRangeDate(Date startDate, Date endDate);
}
