/*
 * Builds the calendar in code as nested LinearLayouts inside a ScrollView. build lays out
 * countMonth months of day cells, each tagged with its midnight Date, and collects them in
 * dayViews. A tap runs choose, which updates startDate and endDate by mode, then calls paint to
 * recolour every cell, then calls the listener. setConfig rebuilds the whole grid but keeps the
 * current selection.
 */
package net.pl.zp_cloud.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A vertical list of months from the current one. Mode 1 chooses a start day, mode 2 an end day,
 * any other mode a range: the first tap is the start, a later day the end, a tap after that starts anew.
 */
public class MNCalendarVertical extends ScrollView {
    /**
     * Labels in Sunday-first order, matching Calendar.SUNDAY == 1, which the leading-blank loop in
     * build relies on.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final LinearLayout months;
    /**
     * Every day cell from the latest build; paint reads each cell's Date back from its tag.
     */
    private final List<TextView> dayViews = new ArrayList<>();
    /**
     * Default config, so the constructor's build has colours and a month count before setConfig is
     * called.
     */
    private MNCalendarVerticalConfig config = new MNCalendarVerticalConfig.Builder().build();
    private OnCalendarRangeChooseListener listener;
    /**
     * Starts at 0, which choose treats as range mode.
     */
    private int mode;
    private Date startDate;
    private Date endDate;

    public MNCalendarVertical(Context context) {
        this(context, null);
    }

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        addView(months);
        // Builds at once so the view shows the default months even if setConfig is never called.
        build();
    }

    public void setConfig(MNCalendarVerticalConfig config, int mode) {
        this.config = config;
        this.mode = mode;
        // startDate and endDate are not reset here, so an earlier selection is repainted on the
        // new grid even when the mode changes.
        build();
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) {
        this.listener = listener;
    }

    private void build() {
        // Both must be cleared together; otherwise paint would keep colouring cells from the
        // previous build.
        months.removeAllViews();
        dayViews.clear();
        Calendar month = today();
        // Day 1 of the current month at midnight, so every cell Date is a midnight value that
        // equals the one chosen earlier and compares cleanly with today in paint.
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat title = new SimpleDateFormat(config.titleFormat);
        for (int m = 0; m < config.countMonth; m++) {
            TextView titleView = text(title.format(month.getTime()), config.colorTitle);
            titleView.setGravity(Gravity.START);
            months.addView(titleView);
            if (config.showWeek) {
                LinearLayout week = row();
                for (String name : WEEK) {
                    week.addView(text(name, config.colorWeek), cell());
                }
                months.addView(week);
            }
            Calendar day = (Calendar) month.clone();
            LinearLayout row = row();
            // Blank cells before the 1st, one fewer than its DAY_OF_WEEK; a month starting on
            // Wednesday (4) gets 3 blanks.
            for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
                row.addView(new View(getContext()), cell());
            }
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                // A final local per day, so each click listener captures its own date.
                final Date date = day.getTime();
                TextView dayView = text(String.valueOf(d), config.colorSolar);
                dayView.setTag(date);
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(date);
                    }
                });
                dayViews.add(dayView);
                row.addView(dayView, cell());
                // Columns run Sunday to Saturday, so a Saturday closes the row.
                if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    months.addView(row);
                    row = row();
                }
            }
            // Pads a partial last row to 7 cells so the equal weights keep its columns aligned
            // with the rows above; if the month ends on a Saturday the row is empty and is
            // skipped.
            if (row.getChildCount() > 0) {
                while (row.getChildCount() < 7) {
                    row.addView(new View(getContext()), cell());
                }
                months.addView(row);
            }
            // Day of month is still 1, so adding a month moves to the next month's first day.
            month.add(Calendar.MONTH, 1);
        }
        paint();
    }

    /**
     * Range trace: tap the 10th, and start is the 10th with no end; tap the 15th, and the end is
     * the 15th. A third tap starts over because an end is set, and any tap before the start also
     * starts over. Tapping the start day again makes it the end too.
     */
    private void choose(Date date) {
        if (mode == 1) {
            startDate = date;
            endDate = null;
        } else if (mode == 2) {
            startDate = null;
            endDate = date;
        } else if (startDate == null || endDate != null || date.before(startDate)) {
            startDate = date;
            endDate = null;
        } else {
            endDate = date;
        }
        // Repaints before notifying, so a listener sees the cells already coloured.
        paint();
        if (listener != null) {
            listener.onRangeDate(startDate, endDate);
        }
    }

    private void paint() {
        Date today = today().getTime();
        for (TextView view : dayViews) {
            Date date = (Date) view.getTag();
            // Date.equals compares exact milliseconds, which works because all cell dates are
            // midnights.
            boolean edge = date.equals(startDate) || date.equals(endDate);
            // Strict bounds; the two ends get the edge colours instead.
            boolean inside = startDate != null && endDate != null && date.after(startDate) && date.before(endDate);
            view.setBackgroundColor(edge ? Color.parseColor(config.colorStartAndEndBg)
                    : inside ? Color.parseColor(config.colorRangeBg) : Color.TRANSPARENT);
            // Ends use white text; inside the range, colorRangeText; days before today,
            // colorBeforeToday; all other days, colorSolar.
            view.setTextColor(Color.parseColor(edge ? "#FFFFFF" : inside ? config.colorRangeText
                    : date.before(today) ? config.colorBeforeToday : config.colorSolar));
        }
    }

    /**
     * The current day at midnight, used both as the first month's base and as the past-day cutoff.
     */
    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private LinearLayout.LayoutParams cell() {
        // Zero width with weight 1 splits the row equally among its 7 cells; the height is 44dp.
        return new LinearLayout.LayoutParams(0, (int) (44 * getResources().getDisplayMetrics().density), 1);
    }

    private TextView text(String value, String color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor(color));
        // 8dp of padding on every side, converted to pixels by screen density.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
