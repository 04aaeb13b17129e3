/*
 * Date picker screen that works in three modes, taken from the "Choose_Time_Type" extra. In
 * start-only or end-only mode, the calendar's range callback formats the tapped date and checks it
 * against the opposite bound passed in as epoch milliseconds. It then returns at once with
 * RESULT_OK, or toasts and stays open if the order is wrong. In range mode the callback only
 * updates a bar that shows both dates, and the confirm button returns them. Results go back as
 * "starttime"/"endtime" strings in "yyyy-MM-dd HH:mm:ss.SSS".
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.calendar.MNCalendarVertical;
import net.pl.zp_cloud.calendar.MNCalendarVerticalConfig;
import net.pl.zp_cloud.calendar.OnCalendarRangeChooseListener;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class CalendarActivity extends BaseActivity {

    private MNCalendarVertical mnCalendarVertical;
    private Context context;
    private TextView text_starttime, text_endtime, text_sure;
    /**
     * Format of the returned strings, down to milliseconds; callers must parse this exact pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private RelativeLayout relativeTime;
    private String startTime;
    /**
     * These are filled only by the range callback; in start-only mode endTime is never assigned,
     * so the returned "endtime" extra is null, and likewise "starttime" in end-only mode.
     */
    private String endTime;
    private int chooseTimeType;
    /**
     * Epoch-millisecond bounds from the caller, where 0 (the default when the extra is absent)
     * means no bound and skips the order check.
     */
    private long intentStartDate, intentEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mImmersionBar.titleBar(R.id.toolbar).init();
        context = this;
        // Without the extra, the screen falls back to range mode.
        chooseTimeType = getIntent().getIntExtra("Choose_Time_Type", Settings.Choose_Time_StartAndEnd);
        mnCalendarVertical = findViewById(R.id.mnCalendarVertical);
        intentStartDate = getIntent().getLongExtra("startTime", 0);
        intentEndDate = getIntent().getLongExtra("endTime", 0);
        initview();
        mnCalendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {
                if (chooseTimeType == Settings.Choose_Time_Start) {
                    //获取开始时间
                    if (startDate != null) {
                        startTime = sdf.format(startDate);
                        //得到时间，作为结果返回
                        Intent intent = new Intent();
                        intent.putExtra("starttime", startTime);
                        intent.putExtra("endtime", endTime);
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // Parsing with the shorter pattern reads only the leading "yyyy-MM-dd
                            // HH:mm" and ignores the rest, so "2020-03-05 00:00:00.000" becomes
                            // the millis for 2020-03-05 00:00.
                            Date date = dateFormat.parse(startTime);
                            long timeStart = date.getTime();
                            if (intentEndDate == 0) {
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // An equal time also counts as invalid: with intentEndDate equal
                                // to timeStart the toast shows and the screen waits for another
                                // tap.
                                if (intentEndDate <= timeStart) {
                                    PLToastUtils.showShort("结束时间不能早于开始时间");
                                } else {
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else if (chooseTimeType == Settings.Choose_Time_End) {
                    //获取结束时间
                    if (endDate != null) {
                        endTime = sdf.format(endDate);
                        Intent intent = new Intent();
                        intent.putExtra("starttime", startTime);
                        intent.putExtra("endtime", endTime);
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = dateFormat.parse(endTime);
                            long timeEnd = date.getTime();
                            if (intentStartDate == 0) {
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Mirror of the start check: the chosen end must be strictly after
                                // the passed start, otherwise the user stays here to pick again.
                                if (timeEnd <= intentStartDate) {
                                    PLToastUtils.showShort("结束时间不能早于开始时间");
                                } else {
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    //选择时间范围
                    if (startDate != null && endDate != null) {
                        // The bar only appears once both ends exist, so after the first tap of a
                        // range it is hidden again by the else branch.
                        relativeTime.setVisibility(View.VISIBLE);
                        startTime = sdf.format(startDate);
                        endTime = sdf.format(endDate);
                        // This local formatter hides the field and is used only for the on-screen
                        // labels, which drop seconds.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        text_starttime.setText("开始: " + sdf.format(startDate));
                        text_endtime.setText("结束: " + sdf.format(endDate));
                    } else {
                        relativeTime.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void initview() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //时间
        relativeTime = findViewById(R.id.relative_time);
        relativeTime.setVisibility(View.GONE);
        text_starttime = findViewById(R.id.text_starttime);
        text_endtime = findViewById(R.id.text_endtime);
        text_sure = findViewById(R.id.text_sure);

        //选择完成
        text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever the last range callback stored; both values are set only when
                // it saw both dates.
                Intent intent = new Intent();
                intent.putExtra("starttime", startTime);
                intent.putExtra("endtime", endTime);
                //确认
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //配置日历参数
        MNCalendarVerticalConfig mnCalendarVerticalConfig = new MNCalendarVerticalConfig.Builder()
                //日历配置
                .setMnCalendar_showWeek(true)   //显示星期
                .setMnCalendar_showLunar(false)  //不显示农历
                .setMnCalendar_colorWeek("#151515")  //周一到周日的颜色
                .setMnCalendar_titleFormat("yyyy-MM")  //年月显示的格式
                .setMnCalendar_colorTitle("#151515")   //年月显示的颜色
                .setMnCalendar_colorSolar("#151515")   //阳历数字的颜色
                .setMnCalendar_colorLunar("#00ff00")   //农历的颜色
                .setMnCalendar_colorBeforeToday("#999999")  //今天以前的颜色
                .setMnCalendar_colorRangeBg("#ecfffa")     //日期选择范围的背景
                .setMnCalendar_colorRangeText("#151515")   //日期选择范围内的文字颜色
                .setMnCalendar_colorStartAndEndBg("#37BC9B") //开始结束日期背景
                .setMnCalendar_countMonth(12)
                .build();
        // The mode is passed along with the config, the same value the range listener branches on.
        mnCalendarVertical.setConfig(mnCalendarVerticalConfig, chooseTimeType);
    }

}
