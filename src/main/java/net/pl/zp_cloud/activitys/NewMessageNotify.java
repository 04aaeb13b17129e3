/*
 * Fills the settings from local preferences at once, then asks the server for the saved settings
 * and redraws when they arrive. show() copies MessagePreference into the switches and time labels.
 * load() fetches the settings list, and on success store() writes its first entry into the
 * preferences before show() runs again. save() turns the checked switches into codes and posts
 * them with the two time labels. Only on a success code does it write receive, sound and the rest
 * into the preferences and close. The kinds array, the ids array and the values in show() are all
 * matched to CODES by index.
 */
package net.pl.zp_cloud.activitys;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.MessagePreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New-message settings: receive push, sound, the hours pushes may come, and the six kinds of push
 * (3 video live, 4 image-text live, 5 upload failed, 6 review, 7 delegation, 8 sign-off). The kinds and
 * hours are the user's settings on the server; receive and sound stay on the phone.
 */
public class NewMessageNotify extends BaseActivity {
    /**
     * Server codes of the six kinds, in switch order: the switch at index i is sent as CODES[i],
     * so index 0 sends "3" and index 5 sends "8".
     */
    private static final String[] CODES = {"3", "4", "5", "6", "7", "8"};
    /**
     * Sized from CODES so the switch array, the ids in onCreate and the values in show() stay the
     * same length.
     */
    private final SwitchCompat[] kinds = new SwitchCompat[CODES.length];
    private SwitchCompat receive;
    private SwitchCompat sound;
    private TextView startTime;
    private TextView endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_notify);
        mImmersionBar.titleBar(R.id.toolbar).init();
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receive = findViewById(R.id.notify_receive);
        sound = findViewById(R.id.notify_sound);
        startTime = findViewById(R.id.notify_starttime);
        endTime = findViewById(R.id.notify_endtime);
        // Order must match CODES, because the loop below puts the first id at index 0.
        int[] ids = {R.id.notify_live_video, R.id.notify_live_image, R.id.notify_upload_error,
                R.id.notify_news_shenhe, R.id.notify_weituo, R.id.notify_news_qianfa};
        for (int i = 0; i < ids.length; i++) {
            kinds[i] = findViewById(ids[i]);
        }
        // Both labels open the same picker, and each picker writes back only to the label it was
        // set on.
        pickTime(startTime);
        pickTime(endTime);
        findViewById(R.id.text_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Local values show first; load() overwrites them only if the server returns data, so a
        // failed request leaves the local state on screen.
        show();
        load();
    }

    private void show() {
        MessagePreference preference = AppPreference.getMessagePreference();
        receive.setChecked(preference.getReceivePush());
        sound.setChecked(preference.getOpenSound());
        startTime.setText(preference.getPushStarttime());
        endTime.setText(preference.getPushEndtime());
        boolean[] values = {preference.getPushLiveVideo(), preference.getPushLiveImage(), preference.getPushUploadError(),
                preference.getPushNewsShenhe(), preference.getPushWeituo(), preference.getPushNewsQianfa()};
        for (int i = 0; i < kinds.length; i++) {
            kinds[i].setChecked(values[i]);
        }
    }

    /**
     * Only the hours and kinds come back from the server; receive and sound are not part of this
     * request.
     */
    private void load() {
        PLHttpFactory.getCurrentApi(ApiService.class).getPushSettings(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId()).enqueue(new Callback<BaseBean<List<PushSettingBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PushSettingBean>>> call, Response<BaseBean<List<PushSettingBean>>> response) {
                BaseBean<List<PushSettingBean>> bean = response.body();
                // A null body, a non-zero code or an empty list leaves both the screen and the
                // preferences unchanged, and onFailure is silent too.
                if (bean != null && bean.getCode() == 0 && bean.getData() != null && !bean.getData().isEmpty()) {
                    // Only the first entry is used, even if the server returns more than one.
                    PushSettingBean setting = bean.getData().get(0);
                    store(setting.getBeginTime(), setting.getEndTime(), setting.getAppConfigs());
                    show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PushSettingBean>>> call, Throwable t) {
            }
        });
    }

    private void save() {
        // Example: with only video live and sign-off checked, the codes are ["3","8"], which the
        // join below sends as "3,8".
        final List<String> codes = new ArrayList<>();
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i].isChecked()) {
                codes.add(CODES[i]);
            }
        }
        // Times go out as the labels show them: "HH:mm" from the picker, or whatever text the
        // preferences held.
        final String begin = startTime.getText().toString();
        final String end = endTime.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppPreference.getUserPreference().getUserId());
        params.put("beginTime", begin);
        params.put("endTime", end);
        params.put("appConfigs", TextUtils.join(",", codes));
        PLHttpFactory.getCurrentApi(ApiService.class).postPushSettings(AppPreference.getUserPreference().getToken(), params)
                .enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        SimpleBean bean = response.body();
                        // Receive and sound are written only here, after the server accepts the
                        // kinds, so a failed save changes no local preference.
                        if (bean != null && bean.getCode() == 0) {
                            AppPreference.getMessagePreference().setReceivePush(receive.isChecked());
                            AppPreference.getMessagePreference().setOpenSound(sound.isChecked());
                            // Stores the same values that were sent, so the preferences match the
                            // server without another load().
                            store(begin, end, codes);
                            PLToastUtils.showShort("保存成功");
                            finish();
                        } else {
                            // A non-zero code shows the server's msg; a null body shows the
                            // generic failure text.
                            PLToastUtils.showShort(bean == null ? "保存失败" : bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {
                        PLToastUtils.showShort("保存失败");
                    }
                });
    }

    /**
     * Each kind flag is set by whether its code is in the list, and a null list turns all six off.
     * Example: ["4","6"] turns image-text live and review on and the other four off.
     */
    private void store(String begin, String end, List<String> codes) {
        MessagePreference preference = AppPreference.getMessagePreference();
        preference.setPushStarttime(begin);
        preference.setPushEndtime(end);
        preference.setPushLiveVideo(codes != null && codes.contains("3"));
        preference.setPushLiveImage(codes != null && codes.contains("4"));
        preference.setPushUploadError(codes != null && codes.contains("5"));
        preference.setPushNewsShenhe(codes != null && codes.contains("6"));
        preference.setPushWeituo(codes != null && codes.contains("7"));
        preference.setPushNewsQianfa(codes != null && codes.contains("8"));
    }

    private void pickTime(final TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 08:00 in 24-hour mode, not at the label's current time.
                new TimePickerDialog(NewMessageNotify.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Zero-padded, so hour 9 and minute 5 become "09:05", the same form load()
                        // stores.
                        view.setText(String.format("%02d:%02d", hour, minute));
                    }
                }, 8, 0, true).show();
            }
        });
    }
}
