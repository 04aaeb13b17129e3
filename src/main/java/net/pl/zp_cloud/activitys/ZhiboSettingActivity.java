/*
 * Shows the settings screen for one live task. The task bean arrives as an intent extra. If the
 * bean has a non-empty link, a text view opens that link in WebviewActivity. A two-tab pager holds
 * a settings fragment and an address fragment, and both are built from the same bean. onCreate
 * must read the bean before initView, because initView uses it to set the link's visibility and to
 * build the fragments.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.ZhiboAddressFragment;
import net.pl.zp_cloud.fragments.ZhiboSettingFragment;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

public class ZhiboSettingActivity extends BaseActivity {

    private TextView velnelinTv;
    private LiveBean liveBean;

    private SlidingTabLayout tabLayout;
    private ViewPagerNoScroll viewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // ImmersionBar styles the status bar and uses the toolbar as the title bar, so the toolbar
        // sits below the status bar.
        ImmersionBar.with(this).
                titleBar(toolbar).
                init();

        // A missing extra leaves liveBean null. initView then hides the link and still passes null
        // to both fragments.
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);
        initView();
    }

    private void initView() {
        velnelinTv = findViewById(R.id.zhibo_velnelin_tv);
        if (liveBean != null) {
            // Declared final so the click listener below can capture it. The listener is set even
            // when the view is hidden, but a GONE view takes no clicks.
            final String velnelinUrl = liveBean.getVelnelinUrl();
            if (!TextUtils.isEmpty(velnelinUrl)) {
                velnelinTv.setVisibility(View.VISIBLE);
            } else {
                velnelinTv.setVisibility(View.GONE);
            }
            velnelinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ZhiboSettingActivity.this, WebviewActivity.class);
                    intent.putExtra(Settings.intent_webview_url, velnelinUrl);
                    startActivity(intent);
                }
            });
        } else {
            velnelinTv.setVisibility(View.GONE);
        }

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        ZhiboSettingFragment zhiboSettingFragment = ZhiboSettingFragment.getInstance(false, liveBean);
        fragments.add(zhiboSettingFragment);
        fragments.add(ZhiboAddressFragment.getInstance(liveBean));
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("直播任务");
        tabList.add("地址栏");
        // The titles are listed in the same order as the fragments they label: task settings
        // first, address bar second.
        FragmentPagersAdapter fragmentPagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(), fragments,tabList);
        viewPager.setAdapter(fragmentPagersAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // The tab strip reads its titles and page count from the pager's adapter, so it is
        // attached after setAdapter.
        tabLayout.setViewPager(viewPager);
    }
}
