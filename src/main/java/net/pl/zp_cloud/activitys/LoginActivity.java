/*
 * Drives the login screen, where the user signs in either with a phone number and SMS code or with
 * a user name and password. When the stored "out" flag is false and both saved fields are filled,
 * it signs in automatically while the rl_all cover hides the form. A successful login call stores
 * tokens and account data in the user preferences. A follow-up user-info call then stores profile
 * fields, sets the push alias, uploads the location fix if one arrived, fetches push settings and
 * opens MainActivity. The code button counts down through a Timer thread that posts ticks to a
 * main-thread Handler. If the application flag asks for it, the screen also checks for a newer
 * release, downloads the package with a progress notification and hands it to the system
 * installer.
 */
package net.pl.zp_cloud.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.DownLoadBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.UserInforBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.views.DialogDownload;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLCloseUtils;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLPermissionConstants;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditTextField editName, editPassWord, editPhoneNum, editCode;
    private LinearLayout layoutCodeLogin, layoutUserNameLogin, ll_xy;
    private Button loginBtn;
    private TextView tvChangeLogin, sendCodeTv, tv_xy;
    private CheckBox checkRememberPassword, cb_xy;
    private RelativeLayout rl_all;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always exceed the 2000 ms window and show the hint.
     */
    private long exitTime = 0;
    /**
     * Filled from the name and password fields either on a password-mode login tap or during the
     * automatic login in findviews.
     */
    private String strName, strPassWord;
    /**
     * Replaced by a new Timer on each setTime call; cancelled by the handler when the countdown
     * ends, or by setPhoneNum when a valid number is entered again.
     */
    Timer timer;
    /**
     * One rounded background shared by the send-code button: gray while the button is disabled,
     * app color while enabled, and set on the view again after each recolor.
     */
    private GradientDrawable drawable;

    /**
     * Written only by the location listener on a successful fix, so these values mean something
     * only while isLocationSuccess is true.
     */
    private double lon, lat;
    private String address;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Read in getUserInfo to decide whether uploadlocation runs; stays false if no fix arrived
     * before the user info came back.
     */
    private boolean isLocationSuccess = false;

    /**
     * Chooses which pair of fields the login button validates and isChangeBg inspects, and whether
     * getData stores the login as a phone or a user name; tvChangeLogin flips it.
     */
    private boolean isCodeLogin = true;

    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null results are ignored and error results are only logged, so a failed fix leaves
            // isLocationSuccess false and no upload happens.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    isLocationSuccess = true;
                    // Province, city, district and street are joined with no separator into one
                    // string that uploadlocation sends as the address.
                    address = aMapLocation.getProvince() + aMapLocation.getCity()
                            + aMapLocation.getDistrict() + aMapLocation.getStreet();
                    lat = aMapLocation.getLatitude();
                    lon = aMapLocation.getLongitude();
                    // One fix is enough for the single upload after login, so the client is
                    // stopped as soon as a good result arrives.
                    locationClient.stopLocation();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();

        findviews();

        // The check runs only while the application-wide flag is set, and both callbacks of
        // getDownloadInfo clear it, so later creations of this screen skip it unless something
        // sets the flag again.
        if (MyApplication.getInstance().isGetUpdateAppInfo) {
            getDownloadInfo();
        }
    }


    /**
     * Wires all views, restores saved credentials, starts the location request and may start an
     * automatic login. Order matters: sendCodeTv and drawable must exist before setPhoneNum, cb_xy
     * before any getData call, and loginBtn before the automatic login path.
     */
    private void findviews() {
        rl_all = findViewById(R.id.rl_all);

        layoutCodeLogin = findViewById(R.id.code_login_layout);
        editPhoneNum = findViewById(R.id.user_phoneNum);
        editCode = findViewById(R.id.user_code);

        editName = findViewById(R.id.user_name);
        // The name is restored before any text watcher is attached, so this setText does not call
        // isChangeBg while loginBtn is still unassigned.
        editName.setText(AppPreference.getUserPreference().getLoginUserName());

        editPassWord = findViewById(R.id.user_password);

        layoutUserNameLogin = findViewById(R.id.username_login_layout);

        checkRememberPassword = findViewById(R.id.check_rememberPassword);
        // The checkbox only mirrors the remember flag into the preferences; getData reads that
        // flag later to decide whether to save the password.
        boolean rember = AppPreference.getUserPreference().getRememberPassword();
        checkRememberPassword.setChecked(rember);
        checkRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreference.getUserPreference().setRememberPassword(true);
                } else {
                    AppPreference.getUserPreference().setRememberPassword(false);
                }
            }
        });
        // With remember off, any saved password is wiped here, so a password stored under an
        // earlier setting does not survive.
        if (rember) {
            String password = AppPreference.getUserPreference().getLoginUserPassword();
            editPassWord.setText(password);
        } else {
            AppPreference.getUserPreference().setLoginUserPassword("");
        }

        sendCodeTv = findViewById(R.id.send_code_tv);
        // The button starts gray and disabled; setPhoneNum a few steps later enables it at once if
        // the phone field already holds 11 characters.
        drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, R.color.color_gray_c));
        drawable.setCornerRadius(10);
        sendCodeTv.setBackground(drawable);
        sendCodeTv.setEnabled(false);
        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = editPhoneNum.getText().toString().trim();
                // An empty number only shows a toast; otherwise focus moves to the code field and
                // the button is disabled in a sending state, so repeated taps cannot send again
                // before getLoginCode answers.
                if (TextUtils.isEmpty(phone)) {
                    PLToastUtils.showShort("请输入手机号");
                    return;
                }
                editCode.setFocusable(true);
                editCode.requestFocus();

                sendCodeTv.setEnabled(false);
                sendCodeTv.setText("发送中..");
                drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_gray_c));
                sendCodeTv.setBackground(drawable);
                getLoginCode(phone);
            }
        });

        // Called once before the watcher is attached so the button matches the initial field
        // content, then again after every edit.
        setPhoneNum();
        editPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Phone edits update both the send-code button and the login button, unlike the
                // other fields, which only update the login button.
                setPhoneNum();
                isChangeBg();
            }
        });

        // One shared watcher serves the code, name and password fields; its only job is to recolor
        // the login button.
        editCode.addTextChangedListener(textWatcher);
        editName.addTextChangedListener(textWatcher);
        editPassWord.addTextChangedListener(textWatcher);

        // Started at screen creation so a fix has time to arrive before the login chain reaches
        // getUserInfo; if it comes later, the fix is simply not uploaded.
        initLocation();

        tv_xy = findViewById(R.id.tv_xy);
        ll_xy = findViewById(R.id.ll_xy);
        cb_xy = findViewById(R.id.cb_xy);

        tv_xy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xy.getPaint().setAntiAlias(true);

        ll_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the agreement row toggles the checkbox; getData refuses to
                // log in while it is unchecked.
                cb_xy.setChecked(!cb_xy.isChecked());
            }
        });
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the in-app web view rather than toggling the
                // checkbox.
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra(Settings.intent_webview_url, "https://zpcloud.example/article/view/32");
                startActivity(intent);
            }
        });


        //登录事件
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code mode sends the phone as the user name and the SMS code with a "code_"
                // prefix as the password through the same login call; for example, code 123456 is
                // sent as "code_123456".
                if (isCodeLogin) {
                    String phone = editPhoneNum.getText().toString().trim();
                    String code = editCode.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        PLToastUtils.showShort(getResources().getString(R.string.hint_number));
                    } else if (TextUtils.isEmpty(code)) {
                        PLToastUtils.showShort(getResources().getString(R.string.hint_code));
                    } else {
                        getData(phone, "code_" + code);
                    }
                } else {
                    // Password mode checks the name first and then the password, and shows only
                    // the first missing one.
                    strName = editName.getText().toString().trim();
                    strPassWord = editPassWord.getText().toString().trim();
                    if (TextUtils.isEmpty(strName)) {
                        PLToastUtils.showShort(getResources().getString(R.string.hint_username));
                    } else if (TextUtils.isEmpty(strPassWord)) {
                        PLToastUtils.showShort(getResources().getString(R.string.hint_password));
                    } else {
                        getData(strName, strPassWord);
                    }

                    // Writing false here is what arms the automatic login on the next start; it
                    // happens on every password-mode tap, whatever the validation result.
                    SharedPreferences.Editor sharedata = getSharedPreferences("out", MODE_PRIVATE).edit();//打开仅供本应用访问的out配置
                    sharedata.putBoolean("out", false);
                    sharedata.commit();//提交相关设置
                }
            }
        });
        // The flag defaults to true when it was never written, so a first launch hides the cover
        // and shows the form. When the flag is false, the restored fields are used to log in while
        // the cover stays up until a failure path hides it or the screen finishes.
        boolean out = getSharedPreferences("out", MODE_PRIVATE).getBoolean("out", true);
        if (out) {
            rl_all.setVisibility(View.GONE); // 隐藏加载页背景
        } else {
            strName = editName.getText().toString().trim();
            strPassWord = editPassWord.getText().toString().trim();
            // Without a remembered password the field is empty, so the cover is dropped and no
            // automatic login is tried.
            if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strPassWord)) {
                rl_all.setVisibility(View.GONE);
            } else {
                getData(strName, strPassWord);
            }
        }

        tvChangeLogin = findViewById(R.id.change_login_tv);
        tvChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle text always names the other mode, and the login button is recolored
                // because its rule depends on which fields are now active.
                isCodeLogin = !isCodeLogin;
                if (isCodeLogin) {
                    layoutCodeLogin.setVisibility(View.VISIBLE);
                    layoutUserNameLogin.setVisibility(View.GONE);
                    tvChangeLogin.setText("账号密码登录");
                } else {
                    layoutCodeLogin.setVisibility(View.GONE);
                    layoutUserNameLogin.setVisibility(View.VISIBLE);
                    tvChangeLogin.setText("短信验证码登录");
                }
                isChangeBg();
            }
        });
    }

    /**
     * The button is enabled exactly when the trimmed number is 11 characters long. Enabling also
     * resets COUNT_DOWN to 60 and cancels a running timer, so editing the number during a
     * countdown brings back "获取验证码" at once.
     */
    private void setPhoneNum() {
        String phone = editPhoneNum.getText().toString().trim();
        if (phone == null || phone.length() != 11) {
            sendCodeTv.setEnabled(false);
            drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_gray_c));
            sendCodeTv.setBackground(drawable);
        } else {
            sendCodeTv.setEnabled(true);
            sendCodeTv.setText("获取验证码");
            COUNT_DOWN = 60;
            if (timer != null) {
                timer.cancel();
            }
            drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
            sendCodeTv.setBackground(drawable);
        }
    }

    private void initLocation() {
        // The application context is used so the client does not keep a reference to this
        // activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode with a single, most recent fix; the address is needed to fill the
        // province, city, district and street fields, and a fix is allowed up to 20 seconds.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setNeedAddress(true);
        mOption.setHttpTimeOut(20 * 1000);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }


    /**
     * Seconds left before a new code may be requested; the timer thread decrements it, and the
     * handler and setPhoneNum reset it to 60.
     */
    int COUNT_DOWN = 60;
    /**
     * Created on the main thread with the activity, so messages posted from the timer thread are
     * handled here on the UI thread. A what of 1 shows the remaining seconds; any other value ends
     * the countdown, restores the button and cancels the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendCodeTv.setEnabled(false);
                sendCodeTv.setText(COUNT_DOWN + "s重新获取");
            } else {
                COUNT_DOWN = 60;
                sendCodeTv.setEnabled(true);
                sendCodeTv.setText("获取验证码");
                drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
                sendCodeTv.setBackground(drawable);
                editName.setEnabled(true);
                timer.cancel();
            }
        }
    };

    public void setTime() {
        // A daemon timer, so a countdown never keeps the process alive.
        timer = new Timer(true);
        sendCodeTv.setEnabled(false);
        sendCodeTv.setText(COUNT_DOWN + "s重新获取");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // Trace: the label shows "60s重新获取" at once, the first tick a second later lowers
                // it to 59, and after the tick that shows 1 the next one sends 0, which resets the
                // button; the countdown runs about 60 seconds.
                if (COUNT_DOWN == 1) {
                    message.what = 0;
                } else {
                    COUNT_DOWN--;
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        };
        // The first tick comes after one second and then one every second, matching the label that
        // was already set.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Requests an SMS code for the number. A code of 0 starts the countdown. Other codes restore
     * the button and show the server message. An unsuccessful HTTP status changes nothing, so the
     * button stays in its sending state until the phone field is edited.
     */
    private void getLoginCode(String phone) {
        Call<SimpleBean> call = PLHttpFactory.getCurrentApi(ApiService.class).getLoginCode(phone);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() == 0) {
                        setTime();
                    } else {
                        editName.setEnabled(true);
                        sendCodeTv.setEnabled(true);
                        sendCodeTv.setText("获取验证码");
                        drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
                        sendCodeTv.setBackground(drawable);
                        PLToastUtils.showShort(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // Network failures restore the button at once, so the user can retry without
                // waiting for a countdown.
                PLToastUtils.showShort("获取验证码失败");
                sendCodeTv.setText("获取验证码");
                sendCodeTv.setEnabled(true);
                drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
                sendCodeTv.setBackground(drawable);
                editName.setEnabled(true);
            }
        });
    }

    /**
     * Entry point for both login modes and the automatic login; nothing is sent while the
     * agreement checkbox is unchecked.
     */
    private void getData(String userName, String userPassword) {
        if (!cb_xy.isChecked()) {
            ToastUtil.showToast(this, "请同意用户协议及隐私声明");
            return;
        }

        Call<BaseBean<LoginBean>> call = PLHttpFactory.getCurrentApi(ApiService.class).login(userName, userPassword);
        call.enqueue(new Callback<BaseBean<LoginBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<LoginBean> bean = response.body();
                    // A missing body or nonzero code shows the server message, or a generic one
                    // when there is no body, and drops the cover so the user can retry by hand.
                    if (bean == null || bean.getCode() != 0) {
                        PLToastUtils.showShort(bean == null ? "登录失败" : bean.getMsg());
                        rl_all.setVisibility(View.GONE); // 隐藏加载页背景
                    } else {
                        if (bean.getData() != null) {
                            // Code mode saves the value as the phone number. Password mode saves
                            // it as the user name, and saves the password only while remember is
                            // on.
                            if (isCodeLogin) {
                                AppPreference.getUserPreference().setLoginUserPhone(userName);
                            } else {
                                AppPreference.getUserPreference().setLoginUserName(userName);
                                if (AppPreference.getUserPreference().getRememberPassword()) {
                                    AppPreference.getUserPreference().setLoginUserPassword(userPassword);
                                }
                            }
                            AppPreference.getUserPreference().setToken(bean.getData().getToken());
                            AppPreference.getUserPreference().setRefreshToken(bean.getData().getRefreshToken());
                            // The subject claim is saved as the user name, and getUserInfo passes
                            // it to the server together with the token.
                            AppPreference.getUserPreference().setUserName(bean.getData().getClaims().getSub());
                            // System, work-person permissions, channel plugins and open channels
                            // are stored as Gson JSON strings in the preferences for other screens
                            // to read back.
                            String json = new Gson().toJson(bean.getData().getSystem());
                            AppPreference.getUserPreference().setSelectedSystem(json);
                            //获取权限
                            String permissionJson = new Gson().toJson(bean.getData().getWorkPerson());
                            AppPreference.getUserPreference().setUserPermisson(permissionJson);
                            //获取频道
                            String channelPluginsJson = new Gson().toJson(bean.getData().getChannelPlugins());
                            AppPreference.getUserPreference().setChannelPlugins(channelPluginsJson);
                            //获取开放频道
                            String configChannelsJson = new Gson().toJson(bean.getData().getConfigChannels());
                            AppPreference.getUserPreference().setConfigChannels(configChannelsJson);
                            // Runs only after the token and user name are stored, because
                            // getUserInfo reads both back from the preferences.
                            getUserInfo();
                        }
                    }

                } else {
                    try {
                        // The error body is read as a SimpleBean only to show its message; read or
                        // parse errors are logged, and in both cases the cover is hidden.
                        String errors = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errors, SimpleBean.class);
                        if (simpleBean != null) {
                            PLToastUtils.showShort(simpleBean.getMsg());
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    rl_all.setVisibility(View.GONE); // 隐藏加载页背景
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginBean>> call, Throwable t) {
                PLToastUtils.showShort("登录失败");
                rl_all.setVisibility(View.GONE); // 隐藏加载页背景
            }
        });
    }


    private void getUserInfo() {
        Call<BaseBean<UserInforBean>> call = PLHttpFactory.getCurrentApi(ApiService.class).getUserInfor(
                AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserName());
        call.enqueue(new Callback<BaseBean<UserInforBean>>() {
            @Override
            public void onResponse(Call<BaseBean<UserInforBean>> call, Response<BaseBean<UserInforBean>> response) {
                // The keyboard is hidden on any response, before the result is checked.
                if (PLKeyboardUtils.isSoftInputVisible(LoginActivity.this)){
                    PLKeyboardUtils.hideSoftInput(LoginActivity.this);
                }
                if (response.isSuccessful()) {
                    BaseBean<UserInforBean> bean = response.body();
                    if (bean.getCode() == 0) {
                        // 设置友盟推送别名
                        PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                        // The push alias is the server user id under the fixed "PAILIAN_USER"
                        // type; the callback result is ignored.
                        mPushAgent.setAlias(bean.getData().getId(), "PAILIAN_USER", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {
                            }
                        });
                        AppPreference.getUserPreference().setUserId(bean.getData().getId());
                        AppPreference.getUserPreference().setRealName(bean.getData().getName());
                        AppPreference.getUserPreference().setUserThumb(bean.getData().getThumb());
                        AppPreference.getUserPreference().setRoleName(bean.getData().getRoleName());
                        AppPreference.getUserPreference().setMainPosition(bean.getData().getMainPosition());

                        // The location is uploaded only if a fix already arrived; a later fix is
                        // never sent.
                        if (isLocationSuccess) {
                            uploadlocation(bean.getData().getId());
                        }
                        // Must follow the user id being stored just above, because getSettings
                        // reads that id from the preferences. Its result arrives after this screen
                        // has finished.
                        getSettings();
                        Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(loginIntent);
                        //友盟点击跳转
                        String extraJump = MyApplication.getInstance().extra;
                        if (extraJump != null) {
                            GoActivity.skip(LoginActivity.this, extraJump);
                            MyApplication.getInstance().extra = null;
                        }
                        LoginActivity.this.finish();//登录成功后关闭登录页
                    }
                } else {
                    rl_all.setVisibility(View.GONE); // 隐藏加载页背景
                }
            }

            @Override
            public void onFailure(Call<BaseBean<UserInforBean>> call, Throwable t) {
                rl_all.setVisibility(View.GONE);
                PLLogUtils.d("", t.toString());
            }
        });
    }

    private void uploadlocation(String userId) {
        // Sends the token, user id, longitude, latitude, address and a fixed "1". The result is
        // only logged or shown as a toast, and nothing is retried.
        Call<SimpleBean> call = PLHttpFactory.getCurrentApi(ApiService.class).postUploadLocation(AppPreference.getUserPreference().getToken(),
                userId,
                lon,
                lat,
                address, "1");

        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() != 0) {
                        String msg = bean.getMsg();
                        System.out.println(msg);
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        String result = response.errorBody().string();
                        System.out.println(result);
                    } catch (Exception e) {
                        Log.e("", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Log.e("", t.getMessage());
            }
        });
    }


    /**
     * Loads the user's push settings. Only the first entry is used: its begin and end times go
     * into the message preferences, and its config list goes to setSuccessSettings.
     */
    private void getSettings() {
        Call<BaseBean<List<PushSettingBean>>> call = PLHttpFactory.getCurrentApi(ApiService.class).getPushSettings(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId());
        call.enqueue(new Callback<BaseBean<List<PushSettingBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PushSettingBean>>> call, Response<BaseBean<List<PushSettingBean>>> response) {
                if (response.isSuccessful()) {
                    BaseBean<List<PushSettingBean>> bean = response.body();
                    if (bean != null && bean.getCode() == 0) {
                        List<PushSettingBean> pushSettingBeans = bean.getData();
                        if (pushSettingBeans != null && pushSettingBeans.size() != 0) {
                            PushSettingBean settingBean = pushSettingBeans.get(0);
                            AppPreference.getMessagePreference().setPushStarttime(settingBean.getBeginTime());
                            AppPreference.getMessagePreference().setPushEndtime(settingBean.getEndTime());
                            List<String> list = settingBean.getAppConfigs();
                            setSuccessSettings(list);
                        }
                    }
                } else {
                    try {
                        String errors = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errors, SimpleBean.class);
                        // A server code of 11 in the error body starts a token refresh; other
                        // errors are only logged, and network failures are ignored.
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(LoginActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PushSettingBean>>> call, Throwable t) {

            }
        });
    }

    private void setSuccessSettings(List<String> list) {
        /*
          视频直播 ：3 ,  图文直播 ：4,   上传失败 ： 5
          稿件审核 ：6 ；  稿件委托 ： 7 , 稿件签发 ： 8
         */
        boolean livevideo = false;
        // Each flag turns true only when a key matches exactly; all six are then written every
        // time, so a key missing from the list switches that push type off. For example, ["3","6"]
        // enables live video and review and clears the other four.
        boolean liveimage = false;
        boolean uploadError = false;
        boolean newsShenhe = false;
        boolean weituo = false;
        boolean newsQianfa = false;
        // A null or empty list leaves all six flags false.
        if (list != null && list.size() != 0) {
            for (String key : list) {
                if (key.equals("3")) {
                    livevideo = true;
                }
                if (key.equals("4")) {
                    liveimage = true;
                }
                if (key.equals("5")) {
                    uploadError = true;
                }
                if (key.equals("6")) {
                    newsShenhe = true;
                }
                if (key.equals("7")) {
                    weituo = true;
                }
                if (key.equals("8")) {
                    newsQianfa = true;
                }
            }
        }

        AppPreference.getMessagePreference().setPushLiveVideo(livevideo);
        AppPreference.getMessagePreference().setPushLiveImage(liveimage);
        AppPreference.getMessagePreference().setPushNewsShenhe(newsShenhe);
        AppPreference.getMessagePreference().setPushNewsQianfa(newsQianfa);
        AppPreference.getMessagePreference().setPushWeituo(weituo);
        AppPreference.getMessagePreference().setPushUploadError(uploadError);
    }


    // 监听返回键关闭应用程序
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down needs two presses within 2000 ms: at 0 and 1500 ms the app exits, but
        // at 0 and 2500 ms the hint is shown twice. Exiting clears the user and message
        // preferences, unregisters the network receiver and ends the process.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                PLToastUtils.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppPreference.getUserPreference().clearUserPreference();
                AppPreference.getMessagePreference().clear();
                NetStateChangeManager.unRegisterReceiver(LoginActivity.this);
                System.exit(0);
            }
            return true;
        }
        // Other keys, and back key-up events, go to the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only recolors the login button and never disables it; the click handler does its own
     * validation. Code mode needs an 11-character phone and a 6-character code, so a 5-digit code
     * keeps the plain background; password mode needs any non-empty name and password.
     */
    private void isChangeBg() {
        if (isCodeLogin) {
            String phone = editPhoneNum.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !TextUtils.isEmpty(code) && code.length() == 6) {
                loginBtn.setBackgroundResource(R.drawable.bg_shape_green);
            } else {
                loginBtn.setBackgroundResource(R.drawable.shape_corn_login);
            }
        } else {
            String name = editName.getText().toString().trim();
            String password = editPassWord.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                loginBtn.setBackgroundResource(R.drawable.bg_shape_green);
            } else {
                loginBtn.setBackgroundResource(R.drawable.shape_corn_login);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            isChangeBg();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * 获取最新升级内容
     */
    private void getDownloadInfo() {
        // Fetches the newest release entry, takes the first item, and compares its version with
        // the installed versionName of the named package. If the server's version is newer,
        // DialogDownload is shown, and its download action calls downloadFile with the entry's
        // URL.
        Call<BaseBean<List<DownLoadBean>>> call = PLHttpFactory.getCurrentApi(ApiService.class).getDownloadInfo("0");
        call.enqueue(new Callback<BaseBean<List<DownLoadBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<DownLoadBean>>> call, Response<BaseBean<List<DownLoadBean>>> response) {
                // Cleared on any response, even a failed one, so the check is not repeated on the
                // next creation of this screen.
                MyApplication.getInstance().isGetUpdateAppInfo = false;
                if (response.isSuccessful()) {
                    BaseBean<List<DownLoadBean>> bean = response.body();
                    if (bean.getCode() == 0) {
                        List<DownLoadBean> list = bean.getData();
                        if (list != null && list.size() != 0) {
                            DownLoadBean downLoadBean = list.get(0);
                            String uri = downLoadBean.getUrl();
                            String mdetail = downLoadBean.getDescription();
                            String newversion = downLoadBean.getAppVersion();
                            downLoadBean.getName();
                            PackageManager manager = getApplicationContext().getPackageManager();
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = manager.getPackageInfo("com.nbwbw.zpy", 0);
                                String localVersion = packageInfo.versionName;
                                // For example, installed "1.9" against server "1.10" compares 9
                                // with 10, returns a negative value, and so shows the dialog.
                                if (compareVersion(localVersion, newversion) < 0) {
                                    DialogDownload update = new DialogDownload(LoginActivity.this, mdetail);
                                    update.show();
                                    update.setOnDownloadListener(new DialogDownload.OnDownloadListener() {
                                        @Override
                                        public void onDownload() {
                                            downloadFile(uri);
                                        }
                                    });
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<DownLoadBean>>> call, Throwable t) {
                PLLogUtils.d("", t.toString());
                MyApplication.getInstance().isGetUpdateAppInfo = false;
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9; a missing part
     * counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        // Walks to the longer length, so "2.0" against "2" compares 2 with 2, then 0 with the
        // missing part, and returns 0.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Non-digit characters are stripped first, so "3-beta" reads as 3 and a part with no
        // digits reads as 0; a part of more than 19 digits overflows long and makes parseLong
        // throw.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 下载文件
     */
    private void downloadFile(String url) {
        // The storage permission group is requested first; nothing is downloaded unless it is
        // granted.
        PLPermissionUtils.permission(PLPermissionConstants.getPermissions(Manifest.permission_group.STORAGE))
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        File pathFile = new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH);
                        File fileDir = new File(pathFile, Settings.DOWNLOAD_PATH);
                        // If the folder cannot be created, the method returns silently with no
                        // notification or toast.
                        if (!fileDir.exists()) {
                            if (!fileDir.mkdirs()) {
                                return;
                            }
                        }

                        // 这个就是把要下载的文件写入到本地制定文件夹的对应文件中
                        final File mCurrentFile = new File(fileDir, "download.apk");        //指定下载地址
                        // Every download goes to the same download.apk, so an earlier file is
                        // overwritten.
                        String id = "download_apk";
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LoginActivity.this, id)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(getResources().getString(R.string.app_name) + "正在下载")
                                .setContentText("正在下载" + 0 + "%")
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setAutoCancel(true)
                                .setProgress(100, 0, false);
                        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(LoginActivity.this);
                        // A random notification id is used, and it is reused for every progress
                        // update and for the final cancel.
                        final int notiId = new Random().nextInt();
                        mNotifyMgr.notify(notiId, mBuilder.build());
                        Call<ResponseBody> call = PLHttpFactory.getCurrentApi(ApiService.class).downloadFile(url);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                // An unsuccessful status cancels the notification and shows a
                                // toast; no file is written.
                                if (!response.isSuccessful()) {// 无下载内容
                                    PLToastUtils.showShort("APP更新下载失败");
                                    mNotifyMgr.cancel(notiId);
                                    return;
                                }
                                // Retrofit delivers this callback on the main thread, so the
                                // blocking stream copy runs on a separate thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean success = false;
                                        InputStream inputStream = response.body().byteStream();
                                        // 获取返回报文总长度
                                        long length = response.body().contentLength();

                                        // The output stream is closed by try-with-resources and
                                        // the input stream in the finally block; success is set
                                        // only if the whole copy finishes without an IOException.
                                        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(mCurrentFile))) {
                                            byte[] buf = new byte[8192];
                                            int len;
                                            long currentLength = 0;
                                            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                                                stream.write(buf, 0, len);
                                                // 累计已下载长度并计算当前进度
                                                currentLength += len;
                                                // Progress is a whole percentage of the content
                                                // length: 2,500,000 of 10,000,000 bytes gives 25.
                                                // The notification is rebuilt after every chunk of
                                                // up to 8192 bytes.
                                                int currentProgress = (int) (currentLength * 100L / length);
                                                mBuilder.setProgress(100, currentProgress, false);
                                                mBuilder.setContentText("正在下载" + currentProgress + "%");
                                                mNotifyMgr.notify(notiId, mBuilder.build());
                                            }
                                            success = true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            PLCloseUtils.closeIO(inputStream);
                                        }

                                        // On success the progress notification is removed and the
                                        // system installer is opened on the saved file.
                                        if (success) {
                                            mNotifyMgr.notify(notiId, mBuilder.build());
                                            mBuilder.setProgress(100, 100, false);
                                            mBuilder.setContentText("正在下载" + 100 + "%");
                                            mNotifyMgr.cancel(notiId);

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // From Android N on, a plain file URI may not be
                                            // passed to another app, so a FileProvider content URI
                                            // with a read grant is used; older versions use the
                                            // file URI with a new-task flag.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, "com.nbwbw.zpy.provider", mCurrentFile);
                                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                            } else {
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setDataAndType(Uri.fromFile(mCurrentFile), "application/vnd.android.package-archive");
                                            }
                                            // After starting the installer, the screen finishes
                                            // and the process exits so the package can be
                                            // replaced.
                                            startActivity(intent);
                                            LoginActivity.this.finish();
                                            System.exit(0);
                                        } else {//下载失败
                                            mNotifyMgr.cancel(notiId);
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure removes the notification and shows the same
                                // toast as an unsuccessful status.
                                PLToastUtils.showShort("APP更新下载失败");
                                mNotifyMgr.cancel(notiId);
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // If permission is refused, only a toast is shown and the update is
                        // dropped.
                        PLToastUtils.showShort("没有开启访问存储权限");
                    }
                })
                .request();
    }

}
