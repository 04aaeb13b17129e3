/*
 * Shows one submitted report passed in as a ReportMaterial, with its nickname, creation time,
 * text, and separate image and video attachment lists, and lets the user pass or refuse it. Both
 * buttons send the report id with a flag ("1" pass, "0" refuse) through getCheckReport. A reply
 * code of 0 sets a result and closes the screen. A non-2xx reply whose error body carries code 11
 * asks RefreshToken to renew the token.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.SimpleDateFormat;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.BaoliaoDetailAdapter;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.CommenUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaoliaoDetailActivity extends BaseActivity {
    private ReportMaterial reportMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_detail);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The key "ReportMaterial" must match the one the opening screen used; if it is absent,
        // the fields stay blank and both buttons do nothing.
        reportMaterial = (ReportMaterial) getIntent().getSerializableExtra("ReportMaterial");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView baoliaoNickNameTv = findViewById(R.id.baoliao_nickName);
        TextView baoliaoTimeTv = findViewById(R.id.baoliao_time);
        TextView baoliaoContentTv = findViewById(R.id.baoliao_content);
        ListViewNew baoliaoListViewImage = findViewById(R.id.baoliao_listview_image);
        ListViewNew baoliaoListViewVideo = findViewById(R.id.baoliao_listview_video);
        if(reportMaterial!=null){
            baoliaoNickNameTv.setText(reportMaterial.getNickname());
            // The creation time is boxed as a Long and formatted as epoch milliseconds into
            // "yyyy-MM-dd HH:mm:ss" before CommenUtil.getTime is given the string.
            baoliaoTimeTv.setText(CommenUtil.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Long(reportMaterial.getCreatetime()))));
            baoliaoContentTv.setText(reportMaterial.getData());
            // The same adapter class serves both lists; its third argument is true for the image
            // list and false for the video list.
            BaoliaoDetailAdapter baoliaoDetailAdapterImages = new BaoliaoDetailAdapter(this,reportMaterial.getDataBaoliaoattachSet(),true);
            baoliaoListViewImage.setAdapter(baoliaoDetailAdapterImages);
            BaoliaoDetailAdapter baoliaoDetailAdapterVideo = new BaoliaoDetailAdapter(this,reportMaterial.getDataBaoliaoVedioSet(),false);
            baoliaoListViewVideo.setAdapter(baoliaoDetailAdapterVideo);
        }
        findViewById(R.id.pass_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reportMaterial!=null){
                    check(reportMaterial.getId(),"1");
                }
            }
        });
        findViewById(R.id.refuse_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reportMaterial!=null){
                    check(reportMaterial.getId(),"0");
                }
            }
        });

    }
    /**
     * Sends the user's stored token, the report id and the pass/refuse flag; the reply is handled
     * on Retrofit's callback.
     */
    private void check(String id,String isChecked){
        PLHttpFactory.getCurrentApi(ApiService.class).getCheckReport(AppPreference.getUserPreference().getToken(),id,isChecked).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // The body's code is read only on a 2xx reply; any code other than 0 shows a
                // generic failure toast and keeps the screen open.
                if (response.isSuccessful()){
                    if(response.body().getCode()==0){
                        // Only a result code is set, with no data intent, so the caller tells this
                        // outcome apart by Settings.intent_requestCode_BaoliaoDetail.
                        BaoliaoDetailActivity.this.setResult(Settings.intent_requestCode_BaoliaoDetail);
                        finish();
                    }else{
                        PLToastUtils.showShort("失败");
                    }
                }else{
                    try {
                        // For an HTTP error the error body is parsed as a SimpleBean; code 11
                        // triggers a token refresh, but the pass/refuse request is not resent
                        // here.
                        String errorBody = response.errorBody().string();
                        SimpleBean  simpleBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if(simpleBean != null && simpleBean.getCode()==11){
                            RefreshToken.getInstance(BaoliaoDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }
}
