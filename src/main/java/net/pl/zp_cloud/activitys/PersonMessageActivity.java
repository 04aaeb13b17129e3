/*
 * Shows one organisation user's details and lets the viewer call their numbers, open the
 * entrustment screen, or mark and unmark them as a frequent contact. onCreate reads the user
 * passed in the intent, and findviews fills the screen from it before getUserMsg fetches fresh
 * data for the same userId. The fetch callback is the only place that enables the star and
 * attaches its first listener. After that, add and delete swap the star's icon and listener with
 * each other on success. userId and starIv are the shared state, so findviews must run after
 * setContentView and before any request.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserMsgBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogCall;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息Activity
 */

public class PersonMessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        mImmersionBar.titleBar(R.id.toolbar).init();

        // Read before findviews, because findviews fills the labels and userId from this bean; it
        // is null when the intent carries no such extra.
        orgUserBean = (OrgUserBean) getIntent().getSerializableExtra(Settings.intent_org_detail);

        findviews();
    }

    private TextView userNameTv, nameFlagTv, workPhoneNumTv, telePhoneNumTv, userOrgTv, userLevelTv, userMainPositionTv;
    private ImageView workphoneCall, telephoneCall, starIv;

    /**
     * Binds views and wires click listeners, pre-fills every label from the intent bean when
     * present, then always starts the server fetch, even with no bean.
     */
    private void findviews() {
        ImageView iv_back = findViewById(R.id.back_iv);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userNameTv = findViewById(R.id.text_head_name);
        nameFlagTv = findViewById(R.id.text_head_flag);
        workPhoneNumTv = findViewById(R.id.user_msg_mobile);
        telePhoneNumTv = findViewById(R.id.user_msg_telephone);
        TextView sendWTTv = findViewById(R.id.send_wt_tv);

        // Builds the send button's pill background in code: with a 90 px corner radius, any button
        // up to 180 px tall gets fully round ends.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(ContextCompat.getColor(this, R.color.color_app));
        myGrad.setCornerRadius(90);
        sendWTTv.setBackground(myGrad);

        sendWTTv.setOnClickListener(this);

        userOrgTv = findViewById(R.id.user_org);
        userMainPositionTv = findViewById(R.id.main_position);
        userLevelTv = findViewById(R.id.user_level);
        workphoneCall = findViewById(R.id.workphone_call);
        workphoneCall.setOnClickListener(this);
        telephoneCall = findViewById(R.id.telephone_call);
        telephoneCall.setOnClickListener(this);
        starIv = findViewById(R.id.star);

        // With no bean the labels keep their layout defaults and userId keeps its initial value,
        // which is what getUserMsg then sends.
        if (orgUserBean != null) {
            userId = orgUserBean.getId();
            // A frequentUser of 0 shows contact_star_nor; any other value shows contact_star_pre.
            if (orgUserBean.getFrequentUser() == 0) {
                starIv.setImageResource(R.mipmap.contact_star_nor);
            } else {
                starIv.setImageResource(R.mipmap.contact_star_pre);
            }
            // The star is shown but disabled until getUserMsg confirms the state from the server
            // and attaches the matching add or delete listener.
            starIv.setEnabled(false);
            starIv.setVisibility(View.VISIBLE);
            userNameTv.setText(orgUserBean.getName());

            String workNum = orgUserBean.getMobile();
            // A null or empty mobile hides the call icon, so the workphone_call branch of onClick
            // cannot be reached for a missing number.
            if (workNum != null && workNum.length() != 0) {
                workPhoneNumTv.setText(workNum);
            } else {
                workphoneCall.setVisibility(View.GONE);
            }

            String teleNum = orgUserBean.getTelephone();
            if (teleNum != null && teleNum.length() != 0) {
                telePhoneNumTv.setText(teleNum);
            } else {
                telephoneCall.setVisibility(View.GONE);
            }

            // The avatar label is the first character of the name, e.g. "Zhang" gives "Z", and a
            // null or empty name gives a blank label; substring(0, 1) takes one UTF-16 unit.
            String str = "";
            if (orgUserBean.getName() != null && orgUserBean.getName().length() != 0) {
                str = orgUserBean.getName().substring(0, 1);
            }

            nameFlagTv.setText(str);
            userOrgTv.setText(orgUserBean.getUserOrgName());
            userLevelTv.setText(orgUserBean.getLevel());
            userMainPositionTv.setText(orgUserBean.getMainPosition());
        }
        getUserMsg();
    }

    private OrgUserBean orgUserBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workphone_call: {
                // The number is read back from the TextView rather than the bean, so the dialog
                // uses whatever was shown last, including a value setUser refreshed; an empty
                // label opens no dialog.
                String phone = workPhoneNumTv.getText().toString().trim();//获得电话号码
                if (!TextUtils.isEmpty(phone)) {
                    DialogCall dialog = new DialogCall(this, orgUserBean.getName(), phone);
                    dialog.show();
                }
                break;
            }
            case R.id.telephone_call: {
                String phone = telePhoneNumTv.getText().toString().trim();//获得电话号码
                if (!TextUtils.isEmpty(phone)) {
                    DialogCall dialog = new DialogCall(this, orgUserBean.getName(), phone);
                    dialog.show();
                }
                break;
            }
            // Opens EntrustmentActivity with the user's id and name as the string extras "userId"
            // and "userName"; nothing happens without an intent bean.
            case R.id.send_wt_tv:
                //委托
                if (orgUserBean != null) {
                    Intent intent = new Intent(this, EntrustmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", orgUserBean.getId());
                    bundle.putString("userName", orgUserBean.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * 赋值
     *
     * @param user
     */
    private void setUser(OrgUserMsgBean user) {
        userNameTv.setText(user.getName());

        String workNum = user.getMobile();
        if (workNum != null && workNum.length() != 0) {
            workPhoneNumTv.setText(workNum);
        } else {
            workphoneCall.setVisibility(View.GONE);
        }

        String str = "";
        if (user.getName() != null && user.getName().length() != 0) {
            str = user.getName().substring(0, 1);
        }

        nameFlagTv.setText(str);
        userOrgTv.setText(user.getUserOrgName());
        userLevelTv.setText(user.getLevel());
        userMainPositionTv.setText(user.getMainPosition());


    }

    private boolean isAddSuccess = false;
    /**
     * Id sent by getUserMsg, add and delete; set only in findviews from the intent bean.
     */
    private String userId = "";

    /**
     * Sends the token and userId, and on a code-0 reply with data sets the star state and listener
     * before refreshing the labels through setUser.
     */
    private void getUserMsg() {

        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        final Call<BaseBean<OrgUserMsgBean>> call = apiService.getUserMsg(AppPreference.getUserPreference().getToken(), userId);

        call.enqueue(new Callback<BaseBean<OrgUserMsgBean>>() {
            @Override
            public void onResponse(Call<BaseBean<OrgUserMsgBean>> call, Response<BaseBean<OrgUserMsgBean>> response) {
                // A 2xx reply is handled by the body's code, where 0 means success and anything
                // else shows the server's msg when it has one; a non-2xx reply goes to the
                // error-body check below.
                if (response.isSuccessful()) {
                    BaseBean<OrgUserMsgBean> bean = response.body();
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            OrgUserMsgBean user = bean.getData();
                            if (user != null) {
                                starIv.setEnabled(true);
                                if (user.getFrequentUser() == 0) {
                                    isAddSuccess = false;
                                    starIv.setImageResource(R.mipmap.contact_star_nor);
                                    starIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            add();
                                        }
                                    });

                                } else {
                                    isAddSuccess = true;
                                    starIv.setImageResource(R.mipmap.contact_star_pre);
                                    starIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delete();
                                        }
                                    });
                                }

                                setUser(user);
                            }
                        } else {
                            if (!TextUtils.isEmpty(bean.getMsg())) {
                                PLToastUtils.showShort(bean.getMsg());
                            }
                        }
                    }
                } else {
                    try {
                        //错误处理
                        String message = response.errorBody().string();
                        Gson gson = new Gson();
                        //返回SimpleBean对象
                        SimpleBean simpleBean = gson.fromJson(message, SimpleBean.class);
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            //Token失效,刷新Token
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseBean<OrgUserMsgBean>> call, Throwable t) {
                    // On a network failure only a toast is shown; the star stays disabled, so the
                    // frequent-contact state cannot be changed on this visit.
                    PLToastUtils.showShort("获取联系人信息失败");
            }

        });


    }

    /**
     * Disables the star while the request is in flight so repeated taps cannot send duplicates;
     * both callbacks re-enable it.
     */
    private void add() {
        starIv.setEnabled(false);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        final Call<SimpleBean> call = apiService.getAddFrequentuser(AppPreference.getUserPreference().getToken(), userId);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                starIv.setEnabled(true);
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    // On code 0 the icon becomes filled and the listener switches to delete; on
                    // any failure the add listener stays, so the next tap retries the add.
                    if (bean.getCode() == 0) {
                        PLToastUtils.showShort("成功添加常用联系人");
                        isAddSuccess = false;
                        starIv.setImageResource(R.mipmap.contact_star_pre);
                        starIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                            }
                        });
                    } else {
                        PLToastUtils.showShort("添加常用联系人失败");
                    }
                } else {
                    // A non-2xx reply always shows the failure toast, then checks the error body
                    // for code 11 to refresh the token without retrying.
                    PLToastUtils.showShort("添加常用联系人失败");
                    try {
                        //错误处理
                        String message = response.errorBody().string();
                        Gson gson = new Gson();
                        //返回SimpleBean对象
                        SimpleBean simpleBean = gson.fromJson(message, SimpleBean.class);
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            //Token失效,刷新Token
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("添加常用联系人失败");
                starIv.setEnabled(true);
            }

        });


    }

    /**
     * Mirror of add: disables the star during the request, and on code 0 reverts to the outline
     * icon and an add listener.
     */
    private void delete() {
        starIv.setEnabled(false);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        final Call<SimpleBean> call = apiService.getDeleteFrequentuser(AppPreference.getUserPreference().getToken(), userId);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                starIv.setEnabled(true);
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() == 0) {
                        PLToastUtils.showShort("成功删除常用联系人");
                        isAddSuccess = false;
                        starIv.setImageResource(R.mipmap.contact_star_nor);
                        starIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                add();
                            }
                        });
                    } else {
                        PLToastUtils.showShort("删除常用联系人失败");
                    }
                } else {
                    PLToastUtils.showShort("删除常用联系人失败");
                    try {
                        //错误处理
                        String message = response.errorBody().string();
                        Gson gson = new Gson();
                        //返回SimpleBean对象
                        SimpleBean simpleBean = gson.fromJson(message, SimpleBean.class);
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            //Token失效,刷新Token
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                starIv.setEnabled(true);
                PLToastUtils.showShort("删除常用联系人失败");
            }

        });


    }
}
