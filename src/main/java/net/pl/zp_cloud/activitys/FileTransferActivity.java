/*
 * Hosts two tabs of upload files, one for uploads in progress and one for failed uploads, each an
 * UploadFilesFragment created for a Settings state. The two fragments are cross-linked: a state
 * change reported by either one calls update on the other, so both lists are refreshed when one
 * changes. The segment tabs and the pager keep each other in step. The isShowError extra opens the
 * failed tab first.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.UploadFilesFragment;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

public class FileTransferActivity extends BaseActivity {

    private SegmentTabLayout tabLayout;
    private ViewPagerNoScroll viewPager;
    private ArrayList<Fragment> fragments;
    private boolean isShowError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // Defaults to false, so the in-progress tab shows unless the caller asks for the failed
        // list.
        isShowError = getIntent().getBooleanExtra("isShowError", false);
        initView();
    }

    private void initView() {
        ImageView backHome = findViewById(R.id.back_iv);
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //导航条
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        fragments = new ArrayList<>();
        final UploadFilesFragment uploadFilesFragment = UploadFilesFragment.instance(Settings.LOADING);
        fragments.add(uploadFilesFragment);
        final UploadFilesFragment errorFilesFragment = UploadFilesFragment.instance(Settings.ERROR);
        fragments.add(errorFilesFragment);

        // Each listener refreshes the opposite fragment. The fragments are final locals so the
        // anonymous listeners can capture them.
        uploadFilesFragment.setOnStateChangedListener(new UploadFilesFragment.OnStateChangedListener() {
            @Override
            public void onChanged() {
                errorFilesFragment.update();
            }
        });

        errorFilesFragment.setOnStateChangedListener(new UploadFilesFragment.OnStateChangedListener() {
            @Override
            public void onChanged() {
                uploadFilesFragment.update();
            }
        });


        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("正在上传");
        titleList.add("上传失败");
        // The same titleList feeds the pager adapter and the tab strip, so tab i and page i match
        // by list order.
        FragmentPagersAdapter fragmentPagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(), fragments, titleList);
        tabLayout.setTabData(titleList.toArray(new String[titleList.size()]));
        viewPager.setAdapter(fragmentPagersAdapter);
        // With two pages, a limit of 2 keeps the page that is off screen alive, not destroyed,
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Swiping a page moves the tab highlight, and the tab listener below moves the pager when
        // a tab is tapped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Index 1 is the failed-uploads page, the second entry in both fragments and titleList.
        // Both widgets are set, so the tab and the page agree from the start.
        if (isShowError) {
            tabLayout.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
