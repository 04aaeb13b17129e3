/*
 * Lets the user start a delegation to the person whose userId and userName arrive in the launching
 * Intent, over a chosen start and end time. Each time row opens CalendarActivity for a result and
 * passes both current bounds as epoch milliseconds, or 0 when a bound is unset. onActivityResult
 * stores the returned string and shows it as a month/day label and a half-day hour label. The send
 * button needs both times set, then postData posts them. On code 0 it sets a result code for the
 * caller and closes, and an error body with code 11 starts a token refresh.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ToastWT;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description ：发起委托
 */

public class EntrustmentActivity extends BaseActivity implements View.OnClickListener {

    public static final int CHOOSE_TIME = Settings.intent_requestCode_chooseTime;
    private String userId, userName;

    /**
     * This pattern includes seconds and is used only to turn startTime and endTime into
     * milliseconds for CalendarActivity. onActivityResult reads the same strings with its own
     * minutes-only pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private RelativeLayout relative_time;
    private TextView
            start_date_tv, start_time_tv, end_date_tv, end_time_tv;

    /**
     * These hold the strings CalendarActivity returns. Each stays null until a pick succeeds, and
     * both must be set before sending.
     */
    private String endTime, startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrustment);
        mImmersionBar.titleBar(R.id.toolbar).init();

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");

        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);

        TextView userName_tv = findViewById(R.id.name_tv);
        // When the extra is missing, the label keeps the text from the layout.
        if (userName != null) {
            userName_tv.setText(userName);
        }

        relative_time = findViewById(R.id.relative_time);
        start_date_tv = findViewById(R.id.start_date_tv);
        start_time_tv = findViewById(R.id.start_time_tv);
        end_date_tv = findViewById(R.id.end_date_tv);
        end_time_tv = findViewById(R.id.end_time_tv);

        findViewById(R.id.starttime_layout).setOnClickListener(this);
        findViewById(R.id.endtime_layout).setOnClickListener(this);
        findViewById(R.id.send_wt_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.starttime_layout:
                Intent startTimeIt = new Intent(this, CalendarActivity.class);
                // The type tells CalendarActivity which bound is being picked, and both current
                // bounds go along with it.
                startTimeIt.putExtra("Choose_Time_Type", Settings.Choose_Time_Start);//开始时间
                // If either bound fails to parse, the extras not yet added are skipped but the
                // calendar still opens. When nothing has been picked, both bounds go as 0.
                try {
                    if (TextUtils.isEmpty(startTime))
                        startTimeIt.putExtra("startTime", 0);
                    else
                        startTimeIt.putExtra("startTime", sdf.parse(startTime).getTime());

                    if (TextUtils.isEmpty(endTime))
                        startTimeIt.putExtra("endTime", 0);
                    else
                        startTimeIt.putExtra("endTime", sdf.parse(endTime).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                EntrustmentActivity.this.startActivityForResult(startTimeIt, Settings.intent_requestCode_chooseTime_Start);
                break;
            case R.id.endtime_layout:
                Intent endTimeIt = new Intent(this, CalendarActivity.class);
                endTimeIt.putExtra("Choose_Time_Type", Settings.Choose_Time_End);//结束时间
                // These are the same bounds as for the start pick. Only the type and request code
                // differ, and onActivityResult uses the request code to tell the two results
                // apart.
                try {
                    if (TextUtils.isEmpty(startTime))
                        endTimeIt.putExtra("startTime", 0);
                    else
                        endTimeIt.putExtra("startTime", sdf.parse(startTime).getTime());

                    if (TextUtils.isEmpty(endTime))
                        endTimeIt.putExtra("endTime", 0);
                    else
                        endTimeIt.putExtra("endTime", sdf.parse(endTime).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                EntrustmentActivity.this.startActivityForResult(endTimeIt, Settings.intent_requestCode_chooseTime_End);
                break;
            case R.id.send_wt_tv:
                // Both times must be non-empty; otherwise a toast asks for dates and nothing is
                // sent.
                if (startTime == null || startTime.length() == 0 || endTime == null || endTime.length() == 0) {
                    PLToastUtils.showShort("请选择委托日期");
                    return;
                }
                postData();
                break;
            case R.id.relative_time:
                Intent intentTime = new Intent(this, CalendarActivity.class);
                startActivityForResult(intentTime, CHOOSE_TIME);
                break;
            default:
                break;
        }

    }

    private void postData() {
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", userId);
        map.put("toUserName", userName);
        // The last four characters of each picked string are dropped before it is sent as
        // startDate or endDate. Each string must therefore be at least four characters long, which
        // a completed pick provides.
        map.put("startDate", startTime.substring(0, startTime.length() - 4));
        map.put("endDate", endTime.substring(0, endTime.length() - 4));
        Call call = PLHttpFactory.getCurrentApi(ApiService.class).postDelegate(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(retrofit2.Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    // On code 0 a success toast shows, the result code is set and the screen
                    // closes. Any other code shows the server's msg and keeps the screen open for
                    // another try.
                    if (simpleBean.getCode() == 0) {
                        ToastWT.makeToast(EntrustmentActivity.this, "成功发起委托", R.mipmap.ic_entrust_succeed).show();
                        // The constant is passed as the result code, so the launching screen has
                        // to compare it against resultCode, not requestCode.
                        setResult(Settings.intent_requestCode_restart_entrustment);
                        EntrustmentActivity.this.finish();
                    } else {
                        ToastWT.makeToast(EntrustmentActivity.this, simpleBean.getMsg(), R.mipmap.ic_entrust_fail).show();
                    }
                } else {
                    // The failure toast is shown first. The error body is then parsed only to
                    // detect code 11, which starts RefreshToken but does not resend the
                    // delegation.
                    ToastWT.makeToast(EntrustmentActivity.this, "发起委托失败", R.mipmap.ic_entrust_fail).show();
                    try {
                        String string = response.errorBody().string();
                        SimpleBean fromJson = new Gson().fromJson(string, SimpleBean.class);
                        //判断token是否失效
                        if (fromJson != null && fromJson.getCode() == 11) {
                            RefreshToken.getInstance(EntrustmentActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SimpleBean> call, Throwable t) {
                // When no HTTP response arrives at all, only the failure toast is shown.
                ToastWT.makeToast(EntrustmentActivity.this, "发起委托失败", R.mipmap.ic_entrust_fail).show();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SimpleDateFormat.parse(String) reads from the start and ignores trailing text. So a
        // returned string passes whether or not it ends in seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A cancelled pick leaves startTime and its labels unchanged.
        if (requestCode == Settings.intent_requestCode_chooseTime_Start && resultCode == RESULT_OK && data != null) {
            startTime = data.getExtras().getString("starttime");
            try {
                Date date1 = sdf.parse(startTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                // HOUR_OF_DAY picks the morning or afternoon label, then HOUR adds the 12-hour
                // value and MINUTE is appended without padding. For example, 14:05 has HOUR_OF_DAY
                // 14, so the afternoon label is followed by 2:5.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour < 12) start_time_tv.setText("上午" + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));
                else start_time_tv.setText("下午" + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));

                // MONTH is zero-based, hence the +1, and the month is padded to two digits while
                // the day is not. Month index 2 becomes 03, and day 7 stays 7.
                int month = calendar.get(Calendar.MONTH) + 1;
                String monthStr;
                if (month < 10) monthStr = "0" + month;
                else monthStr = month + "";
                start_date_tv.setText(monthStr + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // This mirrors the start branch: it reads the endtime extra and fills the end labels. A
        // cancelled pick leaves endTime unchanged.
        if (requestCode == Settings.intent_requestCode_chooseTime_End && resultCode == RESULT_OK && data != null) {
            endTime = data.getExtras().getString("endtime");
            try {
                Date date1 = sdf.parse(endTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour < 12) end_time_tv.setText("上午" + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));
                else end_time_tv.setText("下午" + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));

                int month = calendar.get(Calendar.MONTH) + 1;
                String monthStr;
                if (month < 10) monthStr = "0" + month;
                else monthStr = month + "";
                end_date_tv.setText(monthStr + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
