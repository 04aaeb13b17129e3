/*
 * Hosts one of two live-stream fragments in a single screen, chosen by the from extra that
 * startActivity writes together with the serialized LiveBean. The create value shows
 * ZhiboSettingFragment, given true and the bean, under the title 视频直播. The address value shows
 * ZhiboAddressFragment with the bean under 地址栏, plus a publish button that depends on the bean.
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.ZhiboAddressFragment;
import net.pl.zp_cloud.fragments.ZhiboSettingFragment;

/**
 * 创建首页直播 拉地址新加的直播
 **/
public class LiveCreateActivity extends BaseActivity {

    private Fragment fragment;
    /**
     * These are the two values initView compares from against; any other value leaves no fragment
     * committed and the title unchanged.
     */
    public static String fromCreate = "create";
    public static String fromAddress = "address";
    private LiveBean liveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_fragment);
        mImmersionBar.titleBar(R.id.toolbar).init();// 状态栏
        liveBean=(LiveBean)getIntent().getSerializableExtra(Settings.intent_live_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveCreateActivity.this.finish();
            }
        });
        TextView publishTv=findViewById(R.id.publish_tv);
        TextView titleTv = findViewById(R.id.title);
        String from = getIntent().getStringExtra("from");
        // from is read without a default, so startActivity or any other caller must supply it.
        if (from.equals(fromCreate)) {
            fragment = ZhiboSettingFragment.getInstance(true,liveBean);
            titleTv.setText("视频直播");
        } else if (from.equals(fromAddress)) {
            fragment =ZhiboAddressFragment.getInstance(liveBean);
            // The publish button shows only with a non-empty velnelinUrl, and it opens that URL in
            // WebviewActivity.
            if(liveBean!=null){
                String velnelinUrl= liveBean.getVelnelinUrl();
                if (!TextUtils.isEmpty(velnelinUrl)) {
                    publishTv.setVisibility(View.VISIBLE);
                }else {
                    publishTv.setVisibility(View.GONE);
                }
                publishTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(LiveCreateActivity.this, WebviewActivity.class);
                        intent.putExtra(Settings.intent_webview_url,velnelinUrl);
                        startActivity(intent);
                    }
                });
            }else {
                publishTv.setVisibility(View.GONE);
            }
            titleTv.setText("地址栏");
        }
        if (fragment != null) {
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost that the transaction can be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
        }
    }

    public static void startActivity(Context context, LiveBean liveBean,String from) {
        Intent intent = new Intent(context, LiveCreateActivity.class);
        intent.putExtra("from", from);
        Bundle bundle=new Bundle();
        bundle.putSerializable(Settings.intent_live_detail,liveBean);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from any Context, not only from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
